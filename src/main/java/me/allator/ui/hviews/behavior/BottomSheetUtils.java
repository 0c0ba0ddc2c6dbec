package me.allator.ui.hviews.behavior;

import androidx.viewpager.widget.ViewPager;

public class BottomSheetUtils {

    /**
     * Keeps the bottom sheet holding viewPager (a ViewPagerBottomSheetBehavior) scrolling with the
     * list of the page shown, each time the page changes.
     */
    public static void setupViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.post(() -> {
                    ViewPagerBottomSheetBehavior<?> behavior = ViewPagerBottomSheetBehavior.findFor(viewPager);
                    if (behavior != null) {
                        behavior.invalidateScrollingChild(viewPager);
                    }
                });
            }
        });
    }
}
