/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists strings, with optional
 * icons, in a vertical RecyclerListView. Tapping a row closes the dialog and passes that row's
 * index to a callback, and the cancel text just closes it. The constructor stores the list and
 * colour fields that the inner adapter later reads when it binds rows. setTitle and setCancle
 * return the dialog so they can be chained after it is built, because they use views the
 * constructor looks up.
 */
package me.allator.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.allator.messenger.R;
import me.allator.ui.components.RecyclerListView;

public class DialogCommonList extends Dialog {
    private TextView tvCancel;
    private TextView tvTitle;
    private RecyclerListView recyclerListView;

    /**
     * Row labels. Its size is the row count, and the adapter indexes it directly, so a null list
     * would throw on the first count.
     */
    private List<String> mArrDataSet;
    /**
     * Drawable ids matched to mArrDataSet by index, so it needs at least as many entries. When
     * null, every row hides its icon view.
     */
    private List<Integer> mArrIcon;

    public static final int STYLE_COMMON = 0;
    public static final int STYLE_TRANS = 1;

    /**
     * A value of 0 means no override, and the layout's own colours stay on the rows and the cancel
     * text.
     */
    private int miTextColor;

    /**
     * The title view is only made visible here. The size goes through TextView.setTextSize, which
     * reads it as sp.
     */
    public DialogCommonList setTitle(CharSequence title,int textColor,int textSzie) {
        this.tvTitle.setTextColor(textColor);
        this.tvTitle.setTextSize(textSzie);
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * A 0 for either argument leaves that attribute as it is. Called after construction, a
     * non-zero colour replaces the one set from miTextColor.
     */
    public DialogCommonList setCancle(int textColor,int textSize){
        if (textColor!=0) {
            tvCancel.setTextColor(textColor);
        }
        if (textSize!=0) {
            tvCancel.setTextSize(textSize);
        }
        return this;
    }


    /**
     * Passes no icons and STYLE_COMMON, so there is no window animation.
     */
    public DialogCommonList(Activity context, List<String> arrDataSet,int textColor, RecyclerviewItemClickCallBack callBack) {
        this(context, arrDataSet,null, textColor,callBack,STYLE_COMMON);
    }

    /**
     * Only STYLE_TRANS adds the slide-style window animation, and any other value keeps the
     * theme's default.
     */
    public DialogCommonList(Activity context, List<String> arrDataSet, List<Integer> arrIcon, final int textColor, final RecyclerviewItemClickCallBack callBack, int animation) {
        super(context, R.style.commondialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common_list, null);
        this.setContentView(view);

        Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        if (animation==STYLE_TRANS) {
            window.setWindowAnimations(R.style.dialog_trans_animation); // 添加动画
        }
        // Stretches the window to the full display width, and the change takes effect only through
        // the setAttributes call below.
        lp.width = d.getWidth(); // 宽度
        window.setAttributes(lp);
        this.setCancelable(true);

        this.mArrDataSet = arrDataSet;
        this.mArrIcon = arrIcon;
        this.miTextColor = textColor;

        this.tvCancel = (TextView)view.findViewById(R.id.tv_cancel);
        this.tvTitle = (TextView)view.findViewById(R.id.tv_title);

        this.recyclerListView= (RecyclerListView) view.findViewById(R.id.rlv_list);
        recyclerListView.setVerticalScrollBarEnabled(false);

        ListAdapter listAdapter = new ListAdapter(context);
        recyclerListView.setAdapter(listAdapter);
        recyclerListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });

        recyclerListView.setOnItemClickListener(new RecyclerListView.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                // The dialog is dismissed first, then the callback gets the 0-based position into
                // mArrDataSet, for example 1 for the second label.
                dismiss();
                if (callBack!=null) {
                    callBack.onRecyclerviewItemClick(position);
                }
            }
        });

        this.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View submitBtn) {
                dismiss();
            }
        });

        if (miTextColor!=0) {
            tvCancel.setTextColor(miTextColor);
        }
    }

    public interface RecyclerviewItemClickCallBack{
        void onRecyclerviewItemClick(int position);
    }

    private class ListAdapter extends RecyclerListView.SelectionAdapter {
        private Context mContext;

        public ListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Every row accepts clicks, so no position is filtered out before the click listener.
            return true;
        }

        @Override
        public int getItemCount() {
            return mArrDataSet.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each bind sets either the icon or GONE. A recycled row needs this branch, because
            // GONE is never reversed here.
            if (mArrIcon!=null) {
                ((ImageView)(holder.itemView.findViewById(R.id.iv_image))).setImageResource(mArrIcon.get(position));
            }else{
                ((ImageView)(holder.itemView.findViewById(R.id.iv_image))).setVisibility(View.GONE);
            }
            ((TextView)(holder.itemView.findViewById(R.id.tv_view))).setText(mArrDataSet.get(position));
            // With colour 0, the row keeps whatever colour its layout or an earlier bind left.
            if (miTextColor!=0) {
                ((TextView)(holder.itemView.findViewById(R.id.tv_view))).setTextColor(miTextColor);
            }

            // Only the last item hides its bottom divider; recycled holders must get it back
            if (position==(mArrDataSet.size()-1)) {
                holder.itemView.findViewById(R.id.tv_bottom).setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.findViewById(R.id.tv_bottom).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with a null parent, so the item root's XML layout params are not applied by
            // the inflater.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_common_list,null,false);
            return new RecyclerListView.Holder(view);
        }
    }
}
