/*
 * Shows a payment page in a WebView and polls the wallet backend for the outcome of one order. The
 * page URL is loaded only after the opening transition ends. When a page finishes, the action-bar
 * spinner fades out and a timer starts that sends a "query_pay_order" request for the order id
 * every seven seconds. Alipay scheme links go to the Alipay app instead of the WebView, and
 * onResume queries once more on return. The first response with a status other than "0" stops
 * polling and opens a success or failure result screen. The timer thread, network callbacks and UI
 * thread share this polling state under the activity's monitor.
 */
package me.allator.ui.hui.wallet_public.recharge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ApplicationLoader;
import me.allator.messenger.FileLog;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.ActionBarMenuItem;
import me.allator.ui.actionbar.ThemeDescription;
import me.allator.ui.components.ContextProgressView;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.hui.wallet.utils.WalletDialogUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hui.wallet_public.WalletResultStatusActivity;

public class RechargeH5Activity extends BaseWalletPublicActivity {
    private WebView          webView;
    private boolean          loadStats;
    private ActionBarMenuItem progressItem;
    private ContextProgressView progressView;
    /**
     * Set in onFragmentDestroy. A timer tick that sees it stops the timer instead of querying.
     */
    private boolean mIsDestroy;

    /**
     * Menu item id of the action-bar slot that holds the spinner.
     */
    private static final int LOADING = 1;
    /**
     * Pay-way code, passed on unchanged to the result screen.
     */
    private int mPayWay;
    private String currentUrl;
    private String mOrderId;
    private String mMoney;
    /**
     * Counts successful query responses; polling stops when it reaches 100. At one query per
     * 7-second tick, 100 responses take at least about 700 seconds.
     */
    private int mCount;

    private Timer mTimer;
    /**
     * Lets startTimer ignore repeated onPageFinished calls, so a second concurrent timer is never
     * created.
     */
    private boolean mTimerIsRunning;
    /**
     * Nonzero while a query is in flight. checkRechargeOrderResult returns early while it is set,
     * so requests never overlap.
     */
    private int mRequestToken;
    /**
     * Ensures only one result screen opens, even if two responses both report a final status.
     */
    private boolean mResultShown;

    /**
     * currentUrl is loaded later in onTransitionAnimationEnd, orderId is what each poll queries,
     * and money is shown on the success screen.
     */
    public RechargeH5Activity(int payWay, String currentUrl, String orderId, String money) {
        mPayWay = payWay;
        this.currentUrl = currentUrl;
        mOrderId = orderId;
        mMoney = money;
    }

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  @Override
    public View createView(Context context) {
        swipeBackEnabled = false;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setAllowOverlayTitle(true);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        progressItem = actionBar.createMenu().addItemWithWidth(LOADING, R.drawable.ic_ab_other, AndroidUtilities.dp(54));

        actionBar.setTitle(LocaleController.getString(R.string.redpacket_go_recharge));

        // The spinner starts fully visible at full scale because onPageFinished animates scale and
        // alpha down from exactly these values.
        progressView = new ContextProgressView(context, 3);
        progressItem.addView(progressView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        progressView.setAlpha(1.0f);
        progressView.setScaleX(1.0f);
        progressView.setScaleY(1.0f);
        progressView.setVisibility(View.VISIBLE);
        // Hides the menu item's own icon and disables the item, so the slot shows only the
        // spinner.
        progressItem.getContentView().setVisibility(View.GONE);
        progressItem.setEnabled(false);

        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A text zoom of 100 keeps the page at its own size whatever the system font scale is.
        webView.getSettings().setTextZoom(100);

        FrameLayout layout = (FrameLayout) (fragmentView = new FrameLayout(context));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // Both calls exist only from Lollipop, hence the guard. Compatibility mode lets an HTTPS
        // page load some HTTP content, and third-party cookies are accepted for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.setWebViewClient(new WebViewClient() {

            // Hands Alipay scheme URLs to the Alipay app; returns true when the URL was handled here.
            private boolean isInternalUrl(String url) {
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                boolean urlIsAli = false;
                Uri uri = Uri.parse(url);
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    urlIsAli = true;
                }
                if (urlIsAli) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationLoader.applicationContext.startActivity(intent);
                    } catch (Exception e) {
                        // startActivity throws when no installed app handles the Alipay URI. The
                        // dialog then offers to open the Alipay download page in a browser
                        // instead.
                        WalletDialogUtil.showWalletDialog(getParentActivity(),
                                LocaleController.getString(R.string.NotInstallAliPayAppTips),
                                LocaleController.getString(R.string.InstallImmediate), false, null, view -> {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://d.alipay.com"));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        ApplicationLoader.applicationContext.startActivity(intent);
                                    } catch (Exception installError) {
                                        FileLog.e(installError);
                                    }
                                }, null);
                    }
                    // Returns true even when the launch failed, so the WebView itself does not
                    // load the scheme URL.
                    return true;
                }
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Resource loads are checked too, so a scheme URL is handed off even when it does
                // not pass through shouldOverrideUrlLoading.
                if (isInternalUrl(url)) {
                    return;
                }
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Ordinary URLs are loaded into this same WebView explicitly.
                if (!isInternalUrl(url)) {
                    webView.loadUrl(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressItem != null) {
                    // The 150 ms fade runs only while the item is VISIBLE. Once it ends the item
                    // becomes INVISIBLE, so later page loads skip the animation.
                    if (progressItem.getVisibility() == View.VISIBLE) {
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(progressView, "scaleX", 1.0f, 0.1f),
                                ObjectAnimator.ofFloat(progressView, "scaleY", 1.0f, 0.1f),
                                ObjectAnimator.ofFloat(progressView, "alpha", 1.0f, 0.0f)
                        );
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                progressItem.setVisibility(View.INVISIBLE);
                            }
                        });
                        animatorSet.setDuration(150);
                        animatorSet.start();
                    }
                }
                // Polling begins after a page load completes; startTimer ignores this call while a
                // timer is already running.
                startTimer();

            }
        });

        layout.addView(webView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        return fragmentView;
    }

    /**
     * Sends one order query unless one is already in flight. Both this method and the callback
     * lock the activity. A callback on another thread therefore waits until the token returned by
     * sendRequest is stored, and only then resets it.
     */
    private synchronized void checkRechargeOrderResult() {
        if (!(mRequestToken == 0)) {
            return;
        }
        TLRPCWallet.TL_paymentTrans trans = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("query_pay_order")
                .addParam("orderId", mOrderId)
                .build();
        mRequestToken = getConnectionsManager().sendRequest(trans, (response, error) -> {
            synchronized (RechargeH5Activity.this) {
                if (error == null && response != null) {
                    // The response body is parsed into a RechargeWithdrawalOrderBean. Only
                    // responses the model reports as successful are counted or examined.
                    TLApiModel tlApiModel = TLJsonResolve.parse(response, RechargeWithdrawalOrderBean.class);
                    if (tlApiModel.isSuccess()) {
                        mCount++;
                        // Status "0" leaves polling running, and any other status is final. For
                        // example, statuses "0", "0", "1" make the third response stop the timer
                        // and open the success screen.
                        if (!mResultShown && !"0".equals(((RechargeWithdrawalOrderBean) tlApiModel.model).getStatus())) {
                            mResultShown = true;
                            stopTimer();
                            // The notification and the screen change are posted to the UI thread.
                            // Status "1" leads to the success screen with the amount; any other
                            // final status leads to the failure screen with the order's remark.
                            AndroidUtilities.runOnUIThread(() -> {
                                if ("1".equals(((RechargeWithdrawalOrderBean) tlApiModel.model).getStatus())) {
                                    getNotificationCenter().postNotificationName(NotificationCenter.rechargeSuccess);
                                    presentFragment(new WalletResultStatusActivity(10, mMoney, mPayWay), true);
                                } else {
                                    presentFragment(new WalletResultStatusActivity(10, false, ((RechargeWithdrawalOrderBean) tlApiModel.model).getRemark(), mPayWay), true);
                                }
                            });

                        }
                    }
                }
                // Cleared after every response, including errors, so the next tick can query
                // again.
                mRequestToken = 0;
            }
        });
        getConnectionsManager().bindRequestToGuid(mRequestToken, classGuid);
    }


    /**
     * The first run comes 7000 ms after scheduling and then every 7000 ms on the Timer's own
     * thread. Each run takes the activity lock before touching shared state.
     */
    private synchronized void startTimer() {
        if (mTimerIsRunning) {
            return;
        }
        mTimerIsRunning = true;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (RechargeH5Activity.this) {
                    if (mIsDestroy) {
                        stopTimer();
                        return;
                    }
                    // After 100 counted responses, polling ends without opening any result screen,
                    // and the counter is reset.
                    if (mCount == 100) {
                        stopTimer();
                        mCount = 0;
                        return;
                    }
                    checkRechargeOrderResult();
                }
            }
        }, 7000, 7000);
    }


    /**
     * cancel followed by purge drops any pending runs. Resetting the flag and counter lets a later
     * startTimer begin fresh. Timer.cancel may also be called from inside a running task, as the
     * tick above does.
     */
    private synchronized void stopTimer() {
        if (mTimer != null) {
            try {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
                mTimerIsRunning = false;
                mCount = 0;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Steps back through the WebView history first. It returns false after going back instead
        // of deferring to the base class.
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // Queries at once on resume, for example after returning from the Alipay app, instead of
        // waiting for the next tick. It is skipped if a query is still in flight.
        checkRechargeOrderResult();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onFragmentDestroy() {
        // The flag is set before stopTimer, so a tick already waiting for the lock sees it and
        // stops rather than querying.
        mIsDestroy = true;
        stopTimer();

        super.onFragmentDestroy();

        // Tear-down order: detach the WebView from its parent, stop loading, load a blank page,
        // then destroy it. Any exception is logged rather than thrown.
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        try {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((FrameLayout) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    @Override
    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        // The URL is loaded only when a forward opening transition finishes, not when returning to
        // this screen from another one.
        if (isOpen && !backward) {
            if (webView != null) {
                webView.loadUrl(currentUrl);
            }
        }
    }

    @Override
    public ThemeDescription[] getThemeDescriptions() {
        // Maps the background, action bar, submenu and spinner colors to theme keys so they follow
        // theme changes.
        return new ThemeDescription[]{
                new ThemeDescription(fragmentView, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "windowBackgroundWhite"),

                new ThemeDescription(actionBar, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "player_actionBar"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_ITEMSCOLOR, null, null, null, null, "player_actionBarItems"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_TITLECOLOR, null, null, null, null, "player_actionBarTitle"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SUBTITLECOLOR, null, null, null, null, "player_actionBarTitle"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SELECTORCOLOR, null, null, null, null, "player_actionBarSelector"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SUBMENUBACKGROUND, null, null, null, null, "actionBarDefaultSubmenuBackground"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SUBMENUITEM, null, null, null, null, "actionBarDefaultSubmenuItem"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SUBMENUITEM | ThemeDescription.FLAG_IMAGECOLOR, null, null, null, null, "actionBarDefaultSubmenuItemIcon"),
                new ThemeDescription(progressView, 0, null, null, null, null, "contextProgressInner4"),
                new ThemeDescription(progressView, 0, null, null, null, null, "contextProgressOuter4"),


        };
    }

    @Override
    protected int getLayoutRes() {
        // Returns 0 here, and the next three overrides are null or empty, because the whole screen
        // is built in createView above.
        return 0;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
