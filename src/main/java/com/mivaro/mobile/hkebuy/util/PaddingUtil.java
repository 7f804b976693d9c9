/*
 * Left-pads a string with zeros to exactly 18 characters and returns "" for longer input.
 */
package com.mivaro.mobile.hkebuy.util;

public class PaddingUtil {

    public static String padTo18Digits(String str) {
        String result;
        // For "123": counts is 15; inserting at index 15 gives fifteen zeros, "123" and three
        // zeros, and substring(0,18) keeps "000000000000000123".
        int counts = 18 - str.length();
        if (counts > 0) {
            StringBuilder sb = new StringBuilder("000000000000000000");
            sb.insert(counts, str);
            result = sb.substring(0, 18);
        } else if (counts < 0)
            result = "";
        else
            result = str;
        return result;
    }

}
