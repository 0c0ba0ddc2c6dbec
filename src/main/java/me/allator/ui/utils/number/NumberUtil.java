package me.allator.ui.utils.number;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/** Checks and conversions for the numbers the wallet reads from inputs and replies. */
public class NumberUtil {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    /** A plain decimal number such as "12", "-3" or "0.50" (no exponent, no grouping). */
    public static boolean isNumber(CharSequence s) {
        return s != null && NUMBER.matcher(s.toString().trim()).matches();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Compares two numbers given as text; a text that is not a number counts as zero. */
    public static int compareTo(String a, String b) {
        return toDecimal(a).compareTo(toDecimal(b));
    }

    /** The value as plain text with scale decimals, rounded half up (never "1.0E7"). */
    public static String replacesSientificE(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** The value as plain text in a DecimalFormat pattern such as "#0.00" (never "1.0E7"). */
    public static String replacesSientificE(double value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(BigDecimal.valueOf(value));
    }

    public static double roundHalfUp(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    private static BigDecimal toDecimal(String s) {
        return isNumber(s) ? new BigDecimal(s.trim()) : BigDecimal.ZERO;
    }
}
