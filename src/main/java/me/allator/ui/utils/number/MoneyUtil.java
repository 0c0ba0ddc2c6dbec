package me.allator.ui.utils.number;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts as plain decimal text with a fixed number of decimals ("12.50", never "1.25E1" and
 * no grouping). formatToString cuts the extra digits off; the other forms round as named.
 */
public class MoneyUtil {

    public static String formatToString(double value, int scale) {
        return format(BigDecimal.valueOf(value), scale, RoundingMode.DOWN);
    }

    /** Text that is not a number gives zero. */
    public static String formatToString(String value, int scale) {
        return format(parse(value), scale, RoundingMode.DOWN);
    }

    public static String formatToStringHalfDown(double value, int scale) {
        return format(BigDecimal.valueOf(value), scale, RoundingMode.HALF_DOWN);
    }

    public static String formatToStringHalfUp(String value, int scale) {
        return format(parse(value), scale, RoundingMode.HALF_UP);
    }

    public static String formatToStringUp(double value, int scale) {
        return format(BigDecimal.valueOf(value), scale, RoundingMode.UP);
    }

    private static BigDecimal parse(String value) {
        return NumberUtil.isNumber(value) ? new BigDecimal(value.trim()) : BigDecimal.ZERO;
    }

    private static String format(BigDecimal value, int scale, RoundingMode mode) {
        return value.setScale(scale, mode).toPlainString();
    }
}
