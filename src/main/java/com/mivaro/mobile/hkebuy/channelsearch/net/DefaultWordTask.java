/*
 * Fetches a channel's default search word with a GET request and reduces the reply to one string.
 * The constructor's channel is the only input: getUrl splices it into the path, no request body is
 * sent, and onNetResponse reports success only when the reply holds a default word.
 */
package com.mivaro.mobile.hkebuy.channelsearch.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 获取渠道的默认热词
 */
public class DefaultWordTask extends SuningJsonTask {
	/**
	 * Placed verbatim in the URL path, so channel "abc" requests
	 * ".../ds/terminal/defaultWord/channel/abc-mbc-1.json".
	 */
	private String channel;

	/*
	 * 构造函数
	 */
	public DefaultWordTask(String channel) {
		this.channel = channel;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
			return null;
	}

	@Override
	public String getUrl() {
		return SuningUrl.DS_SUNING_CN + "ds/terminal/defaultWord/channel/" + channel + "-mbc-1.json" ;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		// Success needs status 200, an "rs" object and a non-empty "defaultWord" array whose first
		// entry is an object. The data is that entry's "word", or "" if the key is missing; every
		// other shape falls through to the failed result.
		if (jsonObject.optInt("status") == 200) {
			JSONObject rsJson = jsonObject.optJSONObject("rs");
			if (rsJson != null) {
				JSONArray jsonArray = rsJson.optJSONArray("defaultWord");
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject obj = jsonArray.optJSONObject(0);
					if (obj != null) {
						return new BasicNetResult(true, obj.optString("word"));
					}
				}
			}

		}
		return new BasicNetResult(false);
	}
	
}
