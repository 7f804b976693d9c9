/*
 * Input filter for address text that works like Cart2InputFilter but allows no whitespace. If an
 * inserted range holds a character outside CJK ideographs, letters, digits and the hyphen or
 * underscore forms, the range is rewritten by a whitelist regex. If every character passes, null
 * keeps the input unchanged.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.util;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 限制用户输入收货人地址emoji表情符号
 */
public class RegAddressFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			char codePoint = source.charAt(i);
			
			// Whitespace fails this check and is absent from the regex below, so it is removed
			// whenever a rewrite happens. Example: pasting "Room 5" gives "Room5".
			if (!(codePoint >= '\u4e00' && codePoint <= '\u9fa5') && !(codePoint == '－') && !(codePoint == '-') && !(codePoint == '＿') && !(codePoint == '_')
					 && !Character.isUpperCase(codePoint) && !Character.isLowerCase(codePoint) && !Character.isDigit(codePoint) ) {
				char[] cs = new char[end - start];
                TextUtils.getChars(source, start, end, cs, 0);
                String destString = new String(cs);
				 destString = destString.replaceAll(
                        "[^'a-z0-9A-Z\u4e00-\u9fa5()（）,，.。·《》#、－-＿\\-_]", "");
                if (source instanceof Spanned) {
                    SpannableString spannable = new SpannableString(destString);
                    try {
                        // A span that no longer fits the shortened text raises
                        // IndexOutOfBoundsException; it is logged at verbose level and the
                        // filtered text is still returned.
                        TextUtils.copySpansFrom((Spanned) source, start, end, null, spannable, 0);
                    } catch (IndexOutOfBoundsException indexoutofboundsexception) {
                        SuningLog.v("RegAddressFilter", indexoutofboundsexception.toString());
                    }
                    return spannable;
                }
                return destString;
			}
		}
		return null;
	}
}
