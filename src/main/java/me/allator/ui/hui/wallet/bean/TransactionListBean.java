package me.allator.ui.hui.wallet.bean;

/** One published offer of the market list (trans_page), with its publisher's trade counts. */
public class TransactionListBean {
    private int userId;
    private String transId;
    /** 0 buy offer, 1 sell offer. */
    private int transType;
    private int releaseType;
    private int status;
    /** Pay ways, e.g. "1,3" (1 bank card, 2 Alipay, 3 WeChat, 4 UnionPay). */
    private String payStyle;
    /** CG offered. */
    private int releaseAmount;
    /** CG with the fee. */
    private double realAmount;
    private int successAmount;
    private int failAmount;
    private String successRate;

    public int getUserId() {
        return userId;
    }

    public String getTransId() {
        return transId;
    }

    public int getTransType() {
        return transType;
    }

    public int getReleaseType() {
        return releaseType;
    }

    public int getStatus() {
        return status;
    }

    public String getPayStyle() {
        return payStyle;
    }

    public int getReleaseAmount() {
        return releaseAmount;
    }

    public double getRealAmount() {
        return realAmount;
    }

    public int getSuccessAmount() {
        return successAmount;
    }

    public int getFailAmount() {
        return failAmount;
    }

    public String getSuccessRate() {
        return successRate;
    }
}
