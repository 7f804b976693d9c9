/*
 * Builds and parses the POST that adds one or more items to the cart. getRequestBody sends one
 * form field, "data", holding the JSON from toRequestJson. The head block of that JSON is filled
 * from the first item plus the device token, location and MmUtils parameters, and the commodity
 * list is built from every item. buildCmmdtyInfos keeps that list in cmmdtyArray, so
 * findCmmdtyCode only works after the body has been built. onNetResponse wraps a code "1" reply
 * that has a data object in a CartResponse and reports business success or failure to the base
 * class.
 */
package com.mivaro.mobile.hkebuy.cart.request;

import android.app.Activity;
import android.text.TextUtils;

import com.mivaro.mmds.MmdsCollector.PageType;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.mmds.MmUtils;
import com.mivaro.service.ebuy.service.location.LocationService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入购物车请求
 */
public class AddCartRequest extends BaseNetRequest {
	private Activity activity;

	/**
	 * The first item drives the cart head and getItemCodes, so the list must be non-empty when the
	 * body is built; items.get(0) throws otherwise.
	 */
	private List<CartItem> items;

	/**
	 * Rebuilt on each toRequestJson call and null until the first one.
	 */
	private JSONArray cmmdtyArray;

	public AddCartRequest(Activity activity, List<CartItem> items) {
		super(R.string.cp_cart_add);
		this.activity = activity;
		this.items = items;
	}

	public Activity getActivity() {
		return activity;
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("data", toRequestJson()));
		return postData;
	}

	/**
	 * 请求参数
	 * 
	 * @return 要提交的JSON字串
	 */
	public String toRequestJson() {
		// A JSONException is only logged, and the partly filled object is still serialized.
		JSONObject json = new JSONObject();
		try {
			json.put("cartHeadInfo", buildCartHead());
			json.put("cmmdtyInfos", buildCmmdtyInfos());
			json.put("supportYB", "0");
			json.put("publishDate", AppConfig.getPublishDate());
		} catch (JSONException e) {
			SuningLog.e(this, e);
		}
		return json.toString();
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		// Only code "1" with a data object counts as a delivered reply. The result is marked
		// successful even when CartResponse reports a business error, so callers must check the
		// response itself.
		if (json.has("code") && "1".equals(json.optString("code"))) {
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				CartResponse response = new CartResponse(data);
				if (response.isSuccessful()) {
					onBusinessSuccess();
				} else {
					
					onBusinessFailure(response.getErrorCode(), response.getErrorMessage());
				}
				return new BasicNetResult(true, response);
			}
		}
		// Every other reply (no code, another code, or no data) reports failure with the top-level
		// code and msg and returns a failed result carrying msg.
		onBusinessFailure(json.optString("code"), json.optString("msg"));
		return new BasicNetResult(json.optString("msg"));
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return super.onNetErrorResponse(error);
	}

	@Override
	public String getUrl() {
		return SuningUrl.SHOPPING_SUNING_COM + "hk/app/addcart/gateway/addCmmdtyHKApp.do";
	}

	/**
	 * Returns [shopCode, cmmdtyCode] of the first item only, or an empty list when there are no
	 * items.
	 */
	public List<String> getItemCodes() {
		List<String> codes = new ArrayList<String>();
		if (this.items == null || this.items.isEmpty()) {
			return codes;
		}
		codes.add(0, this.items.get(0).shopCode);// 第0个为门店id
		codes.add(1, this.items.get(0).cmmdtyCode);// 第一个为商品ID
		return codes;
	}

	public List<CartItem> getItems() {
		return items;
	}

	/**
	 * Head fields come from the first item and from app-wide services; the device token is written
	 * under two keys.
	 */
	private JSONObject buildCartHead() {
		JSONObject json = new JSONObject();
		try {
			CartItem item = items.get(0);
			json.put("tempCartId", "");
			json.put("customerNo", "");
			json.put("userFlag","0");
			json.put("operationChannel", "50");//渠道
			json.put("operationTerminal", "09");// 操作终端
			json.put("operationEquipment", "02");
			json.put("operationUser", "");
			json.put("operationStoreCode", "");// 当前门店
			json.put("token", DeviceFpManager.getToken());			
			json.put("dfpToken ", DeviceFpManager.getToken());
			json.put("detect", MmUtils.getMMParam(SuningApplication.getInstance(), PageType.OTHER));
			json.put("imageCode", item.imageCode);
			json.put("uuid", item.uuid);
			// The sceneId key is left out entirely when the item has none.
			if (!TextUtils.isEmpty(item.sceneId)) {
				json.put("sceneId", item.sceneId);
			}

			LocationService locationService = SuningApplication.getInstance().getLocationService();
			// The province is a fixed value, while the city and district come from the current
			// LocationService.
			json.put("provinceCode", "HOK");// 省
			json.put("cityCode", locationService.getCityPDCode());// 市
			json.put("districtCode", locationService.getDistrictlesCode());// 区
			json.put("townCode", "");// 镇
			json.put("sourcePageType", "01");
			json.put("logContent", item.buildCacheKey());
		} catch (JSONException e) {
			SuningLog.e(this, e);
		}
		return json;
	}

	private JSONArray buildCmmdtyInfos() {
		cmmdtyArray = new JSONArray();
		// The one-element array is shared by reference across the toCmmdtyJson calls, so whatever
		// one call writes into it carries over to the next item.
		int[] i = { 0 };
		for (CartItem item : items) {
			cmmdtyArray.put(item.toCmmdtyJson(i));
		}
		return cmmdtyArray;
	}

	// 根据itemNo查找对应的商品编码，找不到时返回第一个商品的编码
	public String findCmmdtyCode(String item) {
		for (int i = 0; i < cmmdtyArray.length(); i++) {
			JSONObject cmmdtyInfo = cmmdtyArray.optJSONObject(i);
			if (cmmdtyInfo != null) {
				JSONObject mainCmmdtyInfoJson = cmmdtyInfo.optJSONObject("mainCmmdtyInfo");
				if (mainCmmdtyInfoJson != null) {
					JSONObject mainCmmdtyBasicInfoJson = mainCmmdtyInfoJson.optJSONObject("mainCmmdtyBasicInfo");
					if (mainCmmdtyBasicInfoJson != null) {
						if (mainCmmdtyBasicInfoJson.optString("itemNo").equals(item)) {
							return mainCmmdtyBasicInfoJson.optString("cmmdtyCode");
						}
						JSONArray subCmmdtyInfosArray = cmmdtyInfo.optJSONArray("subCmmdtyInfos");
						if (subCmmdtyInfosArray != null) {
							for (int j = 0; j < subCmmdtyInfosArray.length(); j++) {
								JSONObject subCmmdtyInfoJson = subCmmdtyInfosArray.optJSONObject(j);
								if (subCmmdtyInfoJson != null) {
									JSONObject subCmmdtyBasicInfoJson = subCmmdtyInfoJson
											.optJSONObject("subCmmdtyBasicInfo");
									if (subCmmdtyBasicInfoJson != null
											&& subCmmdtyBasicInfoJson.optString("itemNo").equals(item)) {
										return subCmmdtyBasicInfoJson.optString("cmmdtyCode");
									}
								}
							}
						}
					}
				}
			}
		}
		// With no match, this falls back to the first item's code rather than returning empty.
		return items.get(0).cmmdtyCode;
	}
}
