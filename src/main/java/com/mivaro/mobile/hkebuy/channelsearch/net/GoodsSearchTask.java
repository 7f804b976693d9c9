/*
 * Queries the mobile client search endpoint for goods matching a keyword, category and city, and
 * turns the reply into a list of Goods2. The constructor fixes the keyword, location code and
 * city, and replaces an empty city with the current one. getRequestBody sends these values with
 * constant options as GET parameters. onNetResponse takes goods from the top-level list or,
 * failing that, from the first sub-search result.
 */
package com.mivaro.mobile.hkebuy.channelsearch.net;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.search.model.Goods2;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 搜索商品
 */
public class GoodsSearchTask extends SuningJsonTask {
	// 关键字
	private String keyword;
	//区域码
	private	String	locationCode;
	/**
	 * City used for the search; after construction it is never left empty, because an empty
	 * argument is replaced.
	 */
	private String cityId;
	
	/*
	 * 构造函数
	 * @param keyword
	 * @param locationCode
	 * @param cityId 为空时取当前城市
	 */
	public GoodsSearchTask(String keyword, String locationCode, String cityId) {
		this.keyword = keyword;
		this.locationCode	=	locationCode;
		this.cityId	=	cityId;
		// The fallback city is read once here, so a later change of the current city does not
		// affect an existing task.
		if (TextUtils.isEmpty(cityId)) {
			this.cityId = SearchViewUtil.getCityId();
		}
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair>	params = new ArrayList<NameValuePair>();
		// Only keyword, ci and cityId vary from task to task; every other parameter is a constant.
		params.add(new BasicNameValuePair("set", "5"));
		params.add(new BasicNameValuePair("ps", "6"));
		params.add(new BasicNameValuePair("channelId", "MOBILE"));
		params.add(new BasicNameValuePair("keyword", keyword));
		params.add(new BasicNameValuePair("ci", locationCode));
		params.add(new BasicNameValuePair("st", "0"));
		params.add(new BasicNameValuePair("cityId", cityId));
		params.add(new BasicNameValuePair("cp", "0"));
		params.add(new BasicNameValuePair("iv", "-1"));
		params.add(new BasicNameValuePair("ct", "-1"));
		params.add(new BasicNameValuePair("istongma", "1"));
		params.add(new BasicNameValuePair("v", "1.13"));
		return params;
	}

	@Override
	public String getUrl() {
		return SuningUrl.SEARCH_SUNING_COM + "emall/mobile/clientSearch.jsonp";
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
		// The "-1" default makes a missing errorCode count as failure; only an explicit empty
		// errorCode is success.
		String errorCode = jsonObject.optString("errorCode", "-1");
		if ("".equals(errorCode)) {
			List<Goods2> list = null;
			JSONArray resultJsonArray = jsonObject.optJSONArray("goods");
			// Top-level goods are all kept, with no limit on their number.
			if (resultJsonArray != null && resultJsonArray.length() > 0) {
				list = new ArrayList<Goods2>();
				int i, length;
				JSONObject goodsJson;
				for (i = 0, goodsJson = null, length = resultJsonArray.length(); i < length; ++i) {
					goodsJson = resultJsonArray.optJSONObject(i);
					Goods2 goods = new Goods2(goodsJson);
					list.add(goods);
				}
			} else {
				// Used only when the top level has no goods, and only the first subSearchResults
				// entry is read.
				JSONArray subSearchResultsJsonArray = jsonObject.optJSONArray("subSearchResults");
				if (subSearchResultsJsonArray != null && subSearchResultsJsonArray.length() > 0) {
					//goods
					JSONArray goodsJsonArray = subSearchResultsJsonArray.optJSONObject(0).optJSONArray("goods");
					if (goodsJsonArray != null && goodsJsonArray.length() > 0) {
						int size = goodsJsonArray.length();
						list = new ArrayList<Goods2>();
						int j;
						JSONObject goodsJson;
						// 最多取6个
						for (j = 0, goodsJson = null; j < size && j != 3 * 2; ++j) {
							goodsJson = goodsJsonArray.optJSONObject(j);
							Goods2 goods = new Goods2(goodsJson);
							list.add(goods);
						}
					}
				}
			}
			// Success is reported even when neither source had goods; the data is then null rather
			// than an empty list.
			return new BasicNetResult(true, list);
		} else {
			return new BasicNetResult(false);
		}
	}
}
