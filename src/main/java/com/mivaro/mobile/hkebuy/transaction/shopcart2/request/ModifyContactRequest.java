/*
 * Adds, edits or removes a delivery contact for checkout. The request sends either only the
 * address id, when opType is "3", or the full address from a Cart2DeliveryInfo. setDeliveryInfo
 * must be called before the body is built and before the reply is handled, because both read
 * deliveryInfo with no null check. On a top-level code of "1", the reply's errorCode and
 * errorMessage are stored on the instance, where isAddressConflict, hasNoErrorCode and
 * getErrorMessage read them after the request completes. When there is no error and home delivery
 * was sent, the user service's receiver is also updated, unless setUpdateReceiver(false) was
 * called.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.common.net.task.TrackedJsonTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2DeliveryInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ModifyContactRequest extends TrackedJsonTask {
	private String opType;
	private String zsnRunType;
	private Cart2DeliveryInfo deliveryInfo;
	/**
	 * Defaults to true, so the receiver update runs unless a caller turns it off.
	 */
	private boolean updateReceiver = true;
	/**
	 * Stays null until a successful reply carries a data object. It is overwritten only then, so
	 * an instance that is reused keeps its earlier values when a later reply has no data.
	 */
	private String errorCode;
	private String errorMessage;

	public ModifyContactRequest(String opType, String runType) {
		super(R.string.bps_emodule_modify_contact);
		this.opType = opType;
		this.zsnRunType = runType;
	}

	public void setUpdateReceiver(boolean update) {
		updateReceiver = update;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public boolean isAddressConflict(){
		// Only these two codes count as an address conflict.
		return "E4700308".equals(errorCode) || "E4700314".equals(errorCode);
	}

	public boolean hasNoErrorCode(){
		// Treats both null, when no data arrived, and an empty string as "no error code".
		return TextUtils.isEmpty(errorCode);
	}
	
	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("opType", this.opType));
		params.add(new BasicNameValuePair("zsnRunType", this.zsnRunType));
		// The "3" branch needs only the address id; every other opType sends the whole address.
		if ("3".equals(opType)) {
			params.add(new BasicNameValuePair("addressID", deliveryInfo.aId));
		} else {
			params.add(new BasicNameValuePair("addressID", deliveryInfo.aId));
			// The province code is a fixed literal, whatever provinceName holds.
			params.add(new BasicNameValuePair("provinceCode", "HOK"));
			params.add(new BasicNameValuePair("provinceName", deliveryInfo.provinceName));
			params.add(new BasicNameValuePair("cityCode", deliveryInfo.cityCode));
			params.add(new BasicNameValuePair("cityName", deliveryInfo.cityName));
			params.add(new BasicNameValuePair("districtCode", deliveryInfo.districtCode));
			params.add(new BasicNameValuePair("districtName", deliveryInfo.districtName));
			// Note the opposite mappings: pickupAddress is "0" for home delivery, while
			// defaultAddress below is "1" when the address is the default.
			params.add(new BasicNameValuePair("pickupAddress", deliveryInfo.isHomeDelivery() ? "0" : "1"));
			params.add(new BasicNameValuePair("townCode", deliveryInfo.townCode));
			params.add(new BasicNameValuePair("townName", deliveryInfo.townName));
			params.add(new BasicNameValuePair("postalCode", deliveryInfo.postalCode));
			params.add(new BasicNameValuePair("selfPickupType", deliveryInfo.selfPickupType));
			params.add(new BasicNameValuePair("selfPickupCode", deliveryInfo.selfTakeLocaleCode));
			params.add(new BasicNameValuePair("selfTakeShopCode", deliveryInfo.selfTakeShopCode));
			params.add(new BasicNameValuePair("detailAddress", deliveryInfo.detailAddress));
			params.add(new BasicNameValuePair("defaultAddress", deliveryInfo.isDefaultAddress() ? "1" : "0"));
			params.add(new BasicNameValuePair("deliveryRegionCode", deliveryInfo.deliverRegionCode));
			params.add(new BasicNameValuePair("receiverMobile", deliveryInfo.receiverMobile));
			params.add(new BasicNameValuePair("receiverBakMobile", deliveryInfo.receiverBakMobile));
			params.add(new BasicNameValuePair("receiverName", deliveryInfo.receiverName));
		}
		return params;
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		return SuningUrl.SHOPPING_SUNING_COM + "hk/app/address/private/modifyContactHKApp.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
		return super.onNetErrorResponse(suningNetError);
	}

	public void setDeliveryInfo(Cart2DeliveryInfo deliveryInfo){
		this.deliveryInfo = deliveryInfo;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		String code = jsonObject.optString("code");
		if ("1".equals(code)) {
			JSONObject data = jsonObject.optJSONObject("data");
			Cart2DeliveryInfo info = null;
			if (data != null) {
				// optString returns "" for a missing key, so a reply with no errorCode counts as
				// error-free.
				errorCode = data.optString("errorCode");
				errorMessage = data.optString("errorMessage");
				JSONObject address = data.optJSONObject("address");
				// An empty address object is treated the same as no address, so info stays null.
				if (address != null && address.length() > 0) {
					info = new Cart2DeliveryInfo(true, address);
				}
			}
			if(TextUtils.isEmpty(errorCode)){
				// The check uses the deliveryInfo that was sent, not the reply. Removal (opType
				// "3") clears the receiver with null. Other operations set it to the returned
				// address id and skip the update if no address came back.
				if(updateReceiver && deliveryInfo.isHomeDelivery()){
					if("3".equals(opType)){
						SuningApplication.getInstance().getUserService().updateReceiver(null);
					}else{
						if(info != null){
							SuningApplication.getInstance().getUserService().updateReceiver(info.aId);
						}
					}
				}
				getTrackEntity();
			}else{
				handlerNetErrorDataInfo(errorCode, errorMessage);
			}
			// Returns success even when errorCode is set; callers must check hasNoErrorCode or
			// isAddressConflict to tell the two apart.
			return new BasicNetResult(true, info);
		}
		// On this path errorCode and errorMessage keep whatever values they already had.
		handlerNetErrorDataInfo(jsonObject.optString("code"), jsonObject.optString("msg"));
		return new BasicNetResult(jsonObject.optString("msg"));
	}
}
