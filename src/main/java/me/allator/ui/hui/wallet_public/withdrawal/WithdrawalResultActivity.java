/*
 * Shows the progress of one withdrawal order and polls the server until the order leaves its
 * pending state. createView builds a list and calls initView, which installs a six-row adapter in
 * which each row's view type equals its position. 200 ms later initData fetches the order details
 * into mData; only when that succeeds does it fill the list and start a 7-second polling timer.
 * Each tick sends a status query unless one is still pending, and a status other than "0" stops
 * the timer and replaces this screen with the balance-record details screen. onFragmentDestroy
 * releases both adapters and stops the timer.
 */
package me.allator.ui.hui.wallet_public.withdrawal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.components.recyclerview.FullRecyclerView;
import me.allator.ui.components.recyclerview.manager.FullyLinearLayoutManager;
import me.allator.ui.hui.adapter.pageAdapter.PageHolder;
import me.allator.ui.hui.adapter.pageAdapter.PageSelectionAdapter;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hui.wallet_public.balancerecords.BalanceRecordsDetailsActivity;
import me.allator.ui.hui.wallet_public.bankcard.BankCardActivity;
import me.allator.ui.hui.wallet_public.recharge.RechargeWithdrawalOrderBean;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;
import me.allator.ui.utils.number.MoneyUtil;
import me.allator.ui.utils.number.NumberUtil;

public class WithdrawalResultActivity extends BaseWalletPublicActivity {

    private RecyclerListView mRv;
    private PageSelectionAdapter<Object, PageHolder> mAdapter;

    /**
     * Order id passed in by the caller. It is sent both in the detail request and in every status
     * query.
     */
    private String mOrderId;
    /**
     * Null until initData succeeds. Every bind method reads it, and rows exist only after it is
     * set, because setData is called after the assignment.
     */
    private BalanceRecordsDetailsActivity.DetailsBean mData;

    /**
     * Adapter of the nested two-step progress list. A new one is created each time row 2 is bound.
     */
    private PageSelectionAdapter<Object, PageHolder> adapterProgress;
    /**
     * Keeps startTimer from creating a second Timer, and lets a tick that was already queued skip
     * its work once polling stops.
     */
    private boolean mTimerIsRunning;
    private Timer mTimer;
    /**
     * Nonzero while a status query is pending. The query's callback resets it to 0.
     */
    private int mRequestToken;

    public WithdrawalResultActivity(String orderId) {
        super();
        this.mOrderId = orderId;
    }

    @Override
    public View createView(Context context) {
        mRv = new RecyclerListView(context);
        mRv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
        ((FrameLayout) fragmentView).addView(mRv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initActionBar();
        initView();
        // initData runs 200 ms after the view is returned. By then initView has already put the
        // adapter in its loading state.
        fragmentView.postDelayed(this::initData, 200);
        return fragmentView;
    }


    @Override
    protected String getTitle() {
        return LocaleController.getString(R.string.Withdrawal);
    }

    @Override
    protected int getLayoutRes() {
        // No layout resource is supplied; createView builds the view tree in code.
        return 0;
    }

    @Override
    protected void initView() {
        mRv.setLayoutManager(new FullyLinearLayoutManager(fragmentView.getContext()));
        mAdapter = new PageSelectionAdapter<Object, PageHolder>(fragmentView.getContext()) {
            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                View view = null;

                if (0 == viewType) {
                    view = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_wallet_withdrawal_result_top, parent, false);
                } else if (2 == viewType) {
                    view = new FullRecyclerView(fragmentView.getContext());
                    int padding = AndroidUtilities.dp(15);
                    int paddingTopBottom = AndroidUtilities.dp(20);
                    view.setPadding(padding, paddingTopBottom, padding, paddingTopBottom);
                } else if (4 == viewType) {
                    view = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_wallet_balance_records_details_bottom, parent, false);
                } else if (1 == viewType % 2) {
                    if (3 == viewType) {
                        MryTextView tv = new MryTextView(fragmentView.getContext());
                        view = tv;
                        int padding = AndroidUtilities.dp(15);
                        view.setPadding(padding, 0, padding, 0);
                        view.setMinimumHeight(AndroidUtilities.dp(35F));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tv.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText6));
                        tv.setMryText(R.string.WithdrawalToBankCard);
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                    } else if (5 == viewType) {
                        FrameLayout frameLayout = new FrameLayout(fragmentView.getContext());
                        view = frameLayout;
                        view.setMinimumHeight(AndroidUtilities.dp(150F));
                        MryRoundButton bt = new MryRoundButton(fragmentView.getContext());
                        bt.setPrimaryRadiusAdjustBoundsFillStyle();
                        bt.setText(LocaleController.getString(R.string.Back));
                        frameLayout.addView(bt, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 45F, Gravity.CENTER, 80, 0, 80, 0));
                    } else {
                        view = new View(fragmentView.getContext());
                        view.setMinimumHeight(AndroidUtilities.dp(15F));
                    }

                    view.setBackground(Theme.getThemedDrawable(fragmentView.getContext(), R.drawable.greydivider, Theme.key_windowBackgroundGrayShadow));
                }

                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Even types get the single-argument holder and odd types get the two-argument
                // form with 0.
                return viewType % 2 == 0 ? new PageHolder<>(view) : new PageHolder<>(view, 0);
            }

            @Override
            protected boolean isEnableForChild(PageHolder holder) {
                return false;
            }

            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, Object o) {
                // Positions 1 and 3 have no bind step, because their content is fixed when the
                // view is created.
                if (position == 0) {
                    bindTopHolder(holder, position, o);
                } else if (2 == position) {
                    bindRvProgressHolder(holder, position, o);
                } else if (4 == position) {
                    bindBottomHolder(holder, position, o);
                } else if (5 == position) {
                    bindBackButtonHolder(holder, position, o);
                }
            }

            @Override
            protected int getItemViewTypeForChild(int position) {
                // Using the position as the type works because the data list always has exactly
                // six entries; their values are never read.
                return position;
            }
        };
        mAdapter.setShowLoadMoreViewEnable(false);
        mAdapter.emptyAttachView((ViewGroup) fragmentView);
        mRv.setAdapter(mAdapter);
        mAdapter.showLoading();
    }

    /**
     * The amount is treated as hundredths: for example "12345" becomes 123.45 before it is
     * formatted to two places after "￥". If the amount is not numeric, tvMoney is left as
     * inflated.
     */
    private void bindTopHolder(PageHolder holder, int position, Object o) {
        holder.setText(R.id.tvActionName, R.string.WithdrawalProcessing);
        holder.setTextBold(R.id.tvMoney);
        if (NumberUtil.isNumber(mData.amount)) {
            holder.setText(R.id.tvMoney, "￥" + MoneyUtil.formatToString(Double.parseDouble(mData.amount) / 100, 2));
        }
    }

    /**
     * Builds the two-step timeline inside row 2. Its first entry shows when the order was
     * submitted, and its last entry shows the expected or final result.
     */
    private void bindRvProgressHolder(PageHolder holder, int position, Object o) {
        FullRecyclerView rv = (FullRecyclerView) holder.itemView;
        rv.setLayoutManager(new FullyLinearLayoutManager(fragmentView.getContext()));

        adapterProgress = new PageSelectionAdapter<Object, PageHolder>(fragmentView.getContext()) {
            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                return new PageHolder<>(LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_wallet_balance_records_details_progress, parent, false));
            }

            @Override
            protected boolean isEnableForChild(PageHolder holder) {
                return false;
            }

            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, Object o) {
                View progressTop = holder.getView(R.id.progressTop);
                View progressBottom = holder.getView(R.id.progressBottom);
                ImageView ivProgress = (ImageView) holder.getView(R.id.ivProgress);
                View container = holder.getView(R.id.container);
                MryTextView tvTitle = (MryTextView) holder.getView(R.id.tvTitle);
                MryTextView tvDescription = (MryTextView) holder.getView(R.id.tvDescription);
                MryTextView tvTime = (MryTextView) holder.getView(R.id.tvTime);

                // Colors are given as theme key names, not as resolved color values.
                holder.setTextColor(tvDescription, "windowBackgroundWhiteGrayText3");
                tvTime.setTextColor("windowBackgroundWhiteGrayText3");
                holder.setBackgroundColor(progressBottom, "windowBackgroundWhiteBlueButton");
                tvTitle.setBold();

                LinearLayout.LayoutParams llpCont = (LinearLayout.LayoutParams) container.getLayoutParams();
                LinearLayout.LayoutParams llpIv = (LinearLayout.LayoutParams) ivProgress.getLayoutParams();

                container.getMeasuredHeight();

                tvDescription.setVisibility(View.GONE);

                // The first step hides the connector above the icon and shows the one below, and
                // is drawn in blue. Its title depends on the status: 0 gives the "submitted,
                // waiting for the bank" text, and any other value gives the transfer-out request
                // text.
                if (position == 0) {
                    holder.setGone(progressTop, true);
                    holder.setGone(progressBottom, false);
                    llpCont.gravity = Gravity.TOP;
                    llpIv.topMargin = 0;
                    holder.setBackgroundColor(progressTop, "windowBackgroundWhiteBlueButton");
                    holder.setImageColorFilter(ivProgress, "windowBackgroundWhiteBlueButton", PorterDuff.Mode.SRC_IN);
                    holder.setTextColor(tvTitle, "windowBackgroundWhiteBlueText");
                    tvTime.setText(mData.createTime);
                    if (0 == mData.status) {
                        tvTitle.setMryText(R.string.TransferOutApplyAlreadySubmitPleaseWaitBankCenterDone);
                    } else {
                        tvTitle.setMryText(R.string.TransferOutRequest);
                    }
                    tvTitle.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText));
                } else if (position == getData().size() - 1) {
                    holder.setGone(progressTop, false);
                    holder.setGone(progressBottom, true);
                    ivProgress.setImageResource(R.mipmap.ic_order_type_trade);
                    llpCont.gravity = Gravity.BOTTOM;
                    llpIv.topMargin = -1;
                    holder.setBackgroundColor(progressTop, "windowBackgroundWhiteGrayText5");
                    holder.setImageColorFilter(ivProgress, "windowBackgroundWhiteGrayText5", PorterDuff.Mode.SRC_IN);
                    tvTitle.setMryText(R.string.EstimatedTimeOfReceipt);
                    holder.setTextColor(tvTitle, "windowBackgroundWhiteBlackText");
                    //创建时间加两天
                    Calendar instance = Calendar.getInstance();
                    instance.setTimeInMillis(TimeUtils.string2Millis(mData.createTime));
                    // Setting the day of the month past its range relies on Calendar's lenient
                    // rollover. For example, January 31 plus 2 gives day 33, which becomes
                    // February 2.
                    instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) + 2);
                    tvTime.setText(TimeUtils.date2String(instance.getTime()));

                    // Status 0, 1 or 2 sets the final title and color. Any other status keeps the
                    // estimated-receipt title set above, drawn in the black text color.
                    if (0 == mData.status) {//处理中
                        tvTitle.setMryText(R.string.EstimatedTimeOfReceipt);
                        tvTitle.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
                    } else if (1 == mData.status) {
                        tvTitle.setMryText(R.string.PaymentDate);
                        tvTitle.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText));
                    } else if (2 == mData.status) {
                        tvTitle.setText(LocaleController.formatString("WithdrawalFailedAndReason", R.string.WithdrawalFailedAndReason, mData.getReason()));
                        tvTitle.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteRedText));
                    }
                }

                // The params are set back on the views so that the changed gravity and top margin
                // take effect on layout.
                container.setLayoutParams(llpCont);
                ivProgress.setLayoutParams(llpIv);
            }
        };
        adapterProgress.setShowLoadMoreViewEnable(false);

        rv.setAdapter(adapterProgress);

        // Two placeholder values give two timeline steps; only the count matters.
        List<Object> states = new ArrayList<>(Arrays.asList(1, 2));
        adapterProgress.setData(states);
    }

    private void bindBottomHolder(PageHolder holder, int position, Object o) {
        // The lookup returns an array indexed by bank code, and its second entry is used as the
        // icon resource.
        holder.setImageResId(R.id.ivBankIcon, BankCardActivity.getBankBgAndLogoByBankCode(mData.bankCode)[1]);
        holder.setTextColorThemeBlack(R.id.tvBankNameAndNumber);
        // The text is the bank name followed by getBankNumberByLength(4) in parentheses.
        holder.setText(R.id.tvBankNameAndNumber, mData.bankName + " (" + mData.getBankNumberByLength(4) + ")");
    }

    private void bindBackButtonHolder(PageHolder holder, int position, Object o) {
        // The button is the only child of the frame built for view type 5.
        MryRoundButton roundButton = (MryRoundButton) ((ViewGroup) holder.itemView).getChildAt(0);
        roundButton.setOnClickListener(view -> finishFragment());
    }


    /**
     * Requests the order details as "balance_detail" with orderType 1. The request is bound to
     * classGuid, and its callback switches to the UI thread before it touches any views.
     */
    @Override
    protected void initData() {
        TLRPCWallet.Builder builder = new TLRPCWallet.Builder();
        builder.setBusinessKeyAndId("balance_detail")
                .addParam("orderId", mOrderId).addParam("orderType", 1);
        getConnectionsManager().bindRequestToGuid(
                getConnectionsManager().sendRequest(builder.build(), (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                    // onFragmentDestroy sets mAdapter to null, so a response that arrives after
                    // the screen is gone does nothing.
                    if (mAdapter == null) {
                        return;
                    }
                    if (error != null) {
                        mAdapter.showError(WalletErrorUtil.getErrorDescription(error.text));
                    } else {
                        TLApiModel apiModel = TLJsonResolve.parse(response, BalanceRecordsDetailsActivity.DetailsBean.class);
                        if (apiModel.isSuccess()) {
                            mData = (BalanceRecordsDetailsActivity.DetailsBean) apiModel.model;
                            // The six values give positions 0 to 5, one row per view type. mData
                            // is assigned on the line before because binding reads it.
                            mAdapter.setData(new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6)));
                            // Polling starts only after the details loaded, so mData is set
                            // whenever a tick later reads mData.orderType.
                            startTimer();
                        } else {
                            mAdapter.showError(WalletErrorUtil.getErrorDescription(apiModel.message));
                        }
                    }
                })), classGuid);
    }

    /**
     * Runs on the Timer thread. The token check means at most one status query is pending, so a
     * slow response does not stack up repeated requests.
     */
    private void checkWithdrawalOrderResult() {
        if (mRequestToken != 0) return;

        TLRPCWallet.TL_paymentTrans transaction = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("query_withdraw_order")
                .addParam("orderId", mOrderId)
                .build();

        getConnectionsManager().bindRequestToGuid(
                mRequestToken = getConnectionsManager().sendRequest(transaction, (rs, error) -> {
                    // An error, an empty response or an unsuccessful parse is ignored, and the
                    // next tick simply tries again.
                    if (error == null && rs != null) {
                        TLApiModel apiModel = TLJsonResolve.parse(rs, RechargeWithdrawalOrderBean.class);
                        if (apiModel.isSuccess()) {
                            // Polling goes on while the status is "0"; any other status stops it
                            // and opens the details screen.
                            if (!"0".equals(((RechargeWithdrawalOrderBean) apiModel.model).getStatus())) {
                                // stopTimer is called from the network callback, while the
                                // fragment switch is posted to the UI thread. replace=true means
                                // the user does not return to this screen.
                                stopTimer();
                                AndroidUtilities.runOnUIThread(() -> {
                                    presentFragment(new BalanceRecordsDetailsActivity(mOrderId, mData.orderType), true);
                                });
                            }
                        }
                    }
                    // Reset on every outcome so the next tick can send a new query.
                    mRequestToken = 0;
                }), classGuid);
    }

    /**
     * The first tick fires 7000 ms after the start and then every 7000 ms, on the Timer's own
     * background thread.
     */
    private void startTimer() {
        if (mTimerIsRunning) return;

        mTimerIsRunning = true;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The check skips a tick that fires while the screen is finishing or after
                // stopTimer has cleared the flag.
                if (!isFinishing() && mTimerIsRunning) {
                    checkWithdrawalOrderResult();
                }
            }
        }, 7000, 7000);
    }

    /**
     * cancel drops all future ticks, and purge removes the cancelled task from the queue. The flag
     * is reset only when a Timer existed.
     */
    private void stopTimer() {
        if (mTimer != null) {
            try {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
                mTimerIsRunning = false;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Nulling mAdapter makes late detail responses return early, and stopping the timer ends
     * polling. The flag is cleared again even when no Timer was ever created.
     */
    @Override
    public void onFragmentDestroy() {
        if (null != adapterProgress) {
            adapterProgress.destroy();
            adapterProgress = null;
        }
        if (null != mAdapter) {
            mAdapter.destroy();
            mAdapter = null;
        }
        stopTimer();
        mTimerIsRunning = false;
        super.onFragmentDestroy();
    }
}
