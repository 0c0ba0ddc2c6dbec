/*
 * Shows the signed-in user's wallet balance history as a paged list, and opens a details screen
 * for some record types. createView builds a full-screen list and then runs initView and initData
 * in that order. initView wires up a paging adapter, and initData asks the server for page 1. Each
 * server reply is parsed into Bean rows and appended to the adapter, or turned into an error
 * message. Bean converts raw server strings such as order type codes and cent amounts into display
 * text. The nested LoadMoreView draws the footer shown while a page loads or after the last page.
 */
package me.allator.ui.hui.wallet_public.balancerecords;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.components.RadialProgressView;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.hui.adapter.pageAdapter.AdapterLoadMoreView;
import me.allator.ui.hui.adapter.pageAdapter.PageHolder;
import me.allator.ui.hui.adapter.pageAdapter.PageSelectionAdapter;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hviews.MryTextView;
import me.allator.ui.utils.number.MoneyUtil;
import me.allator.ui.utils.number.NumberUtil;

public class BalanceRecordsListActivity extends BaseWalletPublicActivity {

    /**
     * List host created in createView; initView expects it to be non-null.
     */
    private RecyclerListView rv;
    /**
     * Set in initView and cleared in onFragmentDestroy; the network callback checks it for null
     * before touching it.
     */
    private PageSelectionAdapter<Bean, PageHolder> adapter;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View createView(Context context) {
        // The list is created before the init calls below, because initView configures it.
        rv = new RecyclerListView(context);
        rv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
        ((FrameLayout) fragmentView).addView(rv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Order matters: initView must run before initData, since getData's callback writes into
        // the adapter that initView creates.
        initActionBar();
        initView();
        initData();
        return fragmentView;
    }

    @Override
    protected int getLayoutRes() {
        // No layout resource is used; createView builds the view tree in code.
        return 0;
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString(R.string.BalanceRecords);
    }

    @Override
    protected void initView() {
        rv.setLayoutManager(new LinearLayoutManager(fragmentView.getContext()));
        adapter = new PageSelectionAdapter<Bean, PageHolder>(fragmentView.getContext()) {

            // Rows can be pressed only for order types that Bean.isEnable accepts; a missing item
            // cannot be pressed.
            @Override
            protected boolean isEnableForChild(PageHolder holder) {
                Bean item = getItem(holder.getAdapterPosition());
                return item != null && item.isEnable();
            }

            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                PageHolder holder = new PageHolder<>(LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_wallet_balance_records, parent, false));
                holder.setTextColor(R.id.tvTime, "windowBackgroundWhiteGrayText3");
                holder.setTextColor(R.id.tvBalance, "windowBackgroundWhiteGrayText3");
                return holder;
            }

            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, Bean model) {
                // A "+" sign prefix shows in the red text colour, and any other sign in black.
                if (model.isIncomeMoney()) {
                    holder.setTextColor(R.id.tvMoney, "windowBackgroundWhiteRedText");
                } else {
                    holder.setTextColor(R.id.tvMoney, "windowBackgroundWhiteBlackText");
                }
                // For type "2" the row shows the service charge instead of the amount, because
                // that record's value is stored in serviceCharge.
                if ("2".equals(model.orderType)) {
                    holder.setText(R.id.tvMoney, model.getServiceChargeDes());
                } else {
                    holder.setText(R.id.tvMoney, model.getAmountDes());
                }
                holder.setText(R.id.tvName, model.getOrderTypeDes());
                holder.setText(R.id.tvTime, model.createTime);
                //  余额：1000.00
                holder.setText(R.id.tvBalance, LocaleController.getString(R.string.Balance) + " " + model.getBalanceDes());
            }

            // The paging adapter calls this when more rows are needed, and the value it passes is
            // forwarded to getData as pageNum.
            @Override
            public void loadData(int currentItemCount) {
                super.loadData(currentItemCount);
                BalanceRecordsListActivity.this.getData(currentItemCount);
            }
        };
        // Sets the text and image shown when the list has no records, then attaches that empty
        // view to the root FrameLayout.
        adapter.setEmptyViewEmptyText(LocaleController.getString(R.string.EmptyOfBalanceRecords));
        adapter.getEmptyView().setEmptyResId(R.mipmap.ic_empty_money_records);
        adapter.setAdapterStateView(new LoadMoreView(getParentActivity()));
        adapter.emptyAttachView((ViewGroup) fragmentView);
        // Tapping a row opens BalanceRecordsDetailsActivity with the order id and type, but only
        // for rows that isEnable accepts; other rows do nothing.
        rv.setOnItemClickListener((view, position) -> {
            Bean item = adapter.getItem(position);
            if (item == null || !item.isEnable()) {
                return;
            }
            presentFragment(new BalanceRecordsDetailsActivity(item.orderId, item.orderType));
        });
        rv.setAdapter(adapter);
        // Shows the loading state until the first getData reply arrives.
        adapter.showLoading();
    }

    @Override
    protected void initData() {
        getData(1);
    }

    /**
     * Requests one page of "balance_list" with 20 records per page; for example, pageNum 1 asks
     * for the first 20 records.
     */
    private void getData(int pageNum) {
        TLRPCWallet.Builder builder = new TLRPCWallet.Builder();
        builder.setBusinessKeyAndId("balance_list")
                .addParam("pageNum", pageNum)
                .addParam("pageSize", 20);

        int reqId = getConnectionsManager().sendRequest(builder.build(), (response, error) -> {
            // The reply can arrive on another thread, so all adapter work is posted to the UI
            // thread.
            AndroidUtilities.runOnUIThread(() -> {
                // The fragment may already be destroyed and the adapter cleared, so a late reply
                // is dropped.
                if (adapter == null) {
                    return;
                }
                if (error != null) {
                    adapter.showError(WalletErrorUtil.getErrorDescription(error.text));
                    return;
                }
                // A reply with no transport error can still fail; the parsed result's success flag
                // decides between adding rows and showing its message.
                TLApiModel result = TLJsonResolve.parse(response, Bean.class);
                if (result.isSuccess()) {
                    adapter.addData(result.modelList);
                } else {
                    adapter.showError(WalletErrorUtil.getErrorDescription(result.message));
                }
            });
        });
        // Ties the request to this fragment's classGuid.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    @Override
    public void onFragmentDestroy() {
        // Destroys the adapter and nulls it, so any pending callback sees null and returns.
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        super.onFragmentDestroy();
    }

    private static class LoadMoreView extends AdapterLoadMoreView {

        public LoadMoreView(Context context) {
            super(context);
        }

        public LoadMoreView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @SuppressLint("NewApi")
        @Override
        protected void init(Context context) {
            // Builds a 70dp grey footer holding a 20dp spinner with a text label below it, centred
            // in the frame.
            setBackgroundColor(Theme.getColor("windowBackgroundGray"));
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(70)));
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            progressBar = new RadialProgressView(context);
            ((RadialProgressView) progressBar).setSize(AndroidUtilities.dp(20));
            ((RadialProgressView) progressBar).setProgressColor(Theme.getColor("windowBackgroundWhiteGrayText7"));
            layout.addView(progressBar, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 0, 0, 0, 3));
            tv = new MryTextView(context);
            tv.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText7"));
            layout.addView(tv, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 0, AndroidUtilities.dp(2), 0, 0));
            addView(layout, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
        }

        @Override
        public void loadMoreStart() {
            // Sets the inherited state at once, but posts the view changes so they run on the
            // view's message queue.
            mState = 3;
            post(() -> {
                progressBar.setVisibility(VISIBLE);
                tv.setText(LocaleController.getString("Loading", R.string.Loading));
                tv.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText7"));
            });
        }

        @Override
        public void loadMoreNoMoreData() {
            // Hides the spinner and shows the end-of-list text; the state is again set before the
            // posted view update.
            mState = 5;
            post(() -> {
                progressBar.setVisibility(GONE);
                tv.setText(LocaleController.getString("NoMoreDetails", R.string.NoMoreDetails));
                tv.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText7"));
            });
        }

    }

    /**
     * One balance record parsed from the server's JSON; every field stays a raw string, and the
     * getters turn it into display text.
     */
    public static class Bean {

        public String orderId;//	string	订单号
        public String orderType;//	string	订单类型
        // 0:红包充值
        // 1:提现
        // 2:提现手续费
        // 3:提现失败回退到余额
        // 4:提现失败手续费回退到余额
        // 5:转账支付
        // 6:转账收款
        // 7:转账失败退回
        // 13:账号维护加款
        // 14:账号维护扣款
        public String userId;//	string	用户ID
        /**
         * For example, an amount of "12345" means 123.45 after getAmountDes divides it by 100.
         */
        public String amount;//	string	金额(业务单位：分)
        public String serviceCharge;//	string	提现手续费(业务单位：分)
        public String dp;//	string	金额正负号("+" 为收入)
        public String createTime;//	string	创建日期(年月日时分秒)
        public String balance;//String	余额(业务单位：分)
        public String corderId;//	单号

        /**
         * Maps codes 0 to 14 to labels, including codes 8 to 12, which the field comment does not
         * list. Codes 5 and 6 share one label, as do 8 to 11 and 13 with 14. A null or unknown
         * code gets the UnKnown label.
         */
        public String getOrderTypeDes() {
            String type = "";
            if ("0".equals(orderType)) {
                type = LocaleController.getString(R.string.redpacket_go_recharge);
            } else if ("1".equals(orderType)) {
                type = LocaleController.getString(R.string.Withdrawal);
            } else if ("2".equals(orderType)) {
                type = LocaleController.getString(R.string.ServiceChargeForWithdrawal);
            } else if ("3".equals(orderType)) {
                type = LocaleController.getString(R.string.WithdrawalFailureRefund);
            } else if ("4".equals(orderType)) {
                type = LocaleController.getString(R.string.RefundOfServiceChargeForWithdrawalFailure);
            } else if ("5".equals(orderType)) {
                type = LocaleController.getString(R.string.Transfer);
            } else if ("6".equals(orderType)) {
                type = LocaleController.getString(R.string.Transfer);
            } else if ("7".equals(orderType)) {
                type = LocaleController.getString(R.string.TransferRefundWithout_);
            } else if ("8".equals(orderType)) {
                type = LocaleController.getString(R.string.RedPacket);
            } else if ("9".equals(orderType)) {
                type = LocaleController.getString(R.string.RedPacket);
            } else if ("10".equals(orderType)) {
                type = LocaleController.getString(R.string.RedPacket);
            } else if ("11".equals(orderType)) {
                type = LocaleController.getString(R.string.RedPacket);
            } else if ("12".equals(orderType)) {
                type = LocaleController.getString(R.string.RefundRedPacketsWithOut_);
            } else if ("13".equals(orderType)) {
                type = LocaleController.getString(R.string.MaintenanceAccount);
            } else if ("14".equals(orderType)) {
                type = LocaleController.getString(R.string.MaintenanceAccount);
            } else {
                type = LocaleController.getString(R.string.UnKnown);
            }
            return type;
        }

        /**
         * Only codes "0" to "4" (recharge and the withdrawal family) allow opening details; null
         * and all other codes return false.
         */
        public boolean isEnable() {
            if ("0".equals(orderType)
                    || "1".equals(orderType)
                    || "2".equals(orderType)
                    || "3".equals(orderType)
                    || "4".equals(orderType)) {
                return true;
            } else {
                return false;
            }
        }

        public String getAmountDes() {
            // An empty or null amount gives "0.00" with no sign. Otherwise the cents value is
            // divided by 100 and formatted to 2 decimals, with dp prefixed, so "+" and "12345"
            // give "+123.45". A non-numeric amount makes Double.parseDouble throw
            // NumberFormatException.
            return !TextUtils.isEmpty(amount) ? dp + MoneyUtil.formatToString(NumberUtil.replacesSientificE(Double.parseDouble(amount) / 100, 2), 2) : "0.00";
        }

        public String getServiceChargeDes() {
            // Works like getAmountDes but on serviceCharge, using the half-up formatter.
            return !TextUtils.isEmpty(serviceCharge) ? dp + MoneyUtil.formatToStringHalfUp(NumberUtil.replacesSientificE(Double.parseDouble(serviceCharge) / 100, 2), 2) : "0.00";
        }

        public String getBalanceDes() {
            // Same cents-to-2-decimal conversion with no sign prefix, so "100000" is shown as
            // 1000.00 after the Balance label.
            return !TextUtils.isEmpty(balance) ? MoneyUtil.formatToString(NumberUtil.replacesSientificE(Double.parseDouble(balance) / 100, 2), 2) : "0.00";
        }

        public boolean isIncomeMoney() {
            // Only an exact "+" counts as income; null or any other sign returns false.
            return "+".equals(dp);
        }

    }

}
