package me.allator.ui.hui.adapter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/** Lets a money field hold only an amount: digits without a leading zero, at most two decimals. */
public class EditInputFilter implements InputFilter {

    private static final Pattern MONEY = Pattern.compile("(0|[1-9]\\d*)(\\.\\d{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return result.isEmpty() || MONEY.matcher(result).matches() ? null : "";
    }
}
