/*
 * Shows one bound card's artwork, masked number, availability and limits, and lets the user unbind
 * it. initData fills the views from the PayWayInfoBean given to the constructor; tapping the card
 * toggles the limits panel, and the unbind button requires a pay password first. When
 * SetOrModifyPayPasswordActivity reports success with the clear password, unbindBankCard sends it
 * encrypted together with the card number, and on success it posts unbindBankCardSuccess so the
 * card list reloads. Without a pay password set, the user is sent to WalletGuideActivity instead.
 */
package me.allator.ui.hui.wallet_public.bankcard;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.wallet.bean.PayWayInfoBean;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hui.wallet_public.WalletGuideActivity;
import me.allator.ui.hui.wallet_public.controller.WalletController;
import me.allator.ui.hui.wallet_public.password.SetOrModifyPayPasswordActivity;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;
import me.allator.ui.utils.AesUtils;

/**
 * des: 银行卡详情
 */

public class BankCardDetailsActivity extends BaseWalletPublicActivity {
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.tv_bank_name)
    TextView mTvBankName;
    @BindView(R.id.tv_card_type)
    TextView mTvCardType;
    @BindView(R.id.tv_card_number)
    MryTextView mTvCardNumber;
    @BindView(R.id.cv_bank_card)
    View mCvBankCard;
    @BindView(R.id.cv_card_details)
    CardView mCvCardDetails;
    @BindView(R.id.tv_single_limit)
    MryTextView mTvSingleLimit;
    @BindView(R.id.tv_day_limit)
    MryTextView mTvDayLimit;
    @BindView(R.id.tvLimitTitle)
    MryTextView tvLimitTitle;
    @BindView(R.id.tvSingleLimitTitle)
    MryTextView tvSingleLimitTitle;
    @BindView(R.id.tvDayLimitTitle)
    MryTextView tvDayLimitTitle;
    @BindView(R.id.tvBankCardUnavailableReason)
    MryTextView tvBankCardUnavailableReason;
    @BindView(R.id.tv_confirm)
    MryRoundButton btn;

    /**
     * May be null; initData then leaves the views unfilled and card taps do nothing.
     */
    private PayWayInfoBean mBankInfo;
    /**
     * Tracks whether the limits panel is shown; the first tap on an available card sets it false
     * and hides the panel.
     */
    private boolean isShowDetails = true;

    public BankCardDetailsActivity(PayWayInfoBean bankInfo) {
        mBankInfo = bankInfo;
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString(R.string.BankCardDetails);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_bank_card_details;
    }

    @Override
    protected void initView() {
        btn.setRadiusAdjustBoundsFillStyle(Color.WHITE, 0xFF268CFF);
        btn.setMryText(R.string.Unbind);
        tvLimitTitle.setTextColor("windowBackgroundWhiteGrayText3");
        tvSingleLimitTitle.setTextColor("windowBackgroundWhiteBlackText");
        tvDayLimitTitle.setTextColor("windowBackgroundWhiteBlackText");
        mTvSingleLimit.setTextColor("windowBackgroundWhiteBlackText");
        mTvDayLimit.setTextColor("windowBackgroundWhiteBlackText");
        tvSingleLimitTitle.setMryText(R.string.SingleQuotaTitle);
        tvDayLimitTitle.setMryText(R.string.DailyLimitTitle);
        mCvCardDetails.setCardBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        tvBankCardUnavailableReason.setTextColor("windowBackgroundWhiteRedText3");
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        // With no bean the screen keeps the layout's default content.
        if (mBankInfo == null) {
            return;
        }
        // 银行卡底图 logo图
        int[] bgAndLog = BankCardActivity.getBankBgAndLogoByBankCode(mBankInfo.getBankCode());
        // Same artwork and masked-number rendering as the list row, so both screens draw a card
        // alike.
        mCvBankCard.setBackgroundResource(bgAndLog[0]);
        mIvLogo.setImageResource(bgAndLog[1]);
        mTvBankName.setText(mBankInfo.getBankName());
        mTvCardType.setText(mBankInfo.getCardTypeDes());
        SpanUtils spanUtils = SpanUtils.with(mTvCardNumber);
        spanUtils.append("\u2022 \u2022 \u2022 \u2022   \u2022 \u2022 \u2022 \u2022   \u2022 \u2022 \u2022 \u2022   ");
        spanUtils.setFontSize(20, true);
        spanUtils.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        spanUtils.append(mBankInfo.getBankNumberByLength(4));
        spanUtils.create();
        // The reason label is only made visible here; for available cards it keeps whatever
        // visibility the layout gives it.
        if (!mBankInfo.isAvailable()) {
            tvBankCardUnavailableReason.setVisibility(View.VISIBLE);
            tvBankCardUnavailableReason.setText(mBankInfo.getUnavailableReason());
        }
        // Limits are shown pre-formatted by the bean for every card, available or not.
        mTvSingleLimit.setText(mBankInfo.getSingleQuotaFormatDes());
        mTvDayLimit.setText(mBankInfo.getDayQuotaFormatDes());
    }

    @OnClick({R.id.cv_bank_card, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cv_bank_card:
                // Toggling is blocked for unavailable cards; the assignment flips isShowDetails
                // first, and the new value picks VISIBLE or GONE.
                if (mBankInfo != null && mBankInfo.isAvailable()) {
                    mCvCardDetails.setVisibility((isShowDetails = !isShowDetails) ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.tv_confirm:
                // Unbinding needs the pay password, so users without one go to the wallet guide
                // instead of the password screen.
                if (WalletConfigBean.getInstance().hasSetPayPassword()) {
                    SetOrModifyPayPasswordActivity fragment = new SetOrModifyPayPasswordActivity(6);
                    // Only onResult with success reaches unbindBankCard; onDone just returns
                    // false, and a failed result does nothing here.
                    fragment.setCallBack(new SetOrModifyPayPasswordActivity.CallBack() {
                        @Override
                        public boolean onDone(SetOrModifyPayPasswordActivity fragment, String clearPwd, int type, int step) {
                            return false;
                        }

                        @Override
                        public void onResult(boolean success, SetOrModifyPayPasswordActivity fragment, String errorMsg, String clearPwd) {
                            if (success) {
                                unbindBankCard(fragment, clearPwd);
                            }
                        }
                    });
                    presentFragment(fragment);
                } else {
                    presentFragment(new WalletGuideActivity());
                }
                break;
        }
    }

    /**
     * 解绑银行卡
     */
    private void unbindBankCard(SetOrModifyPayPasswordActivity fragment, String password) {
        // The pay password is encrypted through AesUtils before it is added to the request, and
        // the card is identified by getBankNumber().
        TLRPCWallet.TL_paymentTrans result = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("untying_bank_info")
                .addParam("payPassWord", AesUtils.encrypt(password))
                .addParam("bankNumber", mBankInfo.getBankNumber())
                .build();
        AlertDialog progressDialog = new AlertDialog(getParentActivity(), 3);
        progressDialog.setTag(WalletController.class.getName());
        // Cancelling the progress dialog cancels every request bound to classGuid, this one
        // included.
        progressDialog.setOnCancelListener(dialog1 -> getConnectionsManager().cancelRequestsForGuid(classGuid));
        showDialog(progressDialog);
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(result, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // The dialog is dismissed first on every path, error or not.
            progressDialog.dismiss();
            if (error != null) {
                WalletErrorUtil.parseErrorToast(error.text);
            } else {
                TLApiModel apiModel = TLJsonResolve.parse(response, null);
                // On success the list screen is told through the notification, then finishFragment
                // is called with BankCardActivity's class name.
                if (apiModel.isSuccess()) {
                    // 解绑银行卡成功
                    ToastUtils.show(R.string.BankCardUnBindSuccess);
                    // 子页面关闭、更新母页面数据
                    NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.unbindBankCardSuccess);
                    finishFragment(BankCardActivity.class.getName());
                    return;
                }
                // A failure message is first offered to the pay-password error dialog; only if
                // that returns false is it shown as a toast.
                if (!WalletErrorUtil.parsePayPasswordErrorDialog(this, apiModel.message)) {
                    WalletErrorUtil.parseErrorToast(apiModel.message);
                }
            }
        })), classGuid);
    }

}
