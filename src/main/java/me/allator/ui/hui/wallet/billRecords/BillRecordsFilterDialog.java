/*
 * Shows CheckTextItem options as a three-column grid of rounded text cells in a bottom sheet, with
 * only one option selected at a time. init builds the layout and the adapter, and setData supplies
 * the list. Tapping a cell marks only that item selected, rebinds every cell and passes the item
 * to the listener. The four cell colors are static, so all dialogs and adapters share them. Each
 * init resets them from the current theme, so a value set through the static setters lasts only
 * until the next init.
 */
package me.allator.ui.hui.wallet.billRecords;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.ui.actionbar.BottomSheet;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.components.RecyclerListView;

public class BillRecordsFilterDialog<T extends CheckTextItem> extends BottomSheet implements RecyclerListView.OnItemClickListener {

    /**
     * Static and shared by every dialog instance and every Adapter; they are read at bind time,
     * not copied per adapter.
     */
    private static int mItemSelectedBackgroundColor;
    private static int mItemUnSelectedBackgroundColor;
    private static int mItemSelectedTextColor;
    private static int mItemUnSelectedTextColor;

    private RecyclerListView rv;
    private Adapter<T> mAdapter;

    private OnFilterListener<T> mOnFilterListener;

    public BillRecordsFilterDialog(Context context, boolean needFocus, int type) {
        super(context, needFocus, type);
    }

    @Override
    protected void init(Context context, boolean needFocus, int type) {
        super.init(context, needFocus, type);

        mItemSelectedBackgroundColor = Theme.getColor("windowBackgroundWhiteBlueButton");
        mItemUnSelectedBackgroundColor= Theme.getColor("windowBackgroundWhite");
        mItemSelectedTextColor = Color.WHITE;
        mItemUnSelectedTextColor = Theme.getColor("windowBackgroundWhiteBlackText");

        LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams parentParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        parent.setLayoutParams(parentParam);

        rv = new RecyclerListView(getContext());
        // Three columns, so seven items lay out as rows of 3, 3 and 1.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv.setOnItemClickListener(this);

        parent.addView(rv, LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8)
                ));

        // Created here, so a later setData reuses this adapter; setData only builds one when it is
        // still null.
        mAdapter = new Adapter<>(getContext());
        rv.setAdapter(mAdapter);

        setCustomView(parent);
        // Touching outside the sheet does not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // containerView is used only after super.onCreate has run.
        containerView.setBackgroundColor(Theme.getColor("dialogBackgroundGray"));
    }

    @Override
    public void onItemClick(View view, int position) {
        if (mAdapter == null) {
            return;
        }

        // Clears every other item so exactly the tapped one is selected; tapping position 1 of
        // three items leaves false, true, false.
        for (int i = 0; i < mAdapter.getItemCount(); i ++) {
            mAdapter.getItem(i).isSelected = i == position;
        }
        mAdapter.notifyDataSetChanged();

        if (mOnFilterListener != null) {
            // The listener receives the dialog, the cell view, the position and the item; the
            // dialog is not dismissed here.
            mOnFilterListener.onFilter(this, view, position, mAdapter.getItem(position));
        }
    }

    /**
     * The list is stored by reference, so later changes to it show up on the next refresh.
     */
    public void setData(List<T> data) {
        if (mAdapter == null) {
            mAdapter = new Adapter<>(getContext());
        }
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnFilterListener(OnFilterListener<T> listener) {
        this.mOnFilterListener = listener;
    }

    public static void setItemSelectedBackgroundColor(int itemSelectedBackgroundColor) {
        mItemSelectedBackgroundColor = itemSelectedBackgroundColor;
    }

    public static void setItemUnSelectedBackgroundColor(int itemUnSelectedBackgroundColor) {
        mItemUnSelectedBackgroundColor = itemUnSelectedBackgroundColor;
    }

    public static void setItemSelectedTextColor(int itemSelectedTextColor) {
        mItemSelectedTextColor = itemSelectedTextColor;
    }

    public static void setItemUnSelectedTextColor(int itemUnSelectedTextColor) {
        mItemUnSelectedTextColor = itemUnSelectedTextColor;
    }

    public static class Adapter<T extends CheckTextItem> extends RecyclerView.Adapter<Holder> {

        private List<T> mData;
        private Context mContext;

        public Adapter(Context context) {
            this.mContext = context;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(mContext);
            // Each cell is 48dp high, fills its column width and has 8dp margins on every side.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(48));
            marginLayoutParams.setMargins(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
            textView.setLayoutParams(marginLayoutParams);
            textView.setGravity(Gravity.CENTER);
            return new Holder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            T t = getItem(position);
            ((TextView) holder.itemView).setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
            // The colors are read on every bind, so a change to the static colors affects cells
            // bound afterwards.
            if (t.isSelected) {
                holder.itemView.setBackgroundDrawable(
                        Theme.createRoundRectDrawable(AndroidUtilities.dp(5), mItemSelectedBackgroundColor));
            } else {
                holder.itemView.setBackgroundDrawable(
                        Theme.createRoundRectDrawable(AndroidUtilities.dp(5), mItemUnSelectedBackgroundColor));
            }
            if (t.isSelected) {
                ((TextView) holder.itemView).setTextColor(mItemSelectedTextColor);
            } else {
                ((TextView) holder.itemView).setTextColor(mItemUnSelectedTextColor);
            }
            ((TextView) holder.itemView).setText("" + t.text);
        }

        @Override
        public int getItemCount() {
            // No data set yet means zero items.
            return mData != null ? mData.size() : 0;
        }

        public void setData(List<T> data) {
            this.mData = data;
        }

        public List<T> getData() {
            return mData;
        }

        public T getItem(int position) {
            // Returns null when no data is set; an out-of-range position throws from List.get.
            return mData != null ? mData.get(position) : null;
        }
    }

    /**
     * The bound TextView is the itemView itself, so no child lookups are needed.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
