/*
 * Lists the user's own released transactions in three tabs (all, buy, sell), each backed by a
 * MyReleaseFragment in a NoScrollViewPager. initView binds the views and shows a loading view.
 * initData then builds the three fragments, sets up the pager adapter and selects the all tab.
 * Only the all-releases fragment reports its load results back; that callback switches between the
 * empty-state layout and the tab container, toggles the action-bar release item, and ends the
 * loading view. Tab clicks go through switchTransactionState, which restyles the three labels and
 * moves the pager, and onFragmentDestroy detaches the fragments from the activity's fragment
 * manager.
 */
package me.allator.ui.hui.wallet;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.ActionBarMenu;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hviews.MryEmptyView;
import me.allator.ui.hviews.NoScrollViewPager;

public class MyReleaseActivity extends BaseWalletActivity implements View.OnClickListener {

    /**
     * Shown when the all-releases load returns an empty list; it is toggled opposite to
     * mLlReleaseContainer, so exactly one of the two is visible after a successful load.
     */
    private RelativeLayout mRlNoRelease;
    private LinearLayout mLlReleaseContainer;
    private TextView mTvReleaseTransaction;
    private TextView mTvAllRelease,mTvBuy,mTvSell;
    private NoScrollViewPager mVpContainer;
    private MyAdapter mAdapter;
    /**
     * Pager pages in the order all, buy, sell. MyAdapter reads positions straight from this list,
     * so the order must match the setCurrentItem indexes used in switchTransactionState.
     */
    private List<MyReleaseFragment> mFragments = new ArrayList<>();
    private FragmentManager mFragmentManager;

    private MyReleaseFragment mAllReleaseFragment;
    private MyReleaseFragment mBuyReleaseFragment;
    private MyReleaseFragment mSellReleaseFragment;


    /**
     * Starts at -1 so the first switchTransactionState(2) call from initData passes the equality
     * check and the initial tab styling is applied.
     */
    private int currentState = -1;
    /**
     * 发布加载框
     */
    private MryEmptyView mEmptyView;

    @Override
    protected String getTitle() {
        return LocaleController.getString("ReleaseCenter",R.string.ReleaseCenter);
    }
    @Override
    protected void initActionBar() {
        actionBar.setTitle(getTitle());
        actionBar.setTitleColor(mContext.getResources().getColor(R.color.white));
        actionBar.setItemsColor(mContext.getResources().getColor(R.color.white), false);
        actionBar.setBackButtonImage(R.mipmap.ic_back_white);
        actionBar.setCastShadows(false);
        actionBar.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
        // Item id -1 closes this screen; id 1 is the text item that showActionMenu(true) adds, and
        // it opens the release screen just like the tv_release_transaction button.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) { //去发布
                    presentFragment(new ReleaseTransActivity());
                }
            }
        });
    }

    /**
     * Both branches call clearItems before anything is added, so the menu is rebuilt on each call;
     * true adds a single text item with id 1, and false leaves the menu with no items.
     */
    private void showActionMenu(boolean show){
        if (show){
            ActionBarMenu menu = actionBar.createMenu();
            menu.clearItems();
            TextView tv = new TextView(mContext);
            tv.setTextColor(mContext.getResources().getColor(R.color.white));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12);
            tv.setText(LocaleController.getString("GoToRelease",R.string.GoToRelease));
            menu.addItemView(1,tv);
        }else {
            ActionBarMenu menu = actionBar.createMenu();
            menu.clearItems();
        }
    }

    @Override
    protected void initView() {
        LinearLayout llButtons = (LinearLayout) fragmentView.findViewById(R.id.ll_buttons);
        mRlNoRelease = (RelativeLayout) fragmentView.findViewById(R.id.rl_no_release);
        mTvReleaseTransaction = (TextView) fragmentView.findViewById(R.id.tv_release_transaction);
        mLlReleaseContainer = (LinearLayout) fragmentView.findViewById(R.id.ll_release_container);
        mTvAllRelease = (TextView) fragmentView.findViewById(R.id.tv_all_release);
        mTvBuy = (TextView) fragmentView.findViewById(R.id.tv_buy);
        mTvSell = (TextView) fragmentView.findViewById(R.id.tv_sell);
        mVpContainer = (NoScrollViewPager) fragmentView.findViewById(R.id.vp_container);

        // There are three pages, so a limit of 2 keeps every page attached from any position, and
        // switching tabs does not destroy a page's view.
        mVpContainer.setOffscreenPageLimit(2);

        // The cast requires the ll_buttons background to be a GradientDrawable (a shape drawable);
        // any other drawable type throws ClassCastException here.
        GradientDrawable bg = (GradientDrawable) llButtons.getBackground();
        bg.setColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        mTvReleaseTransaction.setBackground(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(20),
                Theme.getColor("walletDefaultBackground"), Theme.getColor("walletHoloBlueLight")));
        initViewText();
        mEmptyView = new MryEmptyView(mContext);
        mEmptyView.attach(this);
        // A retry from the empty view reloads only the all-releases fragment, because that
        // fragment's listener is the only one that updates mEmptyView.
        mEmptyView.setOnEmptyClickListener(value -> {
            mAllReleaseFragment.reLoadData();
            return true;
        });
        // The loading state stays until the all-releases listener calls showError or showContent.
        mEmptyView.showLoading();
        mTvReleaseTransaction.setOnClickListener(this);
        mTvAllRelease.setOnClickListener(this);
        mTvBuy.setOnClickListener(this);
        mTvSell.setOnClickListener(this);
    }

    private void initViewText() {
        mTvAllRelease.setText(LocaleController.getString("AllRelease",R.string.AllRelease));
        mTvBuy.setText(LocaleController.getString("MyPurchase",R.string.MyPurchase));
        mTvSell.setText(LocaleController.getString("MySale",R.string.MySale));
        mTvReleaseTransaction.setText(LocaleController.getString("GoToRelease",R.string.GoToRelease));
        ((TextView)fragmentView.findViewById(R.id.tv_empty_trans_tips)).setText(LocaleController.getString("EmptyTransTips",R.string.EmptyTransTips));

    }

    @Override
    protected void initData() {
        // The constructor argument is the transType sent with each list request: 2 for all, 0 for
        // buy and 1 for sell, matching the cases in switchTransactionState.
        mAllReleaseFragment = new MyReleaseFragment(2);
        // On failure trans is null and the error text arrives as messages[0]. On success trans is
        // the adapter's accumulated list, so the empty check reflects every page loaded so far.
        mAllReleaseFragment.setOnLoadCompleteListener((trans, messages) -> {
            if (trans == null) { //加载异常
                mEmptyView.showError(messages[0]);
            } else { //加载正常
                if (trans.size() == 0) { //没有数据
                    showActionMenu(false);
                    mRlNoRelease.setVisibility(View.VISIBLE);
                    mLlReleaseContainer.setVisibility(View.INVISIBLE);
                } else {
                    showActionMenu(true);
                    mLlReleaseContainer.setVisibility(View.VISIBLE);
                    mRlNoRelease.setVisibility(View.INVISIBLE);
                }
                mEmptyView.showContent();
            }
        });
        mBuyReleaseFragment = new MyReleaseFragment(0);
        mSellReleaseFragment = new MyReleaseFragment(1);
        mFragments.add(mAllReleaseFragment);
        mFragments.add(mBuyReleaseFragment);
        mFragments.add(mSellReleaseFragment);
        // Uses the host activity's fragment manager, so the pager fragments are registered there,
        // which is why onFragmentDestroy removes them explicitly.
        mFragmentManager = getParentActivity().getSupportFragmentManager();
        mAdapter = new MyAdapter(mFragmentManager);
        mVpContainer.setAdapter(mAdapter);
        // Selects page 0 and styles the all tab; because currentState is still -1 at this point,
        // the early return in switchTransactionState does not trigger.
        switchTransactionState(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_release_transaction:  //去发布购币/卖币
                presentFragment(new ReleaseTransActivity());
                break;
            case R.id.tv_all_release:  //全部发布
                switchTransactionState(2);
                break;
            case R.id.tv_buy:  //我的求购
                switchTransactionState(0);
                break;
            case R.id.tv_sell: //我的出售
                switchTransactionState(1);
                break;
        }
    }

    /**
     * Maps a state to its pager page: 2 goes to page 0, 0 to page 1 and 1 to page 2, following the
     * order of mFragments. The selected label gets white text on a rounded walletDefaultBackground
     * shape, and the other two get blue text on an empty ColorDrawable. Repeating the current
     * state returns early, so tapping the active tab does nothing.
     */
    private void switchTransactionState(int transactionState) {
        if (currentState == transactionState){
            return;
        }
        currentState = transactionState;
        switch (transactionState){
            case 2: //全部
                mTvAllRelease.setTextColor(mContext.getResources().getColor(R.color.white));
                mTvAllRelease.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(20), Theme.getColor("walletDefaultBackground")));
                mTvBuy.setTextColor(mContext.getResources().getColor(R.color.color_wallet_blue_2EBAFF));
                mTvBuy.setBackground(new ColorDrawable());
                mTvSell.setTextColor(mContext.getResources().getColor(R.color.color_wallet_blue_2EBAFF));
                mTvSell.setBackground(new ColorDrawable());
                mVpContainer.setCurrentItem(0);
                break;

            case 0: //求购
                mTvBuy.setTextColor(mContext.getResources().getColor(R.color.white));
                mTvBuy.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(20), Theme.getColor("walletDefaultBackground")));
                mTvAllRelease.setTextColor(mContext.getResources().getColor(R.color.color_wallet_blue_2EBAFF));
                mTvAllRelease.setBackground(new ColorDrawable());
                mTvSell.setTextColor(mContext.getResources().getColor(R.color.color_wallet_blue_2EBAFF));
                mTvSell.setBackground(new ColorDrawable());
                mVpContainer.setCurrentItem(1);
                break;

            case 1: //出售
                mTvSell.setTextColor(mContext.getResources().getColor(R.color.white));
                mTvSell.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(20), Theme.getColor("walletDefaultBackground")));
                mTvAllRelease.setTextColor(mContext.getResources().getColor(R.color.color_wallet_blue_2EBAFF));
                mTvAllRelease.setBackground(new ColorDrawable());
                mTvBuy.setTextColor(mContext.getResources().getColor(R.color.color_wallet_blue_2EBAFF));
                mTvBuy.setBackground(new ColorDrawable());
                mVpContainer.setCurrentItem(2);
                break;
        }
    }

    /**
     * Serves the fixed fragment list; getItem returns the same pre-built instances and does not
     * create new ones.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Removes the three pager fragments from the activity-level manager so they are not left
        // attached after this screen is gone. mFragmentManager is assigned only in initData, so
        // this step relies on initData having run.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.remove(mAllReleaseFragment);
        transaction.remove(mBuyReleaseFragment);
        transaction.remove(mSellReleaseFragment);
        transaction.commit();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_release;
    }
}
