/*
 * Runs the wallet home screen. It loads the user's payment account, creating one when the server
 * reports none exists, then shows the balance, fetches the wallet config and checks for an
 * unfinished order. A pull-to-refresh, a network reconnect or any observed wallet notification
 * starts the same chain again through getAccountInfo. The screen also hosts a bottom-sheet
 * fragment for buy and sell listings and opens the wallet sub-screens from its menu tiles. Flags
 * shared by these paths stop duplicate loads and decide when the pending-order dialog may appear
 * and whether Back is blocked.
 */
package me.allator.ui.hui.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.util.Log;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.BuildVars;
import me.allator.messenger.ContactsController;
import me.allator.messenger.FileLog;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.messenger.utils.status.StatusBarUtils;
import me.allator.tgnet.ParamsUtil;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPC;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.constants.Constants;
import me.allator.ui.dialogs.ShareDialog;
import me.allator.ui.dialogs.WalletDialog;
import me.allator.ui.dialogs.WalletUnCompletedDialog;
import me.allator.ui.hui.discovery.QrScanActivity;
import me.allator.ui.hui.wallet.bean.UnCompletedOrderBean;
import me.allator.ui.hui.wallet.bean.WalletAccountInfo;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.bean.WalletFeaturesInfo;
import me.allator.ui.hui.wallet.billRecords.BillRecordsActivity;
import me.allator.ui.hui.wallet.buyAndSell.BuyAndSellRecordsActivity;
import me.allator.ui.hui.wallet.main.MyWalletBottomFragment;
import me.allator.ui.hui.wallet.order.OrderDetailsActivity;
import me.allator.ui.hui.wallet.order.OrderDetailsGoToPayActivity;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet.utils.WalletVpIndicator;
import me.allator.ui.hviews.behavior.ViewPagerBottomSheetBehavior;
import me.allator.ui.utils.number.NumberUtil;

/**
 * Acts as its own click listener, NotificationCenter delegate and pull-to-refresh listener, so
 * every tile tap, observed notification and refresh gesture arrives in one of the handlers below.
 */
public class MyWalletActivity extends BaseWalletActivity implements View.OnClickListener, NotificationCenter.NotificationCenterDelegate, Constants, OnRefreshListener {

    private final String TAG = MyWalletActivity.class.getSimpleName();

    private LinearLayout mLlContainer;

    private ViewPager mVpFeatures;
    private MyPageAdapter mPageAdapter;
    private WalletVpIndicator mIndicator;
    /**
     * Backing list for MyPageAdapter; getCount returns its size, so the pager shows exactly as
     * many pages as initVp adds here.
     */
    private List<WalletFeaturesInfo> mFeaturesInfos = new ArrayList<>();

    private BackupImageView mBivAvatar;
    private TextView mTvTitle;
    private RelativeLayout mRlAddMore;

    private TextView mTvMyBalance;
    private TextView mTvBuy;
    private TextView mTvTransfer;
    private TextView mTvSell;

    private RelativeLayout mRlMyRelease;
    private RelativeLayout mRlAuthentication;
    private RelativeLayout mRlPaymentSettings;
    private RelativeLayout mRlSecurityCenter;

    private RelativeLayout mRlScan;
    private RelativeLayout mRlCollect;
    private RelativeLayout mRlBill;
    private RelativeLayout mRlTransactionRecord;

    private MyWalletBottomFragment mFragmentBottom;

    /**
     * Written only by NetWorkStateReceiver: true after a broadcast in which wifi or mobile data
     * reported connected, false otherwise.
     */
    private boolean isNetworkConnected;

    private TLRPC.User user;

    /**
     * Passed to the bottom fragment's switchTransactionState when the Buy or Sell button is
     * tapped.
     */
    public static final int STATE_BUY = 0;
    public static final int STATE_SELL = 1;
    public static final int STATE_ALL = 2;

    /**
     * Registered in initObserver and unregistered in removeObservers; the null check there covers
     * a destroy that happens before registration.
     */
    private NetWorkStateReceiver netWorkStateReceiver;
    /**
     * Kept after alertSubMenu creates it so onBackPressed can dismiss an open menu instead of
     * leaving the screen.
     */
    private PopupWindow mPwSubMenu;
    /**
     * Stored in a field so the lambda can remove itself from the observer after its first run.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    private FrameLayout mBottomSheet;
    private View llTitleBar;
    /**
     * Re-entry guard for getAccountInfo: set before the request is sent and cleared in every
     * branch of its response callback.
     */
    private boolean isAccountGetting;
    /**
     * True only after setAccountData parses an account successfully; onResume uses it so the
     * pending-order check runs only once an account exists.
     */
    private boolean mGetAccountSuccess;
    private SmartRefreshLayout swipeRefresh;
    /**
     * Tracks whether the screen is between onResume and onPause; a pending-order dialog is shown
     * only while this is true.
     */
    private boolean mIsOnResume;
    /**
     * Status of the pending order whose dialog was last shown, or -1 when none is recorded;
     * onBackPressed blocks Back while it is 5.
     */
    private int mUnCompletedOrderStatus = -1;

    @Override
    public boolean onFragmentCreate() {
        // Caches the current account's user here because initAvatar later builds the avatar from
        // this object.
        user = UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser();
        if (BuildVars.DEBUG_VERSION) Log.d(TAG, String.valueOf(user.id));
        return super.onFragmentCreate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View createView(Context context) {
        // Hides the shared action bar because the layout supplies its own title bar, rl_title_bar,
        // which setTitleBarHeight sizes.
        setShowActionBar(false);
        return super.createView(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsOnResume = true;
        // Re-checks for a pending order each time the screen returns to the front, but only once
        // an account has loaded; the 300 ms delay lets the resume finish before a dialog may open.
        if (mGetAccountSuccess) {
            fragmentView.postDelayed(() -> checkHasUnCompletedOrder(), 300);
        }
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so any pending-order response that arrives from now on is
        // dropped by showUnCompletedOrderDialog.
        mIsOnResume = false;
        super.onPause();
    }

    @Override
    protected void initView() {
        swipeRefresh = fragmentView.findViewById(R.id.swipeRefresh);
        mLlContainer = fragmentView.findViewById(R.id.ll_container);
        mBivAvatar = fragmentView.findViewById(R.id.biv_avatar);
        mBivAvatar.setRoundRadius(AndroidUtilities.dp(24));
        mTvTitle = fragmentView.findViewById(R.id.tv_title);
        mRlAddMore = fragmentView.findViewById(R.id.rl_add_more);

        mTvMyBalance = fragmentView.findViewById(R.id.tv_my_balance);
        mTvBuy = fragmentView.findViewById(R.id.tv_buy);
        mTvTransfer = fragmentView.findViewById(R.id.tv_transfer);
        mTvSell = fragmentView.findViewById(R.id.tv_sell);

        mRlMyRelease = fragmentView.findViewById(R.id.rl_my_release);
        mRlAuthentication = fragmentView.findViewById(R.id.rl_authentication);
        mRlPaymentSettings = fragmentView.findViewById(R.id.rl_payment_settings);
        mRlSecurityCenter = fragmentView.findViewById(R.id.rl_security_center);

        mRlScan = fragmentView.findViewById(R.id.rl_scan);
        mRlCollect = fragmentView.findViewById(R.id.rl_collect_money);
        mRlBill = fragmentView.findViewById(R.id.rl_bill);
        mRlTransactionRecord = fragmentView.findViewById(R.id.rl_transaction_record);

        mVpFeatures = fragmentView.findViewById(R.id.vp_features);
        mIndicator = fragmentView.findViewById(R.id.indicator);

        LinearLayout llTransMenus1 = fragmentView.findViewById(R.id.ll_trans_menus_1);
        LinearLayout llTransMenus2 = fragmentView.findViewById(R.id.ll_trans_menus_3);
        llTransMenus1.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(20), Theme.getColor("windowBackgroundWhite")));
        llTransMenus2.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(12), Theme.getColor("windowBackgroundWhite")));

        // Gives the Transfer button a rounded selector drawable that switches between the two
        // theme colours when pressed.
        mTvTransfer.setBackground(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(15) , Theme.getColor("walletDefaultBackground"), Theme.getColor("walletHoloBlueLight")));
        // Each pull gesture calls onRefresh(RefreshLayout), which reloads the account and the
        // bottom fragment.
        swipeRefresh.setOnRefreshListener(this);
        // Must run before initListeners and initBottomSheetBehavior, because it assigns
        // llTitleBar, which both of them use.
        setTitleBarHeight();
        initViewText();
        initListeners();
        initBottomSheetBehavior();
    }

    private void initViewText() {
        mTvTitle.setText(LocaleController.getString("MyWallet", R.string.MyWallet));

        mTvBuy.setText(LocaleController.getString("Buy", R.string.Buy));
        mTvTransfer.setText(LocaleController.getString("Transfer", R.string.Transfer));
        mTvSell.setText(LocaleController.getString("Sell", R.string.Sell));

        TextView tvMyBalance = fragmentView.findViewById(R.id.tv_my_balance_text);
        TextView tvMyRelease = fragmentView.findViewById(R.id.tv_my_release_text);
        TextView tvAuthentication = fragmentView.findViewById(R.id.tv_authentication_text);
        TextView tvPaymentSettings = fragmentView.findViewById(R.id.tv_payment_settings_text);
        TextView tvSecurityCenter = fragmentView.findViewById(R.id.tv_security_center_text);
        TextView tvScan = fragmentView.findViewById(R.id.tv_scan_text);
        TextView tvCollectMoney = fragmentView.findViewById(R.id.tv_collect_money_text);
        TextView tvBill = fragmentView.findViewById(R.id.tv_bill_text);
        TextView tvTransactionRecord = fragmentView.findViewById(R.id.tv_transaction_record_text);

        tvMyBalance.setText(LocaleController.getString("MyBalance", R.string.MyBalance));
        tvMyRelease.setText(LocaleController.getString("MyRelease", R.string.MyRelease));
        tvAuthentication.setText(LocaleController.getString("Authentication", R.string.Authentication));
        tvPaymentSettings.setText(LocaleController.getString("PaymentSettings", R.string.PaymentSettings));
        tvSecurityCenter.setText(LocaleController.getString("SecurityCenter", R.string.SecurityCenter));
        tvScan.setText(LocaleController.getString("Scan", R.string.Scan));
        tvCollectMoney.setText(LocaleController.getString("CollectMoney", R.string.CollectMoney));
        tvBill.setText(LocaleController.getString("Bill", R.string.Bill));
        tvTransactionRecord.setText(LocaleController.getString("TransactionRecord", R.string.TransactionRecord));
    }

    private void initBottomSheetBehavior() {
        mBottomSheet = fragmentView.findViewById(R.id.bottom_sheet);
        ViewPagerBottomSheetBehavior viewPagerBottomSheetBehavior = ViewPagerBottomSheetBehavior.from(mBottomSheet);
        // Runs after layout so the measured heights are real: the peek height is the screen height
        // minus the content block and the title bar. For example, 2000 - 1200 - 200 gives a
        // 600-pixel peek.
        onGlobalLayoutListener = () -> {
            int screenHeight = getScreenHeight();
            int contentHeight = mLlContainer.getMeasuredHeight();
            int titleBarHeight = llTitleBar.getMeasuredHeight();
            viewPagerBottomSheetBehavior.setPeekHeight(screenHeight - contentHeight - titleBarHeight);
            // Removes itself after the first pass, so later layouts never change the peek height.
            mLlContainer.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        };
        mLlContainer.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        // Wires the sheet's state callback to pull-to-refresh, so a drag in the expanded sheet is
        // not taken as a refresh gesture by the outer layout.
        mFragmentBottom = new MyWalletBottomFragment(viewPagerBottomSheetBehavior, new ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // refreshing is only allowed while the sheet is collapsed
                if (newState != 4) {
                    swipeRefresh.setEnableRefresh(false);
                } else {
                    swipeRefresh.setEnableRefresh(true);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        // bottom sheet fragment
        try {
            // Attaches the bottom fragment to the bottom_sheet container in the host activity's
            // fragment manager. Any exception is logged and the screen carries on without the
            // sheet content.
            final FragmentTransaction fragmentTransaction = getParentActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.bottom_sheet, mFragmentBottom);
            fragmentTransaction.commit();
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    @Override
    protected void initData() {
        // Starts the network receiver and the notification observers before the first account
        // request, so later reconnects and wallet events trigger reloads.
        initAvatar();
        initVp();
        initObserver();
        getAccountInfo();
    }

    private void initVp() {
        // Adds a single feature page, so the pager and indicator start with one image.
        mFeaturesInfos.add(new WalletFeaturesInfo(0, R.mipmap.ic_features_1));
        mPageAdapter = new MyPageAdapter();
        mVpFeatures.setAdapter(mPageAdapter);
        mVpFeatures.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });

        mIndicator.setViewPager(mVpFeatures);
        // The indicator is bound to the pager here and set to auto-scroll; onFragmentDestroy calls
        // its destroy.
        mIndicator.setAutoScroll(true);
    }

    private void getAccountInfo() {
        // Drops the call while a request is in flight, so a reconnect broadcast, a notification
        // and a pull arriving together start only one load.
        if (isAccountGetting) return;
        // Blocking dialog shown during the load; cancelling it closes the whole wallet stack
        // through finishStack rather than leaving a screen with no account.
        AlertDialog alertDialog = new AlertDialog(mContext, 3);
        alertDialog.setOnCancelListener(dialog -> {
            finishStack();
        });
        showDialog(alertDialog);

        isAccountGetting = true;
        TLRPCWallet.TL_getPaymentAccountInfo paymentAccountInfo = new TLRPCWallet.TL_getPaymentAccountInfo();
        // The response is passed to the UI thread before any view or field is touched. The request
        // is bound to classGuid, which ties it to this screen.
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(paymentAccountInfo, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                mGetAccountSuccess = false;
                WalletErrorUtil.parseErrorDialog(this, error.text);
                finishRefresh();
            } else {
                // A not-exist reply creates the account instead of showing data. The follow-up
                // calls then come from createAccount's callback, which skips the pending-order
                // check.
                if (response instanceof TLRPCWallet.TL_paymentAccountInfoNotExist) createAccount();
                else {
                    // Order matters here: setAccountData stores the account in WalletConfigBean
                    // and sets mGetAccountSuccess before the config request and the pending-order
                    // check are sent.
                    setAccountData((TLRPCWallet.TL_paymentAccountInfo) response);
                    getWalletAccountConfig();
                    checkHasUnCompletedOrder();
                }
            }
            // Cleared on error, on create and on success alike, so a later refresh is allowed. In
            // the create path it is cleared before the create request answers.
            isAccountGetting = false;
        })), classGuid);
    }

    private void createAccount() {
        TLRPCWallet.TL_createAccount createAccount = new TLRPCWallet.TL_createAccount();
        // Sent only when the account lookup reports none. On success its reply is treated as a
        // TL_paymentAccountInfo and shown as though it were the lookup result.
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(createAccount, ((response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                finishRefresh();
                WalletErrorUtil.parseErrorDialog(this, error.text);
            } else {
                setAccountData((TLRPCWallet.TL_paymentAccountInfo) response);
                getWalletAccountConfig();
            }
        }))), classGuid);
    }

    private void setAccountData(TLRPCWallet.TL_paymentAccountInfo response) {
        // Parses the account JSON into WalletAccountInfo. A failed parse keeps mGetAccountSuccess
        // false and shows the parse message in the error dialog.
        TLApiModel tlApiModel = TLJsonResolve.parse(response, WalletAccountInfo.class);
        if (tlApiModel.isSuccess()) {
            mGetAccountSuccess = true;
            WalletConfigBean.setWalletAccountInfo((WalletAccountInfo) tlApiModel.model);
            // The amount is held in hundredths: getOtherAmount() is divided by 100.0, so 12345
            // becomes 123.45 before NumberUtil.replacesSientificE formats it with pattern "#0.00".
            mTvMyBalance.setText(NumberUtil.replacesSientificE(WalletConfigBean.getInstance().getOtherAmount() / 100.0, "#0.00"));
            // Status 0 swaps the load dialog for a blocking notice whose OK button leaves the
            // wallet. Any other status just dismisses the load dialog.
            if (WalletConfigBean.getInstance().getStatus() == 0) alertAccountErrorInfo(LocaleController.getString("FreezeTips", R.string.FreezeTips));
            else dismissCurrentDialog();
            // 成功获取钱包账户
            NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.getAccountInfoSuccess);
        } else {
            // Reached when the response arrived but its JSON payload did not report success; the
            // account stays marked as not loaded.
            mGetAccountSuccess = false;
            WalletErrorUtil.parseErrorDialog(this, tlApiModel.message);
        }
    }

    private void getWalletAccountConfig() {
        TLRPCWallet.TL_paymentTrans<TLRPCWallet.TL_paymentTransResult> config = new TLRPCWallet.TL_paymentTrans<>();
        // The request body is a JSON object built from the key list and the values listed after it
        // in the same order: businessKey pay_risk, the client user id and version 0.0.1.
        config.data.data = ParamsUtil.toJson(new String[]{"businessKey", "userId", "version"}, "pay_risk", UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId(), "0.0.1");

        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(config, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // Stops the refresh spinner before the null check, so a failed config call still ends
            // the pull gesture.
            finishRefresh();
            if (response == null) return;
            TLApiModel parse = TLJsonResolve.parse(response, WalletConfigBean.Bean.class);
            if (parse.isSuccess()) {
                // Stores the parsed list in WalletConfigBean; the notification tells other wallet
                // screens the config is now available.
                WalletConfigBean.setConfigValue(parse.modelList);
                getNotificationCenter().postNotificationName(NotificationCenter.getAccountConfigSuccess);// 获取钱包配置成功
            }
        }))
                , classGuid);
    }

    private void alertAccountErrorInfo(String content) {
        // Closes the load dialog first, so the notice is the only dialog left on screen.
        dismissCurrentDialog();
        // Posted to the view queue so the notice is built after the current dismissal has been
        // handled.
        fragmentView.post(() -> {
            WalletDialog dialog = new WalletDialog(mContext);
            // Not cancelable, so only the OK button closes it, and that button finishes the wallet
            // stack.
            dialog.setCancelable(false);
            dialog.setTitle(LocaleController.getString("AppName", R.string.AppName));
            dialog.setContent(content);
            dialog.setOnConfirmClickListener(LocaleController.getString("OK", R.string.OK), v -> finishStack());
            setVisibleDialog(dialog);
            dialog.show();
        });
    }

    private void checkHasUnCompletedOrder() {
        TLRPCWallet.TL_paymentTrans<TLRPCWallet.TL_paymentTransResult> result = new TLRPCWallet.TL_paymentTrans<>();
        // Same body shape as the config request, with businessKey undone_order; the key order
        // differs but the values follow their keys.
        result.data.data = ParamsUtil.toJson(new String[]{"userId", "businessKey", "version"}, getUserConfig().getClientUserId(), "undone_order", "0.0.1");
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(result, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // A null response, such as one with only an error, is ignored silently and no dialog
            // appears.
            if (response == null) return;
            TLRPCWallet.TL_paymentTransResult paymentTransResult = (TLRPCWallet.TL_paymentTransResult) response;
            TLApiModel parse = TLJsonResolve.parse(paymentTransResult.data, UnCompletedOrderBean.class);
            TLRPC.User serverUser = null;
            // Takes the first user returned with the result as the order's counterparty; it stays
            // null when the list is missing or empty.
            if (paymentTransResult.users != null && paymentTransResult.users.size() > 0) serverUser = paymentTransResult.users.get(0);
            // A successful reply with no model means no pending order, so nothing is shown.
            if (parse.isSuccess() && parse.model != null) {
                showUnCompletedOrderDialog((UnCompletedOrderBean) parse.model, serverUser);
            }
        })), classGuid);
    }

    private void initListeners() {
        // Every view listed here is routed to onClick; a view added to the layout needs a line
        // here and a case there.
        llTitleBar.setOnClickListener(this);
        mBivAvatar.setOnClickListener(this);
        mRlAddMore.setOnClickListener(this);
        mRlMyRelease.setOnClickListener(this);
        mRlAuthentication.setOnClickListener(this);
        mRlPaymentSettings.setOnClickListener(this);
        mRlSecurityCenter.setOnClickListener(this);
        mRlScan.setOnClickListener(this);
        mRlCollect.setOnClickListener(this);
        mRlBill.setOnClickListener(this);
        mRlTransactionRecord.setOnClickListener(this);
        mTvBuy.setOnClickListener(this);
        mTvTransfer.setOnClickListener(this);
        mTvSell.setOnClickListener(this);
    }

    private void setTitleBarHeight() {
        llTitleBar = fragmentView.findViewById(R.id.rl_title_bar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llTitleBar.getLayoutParams();
        // The bar height equals the action bar height plus the status bar height, and the top
        // padding equals the status bar height, so the bar's content sits below the status bar.
        layoutParams.height = ActionBar.getCurrentActionBarHeight() + StatusBarUtils.getStatusBarHeight(getParentActivity());
        llTitleBar.setPadding(0, StatusBarUtils.getStatusBarHeight(getParentActivity()), 0, 0);
        llTitleBar.setLayoutParams(layoutParams);
    }

    private int getScreenHeight() {
        Display defaultDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        // getHeight() on the default display leaves out system decorations on many devices, so the
        // peek height derived from it can be short.
        int screenHeight = defaultDisplay.getHeight();
        if (Build.VERSION.SDK_INT >= 17) {
            if (Build.BRAND.equalsIgnoreCase("XIAOMI")) {
                // On one specific device brand, and only when this global setting is nonzero, the
                // real display size is used instead.
                if (Settings.Global.getInt(mContext.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {//全面屏
                    Point point = new Point();
                    defaultDisplay.getRealSize(point);
                    screenHeight = point.y;
                }
            }
        }
        return screenHeight;
    }

    /**
     * Builds one ImageView per page on demand from mFeaturesInfos and removes it when the pager
     * discards that page.
     */
    private class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mFeaturesInfos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh ImageView filling the container; instantiateItem returns the
            // view itself as the page key.
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(mFeaturesInfos.get(position).getResId());
            container.addView(imageView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because the object instantiateItem returns is the page
            // view itself.
            return view == object;
        }
    }

    private void initAvatar() {
        AvatarDrawable avatarDrawable = new AvatarDrawable();
        avatarDrawable.setTextSize(AndroidUtilities.dp(10));
        // Gives the drawable the user's info so it can serve as the placeholder while the avatar
        // image loads.
        avatarDrawable.setInfo(user);
        avatarDrawable.setColor(Theme.getColor("avatar_backgroundInProfileBlue"));
        mBivAvatar.setRoundRadius(AndroidUtilities.dp(15));
        mBivAvatar.getImageReceiver().setCurrentAccount(currentAccount);
        mBivAvatar.setImage(ImageLocation.getForUser(user, false), "24_24", avatarDrawable, user);
    }

    private void initObserver() {
        IntentFilter filter = new IntentFilter();
        // Listens for connectivity changes; each broadcast runs NetWorkStateReceiver.onReceive,
        // which may reload the account.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netWorkStateReceiver = new NetWorkStateReceiver();
        mContext.registerReceiver(netWorkStateReceiver, filter);
        // Every action observed here must also be removed in removeObservers, and each one ends in
        // didReceivedNotification.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.payPasswordSetSuccess);
        // 发布传输成功
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.releaseTransSuccess);
        // 删除传输成功
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.deleteTransSuccess);
        // 绑定银行卡成功
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.bindBankSuccess);
        // 上币成功
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.orderPutCoinsSuccessful);
        // 确认付款成功
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.orderConfirmPaySuccessful);
        // 取消订单成功
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.orderCancelSuccessful);
        // 认证信息上传成功
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.authInfoUploadSuccess);
    }

    /**
     * Public entry point that reloads only the account; unlike the RefreshLayout version it does
     * not refresh the bottom fragment.
     */
    public void onRefresh() {
        getAccountInfo();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getAccountInfo();
        // The bottom fragment reloads its listings alongside the account.
        if (mFragmentBottom != null) mFragmentBottom.onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biv_avatar:
                // The avatar acts as the close button, but only while the sheet reports collapsed.
                if (isBehaivorCollapsed(true)) finishFragment();
                break;
            case R.id.rl_add_more:
                if (isBehaivorCollapsed(true)) alertSubMenu();
                break;
            case R.id.tv_transfer:  // 转账
                // Starts a transfer by choosing a contact; it passes null to
                // SelectContactsActivity.
                presentFragment(new SelectContactsActivity(null));
                break;
            case R.id.tv_buy:
                // The buy and sell buttons do not open a new screen; they switch the bottom
                // fragment's listing mode.
                if (mFragmentBottom != null) mFragmentBottom.switchTransactionState(STATE_BUY);
                break;
            case R.id.tv_sell:
                if (mFragmentBottom != null) mFragmentBottom.switchTransactionState(STATE_SELL);
                break;
            case R.id.rl_my_release:
                presentFragment(new MyReleaseActivity());
                break;
            case R.id.rl_authentication:
                presentFragment(new AuthenticationActivity());
                break;
            case R.id.rl_payment_settings:
                presentFragment(new PaymentSettingsActivity(PaymentSettingsActivity.SET_PAY_TYPE_STATE));
                break;
            case R.id.rl_security_center:
                presentFragment(new SecurityCenterActivity());
                break;
            case R.id.rl_scan:
                presentFragment(new QrScanActivity());
                break;
            case R.id.rl_bill:
                presentFragment(new BillRecordsActivity());
                break;
            case R.id.rl_collect_money:
                // The collect tile only shows a toast for now.
                ToastUtils.show("developing");
                break;
            case R.id.rl_title_bar:
                // Tapping the title bar calls the sheet method with collapsed set to false.
                setBehaivorCollapsedOrExpanded(false);
                break;
            case R.id.rl_transaction_record:
                presentFragment(new BuyAndSellRecordsActivity());
                break;
            default:
                break;
        }
    }

    private void alertSubMenu() {
        // Builds a new popup each time it is opened; the reference kept in mPwSubMenu lets
        // onBackPressed dismiss it.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_wallet_sub_menu, null);
        contentView.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(8), Theme.getColor("windowBackgroundWhite")));
        LinearLayout llScan = contentView.findViewById(R.id.ll_scan);
        LinearLayout llInviteFriends = contentView.findViewById(R.id.ll_invite_friends);
        TextView tvScanText = contentView.findViewById(R.id.tv_scan_text);
        TextView tvInviteFriendsText = contentView.findViewById(R.id.tv_invite_friends_text);
        tvScanText.setText(LocaleController.getString("Scan", R.string.Scan));
        tvInviteFriendsText.setText(LocaleController.getString("InviteFriends", R.string.InviteFriends));
        llScan.setOnClickListener(v -> {
            presentFragment(new QrScanActivity());
            // Each menu action dismisses the popup after starting its work, so it never stays over
            // the new screen or the share dialog.
            mPwSubMenu.dismiss();
        });
        llInviteFriends.setOnClickListener(v -> {
            String inviteText = ContactsController.getInstance(currentAccount).getInviteText(0);
            ShareDialog shareDialog = new ShareDialog(mContext, 0, inviteText);
            showDialog(shareDialog);
            mPwSubMenu.dismiss();
        });
        mPwSubMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable for the outside-touch setting below to dismiss
        // it.
        mPwSubMenu.setBackgroundDrawable(new ColorDrawable());
        mPwSubMenu.setOutsideTouchable(true);
        // Drops the popup below the add-more button, shifted 65dp to the left of its left edge.
        mPwSubMenu.showAsDropDown(mRlAddMore, -AndroidUtilities.dp(65), 0);
    }

    /**
     * Works out whether wifi or mobile data is connected after each connectivity broadcast and
     * reloads the account when either one is.
     */
    private class NetWorkStateReceiver extends BroadcastReceiver {
        private NetworkInfo wifiNetworkInfo;
        private NetworkInfo dataNetworkInfo;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Below API 23 it asks for the wifi and mobile networks by type. From API 23 on it
            // scans all networks and keeps the last one found of each type.
            if (Build.VERSION.SDK_INT < 23) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                dataNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            } else {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] networks = manager.getAllNetworks();
                // Reset before the scan so a network that has gone away is not reported as still
                // connected.
                wifiNetworkInfo = null;
                dataNetworkInfo = null;
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo netWorkInfo = manager.getNetworkInfo(networks[i]);
                    if (netWorkInfo == null) continue;
                    if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        wifiNetworkInfo = netWorkInfo;
                    else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                        dataNetworkInfo = netWorkInfo;
                }
            }

            // Either transport being connected is enough. The account reload runs on every
            // connected broadcast, and the isAccountGetting guard absorbs duplicates.
            if ((wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) || (dataNetworkInfo != null && dataNetworkInfo.isConnected())) {
                getAccountInfo();
                isNetworkConnected = true;
                FileLog.d("NetWorkStateReceiver ====> 网络已连接");
            } else {
                isNetworkConnected = false;
                FileLog.d("NetWorkStateReceiver ====> 网络已断开");
            }
        }
    }

    private void setBehaivorCollapsedOrExpanded(boolean collapsed) {
        if (mFragmentBottom != null) mFragmentBottom.setBehaivorCollapsedOrExpanded(collapsed);
    }

    private boolean isBehaivorCollapsed(boolean checkAnim) {
        if (mFragmentBottom != null) return mFragmentBottom.isBehaivorCollapsed(checkAnim);
        return false;
    }

    private void showUnCompletedOrderDialog(UnCompletedOrderBean bean, TLRPC.User serverUser) {
        // Skips the dialog when there is no order, the screen is finishing or not resumed, or a
        // WalletUnCompletedDialog is already marked shown through its static flag.
        if (bean == null || isFinishing() || WalletUnCompletedDialog.isShown || !mIsOnResume) return;
        // Records the status so onBackPressed can block leaving while a status-5 dialog is
        // visible.
        mUnCompletedOrderStatus = bean.getStatus();
        WalletUnCompletedDialog.isShown = true;
        WalletUnCompletedDialog unCompletedDialog = new WalletUnCompletedDialog(getParentActivity(), bean, serverUser);
        // Positive button: status 5 opens the pay screen and status 4 opens order details.
        // Negative button: status 5 only shows a toast and leaves the dialog open, while status 4
        // dismisses it.
        unCompletedDialog.setOnClickListener((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
                if (bean.getStatus() == 5) presentFragment(new OrderDetailsGoToPayActivity(bean.getOrderId(), MyWalletActivity.class.getName()));
                else if (bean.getStatus() == 4) presentFragment(new OrderDetailsActivity(bean.getOrderId(), Integer.valueOf(bean.getUserId())));
            } else {
                if (bean.getStatus() == 5) ToastUtils.show(R.string.TipsWalletCancelWhenNotPaid);
                else if (bean.getStatus() == 4) dialog.dismiss();
            }
        });
        unCompletedDialog.show();
        // Set after show() so the Back-key check can find this dialog through visibleDialog.
        visibleDialog = unCompletedDialog;
    }

    private void finishRefresh() {
        swipeRefresh.finishRefresh();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // A confirmed payment or a cancelled order clears the recorded status, so Back is no
        // longer blocked.
        if (id == NotificationCenter.orderConfirmPaySuccessful || id == NotificationCenter.orderCancelSuccessful)
            mUnCompletedOrderStatus = -1;
        // Every observed wallet event reloads the whole account chain.
        getAccountInfo();
    }

    @Override
    public void onFragmentDestroy() {
        // Unregisters observers and the network receiver first, so no broadcast or notification
        // reloads a screen being torn down.
        removeObservers();
        super.onFragmentDestroy();
        // Removes the bottom fragment that initBottomSheetBehavior added to the host activity; a
        // failing transaction is only logged.
        if (mFragmentBottom != null) {
            try {
                final FragmentTransaction fragmentTransaction = getParentActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(mFragmentBottom);
                fragmentTransaction.commit();
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
        // Stops the indicator's auto-scroll started in initVp.
        if (mIndicator != null) mIndicator.destroy();
    }

    @Override
    public void onBeginSlide() {
        super.onBeginSlide();
        // Passes false to the sheet when a swipe-back gesture starts.
        setBehaivorCollapsedOrExpanded(false);
    }

    @Override
    public boolean onBackPressed() {
        // The check matches the dialog class by name. With a status-5 pending-order dialog open,
        // Back only shows the toast and stays on the screen.
        if (visibleDialog != null && visibleDialog.getClass().getName().equals(WalletUnCompletedDialog.class.getName()) &&
                mUnCompletedOrderStatus == 5) {
            ToastUtils.show(R.string.TipsWalletCancelWhenNotPaid);
            return false;
        }
        // An open popup menu takes the Back press and is closed.
        if (mPwSubMenu != null && mPwSubMenu.isShowing()) {
            mPwSubMenu.dismiss();
            return false;
        }
        // Back is taken when the sheet does not report collapsed; only a collapsed sheet lets the
        // screen close.
        if (!isBehaivorCollapsed(true)) return false;
        return super.onBackPressed();
    }

    private void removeObservers() {
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.payPasswordSetSuccess);
        // 发布传输成功
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.releaseTransSuccess);
        // 删除传输成功
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.deleteTransSuccess);
        // 绑定银行卡成功
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.bindBankSuccess);
        // 上币成功
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.orderPutCoinsSuccessful);
        // 确认付款成功
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.orderConfirmPaySuccessful);
        // 取消订单成功
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.orderCancelSuccessful);
        // 认证信息上传成功
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.authInfoUploadSuccess);
        // Pairs with the registerReceiver call in initObserver.
        if (netWorkStateReceiver != null) mContext.unregisterReceiver(netWorkStateReceiver);
    }

    @Override
    protected int getLayoutRes() {
        // Layout inflated by the base class; it must contain every view id looked up in initView
        // and the bottom_sheet container.
        return R.layout.activity_wallet;
    }

    @Override
    protected String getTitle() {
        // The empty title is harmless, because createView hides the action bar and the layout has
        // its own title text.
        return "";
    }

}
