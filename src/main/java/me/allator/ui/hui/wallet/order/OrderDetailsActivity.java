/*
 * Concrete order detail screen that adds one action button and a status display on top of the base
 * fetch-and-render cycle. After the base fills the common fields, setViewData sets the status
 * text, the tilted status icon and the countdown row from the order status. It also picks the
 * button's tag: appeal by default, pay for an unpaid buy, release coins for a paid sell, and
 * hidden during a complaint. onClick dispatches on that tag to open the payment screen, open the
 * service page, or show a confirmation that sends the complete_trans request and then refreshes
 * the order. The screen closes itself when an orderCancelSuccessful notification arrives.
 */
package me.allator.ui.hui.wallet.order;

import android.annotation.SuppressLint;
import android.view.View;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.tgnet.ConnectionsManager;
import me.allator.tgnet.ParamsUtil;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.fragments.MeFragment;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hviews.MryRoundButton;

public class OrderDetailsActivity extends BaseOrderDetailActivity implements View.OnClickListener {
    /**
     * Single action button; the tag string set in setViewData decides what onClick does.
     */
    private MryRoundButton btn;

    public OrderDetailsActivity(String orderId) {
        super(orderId);
    }

    public OrderDetailsActivity(String orderId, Object transUserId) {
        super(orderId, transUserId);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString("OrderDetails", R.string.OrderDetails);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void initView() {
        super.initView();
        btn = fragmentView.findViewById(R.id.btn);
        btn.setOnClickListener(this);
        btn.setPrimaryRadiusAdjustBoundsFillStyle();
        if (Theme.getCurrentTheme() != null) {
            if (Theme.getCurrentTheme().isDark()) {
                btn.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueHeader));
            } else {
                btn.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
            }
        }

        initUserSupportPayWay();
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    public boolean onFragmentCreate() {
        // Together with the base's payment observer, this lets a cancellation elsewhere close the
        // screen. onFragmentDestroy removes it.
        getNotificationCenter().addObserver(this, NotificationCenter.orderCancelSuccessful);
        return super.onFragmentCreate();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn:
                // Clicks with no tag, or with a tag that is not one of the three constants, do
                // nothing.
                if (v.getTag() != null) {
                    switch ("" + v.getTag()) {
                        case BTN_TAG_COINS:
                            putCoinsBefore();
                            break;
                        case BTN_TAG_PAY:
                            // Opens the payment screen for the same order id.
                            presentFragment(new OrderDetailsGoToPayActivity(mOrderId));
                            break;
                        case BTN_TAG_APPEAL:
                            MeFragment.performService(this);
                            break;
                    }
                }
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setViewData() {
        super.setViewData();
        if (this.data != null) {
            int transType = this.data.getTransType();
            int status = this.data.getStatus();
            // These defaults apply before the switch: a visible button tagged for appeal. A status
            // not listed below keeps them and leaves the status text and icon as they were.
            btn.setVisibility(View.VISIBLE);
            btn.setTag(BTN_TAG_APPEAL);
            btn.setText(LocaleController.getString("Appeal", R.string.Appeal));
            switch (status) {
                case 3:
                    // 已取消
                    tvStatus.setText(LocaleController.getString("HadCancel", R.string.HadCancel));
                    ivStatus.setImageResource(R.mipmap.ic_cancelled_tilt);
                    ivStatus.setVisibility(View.VISIBLE);
                    viewParentCountDownTime.setVisibility(View.GONE);
                    break;
                case 2:
                    // 交易完成
                    tvStatus.setText(LocaleController.getString("TransactionCompleted", R.string.TransactionCompleted));
                    ivStatus.setImageResource(R.mipmap.ic_buy_tag_done_tilt);
                    ivStatus.setVisibility(View.VISIBLE);
                    viewParentCountDownTime.setVisibility(View.GONE);
                    break;
                case 5:
                    // 待支付
                    tvStatus.setText(LocaleController.getString("ToBePaid", R.string.ToBePaid));
                    ivStatus.setImageResource(R.mipmap.ic_buy_tag_unpaid_tilt);
                    ivStatus.setVisibility(View.VISIBLE);
                    viewParentCountDownTime.setVisibility(View.VISIBLE);
                    tvCountDownTimeDes.setText(LocaleController.getString("WaitingBuyerPayment", R.string.WaitingBuyerPayment));

                    // For status 5, a buy order gets the pay button, while a sell order keeps the
                    // appeal button.
                    if (this.data.isBuyAction()) {
                        btn.setVisibility(View.VISIBLE);
                        btn.setTag(BTN_TAG_PAY);
                        btn.setText(LocaleController.getString("ToPay", R.string.ToPay));
                    }

                    break;
                case 4:
                    // 等待放币
                    tvStatus.setText(LocaleController.getString("Paid", R.string.Paid));
                    ivStatus.setImageResource(R.mipmap.ic_buy_tag_paid_tilt);
                    ivStatus.setVisibility(View.VISIBLE);
                    viewParentCountDownTime.setVisibility(View.VISIBLE);
                    tvCountDownTimeDes.setText(LocaleController.getString("WaitSellerToReleaseCOINS", R.string.WaitSellerToReleaseCOINS));

                    // For status 4, only the selling side gets the release-coins button; the
                    // buying side keeps appeal.
                    if (!this.data.isBuyAction()) {
                        btn.setVisibility(View.VISIBLE);
                        btn.setTag(BTN_TAG_COINS);
                        btn.setText(LocaleController.getString("ToPutCoins", R.string.ToPutCoins));
                    }

                    break;
                case 9:
                    // 申诉中
                    tvStatus.setText(LocaleController.getString("InComplaint", R.string.InComplaint));
                    // The count-down row is hidden while the order is under appeal.
                    viewParentCountDownTime.setVisibility(View.GONE);
                    // Unlike the other statuses, both the status icon and the action button are
                    // hidden, so the screen offers no action.
                    ivStatus.setVisibility(View.GONE);
                    btn.setVisibility(View.GONE);
                    break;
            }
        }
        // Switches the empty view from loading to content. This runs even when data is null, and
        // it is the only place in this flow that does so.
        emptyView.showContent();
    }

    /**
     * Asks for confirmation first. Only OK proceeds to putCoins; Cancel just closes the dialog.
     */
    private void putCoinsBefore() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setTitle(LocaleController.formatString("PutCoinsConfirm", R.string.PutCoinsConfirm));
        builder.setMessage(LocaleController.formatString("PutCoinsConfirmDialogMessageContent", R.string.PutCoinsConfirmDialogMessageContent));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialog, i) -> putCoins());
        showDialog(builder.create());
    }

    private void putCoins() {
        // Returns without sending anything when no order has been loaded yet.
        if (data == null) {
            return;
        }
        TLRPCWallet.TL_paymentTrans<TLApiModel> request = new TLRPCWallet.TL_paymentTrans<>();
        // Sends the complete_trans action using the loaded order's own id rather than mOrderId.
        request.data.data = ParamsUtil.toUserIdJson(
                "complete_trans",
                new String[]{"orderId"},
                data.getOrderId());

        AlertDialog progressDialog = new AlertDialog(getParentActivity(), 3);
        // Cancelling the dialog cancels every request registered under classGuid, including a
        // detail refresh still in flight.
        progressDialog.setOnCancelListener(dialog -> ConnectionsManager.getInstance(UserConfig.selectedAccount).cancelRequestsForGuid(classGuid));
        progressDialog.show();
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(request, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            progressDialog.dismiss();
            String errorMessage = null;
            if (response != null) {
                // The raw response is parsed straight into TLApiModel. The base fetch, by
                // contrast, parses the data field of a typed result.
                TLApiModel tlApiModel = TLJsonResolve.parse(response, TLApiModel.class);
                if (tlApiModel.isSuccess()) {
                    // Other screens are notified before the refresh. Failures are shown as a toast
                    // rather than in the empty view, so the current details stay visible.
                    getNotificationCenter().postNotificationName(NotificationCenter.orderPutCoinsSuccessful);
                    // 刷新订单详情
                    getOrderDetail(true);
                } else {
                    errorMessage = tlApiModel.message;
                }
            } else if (error != null) {
                errorMessage = error.text;
            }
            if (errorMessage != null) {
                ToastUtils.show(WalletErrorUtil.getErrorDescription(errorMessage));
            }
        })), classGuid);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // The superclass handles the payment-confirmed refresh; a cancellation closes this screen
        // instead.
        super.didReceivedNotification(id, account, args);
        if (id == NotificationCenter.orderCancelSuccessful) {
            finishFragment();
        }
    }

    @Override
    public void onFragmentDestroy() {
        // Removes only this class's observer; the superclass removes its own.
        getNotificationCenter().removeObserver(this, NotificationCenter.orderCancelSuccessful);
        super.onFragmentDestroy();
    }
}
