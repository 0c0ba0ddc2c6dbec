/*
 * Shows one tab of the user's released transactions, filtered by the transType given to the
 * constructor, in a paged list whose rows have a swipe menu. The first page is requested from
 * lazyLoadData and later pages through the adapter's loadData. Each reply is parsed into
 * ReleaseTransInfo rows, appended to the adapter, and reported to an optional
 * OnLoadCompleteListener. Each row shows its type, amount, accepted pay methods and a status
 * label, and has a delete action that asks for confirmation in a dialog before sending a removal
 * request. Four notifications, including the one posted after a successful delete, trigger a
 * reload; observers are added in initView and removed in onDestroy.
 */
package me.allator.ui.hui.wallet;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.constants.Constants;
import me.allator.ui.dialogs.WalletDialog;
import me.allator.ui.fragments.BaseFmts;
import me.allator.ui.hui.adapter.pageAdapter.PageHolder;
import me.allator.ui.hui.adapter.pageAdapter.PageSelectionAdapter;
import me.allator.ui.hui.wallet.bean.ReleaseTransInfo;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hviews.swipelist.SlidingItemMenuRecyclerView;
import me.allator.ui.utils.number.NumberUtil;

public class MyReleaseFragment extends BaseFmts implements NotificationCenter.NotificationCenterDelegate, Constants, Constants.OrderStatus, Constants.PayWay {

    /**
     * Assigned from getActivity() in onCreateView, so it is null until the view has been created.
     */
    private Context mContext;
    private SlidingItemMenuRecyclerView mRvTransList;
    private MyAdapter mAdapter;
    private OnLoadCompleteListener listener;
    /**
     * The transType sent with every list request; it is fixed at construction, with 2, 0 or 1 as
     * MyReleaseActivity uses them.
     */
    private int currentState;
    /**
     * Page size, sent as the limit parameter of every list request.
     */
    private static final int LIMIT = 20;

    public MyReleaseFragment(int transactionState) {
        super();
        currentState = transactionState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        fragmentView = inflater.inflate(R.layout.fragment_my_release, container, false);
        fragmentView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
        initView();
        return fragmentView;
    }

    private void initView() {
        mRvTransList = (SlidingItemMenuRecyclerView) fragmentView.findViewById(R.id.rv_trans_list);
        mRvTransList.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        GradientDrawable dividerDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.shape_transaction_list_divider);
        dividerDrawable.setColor(Theme.getColor(Theme.key_windowBackgroundGray));
        dividerItemDecoration.setDrawable(dividerDrawable);
        mRvTransList.addItemDecoration(dividerItemDecoration);
        mAdapter = new MyAdapter(mContext);
        mAdapter.emptyAttachView((ViewGroup) fragmentView);
        mRvTransList.setAdapter(mAdapter);
        // Opens the details screen for the row's ReleaseTransInfo, looked up by position in the
        // adapter's data list.
        mRvTransList.setOnItemClickListener((view1, position) -> {
            ReleaseTransInfo transactionInfo = mAdapter.getData().get(position);
            presentFragment(new TransactionDetailsActivity(transactionInfo));
        });
        initObserver();
    }

    /**
     * Called from initView, so registration happens whenever onCreateView runs; each of the four
     * events leads to didReceivedNotification and a reload.
     */
    private void initObserver() {
        //观察者
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.releaseTransSuccess);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.deleteTransSuccess);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.orderPutCoinsSuccessful);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.orderConfirmPaySuccessful);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        // The first request uses page 1; later page numbers come from the adapter through
        // loadData.
        getReleaseList(1);
    }

    //获取发布列表数据
    private void getReleaseList(int pageIndex) {
        // pageIndex is sent unchanged as offset, with LIMIT as limit and currentState as
        // transType. For example, page 2 of the buy tab sends transType 0, limit 20, offset 2.
        TLRPCWallet.TL_paymentTrans request = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("get_my_release_list")
                .addParams(
                        new String[]{"transType", "limit", "offset"},
                        new Object[]{currentState, LIMIT, pageIndex}
                )
                .build();
        // The callback moves to the UI thread before it touches the adapter, and the request is
        // bound to classGuid. The mAdapter null checks cover a reply that arrives before initView
        // has created the adapter.
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(request, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {//加载失败
                if (mAdapter != null) {
                    mAdapter.showError(WalletErrorUtil.getErrorDescription(error.text));
                }
                // A transport error gives the listener a null list and the description as its
                // single message, which MyReleaseActivity reads as messages[0].
                if (listener != null) {
                    listener.onComplete(null, WalletErrorUtil.getErrorDescription(error.text));
                }
            } else {
                // Replies of any other type are dropped, so neither the adapter nor the listener
                // hears about them.
                if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                    TLApiModel<ReleaseTransInfo> TLApiModel = TLJsonResolve.parse(response, ReleaseTransInfo.class);
                    if (TLApiModel.isSuccess()) {//加载成功
                        if (mAdapter != null) {
                            // Rows are appended, so the listener receives the adapter's full
                            // accumulated list rather than only this page.
                            mAdapter.addData(TLApiModel.modelList);
                        }
                        // mAdapter is checked too because the list handed out is the adapter's own
                        // data.
                        if (listener != null && mAdapter != null) {
                            listener.onComplete(mAdapter.getData());
                        }
                    } else {//加载失败
                        // A server-reported failure reaches the listener, but unlike a transport
                        // error it does not call mAdapter.showError.
                        if (listener != null) {
                            listener.onComplete(null, WalletErrorUtil.getErrorDescription(TLApiModel.message));
                        }
                    }
                }
            }
        })), classGuid);
    }

    /**
     * Does nothing until onCreateView has created mAdapter; otherwise the reload is left to the
     * adapter.
     */
    public void reLoadData(){
        if (mAdapter!=null){
            mAdapter.reLoadData();
        }
    }


    /**
     * id, account and args are ignored, so each of the four registered events leads to the same
     * reload.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        this.reLoadData();
    }

    /**
     * On success it posts deleteTransSuccess, which the observers registered in initObserver
     * receive, so each tab reloads instead of removing the row locally.
     */
    private void deleteTrans(ReleaseTransInfo releaseTransInfo) {
        TLRPCWallet.TL_paymentTrans request = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("remove_release")
                .addParam("transId", releaseTransInfo.getTransId())
                .build();
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(request, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {//请求失败
                WalletErrorUtil.parseErrorToast(error.text);
            } else {
                if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                    // Parsed with a null model class, since only the success flag and the message
                    // are read.
                    TLApiModel TLApiModel = TLJsonResolve.parse(response, null);
                    if (TLApiModel.isSuccess()) {//删除成功
                        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.deleteTransSuccess);
                        ToastUtils.show(R.string.DeleteSuccess);
                    } else {
                        WalletErrorUtil.parseErrorToast(LocaleController.getString("DeleteFail",R.string.DeleteFail), TLApiModel.message);
                    }
                }
            }
        })), classGuid);
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener onLoadCompleteListener) {
        this.listener = onLoadCompleteListener;
    }

    /**
     * On success the list is passed with no messages; on failure the list is null and there is one
     * error description.
     */
    public interface OnLoadCompleteListener {
        void onComplete(List<ReleaseTransInfo> list, String... messages);
    }

    private class MyAdapter extends PageSelectionAdapter<ReleaseTransInfo, ViewHolder> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_release_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolderForChild(ViewHolder holder, int position, ReleaseTransInfo data) {
            // transType 1 labels the money as received and 0 labels it as paid; both show the
            // release amount with a CG suffix.
            int transType = data.getTransType();
            switch (transType) {
                case 1: //出售
                    holder.tvTransType.setText(LocaleController.getString("TransType_Sell",R.string.TransType_Sell));
                    // The money value is divided by 100 before display, so a value of 5050 yields
                    // 50.50.
                    holder.tvPrice.setText(LocaleController.getString("ReceiveAmount",R.string.ReceiveAmount)+"："+"¥" + NumberUtil.replacesSientificE(data.getTransMoney() / 100.0, "#0.00"));
                    holder.tvCount.setText(LocaleController.getString("SellCount2",R.string.SellCount2)+"：" + data.getReleaseAmount() + " CG");
                    break;

                case 0: //求购
                    holder.tvTransType.setText(LocaleController.getString("TransType_Buy",R.string.TransType_Buy));
                    holder.tvPrice.setText(LocaleController.getString("PaymentAmount",R.string.PaymentAmount)+"："+"¥" + NumberUtil.replacesSientificE(data.getTransMoney() / 100.0, "#0.00"));
                    holder.tvCount.setText(LocaleController.getString("BuyCount2",R.string.BuyCount2)+"：" + data.getReleaseAmount() + " CG");
                    break;
            }
            // Each pay digit is matched anywhere in the string, so "1,3" makes ivBankCardType and
            // ivWXPayType visible. All icons are hidden first, then the matching ones are shown.
            String payStyle = data.getPayStyle();
            holder.ivBankCardType.setVisibility(View.GONE);
            holder.ivAliPayType.setVisibility(View.GONE);
            holder.ivWXPayType.setVisibility(View.GONE);
            holder.ivUnionPayType.setVisibility(View.GONE);
            if (payStyle.contains(String.valueOf(1))) {
                holder.ivBankCardType.setVisibility(View.VISIBLE);
            }
            if (payStyle.contains(String.valueOf(2))) {
                holder.ivAliPayType.setVisibility(View.VISIBLE);
            }
            if (payStyle.contains(String.valueOf(3))) {
                holder.ivWXPayType.setVisibility(View.VISIBLE);
            }
            if (payStyle.contains(String.valueOf(4))) {
                holder.ivUnionPayType.setVisibility(View.VISIBLE);
            }

            // The state text defaults to empty in the state-0 colour. Status 5 picks its label by
            // transType: 0 gets the pay-pending text, and any other value gets the receive-pending
            // text.
            String state = "";
            int stateColor = mContext.getResources().getColor(R.color.color_wallet_trans_state_0);
            switch (data.getStatus()) {
                case 0://待接单
                    state = "待接单";
                    stateColor = mContext.getResources().getColor(R.color.color_wallet_trans_state_0);
                    break;
                case 2://已完成
                    state = "已完成";
                    stateColor = mContext.getResources().getColor(R.color.color_wallet_trans_state_2);
                    break;

                case 3://已取消
                    state = "已取消";
                    stateColor = mContext.getResources().getColor(R.color.color_wallet_trans_state_3);
                    break;
                case 4:   //待放币
                    state = "待放币";
                    stateColor = mContext.getResources().getColor(R.color.color_wallet_trans_state_4);
                    break;
                case 5:  //待付款/待收款
                    state = data.getTransType() == 0 ? "待付款" : "待收款";
                    stateColor = mContext.getResources().getColor(R.color.color_wallet_trans_state_5);
                    break;
            }
            holder.tvState.setText(state);
            holder.tvState.setTextColor(stateColor);
            holder.tvTransId.setText(LocaleController.getString("TransId",R.string.TransId)+"：" + data.getTransId());
            // The listener is set again on each bind so it captures this row's data. Statuses 1, 4
            // and 5 are refused with a toast; any other status opens a confirm dialog whose OK
            // button calls deleteTrans.
            holder.flDelete.setOnClickListener(v -> {//删除
                if (data.getStatus() == 1
                        || data.getStatus() == 4
                        || data.getStatus() == 5) {
                    //交易中的订单不能删除
                    ToastUtils.show(R.string.TradingOrderTips);
                    return;
                }
                WalletDialog dialog = new WalletDialog(mContext);
                dialog.setTitle(LocaleController.getString("DeleteTrans",R.string.DeleteTrans));
                dialog.setOnConfirmClickListener(LocaleController.getString("OK",R.string.OK), v2 -> {
                    deleteTrans(data);
                });
                dialog.setOnCancelClickListener(LocaleController.getString("Cancel",R.string.Cancel), null);
                showDialog(dialog);
            });
        }

        /**
         * The paging adapter calls this for later pages; the reply is appended to the list through
         * getReleaseList.
         */
        @Override
        public void loadData(int page) {
            super.loadData(page);
            getReleaseList(page);
        }
    }

    /**
     * Looks up the row's views once. The constructor also sets the fixed details text, the delete
     * background colour and the type font, so binding only fills in per-row data.
     */
    class ViewHolder extends PageHolder {

        TextView tvTransType;
        ImageView ivBankCardType;
        ImageView ivAliPayType;
        ImageView ivWXPayType;
        ImageView ivUnionPayType;
        TextView tvState;
        TextView tvTransId;
        TextView tvPrice;
        TextView tvCount;
        TextView tvDetails;
        FrameLayout flDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTransType = (TextView) itemView.findViewById(R.id.tv_trans_type);
            ivBankCardType = (ImageView) itemView.findViewById(R.id.iv_bank_card_type);
            ivAliPayType = (ImageView) itemView.findViewById(R.id.iv_ali_pay_type);
            ivWXPayType = (ImageView) itemView.findViewById(R.id.iv_wx_pay_type);
            ivUnionPayType = (ImageView) itemView.findViewById(R.id.iv_union_pay_type);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
            tvTransId = (TextView) itemView.findViewById(R.id.tv_trans_id);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            tvDetails = (TextView) itemView.findViewById(R.id.tv_details);
            flDelete = (FrameLayout) itemView.findViewById(R.id.fl_delete);

            tvDetails.setText(LocaleController.getString("SeeDetails",R.string.SeeDetails));
            flDelete.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
            tvTransType.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        }
    }

    /**
     * Removes the four observers added in initObserver, so a destroyed fragment no longer reloads
     * on those events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeObserver();
    }

    private void removeObserver() {
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.deleteTransSuccess);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.releaseTransSuccess);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.orderPutCoinsSuccessful);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.orderConfirmPaySuccessful);

    }
}
