/*
 * Loads one wallet trade order from the server and fills a shared detail screen with the
 * counterparty's name and avatar, the traded amount, a buy/sell label, the unit price and icons
 * for the accepted payment styles. initView binds the views and sets up the icon list, then
 * initData starts getOrderDetail. A successful reply stores the first returned user in mUser and
 * the parsed order in data, and setViewData renders both. The same fetch runs again when the empty
 * view's retry is pressed, or with a blocking progress dialog when an orderConfirmPaySuccessful
 * notification arrives. Subclasses extend setViewData for status-specific widgets, and the base
 * code never switches the empty view from loading to content on its own.
 */
package me.allator.ui.hui.wallet.order;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.FileLog;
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
import me.allator.ui.hui.adapter.pageAdapter.PageHolder;
import me.allator.ui.hui.adapter.pageAdapter.PageSelectionAdapter;
import me.allator.ui.hui.wallet.BaseWalletActivity;
import me.allator.ui.hui.wallet.bean.OrderBean;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hviews.MryEmptyView;

public abstract class BaseOrderDetailActivity extends BaseWalletActivity implements
        View.OnClickListener,
        NotificationCenter.NotificationCenterDelegate, MryEmptyView.OnEmptyOrErrorClickListener {
    /**
     * Subclass click handlers compare the action button's tag against these strings. The same
     * constants are also set as the tag, so both places must keep using them.
     */
    public static final String BTN_TAG_APPEAL = "申诉";
    public static final String BTN_TAG_COINS = "去放币";
    public static final String BTN_TAG_PAY = "去支付";
    /**
     * Static, so every instance shares it. Only the two-argument constructor assigns it, and
     * getOrderDetail uses it as a log prefix.
     */
    public static String TAG;

    /**
     * 订单Id
     */
    protected String mOrderId;
    /**
     * 交易用户的userId
     */
    protected Object mTransUserId;
    protected MryEmptyView emptyView;
    protected TextView tvStatus;
    protected ImageView ivStatus;
    protected CardView cardView;
    protected TextView tvTransType;
    protected BackupImageView ivAvatar;
    protected TextView tvNickName;
    protected TextView tvCountDownTime, tvCountDownTimeDes;
    protected TextView tvSinglePrice;
    protected RecyclerView rvUserSupportPayWay;
    /**
     * Items are drawable resource ids, and each one becomes the background of a 15dp square
     * ImageView.
     */
    protected PageSelectionAdapter<Integer, PageHolder> mAdapterUserSupportPayWay;
    protected TextView tvTransCount;
    protected OrderInfoView mOrderInfoView;

    /**
     * 交易用户
     */
    protected TLRPC.User mUser;

    /**
     * 订单详情
     */
    protected OrderBean data;
    /**
     * Container of the countdown row; subclasses show or hide it depending on the order status.
     */
    protected View viewParentCountDownTime;

    /**
     * Leaves mTransUserId null, so getOrderDetail sends the signed-in account's client user id
     * instead.
     */
    public BaseOrderDetailActivity(String orderId) {
        mOrderId = orderId;
    }

    public BaseOrderDetailActivity(String orderId, Object transUserId) {
        TAG = getClass().getName();
        mOrderId = orderId;
        mTransUserId = transUserId;
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered so that a confirmed payment elsewhere triggers a refresh of this order;
        // onFragmentDestroy removes it again.
        getNotificationCenter().addObserver(this, NotificationCenter.orderConfirmPaySuccessful);
        return super.onFragmentCreate();
    }

    @Override
    protected void initView() {
        emptyView = new MryEmptyView(getParentActivity());
        // The loading state stays until a reply arrives. A failing reply replaces it with an error
        // whose retry calls onEmptyViewButtonClick.
        emptyView.attach(fragmentView.findViewById(R.id.rootView));
        emptyView.setOnEmptyClickListener(this);
        emptyView.showLoading();

        tvStatus = fragmentView.findViewById(R.id.tvStatus);
        ivStatus = fragmentView.findViewById(R.id.ivStatus);
        cardView = fragmentView.findViewById(R.id.cardView);

        tvTransType = fragmentView.findViewById(R.id.tvTransType);

        ivAvatar = fragmentView.findViewById(R.id.ivAvatar);
        tvNickName = fragmentView.findViewById(R.id.tvNickName);
        tvCountDownTime = fragmentView.findViewById(R.id.tvCountDownTime);
        tvCountDownTimeDes = fragmentView.findViewById(R.id.tvCountDownTimeDes);
        viewParentCountDownTime = fragmentView.findViewById(R.id.viewParentCountDownTime);
        tvSinglePrice = fragmentView.findViewById(R.id.tvSinglePrice);
        rvUserSupportPayWay = fragmentView.findViewById(R.id.rvUserSupportPayWay);
        tvTransCount = fragmentView.findViewById(R.id.tvTransCount);

        mOrderInfoView = fragmentView.findViewById(R.id.orderInfoView);
        mOrderInfoView.setHost(this);

        fragmentView.findViewById(R.id.topBackground).setBackgroundColor(Theme.getColor("walletDefaultBackground"));
        tvSinglePrice.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));

        tvTransType.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
        // When no current theme is set, neither branch runs and the layout's own colors remain.
        if (Theme.getCurrentTheme() != null) {
            if (Theme.getCurrentTheme().isDark()) {
                fragmentView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
                cardView.setCardBackgroundColor(Theme.getColor(Theme.key_chat_attachUnactiveTab));
            } else {
                fragmentView.setBackgroundColor(Color.parseColor("#FAFAFA"));
                cardView.setCardBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
                tvTransCount.setTextColor(Theme.getColor("walletDefaultBackground"));
            }
        }

        // setViewData overwrites this radius with 30dp once a user is known.
        ivAvatar.setRoundRadius(AndroidUtilities.dp(50));
        initUserSupportPayWay();
    }

    protected void initUserSupportPayWay() {
        rvUserSupportPayWay.setLayoutManager(new LinearLayoutManager(fragmentView.getContext(), RecyclerView.HORIZONTAL, false));
        // Each item is an Integer drawable id produced by createUserSupportPayWayData.
        mAdapterUserSupportPayWay = new PageSelectionAdapter<Integer, PageHolder>(getParentActivity()) {
            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                ImageView view = new ImageView(getContext());
                view.setBackgroundColor(Color.TRANSPARENT);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(AndroidUtilities.dp(15), AndroidUtilities.dp(15));
                layoutParams.leftMargin = AndroidUtilities.dp(5);
                view.setLayoutParams(layoutParams);
                return new PageHolder(view);
            }

            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, Integer item) {
                ((ImageView) holder.itemView).setBackgroundResource(item);
            }
        };
        mAdapterUserSupportPayWay.setShowLoadMoreViewEnable(false);
        rvUserSupportPayWay.setAdapter(mAdapterUserSupportPayWay);
    }

    @Override
    protected void initData() {
        getOrderDetail(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles a null mUser or null data. The avatar falls back to a grey circle, and the amount,
     * type and price texts keep whatever they already held.
     */
    @SuppressLint("SetTextI18n")
    protected void setViewData() {
        if (mUser != null) {
            String text;
            // The display name falls back from username to first name to last name, and finally to
            // a localized unknown label. A non-null but empty username still wins.
            if (mUser.username != null) {
                text = mUser.username;
            } else if (mUser.first_name != null) {
                text = mUser.first_name;
            } else if (mUser.last_name != null) {
                text = mUser.last_name;
            } else {
                text = LocaleController.getString("NumberUnknown", R.string.NumberUnknown);
            }
            tvNickName.setText(text);

            AvatarDrawable avatarDrawable = new AvatarDrawable();
            avatarDrawable.setTextSize(AndroidUtilities.dp(16));
            avatarDrawable.setInfo(mUser);
            ivAvatar.setRoundRadius(AndroidUtilities.dp(30));
            ivAvatar.setImage(ImageLocation.getForUser(mUser, false), "50_50", avatarDrawable, mUser);
        } else {
            ivAvatar.setImageResource(R.drawable.round_grey);
        }

        if (mAdapterUserSupportPayWay != null) {
            mAdapterUserSupportPayWay.setData(createUserSupportPayWayData());
        }

        mOrderInfoView.resetData(data);
        if (data != null) {
            // Builds spanned text: the formatted amount in the medium font, followed by CG at
            // 14dp. create() applies the result to tvTransCount.
            SpanUtils utils = SpanUtils.with(tvTransCount)
                    .append(data.getTransAmountFormat())
                    .setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"))
                    .append("CG").setFontSize(14, true);
            utils.create();
            if (data.isBuyAction()) {
                tvTransType.setText(LocaleController.getString("Buy", R.string.Buy) + "CG");
            } else {
                tvTransType.setText(LocaleController.getString("Sell", R.string.Sell) + "CG");
            }
            // For example, with a price formatted as 6.5, the label reads the localized unit-price
            // prefix followed by " 1CG = 6.5".
            tvSinglePrice.setText(LocaleController.getString("UnitPriceWithcolon", R.string.UnitPriceWithcolon) + " 1CG = " + data.getPriceFormat());
        }
    }

    /**
     * Looks for the digits 1 to 4 as substrings of payStyleList and adds icons in that fixed
     * order, so separators are ignored. A value of "1,3" yields the bank-card icon followed by the
     * digit-3 icon. Returns an empty list when data or the field is null.
     */
    protected List<Integer> createUserSupportPayWayData() {
        List<Integer> list = new ArrayList<>();
        if (data != null) {
            String payStyleList = data.getPayStyleList();
            if (payStyleList != null) {
                if ((payStyleList + "").contains("1")) {
                    list.add(R.mipmap.ic_bank_card_circle);
                }
                if ((payStyleList + "").contains("2")) {
                    list.add(R.mipmap.ic_alipay_circle);
                }
                if ((payStyleList + "").contains("3")) {
                    list.add(R.mipmap.ic_wx_circle);
                }
                if ((payStyleList + "").contains("4")) {
                    list.add(R.mipmap.ic_union_pay_filter);
                }
            }
        }
        return list;
    }

    /**
     * With useDialog true, a non-cancellable progress dialog covers the request; with false, only
     * the empty view's loading state signals progress. Without an order id nothing is sent, and
     * the screen stays as it is.
     */
    protected void getOrderDetail(boolean useDialog) {
        if (mOrderId == null) {
            FileLog.e(TAG + " =====> 请传递订单Id");
            return;
        }
        TLRPCWallet.TL_paymentTrans<TLRPCWallet.TL_paymentTransResult> request = new TLRPCWallet.TL_paymentTrans<>();
        // Keys and values are paired by position. The user id is the counterparty given to the
        // constructor, or the signed-in account's id if none was given.
        request.data.data = ParamsUtil.toJson(
                new String[]{"orderId", "userId", "businessKey", "version"},
                new Object[]{mOrderId, mTransUserId == null ? UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId() : mTransUserId,
                        "order_detail", "0.0.1"}
        );
        AlertDialog progressDialog = null;
        if (useDialog) {
            progressDialog = new AlertDialog(getParentActivity(), 3);
            progressDialog.setCanCancel(false);
            progressDialog.show();
        }
        AlertDialog finalProgressDialog = progressDialog;
        // The callback hops to the UI thread before touching any views. The request is registered
        // under this fragment's classGuid.
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(request, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (finalProgressDialog != null) {
                finalProgressDialog.dismiss();
            }
            String errorMessage = null;
            if (response != null) {
                TLRPCWallet.TL_paymentTransResult res = (TLRPCWallet.TL_paymentTransResult) response;
                TLApiModel<OrderBean> resApiModel = TLJsonResolve.parse(res.data, OrderBean.class);
                List<TLRPC.User> users = res.users;
                if (resApiModel.isSuccess()) {

                    // A successful result with no users is treated as an error. In that case data
                    // and mUser keep their earlier values and nothing is re-rendered.
                    if (users != null && users.size() > 0) {
                        mUser = users.get(0);
                        data = resApiModel.model;
                        setViewData();
                    } else {
                        errorMessage = "Please call server programer, return the trans user";
                    }
                } else {
                    errorMessage = resApiModel.message;
                }
            } else if (error != null) {
                errorMessage = error.text;
            }
            // When there is neither a response nor an error, errorMessage stays null and the
            // screen is left unchanged.
            if (errorMessage != null) {
                emptyView.showError(WalletErrorUtil.getErrorDescription(errorMessage));
            }
        })), classGuid);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.orderConfirmPaySuccessful) {
            // 重新刷新订单详情
            getOrderDetail(true);
        }
    }

    @Override
    public boolean onEmptyViewButtonClick(boolean isRetry) {
        // getOrderDetail(false) shows no dialog, so the loading state is shown here before the
        // request restarts.
        emptyView.showLoading();
        getOrderDetail(false);
        return false;
    }

    /**
     * Releases the order info view before the superclass teardown and the adapter after it. The
     * order and user references are cleared last.
     */
    @Override
    public void onFragmentDestroy() {
        if (mOrderInfoView != null) {
            mOrderInfoView.onDestroy();
            mOrderInfoView = null;
        }
        getNotificationCenter().removeObserver(this, NotificationCenter.orderConfirmPaySuccessful);
        super.onFragmentDestroy();
        if (mAdapterUserSupportPayWay != null) {
            mAdapterUserSupportPayWay.destroy();
            mAdapterUserSupportPayWay = null;
        }
        this.data = null;
        this.mUser = null;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
