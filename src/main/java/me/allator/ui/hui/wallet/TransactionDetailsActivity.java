/*
 * Shows the details of one of the user's own released trades, built from the ReleaseTransInfo
 * passed to the constructor. Once an order exists for the release, it also shows the counterparty
 * and the order state fetched from the server. initView binds the views and registers for two
 * order notifications. initData fills the release fields and, for any status other than 0,
 * requests the order; the reply flows through initOrderData into refreshOrderState. Each
 * notification reruns initData, and the loaded OrderInfo is kept so the action button can open its
 * order details.
 */
package me.allator.ui.hui.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.UserObject;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPC;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.hui.wallet.bean.OrderInfo;
import me.allator.ui.hui.wallet.bean.ReleaseTransInfo;
import me.allator.ui.hui.wallet.order.OrderDetailsActivity;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.utils.number.NumberUtil;

public class TransactionDetailsActivity extends BaseWalletActivity implements View.OnClickListener, NotificationCenter.NotificationCenterDelegate{
    private ImageView mIvBankCardType;
    private ImageView mIvAliPayType;
    private ImageView mIvWXPayType;
    private ImageView mIvUnionPayType;
    private TextView mTvTransState;
    private TextView mTvTransType;
    private TextView mTvTransId;
    private TextView mTvTransMoney1;
    private TextView mTvTransCount1;

    private LinearLayout mLlTransUser;
    private TextView mTvOrderId;
    private TextView mTvCreateTime;
    private BackupImageView mIvAvatar;
    private TextView mTvNickName;
    private TextView mTvCounterPartyState;
    private TextView mTvTransCount2;
    private TextView mTvTransMoney2;
    private TextView mTvAction;
    private TextView mTvNoMore;

    /**
     * Set only when the order reply arrives and null until then, which keeps the action button
     * inert.
     */
    private OrderInfo orderInfo;
    /**
     * The release being shown; the parameter of the same name in initOrderData shadows it with an
     * OrderInfo.
     */
    private ReleaseTransInfo info;

    public TransactionDetailsActivity(ReleaseTransInfo info){
        this.info = info;
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString("TransactionDetails",R.string.TransactionDetails);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_transaction_details;
    }

    @Override
    protected void initView() {
        mTvTransType = fragmentView.findViewById(R.id.tv_trans_type);
        mIvBankCardType = fragmentView.findViewById(R.id.iv_bank_card_type);
        mIvAliPayType = fragmentView.findViewById(R.id.iv_ali_pay_type);
        mIvWXPayType = fragmentView.findViewById(R.id.iv_wx_pay_type);
        mIvUnionPayType = fragmentView.findViewById(R.id.iv_union_pay_type);
        mTvTransState = fragmentView.findViewById(R.id.tv_trans_state);
        mTvTransId = fragmentView.findViewById(R.id.tv_trans_id);
        mTvTransMoney1 = fragmentView.findViewById(R.id.tv_trans_money_1);
        mTvTransCount1 = fragmentView.findViewById(R.id.tv_trans_count_1);
        mLlTransUser = fragmentView.findViewById(R.id.ll_trans_user);
        mTvOrderId = fragmentView.findViewById(R.id.tv_order_id);
        mTvCreateTime = fragmentView.findViewById(R.id.tv_create_time);
        mIvAvatar = fragmentView.findViewById(R.id.iv_avatar);
        mTvNickName = fragmentView.findViewById(R.id.tv_nick_name);
        mTvCounterPartyState = fragmentView.findViewById(R.id.tv_counter_party_state);
        mTvTransCount2 = fragmentView.findViewById(R.id.tv_trans_count_2);
        mTvTransMoney2 = fragmentView.findViewById(R.id.tv_trans_money_2);
        mTvAction = fragmentView.findViewById(R.id.tv_action);
        mTvNoMore = fragmentView.findViewById(R.id.tv_no_more);

        mIvAvatar.setRoundRadius(AndroidUtilities.dp(40));
        mTvAction.setBackground(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(20), Theme.getColor("walletDefaultBackground"), Theme.getColor("walletHoloBlueLight")));
        mTvNoMore.setText(LocaleController.getString("NoMore",R.string.NoMore));
        mTvAction.setOnClickListener(this);
        // The no-more label shows until refreshOrderState replaces it with the counterparty row
        // and the action button.
        mTvNoMore.setVisibility(View.VISIBLE);
        // Registered here and removed in onFragmentDestroy, so the two calls must stay paired on
        // the same currentAccount.
        initObserver();
    }

    private void initObserver() {
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.orderPutCoinsSuccessful);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.orderConfirmPaySuccessful);
    }

    @Override
    protected void initData() {
        // For status 0 no order is fetched: only the fixed waiting label and its color are set,
        // and the counterparty section is left untouched. Any other status sends the network
        // request.
        if(info.getStatus() == 0){
            mTvTransState.setText("待用户接单");
            mTvTransState.setTextColor(mContext.getResources().getColor(R.color.color_wallet_trans_state_0));
        }else{
            getMyReleaseDetails();
        }

        // Type 0 is shown as a purchase and 1 as a sale; any other value leaves the type and
        // amount labels unchanged. Money is held in hundredths, so a transMoney of 12345 is
        // divided to 123.45 before the two-decimal pattern is applied.
        switch (info.getTransType()){
            case 0:
                mTvTransType.setText(LocaleController.getString("BuyCG",R.string.BuyCG));
                mTvTransMoney1.setText(LocaleController.getString("PaymentAmount", R.string.PaymentAmount) + "：" + NumberUtil.replacesSientificE(info.getTransMoney()/100.0,"#0.00") + "元");
                mTvTransCount1.setText(LocaleController.getString("BuyCount2", R.string.BuyCount2) + "：" + info.getReleaseAmount() + " CG");
                break;
            case 1:
                mTvTransType.setText(LocaleController.getString("SellCG", R.string.SellCG));
                mTvTransMoney1.setText(LocaleController.getString("ReceiveAmount", R.string.ReceiveAmount) + "："
                        + NumberUtil.replacesSientificE(info.getTransMoney()/100.0,"#0.00")
                        + "元");
                mTvTransCount1.setText(LocaleController.getString("SellCount2", R.string.SellCount2) + "：" + info.getReleaseAmount() + " CG");
                break;
        }

        // pay style codes: 1 bank card, 2 Alipay, 3 WeChat, 4 UnionPay
        String content = info.getPayStyle();
        // Each check is a plain substring test on the payStyle text, so "1,3" reveals the bank
        // card and WeChat icons. Icons are only ever made visible here, never hidden again.
        if(content.contains(String.valueOf(1))){
            mIvBankCardType.setVisibility(View.VISIBLE);
        }

        if(content.contains(String.valueOf(2))){
            mIvAliPayType.setVisibility(View.VISIBLE);
        }

        if(content.contains(String.valueOf(3))){
            mIvWXPayType.setVisibility(View.VISIBLE);
        }

        if(content.contains(String.valueOf(4))){
            mIvUnionPayType.setVisibility(View.VISIBLE);
        }

        mTvTransId.setText(LocaleController.getString("TransId",R.string.TransId) + "：" + info.getTransId());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_action:
                // Opens the order only after the details reply has set orderInfo, whatever text
                // the action button currently shows.
                if(orderInfo != null)
                    presentFragment(new OrderDetailsActivity(orderInfo.getOrderId(),Long.valueOf(orderInfo.getUserId())));
                break;
        }
    }

    private void getMyReleaseDetails(){
        // Builds a wallet request under the my_release_detail business key, keyed by this
        // release's transId.
        TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("my_release_detail")
                .addParam("transId", info.getTransId())
                .build();
        // The callback moves to the UI thread because it touches views. A transport error or an
        // unsuccessful parsed model each show a toast. A successful reply with no users or no
        // model is dropped silently; otherwise the first user is treated as the counterparty.
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                WalletErrorUtil.parseErrorToast(error.text);
            }else if(response instanceof TLRPCWallet.TL_paymentTransResult){
                TLApiModel<OrderInfo> model = TLJsonResolve.parse(response, OrderInfo.class);
                if(model.isSuccess()){
                    ArrayList<TLRPC.User> users = ((TLRPCWallet.TL_paymentTransResult) response).users;
                    if(users == null || users.size() == 0 || model.model == null){
                        return;
                    }
                    initOrderData(users.get(0),model.model);
                }else{
                    WalletErrorUtil.parseErrorToast(model.message);

                }
            }
        }));
        // Ties the request to this fragment's classGuid.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }


    private void initOrderData(TLRPC.User user,OrderInfo info){
        // Stored before the views are filled, so the action button works as soon as the reply is
        // shown. Here info is the OrderInfo parameter, not the release field.
        orderInfo = info;
        mTvOrderId.setText(LocaleController.getString("OderId", R.string.OrderId) + "：" + info.getOrderId());
        mTvCreateTime.setText(info.getCreated());
        initAvatar(user);
        mTvNickName.setText(UserObject.getName(user));
        // Same layout as in initData, but fills the second money and count rows from the order,
        // using transAmount instead of the release's releaseAmount.
        switch (info.getTransType()){
            case 0:
                mTvTransMoney2.setText(LocaleController.getString("PaymentAmount", R.string.PaymentAmount) + "：" + NumberUtil.replacesSientificE(info.getTransMoney()/(double)100,"#0.00") + "元");
                mTvTransCount2.setText(LocaleController.getString("BuyCount2", R.string.BuyCount2) + "：" + info.getTransAmount() + " CG");
                break;
            case 1:
                mTvTransMoney2.setText(LocaleController.getString("ReceiveAmount", R.string.ReceiveAmount) + "："
                        + NumberUtil.replacesSientificE(info.getTransMoney()/(double)100,"#0.00")
                        + "元");
                mTvTransCount2.setText(LocaleController.getString("SellCount2", R.string.SellCount2) + "：" + info.getTransAmount() + " CG");
                break;
        }

        refreshOrderState(info.getStatus(),info.getTransType());
    }

    /**
     * Maps order status and trade type to two labels (this side and the counterparty), one shared
     * color and the action text. Statuses 2 and 3 use one text for both labels, while 4 and 5 swap
     * the labels by type. Only status 4 with type 0 or status 5 with a type other than 0 offers an
     * action other than CheckOrder. Any other status blanks both labels and uses the state-0
     * color.
     */
    private void refreshOrderState(int status,int transType){
        String state1;
        String state2;
        String action;
        int colorState;
        switch (status){
            case 2:
                state1 = "订单已完成";
                state2 = "订单已完成";
                colorState = mContext.getResources().getColor(R.color.color_wallet_trans_state_2);
                action = LocaleController.getString("CheckOrder",R.string.CheckOrder);
                break;
            case 3:
                state1 = "订单已取消";
                state2 = "订单已取消";
                colorState = mContext.getResources().getColor(R.color.color_wallet_trans_state_3);
                action = LocaleController.getString("CheckOrder",R.string.CheckOrder);
                break;
            case 4:
                if(transType == 0){
                    state1 = "待用户确认";
                    state2 = "对方已付款";
                    action = LocaleController.getString("ToPutCoins",R.string.ToPutCoins);
                }else{
                    state1 = "我已付款";
                    state2 = "待用户确认";
                    action = LocaleController.getString("CheckOrder",R.string.CheckOrder);
                }
                colorState = mContext.getResources().getColor(R.color.color_wallet_trans_state_4);
                break;
            case 5:
                if(transType == 0){
                    state1 = "待用户收款";
                    state2 = "待用户付款";
                    action = LocaleController.getString("CheckOrder",R.string.CheckOrder);
                }else{
                    state1 = "待用户付款";
                    state2 = "待用户收款";
                    action = LocaleController.getString("ToPay",R.string.ToPay);
                }
                colorState = mContext.getResources().getColor(R.color.color_wallet_trans_state_5);
                break;
            default:
                state1 = "";
                state2 = "";
                action = LocaleController.getString("CheckOrder",R.string.CheckOrder);
                colorState = mContext.getResources().getColor(R.color.color_wallet_trans_state_0);
                break;
        }
        mTvAction.setText(action);
        mTvTransState.setText(state1);
        mTvTransState.setTextColor(colorState);
        mTvCounterPartyState.setText(state2);
        mTvCounterPartyState.setTextColor(colorState);
        // Reveals the counterparty row and the action button and hides the no-more label, so these
        // appear only after an order has loaded.
        mLlTransUser.setVisibility(View.VISIBLE);
        mTvAction.setVisibility(View.VISIBLE);
        mTvNoMore.setVisibility(View.GONE);
    }

    private void initAvatar(TLRPC.User user){
        // The drawable is the placeholder built from the user's info. The image receiver is
        // pointed at currentAccount before setImage, so the photo loads for this account with the
        // 35_35 filter.
        AvatarDrawable avatarDrawable = new AvatarDrawable();
        avatarDrawable.setTextSize(AndroidUtilities.dp(14));
        avatarDrawable.setInfo(user);
        avatarDrawable.setColor(Theme.getColor("avatar_backgroundInProfileBlue"));
        mIvAvatar.getImageReceiver().setCurrentAccount(currentAccount);
        mIvAvatar.setImage(ImageLocation.getForUser(user, false), "35_35", avatarDrawable, user);
    }


    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Unregisters the two observers added in initObserver.
        removeObserver();
    }

    private void removeObserver(){
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.orderPutCoinsSuccessful);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.orderConfirmPaySuccessful);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Either notification reruns the whole initData, and the id and arguments are not
        // examined. Because the release field is never updated, a release with status 0 still
        // shows only the waiting label; any other status refetches the order.
        initData();
    }
}
