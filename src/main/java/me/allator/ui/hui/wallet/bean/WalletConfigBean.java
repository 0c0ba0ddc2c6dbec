package me.allator.ui.hui.wallet.bean;

import android.content.DialogInterface;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.allator.messenger.R;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.wallet.utils.WalletGuideUtil;

/** The signed-in user's wallet state (from the account info) and the wallet's risk config (key/value pairs). */
public class WalletConfigBean {

    private static final WalletConfigBean Instance = new WalletConfigBean();

    private volatile WalletAccountInfo accountInfo = new WalletAccountInfo();
    private final Map<String, String> config = new ConcurrentHashMap<>();

    /** One risk-config entry, e.g. {"key":"withdrawMin","value":"1500"}. */
    public static class Bean {
        public String key;
        public String value;
    }

    public static WalletConfigBean getInstance() {
        return Instance;
    }

    public static void setWalletAccountInfo(WalletAccountInfo info) {
        if (info != null) {
            Instance.accountInfo = info;
        }
    }

    public static void setConfigValue(List<Bean> list) {
        if (list == null) {
            return;
        }
        for (Bean bean : list) {
            if (bean != null && bean.key != null && bean.value != null) {
                Instance.config.put(bean.key, bean.value);
            }
        }
    }

    public int getStatus() {
        return accountInfo.status;
    }

    public boolean hasSetPayPassword() {
        return "1".equals(accountInfo.isSetPayWord);
    }

    public boolean isAuthNormalEnable() {
        return "3".equals(accountInfo.basicsStatus);
    }

    public boolean isBindBankCardEnable() {
        return "1".equals(accountInfo.bindBankStatus);
    }

    /** Cash balance in fen. */
    public long getCashAmount() {
        return accountInfo.cashAmount;
    }

    /** Cash balance in yuan with two decimals, e.g. 12345 fen gives "123.45". */
    public String getCashAmountStandard() {
        return BigDecimal.valueOf(accountInfo.cashAmount).movePointLeft(2).setScale(2).toPlainString();
    }

    // ---- coin market (CG): balance, risk config values, and the checks that guide to the setup pages

    /** CG balance in 1/100 CG. */
    public double getOtherAmount() {
        return accountInfo.otherAmount;
    }

    private double number(String key) {
        try {
            return Double.parseDouble(config.get(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Fee rate of a sell offer, e.g. 0.01. */
    public double getPayRate() {
        return number("payRate");
    }

    /** Price of 1 CG in fen. */
    public double getTransUnitPrice() {
        return number("transUnitPrice");
    }

    public int getUserRollType() {
        return (int) number("userRollType");
    }

    public int getBuyMinCountOneTrade() {
        return (int) number("buyMinCountOneTrade");
    }

    public int getSellMinCountOneTrade() {
        return (int) number("sellMinCountOneTrade");
    }

    /** Minutes a buyer has to pay. */
    public int getBuyPayTermTime() {
        return (int) number("buyPayTermTime");
    }

    /** Minutes a seller has to put the coins. */
    public int getPutCoinsTermTime() {
        return (int) number("putCoinsTermTime");
    }

    /** Yuan. */
    public double getBuyMaxMoneyOneDay() {
        return number("buyMaxMoneyOneDay");
    }

    public double getSellMaxMoneyOneDay() {
        return number("sellMaxMoneyOneDay");
    }

    /** True once the real name is passed; otherwise shows the guide (or the in-review toast). */
    public boolean isAuthNormalEnableAndGoToPage(Object host, boolean removeFragment, DialogInterface.OnDismissListener listener) {
        if (isAuthNormalEnable()) {
            return true;
        }
        if ("1".equals(accountInfo.basicsStatus)) {
            ToastUtils.show(R.string.ToastAuthIsInAudit);
        } else if ("2".equals(accountInfo.basicsStatus)) {
            WalletGuideUtil.goAuthSettingNotPass(host, removeFragment, listener);
        } else {
            WalletGuideUtil.goAuthSetting(host, removeFragment, listener);
        }
        return false;
    }

    /** True once a bank card is bound; a card in review or refused shows why (the caller guides to binding). */
    public boolean isBindBankCardEnableAndGoToPage(Object host, boolean removeFragment, DialogInterface.OnDismissListener listener) {
        if (isBindBankCardEnable()) {
            return true;
        }
        if ("0".equals(accountInfo.bindBankStatus)) {
            ToastUtils.show(R.string.ToastBindBankCardAuthIsInAudit);
        } else if ("2".equals(accountInfo.bindBankStatus)) {
            WalletGuideUtil.goBindBankSettingNotPass(host, removeFragment, listener);
        }
        return false;
    }
}
