/*
 * Lets the user enter a recharge amount and choose one of their bound bank cards. When created it
 * subscribes to bank-card-bound and recharge-success notifications, and it unsubscribes when
 * destroyed. initData loads the bound payment methods with get_user_bank_info behind a waiting
 * dialog and keeps only bank-card entries. updateViewData then shows the chosen card, or, when
 * there is none, a prompt to bind one or leave. A text watcher shows the clear icon and enables
 * the button only for a positive amount. The button opens a pay-password dialog, and finishing
 * input replaces this screen with a result screen.
 */
package me.allator.ui.hui.wallet_public.recharge;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import java.math.BigDecimal;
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
import me.allator.ui.dialogs.PayPasswordWalletPublicDialog;
import me.allator.ui.dialogs.SelectBankCardDialog;
import me.allator.ui.hui.wallet.bean.PayWayInfoBean;
import me.allator.ui.hui.wallet.utils.WalletDialogUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hui.wallet_public.WalletResultStatusActivity;
import me.allator.ui.hui.wallet_public.bankcard.AddBankCardStepOneEnterHoldUserNameActivity;
import me.allator.ui.hviews.MryEditText;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

/**
 * 充值页
 */
public class RechargeActivity extends BaseWalletPublicActivity implements NotificationCenter.NotificationCenterDelegate {
    @BindView(R.id.etMoney)
    MryEditText etMoney;
    @BindView(R.id.tvMoneyUnit)
    MryTextView tvMoneyUnit;
    @BindView(R.id.tvBankLimitMoney)
    MryTextView tvBankLimitMoney;
    @BindView(R.id.tvBankNameAndNumber)
    MryTextView tvBankNameAndNumber;
    @BindView(R.id.tvRechargeMoneyAmount)
    MryTextView tvRechargeMoneyAmount;
    @BindView(R.id.btn)
    MryRoundButton btn;
    @BindView(R.id.ivArrowRight)
    ImageView ivArrowRight;
    /**
     * Holds only the bank-card entries of the last successful load; created in initData, cleared
     * and refilled on each load, and given to the card picker.
     */
    private List<PayWayInfoBean> mPayTypeInfos;
    @BindView(R.id.ivBankIcon)
    ImageView ivBankIcon;
    @BindView(R.id.ivClear)
    ImageView ivClear;
    @BindView(R.id.containerEtRecharge)
    View containerEtRecharge;
    @BindView(R.id.containerSelectBankCard)
    View containerSelectBankCard;
    /**
     * Index into mPayTypeInfos of the chosen card; starts at 0, is set by the picker and is reset
     * to 0 after a newly bound card triggers a reload.
     */
    private int mSelectBankIndex;
    /**
     * Stays null until a load finds a card at mSelectBankIndex or the user picks one.
     */
    private PayWayInfoBean mSelectBankInfo;

    @Override
    public boolean onFragmentCreate() {
        // Both observers must be matched by the removals in onFragmentDestroy.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.bindBankCardSuccess);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.rechargeSuccess);
        return super.onFragmentCreate();
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString(R.string.redpacket_go_recharge);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_wallet_recharge;
    }

    @Override
    protected void initView() {
        // Lets the window resize for the keyboard so the amount field and button stay visible.
        AndroidUtilities.requestAdjustResize(getParentActivity(), classGuid);
        containerSelectBankCard.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        containerEtRecharge.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        tvBankLimitMoney.setTextColor(Theme.key_windowBackgroundWhiteGrayText3);
        tvMoneyUnit.setBold();
        btn.setPrimaryRadiusAdjustBoundsFillStyle();
        btn.setMryText(R.string.redpacket_go_recharge);
        tvRechargeMoneyAmount.setMryText(R.string.RechargeMoneyAmount);
        etMoney.setTextColor(Theme.key_windowBackgroundWhiteBlackText);
        etMoney.setHintColor(Theme.key_windowBackgroundWhiteGrayText3);
        etMoney.setMryHint(R.string.PleaseInputRechargeMoneyAmount);
        // The watcher field is set by its initializer when the object is built, so it is already
        // non-null here.
        etMoney.addTextChangedListener(watcher);
    }

    @Override
    protected void initData() {
        mPayTypeInfos = new ArrayList<>();
        getUserBindBankCardData(false);
    }


    @OnClick({R.id.containerSelectBankCard, R.id.ivClear, R.id.btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn:
                PayPasswordWalletPublicDialog dialog = new PayPasswordWalletPublicDialog(getParentActivity(), this);
                dialog.setCallBack(new PayPasswordWalletPublicDialog.CallBack() {
                    @Override
                    public boolean onInputFinished(String password) {
                        dialog.dismiss();
                        // The true argument closes this screen as the result screen opens, so
                        // going back does not return here.
                        presentFragment(new WalletResultStatusActivity(10,"1"),true);
                        return true;
                    }

                    @Override
                    public void verifyResult(boolean success, PayPasswordWalletPublicDialog dialog, String errMsg) {

                    }
                });
                showDialog(dialog);
                break;
            case R.id.ivClear:
                // Clearing the text runs the watcher, which hides ivClear and disables the button.
                etMoney.setText("");
                break;
            case R.id.containerSelectBankCard:
                //展示选择银行卡
                SelectBankCardDialog selectBankCardDialog = new SelectBankCardDialog(getParentActivity(), mSelectBankIndex);
                selectBankCardDialog.setData(mPayTypeInfos);
                selectBankCardDialog.setCallBack((dialog1, info, position, isAddCard) -> {
                    if (isAddCard) {
                        // Binding a card happens on another screen; its success comes back as
                        // bindBankCardSuccess and reloads the list.
                        presentFragment(new AddBankCardStepOneEnterHoldUserNameActivity(this));
                    } else {
                        // Index and bean are updated together so a later reopen of the picker and
                        // the label agree.
                        mSelectBankIndex = position;
                        mSelectBankInfo = info;
                        updateViewData();
                    }
                });
                showDialog(selectBankCardDialog);
                break;
        }
    }


    /**
     * 获取用户绑定的银行卡信息
     */
    private void getUserBindBankCardData(boolean refresh) {
        TLRPCWallet.TL_paymentTrans request = new TLRPCWallet.Builder().setBusinessKeyAndId(
                "get_user_bank_info"
        ).build();
        // Canceling the waiting dialog closes the whole screen rather than leaving it with no card
        // data.
        AlertDialog alertDialog = new AlertDialog(getParentActivity(), 3);
        alertDialog.setOnCancelListener(dialog -> finishFragment());
        alertDialog.show();
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(request, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // The dialog is closed first so it goes away on every reply, including errors.
            alertDialog.dismiss();
            if (error != null) {
                //错误信息
                WalletErrorUtil.parseErrorToast(error.text);
            } else if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                TLApiModel parse = TLJsonResolve.parse(response, PayWayInfoBean.class);
                if (parse.isSuccess()) {
                    // The list is cleared only after a successful business result, so a failed
                    // reload keeps the previous cards.
                    mPayTypeInfos.clear();
                    if (parse.modelList != null && !parse.modelList.isEmpty()) {
                        List<PayWayInfoBean> list = parse.modelList;
                        for (PayWayInfoBean bean : list) {
                            // 只保留银行卡类型
                            if (bean.getType() == 1)
                                mPayTypeInfos.add(bean);
                        }
                        PayWayInfoBean.setBankUrl(parse.data, mPayTypeInfos);

                        // After a new card is bound the selection returns to the first entry and
                        // no isSelected flag is set; otherwise the remembered index is marked,
                        // unless it now falls outside the list.
                        if (refresh) {
                            mSelectBankIndex = 0;
                        } else {
                            if (mSelectBankIndex < mPayTypeInfos.size()) {
                                mPayTypeInfos.get(mSelectBankIndex).isSelected = true;
                            }
                        }
                        // With a remembered index of 2 and only two cards left, 2 < 2 fails and
                        // mSelectBankInfo keeps its old value.
                        if (mSelectBankIndex < mPayTypeInfos.size()) {
                            mSelectBankInfo = mPayTypeInfos.get(mSelectBankIndex);
                        }
                    }
                    // Runs even when no card was kept, which is what brings up the bind-a-card
                    // prompt.
                    updateViewData();
                } else {
                    WalletErrorUtil.parseErrorToast(parse.message);
                }
            }
        })), classGuid);
    }

    @SuppressLint("SetTextI18n")
    private void updateViewData() {
        // With no bound card the screen cannot be used, so the dialog offers binding or leaving
        // this page.
        if (mPayTypeInfos.isEmpty()) {
            //页面弹窗
            WalletDialogUtil.showWalletDialog(
                    this,
                    LocaleController.getString(R.string.YouNotBindBankCardTheFunctionMustDoItCanUse),
                    LocaleController.getString(R.string.ToBind),
                    false,
                    (dialog) -> {
                        //去绑卡
                        presentFragment(new AddBankCardStepOneEnterHoldUserNameActivity(this));
                    },
                    dialog -> {
                        //finish 充值页面
                        finishFragment();
                    }
            );
        } else {
            //展示银行卡信息
            if (mSelectBankInfo != null) {
                // Shows the bank name followed by getBankNumberByLength(4) in parentheses.
                tvBankNameAndNumber.setText(mSelectBankInfo.getBankName() + "(" + mSelectBankInfo.getBankNumberByLength(4) + ")");
            }
        }
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) return;
            if (ivClear != null) {
                // Visibility is changed only when it differs, so typing does not reset it on every
                // key.
                if (s.length() > 0 && ivClear.getVisibility() != View.VISIBLE) {
                    ivClear.setVisibility(View.VISIBLE);
                } else if (s.length() == 0 && ivClear.getVisibility() != View.GONE) {
                    ivClear.setVisibility(View.GONE);
                }
            }
            if (s != null && s.length() > 0) {
                etMoney.setBold();
            } else {
                // An empty field drops bold text and disables the button before the parse below
                // runs.
                etMoney.setTypeface(null);
                btn.setEnabled(false);
            }
            //校验输入的金额
            if (btn != null) {
                try {
                    // Parses the trimmed text: "0.5" enables the button, while "0" or "-5"
                    // disables it. "", "." or "abc" throws NumberFormatException, which is only
                    // logged, so the button keeps its previous state.
                    BigDecimal input = new BigDecimal(s.toString().trim());
                    BigDecimal base = new BigDecimal(0);
                    btn.setEnabled(input.compareTo(base) > 0);
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }

        }
    };

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // A newly bound card reloads with refresh set so the selection restarts at the first card.
        if (id == NotificationCenter.bindBankCardSuccess) {
            //绑定银行卡成功，刷新银行卡数据
            getUserBindBankCardData(true);
        } else if (id == NotificationCenter.rechargeSuccess) {
            // A finished recharge closes this screen without an animation.
            finishFragment(false);
        }
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.bindBankCardSuccess);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.rechargeSuccess);
        // Detaches the watcher so no text changes reach it after this screen is destroyed.
        if (watcher != null && etMoney != null) {
            etMoney.removeTextChangedListener(watcher);
        }
        super.onFragmentDestroy();
    }
}
