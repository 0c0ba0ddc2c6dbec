/*
 * Extends a bill-list item with detail fields and turns their codes and fen-valued strings into
 * display text. getCurrentStatus combines the inherited order type and total type with the local
 * status code to pick a localized label, and falls back to the UnKnown text for any unmatched
 * combination. The money getters check the fen string with NumberUtil.isNumber, then parse it,
 * divide by 100 and format to two decimals; otherwise they return a fixed fallback text. getNumber
 * parses the flow number the same way, defaulting to 0.
 */
package me.allator.ui.hui.wallet.bean;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.constants.Constants;
import me.allator.ui.utils.number.MoneyUtil;
import me.allator.ui.utils.number.NumberUtil;

/**
 * Inherits orderType, totalType, feeType and the list item's title, sign and time helpers; this
 * class only adds status, price, fee and order-code data.
 */
public class BillRecordsDetailBean extends BillRecordsListBean.Item implements Constants.OrderStatus {

    private String businessOrderId;

    /**
     * Meaning depends on the inherited order type: type "0" maps codes 0 to 4, type "1" maps 0 to
     * 2, types "2" and "3" map 0 to 6, and type "4" maps 0 to 4, all in getCurrentStatus.
     */
    private int status;
    /**
     * 资金流水号
     */
    private String number;
    /**
     * 单价（单位：分-人民币 ）
     */
    private String unitPrice;
    /**
     * 手续费(单位：分-人民币)
     */
    private String procedures;
    private String businessOrderCode;

    public String getCurrentStatus() {
        // Starting from the UnKnown label means an order type or status outside the handled cases
        // still returns readable text instead of null.
        String currentStatus = LocaleController.getString("UnKnown", R.string.UnKnown);
        // Appending "" turns a null orderType into the string "null", which matches no case and
        // falls to the default, so the switch never throws NullPointerException.
        String orderType = getOrderType() + "";
        switch (orderType) {
            case "0"://转账
                switch (status) {
                    case 0:
                        currentStatus = LocaleController.getString("ToBeTransferred", R.string.ToBeTransferred);
                        break;
                    case 1:
                        // The same status reads differently by total type: "0" gives Unclaimed,
                        // while any other total type, null included (the constant sits on the left
                        // of equals), gives ToBeConfirmed.
                        if ("0".equals(getTotalType())) {
                            currentStatus = LocaleController.getString("Unclaimed", R.string.Unclaimed);
                        } else {
                            currentStatus = LocaleController.getString("ToBeConfirmed", R.string.ToBeConfirmed);
                        }
                        break;
                    case 2:
                        // Again total type "0" picks the other-side-received wording; every other
                        // value shows Transferred.
                        if ("0".equals(getTotalType())) {
                            currentStatus = LocaleController.getString("TransferOtherSideReceived", R.string.TransferOtherSideReceived);
                        } else {
                            currentStatus = LocaleController.getString("Transferred", R.string.Transferred);
                        }
                        break;
                    case 3:
                        currentStatus = LocaleController.getString("HadCancel", R.string.HadCancel);
                        break;
                    case 4:
                        currentStatus = LocaleController.getString("Refunded", R.string.Refunded);
                        break;
                    default:
                        break;
                }
                break;
            case "1"://红包
                switch (status) {
                    case 0:
                        currentStatus = LocaleController.getString("Unclaimed", R.string.Unclaimed);
                        break;
                    case 1:
                        // Only total type "3" gets the AlreadyReceived wording; any other value,
                        // null included, gets HadBeenAlreadyReceived.
                        if ("3".equals(getTotalType())) {
                            currentStatus = LocaleController.getString("AlreadyReceived", R.string.AlreadyReceive);
                        } else {
                            currentStatus = LocaleController.getString("HadBeenAlreadyReceived", R.string.HadBeenAlreadyReceived);
                        }
                        break;
                    case 2:
                        currentStatus = LocaleController.getString("RequestExpired", R.string.RequestExpired);
                        break;
                    default:
                        break;
                }
                break;
            case "2":
            // Types "2" and "3" share one table of seven status codes, 0 to 6.
            case "3":
                switch (status) {
                    case 0:
                        currentStatus = LocaleController.getString("ToBePaid", R.string.ToBePaid);
                        break;
                    case 1:
                        currentStatus = LocaleController.getString("Frozened", R.string.Frozened);
                        break;
                    case 2:
                        currentStatus = LocaleController.getString("Trading", R.string.Trading);
                        break;
                    case 3:
                        currentStatus = LocaleController.getString("Paid", R.string.Paid);
                        break;
                    case 4:
                        currentStatus = LocaleController.getString("HadDone", R.string.HadDone);
                        break;
                    case 5:
                        currentStatus = LocaleController.getString("HadCancel", R.string.HadCancel);
                        break;
                    case 6:
                        currentStatus = LocaleController.getString("Failure", R.string.Failure);
                        break;
                    default:
                        break;
                }
                break;
            case "4":
                // Type "4" uses its own table, where 1 and 2 describe money arriving and leaving
                // the account.
                switch (status) {
                    case 0:
                        currentStatus = LocaleController.getString("ToBePaid", R.string.ToBePaid);
                        break;
                    case 1:
                        currentStatus = LocaleController.getString("ArrivaledAccount", R.string.ArrivaledAccount);
                        break;
                    case 2:
                        currentStatus = LocaleController.getString("OutOfAccount", R.string.OutOfAccount);
                        break;
                    case 3:
                        currentStatus = LocaleController.getString("HadCancel", R.string.HadCancel);
                        break;
                    case 4:
                        currentStatus = LocaleController.getString("Failure", R.string.Failure);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return currentStatus;
    }

    /**
     * Parses unitPrice as fen and divides by 100 before formatting, e.g. "1234" reaches MoneyUtil
     * as 12.34 with 2 decimals; a string that NumberUtil.isNumber rejects returns the literal zero
     * text with the localized yuan unit and /CG.
     */
    public String getUnitPriceFormatYuan2CG() {
        if (NumberUtil.isNumber(unitPrice)) {
            double rmbFen = Double.parseDouble(unitPrice);
            return MoneyUtil.formatToString(rmbFen / 100.0, 2);
        } else {
            return "0.0 " + LocaleController.getString("UnitMoneyYuan", R.string.UnitMoneyYuan) + "/CG";
        }
    }

    /**
     * Same fen-to-yuan conversion applied to procedures; the fallback is plain "0.0" with no unit.
     */
    public String getServiceCharge() {
        if (NumberUtil.isNumber(procedures)) {
            double rmbFen = Double.parseDouble(procedures);
            return MoneyUtil.formatToString(rmbFen / 100.0, 2);
        } else {
            return "0.0";
        }
    }

    /**
     * Computes exactly what getServiceCharge does from procedures; only the fallback differs,
     * carrying the CG suffix.
     */
    public String getServiceMoneyCG() {
        if (NumberUtil.isNumber(procedures)) {
            double rmbFen = Double.parseDouble(procedures);
            return MoneyUtil.formatToString(rmbFen / 100.0, 2);
        } else {
            return "0.0 CG";
        }
    }

    public long getNumber() {
        // NumberUtil.isNumber guards the parse, so a null or non-numeric flow number yields 0
        // rather than an exception from Long.parseLong.
        return NumberUtil.isNumber(number) ? Long.parseLong(number) : 0;
    }
}
