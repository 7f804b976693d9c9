/*
 * Input filter that checks each inserted character against a set of allowed kinds: whitespace,
 * letters, digits, common CJK ideographs, and hyphen or underscore in half- and full-width forms.
 * If every character passes, it returns null and the input is kept unchanged. At the first failing
 * character, the whole inserted range is rewritten by a whitelist regex.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.util;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 限制用户输入emoji表情符号
 *
 */
public class Cart2InputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            char codePoint = source.charAt(i);
            // Punctuation such as '(' or ',' fails this check but is kept by the regex, so it only
            // starts the rewrite. Example: "ab😀" has surrogate chars that fail here and are
            // stripped, giving "ab".
            if (!Character.isWhitespace(codePoint) && !(codePoint >= '\u4e00' && codePoint <= '\u9fa5')
                    && !(codePoint == '－') && !(codePoint == '-') && !(codePoint == '＿') && !(codePoint == '_')
                    && !Character.isUpperCase(codePoint) && !Character.isLowerCase(codePoint)
                    && !Character.isDigit(codePoint)) {
                char[] cs = new char[end - start];
                TextUtils.getChars(source, start, end, cs, 0);
                String destString = new String(cs);
                destString = destString.replaceAll(
                        "[^'a-z0-9A-Z\\s\u4e00-\u9fa5()（）,，.。·《》#、－-＿\\-_]", "");
                if (source instanceof Spanned) {
                    SpannableString spannable = new SpannableString(destString);
                    try {
                        TextUtils.copySpansFrom((Spanned) source, start, end, null, spannable, 0);
                    } catch (IndexOutOfBoundsException e) {
                        // If a span no longer fits the shortened text, the exception is logged at
                        // verbose level and the filtered text is still returned.
                        SuningLog.v("Cart2InputFilter", e.toString());
                    }

                    return spannable;
                } else {
                    return destString;
                }
            }
        }
        return null;
    }
}
