/*
 * Joins a list of strings either with commas or with nothing between them; both methods return
 * null for a null list and an empty string for an empty one.
 */
package com.lc.qdsocialization.utils;

import java.util.List;

public class ListToString {
    public static String listToStringseparated(List<String> strList){
        if (strList == null)
            return null;
        StringBuilder result = new StringBuilder();
        // The flag puts a comma before every element except the first, so ["a","b","c"] gives
        // "a,b,c" with no trailing comma.
        boolean first = true;
        for (String string : strList) {
            if (first) {
                first = false;
            } else {
                result.append(",");
            }
            result.append(string);
        }
        return result.toString();
    }

    public static String listToString(List<String> strList){
        if (strList == null)
            return null;
        StringBuilder result = new StringBuilder();
        for (String string : strList) {
            result.append(string);
        }
        return result.toString();
    }
}
