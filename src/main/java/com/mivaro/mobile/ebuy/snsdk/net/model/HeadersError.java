/*
 * A Volley error that carries its own copy of the response headers; a null or empty map leaves the
 * headers empty, and responseCode is not kept.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 头信息请求错误信息封装实体类
 * 
 */

public class HeadersError extends VolleyError {
	public final Map<String, String> headers = new HashMap<String, String>();

	public HeadersError(int responseCode, Map<String, String> data) {
		if (data != null && !data.isEmpty()) {
			headers.putAll(data);
		}
	}

}
