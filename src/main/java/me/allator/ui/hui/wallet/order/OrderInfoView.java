/*
 * Renders an order's details as a non-clickable list of title/value rows inside a `FrameLayout`.
 * `setHost` must run before `resetData`, because `createData` picks the rows by the host's type
 * and returns an empty list without one. Each bind picks the row's styling by comparing its title
 * with localized strings. Amount, payment note code and cancellation reason values are drawn red.
 * The order number can be copied, and the payment note code has an icon that opens a help dialog
 * through the host.
 */
package me.allator.ui.hui.wallet.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.ApplicationLoader;
import me.allator.messenger.FileLog;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.constants.Constants;
import me.allator.ui.hui.adapter.pageAdapter.PageHolder;
import me.allator.ui.hui.adapter.pageAdapter.PageSelectionAdapter;
import me.allator.ui.hui.wallet.bean.OrderBean;
import me.allator.ui.hviews.MryAlphaImageView;

public class OrderInfoView extends FrameLayout implements Constants.OrderStatus {
    private RecyclerListView mRv;
    private PageSelectionAdapter<Bean, PageHolder> mAdapter;
    /**
     * Set only through `resetData`; `createData` reads it to build the rows.
     */
    private OrderBean data;
    private BaseFragment mHost;

    public OrderInfoView(Context context) {
        this(context, null);
    }

    public OrderInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        mRv = new RecyclerListView(mContext);
        mRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRv.setVerticalScrollBarEnabled(false);
        mRv.setNestedScrollingEnabled(false);
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        addView(mRv, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        initRv();
    }

    /**
     * Rows are recycled, so each bind first resets icons, value colour and the value and icon
     * listeners before applying title-specific styling.
     */
    private void initRv() {
        (mAdapter = new PageSelectionAdapter<Bean, PageHolder>(getContext()) {

            @Override
            public boolean isEnableForChild(PageHolder holder) {
                return false;
            }

            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                return new PageHolder<>(LayoutInflater.from(getContext()).inflate(R.layout.item_order_detail_order_info, parent, false));
            }

            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, Bean bean) {
                TextView tvTitle = holder.getView(R.id.tvTitle);
                TextView tvValue = holder.getView(R.id.tvValue);
                MryAlphaImageView ivTitle = holder.getView(R.id.ivTitle);
                MryAlphaImageView ivValue = holder.getView(R.id.ivValue);

                ivTitle.setNightThemeColor(Theme.getColor("walletDefaultBackground"));
                ivValue.setNightThemeColor(Theme.getColor("walletDefaultBackground"));
                tvValue.setGravity(Gravity.END);
                holder.setTextColorThemeGray(tvTitle);
                holder.setText(tvTitle, bean.title);
                holder.setText(tvValue, bean.value);
                holder.setGone(ivTitle, true);
                holder.setGone(ivValue, true);
                holder.setTextColorThemeBlack(tvValue);
                tvValue.setOnClickListener(null);
                ivValue.setOnClickListener(null);

                // Matching on localized titles works because `createData` builds the titles from
                // the same string resources. Renaming a key on one side only would silently drop
                // that row's styling.
                String PaymentNoteCode = LocaleController.getString("PaymentNoteCode", R.string.PaymentNoteCode);
                String ReasonsForCancellation = LocaleController.getString("ReasonsForCancellation", R.string.ReasonsForCancellation);
                String OrderAmount = LocaleController.getString("OrderAmount", R.string.OrderAmount);
                String OrderNumber = LocaleController.getString("OrderNumber", R.string.OrderNumber);

                if (OrderAmount.equals(bean.title)) {
                    holder.setTextColor(tvValue, Color.parseColor("#F85654"));
                } else if (PaymentNoteCode.equals(bean.title)) {
                    holder.setGone(ivTitle, false);
                    ivTitle.setOnClickListener(v -> showPayNoteCodeDialog());
                    holder.setTextColor(tvValue, Color.parseColor("#F85654"));
                } else if (ReasonsForCancellation.equals(bean.title)) {
                    holder.setTextColor(tvValue, Color.parseColor("#F85654"));
                } else if (OrderNumber.equals(bean.title)) {
                    holder.setGone(ivValue, false);
                    holder.setImageResId(ivValue, R.mipmap.ic_copy_text);
                    holder.setOnClickListener(ivValue, v -> copy(bean.value));
                    holder.setOnClickListener(tvValue, v -> copy(bean.value));
                } else {
                    tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    holder.setTextColorThemeBlack(tvValue);
                }
            }
        }).setShowLoadMoreViewEnable(false);
        mRv.setAdapter(mAdapter);
    }

    /**
     * Row counts by host. The go-to-pay host always gets 5 rows. An `OrderDetailsActivity` host
     * gets 7 base rows, plus payment method for status 4 or 2, completion time for status 2, and
     * the cancel reason for status 3. Example: a completed order (status 2) gets 9 rows and a
     * status 5 order gets 7. Any other host type gets an empty list.
     */
    public java.util.List<Bean> createData() {
        List<Bean> data = new ArrayList<>();
        if (this.data != null && mHost != null) {
            int status = this.data.getStatus();
            if (mHost instanceof OrderDetailsActivity) {
                data.add(new Bean(LocaleController.getString("OrderAmount", R.string.OrderAmount), this.data.getTransMoneyFormatYuan()));
                // The fee is printed raw with a fixed "CG" suffix, unlike the other amounts, which
                // use the bean's own formatters.
                data.add(new Bean(LocaleController.getString("ServiceCharge", R.string.ServiceCharge), this.data.getTransFee() + "CG"));
                data.add(new Bean(LocaleController.getString("SinglePrice", R.string.SinglePrice), this.data.getPriceFormatCG()));
                data.add(new Bean(LocaleController.getString("Number", R.string.Number), this.data.getTransAmountFormatCG()));
                if (status == 4 || status == 2) {
                    data.add(new Bean(LocaleController.getString("PaymentMethod2", R.string.PaymentMethod2), this.data.getPayStyleDescription()));
                }
                data.add(new Bean(LocaleController.getString("PaymentNoteCode", R.string.PaymentNoteCode), this.data.getPayCode()));
                data.add(new Bean(LocaleController.getString("OrderNumber", R.string.OrderNumber), this.data.getOrderId()));
                data.add(new Bean(LocaleController.getString("OrderCreateTime", R.string.OrderCreateTime), this.data.getCreatedFormat()));
                if (status == 2) {
                    data.add(new Bean(LocaleController.getString("OrderCompletedTime", R.string.OrderCompletedTime), this.data.getCompleteTimeFormat()));
                }
                if (status == 3) {
                    data.add(new Bean(LocaleController.getString("ReasonsForCancellation", R.string.ReasonsForCancellation), this.data.getRemark()));
                }
            } else if (mHost instanceof OrderDetailsGoToPayActivity) {
                data.add(new Bean(LocaleController.getString("OrderAmount", R.string.OrderAmount), this.data.getTransMoneyFormatYuan()));
                data.add(new Bean(LocaleController.getString("SinglePrice", R.string.SinglePrice), this.data.getPriceFormatCG()));
                data.add(new Bean(LocaleController.getString("Number", R.string.Number), this.data.getTransAmountFormatCG()));
                data.add(new Bean(LocaleController.getString("OrderNumber", R.string.OrderNumber), this.data.getOrderId()));
                data.add(new Bean(LocaleController.getString("OrderCreateTime", R.string.OrderCreateTime), this.data.getCreatedFormat()));
            }
        }
        return data;
    }

    public void setHost(BaseFragment host) {
        mHost=host;
    }

    /**
     * If `onDestroy` has already run, the adapter is null and only the field is updated.
     */
    public void resetData(OrderBean data) {
        this.data = data;
        if (mAdapter != null) {
            mAdapter.setData(createData());
        }
    }

    /**
     * Does nothing without a host, because the dialog is shown through the host fragment.
     */
    private void showPayNoteCodeDialog() {
        if (mHost != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(LocaleController.getString("WhatIsPayNotCode", R.string.WhatIsPayNotCode));
            builder.setMessage(LocaleController.getString("PayNotCodeMeaning", R.string.PayNotCodeMeaning));
            builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
            mHost.showDialog(builder.create());
        }
    }

    /**
     * Uses the application context's clipboard service. Any exception while copying is logged and
     * reported with a failure toast instead of propagating.
     */
    private void copy(CharSequence str) {
        try {
            ClipboardManager clipboard = (ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", str);
            clipboard.setPrimaryClip(clip);
            ToastUtils.show(R.string.CopySuccess);
        } catch (Exception e) {
            FileLog.e(e);
            ToastUtils.show(R.string.CopyFailed);
        }
    }

    /**
     * Releases the adapter and order. After this, `resetData` stores data but no longer refreshes
     * the list.
     */
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
        data = null;
    }

    /**
     * One display row: `title` is also the key that `onBindViewHolderForChild` uses to choose
     * styling and actions.
     */
    private static class Bean {
        public String title;
        public String value;

        public Bean(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }
}
