/*
 * Guide page shown in place of a wallet function the user cannot use yet. Its case comes from the
 * constructor's type and from flags on the WalletConfigBean singleton: the daily bank-card limit
 * was hit, no pay password is set, or normal authentication or bank-card binding is not enabled.
 * getTitle and initView read the same flags separately, so they pick the same case only if the
 * config stays the same between the two calls.
 */
package me.allator.ui.hui.wallet_public;

import android.widget.ImageView;

import butterknife.BindView;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet_public.bankcard.AddBankCardStepOneEnterHoldUserNameActivity;
import me.allator.ui.hui.wallet_public.password.PayPasswordStepOneEnterUserInfoActivity;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

/**
 * 钱包引导页面
 */
public class WalletGuideActivity extends BaseWalletPublicActivity {
    // 当日添加银行卡次数已超限
    public final static int TYPE_ADD_BANK_CARD_EXCEEDED_LIMIT = 654564;
    @BindView(R.id.tvDes)
    MryTextView tvDes;
    @BindView(R.id.btn)
    MryRoundButton btn;
    @BindView(R.id.iv)
    ImageView iv;
    /**
     * Zero (TYPE_NONE) when the page is built with the no-argument constructor, which leads to the
     * config-driven cases.
     */
    private int mType;

    public WalletGuideActivity() {
    }

    public WalletGuideActivity(int type) {
        this.mType = type;
    }

    @Override
    protected String getTitle() {
        // Example: both flags on, not the limit type and no pay password gives the SetPayPassword
        // title. A password already set gives an empty title. Either flag off, or the limit type,
        // gives AddBankCardTitle.
        if (WalletConfigBean.getInstance().isAuthNormalEnable() && WalletConfigBean.getInstance().isBindBankCardEnable() && TYPE_ADD_BANK_CARD_EXCEEDED_LIMIT != mType) {
            if (!WalletConfigBean.getInstance().hasSetPayPassword()) {
                return LocaleController.getString(R.string.SetPayPassword);
            } else {
                return "";
            }
        }
        return LocaleController.getString(R.string.AddBankCardTitle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_wallet_guide_to_realname_auth;
    }

    @Override
    protected void initView() {
        tvDes.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText3"));
        btn.setPrimaryRadiusAdjustBoundsFillStyle();
        if (TYPE_ADD_BANK_CARD_EXCEEDED_LIMIT == mType) {
            iv.setImageResource(R.mipmap.img_empty_bank_card);
            tvDes.setMryText(R.string.NumberOfAddBankCardTodayHadExceededLimitTips);
            btn.setMryText(R.string.Back);
            btn.setOnClickListener(v -> finishFragment());
        } else {
            // If both flags are on and a pay password already exists, no branch applies. The
            // layout's own image, text and button then stay as they are, and no click handler is
            // set here.
            if (WalletConfigBean.getInstance().isAuthNormalEnable() && WalletConfigBean.getInstance().isBindBankCardEnable()) {
                if (!WalletConfigBean.getInstance().hasSetPayPassword()) {
                    iv.setImageResource(R.mipmap.img_empty_password);
                    tvDes.setMryText(R.string.UseThisFunctionAfterToSetPayPasswrod);
                    btn.setText(LocaleController.getString(R.string.ToSetPayPassword));
                    btn.setOnClickListener(v -> {
                        presentFragment(new PayPasswordStepOneEnterUserInfoActivity(TYPE_PAY_PASSWORD_SET), true);
                    });
                }
            } else {
                iv.setImageResource(R.mipmap.img_empty_bank_card);
                tvDes.setMryText(R.string.UseThisFunctionAfterToBindBankCard);
                btn.setText(LocaleController.getString(R.string.ToBindBankCardCaps));
                btn.setOnClickListener(v -> {
                    presentFragment(new AddBankCardStepOneEnterHoldUserNameActivity(), true);
                });
            }
        }
    }

    @Override
    protected void initData() {

    }
}
