/*
 * Shows an order's amount and its payment details, then lets the user confirm that they have paid.
 * The constructor packs the order and its origin into arguments, which onFragmentCreate unpacks.
 * initData hands the order to OrderPayWayInfoView along with a callback, and an empty view shows
 * loading until that callback reports. On success the content appears, a warning dialog opens
 * whose button unlocks after a three-second countdown, and the payment term countdown starts; on
 * failure the error message is shown. Once the checkbox is ticked, the bottom button opens a
 * confirmation dialog whose OK sends the completion request; a successful reply posts a
 * notification and closes the screen.
 */
package me.allator.ui.hui.wallet.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.google.android.exoplayer2.util.Log;

import java.util.Timer;
import java.util.TimerTask;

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
import me.allator.ui.hui.wallet.BaseWalletActivity;
import me.allator.ui.hui.wallet.bean.OrderBean;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet.utils.WalletGuideUtil;
import me.allator.ui.hviews.MryCheckBox;
import me.allator.ui.hviews.MryEmptyView;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.utils.number.NumberUtil;
import me.allator.ui.utils.timer.OrderCountDownHelper;

/**
 * 支付详情
 */
public class PaymentDetailsActivity extends BaseWalletActivity implements View.OnClickListener {

    /**
     * Order shown on this screen, read back from the arguments. It is null when there were no
     * arguments, and it is set to null again on destroy.
     */
    private OrderBean data;
    private String mFromWhere;

    private TextView tvCountDownTime;
    private TextView tvMoney;
    private MryCheckBox checkBox;
    private MryRoundButton btn;

    private OrderCountDownHelper mOrderCountDownHelper;

    private OrderPayWayInfoView orderPayWayInfoView;

    private MryEmptyView mEmptyView;
    /**
     * Timer that drives the warning dialog's three-second button countdown. It is cancelled when
     * the countdown ends or the fragment is destroyed.
     */
    private Timer mDialogCountDownTimer;

    /**
     * The order and origin go into the arguments bundle rather than into fields, and
     * onFragmentCreate reads them back.
     */
    public PaymentDetailsActivity(OrderBean data, String fromWhere) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        args.putString("fromWhere", fromWhere);
        this.arguments = args;
    }

    @Override
    public boolean onFragmentCreate() {
        if (getArguments() != null) {
            data = getArguments().getParcelable("data");
            mFromWhere = getArguments().getString("fromWhere");
        }
        return super.onFragmentCreate();
    }

    @Override
    protected String getTitle() {
        // A trans type of 0 gives the buy title and any other value gives the sell title. Without
        // an order the buy title is used.
        if (data != null) {
            if (data.getTransType() == 0) {
                return LocaleController.getString("BuyCG", R.string.BuyCG);
            }
            return LocaleController.getString("SellCG", R.string.SellCG);
        }
        return LocaleController.getString("BuyCG", R.string.BuyCG);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
    }

    @Override
    protected void initView() {

        mEmptyView = new MryEmptyView(getParentActivity());
        mEmptyView.setErrorBtnText(LocaleController.getString("Reselection", R.string.Reselection));
        // From the empty view, a tap that is not on the error view closes the screen.
        mEmptyView.setOnEmptyClickListener(isErrorView -> {
            if (!isErrorView) {
                finishFragment();
            }
            return false;
        });
        mEmptyView.attach((ViewGroup) fragmentView);
        // Loading stays visible until the payment info callback in initData reports success or an
        // error.
        mEmptyView.showLoading();

        View contentViewRoot = fragmentView.findViewById(R.id.contentViewRoot);
        View viewCircleLeftFlag = fragmentView.findViewById(R.id.viewCircleLeftFlag);
        View viewCircleRightFlag = fragmentView.findViewById(R.id.viewCircleRightlag);
        contentViewRoot.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(8), Theme.getColor("windowBackgroundWhite")));
        tvMoney = fragmentView.findViewById(R.id.tvMoney);
        tvCountDownTime = fragmentView.findViewById(R.id.tvCountDownTime);
        TextView tvNotPaidFlag = fragmentView.findViewById(R.id.tvNotPaidFlag);
        checkBox = fragmentView.findViewById(R.id.cb);
        btn = fragmentView.findViewById(R.id.btn);
        orderPayWayInfoView = fragmentView.findViewById(R.id.orderPayWayInfoView);
        orderPayWayInfoView.setHost(this);

        btn.setPrimaryRadiusAdjustBoundsFillStyle();
        // When no current theme is available, all colour and tint setup is skipped. Otherwise the
        // card, both side circles, the unpaid flag, the button and the checkbox are tinted per
        // dark or light theme.
        if (Theme.getCurrentTheme() != null) {
            if (Theme.getCurrentTheme().isDark()) {
                btn.setBackgroundColor(Theme.getColor("windowBackgroundWhiteBlueHeader"));
                fragmentView.setBackgroundColor(Theme.getColor("actionBarDefault"));
                contentViewRoot.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
                contentViewRoot.setBackgroundTintList(ColorStateList.valueOf(Theme.getColor("windowBackgroundWhite")));
                viewCircleLeftFlag.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
                viewCircleLeftFlag.setBackgroundTintList(ColorStateList.valueOf(Theme.getColor("actionBarDefault")));
                viewCircleRightFlag.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
                viewCircleRightFlag.setBackgroundTintList(ColorStateList.valueOf(Theme.getColor("actionBarDefault")));
                tvNotPaidFlag.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
                tvNotPaidFlag.setBackgroundTintList(ColorStateList.valueOf(Theme.getColor("actionBarDefault")));

                checkBox.setCheckedColor("windowBackgroundWhiteBlueButton");
            } else {
                btn.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
                fragmentView.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
                checkBox.setCheckedColor("walletDefaultBackground");
                viewCircleLeftFlag.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
                viewCircleLeftFlag.setBackgroundTintList(ColorStateList.valueOf(Theme.getColor("walletDefaultBackground")));
                viewCircleRightFlag.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
                viewCircleRightFlag.setBackgroundTintList(ColorStateList.valueOf(Theme.getColor("walletDefaultBackground")));
                tvNotPaidFlag.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
                tvNotPaidFlag.setBackgroundTintList(ColorStateList.valueOf(Theme.getColor("walletDefaultBackground")));
            }
        }

        btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // With no order, no callback is set and no load starts, so the loading view stays on
        // screen.
        if (data == null) {
            return;
        }
        tvMoney.setText(data.getTransMoneyFormat());

        // The callback is registered before resetData so that the result of loading reaches it. It
        // is the only path that starts the warning dialog and the countdown.
        orderPayWayInfoView.setCallBack((success, message) -> {
            if (success) {
                if (mEmptyView != null) {
                    mEmptyView.showContent();
                }
                showPayWarningDialog();//显示支付警告弹窗，并开始倒计时
                startCountDown();
            } else {
                //显示错误信息
                if (mEmptyView != null) {
                    mEmptyView.showError(message);
                }
            }
        });

        orderPayWayInfoView.resetData(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The helper exists only after the first successful load, so resuming before that starts
        // nothing. Afterwards it resumes the countdown that onPause cancelled.
        if (mOrderCountDownHelper != null) {
            mOrderCountDownHelper.restart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOrderCountDownHelper != null) {
            mOrderCountDownHelper.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {//已付款
            // Payment can only be confirmed once the checkbox is ticked; otherwise a toast is
            // shown and nothing is sent.
            if (!checkBox.isChecked()) {
                ToastUtils.show(R.string.Cancel);
                return;
            }
            showTransformConfirmDialog();
        }
    }

    private void startCountDown() {
        // The helper is created and configured once and then reused; later calls only start it
        // again.
        if (mOrderCountDownHelper == null) {
            mOrderCountDownHelper = new OrderCountDownHelper();
            // The term length in minutes comes from the wallet config, and the start point is the
            // order's creation time. Each tick writes the formatted remaining time, and the
            // time-out tick also opens the paid-after-timeout dialog.
            mOrderCountDownHelper.setTermsMin(WalletConfigBean.getInstance().getBuyPayTermTime())
                    .setOrderCreateTimeStr(data.getCreated())
                    .setCallBack((isTimeOut, formatTimeStr) -> {
                        tvCountDownTime.setText(formatTimeStr);
                        if (isTimeOut) {//倒计时时间到
                            //显示对话框
                            WalletGuideUtil.showPaidAfterCountDownTimerIsOutDialog(this);
                        }
                    });
        }
        mOrderCountDownHelper.start();
    }

    //显示支付警告弹窗
    private void showPayWarningDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setTitle(LocaleController.getString("WarmTips", R.string.WarmTips));

        // In SpanUtils, each styling call applies to the segment appended just before it. So the
        // amount is large and coloured, and the spaced Copy label carries its own background,
        // colour and click action.
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(LocaleController.getString("PayMoneyActual", R.string.PayMoneyActual));
        spanUtils.setFontSize(14, true);
        spanUtils.append(" ");
        spanUtils.append(data.getTransMoneyFormat());
        spanUtils.setForegroundColor(Color.parseColor("#F85654"));
        spanUtils.setFontSize(20, true);
        spanUtils.append(" ");
        spanUtils.append(" ");
        spanUtils.setBackgroundColor(Theme.getCurrentTheme().isDark() ? Theme.getColor("chat_attachUnactiveTab") : Color.parseColor("#fff0faff"));
        spanUtils.append(LocaleController.getString("Copy", R.string.Copy));
        spanUtils.setBackgroundColor(Theme.getCurrentTheme().isDark() ? Theme.getColor("chat_attachUnactiveTab") : Color.parseColor("#fff0faff"));
        spanUtils.setForegroundColor(Theme.getCurrentTheme().isDark() ? Theme.getColor("windowBackgroundWhiteBlueText") : Theme.getColor("walletDefaultBackground"));
        spanUtils.setFontSize(13, true);
        spanUtils.setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (orderPayWayInfoView != null) {
                    // Copies the amount rounded half-up to two decimals. For example, 12.345
                    // becomes "12.35".
                    orderPayWayInfoView.copy("" + NumberUtil.roundHalfUp(data.getTransMoney(), 2));
                }
            }
        });
        spanUtils.append(" ");
        spanUtils.setBackgroundColor(Theme.getCurrentTheme().isDark() ? Theme.getColor("chat_attachUnactiveTab") : Color.parseColor("#fff0faff"));
        spanUtils.append("\n");
        spanUtils.append(LocaleController.getString("PayBeforeWarningDialogMessageContent2", R.string.PayBeforeWarningDialogMessageContent2));
        spanUtils.setForegroundColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        spanUtils.setFontSize(16, true);
        spanUtils.setBold();
        spanUtils.append(LocaleController.getString("PaymentNoteCode", R.string.PaymentNoteCode));
        spanUtils.setForegroundColor(Color.parseColor("#F85654"));
        spanUtils.setFontSize(16, true);
        spanUtils.append("!");
        spanUtils.setForegroundColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        spanUtils.setFontSize(16, true);
        builder.setMessage(spanUtils.create());
        // The button starts with the label "3s" and a null listener, so once enabled it only
        // dismisses the dialog.
        builder.setPositiveButton("3s", null);
        final AlertDialog dialog = builder.create();
        // Back presses and outside touches cannot close the dialog, so it can only be closed
        // through the button after the countdown.
        dialog.setCanCancel(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is stored in the base fragment's visibleDialog field.
        visibleDialog = dialog;
        dialog.show();
        View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button instanceof TextView) {
            TextView btn = (TextView) button;
            btn.setEnabled(false);
            mDialogCountDownTimer = new Timer();
            // A one-element array lets the anonymous task change the counter. Its value falls 3,
            // 2, 1, 0, one step per second after a one-second delay.
            long[] i = {3};
            mDialogCountDownTimer.schedule(new TimerTask() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    // The counter is lowered on the timer thread only while the fragment is active
                    // and the dialog is still showing.
                    if (!isFinishing()) {
                        if (dialog != null && dialog.isShowing()) {
                            if (btn != null) {
                                i[0] -= 1;
                                Log.i("mmm", i[0] + "");
                                // View changes are posted to the UI thread because TimerTask runs
                                // on the timer's own thread.
                                AndroidUtilities.runOnUIThread(() -> {
                                    // The label reads "2s", then "1s"; on reaching 0 it switches
                                    // to the known label, enables the button and cancels the timer
                                    // so no further ticks run.
                                    if (i[0] <= 0) {
                                        btn.setText(LocaleController.getString("IKnown", R.string.IKnown));
                                        btn.setEnabled(true);
                                        if (mDialogCountDownTimer != null) {
                                            mDialogCountDownTimer.cancel();
                                        }
                                    } else {
                                        btn.setText(i[0] + "s");
                                        btn.setEnabled(false);
                                    }
                                });
                            }
                        }
                    }
                }
            }, 1000, 1000);
        }
    }


    //显示提交交易确认弹窗
    private void showTransformConfirmDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParentActivity());
        alertDialog.setTitle(LocaleController.getString("TransferConfirmation", R.string.TransferConfirmation));//转账确认
        alertDialog.setMessage(LocaleController.getString("TransferConfirmationDialogMessageContent", R.string.TransferConfirmationDialogMessageContent));
        alertDialog.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        alertDialog.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialog, which) -> confirmPaid());
        showDialog(alertDialog.create());
    }

    //发送已付款标示
    private void confirmPaid() {
        final TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.TL_paymentTrans<>();
        // The request body holds the order id, counterparty, trans type and pay style under the
        // listed keys, in that order.
        req.data.data = ParamsUtil.toUserIdJson("complete_payment", new String[]{"orderId", "counterParty", "transType", "payStyle"}, data.getOrderId(), data.getCounterParty(), data.getTransType(), data.getPayStyle());

        final AlertDialog dialog = new AlertDialog(getParentActivity(), 3);
        // Cancelling the progress dialog cancels every request bound to this fragment's guid,
        // which includes this one through the binding below.
        dialog.setOnCancelListener(dialog1 -> getConnectionsManager().cancelRequestsForGuid(classGuid));

        dialog.show();
        // The reply callback posts its work to the UI thread, where it first dismisses the
        // progress dialog.
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> {
            //运行在ui线程
            AndroidUtilities.runOnUIThread(() -> {
                //响应回来再隐藏dialog
                dialog.dismiss();
                String message = null;
                if (response != null) {
                    TLApiModel restResponse = TLJsonResolve.parse(response, TLApiModel.class);
                    // On success, the stored merchant payment info is cleared, listeners are
                    // notified that payment was confirmed, and the screen closes. On failure, the
                    // server message is kept for the toast.
                    if (restResponse.isSuccess()) {//成功
                        orderPayWayInfoView.clearMerchantPayWayInfo();
                        getNotificationCenter().postNotificationName(NotificationCenter.orderConfirmPaySuccessful);
                        finishFragment();
                    } else {//失败
                        message = restResponse.message;
                    }
                } else if (error != null) {
                    // Without a response, the transport error text is used instead. When there is
                    // neither a response nor an error, no toast is shown.
                    message = error.text;
                }
                if (message != null) {
                    WalletErrorUtil.parseErrorToast(message);
                }
            });
        });
        // Binds the request to the fragment's guid so the cancel above can reach it.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);

    }

    @Override
    public void onFragmentDestroy() {
        // Teardown releases the payment info view and empty view, runs the base destroy, then
        // stops the countdown helper and the dialog timer so no later tick touches released views.
        if (orderPayWayInfoView != null) {
            orderPayWayInfoView.onDestroy();
            orderPayWayInfoView = null;
        }
        mEmptyView = null;
        super.onFragmentDestroy();
        if (mOrderCountDownHelper != null) {
            mOrderCountDownHelper.destroy();
            mOrderCountDownHelper = null;
        }
        if (mDialogCountDownTimer != null) {
            mDialogCountDownTimer.cancel();
            mDialogCountDownTimer = null;
        }
        //data释放
        data = null;
    }

    private void checkCanConfirm() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_payment_details;
    }
}
