/*
 * Shows the user's bound bank cards as a list and lets them open one card's details or start
 * adding a card. getUserBindBankCardData requests the cards, wraps the result in two empty beans
 * that the adapter draws as 7dp spacers, and hands the list to a PageSelectionAdapter whose empty
 * view sits in mFlContainer. The same fetch runs on first data load, on the adapter's loadData,
 * and whenever a bind or unbind success notification arrives, so the detail and add screens only
 * need to post those notifications. getBankBgAndLogoByBankCode is shared with the details screen
 * to pick the card artwork.
 */
package me.allator.ui.hui.wallet_public.bankcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ApplicationLoader;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.hui.adapter.pageAdapter.PageHolder;
import me.allator.ui.hui.adapter.pageAdapter.PageSelectionAdapter;
import me.allator.ui.hui.wallet.bean.PayWayInfoBean;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hviews.MryRoundButton;

/**
 * des：银行卡
 */
public class BankCardActivity extends BaseWalletPublicActivity implements NotificationCenter.NotificationCenterDelegate {
    @BindView(R.id.rv_bank_card)
    RecyclerListView mRvBankCard;
    @BindView(R.id.btn_confirm)
    MryRoundButton mBtnConfirm;
    @BindView(R.id.fl_container)
    FrameLayout mFlContainer;
    /**
     * Created in initView, then destroyed and nulled in onFragmentDestroy; the network callback
     * checks for null because a reply can arrive after that.
     */
    private PageSelectionAdapter<PayWayInfoBean, PageHolder> mAdapter;


    public BankCardActivity() {
    }

    /**
     * Both observers are added here and removed in onFragmentDestroy, so each add has a matching
     * remove over the fragment's lifetime.
     */
    @Override
    public boolean onFragmentCreate() {
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.bindBankCardSuccess);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.unbindBankCardSuccess);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.bindBankCardSuccess);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.unbindBankCardSuccess);
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
        super.onFragmentDestroy();
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString(R.string.BankCard);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_bank_card;
    }

    @Override
    protected void initView() {
        fragmentView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        mBtnConfirm.setPrimaryRadiusAdjustBoundsFillStyle();
        mBtnConfirm.setMryText(R.string.AddBankCardTitle);
        mRvBankCard.setLayoutManager(new LinearLayoutManager(mContext));
        mRvBankCard.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        (mAdapter = new PageSelectionAdapter<PayWayInfoBean, PageHolder>(getParentActivity()) {

            // Only view type 0, a real card, is enabled; the spacer rows are not, and the item
            // click listener ignores disabled views.
            @Override
            protected boolean isEnableForChild(PageHolder holder) {
                return holder.getItemViewType() == 0;
            }

            // Type 0 inflates the card layout; any other type gets a bare full-width view 7dp tall
            // used as top and bottom padding, so spacers need no layout file.
            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                View itemView;
                if (viewType != 0) {
                    itemView = new View(fragmentView.getContext());
                    itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(7f)));
                } else {
                    itemView = LayoutInflater.from(mContext).inflate(R.layout.item_bank_card, parent, false);
                }
                return new PageHolder<>(itemView);
            }

            @Override
            public void onBindViewHolderForChild(PageHolder holder, final int position, PayWayInfoBean item) {
                // Spacer rows carry an empty bean with nothing to show, so binding stops here for
                // them.
                if (holder.getItemViewType() != 0) {
                    return;
                }
                // 银行卡底图 logo图
                int[] bgAndLog = getBankBgAndLogoByBankCode(item.getBankCode());
                // When neither a background nor a logo drawable exists for the bank code,
                // getBankBgAndLogoByBankCode returns the shared generic artwork.
                holder.itemView.setBackgroundResource(bgAndLog[0]);
                holder.setImageResId(R.id.iv_logo, bgAndLog[1]);
                holder.setText(R.id.tv_bank_name, item.getBankName());
                SpanUtils spanUtils = SpanUtils.with(((TextView) holder.getView(R.id.tv_card_number)));
                // The number is masked as three groups of four bullets at 20dp, followed by the
                // text from getBankNumberByLength(4); the details screen builds the same text.
                spanUtils.append("\u2022 \u2022 \u2022 \u2022   \u2022 \u2022 \u2022 \u2022   \u2022 \u2022 \u2022 \u2022   ");
                spanUtils.setFontSize(20, true);
                spanUtils.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
                spanUtils.append(item.getBankNumberByLength(4));
                spanUtils.create();
                // Alpha is set in both branches because recycled holders would otherwise keep the
                // previous row's value; unavailable cards are dimmed to 0.7 and show the card type
                // in translucent white plus the unavailable reason in the theme's red text colour.
                if (item.isAvailable()) {
                    holder.itemView.setAlpha(1f);
                    holder.setText(R.id.tv_card_type, item.getCardTypeDes());
                } else {
                    holder.itemView.setAlpha(0.7f);
                    SpanUtils spanUtilsItem = SpanUtils.with(((TextView) holder.getView(R.id.tv_card_type)));
                    spanUtilsItem.append(item.getCardTypeDes());
                    spanUtilsItem.setForegroundColor(0x7fffffff);
                    spanUtilsItem.append("  ");
                    spanUtilsItem.append(item.getUnavailableReason());
                    spanUtilsItem.setForegroundColor(Theme.getColor(Theme.key_windowBackgroundWhiteRedText));
                    spanUtilsItem.create();
                }
            }

            // Positions 0 and getItemCount()-1 are spacers, matching the empty beans added around
            // the fetched list; with 2 cards the list has 4 items, positions 0 and 3 are spacers
            // and 1 and 2 are cards.
            @Override
            protected int getItemViewTypeForChild(int position) {
                // first and last items are spacers
                if (position == 0 || position == getItemCount() - 1) {
                    return 1;
                }
                return 0;
            }

            // A reload fetches the whole card list again; pageNumber goes only to super, since the
            // request carries no paging parameters.
            @Override
            public void loadData(int pageNumber) {
                super.loadData(pageNumber);
                getUserBindBankCardData();
            }
        }).emptyAttachView(mFlContainer);
        // Load-more is off because the full list arrives in one response; the empty view's image
        // and tip appear when setData gets an empty list.
        mAdapter.setShowLoadMoreViewEnable(false);
        mAdapter.getEmptyView().setEmptyResId(R.mipmap.img_empty_bank_card);
        mAdapter.getEmptyView().setEmptyText(LocaleController.getString(R.string.EmptyBankCardTips));
        // position indexes the padded list, so getItem returns the fetched bean for card rows, and
        // disabled spacer rows are skipped.
        mRvBankCard.setOnItemClickListener((view, position) -> {
            if (view.isEnabled()) {
                BankCardDetailsActivity fragment = new BankCardDetailsActivity(mAdapter.getItem(position));
                presentFragment(fragment);
            }
        });
        mRvBankCard.setAdapter(mAdapter);
    }


    /**
     * Relies on initView having created mAdapter, since the fetch calls mAdapter.showLoading
     * first.
     */
    @Override
    protected void initData() {
        getUserBindBankCardData();
    }

    /**
     * Starts the add-card flow with this screen passed in; after a successful bind the list
     * reloads when bindBankCardSuccess is posted.
     */
    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        AddBankCardStepOneEnterHoldUserNameActivity fragment = new AddBankCardStepOneEnterHoldUserNameActivity(this);
        presentFragment(fragment);
    }


    /**
     * Fetches all bound cards and replaces the adapter's data. The request is bound to classGuid,
     * which ties it to this screen, and the reply is handled on the UI thread; both a transport
     * error and an unsuccessful API result end in a toast and leave the old list in place.
     */
    private void getUserBindBankCardData() {
        mAdapter.showLoading();
        TLRPCWallet.TL_paymentTrans result = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("get_user_bank_info")
                .build();
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(result, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                WalletErrorUtil.parseErrorToast(error.text);
            } else if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                TLApiModel<PayWayInfoBean> apiModel = TLJsonResolve.parse(response, PayWayInfoBean.class);
                if (apiModel.isSuccess()) {
                    // Skipped when the adapter was destroyed before the reply arrived.
                    if (mAdapter != null) {
                        List<PayWayInfoBean> resultEntityList = new ArrayList<>();
                        // Spacers are added only when there is at least one card, so an empty or
                        // missing list reaches setData empty and the empty view shows instead of
                        // two lone spacers.
                        if (apiModel.modelList != null && !apiModel.modelList.isEmpty()) {
                            resultEntityList.add(0, new PayWayInfoBean());
                            resultEntityList.addAll(apiModel.modelList);
                            resultEntityList.add(new PayWayInfoBean());
                        }
                        mAdapter.setData(resultEntityList);
                    }
                } else {
                    WalletErrorUtil.parseErrorToast(apiModel.message);
                }
            }
        })), classGuid);
    }

    /**
     * 绑定银行卡、 解绑银行卡成功刷新数据
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Either notification triggers a full refetch, which is how this list reflects cards added
        // or removed on other screens.
        if (id == NotificationCenter.bindBankCardSuccess ||
                id == NotificationCenter.unbindBankCardSuccess) {
            getUserBindBankCardData();
        }
    }

    /**
     * 银行卡底图 logo图
     */
    public static int[] getBankBgAndLogoByBankCode(String bankCode) {
        // Index 0 is the card background and index 1 the logo, both mipmap ids looked up by name;
        // for example bank code "ABC" looks for bank_bg_abc and bank_logo_abc, and getIdentifier
        // returns 0 for a name it cannot find.
        int[] result = new int[2];
        if (bankCode != null) {
            result[0] = ApplicationLoader.applicationContext.getResources().getIdentifier("bank_bg_" + bankCode.toLowerCase(), "mipmap", ApplicationLoader.applicationContext.getPackageName());
            result[1] = ApplicationLoader.applicationContext.getResources().getIdentifier("bank_logo_" + bankCode.toLowerCase(), "mipmap", ApplicationLoader.applicationContext.getPackageName());
        }
        // The generic pair replaces the result only when neither drawable was found, which
        // includes a null bank code.
        if (result[0] == 0 && result[1] == 0) {
            result[0] = R.mipmap.bank_bg_other;
            result[1] = R.mipmap.ic_bank_card_circle;
        }
        return result;
    }
}
