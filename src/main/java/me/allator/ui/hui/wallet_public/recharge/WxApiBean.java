/*
 * Gson-mapped holder of string fields; the JSON key "package" is read into packages, since package
 * is a reserved Java word.
 */
package me.allator.ui.hui.wallet_public.recharge;

import com.google.gson.annotations.SerializedName;

public class WxApiBean {
    public String appid;
    public String noncestr;
    @SerializedName("package")
    public String packages;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String sign;
    public String out_trade_no;
}
