/*
 * Input filter that accepts an edit only if the whole text it would leave still matches MONEY,
 * which allows up to nine integer digits.
 */
package com.lc.qdsocialization.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Money input: digits with at most one decimal point and two decimals, no leading point and no
 * leading zeros. A change that would break this is rejected; deletions always pass.
 */
public class CashierInputFilter implements InputFilter {
    private static final Pattern MONEY = Pattern.compile("(0|[1-9]\\d{0,8})(\\.\\d{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (start == end) {
            return null;
        }
        // Builds the text as it would read after the edit: "12.3" plus a typed "5" gives "12.35",
        // which passes, while "12.35" plus "6" fails.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Returning the replaced span of dest leaves the old text as it was. For a plain insertion
        // that span is empty.
        return MONEY.matcher(result).matches() ? null : dest.subSequence(dstart, dend);
    }
}
