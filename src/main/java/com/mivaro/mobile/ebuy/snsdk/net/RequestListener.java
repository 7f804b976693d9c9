package com.mivaro.mobile.ebuy.snsdk.net;

import com.android.volley.Request;

import java.util.Map;

/**
 * Told of every request just before the stack sends it.
 */
public interface RequestListener {

    void onRequest(Request<?> request, Map<String, String> additionalHeaders);
}
