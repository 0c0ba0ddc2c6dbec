package me.allator.ui.hviews.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import me.allator.messenger.FileLog;

/**
 * A bottom sheet (material's BottomSheetBehavior) whose content holds a ViewPager: the nested
 * scrolling child it drags with is looked up in the page being shown, not in the first page, so
 * after a page change (see BottomSheetUtils.setupViewPager) the sheet scrolls with the right list.
 */
public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private WeakReference<ViewPager> viewPagerRef;

    public ViewPagerBottomSheetBehavior() {
    }

    public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The behavior of a child of a CoordinatorLayout; one is installed when it has none of this kind. */
    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
        if (!(lp.getBehavior() instanceof ViewPagerBottomSheetBehavior)) {
            lp.setBehavior(new ViewPagerBottomSheetBehavior<V>());
        }
        return (ViewPagerBottomSheetBehavior<V>) lp.getBehavior();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        ViewPager pager = viewPagerRef != null ? viewPagerRef.get() : null;
        if (pager != null) {
            invalidateScrollingChild(pager);
        }
        return handled;
    }

    /** Makes the nested scrolling list of the ViewPager's current page the one the sheet follows. */
    void invalidateScrollingChild(ViewPager pager) {
        viewPagerRef = new WeakReference<>(pager);
        View page = null;
        int left = pager.getCurrentItem() * (pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight() + pager.getPageMargin());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (!((ViewPager.LayoutParams) child.getLayoutParams()).isDecor
                    && child.getLeft() - pager.getPaddingLeft() == left) {
                page = child;
            }
        }
        View scrolling = page != null ? findScrollingChild(page) : null;
        try {
            Field f = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
            f.setAccessible(true);
            f.set(this, new WeakReference<>(scrolling));
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    private static View findScrollingChild(View view) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollingChild(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The ViewPagerBottomSheetBehavior of the bottom sheet that holds view, or null. */
    static ViewPagerBottomSheetBehavior<?> findFor(View view) {
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            ViewGroup.LayoutParams lp = ((View) p).getLayoutParams();
            if (lp instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) lp).getBehavior() instanceof ViewPagerBottomSheetBehavior) {
                return (ViewPagerBottomSheetBehavior<?>) ((CoordinatorLayout.LayoutParams) lp).getBehavior();
            }
        }
        return null;
    }
}
