/*
 * Accepts only digit input whose resulting number stays at or below max, blocking a zero typed at
 * the very start.
 */
package me.allator.ui.hui.adapter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class InputNumberFilter implements InputFilter {

    private int max = 500;

    public InputNumberFilter(int max) {
        this.max = max;
    }

    Pattern p;

    {
        p = Pattern.compile("([0-9])*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String src = source.toString();
        String oldTxt = dest.toString();

        // Empty source means a deletion, and returning "" lets it proceed.
        if (TextUtils.isEmpty(src)) {
            return "";
        }

        if (!p.matcher(source).matches()) return "";

        if ("0".equals(source.toString()) && dstart == 0) return "";
        // Builds the prospective text, e.g. "45" plus "9" gives 459 (kept under 500), while "6" at
        // the start gives 645.
        double json = Double.parseDouble(oldTxt.substring(0, dstart) + src + oldTxt.substring(dend));
        // Returning the replaced slice leaves the field unchanged.
        if (json > max) return dest.subSequence(dstart, dend);
        return src;
    }
}
