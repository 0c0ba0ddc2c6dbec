/*
 * Builds a wallet management settings list in code. It always has a real-name authentication row;
 * when authentication is enabled and has not just been cancelled, it also has a divider and either
 * a set-pay-password row or modify and forget rows. updateRows assigns each row a position and
 * sets the count. The adapter and the click listener then compare positions against those fields.
 * Authentication, cancellation and account-info notifications rebuild the rows, and the observers
 * live between onFragmentCreate and onFragmentDestroy.
 */
package me.allator.ui.hui.wallet_public;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.hcells.TextSettingCell;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet_public.bankcard.AddBankCardStepOneEnterHoldUserNameActivity;
import me.allator.ui.hui.wallet_public.controller.WalletController;
import me.allator.ui.hui.wallet_public.password.PayPasswordStepOneEnterUserInfoActivity;
import me.allator.ui.hui.wallet_public.password.SetOrModifyPayPasswordActivity;
import me.allator.ui.hui.wallet_public.realnameauth.RealNameAuthDetailsActivity;

public class WalletManageActivity extends BaseWalletPublicActivity implements NotificationCenter.NotificationCenterDelegate {

    private int totalRows;
    /**
     * Set from the argument of updateRows; true only after a cancel notification, and it forces
     * the short layout and the not-authenticated label even if the config still reports
     * authentication enabled.
     */
    private boolean cancelRealName;

    private RecyclerListView rv;
    private RecyclerListView.SelectionAdapter adapter;

    /**
     * Row positions are assigned by updateRows; an absent row holds -1, which no adapter position
     * can equal, so every comparison against it fails.
     */
    private int rowAuth;
    private int rowDivider;
    private int rowSetPayPassword;
    private int rowModifyPayPassword;
    private int rowForgetPayPassword;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View createView(Context context) {
        rv = new RecyclerListView(context);
        rv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // fragmentView must be set before initView, because initView and the adapter take their
        // Context from fragmentView.
        fragmentView = rv;
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundGray"));

        // initView runs before initData so the adapter already exists when updateRows first calls
        // notifyDataSetChanged.
        initActionBar();
        initView();
        initData();

        return fragmentView;
    }

    @Override
    public boolean onFragmentCreate() {
        // Observers are registered on this account's NotificationCenter; each one added here is
        // removed in onFragmentDestroy, so the lists must stay in step.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.realNameAuthSuccess);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.realNameCancelSuccess);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.getAccountInfoSuccess);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.realNameAuthSuccess);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.realNameCancelSuccess);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.getAccountInfoSuccess);
        super.onFragmentDestroy();
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString(R.string.WalletManagement);
    }

    @Override
    protected int getLayoutRes() {
        // No layout resource is used; createView builds the RecyclerListView directly.
        return 0;
    }

    @Override
    protected void initView() {
        rv.setLayoutManager(new LinearLayoutManager(this.fragmentView.getContext()));

        adapter = new RecyclerListView.SelectionAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View view;
                RecyclerView.ViewHolder holder;
                // View type 1 is a text cell for a clickable row; any other type becomes a 15dp
                // grey shadow divider.
                if (i != 1) {
                    view = new View(fragmentView.getContext());
                    view.setMinimumHeight(AndroidUtilities.dp(15));
                    view.setBackground(Theme.getThemedDrawable(fragmentView.getContext(), R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                } else {
                    view = new TextSettingCell(fragmentView.getContext());
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                }
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new RecyclerListView.Holder(view);
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
                // Positions that match no row, such as the divider, are left unbound.
                if (i == rowAuth) {
                    // The auth row shows "not authenticated" whenever cancellation is flagged or
                    // the config disables authentication, and "authenticated" otherwise.
                    if (cancelRealName || !WalletConfigBean.getInstance().isAuthNormalEnable()) {
                        ((TextSettingCell) viewHolder.itemView).setTextAndValueAndIcon(LocaleController.getString(R.string.RealNameAuth), LocaleController.getString(R.string.NotAuthenticated), R.mipmap.ic_wallet_auth, false, true);
                    } else {
                        ((TextSettingCell) viewHolder.itemView).setTextAndValueAndIcon(LocaleController.getString(R.string.RealNameAuth), LocaleController.getString(R.string.Authenticated), R.mipmap.ic_wallet_auth, false, true);
                    }
                } else if (i == rowSetPayPassword) {
                    ((TextSettingCell) viewHolder.itemView).setTextAndIcon(LocaleController.getString("SetPayPassword", R.string.SetPayPassword), R.mipmap.ic_wallet_set_pay_password, R.mipmap.icon_arrow_right, false);
                } else if (i == rowModifyPayPassword) {
                    ((TextSettingCell) viewHolder.itemView).setTextAndIcon(LocaleController.getString("ModifyPayPassword", R.string.ModifyPayPassword), R.mipmap.ic_wallet_modify_pay_password, R.mipmap.icon_arrow_right, true);
                } else if (i == rowForgetPayPassword) {
                    ((TextSettingCell) viewHolder.itemView).setTextAndIcon(LocaleController.getString("ForgetPayPassword", R.string.ForgetPayPassword), R.mipmap.ic_wallet_forget_pay_password, R.mipmap.icon_arrow_right, false);
                }
            }

            @Override
            public int getItemCount() {
                return totalRows;
            }

            @Override
            public boolean isEnabled(RecyclerView.ViewHolder holder) {
                int position = holder.getAdapterPosition();
                // Only the text rows accept clicks; the divider and any unmatched position return
                // false.
                return position == rowAuth || position == rowSetPayPassword || position == rowModifyPayPassword || position == rowForgetPayPassword;
            }

            @Override
            public int getItemViewType(int position) {

                // Mirrors isEnabled, so every clickable row gets a TextSettingCell and the divider
                // gets the shadow view.
                if (position == rowAuth || position == rowSetPayPassword || position == rowModifyPayPassword || position == rowForgetPayPassword) {
                    return 1;
                }
                return 0;
            }
        };

        // The auth row opens the detail screen when authentication is enabled, and otherwise the
        // bank-card holder-name step with this screen passed in. The set and modify password rows
        // open their screens with codes 1 and 2, and the forget row first checks whether the
        // wallet is frozen.
        rv.setOnItemClickListener((view, i) -> {
            if (i == rowAuth) {
                if (WalletConfigBean.getInstance().isAuthNormalEnable()) {
                    presentFragment(new RealNameAuthDetailsActivity());
                } else {
                    presentFragment(new AddBankCardStepOneEnterHoldUserNameActivity(WalletManageActivity.this));
                }
            } else if (i == rowSetPayPassword) {
                presentFragment(new PayPasswordStepOneEnterUserInfoActivity(1));
            } else if (i == rowModifyPayPassword) {
                presentFragment(new SetOrModifyPayPasswordActivity(2));
            } else if (i == rowForgetPayPassword) {
                checkWalletAccountIsForzen();
            }
        });
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Starts with cancelRealName false, so the layout follows the config alone.
        updateRows(false);
    }

    /**
     * Example: with authentication enabled and no pay password, the rows are auth 0, divider 1 and
     * set-password 2, giving totalRows 3. With a password set, modify is 2 and forget is 3, giving
     * 4. With authentication disabled or cancelled, only the auth row exists and totalRows is 1.
     */
    private void updateRows(boolean cancelRealName) {
        this.cancelRealName = cancelRealName;
        totalRows = 0;

        rowAuth = totalRows++;
        // Reset first so indices left over from a previous, longer layout cannot match positions
        // in the new one.
        rowDivider = rowSetPayPassword = rowModifyPayPassword = rowForgetPayPassword = -1;

        if (!cancelRealName && WalletConfigBean.getInstance().isAuthNormalEnable()) {
            rowDivider = totalRows++;
            if (!WalletConfigBean.getInstance().hasSetPayPassword()) {
                rowSetPayPassword = totalRows++;
            } else {
                rowModifyPayPassword = totalRows++;
                rowForgetPayPassword = totalRows++;
            }
        }

        // The adapter is null if this runs before initView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void checkWalletAccountIsForzen() {
        // Refreshes the wallet state; the callback opens the frozen-account screen when frozen and
        // otherwise opens the reset flow with code 3. onAllSuccess does nothing.
        getWalletController().refresh(WalletManageActivity.this, new WalletController.CallBackSimple() {
            @Override
            public boolean walletIsFrozen(boolean isFrozen) {
                if (isFrozen) {
                    presentFragment(new WalletAccountBeenFrozenActivity());
                } else {
                    presentFragment(new PayPasswordStepOneEnterUserInfoActivity(3));
                }
                return true;
            }

            @Override
            public void onAllSuccess() {
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.realNameAuthSuccess
                || id == NotificationCenter.realNameCancelSuccess
                || id == NotificationCenter.getAccountInfoSuccess) {
            // Only the cancel notification passes true; an auth success or account-info update
            // rebuilds from the config with the cancel flag cleared.
            updateRows(id == NotificationCenter.realNameCancelSuccess);
        }
    }
}
