/*
 * Lists the user's payment methods from the wallet backend, either to edit them or to pick among
 * them, depending on the state given to the constructor. Type codes 1 to 4 decide the logo, the
 * display name and the editor opened: BankCardSettingsActivity for type 1 and
 * AppPaySettingActivity for types 2 to 4. initData registers for the bindBankSuccess notification
 * and loads the list through getUserBankInfo, unless select mode already has a list from
 * setPayTypeList. Each successful reply replaces mPayTypeInfos, drops methods with status 0, pads
 * the names through resetLineName and refreshes the adapter. On destroy the current list, with any
 * toggled isSelected flags, goes to the registered listener and the observer is removed.
 */
package me.allator.ui.hui.wallet;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.FileLog;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.hui.wallet.bean.PayWayInfoBean;
import me.allator.ui.hui.wallet.utils.AlignUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hviews.MryEmptyView;

/**
 * 支付方式设置
 */
public class PaymentSettingsActivity extends BaseWalletActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Values for the constructor's state argument; any other value behaves like select mode, since
     * only SET_PAY_TYPE_STATE is tested.
     */
    public static final int SET_PAY_TYPE_STATE = 0; //设置支付方式
    public static final int SELECT_PAY_TYPE_STATE = 1; //选择支付方式

    /**
     * Decides both what a row tap does and whether a row shows the arrow or the selection mark.
     */
    private int currentState;
    private RecyclerListView mRvPayType;
    private MyAdapter mAdapter;
    private MryEmptyView mEmptyView;
    /**
     * Padded display names, index-aligned with mPayTypeInfos; rebuilt on every successful load.
     */
    private String[] mLineName;//统一名称文本长度
    /**
     * Backs the adapter directly, so every change here must be followed by notifyDataSetChanged.
     */
    private List<PayWayInfoBean> mPayTypeInfos = new ArrayList<>();
    private OnPayTypeSelectedListener mListener;


    public PaymentSettingsActivity(int state) {
        currentState = state;
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString("PaymentMethod", R.string.PaymentMethod);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_payment_settings;
    }

    @Override
    protected void initView() {
        mRvPayType = fragmentView.findViewById(R.id.rv_pay_type);
        mRvPayType.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MyAdapter();
        mRvPayType.setAdapter(mAdapter);
        // In set mode a tap opens the editor for the tapped method and passes its bean; a type
        // outside 1 to 4 does nothing.
        mRvPayType.setOnItemClickListener((view, position) -> {
            PayWayInfoBean information = mPayTypeInfos.get(position);
            if (currentState == SET_PAY_TYPE_STATE) {//设置支付状态
                switch (information.getType()) {
                    case 1:
                        presentFragment(new BankCardSettingsActivity(information));
                        break;
                    case 2:
                        presentFragment(new AppPaySettingActivity(2, information));
                        break;
                    case 3:
                        presentFragment(new AppPaySettingActivity(3, information));
                        break;
                    case 4:
                        presentFragment(new AppPaySettingActivity(4, information));
                        break;
                }
            } else {//如果为选择状态
                // In select mode an empty bank number marks an unbound method, so the editor opens
                // without a bean. A bound method only toggles isSelected, and other rows are not
                // cleared, so several rows can be selected at once.
                if (TextUtils.isEmpty(information.getBankNumber())) {//去绑定
                    switch (information.getType()) {
                        case 1:
                            presentFragment(new BankCardSettingsActivity());
                            break;
                        case 2:
                            presentFragment(new AppPaySettingActivity(2));
                            break;
                        case 3:
                            presentFragment(new AppPaySettingActivity(3));
                            break;
                        case 4:
                            presentFragment(new AppPaySettingActivity(4));
                            break;
                    }
                } else {
                    information.isSelected = !information.isSelected;//切换状态
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        // The empty view shows loading until the first reply; tapping it, for example after an
        // error, sends the request again.
        mEmptyView = new MryEmptyView(mContext);
        mEmptyView.attach(this);
        mEmptyView.setOnEmptyClickListener(v -> {
            getUserBankInfo();
            return true;
        });
        mEmptyView.showLoading();

    }

    @Override
    protected void initData() {
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.bindBankSuccess);
        // Set mode always reloads. Select mode reuses a non-empty list handed over through
        // setPayTypeList, keeping the selection flags the caller passed in.
        if (currentState == SET_PAY_TYPE_STATE || mPayTypeInfos.size() == 0) {//如果是设置状态、或者列表为空，则重新获取
            getUserBankInfo();
        } else {
            mEmptyView.showContent();
        }
    }

    private void getUserBankInfo() {
        TLRPCWallet.TL_paymentTrans paymentTrans = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("get_user_bank_info").build();
        // Cancelling this progress dialog closes the whole screen rather than leaving it without
        // data.
        AlertDialog dialog = new AlertDialog(getParentActivity(), 3);
        dialog.setOnCancelListener(dialog1 -> finishFragment());
        dialog.show();
        try {
            // The reply arrives off the UI thread, so all handling is posted to it because it
            // touches the dialog, the adapter and the empty view.
            getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(paymentTrans, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                dialog.dismiss();
                if (error != null) {
                    mEmptyView.showError(WalletErrorUtil.getErrorDescription(error.text));
                    return;
                }
                // A reply of any other type only dismisses the dialog and leaves the empty view
                // showing its current state.
                if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                    TLApiModel tlApiModel = TLJsonResolve.parse(response, PayWayInfoBean.class);
                    if (tlApiModel.isSuccess()) {
                        mPayTypeInfos.clear();
                        // The previous items, with their selection flags, are replaced by the
                        // parsed list.
                        mPayTypeInfos.addAll(tlApiModel.modelList);
                        // Bank URLs are matched to the reply's items by index, so they are applied
                        // before methods with status 0 are dropped; names come after.
                        PayWayInfoBean.setBankUrl(tlApiModel.data, mPayTypeInfos);
                        // Removal goes through the iterator, because removing from the list inside
                        // a for-each loop would throw ConcurrentModificationException.
                        Iterator<PayWayInfoBean> iterator = mPayTypeInfos.iterator();
                        while (iterator.hasNext()) {
                            PayWayInfoBean information = iterator.next();
                            if (information.getStatus() == 0) {//去掉掉未开通支付方式
                                iterator.remove();
                            }
                        }

                        //对齐文本
                        resetLineName();

                        mAdapter.notifyDataSetChanged();
                        mEmptyView.showContent();

                    } else {
                        mEmptyView.showError(WalletErrorUtil.getErrorDescription(tlApiModel.message));
                    }
                }
            })), classGuid);
        } catch (Exception e) {
            FileLog.e(e);
            dialog.dismiss();
        }
    }

    /**
     * Each item first gets a localized name from its type. The names then go into one array that
     * is passed to AlignUtil.alignEndWithSpace. Each entry is copied back into the item at the
     * same index, so the array and the list must keep the same order and size.
     */
    private void resetLineName() {
        mLineName = new String[mPayTypeInfos.size()];
        for (int i = 0; i < mPayTypeInfos.size(); i++) {
            PayWayInfoBean information = mPayTypeInfos.get(i);
            // A type outside 1 to 4 keeps the name that came from the server.
            switch (information.getType()) {
                case 1:
                    information.setName(LocaleController.getString("BankCard", R.string.BankCard));
                    break;
                case 2:
                    information.setName(LocaleController.getString("Alipay", R.string.Alipay));
                    break;
                case 3:
                    information.setName(LocaleController.getString("WeChatPay", R.string.WeChatPay));
                    break;
                case 4:
                    information.setName(LocaleController.getString("UnionPay", R.string.UnionPay));
                    break;
            }
            mLineName[i] = information.getName();
        }
        //对齐文本
        AlignUtil.alignEndWithSpace(mLineName);
        for (int i = 0; i < mPayTypeInfos.size(); i++) {
            mPayTypeInfos.get(i).setName(mLineName[i]);
        }
    }

    /**
     * Only bindBankSuccess is registered, so any notification here means a method was bound and
     * the list is reloaded.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        getUserBankInfo();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Runs on every destroy in either mode, handing over the current list even when nothing
        // was toggled.
        if (mListener != null) {
            mListener.onSelected(mPayTypeInfos);
        }
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.bindBankSuccess);
    }

    //提供设置回调
    public void setOnPayTypeSelectedListener(OnPayTypeSelectedListener listener) {
        mListener = listener;
    }

    /**
     * A null argument is ignored, leaving the empty list in place. The given list is used as is,
     * so toggles made here also show in the caller's list until a reload replaces its contents.
     */
    public void setPayTypeList(List<PayWayInfoBean> payWayInfos) {
        if (payWayInfos != null) {
            mPayTypeInfos = payWayInfos;
        }
    }

    public interface OnPayTypeSelectedListener {
        void onSelected(List<PayWayInfoBean> payTypeInfos);
    }

    /**
     * Rows are read from mPayTypeInfos at bind time, so the count and the items always reflect the
     * current list.
     */
    private class MyAdapter extends RecyclerListView.SelectionAdapter {

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_pay_type, null);
            return new RecyclerListView.Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView ivLogo = holder.itemView.findViewById(R.id.iv_logo);
            TextView tvTypeName = holder.itemView.findViewById(R.id.tv_type_name);
            TextView tvAccount = holder.itemView.findViewById(R.id.tv_account);
            ImageView ivSelect = holder.itemView.findViewById(R.id.iv_selected);
            ImageView ivArrow = holder.itemView.findViewById(R.id.iv_arrow);
            View divider = holder.itemView.findViewById(R.id.divider);
            divider.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
            tvTypeName.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
            PayWayInfoBean payWayInfoBean = mPayTypeInfos.get(position);
            switch (payWayInfoBean.getType()) {
                case 1:
                    ivLogo.setImageResource(R.mipmap.ic_bank_card_pay);
                    break;
                case 2:
                    ivLogo.setImageResource(R.mipmap.ic_ali_pay);
                    break;
                case 3:
                    ivLogo.setImageResource(R.mipmap.ic_wx_pay);
                    break;
                case 4:
                    ivLogo.setImageResource(R.mipmap.ic_union_pay);
                    break;
            }
            tvTypeName.setText(payWayInfoBean.getName());
            // An unbound method, meaning one with an empty bank number, shows a fixed Chinese "not
            // bound" label instead of its number.
            tvAccount.setText(TextUtils.isEmpty(payWayInfoBean.getBankNumber()) ? "未绑定" : payWayInfoBean.getBankNumber());
            // Set mode shows the arrow; select mode shows the check mark only on selected rows,
            // using INVISIBLE so the row keeps its layout.
            if (currentState == SET_PAY_TYPE_STATE) {//设置状态
                ivArrow.setVisibility(View.VISIBLE);
            } else {//选择状态
                if (payWayInfoBean.isSelected) {
                    ivSelect.setVisibility(View.VISIBLE);
                } else {
                    ivSelect.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mPayTypeInfos.size();
        }
    }
}
