/*
 * Read-only record of one bank entry, exposing id, name, code and logo through getters only; the
 * block comment above the fields shows a sample entry.
 */
package me.allator.ui.hui.wallet.bean;

/**
 * <p>描述：银行列表信息</p>
 */
public class BankInfo {

    /**
     * id : 1
     * bankName : 中国银行
     * bankCode : BKCH
     * logo :
     */

    private int id;
    private String bankName;
    private String bankCode;
    private String logo;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }
}
