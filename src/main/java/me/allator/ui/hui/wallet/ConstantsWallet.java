/*
 * Defines two wallet constants: a marker for no pay password, and a locked status code.
 */
package me.allator.ui.hui.wallet;

public class ConstantsWallet {
    /**
     * 0表示 未设置支付密码
     */
    public static final String WALLET_NO_PASSWORD = "0";
    public static final int WALLET_STATU_LOCKED = 0;
}
