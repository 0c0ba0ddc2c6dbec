/*
 * Shows the wallet security screen with rows for resetting the login password, setting or
 * resetting the pay password, and a biometric switch. getTitle and getLayoutRes give the base
 * class its title and layout. initView wires the click handlers, and initData registers for
 * getAccountInfoSuccess. Each notification re-reads WalletConfigBean to relabel the pay password
 * row, and onFragmentDestroy removes the observer.
 */
package me.allator.ui.hui.wallet;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hviews.MrySwitch;

public class SecurityCenterActivity extends BaseWalletActivity implements View.OnClickListener,
    NotificationCenter.NotificationCenterDelegate{

    @Override
    protected String getTitle() {
        return LocaleController.getString("SecurityCenter", R.string.SecurityCenter);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_security_center;
    }

    private TextView mTvPayPasswordSetting;
    private MrySwitch mSwitchBiometric;


    @Override
    protected void initView() {
        LinearLayout linearLayout = fragmentView.findViewById(R.id.ll_container);
        // The cast requires the container's divider to be a GradientDrawable; it is tinted with
        // the gray background color.
        GradientDrawable gradientDrawable = (GradientDrawable) linearLayout.getDividerDrawable();
        gradientDrawable.setColor(Theme.getColor(Theme.key_windowBackgroundGray));
        LinearLayout llReset = fragmentView.findViewById(R.id.ll_login_password_reset);
        LinearLayout llSetting = fragmentView.findViewById(R.id.ll_pay_password_setting);
        mTvPayPasswordSetting = fragmentView.findViewById(R.id.tv_pay_password_setting);
        mSwitchBiometric = fragmentView.findViewById(R.id.switch_biometric);
        llReset.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        mSwitchBiometric.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.getAccountInfoSuccess);
        setPayPasswordTitle();
    }

    /**
     * Labels the row "reset" when a pay password already exists and "setting" otherwise.
     */
    private void setPayPasswordTitle(){
        if (WalletConfigBean.getInstance().hasSetPayPassword()){
            mTvPayPasswordSetting.setText(LocaleController.getString("PayPasswordReset", R.string.PayPasswordReset));
        }else {
            mTvPayPasswordSetting.setText(LocaleController.getString("PayPasswordSetting", R.string.PayPasswordSetting));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_login_password_reset:
                presentFragment(new LoginPasswordResetActivity());
                break;
            case R.id.ll_pay_password_setting:
                // The setting screen is built with true when no pay password exists yet and false
                // when one is already set.
                if (WalletConfigBean.getInstance().hasSetPayPassword()){
                    presentFragment(new PayPasswordSettingActivity(false));
                }else {
                    presentFragment(new PayPasswordSettingActivity(true));
                }
                break;
            case R.id.switch_biometric:
                // Only flips the switch's checked state; no preference is stored in this class.
                mSwitchBiometric.setChecked(!mSwitchBiometric.isChecked(),true);
                break;
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Removes the observer registered in initData so notifications stop after the fragment is
        // gone.
        NotificationCenter.getInstance(currentAccount).removeObserver(this,NotificationCenter.getAccountInfoSuccess);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // The id and args are ignored; getAccountInfoSuccess is the only registered notification,
        // so every call refreshes the pay password label.
        setPayPasswordTitle();
    }
}
