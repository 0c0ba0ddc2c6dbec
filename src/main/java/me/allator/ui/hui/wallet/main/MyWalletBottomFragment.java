/*
 * Runs a bottom sheet with two transaction list pages, one for buying and one for selling,
 * switched by two tabs, plus a slide-down filter panel for payment way, an amount range and two
 * sort orders. The filter state lives in the RequestBean of the page being shown: each tap or
 * keystroke in the panel is written straight into that page, and the panel's views are refilled
 * from it whenever the panel opens, the tab changes or the filter is reset. Confirm checks the
 * range against WalletConfigBean limits, closes the panel and reloads only the current page. The
 * sheet behavior given to the constructor gets a wrapping callback that closes the panel on
 * collapse and forwards each event to the caller's callback when one was given, and collapsing by
 * code closes an open panel before it folds the sheet.
 */
package me.allator.ui.hui.wallet.main;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.adapters.BaseVPAdapter;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.constants.Constants;
import me.allator.ui.fragments.BaseFmts;
import me.allator.ui.hui.wallet.BottomTransactionListFragment;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hviews.MryAlphaImageView;
import me.allator.ui.hviews.behavior.BottomSheetUtils;
import me.allator.ui.hviews.behavior.ViewPagerBottomSheetBehavior;
import me.allator.ui.utils.number.NumberUtil;

public class MyWalletBottomFragment extends BaseFmts implements View.OnClickListener,
        Constants, Constants.OrderStatus,Constants.PayWay {

    private ViewPager viewPager;
    private TextView tvTabBuy;
    private TextView tvTabSell;
    private View indicatorTabBuy;
    private View indicatorTabSell;
    private MryAlphaImageView ivFilter;
    /**
     * Backdrop that wraps the panel; its visibility is the only open or closed flag the panel has,
     * read by switchFilterState, the sheet callback and the collapse helpers.
     */
    private LinearLayout parentFilter;
    /**
     * Panel body that slides in and out; it is shown and hidden together with parentFilter.
     */
    private LinearLayout contentFilter;
    private LinearLayout llPayWayBankCardFilter;
    private LinearLayout llPayWayAliPayFilter;
    private LinearLayout llPayWayWeChatFilter;
    private LinearLayout llPayWayUnionPayFilter;
    /**
     * Range fields whose text is pushed into the current page on every change, not only on
     * Confirm.
     */
    private EditText etMinNumberFilter;
    private EditText etMaxNumberFilter;
    private LinearLayout llNumberAscFilter;
    private LinearLayout llNumberDesFilter;
    private LinearLayout llTradingVolumeAscFilter;
    private LinearLayout llTradingVolumeDesFilter;

    /**
     * Holds the two pages in the order buy, then sell; every use casts getItem(...) to
     * BottomTransactionListFragment, so any page added here has to be one.
     */
    private BaseVPAdapter<String> mAdapter;

    /**
     * Sheet whose state this fragment drives and watches; when it is null, expanding and
     * collapsing do nothing and isBehaivorCollapsed answers false.
     */
    private ViewPagerBottomSheetBehavior mBehavior;
    /**
     * Caller's callback; it is not handed to the behavior directly but called from the wrapper
     * installed in initView.
     */
    private ViewPagerBottomSheetBehavior.BottomSheetCallback mBehaviorCallBack;

    /**
     * Sort values written into the page request by the sort rows and matched back on recovery; a
     * request holding any other string leaves both rows of that sort unselected.
     */
    private static final String SORT_BY_ASC = "asc";
    private static final String SORT_BY_DES  = "desc";

    /**
     * Only stores the behavior and outer callback; neither is used until initView runs from
     * onCreateView.
     */
    public MyWalletBottomFragment(ViewPagerBottomSheetBehavior behavior,
                                  ViewPagerBottomSheetBehavior.BottomSheetCallback callBack){

        mBehavior = behavior;
        mBehaviorCallBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // fragmentView is the inherited root field; initView finds every child through it, so it
        // has to be assigned before initView runs.
        fragmentView = inflater.inflate(R.layout.fragment_my_wallet_bottom, container, false);
        initView();
        return fragmentView;
    }

    /**
     * Binds views, sends all clicks to onClick, colors the tree, styles the tabs, installs the
     * sheet callback and applies theme colors; the pages and text watchers come last.
     */
    private void initView() {

        viewPager = fragmentView.findViewById(R.id.vpWalletBottom);
        tvTabBuy = fragmentView.findViewById(R.id.tvTabBuy);
        tvTabSell = fragmentView.findViewById(R.id.tvTabSell);
        indicatorTabBuy = fragmentView.findViewById(R.id.indicatorTabBuy);
        indicatorTabSell = fragmentView.findViewById(R.id.indicatorTabSell);

        ivFilter = fragmentView.findViewById(R.id.ivFilter);

        parentFilter = fragmentView.findViewById(R.id.parentFilter);
        contentFilter = fragmentView.findViewById(R.id.contentFilter);

        llPayWayBankCardFilter = fragmentView.findViewById(R.id.llPayWayBankCardFilter);
        llPayWayAliPayFilter = fragmentView.findViewById(R.id.llPayWayAliPayFilter);
        llPayWayWeChatFilter = fragmentView.findViewById(R.id.llPayWayWeChatFilter);
        llPayWayUnionPayFilter = fragmentView.findViewById(R.id.llPayWayUnionPayFilter);

        etMinNumberFilter = fragmentView.findViewById(R.id.etMinNumberFilter);
        etMaxNumberFilter = fragmentView.findViewById(R.id.etMaxNumberFilter);

        llNumberAscFilter = fragmentView.findViewById(R.id.llNumberAscFilter);
        llNumberDesFilter = fragmentView.findViewById(R.id.llNumberDesFilter);
        llTradingVolumeAscFilter = fragmentView.findViewById(R.id.llTradingVolumeAscFilter);
        llTradingVolumeDesFilter = fragmentView.findViewById(R.id.llTradingVolumeDesFilter);

        fragmentView.findViewById(R.id.rlTabBuy).setOnClickListener(this);
        fragmentView.findViewById(R.id.rlTabSell).setOnClickListener(this);

        TextView btnReset = fragmentView.findViewById(R.id.btnReset);
        TextView btnConfirm = fragmentView.findViewById(R.id.btnConfirm);

        btnReset.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        llPayWayBankCardFilter.setOnClickListener(this);
        llPayWayAliPayFilter.setOnClickListener(this);
        llPayWayWeChatFilter.setOnClickListener(this);
        llPayWayUnionPayFilter.setOnClickListener(this);
        llNumberAscFilter.setOnClickListener(this);
        llNumberDesFilter.setOnClickListener(this);
        llTradingVolumeAscFilter.setOnClickListener(this);
        llTradingVolumeDesFilter.setOnClickListener(this);

        // The backdrop around the panel is clickable too, so a tap outside the panel body closes
        // it through switchFilterState.
        parentFilter.setOnClickListener(this);

        // Runs before the theme branch below, so colors set there win over tag-based colors on the
        // same views.
        setBackground((ViewGroup) fragmentView);

        // Only the buy tab gets the medium font because page 0 is shown first;
        // switchTransactionState swaps fonts from then on.
        tvTabBuy.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        // Both indicators get a 3 dp rounded drawable here, which the theme branch then tints in
        // place.
        indicatorTabBuy.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(3), Theme.getColor("walletDefaultBackground")));
        indicatorTabSell.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(3), Theme.getColor("walletDefaultBackground")));

        if(mBehavior != null){

            // The caller's callback receives sheet events only through this wrapper.
            mBehavior.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(View sheet, int newState) {

                    // 如果是折叠状态，且过滤界面有展开的，则折叠
                    if (newState == ViewPagerBottomSheetBehavior.STATE_COLLAPSED) {

                        // Closing runs before forwarding, so the outer callback sees the collapsed
                        // state with the panel already hiding; the icon is reset here because
                        // hideFilterView leaves the icon alone.
                        if(parentFilter.getVisibility() == View.VISIBLE) {

                            hideFilterView();
                            ivFilter.setImageResource(R.mipmap.ic_filter_default);
                            ivFilter.clearColorFilter();
                        }
                    }

                    if(mBehaviorCallBack != null){

                        mBehaviorCallBack.onStateChanged(sheet, newState);
                    }
                }

                @Override
                public void onSlide(View sheet, float slideOffset) {

                    // Slide offsets pass through unchanged; the panel is not touched while the
                    // sheet is dragged.
                    if(mBehaviorCallBack != null){

                        mBehaviorCallBack.onSlide(sheet, slideOffset);
                    }
                }
            });
        }

        // 皮肤颜色切换
        if(Theme.getCurrentTheme().isDark()){

            // Dark theme sets explicit backdrop and text colors and tints drawables with dark
            // keys; the light branch only tints, leaving layout text colors as they are.
            parentFilter.setBackgroundColor(Color.parseColor("#70000000"));
            contentFilter.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));

            tvTabBuy.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
            tvTabSell.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));

            etMinNumberFilter.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
            etMaxNumberFilter.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));

            etMinNumberFilter.setHintTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
            etMaxNumberFilter.setHintTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));

            btnReset.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText8));

            ((TextView)fragmentView.findViewById(R.id.tvPayWayBankCardFilter)).setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
            ((TextView)fragmentView.findViewById(R.id.tvPayWayWeChatFilter)).setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
            ((TextView)fragmentView.findViewById(R.id.tvPayWayAliPayFilter)).setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));

            ((TextView)fragmentView.findViewById(R.id.tvPayWayUnionPayFilter)).setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));

            ((TextView)fragmentView.findViewById(R.id.tvNumberAscFilter)).setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
            ((TextView)fragmentView.findViewById(R.id.tvNumberDesFilter)).setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));

            ((TextView)fragmentView.findViewById(R.id.tvTradingVolumeAscFilter)).setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
            ((TextView)fragmentView.findViewById(R.id.tvTradingVolumeDesFilter)).setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));

            // SRC_IN tinting keeps each drawable's shape and replaces its color, so the rounded
            // indicator becomes a rounded bar in the tint color.
            Drawable dr = indicatorTabBuy.getBackground();
            DrawableCompat.setTintMode(dr, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTintList(dr, ColorStateList.valueOf(Theme.getColor(Theme.key_windowBackgroundWhiteBlueButton)));

            dr = indicatorTabSell.getBackground();
            DrawableCompat.setTintMode(dr, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTintList(dr, ColorStateList.valueOf(Theme.getColor(Theme.key_windowBackgroundWhiteBlueButton)));

            dr = btnReset.getBackground();
            DrawableCompat.setTintMode(dr, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTintList(dr, ColorStateList.valueOf(Theme.getColor(Theme.key_chat_attachUnactiveTab)));

            dr = btnConfirm.getBackground();
            DrawableCompat.setTintMode(dr, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTintList(dr, ColorStateList.valueOf(Theme.getColor(Theme.key_windowBackgroundWhiteBlueButton)));
        }
        else {

            // Light theme tints the indicators and Confirm with the same wallet color the
            // indicators were created with, and Reset with the gray window key.
            Drawable dr = indicatorTabBuy.getBackground();
            DrawableCompat.setTintMode(dr, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTintList(dr, ColorStateList.valueOf(Theme.getColor("walletDefaultBackground")));

            dr = indicatorTabSell.getBackground();
            DrawableCompat.setTintMode(dr, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTintList(dr, ColorStateList.valueOf(Theme.getColor("walletDefaultBackground")));

            dr = btnReset.getBackground();
            DrawableCompat.setTintMode(dr, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTintList(dr, ColorStateList.valueOf(Theme.getColor(Theme.key_windowBackgroundGray)));

            dr = btnConfirm.getBackground();
            DrawableCompat.setTintMode(dr, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTintList(dr, ColorStateList.valueOf(Theme.getColor("walletDefaultBackground")));
        }

        // initVp runs before watchEditText, so mAdapter is set by the time a watcher can fire.
        initVp();

        watchEditText();
    }

    /**
     * Builds the pages in a fixed order, 0 for buy and 1 for sell; these indexes are the type
     * values of switchTransactionState and decide in checkCanRefreshData which minimum applies.
     */
    private void initVp(){

        List fragmentList = new ArrayList<>();

        BottomTransactionListFragment pageBuy = new BottomTransactionListFragment(BottomTransactionListFragment.STATE_BUYYER_BUY);
        BottomTransactionListFragment pageSell = new BottomTransactionListFragment(BottomTransactionListFragment.STATE_BUYYER_SELL);

        fragmentList.add(pageBuy);
        fragmentList.add(pageSell);

        List<String> titleList = new ArrayList<>(Arrays.asList(LocaleController.getString("Buy", R.string.Buy),
                                                                LocaleController.getString("Sell", R.string.Sell)));

        // The child fragment manager ties the pages' lifecycle to this fragment.
        mAdapter = new BaseVPAdapter(getChildFragmentManager(), titleList, fragmentList);
        viewPager.setAdapter(mAdapter);

        BottomSheetUtils.setupViewPager(viewPager);
    }

    /**
     * Filter row taps change the current page's request at once; only Confirm reloads, and Reset
     * rewrites the request and the panel without reloading.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.rlTabBuy:

                switchTransactionState(0);
                break;

            case R.id.rlTabSell:

                switchTransactionState(1);
                break;

            case R.id.ivFilter:

                // Opening the panel also expands the sheet; closing it from the icon leaves the
                // sheet state as it is.
                if(parentFilter.getVisibility() == View.GONE){

                    setBehaivorCollapsedOrExpanded(true);
                }

                switchFilterState();
                break;

            case R.id.parentFilter:

                switchFilterState();
                break;

            case R.id.btnReset:

                resetFilter();
                break;

            case R.id.btnConfirm:

                // On a failed check the panel stays open and nothing reloads; the check may
                // already have rewritten the minimum field.
                if(!checkCanRefreshData(true)){

                    return;
                }

                switchFilterState();
                if(mAdapter != null){

                    // Only the visible page reloads; the other page keeps its list until it is
                    // confirmed or refreshed.
                    BottomTransactionListFragment curFragment = (BottomTransactionListFragment) mAdapter.getItem(viewPager.getCurrentItem());
                    curFragment.reLoadData();
                }
                break;

            case R.id.llPayWayBankCardFilter:

                switchPayTypeFilterBtn(false,1);
                break;

            case R.id.llPayWayAliPayFilter:

                switchPayTypeFilterBtn(false,2);
                break;

            case R.id.llPayWayWeChatFilter:

                switchPayTypeFilterBtn(false,3);
                break;

            case R.id.llPayWayUnionPayFilter:

                switchPayTypeFilterBtn(false,4);
                break;

            case R.id.llNumberAscFilter:

                switchNumberSortFilterBtn(false,SORT_BY_ASC);
                break;

            case R.id.llNumberDesFilter:

                switchNumberSortFilterBtn(false,SORT_BY_DES);
                break;

            case R.id.llTradingVolumeAscFilter:

                switchTradingVolumeSortFilterBtn(false,SORT_BY_ASC);
                break;

            case R.id.llTradingVolumeDesFilter:

                switchTradingVolumeSortFilterBtn(false,SORT_BY_DES);
                break;
        }
    }

    // 切换过滤view的显示/隐藏
    private void switchFilterState(){

        // The icon is swapped and tinted to match each direction, so it shows whether the panel is
        // open.
        if(parentFilter.getVisibility() == View.GONE){

            showFilterView();
            ivFilter.setImageResource(R.mipmap.ic_filter_selected);
            ivFilter.setColorFilter(Theme.getColor(Theme.key_windowBackgroundWhiteBlueButton), PorterDuff.Mode.SRC_IN);
        }
        else {

            hideFilterView();
            ivFilter.setImageResource(R.mipmap.ic_filter_default);
            ivFilter.clearColorFilter();
        }
    }

    // 切换买卖状态
    public void switchTransactionState(int type){

        // Expands the sheet even when the tab is already current, so tapping the shown tab still
        // opens the sheet; 0 selects buy, 1 sell, and any other value changes no tab.
        setBehaivorCollapsedOrExpanded(true);

        if(viewPager.getCurrentItem() == type){

            return;
        }

        switch (type){

            case 0:

                tvTabBuy.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
                tvTabBuy.setTextColor(Theme.getColor(Theme.key_dialogTextBlack));
                indicatorTabBuy.setVisibility(View.VISIBLE);

                tvTabSell.setTypeface(Typeface.DEFAULT);
                tvTabSell.setTextColor(Theme.getColor(Theme.key_dialogTextGray2));
                indicatorTabSell.setVisibility(View.INVISIBLE);

                viewPager.setCurrentItem(0);
                break;

            case 1:

                tvTabSell.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
                tvTabSell.setTextColor(Theme.getColor(Theme.key_dialogTextBlack));
                indicatorTabSell.setVisibility(View.VISIBLE);

                tvTabBuy.setTypeface(Typeface.DEFAULT);
                tvTabBuy.setTextColor(Theme.getColor(Theme.key_dialogTextGray2));
                indicatorTabBuy.setVisibility(View.INVISIBLE);

                viewPager.setCurrentItem(1);
                break;
        }

        // With the panel open, its views are refilled from the newly shown page, since each page
        // keeps its own filter request.
        setBehaivorCollapsedOrExpanded(true);

        if(parentFilter.getVisibility() == View.VISIBLE) {

            recoverFilterViewData();
        }
    }

    // 切换支付方式过滤按钮
    private void switchPayTypeFilterBtn(boolean isRecover,Integer payType){

        // At most one payment way is selected at a time, because all four are cleared before the
        // chosen one is set. Codes 1 to 4 match the four rows in onClick, and a null code leaves
        // all four cleared. Tapping the way already chosen turns it off.
        if(!isRecover && payType != null && mAdapter != null
                && payType.equals(((BottomTransactionListFragment) mAdapter.getItem(viewPager.getCurrentItem())).getRequestBean().payStyle)){

            // Example: with the current page's payStyle at 2, tapping the second row passes 2,
            // which becomes null here, so all four rows end up cleared and setPayStyle(null) is
            // sent; with payStyle at 1 the same tap selects the second row and sends 2.
            payType = null;
        }

        llPayWayBankCardFilter.setSelected(false);
        llPayWayAliPayFilter.setSelected(false);
        llPayWayWeChatFilter.setSelected(false);
        llPayWayUnionPayFilter.setSelected(false);

        if(payType != null){

            switch (payType){

                // 银行卡
                case 1:

                    // Restore mode comes from recoverFilterViewData and only mirrors the request;
                    // on the tap path the row was just cleared above, so it ends up selected.
                    if(isRecover){

                        llPayWayBankCardFilter.setSelected(true);
                    }
                    else {

                        llPayWayBankCardFilter.setSelected(!llPayWayBankCardFilter.isSelected() ? true : false);
                    }

                    break;

                // 支付宝
                case 2:

                    if(isRecover){

                        llPayWayAliPayFilter.setSelected(true);
                    }
                    else {

                        llPayWayAliPayFilter.setSelected(!llPayWayAliPayFilter.isSelected() ? true : false);
                    }

                    break;

                // 微信
                case 3:

                    if(isRecover){

                        llPayWayWeChatFilter.setSelected(true);
                    }
                    else {

                        llPayWayWeChatFilter.setSelected(!llPayWayWeChatFilter.isSelected() ? true : false);
                    }

                    break;

                // 银联
                case 4:

                    if(isRecover){

                        llPayWayUnionPayFilter.setSelected(true);
                    }
                    else {

                        llPayWayUnionPayFilter.setSelected(!llPayWayUnionPayFilter.isSelected() ? true : false);
                    }

                    break;
            }
        }

        // Restore mode skips the write, so refilling the panel leaves the request untouched.
        if(!isRecover) {

            if(mAdapter != null){

                BottomTransactionListFragment curFragment = (BottomTransactionListFragment) mAdapter.getItem(viewPager.getCurrentItem());
                curFragment.setPayStyle(payType);
            }
        }
    }

    // 切换数量排序过滤按钮
    private void switchNumberSortFilterBtn(boolean isRecover, String sort){

        // Ascending and descending are exclusive: both rows are cleared and the given one set.
        // Tapping the selected row again keeps it selected and resends the same value. A null
        // sort, as recovery may pass, clears both rows and writes nothing.
        llNumberAscFilter.setSelected(false);
        llNumberDesFilter.setSelected(false);

        if(sort != null){

            switch (sort) {

                case SORT_BY_ASC:

                    llNumberAscFilter.setSelected(true);
                    break;

                case SORT_BY_DES:

                    llNumberDesFilter.setSelected(true);
                    break;
            }

            if (!isRecover) {

                if(mAdapter != null){

                    BottomTransactionListFragment curFragment = (BottomTransactionListFragment) mAdapter.getItem(viewPager.getCurrentItem());
                    curFragment.setAmountSort(sort);
                }
            }
        }
    }

    // 切换交易额排序过滤按钮
    private void switchTradingVolumeSortFilterBtn(boolean isRecover, String sort){

        // Same rules as the amount sort, but for the trading volume rows and written through
        // setTransAmountSort; the two sorts are kept apart, so one row of each can be selected at
        // once.
        llTradingVolumeAscFilter.setSelected(false);
        llTradingVolumeDesFilter.setSelected(false);

        if(sort != null){

            switch (sort) {

                case SORT_BY_ASC:

                    llTradingVolumeAscFilter.setSelected(true);
                    break;

                case SORT_BY_DES:

                    llTradingVolumeDesFilter.setSelected(true);
                    break;
            }

            if (!isRecover) {

                if(mAdapter != null){

                    BottomTransactionListFragment curFragment = (BottomTransactionListFragment) mAdapter.getItem(viewPager.getCurrentItem());
                    curFragment.setTransAmountSort(sort);
                }
            }
        }
    }

    // 监听编辑框
    private void watchEditText(){

        // Both fields push every edit into the page shown at that moment as a raw string, with an
        // empty field sent as null. setText from recoverFilterViewData or checkCanRefreshData
        // fires these watchers too, so those writes also reach the page.
        etMinNumberFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable e) {

                if(mAdapter != null){

                    BottomTransactionListFragment curFragment = (BottomTransactionListFragment) mAdapter.getItem(viewPager.getCurrentItem());

                    // Example: typing 5 then 0 sends 5 and then 50; deleting both characters sends
                    // null.
                    if(e != null && e.toString().length() > 0){

                        curFragment.setStartAmount(e.toString());
                    }
                    else{

                        curFragment.setStartAmount(null);
                    }
                }
            }
        });

        etMaxNumberFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable e) {

                if(mAdapter != null){

                    BottomTransactionListFragment curFragment = (BottomTransactionListFragment) mAdapter.getItem(viewPager.getCurrentItem());

                    if(e != null && e.toString().length() > 0){

                        curFragment.setEndAmount(e.toString());
                    }
                    else {

                        curFragment.setEndAmount(null);
                    }
                }
            }
        });
    }

    // 重置过滤请求
    private void resetFilter(){

        // resetRequestReq receives the current page index, 0 or 1; the panel is then refilled from
        // the page's new request.
        if(mAdapter != null){

            BottomTransactionListFragment curFragment = (BottomTransactionListFragment) mAdapter.getItem(viewPager.getCurrentItem());
            curFragment.resetRequestReq(viewPager.getCurrentItem());
        }

        recoverFilterViewData();
    }

    // 刷新所有列表数据
    public void onRefresh(){

        // Unlike Confirm, this refreshes every page in the adapter, not only the visible one.
        if(mAdapter != null){

            for (int i = 0; i < mAdapter.getCount(); i++) {

                BottomTransactionListFragment listFragment = (BottomTransactionListFragment) mAdapter.getItem(i);
                listFragment.onRefresh();
            }
        }
    }

    // BottomSheet是否是折叠状态
    public boolean isBehaivorCollapsed(boolean isNeedClose){

        // Answers true only when the sheet reads collapsed. Otherwise it closes one level and
        // reports false: an open panel is hidden first, and only when no panel is open and
        // isNeedClose is set is the sheet collapsed. Example: expanded sheet with the panel open;
        // the first call hides the panel, a second call with isNeedClose true collapses the sheet,
        // and a later call made once the state reads collapsed returns true.
        if(mBehavior != null){

            if(mBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_COLLAPSED){

                return true;
            }
            else {

                if(parentFilter != null && parentFilter.getVisibility() == View.VISIBLE) {

                    switchFilterState();
                }
                else if(isNeedClose){

                    mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
                }

                return false;
            }
        }

        return false;
    }

    // 设置BottomSheet折叠或展开
    public void setBehaivorCollapsedOrExpanded(boolean  isExpanded){

        // Expanding just sets the state. Collapsing is stepwise like isBehaivorCollapsed: with the
        // panel open it only closes the panel, so a second call is needed to fold the sheet.
        if(mBehavior != null){

            if(isExpanded){

                mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
            }
            else {

                if(parentFilter != null && parentFilter.getVisibility() == View.VISIBLE) {

                    switchFilterState();
                }
                else {

                    mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
    }

    // 显示过滤view
    private void showFilterView(){

        // Clears any slide still running on either view so the new one replaces it. The panel body
        // slides from -1 to 0 of its own height in 200 ms and holds its end position through
        // fillAfter, while the backdrop fades in over 400 ms.
        parentFilter.clearAnimation();
        contentFilter.clearAnimation();

        final float hideToShow = 0f;
        final float showToHide = -1f;

        final int type = Animation.RELATIVE_TO_SELF;

        TranslateAnimation ta = new TranslateAnimation(
                type, 0f,
                type, 0f,
                type, showToHide,
                type, hideToShow);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(ta);

        set.setDuration(200);
        set.setFillAfter(true);
        set.setRepeatCount(0);

        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                parentFilter.setVisibility(View.VISIBLE);
                contentFilter.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        contentFilter.startAnimation(set);

        ObjectAnimator animator = ObjectAnimator.ofFloat(parentFilter, "alpha", 0f, 1f);
        animator.setDuration(400);
        animator.start();

        // Set at once, so switchFilterState and the collapse helpers read the panel as open even
        // before the slide begins.
        parentFilter.setVisibility(View.VISIBLE);

        // Refilling here makes the panel show the visible page's request each time it opens.
        recoverFilterViewData();
    }

    // 隐藏过滤view
    private void hideFilterView(){

        // Fades the backdrop out and slides the panel body up by its own height, both in 200 ms;
        // both views turn GONE only when the slide ends, so until then parentFilter still reads as
        // visible.
        parentFilter.clearAnimation();
        contentFilter.clearAnimation();

        ObjectAnimator animator = ObjectAnimator.ofFloat(parentFilter, "alpha", 1f, 0f);
        animator.setDuration(200);
        animator.start();

        final float hideToShow = 0f;
        final float showToHide = -1f;

        final int type = Animation.RELATIVE_TO_SELF;

        TranslateAnimation ta = new TranslateAnimation(
                type, 0f,
                type, 0f,
                type, hideToShow,
                type, showToHide);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(ta);

        set.setDuration(200);
        set.setFillAfter(true);
        set.setRepeatCount(0);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                contentFilter.setVisibility(View.GONE);
                parentFilter.setVisibility(View.GONE);
            }
        });

        contentFilter.startAnimation(set);
    }

    // 恢复过滤数据
    @SuppressLint("SetTextI18n")
    private void recoverFilterViewData(){

        // Copies the current page's request into the panel without writing taps back. Amounts show
        // only when above zero; null, zero or negative values leave the field empty, and the text
        // watchers then send null for that bound.
        if(mAdapter != null){

            BottomTransactionListFragment curFragment = (BottomTransactionListFragment) mAdapter.getItem(viewPager.getCurrentItem());

            if(curFragment != null) {

                BottomTransactionListFragment.RequestBean req = curFragment.getRequestBean();
                switchPayTypeFilterBtn(true,req.payStyle);

                if(req.startAmount != null && req.startAmount > 0){

                    etMinNumberFilter.setText(req.startAmount + "");
                }
                else {

                    etMinNumberFilter.setText("");
                }

                if(req.endAmount != null && req.endAmount > 0){

                    etMaxNumberFilter.setText(req.endAmount + "");
                }
                else {

                    etMaxNumberFilter.setText("");
                }

                switchNumberSortFilterBtn(true,req.amountSort);
                switchTradingVolumeSortFilterBtn(true,req.transAmountSort);
            }
        }
    }

    // 检查是否可以刷新数据
    private boolean checkCanRefreshData(boolean isShowToast){

        // Appending an empty string gives a String even for an empty field, so an empty field
        // yields an empty string and skips both checks below.
        String minNum = etMinNumberFilter.getText() + "";
        String maxNum = etMaxNumberFilter.getText() + "";

        if(minNum != null && minNum.length() > 0) {

            Long minAmount = Long.valueOf(minNum);

            // Page 0 uses the buy minimum and any other page the sell minimum. Example: with a buy
            // minimum of 100 and 50 typed on page 0, the field is set to 100, the toast names 100,
            // and false is returned, so the user has to confirm again.
            if(viewPager.getCurrentItem() == 0){

                if(minAmount < WalletConfigBean.getInstance().getBuyMinCountOneTrade()){

                    etMinNumberFilter.setText(WalletConfigBean.getInstance().getBuyMinCountOneTrade() + "");

                    if(isShowToast) {

                        ToastUtils.showFormat(R.string.InputMinCountCannotMinThanWalletConfigBeanMinCountOneTrade, WalletConfigBean.getInstance().getBuyMinCountOneTrade() + "");
                    }

                    return false;
                }
            }
            else {

                if(minAmount < WalletConfigBean.getInstance().getSellMinCountOneTrade()){

                    etMinNumberFilter.setText(WalletConfigBean.getInstance().getSellMinCountOneTrade() + "");

                    if(isShowToast) {

                        ToastUtils.showFormat(R.string.InputMinCountCannotMinThanWalletConfigBeanMinCountOneTrade, WalletConfigBean.getInstance().getSellMinCountOneTrade() + "");
                    }

                    return false;
                }
            }
        }

        // The range check needs both fields filled, so a maximum with no minimum passes. A result
        // of zero or more from NumberUtil.compareTo fails, and here the fields are left as typed.
        if(minNum != null && minNum.length() > 0){

            if(maxNum != null && maxNum.length() > 0){

                if(NumberUtil.compareTo(minNum, maxNum) >= 0){

                    if(isShowToast){

                        ToastUtils.show(R.string.InputMinCountCannotMoreThanInputMaxCount);
                    }

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Walks the view tree depth first and gives each view whose tag is one of three theme key
     * strings that key's current color. Views with other tags or none keep their background, and
     * child groups are visited whatever their own tag.
     */
    private void setBackground(ViewGroup rootView){

        int childCount = rootView.getChildCount();

        for(int i = 0; i < childCount; i++){

            View tempView = rootView.getChildAt(i);
            Object themeKey = tempView.getTag();

            if(themeKey != null){

                switch ((String)themeKey){

                    case Theme.key_windowBackgroundWhite:

                        tempView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
                        break;

                    case Theme.key_windowBackgroundGray:

                        tempView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
                        break;

                    case "walletDefaultBackground":

                        tempView.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
                        break;

                }
            }

            if(tempView instanceof ViewGroup){

                setBackground((ViewGroup) tempView);
            }
        }
    }

    /**
     * After the adapter is destroyed and the behavior dropped, expanding and collapsing do
     * nothing, isBehaivorCollapsed returns false, and the click and watcher paths that check
     * mAdapter skip their page work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mAdapter != null){
            mAdapter.destroy();
            mAdapter = null;
        }

        if(mBehavior != null){
            mBehavior = null;
        }
    }
}
