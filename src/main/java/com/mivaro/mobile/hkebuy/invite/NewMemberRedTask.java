/*
 * Queries or claims the new-member red packet for this device, chosen once by the constructor
 * flag. The device id is RSA-encrypted with the app's public key and sent as the single data
 * parameter. The URL depends on that flag and on whether the environment is prd. A successful
 * reply becomes a string map, a failed one carries the server's errorMsg, and a network error
 * gives a failed result with an empty message.
 */
package com.mivaro.mobile.hkebuy.invite;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询或领取新会员红包
 * 
 */

public class NewMemberRedTask extends SuningJsonTask {

	/**
	 * True selects the claim endpoint newRedWithNewMemberRedPackage, and false selects the query
	 * endpoint searchNewMemberRedPackage.
	 */
	private boolean withNewRed = false;

	public NewMemberRedTask(boolean withNewRed) {
		this.withNewRed = withNewRed;
	}

	/**
	 * When encryption throws, logs the exception and returns an empty string, so the request is
	 * still built with an empty data value.
	 */
	private String encrypt(String src) {
		String encryptData = "";
		try {
			encryptData = SNEncryptionUtil.encryptRSA(src, AppConfig.getRsaPublicKey());

		} catch (Exception e) {
			SuningLog.e(this, e);
		}

		return encryptData;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		DeviceInfoService mDeviceInfoService = (DeviceInfoService) SuningApplication
				.getInstance()
				.getService("device_info");
		String deviceNo = mDeviceInfoService.deviceId;
		params.add(new BasicNameValuePair("data", encrypt(deviceNo)));
		return params;
	}

	@Override
	public String getUrl() {
		if(withNewRed){
			// Only the prd environment drops the mts-web/ path prefix; any other environment value
			// uses the prefixed path.
			if(SuningUrl.ENVIRONMENT.equals("prd")){
				return SuningUrl.M_SUNING_COM + "newMemberRed/private/newRedWithNewMemberRedPackage.do";
			}else{
				return SuningUrl.M_SUNING_COM + "mts-web/newMemberRed/private/newRedWithNewMemberRedPackage.do";
			}
		}else{
			if(SuningUrl.ENVIRONMENT.equals("prd")){
				return SuningUrl.M_SUNING_COM + "newMemberRed/private/searchNewMemberRedPackage.do";
			}else{
				return SuningUrl.M_SUNING_COM + "mts-web/newMemberRed/private/searchNewMemberRedPackage.do";
			}
		}
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}


	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false,"");
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		BasicNetResult result;
		String successFlg = json.optString("successFlg");
		if ("1".equals(successFlg)) {
			// Server fields are renamed for readers: isReceive becomes hasReceived, totalAmount
			// becomes groupRedpackVal, and shareUrl keeps its name. Missing fields come through as
			// empty strings from optString.
			HashMap<String,String> valueMap = new HashMap<String,String>();
			String isReceive = json.optString("isReceive");
			String totalAmount = json.optString("totalAmount");
			String shareUrl = json.optString("shareUrl");

			valueMap.put("hasReceived", isReceive);
			valueMap.put("groupRedpackVal", totalAmount);
			valueMap.put("shareUrl", shareUrl);
			result = new BasicNetResult(true,valueMap);
		} else {
			String errMsg = json.optString("errorMsg");
			result = new BasicNetResult(false,errMsg);
		}

		return result;
	}


	
}
