/*
 * setHost and setCallBack should come before resetData. The host ties the request to the
 * fragment's class guid and presents the QR page, and the callback learns whether an account was
 * shown. resetData sends one wallet request and matches the returned pay ways against the order's
 * pay style. show then rebuilds the rows from scratch. onDestroy cancels the request and drops the
 * host and callback, so a late response no longer calls back.
 */
package me.allator.ui.hui.wallet.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.tgnet.ConnectionsManager;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.wallet.bean.OrderBean;
import me.allator.ui.hui.wallet.bean.PayWayInfoBean;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;

/**
 * The seller's account for the pay way an order is paid with (the order's payStyle): the buyer
 * pays to it. It loads the seller's pay ways for the order (get_user_bank_info with the orderId);
 * the account number copies on tap, and an app account's payment code opens OrderPayQrCodeActivity.
 */
public class OrderPayWayInfoView extends LinearLayout {

    /**
     * success is true only when a matching account was shown, and message is then null. Otherwise
     * message is the error text passed through WalletErrorUtil.
     */
    public interface CallBack {
        void onResult(boolean success, String message);
    }

    private BaseFragment mHost;
    private CallBack mCallBack;
    /**
     * Token of the latest request, kept so onDestroy can cancel it. Each resetData overwrites it.
     */
    private int mRequestToken;

    public OrderPayWayInfoView(Context context) {
        this(context, null);
    }

    public OrderPayWayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
    }

    public void setHost(BaseFragment host) {
        mHost = host;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /** Loads and shows the seller's account for the order's pay way. */
    public void resetData(OrderBean data) {
        // A null order or pay style sends nothing, and the callback is never called.
        if (data == null || data.getPayStyle() == null) {
            return;
        }
        TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder().setBusinessKeyAndId("get_user_bank_info")
                .addParam("orderId", data.getOrderId()).build();
        ConnectionsManager manager = ConnectionsManager.getInstance(UserConfig.selectedAccount);
        mRequestToken = manager.sendRequest(req, (response, error) -> {
            // Starts as the network error text, which is null when the request itself got a
            // response.
            String message = error != null ? error.text : null;
            if (response != null) {
                TLApiModel model = TLJsonResolve.parse(response, PayWayInfoBean.class);
                // A successful reply starts with the "not bound" message, which is cleared only
                // when an entry matches. So an empty or non-matching list reports that the seller
                // has no such pay way.
                message = model.isSuccess() ? LocaleController.getString("PayWayNotBound", R.string.PayWayNotBound) : model.message;
                if (model.isSuccess()) {
                    List<PayWayInfoBean> list = model.modelList;
                    PayWayInfoBean.setBankUrl(model.data, list);
                    for (PayWayInfoBean bean : list) {
                        // An entry matches when its numeric type, written as text, equals payStyle
                        // and its account number is non-empty. Example: type 3 matches payStyle
                        // "3".
                        if (String.valueOf(bean.getType()).equals(data.getPayStyle()) && bean.getBankNumber().length() > 0) {
                            // show clears the view first, so when several entries match, the last
                            // one is what remains on screen.
                            show(bean, data);
                            message = null;
                        }
                    }
                }
            }
            if (mCallBack != null) {
                // success is exactly message == null, and only a non-null message is passed
                // through WalletErrorUtil.
                mCallBack.onResult(message == null, message == null ? null : WalletErrorUtil.getErrorDescription(message));
            }
        });
        if (mHost != null) {
            // Ties the request to the host's class guid. Without a host the request stays unbound.
            manager.bindRequestToGuid(mRequestToken, mHost.getClassGuid());
        }
    }

    private void show(PayWayInfoBean bean, OrderBean data) {
        // Rows are rebuilt on each call, so a repeated call never stacks old rows.
        removeAllViews();
        addRow(LocaleController.getString("PaymentMethod2", R.string.PaymentMethod2), data.getPayStyleDescription(), null);
        addRow(LocaleController.getString("Payee", R.string.Payee), bean.getUserName(), null);
        TextView account = addRow(LocaleController.getString("PayeeAccount", R.string.PayeeAccount), bean.getBankNumber(), null);
        account.setOnClickListener(v -> copy(bean.getBankNumber()));
        // Type 1 adds bank name and branch rows. Any other type adds a payment-code row only when
        // the entry has a bank url, and that row opens OrderPayQrCodeActivity through the host.
        if (bean.getType() == 1) {
            addRow(LocaleController.getString("BankName", R.string.BankName), bean.getBankName(), null);
            addRow(LocaleController.getString("OpenBank", R.string.OpenBank), bean.getOpenBank(), null);
        } else if (bean.getBankUrl() != null) {
            addRow(LocaleController.getString("PaymentCode", R.string.PaymentCode), LocaleController.getString("QRCode", R.string.QRCode), v -> {
                if (mHost != null) {
                    mHost.presentFragment(new OrderPayQrCodeActivity(bean));
                }
            });
        }
        addRow(LocaleController.getString("PaymentNoteCode", R.string.PaymentNoteCode), data.getPayCode(), null);
    }

    private TextView addRow(String title, String value, OnClickListener listener) {
        LinearLayout row = new LinearLayout(getContext());
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(title);
        tvTitle.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
        // Zero widths with weights 1 and 2 split each row one third title and two thirds value.
        row.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView tvValue = new TextView(getContext());
        tvValue.setText(value);
        tvValue.setGravity(Gravity.END);
        // Clickable values get the wallet colour so they stand out as tappable; the rest use the
        // normal text colour.
        tvValue.setTextColor(Theme.getColor(listener != null ? "walletDefaultBackground" : Theme.key_windowBackgroundWhiteBlackText));
        tvValue.setOnClickListener(listener);
        row.addView(tvValue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
        // Each row gets 6 dp of margin above and below.
        addView(row, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 6, 0, 6));
        return tvValue;
    }

    public void copy(String text) {
        AndroidUtilities.addToClipboard(text);
        ToastUtils.show(R.string.CopySuccess);
    }

    /** Forgets the seller's account once the payment is confirmed. */
    public void clearMerchantPayWayInfo() {
        // Only the rows are removed; the token, host and callback stay as they are.
        removeAllViews();
    }

    public void onDestroy() {
        // Cancels whatever request mRequestToken holds, which is 0 if resetData never sent one.
        ConnectionsManager.getInstance(UserConfig.selectedAccount).cancelRequest(mRequestToken, true);
        mCallBack = null;
        mHost = null;
    }
}
