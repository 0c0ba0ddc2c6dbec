/*
 * Lets the user top up the wallet through Alipay (payWay 2) or WeChat Pay (payWay 3), either by
 * picking a preset amount from a three-column grid or by typing a custom one. On start it loads
 * the amount rules from the wallet service, and these fill both the preset grid and the min/max
 * range that a typed amount is checked against. Pressing the button places a unified order. Alipay
 * orders, and WeChat orders whose payUrl is a web page, open an H5 page, while WeChat orders
 * carrying app parameters launch the WeChat app. After a WeChat request, a Timer polls the order
 * status until it leaves pending, 100 successful queries are reached or the request is abandoned,
 * then a result screen opens. mSelectIndex ties the grid, the text field and the button label
 * together.
 */
package me.allator.ui.hui.wallet_public.recharge;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.FileLog;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.wxapi.WXPayEntryActivity;
import me.allator.phoneformat.PhoneFormat;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.components.recyclerview.manager.FullyGridLayoutManager;
import me.allator.ui.hui.adapter.pageAdapter.PageHolder;
import me.allator.ui.hui.adapter.pageAdapter.PageSelectionAdapter;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.utils.WalletDialogUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hui.wallet_public.WalletResultStatusActivity;
import me.allator.ui.hui.wallet_public.controller.WalletController;
import me.allator.ui.hviews.MryEditText;
import me.allator.ui.hviews.MryEmptyView;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;
import me.allator.ui.utils.number.MoneyUtil;
import me.allator.ui.utils.number.NumberUtil;
import me.allator.ui.utils.number.StringUtils;

/**
 * @描述：充值、提现，第三方APP界面
 */
public class RechargeWithdrawalThirdAppActivity extends BaseWalletPublicActivity implements NotificationCenter.NotificationCenterDelegate {

    @BindView(R.id.tvTargetAccountPhone)
    MryTextView tvTargetAccountPhone;//顶部-目标账户-手机号码
    @BindView(R.id.tvBalance)
    MryTextView tvBalance;//顶部-目标账户-余额

    @BindView(R.id.rv)
    RecyclerListView rv;//recyclerView-常规金额列表
    private PageSelectionAdapter<ItemRule, PageHolder> mAdapter;//recyclerView的适配器

    @BindView(R.id.etEnterAmount)
    MryEditText etEnterAmount;//输入金额

    @BindView(R.id.btn)
    MryRoundButton btn;//充值/提现按钮

    @BindView(R.id.tvTips)
    MryTextView tvTips;

    /**
     * Covers the layout while the rules load or after they fail. Clicking it in the error state
     * shows loading again and repeats getPayRules.
     */
    private MryEmptyView mEmptyView;

    /**
     * mPayWay is checked in the constructor to be 2 or 3, so every branch below only has to tell
     * those two apart. mType is only stored here.
     */
    private int mType, mPayWay;
    /**
     * Starts at 0, so the first preset is selected by default. -1 means the user typed a custom
     * amount. Any other value indexes the adapter's sorted rule list.
     */
    private int mSelectIndex;
    /**
     * Set once the WeChat pay request has been sent. onResume and the timer use it to decide
     * whether polling should run, and a negative WeChat result code clears it.
     */
    private boolean mHadSendWxApiReq;
    /**
     * mOrderId is only filled on the WeChat app path and is what the status query sends.
     * mRechargeAmount holds the ordered amount in fen as a decimal string, e.g. "5000" for a 50
     * preset.
     */
    private String mOrderId, mRechargeAmount;
    /**
     * mRequestToken is 0 when no status query is in flight, and checkRechargeOrderResult uses it
     * to avoid overlapping queries. mCount counts successful query responses for the 100 limit in
     * startTimer.
     */
    private int mRequestToken, mCount;
    /**
     * Guards startTimer against creating a second Timer and a second progress dialog. stopTimer
     * resets it.
     */
    private boolean mTimerIsRunning;
    private Timer mTimer;
    /**
     * Null until getPayRules succeeds. doOrder refuses to place an order and the watcher marks
     * every typed amount invalid while it is null.
     */
    private Rules mRules;


    /**
     * 构造函数
     *
     * @param type   充值 还是 提现
     * @param payWay 2 支付宝，3 微信
     */
    public RechargeWithdrawalThirdAppActivity(int type, int payWay) {
        // Any other pay way fails immediately with IllegalArgumentException, before the fragment
        // is created.
        if (payWay != 2 && payWay != 3) {
            throw new IllegalArgumentException("The payWay only support aliPay or weChat Pay.");
        }
        this.mType = type;
        this.mPayWay = payWay;
    }


    @Override
    public boolean onFragmentCreate() {
        // Registers for the WeChat pay result. onFragmentDestroy removes the same observer.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.weChatPaySuccess);
        return super.onFragmentCreate();
    }

    @Override
    protected String getTitle() {
        // 2 picks the Alipay title and any other value (only 3 can reach here) picks the WeChat
        // title.
        return LocaleController.getString(mPayWay == 2 ? R.string.RechargeOfAliPay : R.string.RechargeOfWeChat);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        // The retry listener returns false after restarting the rules request. The loading state
        // is shown at once because getPayRules only runs from initData.
        mEmptyView = new MryEmptyView(getParentActivity());
        mEmptyView.setOnEmptyClickListener(emptyView -> {
            mEmptyView.showLoading();
            getPayRules();
            return false;
        });
        mEmptyView.attach((ViewGroup) fragmentView);
        mEmptyView.showLoading();

        // Lets the window resize when the keyboard opens, so the amount field and button stay
        // reachable.
        AndroidUtilities.requestAdjustResize(getParentActivity(), this.classGuid);

        fragmentView.findViewById(R.id.dividerTop).setBackground(Theme.getThemedDrawable(fragmentView.getContext(), R.drawable.greydivider, Theme.getColor(Theme.key_windowBackgroundGrayShadow)));
        fragmentView.findViewById(R.id.dividerRv).setBackground(Theme.getThemedDrawable(fragmentView.getContext(), R.drawable.greydivider, Theme.getColor(Theme.key_windowBackgroundGrayShadow)));
        fragmentView.findViewById(R.id.dividerBottom).setBackground(Theme.getThemedDrawable(fragmentView.getContext(), R.drawable.greydivider_bottom, Theme.getColor(Theme.key_windowBackgroundGrayShadow)));
        rv.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));

        // A "+" is prepended so PhoneFormat receives the stored client phone in international
        // form.
        tvTargetAccountPhone.setText(PhoneFormat.getInstance().format("+" + getUserConfig().getClientPhone()));//设置目标账户手机号码
        tvBalance.setText(LocaleController.getString(R.string.Balance) + "（" + WalletConfigBean.getInstance().getCashAmountStandard() + "）");//设置目标账户的余额显示
        tvBalance.setTextColor(Theme.key_windowBackgroundWhiteGrayText3);

        tvTips.setTextColor(Theme.key_windowBackgroundWhiteGrayText3);

        // Typing an amount goes through the watcher below, which switches selection to a custom
        // amount and validates it.
        etEnterAmount.addTextChangedListener(watcher);

        btn.setPrimaryRadiusAdjustBoundsFillStyle();//设置btn充值/提现按钮样式
        // All order placement starts from this click, and doOrder disables the button while its
        // request runs.
        btn.setOnClickListener(v -> doOrder());

        // Must run after the views are bound, because initRv ends with setBtnText, which reads
        // both the adapter and the amount field.
        initRv();
    }

    /**
     * 初始化RecyclerListView
     */
    @SuppressLint("SetTextI18n")
    private void initRv() {
        // Each grid cell is a plain MryRoundButton built in code, 56dp high with 10dp margins on
        // all sides, filling its column width.
        mAdapter = new PageSelectionAdapter<ItemRule, PageHolder>(getParentActivity()) {
            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                MryRoundButton button = new MryRoundButton(getParentActivity());
                button.setRadius(AndroidUtilities.dp(5));

                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(56));

                int dp10 = AndroidUtilities.dp(10);
                layoutParams.leftMargin = dp10;
                layoutParams.topMargin = dp10;
                layoutParams.rightMargin = dp10;
                layoutParams.bottomMargin = dp10;

                button.setLayoutParams(layoutParams);
                return new PageHolder(button);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, ItemRule data) {
                // Only the cell at mSelectIndex gets the filled blue look with white text and no
                // stroke. Every other cell gets a 0.2dp gray outline on a gray background. When
                // mSelectIndex is -1, no cell is highlighted.
                if (mSelectIndex == position) {//被选中的金额按钮前景蓝色
                    ((MryRoundButton) holder.itemView).setStrokeWidth(0);
                    ((MryRoundButton) holder.itemView).setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueButton));
                    ((MryRoundButton) holder.itemView).setTextColor(0xffffffff);
                } else {
                    ((MryRoundButton) holder.itemView).setStrokeData(AndroidUtilities.dp(0.2f), ColorStateList.valueOf(Theme.getColor(Theme.key_dialogGrayLine)));
                    ((MryRoundButton) holder.itemView).setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
                    ((MryRoundButton) holder.itemView).setTextColor(Theme.key_windowBackgroundWhiteBlackText);
                }

                ((MryRoundButton) holder.itemView).setText(data.text);
            }
        };

        // The preset list is loaded in one piece from the rules, so the adapter's load-more footer
        // is switched off.
        mAdapter.setShowLoadMoreViewEnable(false);

        // Three columns, so for example six presets form two rows.
        rv.setLayoutManager(new FullyGridLayoutManager(getParentActivity(), 3));

        // Positions without an item are ignored, so clicks on anything but a preset have no
        // effect.
        rv.setOnItemClickListener((view, position) -> {
            if (mAdapter.getItem(position) == null) {
                return;
            }
            // Clearing the field fires the watcher first, which resets mSelectIndex to 0 and
            // re-enables the button. The assignment below must come after it, or the clicked
            // position would be overwritten with 0.
            etEnterAmount.setText("");

            mSelectIndex = position;
            mAdapter.notifyDataSetChanged();

            //重新设置btn充值金额
            btn.setText("￥" + mAdapter.getItem(mSelectIndex).rechargeAmount + LocaleController.getString(R.string.RechargeImmediate));
        });

        rv.setAdapter(mAdapter);

        // At this point the adapter is still empty, so the button shows only the bare "recharge"
        // label until the rules arrive.
        setBtnText();
    }


    @Override
    protected void initData() {
        // The only automatic rules load. Later reloads come from the empty view's retry or the
        // error dialog in doOrder.
        getPayRules();
    }


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onResume() {
        super.onResume();

        // Locks the screen to portrait while this page is shown. onFragmentDestroy restores
        // user-chosen orientation.
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The user comes back here from the WeChat app after a pay request, so polling of the
        // order status starts then. startTimer ignores the call if it is already running.
        if (mHadSendWxApiReq) {
            startTimer();
        }
    }

    /**
     * 根据输入金额是否有效，改变按钮状态、输入框和提示的颜色
     *
     * @param enable 金额是否有效
     */
    @SuppressLint("SetTextI18n")
    private void changeReminderView(boolean enable) {
        // Besides the button, the field's background is tinted gray (valid) or red (invalid) and
        // the limit tip is colored to match.
        btn.setEnabled(enable);

        Drawable drawable = etEnterAmount.getBackground();
        if (drawable != null) {
            if (enable) {
                // SRC_IN replaces the drawable's own colors with the single filter color while
                // keeping its shape.
                drawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_dialogGrayLine), PorterDuff.Mode.SRC_IN));
            } else {
                drawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_windowBackgroundWhiteRedText5), PorterDuff.Mode.SRC_IN));
            }
        }
        if (enable) {
            tvTips.setTextColor(Theme.key_windowBackgroundWhiteGrayText3);
        } else {
            tvTips.setTextColor(Theme.key_windowBackgroundWhiteRedText5);
        }

        // Refreshes the label, since a validity change usually follows a selection or text change.
        setBtnText();
    }

    /**
     * 设置按钮的金额
     */
    @SuppressLint("SetTextI18n")
    private void setBtnText() {
        // First pass: a preset label when mSelectIndex is a valid position. Otherwise the typed
        // text, or the bare label when the field is empty.
        if (mSelectIndex >= 0 && mAdapter != null && mSelectIndex < mAdapter.getData().size()) {
            btn.setText("￥" + mAdapter.getItem(mSelectIndex).rechargeAmount + LocaleController.getString(R.string.RechargeImmediate));
        } else {
            if (TextUtils.isEmpty(etEnterAmount.getText() + "")) {
                btn.setText(LocaleController.getString(R.string.RechargeImmediate));
            } else {
                btn.setText("￥" + etEnterAmount.getText().toString().trim() + LocaleController.getString(R.string.RechargeImmediate));
            }
        }

        // This replaces whatever the block above set: a preset index shows that preset's amount,
        // -1 shows the typed text. Before the rules load there is no preset and the text above stays.
        if (mSelectIndex != -1 && mAdapter.getItem(mSelectIndex) == null) return;
        if (mSelectIndex != -1) {
            btn.setText("￥" + mAdapter.getItem(mSelectIndex).rechargeAmount + LocaleController.getString(R.string.RechargeImmediate));
        } else {
            btn.setText("￥" + etEnterAmount.getText().toString().trim() + LocaleController.getString(R.string.RechargeImmediate));
        }
    }

    /**
     * 获取支付配置规则
     */
    private void getPayRules() {

        TLRPCWallet.Builder builder = new TLRPCWallet.Builder();
        // Asks for the amount rules of one channel, with "alipay" for payWay 2 and "weixin" for
        // payWay 3.
        builder.setBusinessKeyAndId("pay_amount_rules");
        if (2 == mPayWay) {
            builder.addParam("payType", "alipay");
        } else if (3 == mPayWay) {
            builder.addParam("payType", "weixin");
        }

        // The callback is moved to the UI thread because it touches views, and binding to
        // classGuid lets the request be cancelled with this fragment.
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(builder.build(), (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                mEmptyView.showError(WalletErrorUtil.getErrorDescription(error.text));
            } else {
                // Parses the response JSON into Rules. A parsed response that reports failure
                // shows the server message in the empty view instead of the grid.
                TLApiModel<Rules> apiModel = TLJsonResolve.parse(response, Rules.class);
                if (apiModel.isSuccess()) {
                    mRules = apiModel.model;
                    // create() also sorts out min and max and fills the 10 and 10000 defaults, so
                    // after it returns both are non-empty and the limit tip below is always set.
                    List<ItemRule> list = mRules.create();
                    if (!TextUtils.isEmpty(mRules.min) && !TextUtils.isEmpty(mRules.max)) {
                        // Both limits are passed through MoneyUtil.formatToString with 2 digits
                        // before being placed in the localized tip.
                        tvTips.setText(LocaleController.formatString("RechargeThirdAppLimitMoney", R.string.RechargeThirdAppLimitMoney, MoneyUtil.formatToString(mRules.min, 2), MoneyUtil.formatToString(mRules.max, 2)));
                    }
                    // Loading the presets while mSelectIndex is still 0 makes the smallest preset
                    // the selected one. changeReminderView(true) then labels the button with it.
                    mAdapter.setData(list);
                    mEmptyView.showContent();
                    changeReminderView(true);
                } else {
                    mEmptyView.showError(WalletErrorUtil.getErrorDescription(apiModel.message));
                }
            }
        })), classGuid);
    }

    /**
     * 获取支付订单的支付宝、微信交易信息
     */
    private void doOrder() {
        // Both guards return silently. An empty field with no preset selected leaves nothing to
        // order.
        if (mRules == null) {//为了防止下面发起支付请求，还没有加载充值金额常规配置数据
            return;
        }
        if ((etEnterAmount.getText() + "").length() == 0 && mSelectIndex < 0) {
            return;
        }
        TLRPCWallet.Builder builder = new TLRPCWallet.Builder();
        builder.setBusinessKeyAndId("unified_order");
        // The two order shapes differ: a typed amount is sent as a number with the ".natives" pay
        // type, and a preset as a string with the ".wap" pay type.
        if (mSelectIndex == -1) {
            //说明用户输入了充值金额，而不是点了常规充值金额按钮
            double specialAmount = (Double.parseDouble(etEnterAmount.getText().toString().trim()));
            // Converts yuan to fen. For example "12.5" parses to 12.5, becomes BigDecimal "12.5",
            // and times 100 gives "1250.0", which is sent as 1250.0.
            mRechargeAmount = new BigDecimal("" + specialAmount).multiply(new BigDecimal("100")).toString();//转化为分单位
            builder.addParam("amount", new BigDecimal(mRechargeAmount).doubleValue());//单位是分
            if (2 == mPayWay) {
                builder.addParam("payType", "alipay.natives");
            } else if (3 == mPayWay) {
                builder.addParam("payType", "weixin.natives");
            }
        } else {
            // For a preset "50", this gives "5000", which is sent as the string "5000".
            mRechargeAmount = new BigDecimal(mAdapter.getItem(mSelectIndex).rechargeAmount).multiply(new BigDecimal("100")).toString();//mRechargeAmount这个字段只用来作为充值成功的提示语的金额，单位分
            builder.addParam("amount", mRechargeAmount);//单位分
            if (2 == mPayWay) {
                builder.addParam("payType", "alipay.wap");
            } else if (3 == mPayWay) {
                builder.addParam("payType", "weixin.wap");
            }
        }

        // The trade name is 40 random characters followed by the connection manager's current time
        // in milliseconds, so two orders are unlikely to share a name.
        builder.addParam("tradeName", StringUtils.getRandomString(40) + getConnectionsManager().getCurrentTimeMillis()).addParam("channelCode", mRules.channelCode);

        // The button stays disabled on the success paths. Only request errors, server failures or
        // a negative WeChat result code turn it back on.
        btn.setEnabled(false);

        AlertDialog alertDialog = new AlertDialog(getParentActivity(), 3);
        alertDialog.setTag(WalletController.class.getName());
        // Cancelling the progress dialog cancels every request bound to this fragment's guid,
        // including the order request.
        alertDialog.setOnCancelListener(dialog1 -> getConnectionsManager().cancelRequestsForGuid(getClassGuid()));
        showDialog(alertDialog);

        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(builder.build(), (response, error) ->
                AndroidUtilities.runOnUIThread(() -> {
                    alertDialog.dismiss();
                    if (error != null) {
                        // The retry action reloads the rules rather than resending the order, and
                        // dismissing the dialog closes this page.
                        WalletDialogUtil.showWalletDialog(this, WalletErrorUtil.getErrorDescription(error.text), LocaleController.getString(R.string.Retry), false, view -> getPayRules(), dialog1 -> finishFragment());
                        btn.setEnabled(true);
                    } else {
                        TLApiModel<RechargeWithdrawalOrderBean> apiModel = TLJsonResolve.parse(response, RechargeWithdrawalOrderBean.class);
                        if (apiModel.isSuccess()) {
                            // WeChat orders branch on the payUrl. Every Alipay order goes to the
                            // H5 page below.
                            if (3 == mPayWay) {
                                try {
                                    // A payUrl starting with "{" (or none) is the WeChat pay
                                    // parameters as JSON: the raw response is parsed again for the
                                    // order and its parameters. Any other payUrl is a web page,
                                    // handed to the H5 page.
                                    if (apiModel.model == null || apiModel.model.getPayUrl() == null || apiModel.model.getPayUrl().startsWith("{")) {
                                        //从返回数据中解析微信支付参数
                                        TLApiModel<RechargeWithdrawalOrderBean> apiModel1 = GsonUtils.fromJson(((TLRPCWallet.TL_paymentTransResult) response).data.data, TLApiModel.class);
                                        // The raw response is parsed twice here: once into a
                                        // generic TLApiModel, and then its data into
                                        // RechargeWithdrawalOrderBean. The payUrl of that bean is
                                        // then read as WeChat app parameters.
                                        if (apiModel1.isSuccess()) {
                                            RechargeWithdrawalOrderBean temp = GsonUtils.fromJson(apiModel1.data, RechargeWithdrawalOrderBean.class);
                                            // The order id is kept for the status polls. Without
                                            // one, the WeChat app is not launched and the button
                                            // stays disabled.
                                            mOrderId = temp.getOrderId();
                                            if (TextUtils.isEmpty(mOrderId)) {
                                                return;
                                            }
                                            //拉起微信 APP 支付
                                            doRechargeByWeChat(GsonUtils.fromJson(temp.getPayUrl(), WxApiBean.class));
                                        }
                                    } else {
                                        // The H5 page receives the amount in yuan, either the
                                        // preset value or the trimmed typed text, through
                                        // MoneyUtil.formatToString with 2 digits. Passing true
                                        // replaces this fragment.
                                        if (mSelectIndex != -1) {
                                            presentFragment(new RechargeH5Activity(mPayWay, apiModel.model.getPayUrl(), apiModel.model.getOrderId(), MoneyUtil.formatToString(new BigDecimal(mAdapter.getItem(mSelectIndex).rechargeAmount).toString(),2)), true);
                                        } else {
                                            presentFragment(new RechargeH5Activity(mPayWay, apiModel.model.getPayUrl(), apiModel.model.getOrderId(), MoneyUtil.formatToString(etEnterAmount.getText().toString().trim(),2)), true);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception while parsing or launching is only written to
                                    // the log, and the button stays disabled.
                                    FileLog.e(RechargeWithdrawalThirdAppActivity.class.getName() + "---> " + e.getMessage());
                                }
                            } else {//其余情况均跳转H5页面
                                // A successful Alipay response without a model opens nothing.
                                if (apiModel.model != null) {
                                    if (mSelectIndex != -1) {
                                        presentFragment(new RechargeH5Activity(mPayWay, apiModel.model.getPayUrl(), apiModel.model.getOrderId(),MoneyUtil.formatToString(new BigDecimal(mAdapter.getItem(mSelectIndex).rechargeAmount).toString(),2)), true);
                                    } else {
                                        presentFragment(new RechargeH5Activity(mPayWay, apiModel.model.getPayUrl(), apiModel.model.getOrderId(),MoneyUtil.formatToString(etEnterAmount.getText().toString().trim(),2)), true);
                                    }
                                }
                            }
                        } else {
                            // A server-reported failure is shown as a toast and the user may press
                            // again.
                            WalletErrorUtil.parseErrorToast(apiModel.message);
                            btn.setEnabled(true);
                        }
                    }
                })), classGuid);
    }

    /**
     * 拉起微信 APP 充值支付
     */
    private void doRechargeByWeChat(WxApiBean wxApiBean) {
        if (wxApiBean == null) {
            return;
        }
        // The API object is created with signature checking off and the app id from
        // WXPayEntryActivity. The PayReq fields are copied one-to-one from the server's
        // parameters.
        String WX_APPID = WXPayEntryActivity.getAppId();
        IWXAPI iWxApi = WXAPIFactory.createWXAPI(getParentActivity(), WX_APPID, false);

        PayReq request = new PayReq();

        request.appId = wxApiBean.appid;
        request.partnerId = wxApiBean.partnerid;
        request.prepayId = wxApiBean.prepayid;
        request.packageValue = wxApiBean.packages;
        request.nonceStr = wxApiBean.noncestr;
        request.timeStamp = wxApiBean.timestamp;
        request.sign = wxApiBean.sign;
        iWxApi.sendReq(request);

        // Set only after sendReq, so polling is tied to a request that was actually handed to
        // WeChat.
        mHadSendWxApiReq = true;
    }

    /**
     * One status query per timer tick. Status "0" means pending and polling continues. Any other
     * status stops the timer, where "1" means success and anything else means failure.
     */
    private void checkRechargeOrderResult() {
        if (mRequestToken != 0) {
            return;
        }
        TLRPCWallet.TL_paymentTrans apiModel = new TLRPCWallet.Builder().setBusinessKeyAndId("query_pay_order").addParam("orderId", mOrderId).build();
        // This callback runs on the network thread, so only the UI work inside it is posted to the
        // UI thread. The token is stored so the guard above skips ticks while a query is pending.
        getConnectionsManager().bindRequestToGuid(mRequestToken = getConnectionsManager().sendRequest(apiModel, (response, error) -> {
            if (error == null && response != null) {
                TLApiModel<RechargeWithdrawalOrderBean> apiModel1 = TLJsonResolve.parse(response, RechargeWithdrawalOrderBean.class);
                if (apiModel1.isSuccess()) {
                    // Counts only responses the server reported as successful. Errors and failed
                    // parses do not move toward the limit of 100.
                    mCount++;
                    if (apiModel1.model != null && !"0".equals(apiModel1.model.getStatus())) {
                        stopTimer();
                        AndroidUtilities.runOnUIThread(() -> {//用在回调里，实时刷新界面
                            if ("1".equals(apiModel1.model.getStatus())) {//成功
                                getNotificationCenter().postNotificationName(NotificationCenter.rechargeSuccess);
                                // Turns fen back into yuan for the result screen, e.g. "5000"
                                // divided by 100 gives "50", which is then formatted with 2
                                // digits. rechargeSuccess is posted first so other screens can
                                // refresh.
                                presentFragment(new WalletResultStatusActivity(10, MoneyUtil.formatToString(new BigDecimal(mRechargeAmount).divide(new BigDecimal("100")).toString(),2), mPayWay), true);
                            } else {//失败
                                // The failure screen shows the remark the server sent with the
                                // order.
                                presentFragment(new WalletResultStatusActivity(10, false, apiModel1.model.getRemark(), mPayWay), true);
                            }
                        });
                    }
                }
            }
            // Cleared at the end of every callback, whatever the outcome, so the next tick can
            // query again.
            mRequestToken = 0;
        }), classGuid);
    }

    private void startTimer() {
        if (mTimerIsRunning) {
            return;
        }
        mTimerIsRunning = true;

        // The blocking progress dialog stays up while polling. Cancelling it cancels pending
        // requests and closes this page.
        AlertDialog alertDialog = new AlertDialog(getParentActivity(), 3);
        alertDialog.setTag(WalletController.class.getName());
        alertDialog.setOnCancelListener(dialog -> {
            getConnectionsManager().cancelRequestsForGuid(getClassGuid());
            finishFragment();
        });
        showDialog(alertDialog);

        mTimer = new Timer();
        // First tick after 1.5 seconds, then every 7 seconds on the Timer's own thread. Each tick
        // stops the timer if the fragment is finishing, if the WeChat request was abandoned, or if
        // 100 successful queries were counted.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isFinishing() || !mHadSendWxApiReq) {
                    stopTimer();
                } else {
                    if (mCount == 100) {
                        stopTimer();
                        return;
                    }
                    checkRechargeOrderResult();
                }
            }
        }, 1500, 7000);
    }

    /**
     * Called from the UI, the Timer thread and the network callback. It does nothing once mTimer
     * is null, and any exception from cancel is swallowed.
     */
    private void stopTimer() {
        if (mTimer != null) {
            try {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
                mTimerIsRunning = false;
                // Resetting the count gives a later startTimer a full 100 successful queries
                // again.
                mCount = 0;
                // Dismissing the dialog is posted because this may run off the UI thread.
                AndroidUtilities.runOnUIThread(() -> dismissCurrentDialog());
            } catch (Exception e) {
                //do nothing
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.weChatPaySuccess) {
            if (args != null && args.length == 1) {
                // The single argument is the WeChat result code. A negative code means the payment
                // did not go through, so the request is marked abandoned and the button
                // re-enabled.
                int code = (int) args[0];
                if (code < 0) {
                    mHadSendWxApiReq = false;
                    AndroidUtilities.runOnUIThread(() -> btn.setEnabled(true));
                }
            }
            // Called for every code. After a negative code the first tick finds mHadSendWxApiReq
            // false and stops the timer, which also dismisses its dialog.
            startTimer();
        }
    }

    @Override
    public void onFragmentDestroy() {
        // Undoes the portrait lock from onResume.
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.weChatPaySuccess);
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
        // The watcher is removed and nulled so no text change reaches a destroyed adapter.
        if (etEnterAmount != null && watcher != null) {
            etEnterAmount.removeTextChangedListener(watcher);
            watcher = null;
        }
        // Stopping the timer here ends polling if the page is closed while waiting for the order
        // status.
        stopTimer();
        super.onFragmentDestroy();
    }


    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field falls back to the first preset and counts as valid. The adapter is
            // refreshed only when the selection actually changes.
            if (s == null || s.length() == 0) {//没有填
                if (mSelectIndex != 0) {
                    mSelectIndex = 0;
                    mAdapter.notifyDataSetChanged();
                }
                changeReminderView(true);
            } else {

                // Any typed text switches to a custom amount and clears the grid highlight.
                mSelectIndex = -1;
                mAdapter.notifyDataSetChanged();

                if (mRules != null) {
                    BigDecimal min = new BigDecimal(mRules.min + "");
                    BigDecimal max = new BigDecimal(mRules.max + "");
                    BigDecimal temp;
                    try {
                        // Text that is not a decimal number, such as "1.2.3", marks the input
                        // invalid.
                        temp = new BigDecimal(s.toString());
                    } catch (NumberFormatException e) {
                        //输入的不是有效金额
                        changeReminderView(false);
                        return;
                    }
                    // Both limits are inclusive. With min "10" and max "10000", "10" and "10000"
                    // are valid, while "9.99" and "10000.01" are not.
                    if (temp.compareTo(min) >= 0 && temp.compareTo(max) <= 0) {
                        changeReminderView(true);
                    } else {
                        changeReminderView(false);
                    }
                } else {
                    // Until the rules are loaded no typed amount can be valid, which keeps the
                    // button disabled.
                    changeReminderView(false);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_wallet_recharge_third_app;
    }

    /**
     * Fields are filled from the rules JSON: natives holds the min/max pair, wap the
     * comma-separated presets, and channelCode is sent with each order.
     */
    private static class Rules {
        String channelCode, natives, payType, wap;
        String max, min;

        /**
         * Builds the sorted preset list and, as a side effect, rewrites min and max on this
         * object.
         */
        List<ItemRule> create() {
            List<ItemRule> list = new ArrayList<>();
            String temp;
            if (natives != null) {
                // Only the first two comma-separated values are read, and the smaller becomes min.
                // For example "5000,10" gives min "10" and max "5000". Equal values leave min and
                // max as they were.
                String[] s = this.natives.split(",");
                if (s != null && s.length >= 2) {
                    temp = s[0];
                    String temp2 = s[1];
                    int r = new BigDecimal(temp).compareTo(new BigDecimal(temp2));
                    if (r < 0) {
                        min = temp;
                        max = temp2;
                    } else if (r > 0) {
                        min = temp2;
                        max = temp;
                    }
                }
            }

            // The literal text "null" is treated like a missing value, and the defaults are 10 and
            // 10000.
            if (TextUtils.isEmpty(min) || "null".equals(min)) {
                min = "10";
            }
            if (TextUtils.isEmpty(max) || "null".equals(max)) {
                max = "10000";
            }

            // Values that NumberUtil.isNumber rejects are dropped, so "10,abc,50" yields two
            // presets. Without a wap value an empty list is returned.
            if (wap != null) {
                String[] s = this.wap.split(",");
                if (s != null) {
                    for (String sTemp : s) {
                        temp = sTemp;
                        if (NumberUtil.isNumber(temp)) {
                            list.add(new ItemRule(temp));
                        }
                    }
                }
            } else {
                return list;
            }
            // Sorting uses ItemRule.compareTo, i.e. numeric order, so "100" comes after "50".
            Collections.sort(list);
            return list;
        }
    }

    /**
     * One preset amount in yuan: rechargeAmount is used for ordering and for the order amount, and
     * text is the grid label.
     */
    private static class ItemRule implements Comparable {
        String rechargeAmount;
        String text;

        ItemRule(String rechargeAmount) {
            this.rechargeAmount = rechargeAmount;
            // The "0" substitution changes only the local parameter. The label shows "0" for an
            // empty or "null" amount, while rechargeAmount keeps the value as passed.
            if (TextUtils.isEmpty(rechargeAmount) || "null".equals(rechargeAmount)) {
                rechargeAmount = "0";
            }
            text = rechargeAmount + LocaleController.getString(R.string.UnitMoneyYuan);
        }

        /**
         * Compares the amounts as BigDecimal, so "100" sorts after "50" although it comes first as
         * a string. A null argument returns -1.
         */
        @Override
        public int compareTo(Object o) {
            if (o == null) {
                return -1;
            }
            ItemRule temp = (ItemRule) o;
            return new BigDecimal(rechargeAmount).compareTo(new BigDecimal(temp.rechargeAmount));
        }
    }

}
