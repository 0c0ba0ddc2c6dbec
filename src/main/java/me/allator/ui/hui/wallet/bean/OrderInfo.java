/*
 * Read-only view of a trade order holding mostly the same fields as OrderBean, without
 * completeTime or payStyle and with no setters. getCreated re-renders the stored creation
 * timestamp with the localized 24-hour pattern instead of returning it raw. Every other getter
 * hands back the stored value unchanged.
 */
package me.allator.ui.hui.wallet.bean;

import com.blankj.utilcode.util.TimeUtils;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;

public class OrderInfo {

    private long counterParty;
    private String created;
    private long id;
    private String orderId;
    private String payCode;
    private String payStyleList;
    private double price;
    private int releaseType;
    private int status;
    private double transAmount;
    private double transFee;
    private String transId;
    private double transMoney;
    private int transType;
    private String update;
    private long userId;
    private String remark;

    public long getCounterParty() {
        return counterParty;
    }

    /**
     * Returns formatted text, not the stored string: created is parsed with TimeUtils' default
     * pattern and printed with the localized formatterStandard24H pattern.
     */
    public String getCreated() {
        return TimeUtils.millis2String(TimeUtils.string2Millis(created), LocaleController.getString("formatterStandard24H", R.string.formatterStandard24H));
    }

    public long getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayCode() {
        return payCode;
    }

    public String getPayStyleList() {
        return payStyleList;
    }

    public double getPrice() {
        return price;
    }

    public int getReleaseType() {
        return releaseType;
    }

    public int getStatus() {
        return status;
    }

    public double getTransAmount() {
        return transAmount;
    }

    public double getTransFee() {
        return transFee;
    }

    public String getTransId() {
        return transId;
    }

    public double getTransMoney() {
        return transMoney;
    }

    public int getTransType() {
        return transType;
    }

    public String getUpdate() {
        return update;
    }

    public long getUserId() {
        return userId;
    }

    public String getRemark() {
        return remark;
    }
}
