package com.mivaro.mobile.hkebuy.display.search.util;

/**
 * Treats the literal text "null" as empty.
 */
public class NullTextChecker {
	/**
     * Returns true if the text is empty or equals to "null" string.
     */
    public static boolean isNullOrEmpty(CharSequence text) {
        // "null".equals only matches String instances, not other CharSequence types.
        return (text == null) || (text.length() == 0) || "null".equals(text);
    }
}
