/*
 * Orders city beans by the first character of their letter field, upper-cased so "b" and "B" tie;
 * a null bean on either side makes the pair compare equal.
 */
package com.lc.qdsocialization.utils;

import com.lc.qdsocialization.bean.CityBean;

import java.util.Comparator;

public class LetterComparator implements Comparator<CityBean> {
    @Override
    public int compare(CityBean o1, CityBean o2) {
        int result = 0;
        if (o1 == null || o2 == null)
            return 0;
        String lhsLetter = o1.letter.substring(0,1).toUpperCase();
        String rhsLetter = o2.letter.substring(0,1).toUpperCase();
        if (lhsLetter != null && rhsLetter != null)
            result = lhsLetter.compareTo(rhsLetter);
        return result;
    }
}
