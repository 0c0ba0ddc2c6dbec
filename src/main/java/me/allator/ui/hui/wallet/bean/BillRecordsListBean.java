/*
 * Models one page of bill records: income and payment totals in fen, a date, and a list of
 * entries, with the nested Item turning one ledger entry into display text. Item keys its output
 * off string codes: totalType picks the title, direction picks the + or - sign, feeType picks
 * between the ready-money and other-money fields and the unit, and orderType "2" switches the
 * shown amount to the change in frozen balances. Amounts are divided by 100 before two-decimal
 * half-down formatting through MoneyUtil. The summary totals and group date are the only fields
 * with setters, so they can be filled in after an item is built.
 */
package me.allator.ui.hui.wallet.bean;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;

import java.util.List;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.tgnet.TLRPC;
import me.allator.ui.constants.Constants;
import me.allator.ui.utils.number.MoneyUtil;

public class BillRecordsListBean {

    private double incomeMoney;//收入金额,单位是分
    private double payMoney;//支出金额,单位是分
    private String date;
    /**
     * Has no initializer or setter here, so getList returns null unless the field was filled from
     * outside the class.
     */
    private List<Item> list;

    public double getIncomeMoney() {
        return incomeMoney;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public String getDate() {
        return date;
    }

    public List<Item> getList() {
        return list;
    }

    /**
     * One ledger entry; BillRecordsDetailBean extends it to add status and price data and reuses
     * these getters.
     */
    public static class Item implements Constants.OrderType, Constants.BillType {

        //汇总金额
        private double allInMoney;//收入
        /**
         * Summary totals in fen, assigned through the setters below rather than per entry, and
         * shown via getAllInMoneyFormat and getAllPayMoneyFormat.
         */
        private double allPayMoney;//支出

        private long id;
        private String orderId;
        private String orderType;
        private String totalType;
        private String direction;
        private String serialNumber;
        /**
         * Each Front/After pair holds a balance before and after this entry, in fen;
         * getTransferMoney reads only the frozen pairs, and only for order type "2".
         */
        private double readyMoneyFront;
        private double readyMoneyAfter;
        private double otherMoneyFront;
        private double otherMoneyAfter;
        private double frozenReadyMoneyFront;
        private double frozenReadyMoneyAfter;
        private double frozenOtherMoneyFront;
        private double frozenOtherMoneyAfter;
        private String userSyncAccount;
        private double readyMoney;
        private double otherMoney;
        /**
         * "0" selects the readyMoney fields and the yuan unit, "1" selects the otherMoney fields
         * and CG; any other value leads to "0.00" in getTransferMoney and an empty unit.
         */
        private String feeType;
        private String effectMchId;//对方商会号
        private String effectSyncAccount;//对方syncId
        private String mchId;//自己的商会号
        private String createTime;
        private String groups;  //群ID
        private String groupsName;//群名称
        private String stickerGroupDate;//分组日期

        public String getTitleDescription(TLRPC.User user) {
            StringBuilder title = new StringBuilder();
            // Returning early on a null code keeps the switch on totalType from throwing
            // NullPointerException, and gives an empty title.
            if (totalType == null || orderType == null) {
                return title.toString();
            }
            // Looked up before the switch, so it falls back to the localized UnKnown text whenever
            // user is null or has no name.
            String userName = getUserName(user);//对方用户名
            switch (totalType) {
                case "3"://[群红包]发自 群名称，无群名称时发自 个人用户名
                    // A null or empty group name falls back to the sender: with groupsName "" the
                    // title is the personal-from prefix followed by the user's name.
                    if (groupsName == null || TextUtils.isEmpty(groupsName)) {
                        title.append(LocaleController.getString("RedPackagePersonaleFrom", R.string.RedPackagePersonaleFrom));
                        title.append(userName);
                    } else {
                        title.append(LocaleController.getString("RedPackageGroupFrom", R.string.RedPackageGroupFrom));
                        title.append(groupsName);
                    }
                    break;
                case "5"://[群红包]发往 群名称
                    title.append(LocaleController.getString("RedPackageGroupTo", R.string.RedPackageGroupTo));
                    // Unlike case "3", a missing group name adds nothing, leaving only the prefix.
                    if (groupsName != null) {
                        title.append(groupsName);
                    }
                    break;
                case "4"://发往 个人用户名
                    title.append(LocaleController.getString("RedPackagePersonaleTo", R.string.RedPackagePersonaleTo));
                    title.append(userName);
                    break;
                // Produces the same title as case "4".
                case "6"://发往 个人用户名
                    title.append(LocaleController.getString("RedPackagePersonaleTo", R.string.RedPackagePersonaleTo));
                    title.append(userName);
                    break;
                case "7"://系统退款
                    title.append(LocaleController.getString("RefundRedPackets", R.string.RefundRedPackets));
                    title.append(userName);
                    break;
                case "0"://转账来源
                    title.append(LocaleController.getString("TransferFrom", R.string.TransferFrom));
                    title.append(userName);
                    break;
                case "1"://转账去向
                    title.append(LocaleController.getString("TransferTransferTo", R.string.TransferTransferTo));
                    title.append(userName);
                    break;
                case "2"://退款
                    title.append(LocaleController.getString("TransferRefund", R.string.TransferRefund));
                    title.append(userName);
                    break;
                // Trade cases append the literal CG unit instead of a user name; "15", "8" and "9"
                // add a dash and a frozen-stage label, e.g. "15" gives the Sell text, CG, "-" and
                // the FrozenBuckles text.
                case "10":
                    title.append(LocaleController.getString("Buy", R.string.Buy));
                    title.append("CG");
                    break;
                case "11":
                    title.append(LocaleController.getString("Sell", R.string.Sell));
                    title.append("CG");
                    break;
                case "15":
                    title.append(LocaleController.getString("Sell", R.string.Sell));
                    title.append("CG");
                    title.append("-");
                    title.append(LocaleController.getString("FrozenBuckles", R.string.FrozenBuckles));//冻结交割
                    break;
                case "8":
                    title.append(LocaleController.getString("Sell", R.string.Sell));
                    title.append("CG");
                    title.append("-");
                    title.append(LocaleController.getString("FrozenPay", R.string.FrozenPay));//冻结支付
                    break;
                case "9":
                    title.append(LocaleController.getString("Sell", R.string.Sell));
                    title.append("CG");
                    title.append("-");
                    title.append(LocaleController.getString("FrozenReturn", R.string.FrozenReturn));//冻结退款
                    break;
                case "12":
                    title.append(LocaleController.getString("TradeRefund", R.string.TradeRefund));
                    break;
                case "13":
                    // Cases "13" and "14" show the same text and, like "12", omit the user name.
                    title.append(LocaleController.getString("MaintenanceAccount", R.string.MaintenanceAccount));
                    break;
                case "14":
                    title.append(LocaleController.getString("MaintenanceAccount", R.string.MaintenanceAccount));
                    break;
                // Any unlisted total type produces an empty title.
                default:
                    break;
            }
            return title.toString();
        }

        //0收入;1支出
        public boolean accountIsInMoney() {
            // Only "0" counts as income; "1", null or any other value counts as payment, so every
            // signed amount gets "-".
            return "0".equals(direction);
        }

        public String getUserName(TLRPC.User user) {
            String unknownName = LocaleController.getString("UnKnown", R.string.UnKnown);
            // Takes the first non-null of username, first_name and last_name; an empty but
            // non-null username is still returned as is.
            if (user != null) {
                if (user.username != null) {
                    return user.username;
                } else if (user.first_name != null) {
                    return user.first_name;
                } else if (user.last_name != null) {
                    return user.last_name;
                }
            }
            return unknownName;
        }

        //****Item单项转账金额 - 带正负号
        public String getTransferMoney() {
            // For order type "2" the amount is the size of the change in a frozen balance, e.g.
            // frozenReadyMoneyFront 5000 and frozenReadyMoneyAfter 3000 with feeType "0" and
            // direction "0" give 2000 fen, formatted from 20.0 with a "+".
            if ("2".equals(orderType)) {
                if ("0".equals(feeType)) {
                    // Math.abs drops the sign of the subtraction so that only direction decides +
                    // or -.
                    double yuanChange = Math.abs(frozenReadyMoneyFront - frozenReadyMoneyAfter);
                    return (accountIsInMoney() ? "+" : "-") + MoneyUtil.formatToStringHalfDown(yuanChange / 100, 2);
                } else if ("1".equals(feeType)) {
                    double cgChange = Math.abs(frozenOtherMoneyFront - frozenOtherMoneyAfter);
                    return (accountIsInMoney() ? "+" : "-") + MoneyUtil.formatToStringHalfDown(cgChange / 100, 2);
                }
            } else {
                if ("0".equals(feeType)) {
                    // Other order types use the entry's own amount fields, already signed by their
                    // format methods.
                    return getReadyMoneyFormat();
                } else if ("1".equals(feeType)) {
                    return getOtherMoneyFormat();

                }
            }
            // Reached when feeType is neither "0" nor "1", null included; this fallback carries no
            // sign.
            return "0.00";
        }

        //****Item创建时间
        public String getCreateTimeStandard() {
            // createTime must match TimeUtils' default parse pattern for a meaningful result; it
            // is then re-rendered with the localized 24-hour pattern.
            return TimeUtils.millis2String(TimeUtils.string2Millis(createTime),
                    LocaleController.getString("formatterStandard24H", R.string.formatterStandard24H));
        }

        public String getCreateTimeFormatMonthAndDay() {
            // Same parse as getCreateTimeStandard, re-rendered with the localized month-day
            // 24-hour pattern.
            return TimeUtils.millis2String(TimeUtils.string2Millis(createTime),
                    LocaleController.getString("formatterMonthDayTime24H", R.string.formatterMonthDayTime24H));
        }

        public boolean showRefundExplain() {//退款说明 显示或隐藏
            // These are the same total types whose titles are TransferRefund ("2"),
            // RefundRedPackets ("7") and TradeRefund ("12").
            return "2".equals(totalType) ||
                    "7".equals(totalType) ||
                    "12".equals(totalType);
        }

        //****Item货币单位
        public String getCurrencyUnit() {
            // Follows the same feeType codes as getTransferMoney, so the unit matches the field
            // the amount came from.
            if ("0".equals(feeType)) {
                return LocaleController.getString("UnitMoneyYuan", R.string.UnitMoneyYuan);
            } else if ("1".equals(feeType)) {
                return "CG";
            }
            return "";
        }

        public String getDirection() {
            return direction;
        }

        public String getEffectMchId() {
            return effectMchId;
        }

        public String getEffectSyncAccount() {
            return effectSyncAccount;
        }

        public String getFeeType() {
            return feeType;
        }

        public double getFrozenOtherMoneyAfter() {
            return frozenOtherMoneyAfter;
        }

        public double getFrozenOtherMoneyFront() {
            return frozenOtherMoneyFront;
        }

        public double getFrozenReadyMoneyAfter() {
            return frozenReadyMoneyAfter;
        }

        public double getFrozenReadyMoneyFront() {
            return frozenReadyMoneyFront;
        }

        public long getId() {
            return id;
        }

        public String getMchId() {
            return mchId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderType() {
            return orderType;
        }

        public double getOtherMoney() {
            return otherMoney;
        }

        public String getOtherMoneyFormat() {
            // otherMoney is a double, so dividing by 100 keeps the fraction: 12345 fen with
            // direction "1" becomes "-" before the half-down formatting of 123.45.
            return (accountIsInMoney() ? "+" : "-") + MoneyUtil.formatToStringHalfDown(otherMoney / 100, 2);
        }

        public double getOtherMoneyAfter() {
            return otherMoneyAfter;
        }

        public String getOtherMoneyAfterFormat() {
            // Unsigned balance after the entry, in the same fen-to-two-decimal form.
            return MoneyUtil.formatToStringHalfDown(otherMoneyAfter / 100, 2);
        }

        public double getOtherMoneyFront() {
            return otherMoneyFront;
        }

        public double getReadyMoney() {
            return readyMoney;
        }

        public String getReadyMoneyFormat() {
            // Same signing and scaling as getOtherMoneyFormat, applied to readyMoney;
            // getTransferMoney uses it when feeType is "0".
            return (accountIsInMoney() ? "+" : "-") + MoneyUtil.formatToStringHalfDown(readyMoney / 100, 2);
        }

        public String getReadyMoneyAfterFormat() {
            return MoneyUtil.formatToStringHalfDown(readyMoneyAfter / 100, 2);
        }

        public double getReadyMoneyAfter() {
            return readyMoneyAfter;
        }

        public double getReadyMoneyFront() {
            return readyMoneyFront;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getTotalType() {
            return totalType;
        }

        public String getUserSyncAccount() {
            return userSyncAccount;
        }

        public double getAllInMoney() {
            return allInMoney;
        }

        public String getAllInMoneyFormat() {
            // Summary totals are shown unsigned, unlike the per-entry amounts.
            return MoneyUtil.formatToStringHalfDown(allInMoney / 100, 2);
        }

        public double getAllPayMoney() {
            return allPayMoney;
        }

        public String getAllPayMoneyFormat() {
            return MoneyUtil.formatToStringHalfDown(allPayMoney / 100, 2);
        }


        //汇总金额及分组日期 get set
        public void setAllInMoney(double allInMoney) {
            this.allInMoney = allInMoney;
        }

        public void setAllPayMoney(double allPayMoney) {
            this.allPayMoney = allPayMoney;
        }

        public String getStickerGroupDate() {
            return stickerGroupDate;
        }

        /**
         * Nothing in the item derives this from createTime; it holds whatever grouping date the
         * caller assigns.
         */
        public void setStickerGroupDate(String stickerGroupDate) {
            this.stickerGroupDate = stickerGroupDate;
        }
    }
}
