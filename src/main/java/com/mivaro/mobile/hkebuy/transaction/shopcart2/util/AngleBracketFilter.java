/*
 * Input filter that removes every '<' and '>' from typed or pasted text and keeps the other
 * characters in order.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.util;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class AngleBracketFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // A replacement is always returned, even when nothing was removed. Example: inserting
        // "a<b>" yields "ab".
        char[] cs = new char[end - start];
        TextUtils.getChars(source, start, end, cs, 0);
        String destString = new String(cs);
        destString = destString.replaceAll("[<>]", "");
        if (source instanceof Spanned) {
            SpannableString spannable = new SpannableString(destString);
            try {
                // Spans keep their original offsets. If removal shortened the text and a span no
                // longer fits, the exception is swallowed and the filtered text is still returned.
                TextUtils.copySpansFrom((Spanned) source, start, end, null,
                        spannable, 0);
            } catch (IndexOutOfBoundsException indexoutofboundsexception) {
            }
            return spannable;
        }
        return destString;
    }

}
