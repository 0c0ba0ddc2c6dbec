/*
 * Holds one currency trade order and turns its raw values into display text. Amounts in cents
 * become yuan strings, stored timestamps are re-rendered with the localized 24-hour pattern, and
 * pay-style codes become localized names. isBuyAction decides the direction of the order from the
 * signed-in account's point of view. The Parcel constructor and writeToParcel must read and write
 * the fields in the same order, because a Parcel stores values by position, not by name.
 */
package me.allator.ui.hui.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.util.TimeUtils;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.ui.constants.Constants;
import me.allator.ui.utils.number.MoneyUtil;

public class OrderBean implements Constants.PayWay, Cloneable, Parcelable {

    private long counterParty;
    private String completeTime;
    private String created;
    private long id;
    private String orderId;
    private String payCode;
    private String payStyle;
    private String payStyleList;
    private double price;
    private int releaseType;
    private int status;
    private double transAmount;
    private double transFee;
    private String transId;
    private double transMoney;
    private int transType;
    /*订单更新时间*/
    private String update;
    private long userId;
    private String remark;

    public OrderBean() {
    }

    /**
     * 判断是否买入动作，false：卖出；true：买入
     */
    public boolean isBuyAction() {
        // The result depends on which account is selected when the method is called, so the same
        // order can read as a buy for one account and a sell for another.
        long clientUserId = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        // Buying means being the order owner on a type-0 order, or the counterparty on a type-1
        // order. Example: client id 5, userId 5, transType 0 gives true; counterParty 5, transType
        // 1 gives true; userId 5, transType 1 gives false. If the client id matches neither party,
        // the result is false.
        return (clientUserId == userId && transType == 0) || (clientUserId == counterParty && transType == 1);
    }

    /**
     * Rebuilds an order from a Parcel by reading each field in exactly the sequence writeToParcel
     * wrote it. A new field has to be added at the same position in both methods, or every later
     * value is read into the wrong field.
     */
    protected OrderBean(Parcel in) {
        counterParty = in.readLong();
        completeTime = in.readString();
        created = in.readString();
        id = in.readLong();
        orderId = in.readString();
        payCode = in.readString();
        payStyle = in.readString();
        payStyleList = in.readString();
        price = in.readDouble();
        releaseType = in.readInt();
        status = in.readInt();
        transAmount = in.readDouble();
        transFee = in.readDouble();
        transId = in.readString();
        transMoney = in.readDouble();
        transType = in.readInt();
        update = in.readString();
        userId = in.readLong();
        remark = in.readString();
    }

    public long getCounterParty() {
        return counterParty;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public String getCompleteTimeFormat() {
        // Parses completeTime with TimeUtils' default pattern, then prints it with the localized
        // formatterStandard24H pattern.
        return TimeUtils.millis2String(TimeUtils.string2Millis(completeTime), LocaleController.getString("formatterStandard24H", R.string.formatterStandard24H));
    }

    public String getCreated() {
        return created;
    }

    public String getCreatedFormat() {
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

    public String getPayStyle() {
        return payStyle;
    }

    public String getPayStyleDescription() {
        String result;
        // Prefixing "" turns a null payStyle into the text "null", so the switch cannot throw and
        // falls through to the unknown label.
        switch ("" + payStyle) {
            case "1":
                result = LocaleController.getString("BankCard", R.string.BankCard);
                break;
            case "2":
                result = LocaleController.getString("Alipay", R.string.Alipay);
                break;
            case "3":
                result = LocaleController.getString("WeChat", R.string.WeChat);
                break;
            case "4":
                result = LocaleController.getString("UnionPay", R.string.UnionPay);
                break;
            default:
                result = LocaleController.getString("UnKnown", R.string.UnKnown);
                break;
        }
        return result;
    }


    public void setPayStyle(String payStyle) {
        this.payStyle = payStyle;
    }

    public String getPayStyleList() {
        return payStyleList;
    }

    /**
     * * 法币价格：分
     */
    public double getPrice() {
        return price;
    }

    /**
     * * 法币价格：元
     */
    public String getPriceFormat() {
        // Converts the cent price to yuan before formatting it to two decimals, then appends the
        // localized yuan unit; for example, price 12345 becomes 123.45 followed by that unit.
        return MoneyUtil.formatToStringHalfDown(price / 100, 2) + LocaleController.getString("UnitMoneyYuan", R.string.UnitMoneyYuan);
    }

    /**
     * * 法币-升腾币 的价格：元/CG
     */
    public String getPriceFormatCG() {
        // Uses the same cent-to-yuan conversion as getPriceFormat, with "/CG" appended after the
        // yuan unit.
        return MoneyUtil.formatToStringHalfDown(price / 100, 2) + LocaleController.getString("UnitMoneyYuan", R.string.UnitMoneyYuan) + "/CG";
    }

    public int getStatus() {
        return status;
    }

    //交易金额 单位：交易币
    public double getTransAmount() {
        return transAmount;
    }

    //交易金额 单位：交易币
    public String getTransAmountFormat() {
        // Unlike the money getters, transAmount is not divided by 100 before it is formatted to
        // two decimals.
        return "" + MoneyUtil.formatToStringHalfDown(transAmount, 2);
    }

    //交易金额 单位：交易币
    public String getTransAmountFormatCG() {
        return MoneyUtil.formatToStringHalfDown(transAmount, 2) + "CG";
    }

    //升腾币交易手续费
    public double getTransFee() {
        return transFee;
    }

    public String getTransId() {
        return transId;
    }

    //交易金额 单位： 分
    public double getTransMoney() {
        return transMoney;
    }

    //交易金额 单位： 元
    public String getTransMoneyFormat() {
        // Divides the cent amount by 100 and formats it to two decimals, with no unit text; for
        // example, 5000 becomes 50.00.
        return MoneyUtil.formatToStringHalfDown(transMoney / 100, 2);
    }

    //交易金额 单位： 元
    public String getTransMoneyFormatYuan() {
        return MoneyUtil.formatToStringHalfDown(transMoney / 100, 2) + LocaleController.getString("UnitMoneyYuan", R.string.UnitMoneyYuan);
    }

    //交易类型 [0:买币 1:卖币]
    public int getTransType() {
        return transType;
    }

    /*订单更新时间*/
    public String getUpdate() {
        return update;
    }

    public long getUserId() {
        return userId;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.counterParty);
        dest.writeString(this.completeTime);
        dest.writeString(this.created);
        dest.writeLong(this.id);
        dest.writeString(this.orderId);
        dest.writeString(this.payCode);
        dest.writeString(this.payStyle);
        dest.writeString(this.payStyleList);
        dest.writeDouble(this.price);
        dest.writeInt(this.releaseType);
        dest.writeInt(this.status);
        dest.writeDouble(this.transAmount);
        dest.writeDouble(this.transFee);
        dest.writeString(this.transId);
        dest.writeDouble(this.transMoney);
        dest.writeInt(this.transType);
        dest.writeString(this.update);
        dest.writeLong(this.userId);
        dest.writeString(this.remark);
    }

    /**
     * Android uses this creator to unparcel orders; each new instance is built through the
     * protected Parcel constructor.
     */
    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel source) {
            return new OrderBean(source);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };

    @Override
    protected OrderBean clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow field-by-field copy, so the two objects share the same
        // String instances. The cast only narrows the return type.
        return (OrderBean) super.clone();
    }
}
