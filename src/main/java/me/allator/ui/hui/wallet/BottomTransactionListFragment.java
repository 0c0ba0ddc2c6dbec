/*
 * Shows a paged list of wallet trade offers for one direction (buy or sell) and places an order
 * when a row is tapped. Each page load by the adapter calls refreshData, which sends an order-list
 * request built from the shared RequestBean. The JSON rows in the reply go to doData, which
 * matches each row to its poster on a worker thread, merges that mapping into mUserSortArray on
 * the UI thread, and only then appends the rows. A tap goes through doOrderingBefore's checks and
 * a confirm dialog, and selling also asks for a pay password. doOrdering then posts the order and
 * opens the follow-up page, and order notifications make the list reload.
 */
package me.allator.ui.hui.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.tgnet.ParamsUtil;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPC;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.constants.Constants;
import me.allator.ui.dialogs.PayPasswordDialog;
import me.allator.ui.dialogs.WalletDialog;
import me.allator.ui.fragments.BaseFmts;
import me.allator.ui.hui.adapter.pageAdapter.PageHolder;
import me.allator.ui.hui.adapter.pageAdapter.PageSelectionAdapter;
import me.allator.ui.hui.wallet.bean.OrderBean;
import me.allator.ui.hui.wallet.bean.ReleaseTransInfo;
import me.allator.ui.hui.wallet.bean.TransactionListBean;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.order.OrderDetailsActivity;
import me.allator.ui.hui.wallet.order.OrderDetailsGoToPayActivity;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet.utils.WalletGuideUtil;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.utils.AesUtils;
import me.allator.ui.utils.number.NumberUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomTransactionListFragment extends BaseFmts implements NotificationCenter.NotificationCenterDelegate, Constants, Constants.PayWay, Constants.OrderStatus {
    private static final String TAG = BottomTransactionListFragment.class.getSimpleName();
    private MyAdapter mAdapter;
    private RecyclerListView mRecyclerView;
    /**
     * Request parameters, created lazily by getRequestBean and changed by the setters; every page
     * request sends this same object, with only offset updated per page.
     */
    private RequestBean mReq;
    /**
     * Maps an absolute row index (page base plus index within the page) to the user who posted
     * that row; read when binding a row and when it is tapped.
     */
    private SparseArray<TLRPC.User> mUserSortArray;
    /**
     * Worker that matches rows to users; kept so onDestroy can interrupt it while mThreadIsRunning
     * is set.
     */
    private volatile Thread mThread;
    private volatile boolean mThreadIsRunning;
    /**
     * Token of the latest order request, used by the loading dialog's cancel listener and bound to
     * this fragment's guid.
     */
    private int mRequestToken;

    /**
     * The state becomes transType: 1 lists offers the user can buy, 0 offers the user can sell to,
     * as STATE_BUYYER_BUY and STATE_BUYYER_SELL name them.
     */
    public BottomTransactionListFragment(int state) {
        getRequestBean().transType = state;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_bottom_transaction_list, null);
        initView(fragmentView);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same four ids are removed in onDestroy and handled in didReceivedNotification, so
        // adding an event means changing all three places.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.orderCancelSuccessful);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.orderConfirmPaySuccessful);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.orderPutCoinsSuccessful);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.releaseTransSuccess);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View fragmentView) {
        mRecyclerView = fragmentView.findViewById(R.id.rv_trans_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //首页列表item点击事件
        mRecyclerView.setOnItemClickListener((view, position) -> {
            // Taps are ignored until the first page has been matched to users; doOrderingBefore
            // also returns if either the user or the row is missing.
            if (mUserSortArray != null)
                doOrderingBefore(mUserSortArray.get(position), mAdapter.getItem(position));
        });
        // Every page load the adapter starts is passed on to refreshData with the same page
        // number, so the adapter decides paging and this fragment only fetches.
        mAdapter = new MyAdapter(getContext()) {
            @Override
            public void loadData(int page) {
                super.loadData(page);
                refreshData(page);
            }
        };
        mAdapter.emptyAttachView((ViewGroup) fragmentView);
        // A null listener leaves the empty view with no tap action.
        mAdapter.getEmptyView().setOnEmptyClickListener(null);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        if (getRequestBean().transType == 1) {
            mRecyclerView.postDelayed(() -> {
                reLoadData();
            }, 200);
        } else {
            reLoadData();
        }
    }


    public void reLoadData() {
        if (mAdapter != null)
            mAdapter.reLoadData();
    }


    public void onRefresh() {
        refreshData(1);
    }

    //刷新列表
    private void refreshData(int page) {
        // The 1-based page number is sent as offset; doData later derives the absolute row base
        // from it, so it must be set before the request goes out.
        getRequestBean().offset = page;
        TLRPCWallet.TL_GetOrderList req = new TLRPCWallet.TL_GetOrderList<>();
        req.requestModel = getRequestBean();
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(req, (response, error) -> {
            if (isAdded()) {//解决因请求接口导致页面销毁时，页面控件被回收的问题
                if (error != null) {
                    if (mAdapter != null)
                        mAdapter.showError(WalletErrorUtil.getErrorDescription(error.text));
                } else {
                    // Replies of any other type are dropped without updating the adapter.
                    if (response instanceof TLRPCWallet.TL_PaymentOrderList) {
                        TLRPCWallet.TL_PaymentOrderList orderList = (TLRPCWallet.TL_PaymentOrderList) response;
                        ArrayList<TLRPC.User> users = orderList.users;
                        try {
                            // The rows arrive as a JSON string in order_info.data; only its
                            // common_resp member is parsed, and a reply without it also leaves the
                            // adapter untouched.
                            JSONObject jsonObject = new JSONObject(orderList.order_info.data);
                            if (jsonObject.has("common_resp")) {
                                TLApiModel model = TLJsonResolve.parse(jsonObject.getString("common_resp"), TransactionListBean.class);
                                List<TransactionListBean> modelList = model.modelList;
                                doData(users, modelList);
                            }
                        } catch (JSONException e) {
                            // doError chooses between a full error view and ending the load-more
                            // state, based on the adapter's current page.
                            doError(e.getMessage());
                        }
                    }
                }
            }
        }), classGuid);
    }

    //数据处理,将返回的user和购销列表信息拼接，一个空间展示
    private synchronized void doData(List<TLRPC.User> users, List<TransactionListBean> modelList) {
        // With no users or no rows there is nothing to match, so the rows (which may be null) go
        // straight to the adapter with no user mapping added.
        if (modelList == null || users == null) {
            if (mAdapter != null) {
                mAdapter.addData(modelList);
            }
            return;
        }
        if (mUserSortArray == null)
            mUserSortArray = new SparseArray<>();
        // Absolute index of this page's first row: with limit 20, page 1 gives 0 and page 3 gives
        // (3 - 1) * 20 = 40, so row 5 of page 3 is keyed 45.
        final int base = (getRequestBean().offset - 1) * getRequestBean().limit;
        mThread = new Thread(() -> {
            try {
                mThreadIsRunning = true;
                SparseArray<TLRPC.User> sorted = new SparseArray<>();
                // Linear search for each row: the first user whose id equals the row's user id
                // wins, and a row with no match gets no entry.
                for (int i = 0; i < modelList.size(); i++) {
                    for (TLRPC.User user : users) {
                        if (modelList.get(i).getUserId() == user.id) {
                            sorted.put(base + i, user);
                            break;
                        }
                    }
                }
                // The mapping is merged on the UI thread before the adapter is updated, so binds
                // for these rows can find their users.
                AndroidUtilities.runOnUIThread(() -> {
                    if (isAdded()) {
                        if (mUserSortArray != null) {
                            // A base of 0 means page 1 was loaded again, so entries left from an
                            // earlier, longer list are dropped before merging.
                            if (base == 0)
                                mUserSortArray.clear();
                            for (int j = 0; j < sorted.size(); j++)
                                mUserSortArray.put(sorted.keyAt(j), sorted.valueAt(j));
                        }
                        if (mAdapter != null)
                            mAdapter.addData(modelList);
                    }
                });
            } catch (Exception e) {
                // Any failure while matching is reported through doError, which moves to the UI
                // thread by itself.
                doError(e.getMessage());
            }
            // Cleared once matching has been handed to the UI thread, so onDestroy interrupts only
            // a thread that is still matching.
            mThreadIsRunning = false;
        });
        mThread.start();
    }

    private void doError(String errorText) {
        AndroidUtilities.runOnUIThread(() -> {
            if (isAdded()) {
                if (mAdapter != null) {
                    // On page 1 the whole list is replaced by the error; on later pages only
                    // loading more is ended, so rows already shown stay. The toast appears in both
                    // cases, even if the fragment is detached.
                    if (mAdapter.getPage() == 1) {
                        mAdapter.showError(WalletErrorUtil.getErrorDescription(errorText));
                    } else
                        mAdapter.loadMoreFinish();
                }
            }
            ToastUtils.show(errorText);
        });
    }

    public RequestBean getRequestBean() {
        if (mReq == null)
            mReq = new RequestBean();
        return mReq;
    }

    //买卖校验，transType 为 1 时购买，为 0 时出售
    private void doOrderingBefore(TLRPC.User user, TransactionListBean bean) {
        if (bean == null || user == null)
            return;
        //自己发布的交易，进入交易详情
        if (bean.getUserId() == UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId()) {
            // The user's own offer opens its detail page instead of an order; the row's fields are
            // copied into a ReleaseTransInfo for it.
            ReleaseTransInfo info = new ReleaseTransInfo();
            info.setPayStyle(bean.getPayStyle());
            info.setReleaseAmount(bean.getReleaseAmount());
            info.setReleaseType(bean.getReleaseType());
            info.setStatus(bean.getStatus());
            info.setTransId(bean.getTransId());
            info.setTransType(bean.getTransType());
            info.setUserId(bean.getUserId());
            presentFragment(new TransactionDetailsActivity(info));
            return;
        }
        //出售前校验实名认证
        if (getRequestBean().transType == 0) {
            // These checks run only when selling, and the first one that fails stops the flow.
            // Bank card and password failures also open their setup page through WalletGuideUtil,
            // and a low balance shows a toast.
            if (!WalletConfigBean.getInstance().isAuthNormalEnableAndGoToPage(this, false, null)) {
                return;
            }//绑卡校验
            if (!WalletConfigBean.getInstance().isBindBankCardEnableAndGoToPage(this, false, null)) {
                WalletGuideUtil.goBindBankSetting(this, false, null);
                return;
            }//支付密码校验
            if (!WalletConfigBean.getInstance().hasSetPayPassword()) {
                WalletGuideUtil.goPayPasswordSetting(this, false, null);
                return;
            }
            //余额校验,数字资产余额
            if (WalletConfigBean.getInstance().getOtherAmount() < bean.getRealAmount()) {
                ToastUtils.show(R.string.InsufficientBalanceUnableToSell);
                return;
            }
        }
        //校验通过，准备购买、售卖弹框
        String title = LocaleController.getString("ConfirmPurchase", R.string.ConfirmPurchase);
        // The purchase texts are the default, with the buy payment term time filling the message;
        // selling swaps in the sale texts with the put-coins term time.
        String msg = LocaleController.formatString("TipsOfConfirmPurchase", R.string.TipsOfConfirmPurchase, "" + WalletConfigBean.getInstance().getBuyPayTermTime());
        if (getRequestBean().transType == 0) {
            title = LocaleController.getString("ConfirmSale", R.string.ConfirmSale);
            msg = LocaleController.formatString("TipsOfConfirmSale", R.string.TipsOfConfirmSale, "" + WalletConfigBean.getInstance().getPutCoinsTermTime());
        }
        //展示售卖购买dialog
        WalletDialog builder = new WalletDialog(getParentActivity());
        builder.setTitle(title);
        builder.setContent(msg);
        builder.setOnCancelClickListener(LocaleController.getString("IKnown", R.string.IKnown), null);
        // The confirm button reuses the dialog title as its label.
        builder.setOnConfirmClickListener(title, v -> {
            //购买和出售流程
            if (getRequestBean().transType == 0)
                showInputPayPasswordDialog(bean);
            else
                doOrdering(bean, null);
        });
        // The dialog is shown on the current fragment rather than on this one.
        getCurrentFragment().showDialog(builder);
    }

    private void showInputPayPasswordDialog(TransactionListBean bean) {
        //弹框输入交易密码
        PayPasswordDialog payPasswordDialog = new PayPasswordDialog(getParentActivity());
        // The password dialog is dismissed before the order is sent, and the entered password is
        // passed on to doOrdering.
        payPasswordDialog.setOnInputDoneListener((pw) -> {
            payPasswordDialog.dismiss();
            doOrdering(bean, pw);
        });
        showDialog(payPasswordDialog);
    }

    //创建订单
    private void doOrdering(TransactionListBean bean, String pw) {
        TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.TL_paymentTrans<>();
        // The buy list sends transType 0 and the sell list sends 1, the inverse of this fragment's
        // own value. For buys pw is null and is passed to AesUtils.encrypt as it is.
        req.data.data = ParamsUtil.toUserIdJson("confirm_trans",
                new String[]{"transId", "counterParty", "transType", "password"},
                bean.getTransId(),
                bean.getUserId(),
                getRequestBean().transType == 1 ? 0 : 1,
                AesUtils.encrypt(pw));
        // The loading dialog is made non-cancellable; its cancel listener cancels the pending
        // request through mRequestToken.
        AlertDialog loadDialog = new AlertDialog(getParentActivity(), 3);
        loadDialog.setOnCancelListener(dialog -> {
            if (mRequestToken != 0) {
                getConnectionsManager().cancelRequest(mRequestToken, true);
            }
        });
        loadDialog.setCanCancel(false);
        loadDialog.show();
        mRequestToken = getConnectionsManager().sendRequest(req, (response, error) -> {
            // The reply is handled on the UI thread, and isAdded guards every dialog and page
            // change in case the fragment has gone meanwhile.
            AndroidUtilities.runOnUIThread(() -> {
                if (isAdded()) {//解决因请求接口导致页面销毁时，页面控件被回收问题
                    loadDialog.dismiss();
                    String errorText = null;
                    if (response != null) {
                        //解析返回数据
                        TLApiModel model = TLJsonResolve.parse(response, OrderBean.class);
                        //成功，购买到去付款，售卖到订单详情
                        if (model.isSuccess()) {
                            if (getRequestBean().transType == 1) {
                                //购买 到去付款页面
                                presentFragment(new OrderDetailsGoToPayActivity(((OrderBean) model.model).getOrderId(),
                                        BottomTransactionListFragment.class.getName()));
                            } else {
                                //销售到订单详情页面
                                presentFragment(new OrderDetailsActivity(((OrderBean) model.model).getOrderId()));
                                // Only a sale posts releaseTransSuccess; every observer of it,
                                // this fragment included, answers with a reload.
                                NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.releaseTransSuccess);
                            }
                            //订单创建成功，重新加载数据
                            if (mAdapter != null)
                                mAdapter.reLoadData();
                        } else {
                            // A failed result uses the server's message; with no response the
                            // transport error text is used; with neither, no dialog is shown.
                            errorText = model.message;
                        }
                    } else if (error != null) {
                        errorText = error.text;
                    }
                    if (errorText != null) {
                        //购买出现错误
                        AlertDialog.Builder wdbuilder = new AlertDialog.Builder(getParentActivity());
                        wdbuilder.setTitle(LocaleController.getString("Tips", R.string.Tips));
                        wdbuilder.setMessage(errorText);
                        // An error text containing the password keyword gets a retry button that
                        // reopens the password dialog; any other error gets only an OK button.
                        if (errorText.contains("密码")) {
                            wdbuilder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
                            wdbuilder.setPositiveButton(LocaleController.getString("InputAgain", R.string.InputAgain), (dialog, which) -> {
                                showInputPayPasswordDialog(bean);
                            });
                        } else {
                            wdbuilder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
                        }
                        showDialog(wdbuilder.create());
                    }
                }
            });
        });
        // Binds the order request to this fragment's guid, as refreshData does for the list
        // request.
        getConnectionsManager().bindRequestToGuid(mRequestToken, classGuid);
    }

    //===request参数配置===
    public BottomTransactionListFragment setState(int state) {
        // The setters change the shared request bean and return this for chaining; they take
        // effect on the next page request.
        getRequestBean().transType = state;
        return this;
    }

    public BottomTransactionListFragment setStartAmount(String amount) {
        // Text that NumberUtil does not accept as a number clears the lower bound to null instead
        // of keeping the old value; setEndAmount does the same for the upper bound.
        if (NumberUtil.isNumber(amount))
            getRequestBean().startAmount = Long.valueOf(amount);
        else
            getRequestBean().startAmount = null;
        return this;
    }

    public BottomTransactionListFragment setEndAmount(String amount) {
        if (NumberUtil.isNumber(amount))
            getRequestBean().endAmount = Long.valueOf(amount);
        else
            getRequestBean().endAmount = null;
        return this;
    }

    public BottomTransactionListFragment setPayStyle(Integer payStyle) {
        getRequestBean().payStyle = payStyle;
        return this;
    }

    public BottomTransactionListFragment setAmountSort(String amountSort) {
        getRequestBean().amountSort = amountSort;
        return this;
    }

    public BottomTransactionListFragment setTransAmountSort(String transAmountSort) {
        getRequestBean().transAmountSort = transAmountSort;
        return this;
    }

    public void resetRequestReq(int transType) {
        // Replaces every filter with a fresh bean and inverts the given type: 0 becomes 1, and any
        // other value becomes 0.
        mReq = new RequestBean();
        mReq.transType = transType == 0 ? 1 : 0;
    }


    /**
     * Paging, the empty view and error states come from PageSelectionAdapter; this subclass only
     * creates and binds offer rows.
     */
    private class MyAdapter extends PageSelectionAdapter<TransactionListBean, ViewHolder> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_wallet_sales_list, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolderForChild(ViewHolder holder, int position, TransactionListBean model) {
            //设置头像、姓名、图标
            if (getRequestBean().transType == 1) {
                holder.btn.setText(R.string.Buy);
            } else {
                holder.btn.setText(R.string.Sell);
            }
            holder.setTextColorThemeGray(holder.tvNumber);
            holder.setTextColorThemeBlack(R.id.tvUserName);
            // Trading volume is the sum of successful and failed counts, e.g. 8 successes and 2
            // failures show 10.
            holder.mTvTransactionsTimes.setText(LocaleController.getString("TradingVolume", R.string.TradingVolume) + "：" + (model.getSuccessAmount() + model.getFailAmount()));
            holder.mTvSuccessProportion.setText(LocaleController.getString("SuccessfulProportion", R.string.SuccessfulProportion) + "：" + model.getSuccessRate());
            holder.mTvProductNum.setText(model.getReleaseAmount() + "CG");
            String payStyle = model.getPayStyle();
            //没有支付方式时隐藏
            boolean isEmpty = NumberUtil.isEmpty(payStyle);
            holder.setGone(holder.parentPayType, isEmpty);
            //1银行卡  2支付宝 3微信 4银联
            if (!isEmpty) {
                // Each icon shows when its digit occurs anywhere in payStyle, so "13" shows the
                // bank card and WeChat icons and hides the other two.
                holder.setGone(holder.mIvBankCardType, !payStyle.contains("1"));
                holder.setGone(holder.mIvAliPayType, !payStyle.contains("2"));
                holder.setGone(holder.mIvWXPayType, !payStyle.contains("3"));
                holder.setGone(holder.mIvUnionPayType, !payStyle.contains("4"));
            }
            holder.btn.setChangeAlphaWhenPress(false);
            //设置昵称
            if (mUserSortArray != null) {
                // Looks up the bound position against the absolute keys doData wrote, so rows
                // whose user is not merged yet fall through to the default below.
                TLRPC.User user = mUserSortArray.get(position);
                if (user != null) {
                    // The name falls back from username to first_name, then last_name, then a
                    // localized unknown label.
                    String text = null;
                    if (user.username != null) {
                        text = user.username;
                    } else {
                        text = user.first_name;
                        if (text == null) {
                            text = user.last_name;
                            if (text == null) {
                                text = LocaleController.getString("NumberUnknown", R.string.NumberUnknown);
                            }
                        }
                    }
                    holder.mTvNickName.setText(text);
                    //设置头像
                    AvatarDrawable avatarDrawable = new AvatarDrawable();
                    avatarDrawable.setTextSize(AndroidUtilities.dp(16));
                    avatarDrawable.setInfo(user);
                    holder.ivAvatar.setRoundRadius(AndroidUtilities.dp(24));
                    holder.ivAvatar.setImage(ImageLocation.getForUser(user, false), "24_24", avatarDrawable, user);
                    // Returning here means the reset below runs only when no user is found.
                    return;
                }
            }
            //用户不存在显示默认头像
            holder.mTvNickName.setText("");
            holder.ivAvatar.setImageResource(R.drawable.round_grey);
        }
    }

    private static class ViewHolder extends PageHolder<ViewHolder> {
        BackupImageView ivAvatar;
        TextView mTvNickName;
        ImageView mIvFlag;
        TextView mTvTransactionsTimes;
        TextView mTvSuccessProportion;
        TextView mTvProductNum;
        MryRoundButton btn;
        View parentPayType;
        ImageView mIvBankCardType;
        ImageView mIvAliPayType;
        ImageView mIvWXPayType;
        ImageView mIvUnionPayType;
        View divider;
        View tvNumber;

        public ViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.biv_avatar);
            mTvNickName = view.findViewById(R.id.tv_nick_name);
            mIvFlag = view.findViewById(R.id.iv_flag);
            mTvTransactionsTimes = view.findViewById(R.id.tv_transactions_times);
            mTvSuccessProportion = view.findViewById(R.id.tv_success_proportion);
            mTvProductNum = view.findViewById(R.id.tv_count_title);
            btn = view.findViewById(R.id.tv_action);
            parentPayType = view.findViewById(R.id.parentPayType);
            mIvBankCardType = view.findViewById(R.id.iv_bank_card_type);
            mIvAliPayType = view.findViewById(R.id.iv_ali_pay_type);
            mIvWXPayType = view.findViewById(R.id.iv_wx_pay_type);
            mIvUnionPayType = view.findViewById(R.id.iv_union_pay_type);
            divider = view.findViewById(R.id.divider);
            tvNumber = view.findViewById(R.id.tvNumber);
            btn.setPrimaryRadiusAdjustBoundsFillStyle();
            // The dark theme tints the flag icon with the blue-button color; the light theme sets
            // the button background and removes the tint.
            if (Theme.getCurrentTheme().isDark()) {
                mIvFlag.setColorFilter(new PorterDuffColorFilter(Theme.getColor("windowBackgroundWhiteBlueButton"), PorterDuff.Mode.MULTIPLY));
            } else {
                btn.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
                mIvFlag.setColorFilter(null);
            }
        }
    }

    /**
     * Values for transType, used for the button label, the sell-only checks and the confirm dialog
     * texts.
     */
    public static final int STATE_BUYYER_SELL = 0;//买家卖
    public static final int STATE_BUYYER_BUY = 1;//买家买

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        //订单状态变化 通知刷新list
        if (id == NotificationCenter.orderCancelSuccessful) {
            // Each of the four order events triggers the same reload.
            reLoadData();
        } else if (id == NotificationCenter.orderConfirmPaySuccessful) {
            reLoadData();
        } else if (id == NotificationCenter.orderPutCoinsSuccessful) {
            reLoadData();
        } else if (id == NotificationCenter.releaseTransSuccess) {
            reLoadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.orderCancelSuccessful);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.orderConfirmPaySuccessful);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.orderPutCoinsSuccessful);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.releaseTransSuccess);
        // Interrupts only a thread that is still matching; the UI-thread merge it may already have
        // posted checks isAdded and a null map by itself.
        if (mThread != null && mThreadIsRunning) {
            mThread.interrupt();
            mThread = null;
        }
        if (mAdapter != null) {
            // The adapter is destroyed and dropped, so callbacks that arrive late skip it through
            // their null checks.
            mAdapter.destroy();
            mAdapter = null;
        }
        if (mUserSortArray != null) {
            mUserSortArray.clear();
            mUserSortArray = null;
        }
    }

    /**
     * Request body for the order list. offset is the 1-based page, limit is the page size and also
     * sets the row base in doData, and a null amount or payStyle means that filter is unset.
     */
    public static class RequestBean {
        public int transType = 0;
        public int offset;
        public int limit = 20;
        public String businessKey = "trans_page";
        public String version = "0.0.1";
        public Long startAmount;
        public Long endAmount;
        public String transAmountSort;
        public String amountSort;
        public Integer payStyle;
    }

}
