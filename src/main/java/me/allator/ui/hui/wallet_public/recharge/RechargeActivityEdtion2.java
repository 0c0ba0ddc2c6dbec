/*
 * Runs a wallet top-up screen: it loads amount rules from the wallet service, shows preset amounts
 * in a three-column grid and a list of payment methods, and validates any typed amount against the
 * loaded minimum and maximum. On tap it places an order and either opens the returned pay URL in
 * RechargeH5Activity or hands WeChat app-pay parameters to the WeChat SDK. After a WeChat request,
 * a timer polls the order status until a final result arrives, then opens
 * WalletResultStatusActivity. The state shared by all these steps is mSelectMoneyIndex (0 or more
 * for a preset, -1 for a typed amount), mSelectPayWayIndex, mRules and the polling flags.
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
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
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
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.components.recyclerview.manager.FullyGridLayoutManager;
import me.allator.ui.components.recyclerview.manager.FullyLinearLayoutManager;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.adapter.pageAdapter.PageHolder;
import me.allator.ui.hui.adapter.pageAdapter.PageSelectionAdapter;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.utils.WalletDialogUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hui.wallet_public.WalletResultStatusActivity;
import me.allator.ui.hui.wallet_public.controller.WalletController;
import me.allator.ui.hviews.MryCheckBox;
import me.allator.ui.hviews.MryEditText;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryRoundButtonDrawable;
import me.allator.ui.hviews.MryTextView;
import me.allator.ui.utils.number.MoneyUtil;
import me.allator.ui.utils.number.NumberUtil;
import me.allator.ui.utils.number.StringUtils;

/**
 * 充值
 */
public class RechargeActivityEdtion2 extends BaseWalletPublicActivity implements NotificationCenter.NotificationCenterDelegate {

    @BindView(R.id.tvTargetAccountPhone)
    MryTextView tvTargetAccountPhone;
    @BindView(R.id.tvBalance)
    MryTextView tvBalance;
    @BindView(R.id.rvSelectMoney)
    RecyclerListView rvSelectMoney;
    /**
     * Written by changeReminderView; no method in this class reads it.
     */
    private boolean mEtIsEnable;

    /**
     * Adapter for the preset amounts; its data is replaced with the list from Rules.create after
     * each successful rules request.
     */
    private PageSelectionAdapter<ItemRule, PageHolder> mAdapterSelectMoney;

    private int mType;

    @BindView(R.id.rvPayWay)
    RecyclerListView rvPayWay;

    private PageSelectionAdapter<Object, PageHolder> mAdapterSelectPayWay;

    @BindView(R.id.tvMoneyTips)
    MryTextView tvMoneyTips;

    @BindView(R.id.tvWarning)
    MryTextView tvWarning;

    /**
     * Index of the chosen preset amount; it starts at 0, so the first preset is selected by
     * default. The watcher sets it to -1 while the amount field holds text, and doOrder treats -1
     * as a typed amount.
     */
    private int mSelectMoneyIndex;
    /**
     * Row index of the payment method: 0 sends WeChat payTypes, 1 sends Alipay payTypes. The int
     * constructor can also set 2, for which no payType parameter is added.
     */
    private int mSelectPayWayIndex;

    @BindView(R.id.tvBottomTips)
    MryTextView tvBottomTips;
    @BindView(R.id.btn)
    MryRoundButton btn;

    /**
     * Last rules returned by the server; doOrder does nothing while it is null, and the watcher
     * needs it for the min/max check.
     */
    private Rules mRules;
    @BindView(R.id.etEnterAmount)
    MryEditText etEnterAmount;
    /**
     * Token of the in-flight status query, or 0 when none is running; it keeps timer ticks from
     * stacking queries.
     */
    private int mRequestToken;
    /**
     * Amount of the current order in cents, as a decimal string, for example "5000" for a 50
     * preset. The success screen divides it back by 100.
     */
    private String mRechargeAmount;
    /**
     * Set once a WeChat PayReq has been sent; onResume and each timer tick use it to decide
     * whether polling should run.
     */
    private boolean mHadSendWxApiReq;
    /**
     * Order id taken from the WeChat app-pay reply; each status query sends it.
     */
    private String mOrderId;
    private Timer mTimer;
    /**
     * Number of successful status replies in the current polling run; the timer stops itself when
     * it reaches 100.
     */
    private int mCount;
    private boolean mTimerIsRunning;

    public RechargeActivityEdtion2() {
        super();
    }

    /**
     * Maps an outside code to a row index: 3 selects row 0, 2 row 1, 1 row 2. Any other value
     * leaves the default 0. getPayWay applies the reverse mapping.
     */
    public RechargeActivityEdtion2(int parameter) {
        super();
        if (3 == parameter) {
            mSelectPayWayIndex = 0;
        } else if (2 == parameter) {
            mSelectPayWayIndex = 1;
        } else if (1 == parameter) {
            mSelectPayWayIndex = 2;
        }
    }

    public RechargeActivityEdtion2(BaseFragment parenFragment) {
        super(parenFragment);
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered before the screen is built so the WeChat result broadcast is never missed;
        // onFragmentDestroy removes the observer.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.weChatPaySuccess);
        return super.onFragmentCreate();
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString(R.string.WalletRecharge);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        super.initView();
        // Tapping the error/empty view shows loading again and reloads the rules, which is the
        // only retry path when the first load fails.
        mEmptyView.setOnEmptyClickListener(v -> {
            mEmptyView.showLoading();
            getPayRules();
            return false;
        });
        AndroidUtilities.requestAdjustResize(getParentActivity(), classGuid);

        fragmentView.findViewById(R.id.dividerTop).setBackground(Theme.getThemedDrawable(fragmentView.getContext(), R.drawable.greydivider, Theme.getColor(Theme.key_windowBackgroundGrayShadow)));
        fragmentView.findViewById(R.id.dividerRv1).setBackground(Theme.getThemedDrawable(fragmentView.getContext(), R.drawable.greydivider, Theme.getColor(Theme.key_windowBackgroundGrayShadow)));
        fragmentView.findViewById(R.id.dividerRv2).setBackground(Theme.getThemedDrawable(fragmentView.getContext(), R.drawable.greydivider, Theme.getColor(Theme.key_windowBackgroundGrayShadow)));
        fragmentView.findViewById(R.id.dividerBottom).setBackground(Theme.getThemedDrawable(fragmentView.getContext(), R.drawable.greydivider_bottom, Theme.getColor(Theme.key_windowBackgroundGrayShadow)));

        rvSelectMoney.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));

        // The account being topped up is always the logged-in user's own phone number, shown in
        // international format.
        tvTargetAccountPhone.setText(PhoneFormat.getInstance().format("+" + getUserConfig().getClientPhone()));
        tvBalance.setText(LocaleController.getString(R.string.Balance) + "（" + WalletConfigBean.getInstance().getCashAmountStandard() + "）");
        tvBalance.setTextColor(Theme.key_windowBackgroundWhiteGrayText3);
        rvPayWay.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        tvMoneyTips.setTextColor(Theme.key_windowBackgroundWhiteGrayText3);
        tvWarning.setTextColor(Theme.key_windowBackgroundWhiteGrayText3);
        tvBottomTips.setTextColor(Theme.key_windowBackgroundWhiteGrayText3);
        // The watcher keeps preset selection, button text and validity in sync with the amount
        // field; onFragmentDestroy detaches it.
        etEnterAmount.addTextChangedListener(watcher);
        btn.setPrimaryRadiusAdjustBoundsFillStyle();
        btn.setOnClickListener(v -> doOrder());
        initSelectMoneyRv();
        initSelectPayWayRv();
    }

    @SuppressLint("SetTextI18n")
    private void initSelectMoneyRv() {
        (mAdapterSelectMoney = new PageSelectionAdapter<ItemRule, PageHolder>(getParentActivity()) {
            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                return new PageHolder(LayoutInflater.from(getParentActivity()).inflate(R.layout.item_wallet_recharge_edtion_2_select_money, parent, false));
            }

            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, ItemRule item) {
                // Only the selected cell shows its check icon; the selected cell also gets a blue
                // stroke, a blue background at 10 percent alpha and blue text.
                holder.setGone(R.id.iv, mSelectMoneyIndex != position);

                Drawable drawable = holder.getView(R.id.iv).getBackground();
                if (drawable != null) {
                    drawable.setColorFilter(Theme.getColor(Theme.key_windowBackgroundWhiteBlueButton), PorterDuff.Mode.SRC_IN);
                }
                // A new drawable is built on every bind, because the stroke and fill depend on
                // whether this position is selected.
                MryRoundButtonDrawable mryRoundButtonDrawable = new MryRoundButtonDrawable();

                mryRoundButtonDrawable.setStrokeWidth(AndroidUtilities.dp(.5F));
                mryRoundButtonDrawable.setIsRadiusAdjustBounds(false);
                mryRoundButtonDrawable.setCornerRadius(AndroidUtilities.dp(5));

                if (mSelectMoneyIndex == position) {
                    mryRoundButtonDrawable.setStrokeColors(ColorStateList.valueOf(Theme.getColor(Theme.key_windowBackgroundWhiteBlueButton)));
                    mryRoundButtonDrawable.setBgData(ColorStateList.valueOf(AndroidUtilities.alphaColor(0.1F, Theme.getColor(Theme.key_windowBackgroundWhiteBlueButton))));
                    holder.setTextColor(R.id.tv, Theme.key_windowBackgroundWhiteBlueText);
                } else {
                    mryRoundButtonDrawable.setStrokeColors(ColorStateList.valueOf(Theme.getColor(Theme.key_dialogGrayLine)));
                    mryRoundButtonDrawable.setBgData(ColorStateList.valueOf(Theme.getColor(Theme.key_windowBackgroundWhite)));
                    holder.setTextColor(R.id.tv, Theme.key_windowBackgroundWhiteBlackText);
                }

                holder.itemView.setBackground(mryRoundButtonDrawable);
                holder.setText(R.id.tv, item.text);
            }
        }).setShowLoadMoreViewEnable(false);

        rvSelectMoney.setLayoutManager(new FullyGridLayoutManager(getParentActivity(), 3));
        // Clearing the field first matters: the watcher reacts to the empty text by setting the
        // index to 0. Only then does this handler assign the tapped position, so the final index
        // is the tapped one and not 0.
        rvSelectMoney.setOnItemClickListener((view, position) -> {
            if (mAdapterSelectMoney.getItem(position) == null) {
                return;
            }
            etEnterAmount.setText("");
            mSelectMoneyIndex = position;
            mAdapterSelectMoney.notifyDataSetChanged();
            // A preset is always within the server's limits, so the button is enabled and the
            // field styling is reset to normal.
            changeReminderView(true);
        });
        rvSelectMoney.setAdapter(mAdapterSelectMoney);
        // Runs before any rules are loaded; with an empty adapter setBtnText falls back to the
        // plain label.
        setBtnText();
    }

    @SuppressLint("SetTextI18n")
    private void initSelectPayWayRv() {
        (mAdapterSelectPayWay = new PageSelectionAdapter<Object, PageHolder>(getParentActivity()) {
            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                return new PageHolder(LayoutInflater.from(getParentActivity()).inflate(R.layout.item_payment_method, parent, false));
            }

            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, Object item) {
                holder.setTextColorThemeBlack(R.id.tvPayWay);
                holder.setGone(R.id.tvTag, true);
                holder.setGone(R.id.tvBankName, true);
                // The divider under the last row is hidden.
                holder.setGone(R.id.divider, position == getData().size() - 1);
                MryCheckBox mCheckBox = (MryCheckBox) holder.getView(R.id.cb);
                mCheckBox.setCheckedColor(Theme.key_windowBackgroundWhiteBlueButton);
                // Icon and label come from the row position, not the item, since the items are
                // only placeholders.
                switch (position) {
                    case 0:
                        holder.setImageResId(R.id.iv, R.mipmap.ic_wx_circle);
                        holder.setText(R.id.tvPayWay, R.string.WeChatPay);
                        break;
                    case 1:
                        holder.setImageResId(R.id.iv, R.mipmap.ic_alipay_circle);
                        holder.setText(R.id.tvPayWay, R.string.Alipay);
                        break;
                    case 2:
                        holder.setImageResId(R.id.iv, R.mipmap.ic_bank_card_circle2);
                        holder.setText(R.id.tvPayWay, R.string.E_currencyPayment);
                        break;
                    default:
                        break;
                }
                // The check mark follows mSelectPayWayIndex; a click updates that index and
                // rebinds every row.
                mCheckBox.setChecked(position == mSelectPayWayIndex);
            }
        }).setShowLoadMoreViewEnable(false);

        rvPayWay.setLayoutManager(new FullyLinearLayoutManager(getParentActivity()));
        // Tapping the row that is already selected does nothing. Tapping another row only moves
        // the selection and does not reload the rules, even though getPayRules sends the pay type.
        rvPayWay.setOnItemClickListener((view, position) -> {
            if (mSelectPayWayIndex == position) {
                return;
            }
            mSelectPayWayIndex = position;
            mAdapterSelectPayWay.notifyDataSetChanged();
        });
        rvPayWay.setAdapter(mAdapterSelectPayWay);
        // Two null placeholders make the list show two rows, positions 0 and 1.
        mAdapterSelectPayWay.setData(Arrays.asList(new Object[2]));
    }

    @Override
    protected void initData() {
        getPayRules();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onResume() {
        super.onResume();
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // After the user returns from the WeChat app, polling resumes; startTimer ignores the call
        // when a run is already active.
        if (mHadSendWxApiReq) {
            startTimer();
        }
    }

    /**
     * Applies the validity of the current amount: enable turns the pay button on or off. The
     * field's underline is tinted blue when focused and grey otherwise, or red when the amount is
     * invalid, and the limits hint turns red for an invalid amount.
     */
    private void changeReminderView(boolean enable) {
        mEtIsEnable = enable;
        btn.setEnabled(enable);
        Drawable mEtDrawable = etEnterAmount.getBackground();
        if (mEtDrawable != null) {
            if (enable) {
                if (etEnterAmount.isFocused()) {
                    mEtDrawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_windowBackgroundWhiteBlueButton), PorterDuff.Mode.SRC_IN));
                } else {
                    mEtDrawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_dialogGrayLine), PorterDuff.Mode.SRC_IN));
                }
            } else {
                mEtDrawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_windowBackgroundWhiteRedText5), PorterDuff.Mode.SRC_IN));
            }
        }
        if (enable) {
            tvMoneyTips.setTextColor(Theme.key_windowBackgroundWhiteGrayText3);
        } else {
            tvMoneyTips.setTextColor(Theme.key_windowBackgroundWhiteRedText5);
        }
        setBtnText();
    }

    @SuppressLint("SetTextI18n")
    private void setBtnText() {
        // The bounds check covers the window before the rules load, when the adapter is empty and
        // index 0 is out of range. The preset branch produces text such as "￥50" followed by the
        // localized label.
        if (mSelectMoneyIndex >= 0 && mAdapterSelectMoney != null && mSelectMoneyIndex < mAdapterSelectMoney.getData().size()) {
            btn.setText("￥" + mAdapterSelectMoney.getItem(mSelectMoneyIndex).rechargeAmount + LocaleController.getString(R.string.RechargeImmediate));
        } else {
            // With no valid preset index the typed text is shown as it stands, for example
            // "￥12.5"; an empty field shows only the label.
            if (!TextUtils.isEmpty("" + etEnterAmount.getText())) {
                btn.setText("￥" + etEnterAmount.getText().toString().trim() + LocaleController.getString(R.string.RechargeImmediate));
            } else {
                btn.setText(LocaleController.getString(R.string.RechargeImmediate));
            }
        }
    }

    private void getPayRules() {
        TLRPCWallet.Builder builder = new TLRPCWallet.Builder();
        builder.setBusinessKeyAndId("pay_amount_rules");
        // The pay type is only sent for rows 0 and 1; row 2 requests the rules without a payType
        // parameter.
        if (mSelectPayWayIndex == 0) {
            builder.addParam("payType", "weixin");
        } else if (1 == mSelectPayWayIndex) {
            builder.addParam("payType", "alipay");
        }
        // The request is bound to classGuid so it is cancelled with this screen; the reply is
        // handled on the UI thread.
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(builder.build(), (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                mEmptyView.showError(WalletErrorUtil.getErrorDescription(error.text));
            } else {
                TLApiModel<Rules> apiModel = TLJsonResolve.parse(response, Rules.class);
                if (apiModel.isSuccess()) {
                    mRules = apiModel.model;

                    // create() runs before the limits hint is built because it fills min and max
                    // from natives or from the defaults.
                    List<ItemRule> dataList = mRules.create();

                    if (!TextUtils.isEmpty(mRules.min) && !TextUtils.isEmpty(mRules.max)) {
                        // Both limits are formatted to two decimals, for example min "10" and max
                        // "10000" become the strings passed into the RechargeThirdAppLimitMoney
                        // template.
                        tvMoneyTips.setText(LocaleController.formatString("RechargeThirdAppLimitMoney", R.string.RechargeThirdAppLimitMoney, MoneyUtil.formatToString(mRules.min, 2), MoneyUtil.formatToString(mRules.max, 2)));
                    }

                    mAdapterSelectMoney.setData(dataList);

                    mEmptyView.showContent();
                } else {
                    mEmptyView.showError(WalletErrorUtil.getErrorDescription(apiModel.message));
                }
            }
        })), classGuid);
    }

    private void doOrder() {
        // Without rules there is no channelCode to send, so the tap is ignored.
        if (mRules == null) {
            return;
        }
        // Nothing to pay: the field is empty and no preset is chosen.
        if (("" + etEnterAmount.getText()).length() == 0 && mSelectMoneyIndex < 0) {
            return;
        }
        if (mSelectPayWayIndex < 0) {
            ToastUtils.show(R.string.PayTypeNotSelectTips);
            return;
        }
        TLRPCWallet.Builder builder = new TLRPCWallet.Builder();
        builder.setBusinessKeyAndId("unified_order");

        // A typed amount uses the "natives" pay types and a preset uses the "wap" pay types. Both
        // send the amount in cents.
        if (mSelectMoneyIndex == -1) {
            // Typed "12.5" parses to 12.5. The string "12.5" times 100 gives "1250.0", and that is
            // sent as the double 1250.0.
            double money = Double.parseDouble(etEnterAmount.getText().toString().trim());
            mRechargeAmount = new BigDecimal("" + money).multiply(new BigDecimal((100))).toString();
            builder.addParam("amount", new BigDecimal(mRechargeAmount).doubleValue());
            if (mSelectPayWayIndex == 0) {
                //微信下单
                builder.addParam("payType", "weixin.natives");
            } else if (1 == mSelectPayWayIndex) {
                //支付宝下单
                builder.addParam("payType", "alipay.natives");
            }
        } else {
            // A preset "50" times 100 gives "5000", which is sent as a string rather than a
            // number.
            mRechargeAmount = new BigDecimal(mAdapterSelectMoney.getItem(mSelectMoneyIndex).rechargeAmount).multiply(new BigDecimal((100))).toString();
            builder.addParam("amount", mRechargeAmount);
            if (mSelectPayWayIndex == 0) {
                //微信
                builder.addParam("payType", "weixin.wap");
            } else if (1 == mSelectPayWayIndex) {
                //支付宝
                builder.addParam("payType", "alipay.wap");
            }
        }
        // The trade name is 40 random characters followed by the server-adjusted current time, so
        // repeated orders get distinct names.
        builder.addParam("tradeName", StringUtils.getRandomString(40) + getConnectionsManager().getCurrentTimeMillis()).addParam("channelCode", mRules.channelCode);
        // Disabled so a second tap cannot place a second order. Only the error branches below
        // and a negative WeChat result re-enable it.
        btn.setEnabled(false);

        // Shown while the order request runs. Cancelling it cancels every request bound to
        // classGuid and re-enables the button.
        AlertDialog progressDialog = new AlertDialog(getParentActivity(), 3);
        progressDialog.setTag(WalletController.class.getName());
        progressDialog.setOnCancelListener((dialog) -> {
            getConnectionsManager().cancelRequestsForGuid(classGuid);
            btn.setEnabled(true);
        });
        showDialog(progressDialog);
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(builder.build(), (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            progressDialog.dismiss();
            if (error != null) {
                // On a transport error the dialog's Retry reloads the rules, and dismissing the
                // dialog closes this screen.
                WalletDialogUtil.showWalletDialog(RechargeActivityEdtion2.this, WalletErrorUtil.getErrorDescription(error.text), LocaleController.getString(R.string.Retry), false, view -> getPayRules(), dialog -> finishFragment());
                btn.setEnabled(true);
            } else {

                TLApiModel<RechargeWithdrawalOrderBean> apiModel = TLJsonResolve.parse(response, RechargeWithdrawalOrderBean.class);
                if (apiModel.isSuccess()) {
                    if (mSelectPayWayIndex == 0) {
                        try {
                            // A pay URL that does not start with "{" is a web page and opens in
                            // the H5 screen. A URL that starts with "{" holds WeChat app-pay
                            // parameters as JSON, so the raw reply is parsed again below. Any
                            // exception on this path, including the cast of the response, is
                            // logged, shown to the user and re-enables the button.
                            if (apiModel.model != null && apiModel.model.getPayUrl() != null && !apiModel.model.getPayUrl().startsWith("{")) {
                                // Both branches pass the amount in yuan with two decimals: the
                                // preset value, or the typed text. The true flag makes the H5
                                // screen replace this one.
                                if (mSelectMoneyIndex != -1) {
                                    presentFragment(new RechargeH5Activity(getPayWay(), apiModel.model.getPayUrl(), apiModel.model.getOrderId(), MoneyUtil.formatToString(new BigDecimal(mAdapterSelectMoney.getItem(mSelectMoneyIndex).rechargeAmount).toString(), 2)), true);
                                } else {
                                    presentFragment(new RechargeH5Activity(getPayWay(), apiModel.model.getPayUrl(), apiModel.model.getOrderId(), MoneyUtil.formatToString(etEnterAmount.getText().toString().trim(), 2)), true);
                                }
                            } else {
                                // The raw reply's data string is decoded on its own because its
                                // data field holds a second JSON document with the order bean.
                                TLRPCWallet.TL_paymentTransResult result = (TLRPCWallet.TL_paymentTransResult) response;
                                TLApiModel<RechargeWithdrawalOrderBean> apiModel1 = GsonUtils.fromJson(result.data.data, TLApiModel.class);
                                if (apiModel1.isSuccess()) {
                                    RechargeWithdrawalOrderBean bean = GsonUtils.fromJson(apiModel1.data, RechargeWithdrawalOrderBean.class);
                                    mOrderId = bean.getOrderId();
                                    // Without an order id the status query would have nothing to
                                    // send, so the flow stops here and the button is enabled
                                    // again.
                                    if (TextUtils.isEmpty(mOrderId)) {
                                        ToastUtils.show(R.string.WalletErrorUnknown);
                                        btn.setEnabled(true);
                                        return;
                                    }
                                    // The bean's payUrl is the JSON of WxApiBean, which carries
                                    // the fields that doRechargeByWeChat copies into the SDK
                                    // request.
                                    doRechargeByWeChat(GsonUtils.fromJson(bean.getPayUrl(), WxApiBean.class));
                                } else {
                                    WalletErrorUtil.parseErrorToast(apiModel1.message);
                                    btn.setEnabled(true);
                                }
                            }
                        } catch (Exception e) {
                            FileLog.e(RechargeActivityEdtion2.class.getName() + "---> " + e.getMessage());
                            ToastUtils.show(R.string.WalletErrorUnknown);
                            btn.setEnabled(true);
                        }
                    } else {
                        // Non-WeChat replies always go to the H5 screen when a model is present,
                        // whatever the URL looks like.
                        if (apiModel.model != null) {

                            if (mSelectMoneyIndex != -1) {
                                presentFragment(new RechargeH5Activity(getPayWay(), apiModel.model.getPayUrl(), apiModel.model.getOrderId(), MoneyUtil.formatToString(new BigDecimal(mAdapterSelectMoney.getItem(mSelectMoneyIndex).rechargeAmount).toString(), 2)), true);
                            } else {
                                presentFragment(new RechargeH5Activity(getPayWay(), apiModel.model.getPayUrl(), apiModel.model.getOrderId(), MoneyUtil.formatToString(etEnterAmount.getText().toString().trim(), 2)), true);
                            }
                        }
                    }
                } else {
                    WalletErrorUtil.parseErrorToast(apiModel.message);
                    btn.setEnabled(true);
                }
            }
        })), classGuid);
    }

    /**
     * Copies the server's signed parameters into a WeChat PayReq and sends it through an API
     * object built with the app id from WXPayEntryActivity. A null bean sends nothing and leaves
     * polling off.
     */
    private void doRechargeByWeChat(WxApiBean bean) {
        if (bean == null) {
            return;
        }
        String appId = WXPayEntryActivity.getAppId();
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getParentActivity(), appId, false);
        PayReq req = new PayReq();
        req.appId = bean.appid;
        req.partnerId = bean.partnerid;
        req.prepayId = bean.prepayid;
        req.packageValue = bean.packages;
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timestamp;
        req.sign = bean.sign;
        wxApi.sendReq(req);
        // Setting this flag is what lets onResume and the timer start polling the order once
        // control returns.
        mHadSendWxApiReq = true;
    }

    private void checkRechargeOrderResult() {
        // A query is still in flight, so this tick is skipped; the token is cleared in the
        // callback whatever the outcome.
        if (mRequestToken != 0) {
            return;
        }
        TLRPCWallet.TL_paymentTrans request = new TLRPCWallet.Builder().setBusinessKeyAndId("query_pay_order").addParam("orderId", mOrderId).build();
        // The callback runs off the UI thread; only the screen change is posted to the UI thread.
        getConnectionsManager().bindRequestToGuid(mRequestToken = getConnectionsManager().sendRequest(request, (response, error) -> {
            if (error == null && response != null) {
                TLApiModel<RechargeWithdrawalOrderBean> apiModel = TLJsonResolve.parse(response, RechargeWithdrawalOrderBean.class);
                if (apiModel.isSuccess()) {
                    mCount = mCount + 1;
                    // Status "0" means the order is not final yet and polling goes on. Any other
                    // status stops the timer. "1" is treated as success and any other value as
                    // failure, shown with the server's remark.
                    if (apiModel.model != null && !"0".equals(apiModel.model.getStatus())) {
                        stopTimer();
                        AndroidUtilities.runOnUIThread(() -> {
                            if ("1".equals(apiModel.model.getStatus())) {
                                getNotificationCenter().postNotificationName(NotificationCenter.rechargeSuccess);
                                // The cents string is divided back: "5000" divided by 100 is "50",
                                // which is shown as 50 with two decimals.
                                presentFragment(new WalletResultStatusActivity(10, MoneyUtil.formatToString(new BigDecimal(mRechargeAmount).divide(new BigDecimal("100")).toString(), 2), getPayWay()), true);
                            } else {
                                presentFragment(new WalletResultStatusActivity(10, false, apiModel.model.getRemark(), getPayWay()), true);
                            }
                        });
                    }
                }
            }
            mRequestToken = 0;
        }), classGuid);
    }

    /**
     * Reverses the int constructor's mapping: row 1 gives 2, row 2 gives 1, and any other row,
     * including WeChat's row 0, gives 3.
     */
    private int getPayWay() {
        int payWay;
        if (1 == mSelectPayWayIndex) {
            payWay = 2;
        } else {
            if (2 == mSelectPayWayIndex) {
                payWay = 1;
            } else {
                payWay = 3;
            }
        }
        return payWay;
    }

    private void startTimer() {
        // onResume and the WeChat notification can both call this; the flag keeps only one timer
        // and one dialog alive.
        if (mTimerIsRunning) {
            return;
        }
        mTimerIsRunning = true;
        AlertDialog progressDialog = new AlertDialog(getParentActivity(), 3);
        progressDialog.setTag(WalletController.class.getName());
        // Cancelling the waiting dialog gives up on the result: the pending queries are cancelled
        // and the screen closes.
        progressDialog.setOnCancelListener((dialog) -> {
            getConnectionsManager().cancelRequestsForGuid(classGuid);
            finishFragment();
        });
        showDialog(progressDialog);

        // The first status query runs after 1 second, then one runs every 7 seconds on the timer's
        // own thread.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick stops the run once the screen is finishing or no WeChat request is
                // pending. It also stops after 100 counted replies, which at a 7-second period is
                // about 700 seconds of polling.
                if (!isFinishing() && mHadSendWxApiReq) {
                    if (mCount == 100) {
                        stopTimer();
                        return;
                    }
                    checkRechargeOrderResult();
                } else {
                    stopTimer();
                }
            }
        }, 1000, 7000);
    }

    /**
     * Cancels the timer and resets the run state so a later startTimer can begin a fresh run with
     * mCount at 0. The dialog dismissal is posted because this is often called from the timer or
     * network thread.
     */
    private void stopTimer() {
        if (mTimer != null) {
            try {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
                mTimerIsRunning = false;
                mCount = 0;
                AndroidUtilities.runOnUIThread(this::dismissCurrentDialog);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // A negative WeChat result code clears the pending flag and re-enables the button.
        // startTimer is still called either way; with the flag cleared, its first tick stops the
        // timer and dismisses the dialog.
        if (id == NotificationCenter.weChatPaySuccess) {
            if (args != null && args.length == 1) {
                int errorCode = (int) args[0];
                if (errorCode < 0) {
                    mHadSendWxApiReq = false;
                    AndroidUtilities.runOnUIThread(() -> btn.setEnabled(true));
                }
            }
            startTimer();
        }
    }

    @Override
    public void onFragmentDestroy() {
        // Undoes the portrait lock from onResume and releases the observer, adapter, watcher and
        // timer this screen holds.
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.weChatPaySuccess);
        if (mAdapterSelectMoney != null) {
            mAdapterSelectMoney.destroy();
            mAdapterSelectMoney = null;
        }
        if (etEnterAmount != null && watcher != null) {
            etEnterAmount.removeTextChangedListener(watcher);
            watcher = null;
        }
        stopTimer();
        super.onFragmentDestroy();
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any text means a typed amount: the preset highlight is cleared and the value is
            // checked against the inclusive range from mRules.
            if (s != null && s.length() != 0) {
                mSelectMoneyIndex = -1;
                mAdapterSelectMoney.notifyDataSetChanged();
                if (mRules != null) {
                    // For example, with min "10" and max "10000", typing "5" or "20000" disables
                    // the button and "10" enables it.
                    BigDecimal min = new BigDecimal(mRules.min + "");
                    BigDecimal max = new BigDecimal(mRules.max + "");
                    BigDecimal money;
                    try {
                        money = new BigDecimal(s.toString());
                    } catch (NumberFormatException e) {
                        // incomplete input such as a lone "."
                        changeReminderView(false);
                        return;
                    }
                    if (money.compareTo(min) >= 0 && money.compareTo(max) <= 0) {
                        changeReminderView(true);
                    } else {
                        changeReminderView(false);
                    }
                } else {
                    changeReminderView(false);
                }
            } else {
                // An emptied field goes back to the first preset and is treated as valid. The
                // notify is skipped when index 0 is already set.
                if (mSelectMoneyIndex != 0) {
                    mSelectMoneyIndex = 0;
                    mAdapterSelectMoney.notifyDataSetChanged();
                }
                changeReminderView(true);
            }
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_wallet_recharge_edtion_2;
    }

    @Override
    protected boolean needGetWalletConfigInformation() {
        return true;
    }

    /**
     * One preset amount, kept as a string, together with its display label; its ordering is
     * numeric.
     */
    private static class ItemRule implements Comparable {
        String rechargeAmount;
        String text;

        ItemRule(String rechargeAmount) {
            this.rechargeAmount = rechargeAmount;
            // Only the label falls back to "0" for an empty or "null" amount; the field keeps the
            // value as passed in.
            if (TextUtils.isEmpty(rechargeAmount) || "null".equals(rechargeAmount)) {
                rechargeAmount = "0";
            }
            text = rechargeAmount + LocaleController.getString(R.string.UnitMoneyYuan);
        }

        @Override
        public int compareTo(Object o) {
            if (o == null) {
                return -1;
            }
            ItemRule item = (ItemRule) o;
            // Compared as BigDecimal, so "50" sorts before "100", which a plain string order would
            // not do. A null argument sorts after this item.
            return new BigDecimal(rechargeAmount).compareTo(new BigDecimal(item.rechargeAmount));
        }
    }

    /**
     * Gson target for the rules reply. natives holds the typed-amount bounds as two
     * comma-separated numbers, and wap holds the comma-separated preset amounts.
     */
    private static class Rules {
        String natives;
        String wap;
        String min;
        String max;

        String payType;
        String channelCode;

        /**
         * Builds the sorted preset list and, as a side effect, fills min and max. For example,
         * natives "5000,10" sets min "10" and max "5000". Equal bounds leave min and max as the
         * server sent them.
         */
        List<ItemRule> create() {
            List<ItemRule> list = new ArrayList<>();
            ItemRule item;
            if (natives != null) {
                String[] ss = natives.split(",");
                if (ss != null && ss.length >= 2) {
                    String s1 = ss[0];
                    String s2 = ss[1];
                    int ret = new BigDecimal(s1).compareTo(new BigDecimal(s2));
                    if (ret < 0) {
                        min = s1;
                        max = s2;
                    } else if (ret > 0) {
                        min = s2;
                        max = s1;
                    }
                }
            }
            // When neither the server nor natives supplies a limit, min becomes "10" and max
            // becomes "10000".
            if (TextUtils.isEmpty(min) || "null".equals(min)) {
                min = "10";
            }
            if (TextUtils.isEmpty(max) || "null".equals(max)) {
                max = "10000";
            }
            if (wap != null) {
                String[] data = wap.split(",");
                if (data != null) {
                    for (String s : data) {
                        // Entries that NumberUtil.isNumber rejects are dropped, so wap "100,50,x"
                        // yields the presets 50 and 100 after sorting.
                        if (NumberUtil.isNumber(s)) {
                            item = new ItemRule(s);
                            list.add(item);
                        }
                    }
                    Collections.sort(list);
                }
            }
            return list;
        }
    }

}
