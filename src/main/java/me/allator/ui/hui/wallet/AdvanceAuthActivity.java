/*
 * Shows the advanced-authentication screen with a localized title and the activity_advance_auth
 * layout, and styles its commit view. initData does nothing, so no data is loaded.
 */
package me.allator.ui.hui.wallet;

import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;

/**
 * 高级认证
 */
public class AdvanceAuthActivity extends BaseWalletActivity {

    @Override
    protected String getTitle() {
        return LocaleController.getString("AdvanceAuth",R.string.AdvanceAuth);
    }

    @Override
    protected void initView() {
        TextView tvCommit = fragmentView.findViewById(R.id.tv_commit);
        // The commit view gets a 20dp-radius selector drawable built from two wallet theme colors,
        // and no click listener is attached.
        tvCommit.setBackground(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(20),
                Theme.getColor("walletDefaultBackground"),
                Theme.getColor("walletHoloBlueLight")));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_advance_auth;
    }
}
