/*
 * Fetches this device's invite activity data by sending its device id, and packs a successful
 * reply into a ScanItem for the caller. Network errors and failed replies both come back as
 * BasicNetResult error codes with a message. Network error type 3 becomes code 5015 with no text.
 * Every other failure becomes code 1000 with either the server's errorMsg or the localized
 * invite_nocipher_error string.
 */
package com.mivaro.mobile.hkebuy.invite;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.login.scan.model.ScanItem;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取红包邀请信息
 * 
 *
 */
public class InviteFriendTask extends SuningJsonTask {

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The device id comes from the application-wide device_info service, cast to
		// DeviceInfoService, and is sent as deviceNo.
		DeviceInfoService infoService = (DeviceInfoService) SuningApplication.getInstance().getService("device_info");
		String deviceno = infoService.deviceId;
		params.add(new BasicNameValuePair("deviceNo", deviceno));
		return params;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		return SuningUrl.M_SUNING_COM + "newRed/private/inviteFriend.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// Error type 3 is passed on as code 5015 with an empty message, so the caller can tell it
		// apart from the generic 1000 failure.
		if(error.errorType==3){
			return new BasicNetResult(5015,"");
		}else{
			return new BasicNetResult(1000,StringUtil.getStringRes(R.string.invite_nocipher_error));
		}
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		BasicNetResult result;
		// Defaults to "0" so that a reply without successFlg takes the failure branch.
		String successFlg = "0";
		if(json.has("successFlg")){
			successFlg = json.optString("successFlg");
		}
		if("1".equals(successFlg)){
			// ScanItem fields carry the invite data: actContent goes to productSpecialFlag,
			// cipher to elementDesc, qrCodeUrl to tagTitle, rewardRule to tagSubtitle, smsContent
			// to linkUrl, and targetUrl to picUrl; actRuleURL is not kept (no reader uses it).
			// Readers must use the same pairing.
			ScanItem item = new ScanItem();
			item.setElementName(json.optString("actTitle"));        //邀请有礼标题
			item.setProductSpecialFlag(json.optString("actContent"));
			item.setElementDesc(json.optString("cipher"));
			item.setTagTitle(json.optString("qrCodeUrl"));
			item.setTagSubtitle(json.optString("rewardRule"));           //规则
			item.setLinkUrl(json.optString("smsContent"));
			item.setPicUrl(json.optString("targetUrl"));

			result = new BasicNetResult(true,item);
		}else{
			String msg = json.optString("errorMsg");
			// A blank or whitespace-only errorMsg is replaced, so the caller always has text to
			// show.
			if(msg == null || TextUtils.isEmpty(msg.trim())){
				msg =  StringUtil.getStringRes(R.string.invite_nocipher_error);
			}
			result = new BasicNetResult(1000,msg);
		}
		return result;
	}
}
