package com.mivaro.mobile.hkebuy.media;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;

/**
 * Text helpers of the review and history screens: the string helpers of StringFormatUtil
 * (getString, isBlank, ...) plus product-name formatting.
 */
public class ProductNameFormatter extends StringFormatUtil {

    /**
     * A product name as the trace service sends it may carry markup and entities ("&amp;"): the
     * plain text, trimmed; null gives "".
     */
    public static String formatName(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return Html.fromHtml(name).toString().trim();
    }

    public static String getText(int res) {
        return SuningApplication.getInstance().getText(res).toString();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
