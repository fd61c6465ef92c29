/*
 * Orders contacts by the first character of their nickname's pinyin, and the first time each
 * letter is seen records it as o1's index letter, or "#" when it is not a letter.
 */
package com.lc.qdsocialization.utils;

import android.util.SparseArray;

import com.lc.qdsocialization.conn.PostMailList;

import java.util.Comparator;

public class PinYinComparator implements Comparator<PostMailList.Data> {

    private SparseArray<Character> letters = new SparseArray<>();

    @Override
    public int compare(PostMailList.Data o1, PostMailList.Data o2) {
        int ascii1 = PinYinUtils.getFirstPinYin(o1.nickname).charAt(0);
        int ascii2 = PinYinUtils.getFirstPinYin(o2.nickname).charAt(0);
        if (letters.get(ascii1) == null)
            if (Character.isLetter((char) ascii1)) {
                letters.put(ascii1, (char) ascii1);
                o1.letter = "" + (char) ascii1;
            } else {
                letters.put('#', (char) ascii1);
                o1.letter = "#";
            }
        // Codes below 'A' are shifted up by 'Z' (90), so '1' (49) becomes 139 and sorts after 'Z'.
        if (ascii1 < 'A')
            ascii1 += 'Z';
        if (ascii2 < 'A')
            ascii2 += 'Z';
        return ascii1 - ascii2;
    }
}
