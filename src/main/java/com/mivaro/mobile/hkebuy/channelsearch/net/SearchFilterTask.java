/*
 * Requests the filter options for a channel search and parses a successful reply into a
 * SearchFilterResult holding filters, categories and brands. The ChannelSearchParam given to the
 * constructor supplies most GET parameters, and the city is the current city at request time.
 * Network errors are logged, then returned as a (-1, null) result, just like error replies.
 */
package com.mivaro.mobile.hkebuy.channelsearch.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.search.model.ChannelSearchParam;
import com.mivaro.mobile.hkebuy.search.model.SearchFilterResult;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 搜索结果的过滤器
 */
public class SearchFilterTask extends SuningJsonTask {
	
	/**
	 * Supplies the channel, keyword, category, sort, filter condition and other query values; it
	 * may be null.
	 */
	private ChannelSearchParam searchParams;

	public SearchFilterTask(ChannelSearchParam searchParams) {
		this.searchParams = searchParams;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// With null params the request is sent with no parameters at all.
		if (null != searchParams) {
			params.add(new BasicNameValuePair("ch", searchParams.channelId));//渠道
			params.add(new BasicNameValuePair("iv", searchParams.ivParam));
			params.add(new BasicNameValuePair("keyword", searchParams.keyword));//关键字
			// Looked up on every call to getRequestBody rather than stored, unlike
			// GoodsSearchTask, which captures the city at construction.
			params.add(new BasicNameValuePair("cityId", SearchViewUtil.getCityId()));///城市ID
			params.add(new BasicNameValuePair("ci", searchParams.categoryId));

			// "cp" and "ps" are fixed to "0" and "1"; only the filter, category and brand data of
			// the reply is parsed, not goods.
			params.add(new BasicNameValuePair("cp", "0"));
			params.add(new BasicNameValuePair("ps", "1"));
			params.add(new BasicNameValuePair("st", searchParams.sortType));
			params.add(new BasicNameValuePair("cf", searchParams.filterCondition));
			params.add(new BasicNameValuePair("ct", searchParams.ctParam));
			params.add(new BasicNameValuePair("sp", searchParams.spParam));
			params.add(new BasicNameValuePair("v", "1.0"));
		}
		return params;
	}

	@Override
	public String getUrl() {
		return SuningUrl.EBUY_SUNING_COM + "mobile/clientSearch";
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// Logs the status code under the tag "ChannelFilterTask" before returning the failed
		// result.
		SuningLog.e("ChannelFilterTask", error.statusCode + "");
		return new BasicNetResult(-1, null);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		String errorCode = jsonObject.optString("errorCode", "-1");
		// As in GoodsSearchTask, a missing errorCode defaults to "-1" and fails; only an empty
		// errorCode is success.
		if ("".equals(errorCode)) {
			SearchFilterResult searchFilterResult = new SearchFilterResult(jsonObject);
			return new BasicNetResult(true, searchFilterResult);
		} else {
			return new BasicNetResult(-1, null);
		}
	}

}
