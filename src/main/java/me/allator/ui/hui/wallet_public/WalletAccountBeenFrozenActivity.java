/*
 * Page telling the user that the wallet account is frozen, with buttons to contact service and to
 * go back. An optional OnDoneClickListener gets the first say on each action: the back arrow, the
 * back button and contact service all call it first. The page runs its default only when there is
 * no listener or the listener returns false.
 */
package me.allator.ui.hui.wallet_public;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import butterknife.BindView;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hui.mine.AboutAllaTorActivity;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

/**
 * 账户被冻结页面
 */
public class WalletAccountBeenFrozenActivity extends BaseWalletPublicActivity {
    @BindView(R.id.ivStatus)
    ImageView ivStatus;
    @BindView(R.id.tvStatusDes)
    MryTextView tvStatusDes;
    @BindView(R.id.tvContent)
    MryTextView tvContent;
    @BindView(R.id.btnContactService)
    MryRoundButton btnContactService;
    @BindView(R.id.btnBack)
    MryRoundButton btnBack;
    /**
     * Read at click time, so it may be set before or after the views are built; null means default
     * behaviour.
     */
    private OnDoneClickListener mOnDoneClickListener;

    @Override
    protected String getTitle() {
        return LocaleController.getString(R.string.RetrievePayPassword);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_wallet_account_been_forzen;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        // Replaces the base action bar styling and back handler. It does not call super.initView,
        // so the base soft-input mode and loading view are not applied on this page.
        actionBar.setCastShadows(false);
        actionBar.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    if (mOnDoneClickListener == null || !mOnDoneClickListener.onClickBack(WalletAccountBeenFrozenActivity.this)) {
                        finishFragment();
                    }
                }
            }
        });
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
        tvContent.setTextColor("windowBackgroundWhiteGrayText3");
        btnContactService.setPrimaryRadiusAdjustBoundsFillStyle();
        btnBack.setPrimaryRadiusAdjustBoundsFillStyle();
        btnContactService.setOnClickListener(v -> {
            // By default, contact service opens AboutAllaTorActivity.
            if (mOnDoneClickListener == null || !mOnDoneClickListener.onClickContractService(this)) {
                presentFragment(new AboutAllaTorActivity());
            }
        });
        btnBack.setOnClickListener(v -> {
            if (mOnDoneClickListener == null || !mOnDoneClickListener.onClickBack(this)) {
                finishFragment();
            }
        });
    }

    public void setOnDoneClickListener(OnDoneClickListener mOnDoneClickListener) {
        this.mOnDoneClickListener = mOnDoneClickListener;
    }

    @Override
    protected void initData() {

    }


    /**
     * Each method returns true when it has handled the click, which skips the page's default
     * action; false falls through to the default.
     */
    public interface OnDoneClickListener {
        boolean onClickContractService(WalletAccountBeenFrozenActivity activity);

        boolean onClickBack(WalletAccountBeenFrozenActivity activity);
    }

}
