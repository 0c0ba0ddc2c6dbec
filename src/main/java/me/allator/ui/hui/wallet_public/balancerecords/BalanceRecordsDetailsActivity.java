/*
 * Shows the details of one wallet balance record: it sends the given order id and type to the
 * wallet service and lays out the reply as a list of fixed sections. createView builds a
 * full-screen list, shows a loading state and schedules initData after 300 ms. The reply is parsed
 * into a DetailsBean held in mData, and setViewData then decides how many rows the outer adapter
 * shows. The outer adapter uses each row's position as its view type, so positions 0, 2, 4 and 6
 * are the header, a nested list of text rows, a nested two-step progress list and a bank card row,
 * and odd positions are spacers. Every bind method reads mData, so rows are only supplied after it
 * is set, and onFragmentDestroy cancels the pending load and releases all three adapters.
 */
package me.allator.ui.hui.wallet_public.balancerecords;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.components.recyclerview.FullRecyclerView;
import me.allator.ui.components.recyclerview.manager.FullyLinearLayoutManager;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.adapter.pageAdapter.PageHolder;
import me.allator.ui.hui.adapter.pageAdapter.PageSelectionAdapter;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hui.wallet_public.bankcard.BankCardActivity;
import me.allator.ui.hviews.MryTextView;

/**
 * Opened with an order id and order type. Both are sent unchanged as request parameters in
 * initData, while every layout decision reads the orderType returned in mData.
 */
public class BalanceRecordsDetailsActivity extends BaseWalletPublicActivity {
    /**
     * Parsed reply, null until a successful response arrives. Only the text rows check it for
     * null, so the outer adapter must not receive rows before it is set.
     */
    private DetailsBean mData;
    private RecyclerListView mRv;
    private PageSelectionAdapter<Object, PageHolder> mAdapter;
    /**
     * A new nested adapter replaces these two fields each time its host row is bound. The fields
     * hold the latest one so onFragmentDestroy can release it.
     */
    private PageSelectionAdapter<Object, PageHolder> adapterText;
    private PageSelectionAdapter<Object, PageHolder> adapterProgress;
    private String mOrderId;
    private String mOrderType;
    /**
     * Kept as one instance so the Runnable posted in createView can be removed in
     * onFragmentDestroy; a new method reference would be a different object and would not match.
     */
    private final Runnable initDataRunnable = this::initData;

    public BalanceRecordsDetailsActivity(String orderId, String orderType) {
        mOrderId = orderId;
        mOrderType = orderType;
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
        // Loading starts 300 ms later rather than inline. If the screen is destroyed first,
        // onFragmentDestroy removes this callback.
        fragmentView.postDelayed(initDataRunnable, 300);
        return fragmentView;
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString(R.string.BalanceDetailsRecords);
    }

    @Override
    protected int getLayoutRes() {
        // No layout resource; createView builds the view tree in code.
        return 0;
    }

    @Override
    protected void initView() {
        // Outer list. getItemViewTypeForChild returns the position, so each row builds its own
        // kind of view. For orderType "1", setViewData gives 8 rows: 0 header, 1 spacer, 2 text
        // list, 3 spacer, 4 progress list, 5 spacer, 6 bank row, 7 spacer. Other types get only
        // rows 0 to 3.
        mRv.setLayoutManager(new LinearLayoutManager(fragmentView.getContext()));
        (mAdapter = new PageSelectionAdapter<Object, PageHolder>(fragmentView.getContext()) {
            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                View convertView = null;
                if (viewType == 0) {
                    convertView = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_wallet_balance_records_details_top, parent, false);
                } else if (2 == viewType || 4 == viewType) {
                    convertView = new FullRecyclerView(fragmentView.getContext());
                    // Type 2 holds the text rows, with 15 dp padding on all sides. Type 4 holds
                    // the progress steps, with 15 dp at the sides and 20 dp at top and bottom.
                    if (2 == viewType) {
                        int padding = AndroidUtilities.dp(15);
                        convertView.setPadding(padding, padding, padding, padding);
                    } else {
                        int paddingH = AndroidUtilities.dp(15);
                        int paddingV = AndroidUtilities.dp(20);
                        convertView.setPadding(paddingH, paddingV, paddingH, paddingV);
                    }
                } else if (6 == viewType) {
                    convertView = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_wallet_balance_records_details_bottom, parent, false);
                } else if (viewType % 2 != 0) {
                    // Odd positions are 15 dp spacers. Layouts exist only for positions up to 7,
                    // and setViewData's row counts stay within that range.
                    convertView = new View(fragmentView.getContext());
                    convertView.setMinimumHeight(AndroidUtilities.dp(15));
                    // The last spacer gets the bottom-edge divider: position 7 when orderType is
                    // "1", otherwise position 3. All other spacers get the plain divider. Reading
                    // mData here means spacer holders can only be created after the reply is
                    // stored.
                    if (("1".equals(mData.orderType) && viewType == 7) || (!"1".equals(mData.orderType) && viewType == 3)) {
                        convertView.setBackground(Theme.getThemedDrawable(fragmentView.getContext(), R.drawable.greydivider_bottom, Theme.key_windowBackgroundGrayShadow));
                    } else {
                        convertView.setBackground(Theme.getThemedDrawable(fragmentView.getContext(), R.drawable.greydivider, Theme.key_windowBackgroundGrayShadow));
                    }
                }
                // Wrap-content height lets the nested lists size to their rows; spacers take their
                // height from the 15 dp minimum.
                convertView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                PageHolder holder;
                if (viewType % 2 == 0) {
                    holder = new PageHolder(convertView);
                } else {
                    holder = new PageHolder(convertView, 0);
                }
                return holder;
            }

            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, Object item) {
                // Binding dispatches on position. Odd positions bind nothing because spacers carry
                // no data.
                switch (position) {
                    case 0:
                        bindTopHolder(holder, position, item);
                        break;
                    case 2:
                        bindRvTextHolder(holder, position, item);
                        break;
                    case 4:
                        bindRvProgressHolder(holder, position, item);
                        break;
                    case 6:
                        bindBottomHolder(holder, position, item);
                        break;
                }
            }

            @Override
            protected boolean isEnableForChild(PageHolder holder) {
                return false;
            }

            @Override
            protected int getItemViewTypeForChild(int position) {
                return position;
            }
        }).setShowLoadMoreViewEnable(false);
        mRv.setAdapter(mAdapter);
        mAdapter.emptyAttachView((ViewGroup) fragmentView);
        // The loading view stays attached to the root frame until initData's callback either
        // supplies rows or switches to an error.
        mAdapter.showLoading();
    }

    /**
     * Header row: the order-type label and a bold amount. For orderType "2" the amount shown is
     * the service charge description instead of the amount description.
     */
    private void bindTopHolder(PageHolder holder, int position, Object item) {
        holder.setText(R.id.tvActionName, mData.getOrderTypeDes());
        holder.setTextBold(R.id.tvMoney);
        if ("2".equals(mData.orderType)) {
            holder.setText(R.id.tvMoney, mData.getServiceChargeDes());
        } else {
            holder.setText(R.id.tvMoney, mData.getAmountDes());
        }
    }

    /**
     * Builds a nested list of label and value rows. The row count comes from orderType, and each
     * row's content is chosen from its position and orderType, so the item values are never read.
     * A new adapter replaces adapterText every time this row is bound.
     */
    private void bindRvTextHolder(PageHolder holder, int position, Object item) {
        FullRecyclerView rv = (FullRecyclerView) holder.itemView;
        rv.setLayoutManager(new FullyLinearLayoutManager(fragmentView.getContext()));
        (adapterText = new PageSelectionAdapter<Object, PageHolder>(fragmentView.getContext()) {
            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                return new PageHolder(LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_wallet_balance_records_details_text, parent, false));
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, Object item) {
                // Guards the inner bind against a missing reply.
                if (mData == null) {
                    return;
                }
                MryTextView tvTitle = (MryTextView) holder.getView(R.id.tvTitle);
                MryTextView tvContent = (MryTextView) holder.getView(R.id.tvContent);
                MryTextView tvSubContent = (MryTextView) holder.getView(R.id.tvSubContent);
                tvTitle.setTextColor(Theme.key_windowBackgroundWhiteGrayText3);
                tvContent.setTextColor(Theme.key_windowBackgroundWhiteBlackText);
                tvSubContent.setTextColor(Theme.key_windowBackgroundWhiteGrayText3);
                // Shared action for order-number rows: copies orderId to the clipboard and shows a
                // toast.
                View.OnClickListener copyClick = (v) -> {
                    AndroidUtilities.addToClipboard(mData.orderId);
                    ToastUtils.show(R.string.CopySuccess);
                };
                // Holders are recycled, so the copy listener is cleared first and attached again
                // only on order-number rows.
                tvContent.setOnClickListener(null);
                // Traced by type. "0" reads Type, Time, PaymentMethod, OddNumber (copyable),
                // Balance. "2" reads Type, Time, OddNumber, Balance, Caption. "1" reads Type,
                // ServiceCharges, Time, OddNumber, Balance. "4" reads Type, Reason, Time,
                // OddNumber, Balance, Caption.
                if (position == 0) {
                    tvTitle.setMryText(R.string.Type);
                    tvContent.setText(mData.getOrderTypeDes());
                } else if (position == 1) {
                    if ("0".equals(mData.orderType) || "2".equals(mData.orderType)) {
                        tvTitle.setMryText(R.string.Time);
                        tvContent.setText("" + mData.createTime);
                    } else if ("1".equals(mData.orderType)) {
                        tvTitle.setMryText(R.string.ServiceCharges);
                        // The service charge gets the yuan sign as a prefix and is the one row
                        // that shows the remarks sub-line below it.
                        tvContent.setText("￥" + mData.getServiceChargeDes());
                    } else {
                        tvTitle.setMryText(R.string.Reason);
                        tvContent.setText(mData.getReason());
                    }
                } else if (position == 2) {
                    if ("0".equals(mData.orderType)) {
                        tvTitle.setMryText(R.string.PaymentMethod);
                        tvContent.setText(mData.getPayTypeDes());
                    } else if ("2".equals(mData.orderType)) {
                        tvTitle.setMryText(R.string.OddNumber);
                        tvContent.setText("" + mData.orderId);
                        tvContent.setOnClickListener(copyClick);
                    } else {
                        tvTitle.setMryText(R.string.Time);
                        tvContent.setText("" + mData.createTime);
                    }
                } else if (position == 3) {
                    if ("0".equals(mData.orderType)) {
                        tvTitle.setMryText(R.string.OddNumber);
                        tvContent.setText("" + mData.orderId);
                        tvContent.setOnClickListener(copyClick);
                    } else if ("2".equals(mData.orderType)) {
                        tvTitle.setMryText(R.string.Balance);
                        tvContent.setText("￥" + mData.getBalanceDes());
                    } else {
                        tvTitle.setMryText(R.string.OddNumber);
                        tvContent.setText("" + mData.orderId);
                        tvContent.setOnClickListener(copyClick);
                    }
                } else if (position == 4) {
                    if ("0".equals(mData.orderType)) {
                        tvTitle.setMryText(R.string.Balance);
                        tvContent.setText("￥" + mData.getBalanceDes());
                    } else if ("2".equals(mData.orderType)) {
                        tvTitle.setMryText(R.string.Caption);
                        tvContent.setText("" + mData.getExplains());
                    } else {
                        tvTitle.setMryText(R.string.Balance);
                        tvContent.setText("￥" + mData.getBalanceDes());
                    }
                } else if (position == 5) {
                    // Only orderType "4" has a sixth row, matching the six items chosen below.
                    if ("4".equals(mData.orderType)) {
                        tvTitle.setMryText(R.string.Caption);
                        tvContent.setText("" + mData.getExplains());
                    }
                }
                // tvSubContent is shown only on row 1 of orderType "1", with getRemarks supplying
                // a default. Every other row hides it so recycled holders do not keep an old
                // remark.
                if ("1".equals(mData.orderType)&&position==1){
                    tvSubContent.setVisibility(View.VISIBLE);
                    tvSubContent.setText(mData.getRemarks());
                }else {
                    tvSubContent.setVisibility(View.GONE);
                }
            }

            @Override
            protected boolean isEnableForChild(PageHolder holder) {
                return false;
            }
        }).setShowLoadMoreViewEnable(false);
        rv.setAdapter(adapterText);
        List<Object> data = new ArrayList<>();
        data.add(new String[]{LocaleController.getString(R.string.Type), mData.getOrderTypeDes()});
        ArrayList<Object> items;
        // Six rows for "4" so its Caption row fits, five for every other type. The Integer values
        // are placeholders, since binding goes by position.
        if ("0".equals(mData.orderType)) {
            items = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));
        } else if ("4".equals(mData.orderType)) {
            items = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6));
        } else {
            items = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));
        }
        adapterText.setData(items);
    }

    /**
     * Nested two-step timeline. The first step shows when the request was made and the last step
     * shows its outcome from mData.status. A new adapter replaces adapterProgress on each bind.
     */
    private void bindRvProgressHolder(PageHolder holder, int position, Object item) {
        FullRecyclerView rv = (FullRecyclerView) holder.itemView;
        rv.setLayoutManager(new FullyLinearLayoutManager(fragmentView.getContext()));
        (adapterProgress = new PageSelectionAdapter<Object, PageHolder>(fragmentView.getContext()) {
            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                return new PageHolder(LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_wallet_balance_records_details_progress, parent, false));
            }

            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, Object item) {
                View progressTop = holder.getView(R.id.progressTop);
                View progressBottom = holder.getView(R.id.progressBottom);
                ImageView ivProgress = (ImageView) holder.getView(R.id.ivProgress);
                View container = holder.getView(R.id.container);
                MryTextView tvTitle = (MryTextView) holder.getView(R.id.tvTitle);
                MryTextView tvDescription = (MryTextView) holder.getView(R.id.tvDescription);
                MryTextView tvTime = (MryTextView) holder.getView(R.id.tvTime);

                // Default colours are applied to every row first. The last step then overrides the
                // title and top connector colours according to status.
                holder.setBackgroundColor(progressTop, Theme.key_windowBackgroundWhiteBlueButton);
                holder.setBackgroundColor(progressBottom, Theme.key_windowBackgroundWhiteBlueButton);
                tvTitle.setTextColor(Theme.key_windowBackgroundWhiteBlueText);
                tvDescription.setTextColor(Theme.key_windowBackgroundWhiteGrayText3);
                tvTime.setTextColor(Theme.key_windowBackgroundWhiteGrayText3);
                tvTitle.setBold();
                LinearLayout.LayoutParams paramsContainer = (LinearLayout.LayoutParams) container.getLayoutParams();
                LinearLayout.LayoutParams paramsProgress = (LinearLayout.LayoutParams) ivProgress.getLayoutParams();
                int containerHeight = container.getMeasuredHeight();
                // First step: the top connector is set gone and the bottom one kept, content
                // aligns to the top and the icon is tinted blue. The title reads as still
                // processing when status is 0, otherwise as the transfer request.
                if (position == 0) {
                    holder.setGone(progressTop, true);
                    holder.setGone(progressBottom, false);
                    paramsContainer.gravity = Gravity.TOP;
                    paramsProgress.topMargin = 0;
                    holder.setImageColorFilter(ivProgress, Theme.key_windowBackgroundWhiteBlueButton, PorterDuff.Mode.SRC_IN);
                    tvTime.setText(mData.createTime);
                    if (mData.status == 0) {
                        tvTitle.setMryText(R.string.TransferOutApplyAlreadySubmitPleaseWaitBankCenterDone);
                    } else {
                        tvTitle.setMryText(R.string.TransferOutRequest);
                    }
                    tvDescription.setVisibility(View.GONE);
                } else if (position == getData().size() - 1) {
                    // Last step: only the top connector is kept and content aligns to the bottom.
                    // Status 0 greys the icon and connector under an estimated-receipt title.
                    // Status 1 keeps them blue under a payment-date title. Status 2 shows a red
                    // failure title with getReason and a caption line from getExplains.
                    holder.setGone(progressTop, false);
                    holder.setGone(progressBottom, true);
                    ivProgress.setImageResource(R.mipmap.ic_order_type_trade);
                    paramsContainer.gravity = Gravity.BOTTOM;
                    paramsProgress.topMargin = -1;
                    if (mData.status == 0) {
                        tvTitle.setMryText(R.string.EstimatedTimeOfReceipt);
                        tvTitle.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
                        holder.setImageColorFilter(ivProgress, Theme.key_windowBackgroundWhiteGrayText7, PorterDuff.Mode.SRC_IN);
                        holder.setBackgroundColor(progressTop, Theme.key_windowBackgroundWhiteGrayText7);
                        tvDescription.setVisibility(View.GONE);
                    } else if (1 == mData.status) {
                        tvTitle.setMryText(R.string.PaymentDate);
                        tvTitle.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText));
                        holder.setImageColorFilter(ivProgress, Theme.key_windowBackgroundWhiteBlueButton, PorterDuff.Mode.SRC_IN);
                        holder.setBackgroundColor(progressTop, Theme.key_windowBackgroundWhiteBlueButton);
                        tvDescription.setVisibility(View.GONE);
                    } else if (2 == mData.status) {
                        tvTitle.setText(LocaleController.formatString("WithdrawalFailedAndReason", R.string.WithdrawalFailedAndReason, mData.getReason()));
                        tvTitle.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteRedText));
                        holder.setImageColorFilter(ivProgress, Theme.key_windowBackgroundWhiteBlueButton, PorterDuff.Mode.SRC_IN);
                        holder.setBackgroundColor(progressTop, Theme.key_windowBackgroundWhiteBlueButton);
                        tvDescription.setVisibility(View.VISIBLE);
                        tvDescription.setText(LocaleController.formatString("CaptionAndExtraData", R.string.CaptionAndExtraData, mData.getExplains()));
                    }
                    // Without an updateTime, the time shown is createTime plus two days. Raising
                    // DAY_OF_MONTH by 2 on the default lenient Calendar rolls over the month, so
                    // the 30th of a 30-day month becomes the 2nd of the next month. Parsing and
                    // formatting both use TimeUtils' default pattern.
                    if (TextUtils.isEmpty(mData.updateTime)) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(TimeUtils.string2Millis(mData.createTime));
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 2);
                        tvTime.setText(TimeUtils.date2String(calendar.getTime()));
                    } else {
                        tvTime.setText(mData.updateTime);
                    }
                } else {
                    // A step between the first and last would keep both connectors, use the
                    // success icon and centre its content.
                    holder.setGone(progressTop, false);
                    holder.setGone(progressBottom, false);
                    ivProgress.setImageResource(R.mipmap.transfer_success_icon);
                    paramsContainer.gravity = Gravity.CENTER_VERTICAL;
                    paramsProgress.topMargin = -1;
                    tvDescription.setVisibility(View.GONE);
                }
                // The layout params were edited in place. Setting them back makes the gravity and
                // margin changes take effect on recycled views.
                container.setLayoutParams(paramsContainer);
                ivProgress.setLayoutParams(paramsProgress);
            }

            @Override
            protected boolean isEnableForChild(PageHolder holder) {
                return false;
            }
        }).setShowLoadMoreViewEnable(false);
        rv.setAdapter(adapterProgress);
        // Two items give exactly a first and a last step; the values themselves are unused
        // placeholders.
        adapterProgress.setData(new ArrayList<>(Arrays.asList(1, 2)));
    }

    /**
     * Bank row: the logo is element 1 of the array returned for mData.bankCode. The label joins
     * bankName with the last four account digits, so an accountNo ending in 5678 gives "bankName
     * (5678)".
     */
    private void bindBottomHolder(PageHolder holder, int position, Object item) {
        holder.setImageResId(R.id.ivBankIcon, BankCardActivity.getBankBgAndLogoByBankCode(mData.bankCode)[1]);
        holder.setTextColorThemeBlack(R.id.tvBankNameAndNumber);
        holder.setText(R.id.tvBankNameAndNumber, mData.bankName + " (" + mData.getBankNumberByLength(4) + ")");
    }

    @Override
    protected void initData() {
        // Requests the record under the "balance_detail" business key, with the order id and type
        // passed to the constructor.
        TLRPCWallet.Builder builder = new TLRPCWallet.Builder();
        builder.setBusinessKeyAndId("balance_detail")
                .addParam("orderId", mOrderId)
                .addParam("orderType", mOrderType);
        // The reply is handled on the UI thread. A null mAdapter means onFragmentDestroy already
        // ran, so the result is dropped.
        int reqId = getConnectionsManager().sendRequest(builder.build(), (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (mAdapter == null) {
                return;
            }
            // Transport errors and unsuccessful API replies both go to the adapter's error state
            // through WalletErrorUtil. Only a successful parse stores mData and fills the list.
            if (error != null) {
                mAdapter.showError(WalletErrorUtil.getErrorDescription(error.text));

            } else {
                TLApiModel apiModel = TLJsonResolve.parse(response, DetailsBean.class);
                if (apiModel.isSuccess()) {
                    mData = (DetailsBean) apiModel.model;
                    setViewData();
                } else {
                    mAdapter.showError(WalletErrorUtil.getErrorDescription(apiModel.message));
                }
            }
        }));
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * Chooses the outer row count. orderType "1" gets eight rows, adding the progress timeline and
     * bank card sections. Every other type gets four rows: the header, the text list and two
     * spacers.
     */
    private void setViewData() {
        ArrayList<Object> items;
        if ("0".equals(mData.orderType)) {
            items = new ArrayList<>(Arrays.asList(1, 2, 3, 4));
        } else if ("1".equals(mData.orderType)) {
            items = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8));
        } else {
            items = new ArrayList<>(Arrays.asList(1, 2, 3, 4));
        }
        mAdapter.setData(items);
    }

    @Override
    public void onFragmentDestroy() {
        // Removing the posted runnable stops a load from starting after destruction. Nulling
        // mAdapter makes any in-flight callback return early.
        if (fragmentView != null) {
            fragmentView.removeCallbacks(initDataRunnable);
        }
        if (adapterText != null) {
            adapterText.destroy();
            adapterText = null;
        }
        if (adapterProgress != null) {
            adapterProgress.destroy();
            adapterProgress = null;
        }
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
        super.onFragmentDestroy();
    }

    /**
     * Reply model for one record, adding the fields this page needs to the list item bean. Its
     * getters turn server codes into localized text, with defaults.
     */
    public static class DetailsBean extends BalanceRecordsListActivity.Bean {
        public String reason;
        public String explains;
        public String remarks;
        public String payType;//付款渠道（alipay：支付宝	weixin：微信）
        public int status;//订单状态[1代表成功，0-处理中 2-失败]
        public String updateTime;
        public String accountNo;//卡号
        public String bankName;
        public String bankCode;

        /**
         * Returns the last length characters of accountNo; "62220212345678" with 4 gives "5678".
         * Returns the whole number when length is 0 or longer than it, and an empty string when it
         * is null. Length must not be negative, or substring throws.
         */
        public String getBankNumberByLength(int length) {
            if (accountNo != null) {
                if (length == 0 || length > accountNo.length()) {
                    return accountNo;
                }
                return accountNo.substring(accountNo.length() - length);
            }
            return "";
        }

        /**
         * Matches by substring with Alipay checked first, so a value containing both markers maps
         * to Alipay. Null or no match gives UnKnown.
         */
        public String getPayTypeDes() {
            if (payType != null) {
                if (payType.contains("alipay")) {
                    return LocaleController.getString(R.string.AlipayPay);
                }
                if (payType.contains("weixin")) {
                    return LocaleController.getString(R.string.WeChatPay);
                }
            }
            return LocaleController.getString(R.string.UnKnown);
        }

        /**
         * Only the numeric codes known to getFortmatStr become text; any other explains value,
         * free text included, counts as empty. The default then comes from orderType: "1" and "3"
         * give the round-to-balance text, "4" the service-charge refund text, anything else
         * UnKnown.
         */
        public String getExplains() {
            String explains = getFortmatStr(this.explains);
            if (TextUtils.isEmpty(explains)) {
                if ("1".equals(orderType) || "3".equals(orderType)) {
                    explains = LocaleController.getString(R.string.WithdrawalRoundToBalance);
                } else if ("4".equals(orderType)) {
                    explains = LocaleController.getString(R.string.ServiceChargeRefoundToBalance);
                } else {
                    explains = LocaleController.getString(R.string.UnKnown);
                }
            }
            return explains;

        }


        /**
         * Uses the same code lookup as getExplains. With no recognised code, types "1", "3" and
         * "4" all fall back to the default withdrawal failure reason. A looked-up result equal to
         * the fixed literal is also replaced by that default.
         */
        public String getReason() {
            String reason = getFortmatStr(this.reason);
            if (TextUtils.isEmpty(reason)) {
                if ("1".equals(orderType) || "3".equals(orderType)) {
                    reason = LocaleController.getString(R.string.WithdrawalFailureDefaultReason);
                } else if ("4".equals(orderType)) {
                    reason = LocaleController.getString(R.string.WithdrawalFailureDefaultReason);
                } else {
                    reason = LocaleController.getString(R.string.UnKnown);
                }
            }else if ("银行提现超额/钱包提现异常".equals(reason)){
                reason = LocaleController.getString(R.string.WithdrawalFailureDefaultReason);
            }
            return reason;
        }

        /**
         * Missing or unrecognised remark codes fall back to the deduct-from-balance text, so the
         * service-charge sub-line is never empty.
         */
        public String getRemarks() {
            String remarks = getFortmatStr(this.remarks);
            if (TextUtils.isEmpty(remarks)) {
                remarks = LocaleController.getString(R.string.DeductFromBalance);
            }
            return remarks;

        }

        /**
         * Maps four server codes to localized messages; "60005", for example, gives the bank-error
         * failure text. Null or any other value returns null. The null check is needed because a
         * Java switch on a null String throws NullPointerException.
         */
        public String getFortmatStr(String reason) {
            if (reason == null) {
                return null;
            }
            switch (reason) {
                case "60006":
                    return LocaleController.getString(R.string.WithdrawalRoundToBalance);
                case "60005":
                    return LocaleController.getString(R.string.WithdrawalFailureBankError);
                case "60004":
                    return LocaleController.getString(R.string.ServiceChargeRefoundToBalance);
                case "60003":
                    return LocaleController.getString(R.string.DeductFromBalance);
            }
            return null;
        }
    }
}
