package me.allator.ui.hui.wallet_public.recharge;

/**
 * Holds one order query result (order id, status code, payment URL and remark), read only through
 * getters and with no setters.
 */
public class RechargeWithdrawalOrderBean {
    private String orderId;
    private String status;
    private String payUrl;
    private String remark;

    public String getOrderId() {
        return orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }
}
