/*
 * Describes one payment method, such as a bank card, together with its availability, card details,
 * limits and region. Quotas and region or bank ids are kept as strings: getters convert them to
 * numbers and fall back to 0 or a localized unknown label when they are not numeric. Bank image
 * data arrives in two steps. A static setBankUrl first copies the raw "bankUrl" JSON text into
 * bankUrlStr, and getBankUrl later parses that text into a BankUrl and caches it.
 * getUnavailableReason likewise computes its text once and keeps it in the field.
 */
package me.allator.ui.hui.wallet.bean;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;

import java.math.BigDecimal;
import java.util.List;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.constants.Constants;
import me.allator.ui.utils.number.MoneyUtil;
import me.allator.ui.utils.number.NumberUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayWayInfoBean implements Constants.PayWay {

    private String id;
    /**
     * 支付方式类型
     */
    private int type;
    /**
     * 姓名
     */
    private String userName;
    /**
     * 0.启用,1.禁用
     */
    private int status;
    /**
     * 银行id
     */
    private String bankId;
    /**
     * 银行名称
     */
    private String bankName;

    /**
     * 银行短字符串 如 bocom
     */
    private String bankCode;
    /**
     * 银行卡号 ,
     */
    private String bankNumber;
    /**
     * 开户行
     */
    private String openBank;
    /**
     * 单笔限额*100,
     */
    private String singleQuota;
    /**
     * 单日限额*100,
     */
    private String dayQuota;
    /**
     * 省,
     */
    private String province;
    private String provinceName;
    /**
     * 市,
     */
    private String city;
    private String cityName;
    /**
     * 区
     */
    private String county;
    private String countyName;
    /**
     * 银行图片Url ,
     */
    private String chineseGraphUrl;
    /**
     * 扫码支付图片
     */
    private Object payLogo;
    /**
     * 银行图片Url
     */
    private Object bankUrl;
    private String url;

    /**
     * 状态不可用原因
     */
    private String unavailableReason;
    /**
     * 0.储蓄卡，其他为信用卡
     */
    private String bankType = "0";

    public boolean isSelected;

    /**
     * 是否可用，只有 status = 0 的可以直接使用。
     */
    public boolean isAvailable() {
        // Only status 0 counts as usable; any other value, not just 1, makes the method
        // unavailable.
        return status == 0;
    }
    /**
     * The reason is worked out only when the method is unavailable and no reason is stored yet.
     * The result is written back into the field, so later changes to status or bindBankStatus do
     * not change it. For an available method with no stored reason, the result is null.
     */
    public String getUnavailableReason() {
        if (!isAvailable() && unavailableReason==null){
            // Status 1 takes precedence; otherwise the text comes from the bank binding status
            // ("0" or "2"), and any other value, including null, gives the unknown label.
            if (status == 1){
                unavailableReason = LocaleController.getString(R.string.ThisPayWayIsNotEnable);
            } else if ("0".equals(bindBankStatus)){
                unavailableReason = LocaleController.getString(R.string.ToastBindBankCardAuthIsInAudit);
            } else if ("2".equals(bindBankStatus)){
                unavailableReason = LocaleController.getString(R.string.ToastBindBankCardAuthIsNotPass);
            } else {
                unavailableReason = LocaleController.getString(R.string.UnKnown);
            }
        }
        return unavailableReason;
    }

    public void setUnavailableReason(String unavailableReason) {
        this.unavailableReason = unavailableReason;
    }

    public String getCardTypeDes(){
        // Because bankType defaults to "0", a new bean reads as a debit card. Any other value,
        // including null, reads as a credit card.
        return "0".equals(bankType)?LocaleController.getString(R.string.DebitCard):LocaleController.getString(R.string.CreditCard);
    }
    /**
     * 绑定银行状态：
     * 0 认证中
     * 1 已通过
     * 2 未通过
     */
    private String bindBankStatus;




    public long getBankId() {
        // Returns 0 when NumberUtil.isNumber rejects the id, so callers cannot tell a missing id
        // from the id 0.
        return NumberUtil.isNumber(bankId) ? Long.valueOf(bankId) : 0;
    }

    /**
     * 银行卡号
     */
    public String getBankNumber() {
        return bankNumber == null?"" : bankNumber;
    }

    /**
     * 获取指定长度的银行卡号,
     *
     * @param strLength 银行卡号后几位
     */
    public String getBankNumberByLength(int strLength) {
        String cardNumber ;
        if (strLength != 0 && strLength <= getBankNumber().length()) {
            cardNumber = getBankNumber().substring(getBankNumber().length() - strLength);
        } else {
            cardNumber = getBankNumber();
        }
        return cardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getOpenBank() {
        return openBank;
    }

    public String getSingleQuota() {
        return singleQuota;
    }

    public String getSingleQuotaFormatDes() {
        if (NumberUtil.isNumber(singleQuota)) {
            // The quota is stored as yuan times 100, so dividing by 100 restores yuan; for
            // example, "500000" becomes 5000, shown with no decimals after "￥". Dividing a
            // BigDecimal by 100 always gives an exact result, so the call cannot throw for lack of
            // precision.
            return "￥" + MoneyUtil.formatToString(new BigDecimal(singleQuota).divide(new BigDecimal("100")).toString(), 0);
        } else return LocaleController.getString(R.string.UnKnown);
    }

    public String getDayQuota() {
        return dayQuota;
    }

    public String getDayQuotaFormatDes() {
        // Uses the same scaling and fallback as getSingleQuotaFormatDes.
        if (NumberUtil.isNumber(dayQuota)) {
            return "￥" + MoneyUtil.formatToString(new BigDecimal(dayQuota).divide(new BigDecimal("100")).toString(), 0);
        } else return LocaleController.getString(R.string.UnKnown);
    }

    public String getChineseGraphUrl() {
        return chineseGraphUrl;
    }


    /**
     * Parses bankUrlStr into a BankUrl on the first call and caches it. Once cached, later changes
     * to bankUrlStr are not seen, so setBankUrl must run before the first read.
     */
    public BankUrl getBankUrl() {
        if (bankUrlBean == null && !TextUtils.isEmpty(String.valueOf(bankUrlStr))) {
            bankUrlBean = GsonUtils.fromJson(bankUrlStr, BankUrl.class);
        }
        return bankUrlBean;
    }


    // 自定义的
    /**
     * 银行url 字符串格式
     */
    private String bankUrlStr;
    /**
     * 银行url 对象格式
     */
    private BankUrl bankUrlBean;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Region codes are stored as strings; a non-numeric code gives 0, and getCity and getCounty
     * follow the same rule.
     */
    public int getProvince() {
        return NumberUtil.isNumber(province) ? Integer.valueOf(province) : 0;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public int getCity() {
        return NumberUtil.isNumber(city) ? Integer.valueOf(city) : 0;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCounty() {
        return NumberUtil.isNumber(county) ? Integer.valueOf(county) : 0;
    }

    public String getCountyName() {
        return countyName;
    }

    /**
     * Copies the "bankUrl" value of a JSON object string into the bean as raw text for getBankUrl
     * to parse later. Empty input or a null bean is ignored. Malformed JSON is only printed, and
     * the bean keeps its previous value.
     */
    public static void setBankUrl(String userData, PayWayInfoBean map) {
        if (TextUtils.isEmpty(userData) || map == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(userData);
            if (json.has("bankUrl")) {
                map.bankUrlStr = json.getString("bankUrl");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches JSON array entries to list items by index, covering only the shorter of the two.
     * Null or empty entries are skipped, and every other entry is read as a JSON object. Because
     * the try block wraps the whole loop, one malformed entry stops processing, and the items
     * before it keep the values already set.
     */
    public static void setBankUrl(String userData, List<PayWayInfoBean> list) {
        if (TextUtils.isEmpty(userData) || list == null) {
            return;
        }
        try {
            JSONArray arrayData = new JSONArray(userData);
            if (arrayData.length()>0 || arrayData.length() != list.size()){
                int l = Math.min(arrayData.length(), list.size());
                for (int i = 0; i < l; i++) {
                    if (arrayData.isNull(i)) {
                        continue;
                    }
                    // Each entry is turned into text before parsing, so an entry may be a JSON
                    // object or a string holding JSON.
                    String data = arrayData.get(i) + "";
                    if (TextUtils.isEmpty(data)) {
                        continue;
                    }
                    JSONObject json = new JSONObject(data);
                    if (json.has("bankUrl")) {
                        list.get(i).bankUrlStr = json.getString("bankUrl");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Target type for the Gson parse in getBankUrl; its public field names must match the keys
     * inside the bankUrl JSON.
     */
    public static class BankUrl {

        public int fileSize;
        public long fileId;
        public long fileHash;

    }

}
