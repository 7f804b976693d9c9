/*
 * Takes the header map from the standard CookieManager and, when it holds two or more Cookie
 * values, replaces them with one value joined by "; ". Maps with no Cookie entry or a single value
 * are returned unchanged.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CookieManager whose "Cookie" header is one value, "a=1; b=2", as a request sends it (OkHttpStack
 * reads the first value only).
 */
public class SuningCookieManager extends CookieManager {

    public SuningCookieManager(CookieStore store, CookiePolicy cookiePolicy) {
        super(store, cookiePolicy);
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders)
            throws IOException {
        Map<String, List<String>> headers = super.get(uri, requestHeaders);
        List<String> cookies = headers.get("Cookie");
        // A missing entry or a single value needs no joining.
        if (cookies == null || cookies.size() < 2) {
            return headers;
        }
        StringBuilder joined = new StringBuilder();
        for (String cookie : cookies) {
            if (joined.length() > 0) {
                joined.append("; ");
            }
            joined.append(cookie);
        }
        // The map is copied before the Cookie entry is replaced, and the copy is wrapped
        // unmodifiable again; for example ["a=1", "b=2"] becomes ["a=1; b=2"].
        Map<String, List<String>> result = new HashMap<String, List<String>>(headers);
        result.put("Cookie", Collections.singletonList(joined.toString()));
        return Collections.unmodifiableMap(result);
    }
}
