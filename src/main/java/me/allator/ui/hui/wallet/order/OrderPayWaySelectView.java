/*
 * Shows the payment methods an order allows as a single-choice list and writes the chosen method
 * back into that order. resetData stores the order and rebuilds the rows from its pay style list.
 * A row tap records the position and rebinds every row, so only that row's checkbox is checked.
 * getSelectPayWayInfoBean maps the row at the stored position back to its pay style code and sets
 * that code on the same order object it returns. After onDestroy releases the adapter and the
 * order, resetData does nothing.
 */
package me.allator.ui.hui.wallet.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.constants.Constants;
import me.allator.ui.hui.adapter.pageAdapter.PageHolder;
import me.allator.ui.hui.adapter.pageAdapter.PageSelectionAdapter;
import me.allator.ui.hui.wallet.bean.OrderBean;
import me.allator.ui.hviews.MryCheckBox;

public class OrderPayWaySelectView extends FrameLayout implements Constants.OrderStatus, Constants.PayWay {

    /**
     * Order whose pay style list decides which rows exist and which receives the chosen pay style;
     * it stays null until resetData is called.
     */
    private OrderBean data;

    private RecyclerListView mRv;

    private PageSelectionAdapter<PayWayBean, PageHolder> mAdapter;

    /**
     * Adapter position of the checked row. It starts at 0, so the first row is checked before any
     * tap, and resetData does not change it.
     */
    private int mSelectedPayWayIndex;

    public OrderPayWaySelectView(Context context) {
        this(context, null);
    }

    public OrderPayWaySelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderPayWaySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // The layout is inflated without attaching and then added explicitly, so the frame params
        // below apply: full width and height that wraps the content.
        View rootView = LayoutInflater.from(context).inflate(R.layout.include_order_details_go_to_pay_select_pay_way, this, false);
        this.addView(rootView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        mRv = rootView.findViewById(R.id.rvPayWay);

        initRv();
    }

    private void initRv() {
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new PageSelectionAdapter<PayWayBean, PageHolder>(getContext()) {

            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_payment_method, parent, false);
                return new PageHolder<>(rootView);
            }

            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, PayWayBean payWayBean) {
                holder.setTextColorThemeBlack(R.id.tvPayWay);
                holder.setBackgroundColor(R.id.tvTag, Theme.getColor("walletDefaultBackground"));
                holder.setText(R.id.tvPayWay, payWayBean.payWayName);
                // Bank name and tag views are hidden when their field is null. The two-argument
                // PayWayBean constructor leaves both null, so of the rows built here only the bank
                // card row shows a tag.
                holder.setGone(R.id.tvBankName, payWayBean.bankName == null);
                holder.setText(R.id.tvBankName, payWayBean.bankName);
                holder.setGone(R.id.tvTag, payWayBean.flagDes == null);
                holder.setText(R.id.tvTag, payWayBean.flagDes);
                holder.setImageResId(R.id.iv, payWayBean.resId);
                MryCheckBox checkBox = (MryCheckBox) holder.getView(R.id.cb);
                if (Theme.getCurrentTheme().isDark()) {
                    checkBox.setCheckedColor("windowBackgroundWhiteBlueButton");
                }else{
                    checkBox.setCheckedColor("walletDefaultBackground");
                }
                // Each bind checks only the row whose position equals the stored index, which
                // keeps the list single-choice.
                checkBox.setChecked(position == mSelectedPayWayIndex);
            }
        };
        //禁用加载更多视图
        mAdapter.setShowLoadMoreViewEnable(false);
        mRv.setOnItemClickListener((view, position) -> {
            // notifyDataSetChanged rebinds every row, so the row that was checked before is
            // unchecked.
            mSelectedPayWayIndex = position;
            mAdapter.notifyDataSetChanged();
        });
        mRv.setAdapter(mAdapter);
    }


    /**
     * Builds rows in a fixed order: bank card, Alipay, WeChat Pay, UnionPay. It returns an empty
     * list when there is no order or no pay style list.
     */
    private List<PayWayBean> createData() {
        List<PayWayBean> datas = new ArrayList<>();
        if (data == null) {
            return datas;
        }
        String payWay = data.getPayStyleList();
        if (payWay == null) {
            return datas;
        }
        // The check is a substring test on the pay style codes. For example, "2,3" yields an
        // Alipay row followed by a WeChat Pay row. These codes must stay in step with the ones
        // written back in getSelectPayWayInfoBean.
        if (("" + payWay).contains("1")) {
            datas.add(new PayWayBean(LocaleController.getString("BankCard", R.string.BankCard),
                    null,
                    "可支持支付宝或微信转到银行卡",
                    R.mipmap.ic_bank_card_circle));
        }
        if (("" + payWay).contains("2")) {
            datas.add(new PayWayBean(LocaleController.getString("Alipay", R.string.Alipay),
                    R.mipmap.ic_alipay_circle));
        }
        if (("" + payWay).contains("3")) {
            datas.add(new PayWayBean(LocaleController.getString("WeChatPay", R.string.WeChatPay),
                    R.mipmap.ic_wx_circle));
        }
        if (("" + payWay).contains("4")) {
            datas.add(new PayWayBean(LocaleController.getString("UnionPay", R.string.UnionPay),
                    R.mipmap.ic_union_pay_filter));
        }

        return datas;
    }

    /**
     * Rebuilds the rows from the new order, but only while the adapter is alive.
     */
    public void resetData(OrderBean data) {
        this.data = data;
        if (mAdapter != null) {
            mAdapter.setData(createData());
        }
    }

    public OrderBean getSelectPayWayInfoBean() {

        // Reads the row at the remembered position. If there is no such item, the order is
        // returned with its pay style unchanged.
        PayWayBean payWayBean = mAdapter.getItem(mSelectedPayWayIndex);
        if (payWayBean != null) {
            // A row stores no code, so its icon resource acts as the key back to the code. For
            // example, with list "1,3" and index 1, the row is WeChat Pay and the pay style
            // becomes "3".
            switch (payWayBean.resId) {
                case R.mipmap.ic_alipay_circle:
                    data.setPayStyle("2");
                    break;
                case R.mipmap.ic_bank_card_circle:
                    data.setPayStyle("1");
                    break;
                case R.mipmap.ic_union_pay_filter:
                    data.setPayStyle("4");
                    break;
                case R.mipmap.ic_wx_circle:
                    data.setPayStyle("3");
                    break;
                default:
                    break;
            }

        }

        return data;
    }

    /**
     * Destroys the adapter and drops it and the order, so later resetData calls are ignored.
     */
    public void onDestroy() {

        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }

        //data释放
        data = null;
    }

    /**
     * One list row: display name, icon resource, and an optional bank name and tag text.
     */
    private static class PayWayBean {
        String payWayName;
        int resId;
        String bankName;
        String flagDes;

        public PayWayBean(String payWayName, int resId) {
            this(payWayName, null, null, resId);
        }

        public PayWayBean(String payWayName, String bankName, String flagDes, int resId) {
            this.payWayName = payWayName;
            this.bankName = bankName;
            this.flagDes = flagDes;
            this.resId = resId;
        }
    }

}
