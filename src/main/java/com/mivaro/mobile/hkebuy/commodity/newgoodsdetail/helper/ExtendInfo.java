/*
 * Turns the query part of a URL into a Bundle of string values. parseUrlParams cuts off everything
 * after "?", and parseQueryString splits that text into key=value pairs, URL-decodes each value
 * and keeps only non-empty results.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.net.URLDecoder;

public class ExtendInfo {
    /**
     * Returns null when there is no "?" or nothing follows it. For "a?b?c", only "b" is parsed,
     * because split cuts at every "?".
     */
    public static Bundle parseUrlParams(String url) {
        String[] params = url.split("\\?");
        if (params.length > 1) {
            return parseQueryString(params[1]);
        }
        return null;
    }

    private static Bundle parseQueryString(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        Bundle params = new Bundle();
        final String[] pairs = query.split("&");
        for (String pair : pairs)   {
            // A pair with no "=" or with extra "=" signs (for example "k=a=b" splits into three
            // parts) is dropped. So is "k=", because split drops the trailing empty string.
            final String[] kv = pair.split("=");
            if (kv.length == 2) {
                String value = null;
                try {
                    // The one-argument decode uses the platform default charset. If decoding
                    // throws, value stays null and the pair is skipped. A later duplicate key
                    // overwrites an earlier one.
                    value = URLDecoder.decode(kv[1]);
                } catch (Exception e) {
                    SuningLog.e("sss", e);
                }
                if (!TextUtils.isEmpty(value)) {
                    params.putString(kv[0], value);
                }
            }

        }

        return params;
    }
}
