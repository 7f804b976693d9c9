/*
 * A base task whose response is delivered as raw bytes. Subclasses supply the method, URL and form
 * fields. getRequest URL-encodes those fields into a body and wraps it in a ByteArrayRequest
 * together with this task's listeners, headers and content type. A redirect is followed by
 * queueing a fresh GET to the new location.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.request.ByteArrayRequest;
import com.mivaro.mobile.ebuy.snsdk.net.request.SuningRequest;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 以 byte[] 形式返回结果的网络请求封装类
 */
public abstract class SuningByteArrayTask extends SuningNetTask<byte[]> {
	private static final String TAG = "SuningByteArrayTask";
	protected static final int METHOD_GET = Request.Method.GET;
	protected static final int METHOD_POST = Request.Method.POST;

	/**
	 * Joins the pairs as name=value separated by "&"; only values are UTF-8 URL-encoded, and names
	 * go in unchanged. For example, [("q","a b"),("p",null)] gives "q=a+b&p=", and a null or empty
	 * list gives "".
	 */
	private static String buildRequestBody(List<NameValuePair> keyValList) {
		if (keyValList == null || keyValList.isEmpty()) {
			return "";
		}

		StringBuffer params = new StringBuffer();
		String value;

		final int size = keyValList.size();
		NameValuePair pair;
		for (int i = 0; i < size; ++i) {
			pair = keyValList.get(i);
			value = pair.getValue();
			if (TextUtils.isEmpty(value)) {
				value = "";
			} else {
				try {
					value = URLEncoder.encode(value, "utf-8");
				} catch (UnsupportedEncodingException e) {
					SuningLog.w("buildRequestBody", e);
					value = pair.getValue();
				}
			}
			params.append(pair.getName());
			params.append('=');
			params.append(value);

			if (i < size - 1) {
				params.append('&');
			}
		}

		return params.toString();
	}

	/**
	 * 返回请求方式:POST or GET
	 * 
	 * @return 请求方式
	 */
	public abstract int getMethod();

	/**
	 * 返回请求链接url
	 * 
	 * @return 请求链接
	 */
	public abstract String getUrl();

	/**
	 * 返回请求body内容列表
	 * 
	 * @return 请求body
	 */
	public abstract List<NameValuePair> getRequestBody();

	public String getPostBody() {
		return buildRequestBody(getRequestBody());
	}

	@Override
	public Request<byte[]> getRequest() {
		int method = getMethod();
		String url = getUrl();

		// With an empty URL no request is built and null is returned, so callers of getRequest
		// must handle null.
		if (TextUtils.isEmpty(url)) {
			SuningLog.e("getRequest", "url is empty.");
			return null;
		}

		String postBody = getPostBody();

		SuningRequest request = new ByteArrayRequest(method, url, postBody,
				getResponseListener(), getErrorListener());
		request.addHeaders(getHeaders());
		request.setBodyContentType(getBodyContentType());

		// The log labels only GET as "get"; every other method code is logged as "post".
		SuningLog.i(
				TAG,
				new StringBuffer((method == METHOD_GET ? "get" : "post"))
						.append(" : ").append(url).append("\n")
						.append("request body : ").append(postBody).toString());

		return request;
	}

	@Override
	protected boolean onRedirect(String location) {
		SuningLog.d(TAG, "Location: " + location);

		// The redirect is always sent as a GET with an empty body, whatever the original method
		// was, and it reuses this task's listeners so the result reaches the same callbacks.
		ByteArrayRequest request = new ByteArrayRequest(METHOD_GET,
				location, "", getResponseListener(), getErrorListener());

		SuningCaller.getInstance().addToRequestQueue(request, this, false);

		return true;
	}

	@Override
	protected void onRetry(int retryTime, Request<byte[]> request) {
		super.onRetry(retryTime, request);
		SuningLog.w(TAG, "Retry --- " + retryTime + " , "
				+ request.toString());
	}
	
}
