package me.allator.ui.hui.wallet.bean;

import me.allator.ui.utils.number.MoneyUtil;

/** The signed-in user's order that waits for them (undone_order): 5 to pay, 4 to put coins. */
public class UnCompletedOrderBean {
    private int status;
    private String orderId;
    /** The other party's user id. */
    private String userId;
    /** CG. */
    private double transAmount;

    public int getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserId() {
        return userId;
    }

    /** An unpaid order (5) keeps its dialog up. */
    public boolean dialogCanCancel() {
        return status != 5;
    }

    public String getTransAmountFormatCG() {
        return MoneyUtil.formatToStringHalfDown(transAmount, 2) + "CG";
    }
}
