/*
 * Shows a drop-down list of single-choice filter rows beneath an anchor view, over a translucent
 * mask that closes it when tapped. Rows come from setData and are bound by a selection adapter.
 * Tapping a row marks it as the only selected one, reports it to the OnFilterListener and closes
 * the popup. Opening and closing are animated: the list slides down from one height above while
 * the mask fades in. dismiss plays the reverse and closes the real window only when the slide-out
 * ends.
 */
package me.allator.ui.hui.wallet.buyAndSell;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.hui.adapter.pageAdapter.PageHolder;
import me.allator.ui.hui.adapter.pageAdapter.PageSelectionAdapter;
import me.allator.ui.hui.wallet.billRecords.CheckTextItem;
import me.allator.ui.hui.wallet.billRecords.OnFilterListener;

/**
 * T must extend CheckTextItem. Rows of type E use the built-in binding, and other rows go to
 * onBindViewHolder.
 */
public class BuyAndSellRecordsFilterPopup<T extends CheckTextItem> extends PopupWindow implements RecyclerListView
        .OnItemClickListener {

    private View mMaskView;
    private Paint mPaint;
    private RecyclerListView mRv;
    private PageSelectionAdapter<T, Holder> mAdapter;
    private OnFilterListener<T> mOnFilterListener;

    public BuyAndSellRecordsFilterPopup(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        final RectF rect = new RectF();
        FrameLayout container = new FrameLayout(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;

        // The window spans the screen width. The mask is added before the list, so the list draws
        // on top of it.
        setWidth(dm.widthPixels);
        container.setBackgroundColor(Color.parseColor("#00000000"));
        container.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
        mMaskView = new View(context);
        mMaskView.setBackgroundColor(Color.parseColor("#40000000"));
        // Tapping the mask outside the list starts the animated dismiss.
        mMaskView.setOnClickListener(v -> dismiss());
        container.addView(mMaskView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        // onDraw is replaced by a filled rounded rectangle over the list's measured bounds, in the
        // theme background colour with a 5 dp corner radius. The RectF is allocated once in init
        // and reused on every draw.
        mRv = new RecyclerListView(context) {
            @Override
            public void onDraw(Canvas canvas) {
                rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                canvas.drawRoundRect(rect, AndroidUtilities.dp(5.0f), AndroidUtilities.dp(5.0f), mPaint);
            }
        };
        mRv.setLayoutManager(new LinearLayoutManager(context));
        mRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRv.setVerticalScrollBarEnabled(false);
        mAdapter = new PageSelectionAdapter<T, Holder>(context) {
            @Override
            public Holder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.item_buy_and_sell_records_filter
                        , parent, false));
            }

            @Override
            public void onBindViewHolderForChild(Holder holder, int position, T item) {
                holder.itemView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
                // E rows show selection by text colour and by the icon, which is visible only on
                // the selected row.
                if (item instanceof E) {
                    E e = (E) item;
                    if (e.isSelected) {
                        holder.tv.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueHeader));
                    } else {
                        holder.tv.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
                    }
                    holder.iv.setVisibility(e.isSelected ? View.VISIBLE : View.GONE);
                    holder.tv.setText(e.text);
                    // A drawable takes precedence over a resource id. With neither, the holder
                    // shows the image its layout was inflated with.
                    if (e.imageDrawable != null) {
                        holder.iv.setImageDrawable(e.imageDrawable);
                    } else if (e.imageSrcResId != 0) {
                        holder.iv.setImageResource(e.imageSrcResId);
                    } else {
                        holder.iv.setImageDrawable(holder.defaultDrawable);
                    }
                    holder.iv.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme
                            .key_windowBackgroundWhiteBlueHeader), PorterDuff.Mode.MULTIPLY));
                } else {
                    // Rows that are not E are passed to the onBindViewHolder hook, which does
                    // nothing unless overridden.
                    BuyAndSellRecordsFilterPopup.this.onBindViewHolder(holder, position, getItem(position));
                }
            }
        };
        mRv.setOnItemClickListener(this);
        mRv.setAdapter(mAdapter);
        container.addView(mRv, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        setContentView(container);
    }

    /**
     * Binding hook for rows that are not E; it is empty in this class.
     */
    public void onBindViewHolder(PageHolder holder, int position, T item) {

    }

    /**
     * Running animations on both views are cleared first so a quick reopen starts fresh. The list
     * slides from one full own height above into place over 200 ms and keeps its end position,
     * while the mask fades in over 400 ms.
     */
    private void showAsAni() {
        mMaskView.clearAnimation();
        mRv.clearAnimation();

        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation
                .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(mHiddenAction);
        animationSet.setDuration(200);
        animationSet.setFillAfter(true);
        animationSet.setRepeatCount(0);
        mRv.startAnimation(animationSet);

        ObjectAnimator animator = ObjectAnimator.ofFloat(mMaskView, "alpha", 0, 1);
        animator.setDuration(400);
        animator.start();
    }


    /**
     * The mask fades out and the list slides up by its own height, both over 200 ms. The real
     * window close, and with it the OnDismissListener, waits for the slide to finish.
     */
    private void dismissAni() {
        mMaskView.clearAnimation();
        mRv.clearAnimation();
        ObjectAnimator animator = ObjectAnimator.ofFloat(mMaskView, "alpha", 1, 0);
        animator.setDuration(200);
        animator.start();

        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.0f);
        animationSet.addAnimation(mHiddenAction);
        animationSet.setDuration(200);
        animationSet.setFillAfter(true);
        animationSet.setRepeatCount(0);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls PopupWindow.dismiss directly, because this class's dismiss only starts the
                // animation.
                BuyAndSellRecordsFilterPopup.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mRv.startAnimation(animationSet);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        showAsAni();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        showAsAni();
    }

    @Override
    public void dismiss() {
        // Only starts the animation, so isShowing keeps returning true for the 200 ms until the
        // slide-out finishes.
        dismissAni();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    /**
     * For E rows, marks only the clicked row as selected; clicking row 2 of three leaves the flags
     * false, false, true. The loop casts every row, so all rows must be E. The listener gets a
     * null dialog, the row view, the index and the item, and the popup closes after every click
     * whatever the row type.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (mAdapter != null) {
            if (mAdapter.getItem(position) instanceof E) {
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    ((E) mAdapter.getItem(i)).isSelected = i == position;
                }
                mAdapter.notifyDataSetChanged();
            }
            if (mOnFilterListener != null) {
                mOnFilterListener.onFilter(null, view, position, mAdapter.getItem(position));
            }
        }
        dismiss();
    }

    public OnFilterListener getOnFilterListener() {
        return mOnFilterListener;
    }

    public void setOnFilterListener(OnFilterListener<T> onFilterListener) {
        mOnFilterListener = onFilterListener;
    }

    /**
     * Replaces the rows; mAdapter is always assigned in init before this can be called.
     */
    public void setData(List<T> data) {
        if (mAdapter != null) {
            mAdapter.setData(data);
        }
    }

    public static List<E> createSimpleData(E... e) {
        if (e != null) {
            // Copies the varargs into a new mutable list, and a null array gives an empty list.
            return new ArrayList<>(Arrays.asList(e));
        } else {
            return new ArrayList<>();
        }
    }

    public static class Holder extends PageHolder<Holder> {
        TextView tv;
        ImageView iv;
        Drawable defaultDrawable;

        public Holder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            iv = itemView.findViewById(R.id.iv);
            // Keeps the drawable from the row layout before any binding changes it, so a recycled
            // row without its own image can get it back.
            defaultDrawable = iv.getDrawable();
        }
    }

    /**
     * One filter row: a label, an optional image given as a drawable or as a resource id (0
     * meaning none), and the isSelected flag inherited from CheckTextItem.
     */
    public static class E extends CheckTextItem {
        public CharSequence text;
        public Drawable imageDrawable;
        public int imageSrcResId;

        public E() {
            super();
        }

        public E(CharSequence text, boolean isSelected) {
            this.text = text;
            this.isSelected = isSelected;
        }

        public E(CharSequence text, boolean isSelected, int imageSrcResId) {
            this.text = text;
            this.isSelected = isSelected;
            this.imageSrcResId = imageSrcResId;
        }
    }
}
