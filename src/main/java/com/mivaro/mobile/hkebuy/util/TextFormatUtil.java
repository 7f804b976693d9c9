/*
 * Text formatting helpers: digit grouping with fixed decimals, whitespace removal, bracket and
 * punctuation normalisation, and full-width to half-width conversion. groupDigits runs the same
 * steps as StringUtil.roundAndGroup but returns "" for bad arguments instead of throwing.
 * formatPriceWithComma here also returns "" instead of "0" for null, empty or "null" input.
 */
package com.mivaro.mobile.hkebuy.util;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Some frequently-used text formatting utility functions
 */
public class TextFormatUtil {

    public static String groupDigits(String origin, int groupStep, char symbol, int decimalPlace) {
        StringBuffer newvalue = new StringBuffer();
        // Bad arguments yield an empty string. Otherwise, with step 3 and two places, "12.345"
        // rounds to "12.35", "1234.567" is cut to "1,234.56" and "123" gains ".00".
        if (origin == null || origin.length() < 1 || groupStep <= 0 || decimalPlace < 0 || symbol <= 0) {
            return "";
        }
        int dotpos = origin.indexOf('.');
        boolean isinteger = true;
        if (dotpos == -1) {
            dotpos = origin.length();
            isinteger = false;
        }

        int formatpos = dotpos - groupStep;
        if (formatpos <= 0) {
            if (isinteger) {
                int expectedpos = dotpos + decimalPlace;
                int realendpos = origin.length() - 1;
                if (decimalPlace == 0) {
                    newvalue.append(origin.substring(0, dotpos));
                } else if (expectedpos < realendpos) {
                    // Reads the third decimal digit whatever decimalPlace is, and rounds up by
                    // adding 0.01.
                    int plusvalue = Integer.parseInt(origin.substring(dotpos + 3, dotpos + 4));
                    if (plusvalue > 4) {
                        String needroundvalue = origin.substring(0, expectedpos + 1);
                        BigDecimal n = new BigDecimal(needroundvalue);
                        newvalue.append(n.add(new BigDecimal("0.01")).toString());
                    } else {
                        newvalue.append(origin.substring(0, expectedpos + 1));
                    }

                } else if (expectedpos >= realendpos) {
                    newvalue.append(origin);
                    for (int i = 0; i < expectedpos - realendpos; i++) {
                        newvalue.append('0');
                    }
                }
            } else if (decimalPlace > 0) {
                newvalue.append(origin);
                newvalue.append('.');
                for (int i = 0; i < decimalPlace; i++) {
                    newvalue.append('0');
                }
            } else {
                newvalue.append(origin);
            }

            return newvalue.toString();
        }

        // step back so that the first group ends where the leading (possibly shorter) group ends
        while (formatpos > 0) {
            formatpos -= groupStep;
        }
        int strpos = 0;
        int pos = formatpos;
        while (true) {
            pos = pos + groupStep;
            if (pos >= dotpos) {
                break;
            }
            newvalue.append(origin.substring(strpos, pos));
            newvalue.append(symbol);
            strpos = pos;
        }

        newvalue.append(origin.substring(strpos, dotpos));
        if (isinteger) {
            int expectedpos = dotpos + decimalPlace;
            int realendpos = origin.length() - 1;
            if (decimalPlace != 0) {
                if (expectedpos <= realendpos) {
                    newvalue.append(origin.substring(dotpos, expectedpos + 1));
                } else if (expectedpos > realendpos) {
                    newvalue.append(origin.substring(dotpos, realendpos + 1));
                    // expectedpos now holds the count of zeros needed to reach decimalPlace
                    // digits.
                    expectedpos -= realendpos;
                    for (int i = 0; i < expectedpos; i++) {
                        newvalue.append('0');
                    }
                }
            }
        } else if (decimalPlace > 0) {
            newvalue.append('.');
            for (int i = 0; i < decimalPlace; i++) {
                newvalue.append('0');
            }
        }

        return newvalue.toString();
    }

    /**
     * Remove whitespace characters
     */
    public static String removeWhitespace(String origin) {
        // The \s* branch also matches empty spans, which replaceAll replaces with nothing, so
        // every whitespace character is removed; null input throws.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(origin);

        return m.replaceAll("");
    }

    public static String normalizeBrackets(String str) {
        String newVal1 = str.replaceAll("【", "[");
        newVal1 = newVal1.replaceAll("】", "]");
        newVal1 = newVal1.replaceAll("！", "!");
        Pattern p = Pattern.compile("[『』]");
        Matcher m = p.matcher(newVal1);
        // Full-width 【】 and ！ become ASCII, 『 and 』 are deleted, then trim drops spaces and
        // control characters at both ends.
        return m.replaceAll("").trim();
    }

    public static String formatPriceWithComma(String str) {
        if (str == null || str.length() < 1 || str.equals("null")) {
            return "";
        }
        String line = groupDigits(str, 3, ',', 2);
        // Fixes a leading minus grouped on its own, e.g. "-,123,456.00" becomes "-123,456.00".
        if (line.startsWith("-,"))
            line = line.replace("-,", "-");
        return line;
    }

    // Convert full-width characters to half-width
    public static String toHalfWidth(String origin) {
        char[] c = origin.toCharArray();
        for (int i = 0, len = c.length; i< len; i++) {
            // 12288 is the ideographic space U+3000, mapped to an ASCII space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // 65281 to 65374 are the full-width forms U+FF01 to U+FF5E; subtracting 65248 maps
            // them onto ASCII 33 to 126, e.g. full-width 'Ａ' 65313 becomes 'A' 65.
            if (c[i]> 65280 && c[i]< 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
