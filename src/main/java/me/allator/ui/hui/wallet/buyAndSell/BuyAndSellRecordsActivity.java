/*
 * Shows order records split into six status pages in a view pager, under a tab strip whose custom
 * tab views each hold a label and an icon. mLastPosition is the shared idea of the current page.
 * Page changes restyle the old and new tab, and the same index picks which cached filter popup,
 * fragment and tab views the other methods act on. Tapping the tab that is already selected
 * toggles a popup offering all, buy or sell. A choice sets a type on that page's fragment and adds
 * the option text to the tab label. createView must run first, since it builds the pager, adapter
 * and tab views that everything else reads.
 */
package me.allator.ui.hui.wallet.buyAndSell;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.adapters.BaseVPAdapter;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.fragments.BaseFmts;
import me.allator.ui.hui.wallet.billRecords.OnFilterListener;
import me.allator.ui.hviews.NoScrollViewPager;

public class BuyAndSellRecordsActivity extends BaseFragment implements ViewPager.OnPageChangeListener
        , TabLayout.BaseOnTabSelectedListener, OnFilterListener<BuyAndSellRecordsFilterPopup.E>
        , PopupWindow.OnDismissListener {

    private NoScrollViewPager mVp;
    private TabLayout tabLayout;
    private BaseVPAdapter mAdapter;
    private SparseArray<BaseFmts> mFragmentArray;
    /**
     * Index of the page and tab currently styled as selected. It starts at 0 to match the pager's
     * first page and is changed only by setTabTextColorAndImageViewColor. It is also the key for
     * the popup cache, the fragment lookup and the tab-view lookup.
     */
    private int mLastPosition = 0;
    /**
     * Filter popups keyed by tab position. They are created lazily on the first tap of an
     * already-selected tab and dropped in onFragmentDestroy.
     */
    private SparseArray<BuyAndSellRecordsFilterPopup<BuyAndSellRecordsFilterPopup.E>> mPopupArray;

    /**
     * Selected tab text colour, also multiplied into each tab icon as a tint in setTab.
     */
    private int mTabTextSelectedColor;
    private int mTabTextUnSelectedColor;

    /**
     * Types passed to BuyAndSellFragment.setType by onFilter. The popup's row order (all, buy,
     * sell) differs from these values, so onFilter maps indexes explicitly.
     */
    static final int TYPE_BUY = 0;
    static final int TYPE_SELL = 1;
    static final int TYPE_ALL = 2;

    @Override
    public View createView(Context context) {
        // Inflated with no parent, then the action bar is inserted as the first child, which needs
        // the layout root to be a LinearLayout for the cast below.
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_buy_and_sell, null, false);

        ((LinearLayout) fragmentView).addView(actionBar, 0,
                LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        actionBar.setTitle(LocaleController.getString("TransactionRecord", R.string.TransactionRecord));
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is the back button. A press first closes an open filter popup, and only a
                // press with no popup showing leaves the screen.
                if (id == -1) {
                    if (!dismissPopup()) {
                        finishFragment();
                    }
                }
            }
        });

        if (Theme.getCurrentTheme() != null) {
            if (Theme.getCurrentTheme().isDark()) {
                mTabTextSelectedColor = Theme.getColor(Theme.key_actionBarTabActiveText);
                mTabTextUnSelectedColor = Theme.getColor(Theme.key_windowBackgroundWhiteBlackText);
            } else {
                mTabTextSelectedColor = Theme.getColor(Theme.key_actionBarTabActiveText);
                mTabTextUnSelectedColor = Theme.getColor(Theme.key_windowBackgroundWhiteBlackText);
            }
        } else {
            mTabTextSelectedColor = Theme.getColor(Theme.key_actionBarTabActiveText);
            mTabTextUnSelectedColor = Theme.getColor(Theme.key_windowBackgroundWhiteBlackText);
        }

        mVp = fragmentView.findViewById(R.id.vp);
        mVp.setEnScroll(true);
        mVp.addOnPageChangeListener(this);
        tabLayout = fragmentView.findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(this);

        // Titles and the fragment list below must keep the same order and length. Pager position i
        // shows fragmentList[i] under titleDatas[i], and the offscreen limit uses the title count.
        String[] titleDatas = new String[]{
                LocaleController.getString("All", R.string.All)
                , LocaleController.getString("NotPay", R.string.NotPay)
                , LocaleController.getString("Paid", R.string.Paid)
                , LocaleController.getString("HadDone", R.string.HadDone)
                , LocaleController.getString("HadCancel", R.string.HadCancel)
                , LocaleController.getString("InComplaint", R.string.InComplaint)
        };


        if (mFragmentArray == null) {
            mFragmentArray = new SparseArray<>();
        }

        List<BaseFmts> fragmentList = new ArrayList<>();

        fragmentList.add(new BuyAndSellFragment(BuyAndSellFragment.STATUS_REQ_ALL));
        fragmentList.add(new BuyAndSellFragment(BuyAndSellFragment.STATUS_REQ_NO_PAID));
        fragmentList.add(new BuyAndSellFragment(BuyAndSellFragment.STATUS_REQ_PAID));
        fragmentList.add(new BuyAndSellFragment(BuyAndSellFragment.STATUS_REQ_DONE));
        fragmentList.add(new BuyAndSellFragment(BuyAndSellFragment.STATUS_REQ_CANCELED));
        fragmentList.add(new BuyAndSellFragment(BuyAndSellFragment.STATUS_REQ_APPREAR));


        mAdapter = new BaseVPAdapter(getParentActivity().getSupportFragmentManager(), new ArrayList<>(Arrays.asList(titleDatas)), fragmentList);
        // A limit equal to the page count keeps all six pages attached while paging.
        mVp.setOffscreenPageLimit(titleDatas.length);
        mVp.setAdapter(mAdapter);
        // setupWithViewPager builds the tabs from the adapter titles, so setTab must run after it
        // to give each tab its custom view.
        tabLayout.setupWithViewPager(mVp);
        setTab();
        return fragmentView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        // Swipes and tab taps both arrive here, and this call moves the selected styling to the
        // new page.
        setTabTextColorAndImageViewColor(false, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Passing mLastPosition makes the call return at its equality check, so tab styling is
        // left to onPageSelected.
        setTabTextColorAndImageViewColor(false, mLastPosition);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }
        // A tap on the tab that is already selected toggles that position's filter popup.
        showFilterPopup(tab.getPosition());
    }

    private void setTab() {
        // Runs once per tab after setupWithViewPager. The isAll call styles each tab against
        // mLastPosition, so with its initial value 0 only the first tab starts selected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            View tabView = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.tab_item_buy_and_sell_records, null, false);
            TextView textView = tabView.findViewById(R.id.tv);
            textView.setText(mAdapter.getPageTitle(i));
            ImageView iv = tabView.findViewById(R.id.iv);
            iv.setColorFilter(new PorterDuffColorFilter(mTabTextSelectedColor, PorterDuff.Mode.MULTIPLY));
            tab.setCustomView(tabView);
            setTabTextColorAndImageViewColor(true, i);
        }
    }

    /**
     * With isAll true, styles only newPosition (selected when it equals mLastPosition) and leaves
     * mLastPosition alone. Otherwise it unstyles the previous tab, styles newPosition and records
     * it. For example, moving from 0 to 2 deselects tab 0, selects tab 2 and sets mLastPosition to
     * 2, and a repeat call with 2 does nothing.
     */
    private void setTabTextColorAndImageViewColor(boolean isAll, int newPosition) {


        // Guards calls that arrive before createView has found the tab layout.
        if (tabLayout == null) {
            return;
        }

        if (isAll) {
            setTabChildState(tabLayout.getTabAt(newPosition), mLastPosition != newPosition ? false : true);
        } else {
            if (mLastPosition == newPosition) {
                return;
            }

            if (mLastPosition >= 0 && mLastPosition < tabLayout.getTabCount()) {
                setTabChildState(tabLayout.getTabAt(mLastPosition), false);
            }
            setTabChildState(tabLayout.getTabAt(newPosition), true);
            mLastPosition = newPosition;
        }
    }


    /**
     * TextView children get the selected or unselected colour, and ImageView children are animated
     * in or out. A tab whose custom view is not a ViewGroup is left as it is.
     */
    private void setTabChildState(TabLayout.Tab tab, boolean isSelected) {
        if (tab == null) {
            return;
        }
        if (!(tab.getCustomView() instanceof ViewGroup)) {
            return;
        }
        for (int i = 0; i < ((ViewGroup) tab.getCustomView()).getChildCount(); i++) {
            View v = ((ViewGroup) tab.getCustomView()).getChildAt(i);
            if (v instanceof TextView) {
                if (isSelected) {
                    ((TextView) v).setTextColor(mTabTextSelectedColor);
                } else {
                    ((TextView) v).setTextColor(mTabTextUnSelectedColor);
                }
            } else if (v instanceof ImageView) {
                // A selected icon that is GONE grows from scale 0 to 1. An unselected icon that is
                // VISIBLE scales down to 0. Any other case gets no animation.
                ObjectAnimator objectAnimatorX = null;
                ObjectAnimator objectAnimatorY = null;
                if (isSelected && v.getVisibility() == View.GONE) {
                    objectAnimatorX = ObjectAnimator.ofFloat(v, "scaleX", 0, 1);
                    objectAnimatorY = ObjectAnimator.ofFloat(v, "scaleY", 0, 1);
                } else if (!isSelected && v.getVisibility() == View.VISIBLE) {
                    objectAnimatorX = ObjectAnimator.ofFloat(v, "scaleX", 1, 0);
                    objectAnimatorY = ObjectAnimator.ofFloat(v, "scaleY", 1, 0);
                }
                if (objectAnimatorX == null && objectAnimatorY == null) {
                    return;
                }
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(objectAnimatorX).with(objectAnimatorY);


                animatorSet.setDuration(100);
                // Visibility is switched inside the listener so the icon is shown before it grows
                // and hidden only after it shrinks to zero. This keeps GONE matching the
                // unselected state, which the checks above read on the next call.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (isSelected && v.getVisibility() == View.GONE) {
                            v.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (!isSelected && v.getVisibility() == View.VISIBLE) {
                            v.setVisibility(View.GONE);
                        }
                    }
                });
                animatorSet.start();
            }
        }

    }

    /**
     * On a tab other than mLastPosition, it only moves the selection there and pages the pager to
     * it. On the current tab, it gets or creates that position's popup, with the rows all
     * (preselected), buy and sell. A showing popup is then dismissed; otherwise the popup drops
     * below the tab strip and the tab icon turns.
     */
    private void showFilterPopup(int position) {
        if (isFinishing()) {
            return;
        }
        if (mLastPosition != position) {
            setTabTextColorAndImageViewColor(false, position);
            // mLastPosition already equals position here, because the call above updated it.
            mVp.setCurrentItem(mLastPosition);
        } else {
            if (mPopupArray == null) {
                mPopupArray = new SparseArray<>();
            }
            BuyAndSellRecordsFilterPopup popup = mPopupArray.get(position);
            if (popup == null) {
                popup = new BuyAndSellRecordsFilterPopup(fragmentView.getContext());
                popup.setData(BuyAndSellRecordsFilterPopup.createSimpleData(
                        new BuyAndSellRecordsFilterPopup.E(LocaleController.getString("All", R.string.All), true)
                        , new BuyAndSellRecordsFilterPopup.E(LocaleController.getString("buyIn", R.string.buyIn), false)
                        , new BuyAndSellRecordsFilterPopup.E(LocaleController.getString("sellOut", R.string.sellOut), false)
                ));
                // The activity hears the chosen row through onFilter and the close through
                // onDismiss, which turns the icon back.
                popup.setOnFilterListener(BuyAndSellRecordsActivity.this);
                popup.setOnDismissListener(BuyAndSellRecordsActivity.this);
                mPopupArray.put(position, popup);
            }
            if (popup == null) {
                return;
            }
            // The popup's isShowing stays true during its slide-out, so a tap in that time calls
            // dismiss again rather than reopening it.
            if (popup.isShowing()) {
                popup.dismiss();
            } else {
                popup.showAsDropDown(tabLayout);
                rotateTriangle(true);
            }
        }
    }

    /**
     * Looks only at the popup of the current tab and returns true when it was showing, so callers
     * treat the back action as used.
     */
    private boolean dismissPopup() {
        if (mPopupArray == null) {
            return false;
        }
        BuyAndSellRecordsFilterPopup popup = mPopupArray.get(mLastPosition);
        if (popup == null) {
            return false;
        }
        if (popup.isShowing()) {
            popup.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false once a popup was closed; otherwise the base class decides.
        if (dismissPopup()) {
            return false;
        }
        return super.onBackPressed();
    }

    /**
     * Turns the current tab's icon half a turn over 200 ms: to 180 degrees when the popup opens
     * and back to 0 when it closes. Does nothing if the tab has no ImageView child.
     */
    private void rotateTriangle(boolean isShow) {
        View tabView = getTabView()[1];
        if (tabView == null) {
            return;
        }
        ObjectAnimator animator;
        if (isShow) {
            animator = ObjectAnimator.ofFloat(tabView, "rotation", 0, 180);
        } else {
            animator = ObjectAnimator.ofFloat(tabView, "rotation", 180, 0);
        }
        animator.setDuration(200);
        animator.start();
    }

    @SuppressLint("SetTextI18n")
    private void changeTabText(CharSequence e) {
        View tabView = getTabView()[0];
        if (!(tabView instanceof TextView)) {
            return;
        }
        ((TextView) tabView).setText(mAdapter.getPageTitle(mVp.getCurrentItem()) + "(" + e + ")");
    }

    /**
     * Maps the popup row index to a fragment type: 0 gives TYPE_ALL, 1 gives TYPE_BUY and 2 gives
     * TYPE_SELL, and any other index leaves the type unchanged. The fragment is the page at
     * mLastPosition, whose tab opened the popup, and the cast relies on every page being a
     * BuyAndSellFragment, as createView builds them.
     */
    @Override
    public void onFilter(Dialog dialog, View view, int index, BuyAndSellRecordsFilterPopup.E e) {
        if (mAdapter == null) {
            return;
        }
        BuyAndSellFragment fragment = (BuyAndSellFragment) mAdapter.getItem(mLastPosition);

        if (fragment != null) {
            switch (index) {
                case 0:
                    fragment.setType(TYPE_ALL);
                    break;
                case 1:
                    fragment.setType(TYPE_BUY);
                    break;
                case 2:
                    fragment.setType(TYPE_SELL);
                    break;
            }
        }
        // The label suffix is updated even when no fragment was found.
        changeTabText(e.text);
    }

    @Override
    public void onDismiss() {
        // Runs when the popup window really closes, which is after its slide-out animation.
        rotateTriangle(false);
    }

    @Override
    public boolean canBeginSlide() {
        // Returns true only while the first page is current.
        return mLastPosition == 0;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Drops the cached popups, and showFilterPopup recreates the array if it is called again.
        if (mPopupArray != null) {
            mPopupArray.clear();
            mPopupArray = null;
        }
    }


    /**
     * Returns the current tab's TextView in slot 0 and its ImageView in slot 1. A slot stays null
     * when mLastPosition is out of range, the custom view is not a ViewGroup, or no child has that
     * type. A later child of the same type replaces an earlier one.
     */
    private View[] getTabView() {
        View[] views = new View[2];
        if (mLastPosition >= 0 && mLastPosition < tabLayout.getTabCount()) {
            TabLayout.Tab tab = tabLayout.getTabAt(mLastPosition);
            if (tab != null) {
                if (!(tab.getCustomView() instanceof ViewGroup)) {
                    return views;
                }
                ViewGroup vg = ((ViewGroup) tab.getCustomView());
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View childTab = vg.getChildAt(i);
                    if (childTab instanceof TextView) {
                        views[0] = childTab;
                    } else if (childTab instanceof ImageView) {
                        views[1] = childTab;
                    }
                }
            }
        }
        return views;
    }

    /**
     * Blends two ARGB colours channel by channel after clamping fraction to 0..1, truncating each
     * step toward zero. For example, from 255 to 0 at 0.5 gives (int)(-127.5) + 255 = 128, and
     * from 0 to 255 gives 127. A fraction of 1.5 is clamped to 1 and returns the end colour.
     */
    public static int computeColor(int colorStart, int colorEnd, float fraction) {
        int currentA;
        int currentR;
        int currentG;
        int currentB;

        if (fraction > 1) {
            fraction = 1;
        } else if (fraction < 0) {
            fraction = 0;
        }

        int startA = Color.alpha(colorStart);
        int endA = Color.alpha(colorEnd);
        currentA = (int) ((endA - startA) * fraction) + startA;

        int startR = Color.red(colorStart);
        int endR = Color.red(colorEnd);
        currentR = (int) ((endR - startR) * fraction) + startR;

        int startG = Color.green(colorStart);
        int endG = Color.green(colorEnd);
        currentG = (int) ((endG - startG) * fraction) + startG;

        int startB = Color.blue(colorStart);
        int endB = Color.blue(colorEnd);
        currentB = (int) ((endB - startB) * fraction) + startB;

        return Color.argb(currentA, currentR, currentG, currentB);
    }


}
