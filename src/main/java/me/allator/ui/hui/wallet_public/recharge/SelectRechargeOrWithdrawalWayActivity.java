/*
 * Lets the user pick the WeChat or Alipay button, then opens RechargeWithdrawalThirdAppActivity
 * with the chosen pay-way code and the type given to the constructor. initView outlines the
 * currently selected button in the blue button color and the other in the divider color. A click
 * on either button sets the code and moves on at once, with no separate confirm step.
 */
package me.allator.ui.hui.wallet_public.recharge;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hviews.MryRoundButton;

public class SelectRechargeOrWithdrawalWayActivity extends BaseWalletPublicActivity {

    /**
     * Filled by a ButterKnife binding from the layout that getLayoutRes returns.
     */
    @BindView(R.id.btnWeChat)
    MryRoundButton btnWeChat;
    @BindView(R.id.btnAliPay)
    MryRoundButton btnAliPay;

    /**
     * Per onClick, 3 is set by the WeChat button and 2 by the Alipay button. It starts at 3, so
     * WeChat is shown selected first.
     */
    private int mPayWay;
    /**
     * Passed on unchanged to the next screen.
     */
    private int mType;

    public SelectRechargeOrWithdrawalWayActivity(int type) {
        mType = type;
        mPayWay = 3;

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_wallet_select_recharge_or_withdrawal_way;
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString(R.string.SelectPayWayTitle);
    }

    @Override
    protected void initView() {
        btnWeChat.setGravity(Gravity.CENTER_VERTICAL);
        btnAliPay.setGravity(Gravity.CENTER_VERTICAL);
        // Both buttons get the same background and text colors, so only the outline color marks
        // the selection. The WeChat stroke is dp(0.5f) in either branch, while the Alipay stroke
        // is a plain 1.
        if (mPayWay == 3) {
            btnWeChat.setStrokeData(AndroidUtilities.dp(0.5f),
                    ColorStateList.valueOf(Theme.getColor("windowBackgroundWhiteBlueButton")));
            btnWeChat.setIsRadiusAdjustBounds(true);
            btnWeChat.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
            btnWeChat.setTextColor(Theme.getColor("windowBackgroundWhiteBlueText"));
            btnAliPay.setStrokeData(1, ColorStateList.valueOf(Theme.getColor("divider")));
            btnAliPay.setIsRadiusAdjustBounds(true);
            btnAliPay.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
            btnAliPay.setTextColor(Theme.getColor("windowBackgroundWhiteBlueText"));
        } else {
            btnWeChat.setStrokeData(AndroidUtilities.dp(0.5f),
                    ColorStateList.valueOf(Theme.getColor("divider")));
            btnWeChat.setIsRadiusAdjustBounds(true);
            btnWeChat.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
            btnWeChat.setTextColor(Theme.getColor("windowBackgroundWhiteBlueText"));
            btnAliPay.setStrokeData(1, ColorStateList.valueOf(Theme.getColor("windowBackgroundWhiteBlueButton")));
            btnAliPay.setIsRadiusAdjustBounds(true);
            btnAliPay.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
            btnAliPay.setTextColor(Theme.getColor("windowBackgroundWhiteBlueText"));
        }
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.btnWeChat, R.id.btnAliPay})
    void onClick(View view) {
        // Only these two ids are wired to this handler, so the switch covers every click it
        // receives.
        switch (view.getId()) {
            case R.id.btnWeChat:
                mPayWay = 3;
                break;
            case R.id.btnAliPay:
                mPayWay = 2;
                break;

        }
        // The chosen code and the original type are handed to the next screen on each click.
        presentFragment(new RechargeWithdrawalThirdAppActivity(mType, mPayWay), true);
    }
}
