/*
 * Runs the wallet withdrawal screen: it loads the user's bound bank cards and then the withdrawal
 * fee rate, and replaces the loading view with the form only after both succeed. Each time the
 * yuan amount is edited, it is converted to cents and checked against a minimum and against
 * balance plus fee, which decides whether the button is enabled. Pressing the button asks for the
 * pay password and then sends a withdraw_order request with the selected card, the encrypted
 * password and a request id. The card list, the selected card and its index, and the rate are
 * shared by these steps, and two notifications reload the cards or close the screen.
 */
package me.allator.ui.hui.wallet_public.withdrawal;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SpanUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.FileLog;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.dialogs.PayPasswordWalletPublicDialog;
import me.allator.ui.dialogs.SelectBankCardDialog;
import me.allator.ui.hui.adapter.EditInputFilter;
import me.allator.ui.hui.wallet.bean.PayWayInfoBean;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.utils.WalletDialogUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hui.wallet_public.bankcard.AddBankCardStepOneEnterHoldUserNameActivity;
import me.allator.ui.hui.wallet_public.bankcard.BankCardActivity;
import me.allator.ui.hui.wallet_public.controller.WalletController;
import me.allator.ui.hui.wallet_public.recharge.RechargeWithdrawalOrderBean;
import me.allator.ui.hviews.MryEditText;
import me.allator.ui.hviews.MryEmptyView;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;
import me.allator.ui.utils.AesUtils;
import me.allator.ui.utils.number.MoneyUtil;
import me.allator.ui.utils.number.NumberUtil;

/**
 * Registers as a notification delegate so that a newly bound card triggers a reload and a
 * completed withdrawal closes this screen.
 */
public class WithdrawalActivity extends BaseWalletPublicActivity implements NotificationCenter.NotificationCenterDelegate {
    @BindView(R.id.ivBankIcon)
    ImageView ivBankIcon;
    @BindView(R.id.tvBankNameAndNumber)
    MryTextView tvBankNameAndNumber;
    @BindView(R.id.tvBankLimitMoney)
    MryTextView tvBankLimitMoney;
    @BindView(R.id.ivArrowRight)
    ImageView ivArrowRight;
    @BindView(R.id.tvWithdrawalToBankCard)
    MryTextView tvWithdrawalToBankCard;
    @BindView(R.id.containerSelectBankCard)
    View containerSelectBankCard;
    @BindView(R.id.tvWithdrawalMoneyAmount)
    MryTextView tvWithdrawalMoneyAmount;
    @BindView(R.id.etMoney)
    MryEditText etMoney;
    @BindView(R.id.ivClear)
    ImageView ivClear;
    @BindView(R.id.containerEtRecharge)
    View containerEtRecharge;
    @BindView(R.id.tvReminderError)
    MryTextView tvReminderError;
    @BindView(R.id.btn)
    MryRoundButton btn;
    @BindView(R.id.tvBalance)
    MryTextView tvBalance;
    @BindView(R.id.containerBalance)
    View containerBalance;

    @BindView(R.id.tvMoneyUnit)
    MryTextView tvMoneyUnit;

    /**
     * Covers the form with loading and error states until the card list and rate have both loaded;
     * its retry click starts the load chain again.
     */
    private MryEmptyView mEmptyView;

    /**
     * Cards returned by get_user_bank_info, in server order; initData creates the list and each
     * successful reload clears and refills it.
     */
    private List<PayWayInfoBean> mPayTypeInfos;
    /**
     * Position of the selected card in mPayTypeInfos. It stays in step with mSelectBankInfo, and
     * the card dialog receives it when opened.
     */
    private int mSelectBankIndex;
    /**
     * The card used for display and for the order parameters; it stays null while the list is
     * empty.
     */
    private PayWayInfoBean mSelectBankInfo;
    /**
     * Fee rate from get_withdraw_rate. getServiceCharge and getCanAllWithdrawalAmount read it
     * directly, so both need it loaded first.
     */
    private Rate mRate;

    /**
     * Minimum withdrawal in cents, compared with the entered amount after it is multiplied by 100;
     * 1500 is shown to the user as 15.00 yuan.
     */
    private double mMin = 1500;

    /**
     * Value sent as requestId with each order. It is created when the view is built and replaced
     * after every failed order, so each later attempt sends a new value.
     */
    private String mRequestId;

    @Override
    public boolean onFragmentCreate() {
        // Observers added here must be removed in onFragmentDestroy, which removes the same two
        // ids.
        NotificationCenter.getInstance(currentAccount)
                .addObserver(this, NotificationCenter.bindBankCardSuccess);

        NotificationCenter.getInstance(currentAccount)
                .addObserver(this, NotificationCenter.withdrawalSuccess);
        return super.onFragmentCreate();
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString(R.string.Withdrawal);
    }

    @Override
    protected void initView() {
        mEmptyView = new MryEmptyView(getParentActivity());
        // Retry reloads with isSelectFirst false, so a previously chosen index is kept when it is
        // still in range.
        mEmptyView.setOnEmptyClickListener(view -> {
            mEmptyView.showLoading();
            getUserBindBankCardData(false);
            return false;
        });
        mEmptyView.attach((ViewGroup) fragmentView);
        mEmptyView.showLoading();

        // Lets the layout resize for the soft keyboard so the amount field and button stay
        // reachable.
        AndroidUtilities.requestAdjustResize(getParentActivity(), classGuid);

        tvWithdrawalToBankCard.setMryText(R.string.WithdrawalToBankCard);
        tvWithdrawalToBankCard.setTextColor("windowBackgroundWhiteGrayText5");
        tvWithdrawalToBankCard.setBackground(Theme.getThemedDrawable(getParentActivity(), R.drawable.greydivider_top, Theme.getColor("windowBackgroundGrayShadow")));

        fragmentView.findViewById(R.id.divider).setBackground(Theme.getThemedDrawable(getParentActivity(), R.drawable.greydivider, Theme.getColor("windowBackgroundGrayShadow")));
        fragmentView.findViewById(R.id.dividerBottom).setBackground(Theme.getThemedDrawable(getParentActivity(), R.drawable.greydivider_bottom, Theme.getColor("windowBackgroundGrayShadow")));

        containerSelectBankCard.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        containerEtRecharge.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        containerBalance.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));

        tvBankLimitMoney.setTextColor("windowBackgroundWhiteGrayText3");
        tvBankLimitMoney.setVisibility(View.GONE);

        tvMoneyUnit.setBold();

        btn.setPrimaryRadiusAdjustBoundsFillStyle();
        btn.setMryText(R.string.Withdrawal);

        // Builds one label from two spans: the amount title in the main text color, followed by
        // the bracketed fee note in gray.
        SpanUtils withdrawalMoneyAmount = SpanUtils.with(tvWithdrawalMoneyAmount);
        withdrawalMoneyAmount.append(LocaleController.getString(R.string.WithdrawalMoneyAmount));
        withdrawalMoneyAmount.setForegroundColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        withdrawalMoneyAmount.append(LocaleController.getString(R.string.ExcludingServiceChargeWithBrackets));
        withdrawalMoneyAmount.setForegroundColor(Theme.getColor("windowBackgroundWhiteGrayText3"));
        withdrawalMoneyAmount.create();

        etMoney.setTextColor("windowBackgroundWhiteBlackText");

        etMoney.setHintColor("windowBackgroundWhiteGrayText3");
        etMoney.setMryHint(R.string.PleaseInputWithdrawalMoneyAmount);
        // Wraps the filter in a fresh array, which replaces any filters already set on the field.
        etMoney.setFilters(new InputFilter[]{new EditInputFilter()});
        // The watcher validates every edit, including text set from code such as the clear button
        // and the "withdraw all" link.
        etMoney.addTextChangedListener(watcher);

        // The balance label offers "withdraw all" only when the cash amount is positive; otherwise
        // it shows a red "balance not enough" note. The label is built once here and is not
        // refreshed later on this screen.
        if (WalletConfigBean.getInstance().getCashAmount() > 0) {
            SpanUtils balance = SpanUtils.with(tvBalance);
            balance.append(LocaleController.formatString("CurrentBalanceAndExtraAndYuan", R.string.CurrentBalanceAndExtraAndYuan, WalletConfigBean.getInstance().getCashAmountStandard()));
            balance.setForegroundColor(Theme.getColor("windowBackgroundWhiteGrayText3"));
            balance.append(" ");
            balance.append(LocaleController.getString(R.string.WithdrawalAll));
            balance.setClickSpan(new ClickableSpan() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View widget) {
                    // Fills the field with the largest yuan amount whose fee still fits the
                    // balance, cut to two decimals. For example, 10100 cents at rate 0.01 gives
                    // 10000 cents, and "100.00" is entered. Setting the text runs the watcher,
                    // which revalidates the amount.
                    etMoney.setText(getCanAllWithdrawalAmount().divide(new BigDecimal("100")).setScale(2, RoundingMode.DOWN).toString());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the link without an underline, in the theme blue, in place of the
                    // default link style.
                    ds.setUnderlineText(false);
                    ds.setColor(Theme.getColor("windowBackgroundWhiteBlueText"));
                }
            });
            balance.create();
        } else {
            SpanUtils balance = SpanUtils.with(tvBalance);
            balance.append(LocaleController.formatString("CurrentBalanceAndExtraAndYuan", R.string.CurrentBalanceAndExtraAndYuan, WalletConfigBean.getInstance().getCashAmountStandard()));
            balance.setForegroundColor(Theme.getColor("windowBackgroundWhiteGrayText3"));
            balance.append(" ");
            balance.append(LocaleController.getString(R.string.BalanceIsNotEnough));
            balance.setForegroundColor(Theme.getColor("windowBackgroundWhiteRedText"));
            balance.create();
        }


        tvReminderError.setTextColor("windowBackgroundWhiteRedText6");

        // Creates the first request id here so that an order can be sent without a prior failure.
        createRequestId();
    }

    @Override
    protected void initData() {
        // Creates the list before the first request, because the response handler and
        // updateViewData use it without a null check.
        mPayTypeInfos = new ArrayList<>();
        getUserBindBankCardData(false);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onResume() {
        super.onResume();
        // Locks the screen to portrait while it is visible; onFragmentDestroy restores
        // user-controlled orientation.
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the screen leaves the foreground so it does not stay open over
        // the next screen.
        KeyboardUtils.hideSoftInput(getParentActivity());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_wallet_withdrawal;
    }

    @OnClick({R.id.containerSelectBankCard, R.id.ivClear, R.id.btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClear:
                etMoney.setText("");
                break;
            case R.id.containerSelectBankCard:
                // Opens the card picker with the current index. Choosing an unavailable card
                // leaves the dialog open and shows its reason, while choosing the "bind card"
                // entry closes the dialog and starts the add-card flow.
                SelectBankCardDialog dialog = new SelectBankCardDialog(getParentActivity(), mSelectBankIndex);
                dialog.setData(mPayTypeInfos);
                dialog.setCallBack((dialog1, payWayInfoBean, index, isBindBankCard) -> {
                    if (isBindBankCard) {
                        // Closes the picker before the add-card screen opens. A successful binding
                        // later posts bindBankCardSuccess, which reloads the list.
                        dismissCurrentDialog();
                        presentFragment(new AddBankCardStepOneEnterHoldUserNameActivity(WithdrawalActivity.this));
                        return;
                    }

                    if (payWayInfoBean.isAvailable()) {
                        mSelectBankIndex = index;
                        mSelectBankInfo = payWayInfoBean;
                        updateViewData();
                        dialog.dismiss();
                    } else {
                        ToastUtils.show(payWayInfoBean.getUnavailableReason());
                    }
                });
                showDialog(dialog);
                break;
            case R.id.btn:
                // Validation and the password prompt happen in check; the order itself is only
                // sent from the password dialog's callback.
                check();
                break;
            default:
                break;
        }
    }

    /**
     * Loads bound cards on the UI thread and then starts the rate request, so content appears only
     * once both calls succeed. isSelectFirst is true after a card is bound, which forces index 0.
     */
    private void getUserBindBankCardData(boolean isSelectFirst) {
        TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder().setBusinessKeyAndId("get_user_bank_info").build();
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(req, (response, error) -> {
            AndroidUtilities.runOnUIThread(() -> {
                if (error != null) {
                    // A network error shows on the empty view, whose retry click calls this method
                    // again.
                    mEmptyView.showError(WalletErrorUtil.getErrorDescription(error.text));
                } else if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                    TLApiModel apiModel = TLJsonResolve.parse(response, PayWayInfoBean.class);
                    if (apiModel.isSuccess()) {
                        // Starts the rate request before filling the list. Its result is also
                        // posted to the UI thread, so this handler finishes first.
                        getWithdrawalRate();

                        mPayTypeInfos.clear();
                        if (apiModel.modelList != null && !apiModel.modelList.isEmpty()) {
                            mPayTypeInfos.addAll(apiModel.modelList);
                            // After a new card is bound, the first card is selected. Otherwise the
                            // previous index is kept and marked selected if it is still in range,
                            // else the first card is used.
                            if (isSelectFirst) {
                                mSelectBankIndex = 0;
                            } else {
                                if (mSelectBankIndex < mPayTypeInfos.size()) {
                                    mPayTypeInfos.get(mSelectBankIndex).isSelected = true;
                                } else {
                                    mSelectBankIndex = 0;
                                }
                            }
                            // This line is reached only when the list is non-empty, and the index
                            // is kept in range just above, so the read cannot go past the end.
                            mSelectBankInfo = mPayTypeInfos.get(mSelectBankIndex);
                        }
                        // Runs even when the server returned no cards; updateViewData then prompts
                        // the user to bind one.
                        updateViewData();
                    } else {
                        mEmptyView.showError(WalletErrorUtil.getErrorDescription(apiModel.message));
                    }
                }
            });
        }), classGuid);
    }

    @SuppressLint("SetTextI18n")
    private void updateViewData() {
        if (mPayTypeInfos.isEmpty()) {
            WalletDialogUtil.showWalletDialog(
                    WithdrawalActivity.this,
                    LocaleController.getString(R.string.YouNotBindBankCardTheFunctionMustDoItCanUse),
                    LocaleController.getString(R.string.ToBind),
                    false,
                    view -> presentFragment(new AddBankCardStepOneEnterHoldUserNameActivity(WithdrawalActivity.this)),
                    dialog -> finishFragment());
        } else {
            if (mSelectBankInfo != null) {
                tvBankNameAndNumber.setText(mSelectBankInfo.getBankName() + " (" + mSelectBankInfo.getBankNumberByLength(4) + ")");
                // The icon uses the second entry of the array returned for the bank code.
                int[] bankIds = BankCardActivity.getBankBgAndLogoByBankCode(mSelectBankInfo.getBankCode());
                ivBankIcon.setImageResource(bankIds[1]);
                // An unavailable card stays selectable but is drawn at half opacity, with its
                // reason in red below; check refuses to order with it.
                if (mSelectBankInfo.isAvailable()) {
                    containerSelectBankCard.setAlpha(1);
                    tvBankLimitMoney.setVisibility(View.GONE);
                    tvBankLimitMoney.setTextColor("windowBackgroundWhiteGrayText3");
                } else {
                    containerSelectBankCard.setAlpha(0.5f);
                    tvBankLimitMoney.setVisibility(View.VISIBLE);
                    tvBankLimitMoney.setText(mSelectBankInfo.getUnavailableReason());
                    tvBankLimitMoney.setTextColor("windowBackgroundWhiteRedText3");
                }
            }
        }
    }

    /**
     * JSON target for the rate response. The rate is kept as a decimal string and multiplied
     * directly against cent amounts.
     */
    private static class Rate {
        String rate;
    }

    /**
     * Second step of loading; only its success hides the empty view, so an error here leaves the
     * form covered until retry.
     */
    private void getWithdrawalRate() {
        TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder().setBusinessKeyAndId("get_withdraw_rate").build();
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(req, (response, error) -> {
            AndroidUtilities.runOnUIThread(() -> {
                if (error != null) {
                    mEmptyView.showError(WalletErrorUtil.getErrorDescription(error.text));
                } else if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                    TLApiModel apiModel = TLJsonResolve.parse(response, Rate.class);
                    if (apiModel.isSuccess()) {
                        // Stores the rate before showing content, so controls that compute fees
                        // have a rate once the form is visible.
                        mRate = (Rate) apiModel.model;
                        mEmptyView.showContent();
                    } else {
                        mEmptyView.showError(WalletErrorUtil.getErrorDescription(apiModel.message));
                    }
                }
            });
        }), classGuid);
    }

    /**
     * Shakes the visible validation message instead of continuing. Otherwise the password dialog
     * opens only when a rate, a selected card and numeric text are all present; if any is missing,
     * the tap does nothing.
     */
    private void check() {
        if (tvReminderError.getVisibility() == View.VISIBLE) {
            AndroidUtilities.shakeView(tvReminderError, 2, 0);
        } else if (mRate != null && mSelectBankInfo != null && NumberUtil.isNumber(etMoney.getText())) {
            if (!mSelectBankInfo.isAvailable()) {
                ToastUtils.show(mSelectBankInfo.getUnavailableReason());
                return;
            }

            PayPasswordWalletPublicDialog dialog = new PayPasswordWalletPublicDialog(getParentActivity(), WithdrawalActivity.this);
            // The fee is computed in cents and divided by 100 to show yuan in the dialog. For
            // example, 15.55 yuan at rate 0.006 gives 9.33 cents, shown as about ￥0.09.
            dialog.setServiceChargeText("￥" + MoneyUtil.formatToStringUp(getServiceCharge().divide(new BigDecimal("100")).doubleValue(), 2));
            dialog.setCallBack(new PayPasswordWalletPublicDialog.CallBack() {
                @Override
                public boolean onInputFinished(String password) {
                    // Dismisses the dialog before ordering; its dismiss listener then clears focus
                    // and hides the keyboard.
                    dialog.dismiss();
                    doOrder(password);
                    return true;
                }

                @Override
                public void verifyResult(boolean success, PayPasswordWalletPublicDialog dialog, String topErrorMessage) {

                }
            });
            showDialog(dialog);
            dialog.setOnDismissListener(dialog1 -> {
                etMoney.clearFocus();
                // Moves focus to the card label so that the amount field does not regain focus and
                // reopen the keyboard.
                tvBankNameAndNumber.requestFocus();
                KeyboardUtils.hideSoftInput(getParentActivity());
            });
        }
    }

    /**
     * Sends the order with the amount and fee in cents, the selected card's details, the
     * AES-encrypted password and the current request id. The button stays disabled until the
     * request fails or the screen moves on.
     */
    private void doOrder(String password) {
        String amount = new BigDecimal(etMoney.getText().toString().trim()).multiply(new BigDecimal("100")).toString(); // 单位是分了
        // The fee is recomputed from the current text, so it matches the amount sent in this
        // request.
        String serviceCharge = getServiceCharge().toString(); // 单位是分了
        TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("withdraw_order")
                .addParam("amount", amount)
                .addParam("accountNo", mSelectBankInfo.getBankNumber())
                .addParam("serviceCharge", serviceCharge)
                .addParam("accountName", mSelectBankInfo.getUserName())
                .addParam("bankCode", mSelectBankInfo.getBankCode())
                .addParam("bankName", mSelectBankInfo.getBankName())
                .addParam("payPassword", AesUtils.encrypt(password))
                .addParam("requestId", mRequestId)
                .build();
        btn.setEnabled(false);
        AlertDialog progressDialog = new AlertDialog(getParentActivity(), 3);
        progressDialog.setTag(WalletController.class.getName());
        // Cancelling the progress dialog cancels every request bound to this screen's guid and
        // enables the button again.
        progressDialog.setOnCancelListener(dialog -> { getConnectionsManager().cancelRequestsForGuid(classGuid); btn.setEnabled(true); });
        showDialog(progressDialog);
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(req, (response, error) -> {
            AndroidUtilities.runOnUIThread(() -> {
                progressDialog.dismiss();
                if (error != null) {
                    btn.setEnabled(true);
                    WalletErrorUtil.parseErrorToast(error.text);
                    // A new request id follows every failure, so the next attempt does not reuse
                    // the failed one.
                    createRequestId();
                } else {
                    TLApiModel tlApiModel = TLJsonResolve.parse(response, RechargeWithdrawalOrderBean.class);
                    if (tlApiModel.isSuccess()) {
                        // Opens the result screen with the returned order id, then posts
                        // withdrawalSuccess. This screen observes that notification and finishes
                        // on it.
                        presentFragment(new WithdrawalResultActivity(((RechargeWithdrawalOrderBean) tlApiModel.model).getOrderId()), true);
                        getNotificationCenter().postNotificationName(NotificationCenter.withdrawalSuccess);
                    } else {
                        // Password errors get their own dialog; any other message falls back to a
                        // toast.
                        if (!WalletErrorUtil.parsePayPasswordErrorDialog(WithdrawalActivity.this, tlApiModel.message)) {
                            WalletErrorUtil.parseErrorToast(tlApiModel.message);
                        }
                        btn.setEnabled(true);
                        createRequestId();
                    }
                }
            });
        }), classGuid);
    }

    /**
     * Stored in a field so that onFragmentDestroy can detach the same instance from etMoney.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable editable) {
            // Returns early if the view has been unbound, since the bound views become null then.
            if (editable == null || ivClear == null) return;
            if (editable.length() > 0 && ivClear.getVisibility() != View.VISIBLE) {
                ivClear.setVisibility(View.VISIBLE);
            } else if (editable.length() == 0
                    && ivClear.getVisibility() != View.GONE) {
                ivClear.setVisibility(View.GONE);
            }

            if (editable.length() > 0) {
                etMoney.setBold();

                try {
                    // Parse failures, and a rate that has not loaded yet, throw inside this try
                    // block; they are only logged, and the previous error state and button state
                    // remain.
                    if (tvReminderError == null || tvBalance == null) return;
                    BigDecimal _etMoney = new BigDecimal(editable.toString()); // 单位是元
                    BigDecimal amount = _etMoney.multiply(new BigDecimal("100")); // 单位是分了
                    BigDecimal min = new BigDecimal(mMin + "");
                    BigDecimal balance = new BigDecimal(WalletConfigBean.getInstance().getCashAmount() + "").setScale(2); // 单位是分了
                    BigDecimal serviceCharge = getServiceCharge(); // 单位是分了
                    // The minimum is checked first. For example, "10" becomes 1000 cents, which is
                    // below 1500, so the user sees the 15.00 yuan minimum message and the button
                    // stays disabled.
                    if (min.compareTo(amount) > 0) {
                        tvReminderError.setText(LocaleController.getString(R.string.WithdrawalMinMoney) + MoneyUtil.formatToString(mMin / 100, 2) + LocaleController.getString(R.string.UnitMoneyYuan));
                        tvReminderError.setVisibility(View.VISIBLE);
                        tvBalance.setVisibility(View.GONE);
                        etMoney.setTextColor("windowBackgroundWhiteRedText6");
                        btn.setEnabled(false);
                    } else if (balance.compareTo(amount.add(serviceCharge)) < 0) {
                        tvReminderError.setMryText(R.string.BalanceIsNotEnough);
                        tvReminderError.setVisibility(View.VISIBLE);
                        tvBalance.setVisibility(View.GONE);
                        etMoney.setTextColor("windowBackgroundWhiteRedText6");
                        btn.setEnabled(false);
                    } else {
                        tvReminderError.setVisibility(View.GONE);
                        tvBalance.setVisibility(View.VISIBLE);
                        etMoney.setTextColor("windowBackgroundWhiteBlackText");
                        btn.setEnabled(true);
                    }
                } catch (Exception e) {
                    FileLog.e(e);
                }
            } else {
                // Clearing the field restores the normal typeface and the balance label, and
                // disables the button because there is nothing to withdraw.
                etMoney.setTypeface(null);
                tvReminderError.setVisibility(View.GONE);
                tvBalance.setVisibility(View.VISIBLE);
                btn.setEnabled(false);
            }
        }
    };

    /**
     * 服务费
     */
    private BigDecimal getServiceCharge() {
        // Computes the fee in cents as yuan × 100 × rate, rounded up to two decimals. It reads
        // etMoney and mRate each time, so it follows the current input and fails if either is
        // unusable.
        return new BigDecimal(etMoney.getText().toString().trim())
                .multiply(new BigDecimal("100"))
                .multiply(new BigDecimal(mRate.rate))
                .setScale(2, RoundingMode.UP);
    }

    /**
     * 全部提现的时候的可提现金额
     */
    private BigDecimal getCanAllWithdrawalAmount() {
        // Gives the largest cent amount whose amount plus fee fits the cash balance: balance ÷ (1
        // + rate), rounded down at the balance's own scale, then set to two decimals.
        return new BigDecimal(WalletConfigBean.getInstance().getCashAmount() + "")
                .divide(new BigDecimal("1").add(new BigDecimal(mRate.rate)), RoundingMode.DOWN)
                .setScale(2);
    }


    /**
     * 将此支付方式排到支付方式列表的最后，并修改其状态
     */
    private void reOrderBankCardList(String unavailableReason) {
        List<PayWayInfoBean> newPayWays = new ArrayList<>();
        PayWayInfoBean rePayWay = mSelectBankInfo;
        for (PayWayInfoBean payTypeInfo : mPayTypeInfos) {
            if (payTypeInfo != mSelectBankInfo) {
                newPayWays.add(payTypeInfo);
            }
        }
        if (!newPayWays.isEmpty()) {
            mSelectBankIndex = 0;
            mSelectBankInfo = newPayWays.get(mSelectBankIndex);
        }
        rePayWay.setStatus(1);
        rePayWay.setUnavailableReason(unavailableReason);
        newPayWays.add(rePayWay);
        mPayTypeInfos = newPayWays;
        updateViewData();
    }

    private void createRequestId() {
        // 防重保证字段
        mRequestId = "android_" + (getConnectionsManager().getCurrentTimeMillis() + "").substring(5);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.bindBankCardSuccess) {
            // A newly bound card reloads the list and selects the first entry.
            getUserBindBankCardData(true);
        } else if (id == NotificationCenter.withdrawalSuccess) {
            // Finishing on withdrawalSuccess also closes any other open withdrawal screen that is
            // observing the same account.
            finishFragment();
        }
    }

    @Override
    public void onFragmentDestroy() {
        // Resets the orientation lock set in onResume and removes the two observers added in
        // onFragmentCreate, so this destroyed screen no longer receives notifications.
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        NotificationCenter.getInstance(currentAccount)
                .removeObserver(this, NotificationCenter.bindBankCardSuccess);
        NotificationCenter.getInstance(currentAccount)
                .removeObserver(this, NotificationCenter.withdrawalSuccess);
        // Detaches the watcher so that text changes after this point cannot run validation on a
        // destroyed screen.
        if (watcher != null && etMoney != null) {
            etMoney.removeTextChangedListener(watcher);
        }

        super.onFragmentDestroy();
    }
}
