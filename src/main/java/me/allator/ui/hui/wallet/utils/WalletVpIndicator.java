/*
 * Draws a row of small bars, one per ViewPager page, and highlights the bar of the current page.
 * setViewPager attaches the row as a page-change listener and as an observer of the adapter, so
 * the bars are rebuilt when the data set changes and recolored on each page selection.
 * setAutoScroll can start a Handler loop that advances the pager every three seconds, wrapping
 * from the last page to the first. destroy cancels pending scrolls and detaches both listeners.
 */
package me.allator.ui.hui.wallet.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import me.allator.messenger.AndroidUtilities;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;

public class WalletVpIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final int AUTO_SCROLL = 0;
    /**
     * Milliseconds between automatic page advances.
     */
    private static final int DELAY_TIME = 3000;

    private Context mContext;
    private ViewPager mViewPager;
    private boolean isAutoScroll;

    private Drawable mDefaultDrawable;
    private Drawable mSelectedDrawable;

    private DataSetObserver mDataSetObserver;

    /**
     * The Handler is bound to the looper of the thread that constructs the view. Each AUTO_SCROLL
     * message advances one page, and startAutoScroll posts the next message, which forms the loop.
     */
    private Handler mHandler = new Handler(msg -> {
        if (msg.what == AUTO_SCROLL) {
            startAutoScroll();
        }
        return true;
    });

    public WalletVpIndicator(Context content) {
        this(content, null);
    }

    public WalletVpIndicator(Context content, AttributeSet attrs) {
        this(content, attrs, 0);
    }

    public WalletVpIndicator(Context content, AttributeSet attrs, int deStyleAttr) {
        super(content, attrs, deStyleAttr);
        this.mContext = content;
        init();
    }

    private void init() {
        initAttr();
        initDrawable();
    }

    private void initAttr() {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        GradientDrawable drawable = new GradientDrawable();
        // An empty 5dp-wide drawable, shown only between children, spaces the bars apart without
        // padding the two ends.
        drawable.setSize(AndroidUtilities.dp(5), ViewGroup.LayoutParams.MATCH_PARENT);
        setDividerDrawable(drawable);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    private void initDrawable() {
        // Both states share a 1dp corner radius and differ only in fill color.
        mDefaultDrawable = Theme.createRoundRectDrawable(AndroidUtilities.dp(1), 0xFFD0ECFA);
        mSelectedDrawable = Theme.createRoundRectDrawable(AndroidUtilities.dp(1), 0xFF00A6FD);
    }

    public void setViewPager(ViewPager viewPager) {
        // Passing the same pager again returns early, so its listeners are never registered twice.
        if (mViewPager == viewPager) {
            return;
        }
        // Detaches from the previous pager before switching; otherwise that pager's page changes
        // and data updates would still redraw this row.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            if (mViewPager.getAdapter() != null) {
                if (mDataSetObserver != null) {
                    mViewPager.getAdapter().unregisterDataSetObserver(mDataSetObserver);
                    mDataSetObserver = null;
                }
            }
        }
        // An adapter is required because both the bar count and the data observer come from it.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        } else {
            mViewPager = viewPager;
            initChildIndicator();
            mViewPager.addOnPageChangeListener(this);

            // Rebuilding on onChanged keeps the bar count equal to the adapter's count after the
            // data set changes.
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    initChildIndicator();
                }
            };

            mViewPager.getAdapter().registerDataSetObserver(mDataSetObserver);
        }
    }

    private void initChildIndicator() {
        // Rebuilding from scratch drops the old bars; with zero pages the row stays empty.
        removeAllViews();
        int size = mViewPager.getAdapter().getCount();
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            View child = new View(mContext);
            child.setBackground(mDefaultDrawable);
            addView(child, LayoutHelper.createFrame(AndroidUtilities.dp(5), AndroidUtilities.dp(1)));
        }
        // The bar at the pager's current item starts out selected; for example, item 2 of 4
        // highlights the third bar.
        getChildAt(mViewPager.getCurrentItem()).setBackground(mSelectedDrawable);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Recolors every bar rather than only the old and new ones, so the previous selection
        // never needs to be stored.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == position) {
                child.setBackground(mSelectedDrawable);
            } else {
                child.setBackground(mDefaultDrawable);
            }
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setAutoScroll(boolean autoScroll) {
        isAutoScroll = autoScroll;
        if (isAutoScroll) {
            mHandler.removeMessages(AUTO_SCROLL);
            // Removing any pending message first means repeated calls restart a single
            // three-second timer instead of stacking loops; the literal 0 here equals AUTO_SCROLL.
            mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
        } else {
            // Clears every pending message, which ends the loop.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void startAutoScroll() {
        // Checked on every tick, so a message that runs after auto scroll is switched off does
        // nothing and posts no follow-up.
        if (!isAutoScroll) {
            return;
        }
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            int count = mViewPager.getAdapter().getCount();
            if (count > 1) {
                int index = mViewPager.getCurrentItem();
                // With a count of 3, index 2 wraps to 0; any other index moves up by one. Smooth
                // scrolling is requested in both cases.
                if (index == count - 1) {
                    mViewPager.setCurrentItem(0, true);
                } else {
                    mViewPager.setCurrentItem(index + 1, true);
                }
            }
            // The next tick is scheduled even when there is only one page, so the loop keeps
            // running and starts advancing once pages are added. Without a pager or adapter, no
            // tick is posted and the loop stops.
            mHandler.sendEmptyMessageDelayed(AUTO_SCROLL, DELAY_TIME);
        }
    }

    public void destroy() {
        // Cancels the auto-scroll loop first, so no queued message touches the pager after
        // teardown.
        mHandler.removeCallbacksAndMessages(null);
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            if (mViewPager.getAdapter() != null) {
                if (mDataSetObserver != null) {
                    mViewPager.getAdapter().unregisterDataSetObserver(mDataSetObserver);
                    mDataSetObserver = null;
                }
            }
        }
    }
}
