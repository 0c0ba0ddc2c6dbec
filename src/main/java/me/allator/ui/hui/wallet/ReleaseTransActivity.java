/*
 * Shows a buy tab and a sell tab, each backed by a ReleaseTransFragment (argument 0 or 1) in the
 * same container, with one visible at a time. initData adds both fragments through the host
 * activity's support FragmentManager and selects buy. Tab taps call switchTransactionState, which
 * restyles the tabs and shows one fragment while hiding the other. Selecting sell without a pay
 * password set opens the pay password guide, and its callback switches back to buy. On destroy
 * both fragments are removed from that manager.
 */
package me.allator.ui.hui.wallet;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.utils.WalletGuideUtil;

public class ReleaseTransActivity extends BaseWalletActivity implements View.OnClickListener {

    private TextView mTvBuy;
    private TextView mTvSell;
    private FragmentManager mFragmentManager;
    private ReleaseTransFragment mBuyFragment;
    private ReleaseTransFragment mSellFragment;

    /**
     * Starts at -1 so the first switchTransactionState(0) call from initData passes the equality
     * check.
     */
    private int currentState = -1;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_release_transaction;
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString("ReleaseTransaction", R.string.ReleaseTransaction);
    }

    @Override
    protected void initView() {
        LinearLayout llButton = (LinearLayout) fragmentView.findViewById(R.id.ll_buttons);
        mTvBuy = (TextView) fragmentView.findViewById(R.id.tv_buy);
        mTvSell = (TextView) fragmentView.findViewById(R.id.tv_sell);

        // Recolours the shape behind both tabs to the theme; this needs the layout background to
        // be a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) llButton.getBackground();
        gradientDrawable.setColor(Theme.getColor("windowBackgroundWhite"));

        mTvBuy.setText(LocaleController.getString("Buy", R.string.Buy));
        mTvSell.setText(LocaleController.getString("Sell", R.string.Sell));

        mTvBuy.setOnClickListener(this);
        mTvSell.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mBuyFragment = new ReleaseTransFragment(0);
        mSellFragment = new ReleaseTransFragment(1);
        // The fragments are added to the host activity's manager, not one owned by this screen, so
        // onFragmentDestroy has to remove them.
        mFragmentManager = getParentActivity().getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.fl_container, mBuyFragment);
        transaction.commit();
        transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.fl_container, mSellFragment);
        transaction.commit();
        // Both fragments are added first; selecting buy then hides the sell fragment.
        switchTransactionState(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy:
                switchTransactionState(0);
                break;
            case R.id.tv_sell:
                switchTransactionState(1);
                break;
        }
    }

    private void switchTransactionState(int state) {
        // A tap on the tab that is already active returns early without restyling.
        if (currentState == state)
            return;
        currentState = state;
        switch (currentState) {
            case 0:
                mTvBuy.setTextColor(mContext.getResources().getColor(R.color.white));
                mTvBuy.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(20), Theme.getColor("walletDefaultBackground")));
                mTvSell.setTextColor(mContext.getResources().getColor(R.color.color_wallet_blue_2EBAFF));
                // An empty ColorDrawable clears the highlight from the inactive tab.
                mTvSell.setBackground(new ColorDrawable());
                setCurrentFragment(currentState);
                break;
            case 1:
                mTvSell.setTextColor(mContext.getResources().getColor(R.color.white));
                mTvSell.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(20), Theme.getColor("walletDefaultBackground")));
                mTvBuy.setTextColor(mContext.getResources().getColor(R.color.color_wallet_blue_2EBAFF));
                mTvBuy.setBackground(new ColorDrawable());
                setCurrentFragment(currentState);
                //如果没有设置 支付密码
                if (!WalletConfigBean.getInstance().hasSetPayPassword()) {
                    WalletGuideUtil.goPayPasswordSetting(this,false, dialog -> switchTransactionState(0));
                }
                break;
        }
    }

    private void setCurrentFragment(int currentFragment) {
        // Does nothing until initData has created the manager and the fragments.
        if (mFragmentManager != null) {
            if (currentFragment == 0) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.show(mBuyFragment);
                transaction.commit();
                transaction = mFragmentManager.beginTransaction();
                transaction.hide(mSellFragment);
                transaction.commit();
            } else {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.show(mSellFragment);
                transaction.commit();
                transaction = mFragmentManager.beginTransaction();
                transaction.hide(mBuyFragment);
                transaction.commit();
            }
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.remove(mBuyFragment);
        transaction.remove(mSellFragment);
        transaction.commit();
    }

}
