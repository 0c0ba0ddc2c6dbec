/*
 * Unit checks of NumberUtil and MoneyUtil, the formatting, rounding and parsing rules used for
 * wallet amounts.
 */
package me.allator.ui.utils.number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The number rules the wallets show and send amounts by. */
public class NumberRulesTest {

    @Test
    public void amountsArePlainTextRoundedAsNamed() {
        assertEquals("100000000.00", NumberUtil.replacesSientificE(1.0E8, 2));
        assertEquals("123456.79", NumberUtil.replacesSientificE(12345678.5 / 100, "#0.00"));
        assertEquals("0.29", MoneyUtil.formatToString(29 / 100.0, 2));
        // formatToString cuts extra digits rather than rounding: 1.999 gives 1.99 as a double or a
        // string. Text that is not a number gives 0.00.
        assertEquals("1.99", MoneyUtil.formatToString(1.999, 2));
        assertEquals("1.99", MoneyUtil.formatToString("1.999", 2));
        assertEquals("0.00", MoneyUtil.formatToString("abc", 2));
        // The same 1.005 ends at 1.00 under HalfDown as a double and at 1.01 under HalfUp as a
        // string.
        assertEquals("1.00", MoneyUtil.formatToStringHalfDown(1.005, 2));
        assertEquals("1.01", MoneyUtil.formatToStringHalfUp("1.005", 2));
        assertEquals("1.01", MoneyUtil.formatToStringUp(1.001, 2));
        assertEquals(2.35, NumberUtil.roundHalfUp(2.345, 2), 0);
    }

    @Test
    public void onlyPlainDecimalsAreNumbers() {
        assertTrue(NumberUtil.isNumber("12.50"));
        assertTrue(NumberUtil.isNumber(" 7 "));
        // Exponents, a trailing dot, empty text and null are rejected; surrounding spaces are not.
        assertFalse(NumberUtil.isNumber("1e5"));
        assertFalse(NumberUtil.isNumber("12."));
        assertFalse(NumberUtil.isNumber(""));
        assertFalse(NumberUtil.isNumber(null));
        // Compares numeric values, not text: "9" is less than "10", and "200" equals "200.0".
        assertTrue(NumberUtil.compareTo("200", "200.0") == 0);
        assertTrue(NumberUtil.compareTo("9", "10") < 0);
    }
}
