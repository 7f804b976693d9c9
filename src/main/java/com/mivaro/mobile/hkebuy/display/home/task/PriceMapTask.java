/*
 * Fetches one product's prices from the same endpoint as PriceListTask, but keys each PriceModel
 * by skuCode in a map. For priceType 2 it also reports stock problems through BusyStatistic.
 * setParams must be called first: getUrl uses the sku, area and shop codes, and onNetResponse
 * needs priceType, priceFlag and, for any report, the activity. A null or empty array, or a
 * transport error, gives a failed result.
 */
package com.mivaro.mobile.hkebuy.display.home.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.PriceModel;
import com.mivaro.mobile.statistics.BusyStatistic;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PriceMapTask extends SuningJsonArrayTask {
	private String skuId;
	private String shopCode;
	private String areaCode;
	private int priceType;
	private SuningActivity activity;
	private int priceFlag;

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	public void setParams(String skuId, String shopCode, String areaCode, int priceType,
						  SuningActivity activity,int priceFlag) {
		this.priceType = priceType;
		this.activity = activity;
		// Used as given, with no padding.
		this.skuId = skuId;
		this.shopCode = shopCode;
		this.areaCode = areaCode;
		this.priceFlag = priceFlag;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public String getUrl() {
		StringBuilder urlBuilder = new StringBuilder(SuningUrl.ICPS_SUNING_COM).append("icps-web/getVarnishAllPrice014/")
				.append(skuId).append("_")
				.append(areaCode).append("__").append(shopCode).append("_2_.vhtm");
		return urlBuilder.toString();
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false);
	}

	@Override
	public SuningNetResult onNetResponse(JSONArray response) {
		if (response != null && response.length() > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			PriceModel priceModel;
			int len = response.length();
			for (int i = 0; i < len; i++) {
				priceModel = new PriceModel(response.optJSONObject(i), priceType, activity,priceFlag);
				// Reports only when priceType is 2 and invStatus is non-empty. invStatus "2" uses
				// the wuhuo strings; "3", or any other status with an empty price, uses the bushou
				// strings. Every model is added to the map either way.
				if (priceType == 2 && !TextUtils.isEmpty(priceModel.getInvStatus())) {
					if ("2".equals(priceModel.getInvStatus())) {
						BusyStatistic.fail(activity.getString(R.string.home_page), activity,
								getUrl(), activity.getString(R.string.home_error_code_wuhuo_theme),
								activity.getString(R.string.home_error_message_wuhuo),
								PriceMapTask.this);
					} else if ("3".equals(priceModel.getInvStatus())
							|| TextUtils.isEmpty(priceModel.getPrice())) {
						BusyStatistic.fail(activity.getString(R.string.home_page), activity,
								getUrl(), activity.getString(R.string.home_error_code_bushou_theme),
								activity.getString(R.string.home_error_message_bushou),
								PriceMapTask.this);
					}
				}
				// A repeated skuCode overwrites the earlier entry, so the last one in the array
				// wins.
				map.put(priceModel.skuCode, priceModel);
			}
			return new BasicNetResult(true, map);
		}
		return new BasicNetResult(false);
	}
}
