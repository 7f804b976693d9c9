/*
 * Fetches a channel's hot-word data (default, displayed and direct words) by GET and wraps the
 * reply's "rs" object in a HotWordResult. The channel comes from setChannel, which must run before
 * getUrl builds the path.
 */
package com.mivaro.mobile.hkebuy.channelsearch.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.search.model.HotWordResult;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/*
 * 获取渠道的热词
 */
public class HotWordTask extends SuningJsonTask {
	/**
	 * Starts empty, so a task used without setChannel requests ".../hotword/channel/-mbc-1.json".
	 */
	private String channel = "";
	public void setChannel(String channel) {
		this.channel = channel;
	}
	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public String getUrl() {
		return SuningUrl.DS_SUNING_CN + "ds/terminal/hotword/channel/" + channel + "-mbc-1.json" ;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(-1,"");
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		// Success needs status 200 and an "rs" object; network errors and every other reply return
		// the same (-1, "") result.
		if (jsonObject.optInt("status") == 200) {
			JSONObject rsJson = jsonObject.optJSONObject("rs");
			if (rsJson != null) {
				HotWordResult hotWordResult = new HotWordResult(rsJson);
				return new BasicNetResult(true, hotWordResult);
			}
		}
		return new BasicNetResult(-1,"");
	}
}
