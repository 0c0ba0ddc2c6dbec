/*
 * Runs the wallet's main screen: a header with the balance, an overlay action bar that turns
 * opaque once the page scrolls past a threshold, and a list whose entries open recharge,
 * withdrawal, bank card and balance-record screens. Entry into recharge, withdrawal and bank card
 * depends on flags in the shared WalletConfigBean singleton, and the wallet guide screen opens
 * instead whenever a required flag is off. The balance is fetched through WalletController after
 * each resume. A set of NotificationCenter events, added in onFragmentCreate and removed in
 * onFragmentDestroy, triggers further refreshes. The overridden initView hook applies theme
 * colors, registers the scroll listener and builds the list.
 */
package me.allator.ui.hui.wallet_public;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.utils.status.StatusBarUtils;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.components.recyclerview.manager.FullyLinearLayoutManager;
import me.allator.ui.hcells.IndexTextCell;
import me.allator.ui.hui.wallet.BaseWalletActivity;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet_public.balancerecords.BalanceRecordsListActivity;
import me.allator.ui.hui.wallet_public.bankcard.BankCardActivity;
import me.allator.ui.hui.wallet_public.controller.WalletController;
import me.allator.ui.hui.wallet_public.recharge.RechargeActivityEdtion2;
import me.allator.ui.hui.wallet_public.withdrawal.WithdrawalActivity;
import me.allator.ui.hviews.MryTextView;

/**
 * Listens both to scroll changes, which drive the action bar styling, and to wallet notifications,
 * which drive refreshes.
 */
public class WalletMainActivity extends BaseWalletPublicActivity implements NestedScrollView.OnScrollChangeListener , NotificationCenter.NotificationCenterDelegate {

    /**
     * Fields marked with BindView are assigned by WalletMainActivity_ViewBinding, so they cannot
     * be private, and they are null before binding and again after unbind.
     */
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.containerActionBar)
    View containerActionBar;
    @BindView(R.id.containerTop)
    View containerTop;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivMore)
    ImageView ivMore;
    @BindView(R.id.tvTitle)
    MryTextView tvTitle;
    @BindView(R.id.tvBalanceDes)
    MryTextView tvBalanceDes;
    @BindView(R.id.tvBalance)
    MryTextView tvBalance;

    @BindView(R.id.rv)
    RecyclerListView rv;
    /**
     * True while the action bar shows its opaque themed background, so onScrollChange restyles
     * only when the scroll crosses actionBarChangeHeight and not on every scroll event.
     */
    private boolean actionBarBgHasChanged;
    /**
     * Scroll offset in pixels at which the action bar turns opaque; it is zero until initView sets
     * it, and onScrollChange ignores events while it is zero.
     */
    private int actionBarChangeHeight;
    private RecyclerListView.SelectionAdapter adpter;

    /**
     * Fixed adapter positions: 0 recharge, 1 withdrawal, 2 a divider, 3 bank card, 4 balance
     * records. The adapter's enabled check, view types, binding and click handler all compare
     * positions against these.
     */
    private int rowRecharge = 0  ,
            rowWithdrawal    = 1 ,
            rowDivider       = 2 ,
            rowBankCard      = 3 ,
            rowBalanceRecods = 4 ;

    @Override
    public boolean onFragmentCreate() {
        // Subscribes to the wallet events that can change balance or setup state; each id is
        // removed again in onFragmentDestroy, so the two lists must stay in step.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.payPasswordSetSuccess);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.realNameAuthSuccess);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.realNameCancelSuccess);

        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.bindBankCardSuccess);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.authInfoUploadSuccess);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.withdrawalSuccess);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.rechargeSuccess);
        return super.onFragmentCreate();
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(Context context) {
        // Hides the framework action bar, because the layout draws its own containerActionBar
        // holding the back and more icons.
        setShowActionBar(false);
        return super.createView(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_wallet_main;
    }

    @Override
    protected String getTitle() {
        // No framework title; the visible title is set on tvTitle in initView.
        return null;
    }

    @Override
    protected void initView() {
        // Pads the header and the overlay bar by the status bar height so their content sits below
        // it; containerTop keeps its left padding, and its right and bottom padding become zero.
        containerTop.setPadding(containerTop.getPaddingLeft() , StatusBarUtils.getStatusBarHeight(getFragmentView().getContext()),0,0);
        containerActionBar.setPadding(0, StatusBarUtils.getStatusBarHeight(getFragmentView().getContext()),0,0);
        // Threshold used by onScrollChange, converted from 160dp to pixels; it must be set before
        // scrolling starts, because a zero value makes onScrollChange return early.
        actionBarChangeHeight = AndroidUtilities.dp(160) ;

        tvTitle.setMryText(R.string.Wallet);
        tvTitle.setBold();
        tvBalanceDes.setMryText(R.string.BalanceAndMoneyUnit);

        scrollView.setOnScrollChangeListener(this);

        /** 夜间或石墨主题使用主题颜色，否则余额文字为白色 */
        if (Theme.isCurrentThemeNight() || Theme.getCurrentThemeName().equals(LocaleController.getString("ThemeGraphite", R.string.ThemeGraphite))) {
            // Gives the header a gray window background drawn as a rectangle with corner radius 0.
            containerTop.setBackground(Theme.createRoundRectDrawable(0, Theme.getColor("windowBackgroundGray")));
            ivBack.setColorFilter(Theme.getColor("actionBarDefaultIcon"));
            ivMore.setColorFilter(Theme.getColor("actionBarActionModeDefaultIcon"));
            tvTitle.setTextColor(Theme.getColor("actionBarDefaultTitle"));

            tvBalanceDes.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
            tvBalance.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        } else {
            tvBalanceDes.setTextColor(Color.WHITE);
            tvBalance.setTextColor(Color.WHITE);
        }
        initRv(getFragmentView().getContext());

    }

    /**
     * Builds the fixed list inside the scroll view; nested scrolling is off so the outer
     * NestedScrollView moves the list together with the header.
     */
    private void initRv(Context context) {

        rv.setLayoutManager(new FullyLinearLayoutManager(context));
        rv.setNestedScrollingEnabled(false);



        adpter = new RecyclerListView.SelectionAdapter() {
            @Override
            public boolean isEnabled(RecyclerView.ViewHolder holder) {
                // Only the four action rows are selectable; the divider at position 2 and the
                // trailing item at position 5 are not.
                int position = holder.getAdapterPosition() ;
                return position == rowRecharge ||
                        position == rowWithdrawal ||
                        position == rowBankCard ||
                        position == rowBalanceRecods ;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = null ;
                // Type 0 is a text-and-icon cell on a white background; types 1 and 2 are both
                // gray divider views at least 15dp high, and type 2 differs only by asking for
                // MATCH_PARENT height.
                switch (viewType){
                      case 0 :
                            view = new IndexTextCell(getFragmentView().getContext());
                          view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                          view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                          break;

                    case 1 :
                        view = new View(getFragmentView().getContext());
                        view.setMinimumHeight(AndroidUtilities.dp(15));
                        view.setBackground(Theme.getThemedDrawable(getFragmentView().getContext(), R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                        break;
                    case 2 :
                        view = new View(getFragmentView().getContext());
                        view.setMinimumHeight(AndroidUtilities.dp(15));
                        view.setBackground(Theme.getThemedDrawable(getFragmentView().getContext(), R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                        break ;
                }
                // getItemViewType returns only 0, 1 or 2, so view is always assigned by one of the
                // cases above.
                return new RecyclerListView.Holder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Only type 0 cells carry content; the last argument is true for recharge and bank
                // card and false for withdrawal and balance records.
                switch (holder.getItemViewType()){
                    case 0 :
                        if(position == rowRecharge){
                            ((IndexTextCell)holder.itemView).setTextAndIcon(LocaleController.getString("redpacket_go_recharge", R.string.redpacket_go_recharge) , R.mipmap.ic_wallet_recharge, R.mipmap.icon_arrow_right, true);
                        } else if(position == rowWithdrawal) {
                            ((IndexTextCell)holder.itemView).setTextAndIcon(LocaleController.getString("Withdrawal", R.string.Withdrawal) , R.mipmap.ic_wallet_withdrawal, R.mipmap.icon_arrow_right, false);
                        } else if(position == rowBankCard) {
                            ((IndexTextCell)holder.itemView).setTextAndIcon(LocaleController.getString("BankCard", R.string.BankCard) , R.mipmap.ic_wallet_bank_card, R.mipmap.icon_arrow_right, true);
                        } else if(position == rowBalanceRecods) {
                            ((IndexTextCell)holder.itemView).setTextAndIcon(LocaleController.getString("BalanceDetailsRecords", R.string.BalanceDetailsRecords) , R.mipmap.ic_wallet_balance_records, R.mipmap.icon_arrow_right, false);
                        }
                        break ;
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Example: position 2 equals rowDivider and yields 1; position 5 matches no row
                // field and falls to the else branch, yielding 2.
                if(
                        position == rowRecharge    ||
                        position == rowWithdrawal  ||
                        position == rowBankCard    ||
                        position == rowBalanceRecods ){
                    return 0 ;
                } else if(position == rowDivider){
                    return 1 ;
                } else {
                    return 2;
                }
            }

            @Override
            public int getItemCount() {
                // Six items: the five row positions 0 to 4, plus one trailing item at position 5
                // that getItemViewType maps to type 2.
                return 6;
            }
        };

        // Recharge and withdrawal need isAuthNormalEnable, isBindBankCardEnable and
        // hasSetPayPassword all true; bank card needs only isAuthNormalEnable; balance records has
        // no check. Any failed check opens WalletGuideActivity instead.
        rv.setOnItemClickListener((view, position) -> {
            if(position == rowRecharge){

                if(WalletConfigBean.getInstance().isAuthNormalEnable() && WalletConfigBean.getInstance().isBindBankCardEnable() && WalletConfigBean.getInstance().hasSetPayPassword()){
                    presentFragment(new RechargeActivityEdtion2());

                }else {
                    presentFragment(new WalletGuideActivity());
                }
            } else if(position == rowWithdrawal){
                if(WalletConfigBean.getInstance().isAuthNormalEnable() && WalletConfigBean.getInstance().isBindBankCardEnable() && WalletConfigBean.getInstance().hasSetPayPassword()){
                    presentFragment(new WithdrawalActivity());
                }else {
                    presentFragment(new WalletGuideActivity());
                }
            } else if(position == rowBankCard){
                if(WalletConfigBean.getInstance().isAuthNormalEnable() ){
                    presentFragment(new BankCardActivity());
                }else {
                    presentFragment(new WalletGuideActivity());
                }
            } else if(position == rowBalanceRecods){
                presentFragment(new BalanceRecordsListActivity());
            }
        });


        rv.setAdapter(adpter);
    }



    /**
     * Nothing is loaded here; wallet data is fetched from onResume.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch is posted to run 300 ms after resume on the fragment view, and it is skipped
        // when no view exists yet.
        if(getFragmentView() != null){
            getFragmentView().postDelayed(() -> getWalletData(), 300);
        }
    }

    private void getWalletData() {
        // On success, writes the standard cash amount held in WalletConfigBean into tvBalance. The
        // frozen callback returns true, and onAllSuccess does nothing.
        WalletController.getInstance().refresh(this, new WalletController.CallBackSimple() {
            @Override
            public void getWalletAccountInfoSuccess() {
                tvBalance.setText(WalletConfigBean.getInstance().getCashAmountStandard());
            }

            @Override
            public boolean walletIsFrozen(boolean isFrozen) {
                return true;
            }

            @Override
            public void onAllSuccess() {
            }
        });
    }



    /**
     * Bound to both icons by WalletMainActivity_ViewBinding; any view other than ivBack, which
     * here means ivMore, opens the wallet management screen.
     */
    @OnClick({R.id.ivBack , R.id.ivMore ,  })
    void onClick(View v){

        if(v.getId() == R.id.ivBack){
            finishFragment();
        } else {
            presentFragment(new WalletManageActivity());
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {

        // Each subscribed wallet event triggers a refresh with no callback, so this handler itself
        // never writes tvBalance; only the onResume path does.
        if (id == NotificationCenter.payPasswordSetSuccess || id == NotificationCenter.realNameAuthSuccess
                || id == NotificationCenter.realNameCancelSuccess || id == NotificationCenter.bindBankCardSuccess
                || id == NotificationCenter.authInfoUploadSuccess || id == NotificationCenter.withdrawalSuccess
                || id == NotificationCenter.rechargeSuccess) {

            WalletController.getInstance().refresh(this, false, null);

        }

    }
    @Override
    public void onFragmentDestroy() {
        // Clears the shared BaseWalletActivity.Stack when this screen is destroyed, then drops
        // each observer that onFragmentCreate added.
        super.onFragmentDestroy();
        BaseWalletActivity.Stack.clear();
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.payPasswordSetSuccess);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.realNameAuthSuccess);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.realNameCancelSuccess);

        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.bindBankCardSuccess);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.authInfoUploadSuccess);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.withdrawalSuccess);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.rechargeSuccess);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Skips events that arrive before initView set the threshold, or while the fragment is
        // finishing or has no view or context.
        if (actionBarChangeHeight == 0 || isFinishing() || getFragmentView() == null || getFragmentView().getContext() == null) {
            return;
        }
        // Restyles only on crossing the threshold. Example: 160dp at density 2 gives 320px.
        // Scrolling from 300 to 330 applies the opaque bar and icon tint once, and further
        // scrolling does nothing until scrollY drops below 320.
        if (scrollY >= actionBarChangeHeight && !actionBarBgHasChanged) {
            actionBarBgHasChanged = true;
            containerActionBar.setBackgroundColor(Theme.getColor("actionBarDefault"));
            ivBack.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultIcon"), PorterDuff.Mode.MULTIPLY));
            ivMore.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultIcon"), PorterDuff.Mode.MULTIPLY));
        } else if(scrollY < actionBarChangeHeight && actionBarBgHasChanged){
            actionBarBgHasChanged = false ;
            // Back below the threshold, the bar turns transparent. The icons take the night or
            // graphite colors that initView uses for those themes, and a windowBackgroundWhite
            // multiply tint in any other theme.
            containerActionBar.setBackgroundColor(ContextCompat.getColor(getFragmentView().getContext(), R.color.transparent));
            if (Theme.isCurrentThemeNight() || Theme.getCurrentThemeName().equals(LocaleController.getString("ThemeGraphite", R.string.ThemeGraphite))) {
                ivBack.setColorFilter(Theme.getColor("actionBarDefaultIcon"));
                ivMore.setColorFilter(Theme.getColor("actionBarActionModeDefaultIcon"));
            } else {
                ivBack.setColorFilter(new PorterDuffColorFilter(Theme.getColor("windowBackgroundWhite"), PorterDuff.Mode.MULTIPLY));
                ivMore.setColorFilter(new PorterDuffColorFilter(Theme.getColor("windowBackgroundWhite"), PorterDuff.Mode.MULTIPLY));
            }
        }
    }
}
