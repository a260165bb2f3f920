package com.lorvinix.library.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets through only edits that leave a number between min and max (or a non-negative number still
 * below a positive min, which more digits may bring into range, or an empty field, or a lone
 * "." or "-" being typed).
 */
public class RangeInputFilter implements InputFilter {

    private final double min;
    private final double max;

    public RangeInputFilter(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || result.equals(".") || result.equals("-")) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            if ((value >= min || (min > 0 && value >= 0)) && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: refused below
        }
        return "";
    }
}
