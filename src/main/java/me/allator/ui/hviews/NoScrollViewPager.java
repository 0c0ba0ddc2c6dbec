/*
 * Both touch paths return false while the flag is off, so drags go to the child pages and the
 * pager cannot be swiped.
 */
package me.allator.ui.hviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager that pages only through setCurrentItem unless swiping is turned on with setEnScroll(true). */
public class NoScrollViewPager extends ViewPager {

    /**
     * Starts false, so a new pager ignores swipes until setEnScroll(true).
     */
    private boolean enScroll;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnScroll(boolean enScroll) {
        this.enScroll = enScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: while off, super is never called, so the pager's drag tracking never sees
        // the event.
        return enScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enScroll && super.onTouchEvent(ev);
    }
}
