/*
 * A deprecated wallet screen that shows only a title and a confirm button styled with a rounded
 * selector background. initData does nothing, and the button has no click listener, so tapping it
 * does nothing.
 */
package me.allator.ui.hui.wallet;

import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;

@Deprecated
public class LoginPasswordResetActivity extends BaseWalletActivity {

    private TextView mTvConfirm;

    @Override
    protected String getTitle() {
        return LocaleController.getString("LoginPasswordReset", R.string.LoginPasswordReset);
    }

    @Override
    protected void initView() {
        mTvConfirm = (TextView) fragmentView.findViewById(R.id.tv_confirm);
        mTvConfirm.setBackground(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(20f), Theme.getColor("walletDefaultBackground"), Theme.getColor("walletHoloBlueLight")));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login_password_reset;
    }
}
