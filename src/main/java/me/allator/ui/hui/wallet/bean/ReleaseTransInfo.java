/*
 * Carries the fields of a release transaction through plain getters and setters. releaseAmount and
 * transMoney are stored as doubles but returned as int.
 */
package me.allator.ui.hui.wallet.bean;

public class ReleaseTransInfo {

    private int id;
    private String payStyle;
    private double releaseAmount;
    private int releaseType;
    private int status;
    private String transId;
    private double transMoney;
    private int transType;
    private int userId;

    public int getId() {
        return id;
    }

    public String getPayStyle() {
        return payStyle;
    }

    public int getReleaseAmount() {
        // The cast to int truncates toward zero, so 99.9 becomes 99. Values beyond the int range
        // saturate at Integer.MAX_VALUE or Integer.MIN_VALUE.
        return (int) releaseAmount;
    }

    public int getReleaseType() {
        return releaseType;
    }

    public int getStatus() {
        return status;
    }

    public String getTransId() {
        return transId;
    }

    public int getTransMoney() {
        // Truncates transMoney in the same way as getReleaseAmount, so any fractional part set
        // through setTransMoney is lost on read.
        return (int) transMoney;
    }

    public int getTransType() {
        return transType;
    }

    public int getUserId() {
        return userId;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setPayStyle(String payStyle) {
        this.payStyle = payStyle;
    }

    public void setReleaseAmount(double releaseAmount) {
        this.releaseAmount = releaseAmount;
    }

    public void setReleaseType(int releaseType) {
        this.releaseType = releaseType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setTransMoney(double transMoney) {
        this.transMoney = transMoney;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
