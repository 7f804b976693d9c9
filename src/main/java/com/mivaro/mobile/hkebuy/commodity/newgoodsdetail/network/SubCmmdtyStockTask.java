/*
 * Looks up stock for an item's sub-items through a GET URL built from product, vendor, city and
 * store codes. It returns a map from each sub-item code to its invStatus. configure must run
 * before getUrl, since the code fields start out null. A missing data object, an absent or empty
 * subCmmdty array, and any network error each give a failed result carrying "0000".
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrlUtils;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.PasConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询小件商品是否有货，还是无货
 *
 */
public class SubCmmdtyStockTask extends SuningJsonTask {

	private String productCode, vendorCode, cityCode, storeCode;

	/**
	 * As in the cluster stock task, each input goes through emptyIfNull and a five-character
	 * vendor code gets "01" appended, so "12345" becomes "1234501".
	 */
	public void configure(String pc, String vc, String cc, String oc) {
		productCode = ImageUrlUtils.emptyIfNull(pc);
		vendorCode = ImageUrlUtils.emptyIfNull(vc);
		if (vendorCode.length() == 5) {
			vendorCode += "01";
		}
		cityCode = ImageUrlUtils.emptyIfNull(cc);
		storeCode = ImageUrlUtils.emptyIfNull(oc);
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		// There is no body, because all parameters are in the URL path.
		return null;
	}

	@Override
	public int getMethod() {
		// 0: GET
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		// The path is "hk04_" followed by product, vendor, "2", channel code, city and store,
		// joined by underscores and ending in ".html". With city "025" and store "S1" the tail
		// reads _025_S1.html.
		StringBuilder builder = new StringBuilder();
		builder.append(PasConfig.getPasUrl());
		builder.append("hk04_");
		builder.append(productCode).append("_");
		builder.append(vendorCode).append("_");
		builder.append("2").append("_");
		builder.append(PasConfig.channelCode).append("_");
		builder.append(cityCode).append("_");
		builder.append(storeCode).append(".html");

		return builder.toString();
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false, "0000");
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		JSONObject data = jsonObject.optJSONObject("data");
		if (data != null && data.has("subCmmdty")) {
			int i = 0;
			JSONArray list;
			// An absent or empty subCmmdty array is reported as failure, the same as a missing
			// data object.
			if (data.optJSONArray("subCmmdty") == null || (list = data.optJSONArray("subCmmdty")).length() <= 0) {
				return new BasicNetResult(false, "0000");
			}

			i = 0;
			int len = list.length();
			Map<String, String> map = new HashMap<String, String>();
			for (; i < len; i++) {
				JSONObject one = list.optJSONObject(i);
				// invStatus is stored exactly as returned, without the remapping the cluster task
				// applies. Duplicate codes keep the last value.
				map.put(one.optString("cmmdtyCode"), one.optString("invStatus"));
			}
			return new BasicNetResult(true, map);
		}

		return new BasicNetResult(false, "0000");
	}

}
