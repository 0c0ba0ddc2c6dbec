/*
 * Builds a bottom sheet that lists share targets in a four-column grid and shares the given
 * content through the one the user taps. The constructor runs init, which inflates and themes the
 * sheet and stretches it to the display width, then initView, which themes the header and bottom
 * bar and wires the close icon, then initRv. initRv asks ShareUtil for the target list once, using
 * the stored shareType and shareContent, and binds it through the inner adapter. Tapping a cell
 * passes that list entry to ShareUtil.share and then dismisses the sheet.
 */
package me.allator.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.hui.wallet.bean.ShareItem;
import me.allator.ui.hui.wallet.utils.ShareUtil;

public class ShareDialog extends BottomSheetDialog {
    private Context mContext;
    /**
     * Stored only so initRv can pass it, unchanged, to ShareUtil.getShareApp together with
     * shareContent.
     */
    private int shareType;
    private String shareContent;

    public ShareDialog(Context context, int shareType, String shareContent) {
        super(context);
        mContext = context;
        this.shareType = shareType;
        this.shareContent = shareContent;
        // Everything is built here, so the views are ready before the caller calls show().
        init(context);
    }

    private void init(Context context) {
        // The layout's root background is cast to GradientDrawable on the next line, so it must be
        // a shape drawable or the cast throws.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_share_dialog, null);
        ((GradientDrawable) contentView.getBackground()).setColor(Theme.getColor(Theme.key_windowBackgroundGray));
        setContentView(contentView);

        setCancelable(true);
        final Window window = getWindow();
        // The Material bottom sheet frame is made transparent, so the inflated layout's own
        // recoloured background is the one that shows.
        View bottomSheet = window.findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        // The context must be an Activity here; any other Context makes this cast throw
        // ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets the window width to the full display width, so the sheet spans edge to edge.
        params.width = display.getWidth();
        window.setAttributes(params);
        initView(window);
    }

    private void initView(Window window) {
        ImageView iv_wallet_icon = window.findViewById(R.id.iv_wallet_icon);
        ImageView iv_close = window.findViewById(R.id.iv_close);
        final View divider = window.findViewById(R.id.divider);
        TextView tv_bottom = window.findViewById(R.id.tv_bottom);
        iv_wallet_icon.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(8), Theme.getColor(Theme.key_windowBackgroundWhite)));
        divider.setBackgroundColor(Theme.getColor(Theme.key_divider));
        ((GradientDrawable) tv_bottom.getBackground()).setColor(Theme.getColor(Theme.key_windowBackgroundWhite));

        iv_close.setOnClickListener(v -> dismiss());

        initRv(window);
    }

    private void initRv(Window window) {
        RecyclerListView mRecyclerView = window.findViewById(R.id.recycler_view);
        // Four columns per row: for example, six targets fill one row of four and a second row of
        // two.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        // The target list is fetched once, when the dialog is built, and stays fixed for as long
        // as the dialog lives.
        final MyAdapter adapter = new MyAdapter(ShareUtil.getShareApp(mContext, shareType, shareContent));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnItemClickListener((view, position) -> {
            // The clicked position indexes the adapter's own list, so click positions and bound
            // cells always refer to the same entries.
            ShareItem item = adapter.mList.get(position);
            ShareUtil.share(mContext, item);
            dismiss();
        });
    }

    /**
     * Binds each ShareItem's icon and name into a grid cell; isEnabled returns true, so every cell
     * can be clicked.
     */
    private class MyAdapter extends RecyclerListView.SelectionAdapter {
        private List<ShareItem> mList;

        public MyAdapter(List<ShareItem> list) {
            mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the cell itself; the parent
            // is passed only so the cell's layout params resolve.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_share_dialog, parent, false);
            return new RecyclerListView.Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The two views are looked up again on each bind, because the plain Holder keeps no
            // references to them.
            ImageView iv_icon = holder.itemView.findViewById(R.id.iv_icon);
            TextView tv_title = holder.itemView.findViewById(R.id.tv_title);
            ShareItem item = mList.get(position);
            iv_icon.setImageDrawable(item.getIcon());
            tv_title.setText(item.getName());
        }
    }
}
