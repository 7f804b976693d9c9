/*
 * A Volley NetworkResponse with extra timing fields. It is built either by copying an existing
 * response or from its parts, and setTimes fills start and end times after construction.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.NetworkResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link NetworkResponse} 封装请求时间的实体对象
 * 
 */
public class TimedNetworkResponse extends NetworkResponse {
	public long endTimeMs;
	public long responseEndMs;
	public long requestStartMs;

	public TimedNetworkResponse(NetworkResponse response) {
		super(response.statusCode, response.data, response.headers,
				response.notModified, response.networkTimeMs);
	}

	public void setTimes(long start, long end) {
		this.requestStartMs = start;
		this.responseEndMs = end;
	}

	public TimedNetworkResponse() {
		// An empty placeholder response: status -1, zero bytes, empty headers, not modified,
		// networkTimeMs -1.
		super(-1, new byte[0], new HashMap<String, String>(), false, -1L);
	}

	public TimedNetworkResponse(NetworkResponse response, long requestStartMs,
			long responseEndMs) {
		super(response.statusCode, response.data, response.headers,
				response.notModified, response.networkTimeMs);
		this.requestStartMs = requestStartMs;
		this.responseEndMs = responseEndMs;
	}

	public TimedNetworkResponse(int statusCode, byte[] data,
			Map<String, String> headers, boolean notModified,
			long requestStartMs, long responseEndMs) {
		// networkTimeMs is derived as end minus start, e.g. 1500 - 1200 = 300 ms; only endTimeMs
		// is stored, so requestStartMs and responseEndMs stay 0 unless setTimes is called.
		super(statusCode, data, headers, notModified, responseEndMs
				- requestStartMs);

		endTimeMs = responseEndMs;
	}
}
