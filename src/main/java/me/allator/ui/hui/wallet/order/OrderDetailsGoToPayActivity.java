/*
 * Shows the detail screen for a wallet order that is still open or has just changed state, and
 * lets the user pay, cancel or reach customer service. The base class loads the order into the
 * shared `data` field and calls `setViewData`, which switches buttons, status text and countdown
 * by order status. Pressing pay hands the selected payment-way bean to a payment screen.
 * Cancelling confirms in a dialog, then sends a `cancel_trans` request bound to `classGuid`. The
 * countdown helper is created once, paused in `onPause`, restarted in `onResume` and destroyed
 * with the fragment.
 */
package me.allator.ui.hui.wallet.order;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.ParamsUtil;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.fragments.MeFragment;
import me.allator.ui.hui.wallet.bean.OrderBean;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet.utils.WalletGuideUtil;
import me.allator.ui.hviews.MryAlphaImageView;
import me.allator.ui.utils.timer.OrderCountDownHelper;

public class OrderDetailsGoToPayActivity extends BaseOrderDetailActivity {
    /**
     * Exactly one of this and `orderPayWayInfoView` is visible after `setViewData`, chosen by
     * whether the order already has a pay style.
     */
    private OrderPayWaySelectView orderPayWaySelectView;
    private OrderPayWayInfoView orderPayWayInfoView;
    private MryAlphaImageView btnContactService;
    private View viewParentBottomButton, btnCancel, btnGoPay;
    private TextView btnAppear;
    /**
     * Stays null until `startCountDown` runs, which only happens for buy orders in status 5; the
     * lifecycle callbacks null-check it for that reason.
     */
    private OrderCountDownHelper mOrderCountDownHelper;
    /**
     * Has no effect on this screen; it is only forwarded to `PaymentDetailsActivity` when the user
     * goes to pay.
     */
    private String mFromWhere;

    public OrderDetailsGoToPayActivity(String orderId) {
        super(orderId);
    }

    public OrderDetailsGoToPayActivity(String orderId,String fromWhere) {
        super(orderId);
        this.mFromWhere=fromWhere;
    }

    /**
     * `obj` is passed to the base class untouched; `fromWhere` is kept the same way as in the
     * two-argument form.
     */
    public OrderDetailsGoToPayActivity(String orderId, Object obj,String fromWhere) {
        super(orderId, obj);
        this.mFromWhere=fromWhere;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_order_details_go_to_pay;
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString("OrderDetails", R.string.OrderDetails);
    }

    /**
     * Every bottom button sends its clicks to this fragment's `onClick`, which routes them by view
     * id. If there is no current theme, no button backgrounds are set and the layout defaults
     * stay.
     */
    @Override
    protected void initView() {
        super.initView();
        orderPayWaySelectView = fragmentView.findViewById(R.id.orderPayWaySelectView);
        orderPayWayInfoView = fragmentView.findViewById(R.id.orderPayWayInfoView);
        orderPayWayInfoView.setHost(this);
        viewParentBottomButton = fragmentView.findViewById(R.id.viewParentBottomButton);
        btnContactService = viewParentBottomButton.findViewById(R.id.btnContactService);
        btnCancel = viewParentBottomButton.findViewById(R.id.btnCancel);
        btnAppear = viewParentBottomButton.findViewById(R.id.btnAppear);
        btnGoPay = viewParentBottomButton.findViewById(R.id.btnGoPay);
        btnContactService.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnAppear.setOnClickListener(this);
        btnGoPay.setOnClickListener(this);

        btnContactService.setNightThemeColor(Theme.getColor("walletDefaultBackground"));

        // The dark branch uses theme keys so colors follow the active palette, while the light
        // branch mixes fixed colors with the wallet key.
        if (Theme.getCurrentTheme() != null) {
            if (Theme.getCurrentTheme().isDark()) {
                btnContactService.setBackgroundColor(
                        Theme.getColor(Theme.key_windowBackgroundWhite));
                btnCancel.setBackgroundColor(
                        Theme.getColor(Theme.key_windowBackgroundWhiteGrayText4));
                btnAppear.setBackgroundColor(
                        Theme.getColor(Theme.key_windowBackgroundWhiteBlueHeader));
                btnAppear.setTextColor(
                        Theme.getColor(Theme.key_windowBackgroundWhiteGrayText4));
                btnGoPay.setBackgroundColor(
                        Theme.getColor(Theme.key_windowBackgroundWhiteBlueHeader));
            } else {
                btnContactService.setBackgroundColor(Color.WHITE);
                btnCancel.setBackgroundColor(Color.parseColor("#FFF0F0F0"));
                btnAppear.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
                btnGoPay.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
            }
        }

        fragmentView.findViewById(R.id.topBackground).setBackgroundColor(Theme.getColor("walletDefaultBackground"));
    }

    @Override
    protected void initData() {
        super.initData();
    }


    /**
     * `restart` is used here rather than `start`, because `onPause` cancels the timer whenever the
     * screen leaves the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mOrderCountDownHelper != null) mOrderCountDownHelper.restart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOrderCountDownHelper != null) mOrderCountDownHelper.cancel();
    }

    /**
     * The contact button and the appeal button do the same thing and both open customer service.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnContactService:
                MeFragment.performService(this);
                break;
            case R.id.btnCancel:
                cancelDealBefore();
                break;
            case R.id.btnAppear:
                MeFragment.performService(this);
                break;
            case R.id.btnGoPay:
                // This overwrites the shared order field with the chosen payment-way bean, so
                // later reads of `data` on this screen see that bean.
                data=orderPayWaySelectView.getSelectPayWayInfoBean();
                PaymentDetailsActivity mPaymentDetailsActivity = new PaymentDetailsActivity(data,mFromWhere);
                presentFragment(mPaymentDetailsActivity);
                break;
        }

    }

    /**
     * Cancel is hidden first and shown again only for status 5, so any other status leaves it
     * hidden. The switch only handles statuses 2, 3, 4, 5 and 9. Any other status keeps the
     * previous visibility of the other buttons and the countdown. `emptyView.showContent` runs
     * even when `data` is null, so the loading state always ends.
     */
    @Override
    @SuppressLint("SetTextI18n")
    protected void setViewData() {
        super.setViewData();
        if (data != null) {
            data.getTransType();
            int status = data.getStatus();
            btnCancel.setVisibility(View.GONE);
            switch (status) {
                case 3:
                    tvStatus.setText(LocaleController.getString("HadCancel", R.string.HadCancel));
                    viewParentCountDownTime.setVisibility(View.GONE);
                    btnAppear.setVisibility(View.VISIBLE);
                    btnGoPay.setVisibility(View.GONE);
                    break;
                case 2:
                    tvStatus.setText(LocaleController.getString("TransactionCompleted", R.string.TransactionCompleted));
                    viewParentCountDownTime.setVisibility(View.GONE);
                    btnAppear.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    tvStatus.setText(LocaleController.getString("InComplaint", R.string.InComplaint));
                    btnAppear.setVisibility(View.GONE);
                    btnGoPay.setVisibility(View.GONE);
                    viewParentCountDownTime.setVisibility(View.GONE);
                    break;
                // Status 4 (labelled Paid) keeps the countdown area visible but hides the timer
                // text, so the label asking to wait for the seller stands alone.
                case 4:
                    tvStatus.setText(LocaleController.getString("Paid", R.string.Paid));
                    viewParentCountDownTime.setVisibility(View.VISIBLE);
                    tvCountDownTimeDes.setText(LocaleController.getString("WaitSellerToReleaseCOINS", R.string.WaitSellerToReleaseCOINS));
                    tvCountDownTime.setVisibility(View.GONE);
                    btnGoPay.setVisibility(View.GONE);
                    if (data.isBuyAction()) {
                        btnAppear.setVisibility(View.VISIBLE);
                    }
                    break;
                // Only buy orders in status 5 start the timer. A sell order in this status shows
                // the countdown area and its timer text, but nothing updates the text.
                case 5:
                    tvStatus.setText(LocaleController.getString("ToBePaid", R.string.ToBePaid));
                    viewParentCountDownTime.setVisibility(View.VISIBLE);
                    tvCountDownTimeDes.setText(LocaleController.getString("RemainingTime", R.string.RemainingTime));
                    tvCountDownTime.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.VISIBLE);
                    btnGoPay.setVisibility(View.VISIBLE);
                    btnAppear.setVisibility(View.GONE);
                    if (data.isBuyAction()) {
                        startCountDown();
                    }
                    break;
            }
            viewParentBottomButton.setVisibility(View.VISIBLE);
            // Example: an order whose pay style is already set shows the read-only pay-way info
            // and hides the selector. An order with no pay style shows the selector so the user
            // can pick one before paying.
            if (data.getPayStyle() !=null) {
                orderPayWayInfoView.resetData(data);
                orderPayWayInfoView.setVisibility(View.VISIBLE);
            } else {
                orderPayWayInfoView.setVisibility(View.GONE);
            }
            if (data.getPayStyle() !=null) {
                orderPayWaySelectView.setVisibility(View.GONE);
            } else {
                orderPayWaySelectView.resetData(data);
                orderPayWaySelectView.setVisibility(View.VISIBLE);
            }
        }
        emptyView.showContent();
    }

    /**
     * The deadline is the configured buy payment term in minutes, counted from the order's
     * creation time. A second call reuses the existing helper and only starts it again, so the
     * callback is wired once.
     */
    private void startCountDown() {
        if (mOrderCountDownHelper == null) {
            mOrderCountDownHelper = new OrderCountDownHelper();
            mOrderCountDownHelper.setTermsMin(WalletConfigBean.getInstance().getBuyPayTermTime())
                    .setOrderCreateTimeStr(data.getCreated())
                    .setCallBack((isFinish, timeStr) -> {
                        tvCountDownTime.setText(timeStr);
                        // When time runs out while another fragment is on top, this screen closes
                        // itself silently. If it is the visible fragment, a dialog is shown
                        // instead.
                        if (isFinish) {
                            if (getParentLayout().getLastFragment() != this) {
                                finishFragment(false);
                            } else {
                                WalletGuideUtil.showPaidAfterCountDownTimerIsOutDialog(this);
                            }
                        }
                    });
        }
        mOrderCountDownHelper.start();
    }

    /**
     * A confirmation step comes before the request. The negative button has no listener, so it
     * only closes the dialog.
     */
    private void cancelDealBefore() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setTitle(LocaleController.formatString("CancelDeal", R.string.CancelDeal));
        builder.setMessage(LocaleController.formatString("TipsOfCancelDeal", R.string.TipsOfCancelDeal));
        builder.setNegativeButton(LocaleController.getString("Reconsider", R.string.Reconsider), null);
        builder.setPositiveButton(LocaleController.getString("ConfirmCancel", R.string.ConfirmCancel), (dialog, which) -> cancelDeal());
        showDialog(builder.create());
    }

    /**
     * 取消交易
     */
    private void cancelDeal() {
        TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.TL_paymentTrans();
        String json = ParamsUtil.toUserIdJson("cancel_trans", new String[]{"orderId"}, data.getOrderId());
        req.data.data = json;
        AlertDialog progressDialog = new AlertDialog(getParentActivity(), 3);
        // Cancelling the progress dialog drops every request bound to this fragment's `classGuid`,
        // and that includes this one through `bindRequestToGuid`.
        progressDialog.setOnCancelListener(dialog -> {
            getConnectionsManager().cancelRequestsForGuid(classGuid);
        });
        showDialog(progressDialog);
        int requestId = getConnectionsManager().sendRequest(req, (response, error) -> {
            // The callback arrives off the UI thread, so dialog, toast and fragment work are
            // posted to it.
            AndroidUtilities.runOnUIThread(() -> {
                progressDialog.dismiss();
                //取消成功与否
                String errorMsg=null;
                if (response != null) {
                    TLApiModel model = TLJsonResolve.parse(response, OrderBean.class);
                    if (model.isSuccess()) {
                        ToastUtils.show(R.string.CancelSuccessful);
                        getNotificationCenter().postNotificationName(NotificationCenter.orderCancelSuccessful);
                        OrderDetailsActivity mOrderDetailsActivity = new OrderDetailsActivity(mOrderId);
                        presentFragment(mOrderDetailsActivity, true, true);
                    } else {
                        errorMsg=model.message;
                    }
                } else if (error != null) {
                    errorMsg=error.text;
                }
                // If the response and the error are both null, `errorMsg` stays null and no
                // message is shown.
                if(errorMsg!=null){
                    WalletErrorUtil.parseErrorToast(errorMsg);
                }
            });
        });
        getConnectionsManager().bindRequestToGuid(requestId, classGuid);
    }

    /**
     * The child views are released before `super.onFragmentDestroy()`, and the countdown helper
     * after it. Its callback touches views and fragment state, so nulling `data` and the helper
     * stops later ticks from reaching this fragment.
     */
    @Override
    public void onFragmentDestroy() {
        if (orderPayWaySelectView != null) {
            orderPayWaySelectView.onDestroy();
            orderPayWaySelectView = null;
        }
        if (orderPayWayInfoView != null) {
            orderPayWayInfoView.onDestroy();
            orderPayWayInfoView = null;
        }
        super.onFragmentDestroy();
        if (mOrderCountDownHelper != null) {
            mOrderCountDownHelper.destroy();
            mOrderCountDownHelper = null;
        }
        data = null;
        mUser = null;
    }
}
