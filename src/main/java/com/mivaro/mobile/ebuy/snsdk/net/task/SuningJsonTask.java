/*
 * A base task whose response is parsed into a JSONObject. Subclasses supply the method, URL and
 * form fields. getRequest encodes those fields into a URL-encoded body and builds a
 * JsonObjectRequest wired to this task's response and error listeners, headers and body content
 * type. Redirects are handled by queueing a new GET request to the reported location under this
 * task.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.request.JsonObjectRequest;
import com.mivaro.mobile.ebuy.snsdk.net.request.SuningRequest;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 进行json-mode接口请求需要继承实现的网络请求实体类
 * 
 */
public abstract class SuningJsonTask extends SuningNetTask<JSONObject> {
	private static final String TAG = "SuningJsonTask";
	protected static final int METHOD_GET = Request.Method.GET;
	protected static final int METHOD_POST = Request.Method.POST;

	/**
	 * Produces name=value pairs joined by "&", URL-encoding only the values in UTF-8 and leaving
	 * names as given; an empty or null value becomes "", so [("a","1"),("b","")] gives "a=1&b=". A
	 * null or empty list yields "".
	 */
	private static String buildRequestBody(List<NameValuePair> keyValList) {
		if (keyValList == null || keyValList.isEmpty()) {
			return "";
		}

		StringBuilder params = new StringBuilder();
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
					// When UTF-8 encoding fails, the unencoded value is sent instead of dropping
					// the pair.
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
	 * 返回请求方式类型
	 * 
	 * 0-GET；1-POST
	 * 
	 * @return Request method
	 */
	public abstract int getMethod();

	/**
	 * 返回请求url
	 * 
	 * @return 请求的接口url
	 */
	public abstract String getUrl();

	/**
	 * 返回所有字段参数
	 * 
	 * @return 请求参数列表
	 */
	public abstract List<NameValuePair> getRequestBody();

	/**
	 * 将所有参数字段转为url字符串
	 * 
	 * @return 转成str的参数信息
	 */
	public String getPostBody() {
		return buildRequestBody(getRequestBody());
	}

	@Override
	public Request<JSONObject> getRequest() {
		int method = getMethod();
		String url = getUrl();

		// A missing URL yields a null request rather than an exception; callers must check for
		// null.
		if (TextUtils.isEmpty(url)) {
			SuningLog.e("getRequest", "url is empty.");
			return null;
		}

		String postBody = getPostBody();

		SuningRequest<JSONObject> request = new JsonObjectRequest(method, url,
				postBody, getResponseListener(), getErrorListener());
		request.addHeaders(getHeaders());
		request.setBodyContentType(getBodyContentType());

		// Any method other than GET is logged as "post", including methods other than POST.
		SuningLog.i(
				TAG,
				new StringBuilder((method == METHOD_GET ? "get" : "post"))
						.append(" : ").append(url).append("\n")
						.append("request body : ").append(postBody).toString());

		return request;
	}

	@Override
	protected boolean onRedirect(String location) {
		SuningLog.d(TAG, "Location: " + location);

		// The follow-up is a GET with an empty body regardless of the original method, and it
		// keeps this task's listeners so the JSON result still reaches them.
		JsonObjectRequest request = new JsonObjectRequest(METHOD_GET,
				location, "", getResponseListener(), getErrorListener());
		SuningCaller.getInstance().addToRequestQueue(request, this, false);

		return true;
	}

	@Override
	protected void onRetry(int retryTime, Request<JSONObject> request) {
		super.onRetry(retryTime, request);
		SuningLog.w(TAG, "Retry --- " + retryTime + " , "
				+ request.toString());
	}
}
