/*
 * Requests one product's prices and turns every element of the returned JSON array into a
 * PriceModel, collected in a list. setParams must run before the request is built, because getUrl
 * reads skuId, areaCode and shopCode, and onNetResponse passes priceType and the activity into
 * each model. A transport error, or a null or empty array, gives a failed result without data.
 */
package com.mivaro.mobile.hkebuy.display.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.PriceModel;
import com.mivaro.mobile.hkebuy.util.PaddingUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 商品价格接口
 */
public class PriceListTask extends SuningJsonArrayTask {
	private String skuId;
	private String shopCode;
	private String areaCode;
	private int priceType;

	private SuningActivity activity;

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	public void setParams(String skuId, String shopCode, String areaCode, int priceType, SuningActivity activity) {
		this.priceType = priceType;
		this.activity = activity;
		// skuId is padded to 18 digits through PaddingUtil here, whereas PriceMapTask uses the
		// value as given.
		this.skuId = PaddingUtil.padTo18Digits(skuId);
		this.shopCode = shopCode;
		this.areaCode = areaCode;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		return params;
	}

	@Override
	public String getUrl() {
		// Fields are joined with underscores, with a double underscore before shopCode. For
		// example, skuId K, areaCode A and shopCode S give "K_A__S_2_.vhtm" after the base URL.
		StringBuilder urlBuilder = new StringBuilder(SuningUrl.ICPS_SUNING_COM).append("icps-web/getVarnishAllPrice014/").append(skuId).append("_")
				.append(areaCode).append("__").append(shopCode).append("_2_.vhtm");
		SuningLog.e("ipsprice", "---" + urlBuilder.toString());
		return urlBuilder.toString();
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false);
	}

	@Override
	public SuningNetResult onNetResponse(JSONArray response) {
		if (response != null && response.length() > 0) {
			List<PriceModel> list = new ArrayList<PriceModel>();
			int len = response.length();
			for (int i = 0; i < len; i++) {
				// The last argument is fixed at 0 here, where PriceMapTask passes its priceFlag.
				list.add(new PriceModel(response.optJSONObject(i), priceType, activity,0));
			}
			return new BasicNetResult(true, list);
		}
		return new BasicNetResult(false);
	}

}
