/*
 * Shows the details of one wallet bill record. The constructor keeps the record id. createView
 * builds the action bar, the header views and a button, then initRv puts the row adapter into its
 * loading state and schedules the fetch 200 ms later. getBillDetailsData sends a trade_details
 * request keyed by the id and handles the reply on the UI thread. On success, setViewData fills
 * the header and hands the title/value rows from createData to the adapter; on failure, the
 * adapter shows an error text. The adapter is the shared state, so it must exist before the
 * delayed fetch and its reply use it.
 */
package me.allator.ui.hui.wallet.billRecords;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.tgnet.ParamsUtil;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLObject;
import me.allator.tgnet.TLRPC;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.constants.Constants;
import me.allator.ui.fragments.MeFragment;
import me.allator.ui.hui.adapter.pageAdapter.PageHolder;
import me.allator.ui.hui.adapter.pageAdapter.PageSelectionAdapter;
import me.allator.ui.hui.wallet.bean.BillRecordsDetailBean;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class BillRecordsDetailActivity extends BaseFragment implements Constants.OrderType, Constants.BillType {

    /**
     * Record id sent as tradeLogId; when it is null no request is made and the list stays in its
     * loading state.
     */
    private String mBillId;

    private BackupImageView ivAvatar;
    private MryTextView tvTitle;
    private MryTextView tvMoney;
    private MryRoundButton btn;

    private RecyclerView mRv;
    /**
     * Holds the detail rows and also switches between the loading, error and content states driven
     * by the request callback.
     */
    private PageSelectionAdapter<Bean, PageHolder> mAdapter;

    public BillRecordsDetailActivity(String mBillId) {
        this.mBillId = mBillId;
    }

    @Override
    public View createView(Context context) {
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_bill_records_details, null, false);

        actionBar = createActionBar(context);
        actionBar.setTitle(LocaleController.getString("bill_records_detail", R.string.bill_records_detail));
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 closes the fragment; any other id is ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        mRv = fragmentView.findViewById(R.id.rv);
        ivAvatar = fragmentView.findViewById(R.id.ivAvatar);
        tvTitle = fragmentView.findViewById(R.id.tvTitle);
        tvMoney = fragmentView.findViewById(R.id.tvMoney);
        tvMoney.setBold();
        ivAvatar.setRoundRadius(AndroidUtilities.dp(70));

        btn = fragmentView.findViewById(R.id.btn);
        btn.setPrimaryRadiusAdjustBoundsFillStyle();
        // Light themes get the wallet background color; dark themes keep whatever the fill style
        // set.
        if (!Theme.getCurrentTheme().isDark()) {
            btn.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
        }
        // The button hands this fragment to MeFragment.performService.
        btn.setOnClickListener(v -> MeFragment.performService(this));

        initRv();

        return fragmentView;
    }

    private void initRv() {
        mRv.setLayoutManager(new LinearLayoutManager(fragmentView.getContext()));
        mAdapter = new PageSelectionAdapter<Bean, PageHolder>(getParentActivity()) {

            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                return new PageHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_bill_records_detail, parent, false));
            }

            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, Bean bean) {
                holder.setTextColorThemeGray(R.id.tvTitle);
                holder.setTextColorThemeBlack(R.id.tvValue);
                holder.setText(R.id.tvTitle, bean.title);
                holder.setText(R.id.tvValue, bean.value);
            }
        }
                .setShowLoadMoreViewEnable(false)
        ;
        mAdapter.emptyAttachView((ViewGroup) fragmentView);
        // Loading is shown before the adapter is attached, so the screen shows it until the
        // delayed request answers.
        mAdapter.showLoading();
        mRv.setAdapter(mAdapter);


        // Posting with a 200 ms delay runs the request after createView has returned and the views
        // are in place.
        mRv.postDelayed(this::getBillDetailsData, 200);
    }

    private void getBillDetailsData() {
        if (mBillId == null) {
            return;
        }

        TLRPCWallet.TL_paymentTrans trans = new TLRPCWallet.TL_paymentTrans();
        // Builds the JSON payload for the trade_details action with one parameter, tradeLogId, set
        // to the record id.
        trans.data.data = ParamsUtil.toUserIdJson("trade_details", new String[]{"tradeLogId"}, mBillId);
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(trans,
                (TLObject response, TLRPC.TL_error error) -> AndroidUtilities.runOnUIThread(() -> {
            // The callback is moved to the UI thread; if the fragment is already closing, it
            // returns before touching any view.
            if (isFinishing()) {
                return;
            }

            // errMsg stays null only when parsing reports success, and that case ends in
            // showContent.
            String errMsg = null;
            if (response != null) {
                TLRPCWallet.TL_paymentTransResult res = (TLRPCWallet.TL_paymentTransResult) response;

                TLApiModel<BillRecordsDetailBean> v = TLJsonResolve.parse(res, BillRecordsDetailBean.class);
                if (v.isSuccess()) {
                    // The first user in the reply, if any, is the counterparty for the avatar and
                    // title; a null or empty list gives null.
                    TLRPC.User user = res.users !=  null && res.users.size() > 0 ? res.users.get(0) : null;
                    // If v.model is null, setViewData returns at once, errMsg stays null, and the
                    // list switches to content with no rows.
                    setViewData(v.model, user);
                } else {
                    errMsg = v.message;
                }

            } else {
                // A null response means the error object carries the text; WalletErrorUtil maps
                // that raw text to the message shown.
                errMsg = error.text;
            }

            if (errMsg != null) {
                mAdapter.showError(WalletErrorUtil.getErrorDescription(errMsg));
            } else {
                mAdapter.showContent();
            }
        })), classGuid);
    }

    private void setViewData(BillRecordsDetailBean bean, TLRPC.User user) {
        if (bean == null) {
            return;
        }

        // The order type string picks the avatar. For "0" the user's photo is loaded with an
        // AvatarDrawable fallback, or a grey circle when there is no user. Types outside "0" to
        // "6" leave the avatar as inflated.
        switch (bean.getOrderType()) {
            case "0": {
                if (user != null) {
                    AvatarDrawable avatarDrawable = new AvatarDrawable();
                    avatarDrawable.setTextSize(AndroidUtilities.dp(16));
                    avatarDrawable.setInfo(user);
                    ivAvatar.setImage(ImageLocation.getForUser(user, false), "70_70", avatarDrawable, user);
                } else {
                    ivAvatar.setImageResource(R.drawable.round_grey);
                }
                break;
            }

            case "1": {
                ivAvatar.setImageResource(R.mipmap.ic_order_type_red_package_personal);
                break;
            }

            // Types "2", "3" and "4" all show the trade icon.
            case "2":
            case "3": {
                ivAvatar.setImageResource(R.mipmap.ic_order_type_trade);
                break;
            }

            case "4": {
                ivAvatar.setImageResource(R.mipmap.ic_order_type_trade);
                break;
            }

            case "5": {
                ivAvatar.setImageResource(R.mipmap.ic_order_type_qrcode_pay_or_receive_money);
                break;
            }

            case "6": {
                ivAvatar.setImageResource(R.mipmap.ic_order_type_game);
                break;
            }
        }
        // Title and amount are set for every order type, including ones the switch does not match.
        tvTitle.setText(bean.getTitleDescription(user));
        tvMoney.setText(bean.getTransferMoney());

        // The built rows become the adapter's data.
        mAdapter.setData(createData(bean, user));
    }

    /**
     * Builds the rows in order: current state first, order number last, and middle rows chosen by
     * order type and fee type. For example, type "2" with fee type "1" gives state, create time,
     * unit price, number, balance, service charge and order number, 7 rows. Type "5" with fee type
     * "0" gives state, paid time, ready-money balance and order number. A null bean gives an empty
     * list.
     */
    public List<Bean> createData(BillRecordsDetailBean bean, TLRPC.User user) {
        List<Bean> list = new ArrayList<>();

        if (bean != null) {
            list.add(new Bean(LocaleController.getString("CurrentState", R.string.CurrentState), bean.getCurrentStatus()));

            if ("2".equals(bean.getOrderType())
                    || "3".equals(bean.getOrderType())
                    || "0".equals(bean.getOrderType())
                    || "1".equals(bean.getOrderType())) {
                // Only fee type "1" adds detail rows for these four types; any other fee type adds
                // just the paid time.
                if ("1".equals(bean.getFeeType())) {
                    if ("2".equals(bean.getOrderType())
                            || "3".equals(bean.getOrderType())) {
                        list.add(new Bean(LocaleController.getString("CreateTime", R.string.CreateTime), bean.getCreateTimeStandard()));
                        list.add(new Bean(LocaleController.getString("SinglePrice", R.string.SinglePrice), bean.getUnitPriceFormatYuan2CG()));
                        list.add(new Bean(LocaleController.getString("Number", R.string.Number), bean.getNumber() + " " + bean.getCurrencyUnit()));
                        list.add(new Bean(LocaleController.getString("Balance", R.string.Balance), bean.getOtherMoneyAfterFormat()+ bean.getCurrencyUnit()));
                        list.add(new Bean(LocaleController.getString("ServiceCharge", R.string.ServiceCharge), bean.getServiceCharge() + " " + bean.getCurrencyUnit()));
                    } else if ("0".equals(bean.getOrderType())) {
                        list.add(new Bean(LocaleController.getString("PaidTime", R.string.PaidTime), bean.getCreateTimeStandard()));
                        list.add(new Bean(LocaleController.getString("Balance", R.string.Balance), bean.getOtherMoneyAfterFormat()+ bean.getCurrencyUnit()));
                    } else if ("1".equals(bean.getOrderType())) {
                        list.add(new Bean(LocaleController.getString("PaidTime", R.string.PaidTime), bean.getCreateTimeStandard()));
                        list.add(new Bean(LocaleController.getString("Balance", R.string.Balance), bean.getOtherMoneyAfterFormat() + bean.getCurrencyUnit()));
                    }
                } else {
                    list.add(new Bean(LocaleController.getString("PaidTime", R.string.PaidTime), bean.getCreateTimeStandard()));
                }

            } else {
                // Types other than "0" to "3" always get the paid time. The balance comes from
                // ready money for fee type "0", from other money for fee type "1", and is left out
                // for any other fee type.
                list.add(new Bean(LocaleController.getString("PaidTime", R.string.PaidTime), bean.getCreateTimeStandard()));
                if ("0".equals(bean.getFeeType())) {
                    list.add(new Bean(LocaleController.getString("Balance", R.string.Balance), bean.getReadyMoneyAfterFormat() + " " + bean.getCurrencyUnit()));
                } else if ("1".equals(bean.getFeeType())){
                    list.add(new Bean(LocaleController.getString("Balance", R.string.Balance), bean.getOtherMoneyAfterFormat() + " " + bean.getCurrencyUnit()));
                }
            }

            list.add(new Bean(LocaleController.getString("OrderNumber", R.string.OrderNumber), bean.getSerialNumber()));
        }
        return list;
    }

    /**
     * One list row: a label bound to tvTitle and its value bound to tvValue.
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
