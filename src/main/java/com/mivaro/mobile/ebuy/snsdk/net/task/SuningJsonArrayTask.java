/*
 * Subclasses supply the method, url and parameter list. getRequest turns them into a
 * JsonArrayRequest whose body is the encoded parameter string, adds the task's headers and content
 * type, and logs the call. An empty url makes getRequest return null instead of building a
 * request.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.request.JsonArrayRequest;
import com.mivaro.mobile.ebuy.snsdk.net.request.SuningRequest;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;

/**
 * 返回 json 数组的接口请求需要继承实现的网络请求实体类
 */
public abstract class SuningJsonArrayTask extends SuningNetTask<JSONArray> {
	private static final String TAG = "SuningJsonArrayTask";
	protected static final int METHOD_GET = Request.Method.GET;
	protected static final int METHOD_POST = Request.Method.POST;

	public abstract int getMethod();

	public abstract String getUrl();

	public abstract List<NameValuePair> getRequestBody();

	/**
	 * "name=value" pairs joined by '&', values URL-encoded, as SuningJsonTask builds them.
	 */
	public String getPostBody() {
		List<NameValuePair> pairs = getRequestBody();
		// A null or empty list gives an empty body, never null.
		if (pairs == null || pairs.isEmpty()) {
			return "";
		}
		StringBuilder params = new StringBuilder();
		for (NameValuePair pair : pairs) {
			String value = pair.getValue();
			// A null or empty value becomes "name=" with nothing after the sign.
			if (TextUtils.isEmpty(value)) {
				value = "";
			} else {
				try {
					// Only values are encoded, not names; for example "a b&c" becomes "a+b%26c",
					// giving "q=a+b%26c".
					value = URLEncoder.encode(value, "utf-8");
				} catch (UnsupportedEncodingException e) {
					// Java guarantees UTF-8 support, so this branch is not expected to run; if it
					// did, the raw value would be used.
					SuningLog.w("getPostBody", e);
				}
			}
			if (params.length() > 0) {
				params.append('&');
			}
			params.append(pair.getName()).append('=').append(value);
		}
		return params.toString();
	}

	@Override
	public Request<JSONArray> getRequest() {
		int method = getMethod();
		String url = getUrl();
		if (TextUtils.isEmpty(url)) {
			SuningLog.e("getRequest", "url is empty.");
			return null;
		}
		String postBody = getPostBody();
		// The same body string is built and passed whatever the method is.
		SuningRequest<JSONArray> request = new JsonArrayRequest(method, url, postBody,
				getResponseListener(), getErrorListener());
		request.addHeaders(getHeaders());
		request.setBodyContentType(getBodyContentType());
		// Any method other than GET is logged as "post".
		SuningLog.i(TAG, (method == METHOD_GET ? "get" : "post") + " : " + url + "\nrequest body : " + postBody);
		return request;
	}
}
