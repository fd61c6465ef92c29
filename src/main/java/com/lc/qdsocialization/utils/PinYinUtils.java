/*
 * Maps a name's first character to an index letter. Latin letters are upper-cased, and characters
 * outside the basic CJK ideograph range give "#". Ideographs are placed by comparing them, through
 * a Chinese collator, with one boundary character per initial; the boundaries are built once, on
 * first use.
 */
package com.lc.qdsocialization.utils;

import java.text.Collator;
import java.util.Locale;

/**
 * Pinyin initial of a name's first character, found by where a Chinese collator sorts it among
 * the first characters of each initial's run; no dictionary is needed.
 */
public class PinYinUtils {
    /**
     * Holds 23 initials, without I, U and V; each index matches the same position in both boundary
     * tables.
     */
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /**
     * First character of each initial in GB2312 level-1 order, and in the Unicode (CLDR pinyin)
     * order that ICU-based collators use; per initial the one the collator sorts first is taken.
     */
    private static final String GB2312_FIRST = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String UNICODE_FIRST = "吖丷嚓咑妸发旮哈丌咔垃呣拏喔妑七呥仨他屲夕丫帀";

    private static Collator collator;
    private static String[] bounds;

    /**
     * @return one upper-case letter A-Z for a Latin letter or a Chinese character, otherwise "#"
     */
    public static synchronized String getFirstPinYin(String text) {
        if (text == null || text.length() == 0) {
            return "#";
        }
        char c = text.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        if (c < '\u4e00' || c > '\u9fa5') {
            return "#";
        }
        // The lazy setup runs under the method's lock, so concurrent first calls build the
        // collator and bounds only once.
        if (collator == null) {
            collator = Collator.getInstance(Locale.CHINA);
            bounds = new String[LETTERS.length()];
            for (int i = 0; i < bounds.length; i++) {
                String gb = GB2312_FIRST.substring(i, i + 1);
                String uni = UNICODE_FIRST.substring(i, i + 1);
                bounds[i] = collator.compare(uni, gb) < 0 ? uni : gb;
            }
        }
        String s = String.valueOf(c);
        // Scans from the last initial down and returns the first whose boundary the character
        // sorts at or after. A character between the boundaries for B and C fails every test down
        // to index 1 and gets B. Index 0 is never tested: anything below B's boundary falls
        // through to A.
        for (int i = bounds.length - 1; i > 0; i--) {
            if (collator.compare(s, bounds[i]) >= 0) {
                return String.valueOf(LETTERS.charAt(i));
            }
        }
        return "A";
    }
}
