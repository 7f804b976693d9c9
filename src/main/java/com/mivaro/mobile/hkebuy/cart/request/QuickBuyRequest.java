/*
 * Posts a buy JSON string that the caller has already built to a quick-buy endpoint, and wraps the
 * reply in a Cart2Response. The body sends buyJson unchanged in the form field "data".
 * getShopAndCode and findCmmdtyCode parse that same string again on each call to read codes from
 * its immediateBuyItems array. As with adding to the cart, a code "1" reply with data counts as
 * delivered even when the business result failed.
 */
package com.mivaro.mobile.hkebuy.cart.request;

import android.app.Activity;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.service.shopcart.model.Cart2Response;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickBuyRequest extends BaseNetRequest {
	private Activity activity;

	/**
	 * Expected to be a JSON object with an immediateBuyItems array; a string that fails to parse
	 * makes both lookup methods return empty results.
	 */
	private String buyJson;

	public QuickBuyRequest(Activity activity, String buyJson) {
		super(R.string.cp_cart_quick);
		this.activity = activity;
		this.buyJson = buyJson;
	}

	public Activity getActivity() {
		return activity;
	}

	public String getBuyJson() {
		return buyJson;
	}

	@Override
	public String getUrl() {
		return SuningUrl.SHOPPING_SUNING_COM + "hk/app/addcart/private/quickBuyForHKApp.do";
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("data", buyJson));
		return postData;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		// The result is marked successful whenever data is present, so callers must check
		// Cart2Response for the business outcome.
		if (json.has("code") && "1".equals(json.optString("code"))) {
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				Cart2Response response = new Cart2Response(data);
				if (response.isSuccessful()) {
					onBusinessSuccess();
				} else {
					onBusinessFailure(response.getErrorCode(), response.getErrorMessage());
				}
				return new BasicNetResult(true, response);
			}
		}
		// Every other reply reports failure with the top-level code and msg.
		onBusinessFailure(json.optString("code"), json.optString("msg"));
		return new BasicNetResult(json.optString("msg"));
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return super.onNetErrorResponse(error);
	}

	/**
	 * Returns [shopCode, cmmdtyCode] from the first immediateBuyItems entry that has
	 * mainCmmdtyInfo.basicInfo, skipping entries that do not. It returns an empty list on a parse
	 * failure or a missing array.
	 */
	public List<String> getShopAndCode() {
		List<String> codes = new ArrayList<String>();
		JSONObject json = null;
		try {
			json = new JSONObject(buyJson);
		} catch (JSONException e) {
			SuningLog.e(this, e);
		}
		if (json == null) {
			return codes;
		}
		JSONArray mainCmmdtyBasicArray = json.optJSONArray("immediateBuyItems");
		if (mainCmmdtyBasicArray == null) {
			return codes;
		}
		for (int j = 0; j < mainCmmdtyBasicArray.length(); j++) {
			JSONObject mainCmmdtyBasicInfo = mainCmmdtyBasicArray.optJSONObject(j);
			if (mainCmmdtyBasicInfo == null) {
				continue;
			}
			JSONObject arrayInfo = mainCmmdtyBasicInfo.optJSONObject("mainCmmdtyInfo");
			if (arrayInfo == null) {
				continue;
			}
			arrayInfo = arrayInfo.optJSONObject("basicInfo");
			if (arrayInfo != null) {
				codes.add(0, arrayInfo.optString("shopCode"));// 第0个为门店id
				codes.add(1, arrayInfo.optString("cmmdtyCode"));// 第一个为商品ID
				return codes;
			}
		}
		return codes;
	}

	// 根据itemNo查找对应的商品编码，找不到时返回最后一个主商品的编码
	public String findCmmdtyCode(String item) {
		String cmmdtyID = "";
		JSONObject json = null;
		try {
			json = new JSONObject(buyJson);
		} catch (JSONException e) {
			SuningLog.e(this, e);
		}
		if (json == null) {
			return cmmdtyID;
		}
		JSONArray mainCmmdtyBasicArray = json.optJSONArray("immediateBuyItems");
		if (mainCmmdtyBasicArray == null) {
			return cmmdtyID;
		}
		for (int j = 0; j < mainCmmdtyBasicArray.length(); j++) {
			JSONObject buyItem = mainCmmdtyBasicArray.optJSONObject(j);
			if (buyItem == null) {
				continue;
			}
			JSONObject mainCmmdtyInfo = buyItem.optJSONObject("mainCmmdtyInfo");
			if (mainCmmdtyInfo == null) {
				continue;
			}
			JSONObject basicInfo = mainCmmdtyInfo.optJSONObject("basicInfo");
			if (basicInfo == null) {
				continue;
			}
			// Each main code is kept as the loop goes. With no match, the result is the code of
			// the last main entry that has basicInfo. Example: entries A (itemNo "1") and B
			// (itemNo "2") searched for "9" return B's code, and "" is returned when there are no
			// usable entries.
			cmmdtyID = basicInfo.optString("cmmdtyCode");
			if (basicInfo.optString("itemNo").equals(item)) {
				return basicInfo.optString("cmmdtyCode");
			}
			JSONArray subCmmdtyItems = mainCmmdtyInfo.optJSONArray("subCmmdtyItems");
			if (subCmmdtyItems != null) {
				for (int k = 0; k < subCmmdtyItems.length(); k++) {
					JSONObject subCmmdtyItem = subCmmdtyItems.optJSONObject(k);
					if (subCmmdtyItem != null) {
						JSONObject subBasicInfo = subCmmdtyItem.optJSONObject("basicInfo");
						if (subBasicInfo != null && subBasicInfo.optString("itemNo").equals(item)) {
							return subBasicInfo.optString("cmmdtyCode");
						}
					}
				}
			}
		}
		return cmmdtyID;
		
	}
}
