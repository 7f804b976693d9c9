/*
 * Binds an invite cipher to a phone number with its SMS code and claims the linked red packet.
 * Call setParams before the request is built, because getRequestBody reads the three fields. The
 * device id, cipher, SMS code and phone number are joined into query-string-style text and
 * RSA-encrypted into one data parameter. A successful reply becomes a map saying whether a coupon
 * was sent and its amount, and failures carry a message that falls back to the invite_bind_error
 * string.
 */
package com.mivaro.mobile.hkebuy.invite;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 邀请码绑定并领取红包
 *
 */
public class RedPackBindTask extends SuningJsonTask {

	/**
	 * Unset fields are appended by StringBuffer as the text "null", so setParams must come first.
	 */
	private String cipher,smsCode,phoneNum;
	
	public void setParams(String cipher,String smsCode,String phoneNum){
		this.cipher = cipher;
		this.smsCode = smsCode;
		this.phoneNum = phoneNum;
	}
	
	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		DeviceInfoService infoService = (DeviceInfoService) SuningApplication.getInstance().getService("device_info");
		String deviceno = infoService.deviceId;
		StringBuffer sb = new StringBuffer();
		// Produces text such as deviceNo=D&cipher=C&smsCode=S&phoneNum=P with the values
		// unescaped, and the whole string is then encrypted.
		sb.append("deviceNo=").append(deviceno).append("&cipher=").append(cipher)
		.append("&smsCode=").append(smsCode).append("&phoneNum=").append(phoneNum);
		params.add(new BasicNameValuePair("data",encrypt(sb.toString())));
		return params;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		return SuningUrl.M_SUNING_COM + "newRed/private/getRedPackByCodeNew.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false,StringUtil.getStringRes(R.string.invite_bind_error));
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		BasicNetResult result;
		String successFlg = "0";
		if(json.has("successFlg")){
			successFlg = json.optString("successFlg");
		}
		if("1".equals(successFlg)){
			HashMap<String,String> paramter = new HashMap<String,String>();
			String sendFlg = "0";
			if(json.has("isSuccess")){
				sendFlg = json.optString("isSuccess");
			}
			// isSendTicket first takes the value of isSuccess and is reset to "0" below when no
			// amount can be found.
			paramter.put("isSendTicket", sendFlg);
			if("1".equals(sendFlg)){
				String ticketVal = "";
				if(json.has("couponAmount")){
					// couponAmount wins when present, and newSendCouponMessage is read only as a
					// fallback.
					ticketVal = json.optString("couponAmount");
				}else if(json.has("newSendCouponMessage")){
					//若接口没有返回 couponAmount 则由 newSendCouponMessage 取出金额值
					ticketVal = json.optString("newSendCouponMessage");
					// For a message such as "couponAmount:10,type:1" these two cuts give "10". When the
					// amount is the last field the value runs to the end; without "couponAmount" the
					// message is treated as having no amount information.
					int start = ticketVal.indexOf("couponAmount");
					if(start < 0){
						ticketVal = "";
						paramter.put("isSendTicket", "0");
					}else{
						ticketVal = ticketVal.substring(start);
						int end = ticketVal.indexOf(",");
						ticketVal = ticketVal.substring(ticketVal.indexOf(":")+1, end < 0 ? ticketVal.length() : end);
					}
				}else{
					//没有金额信息时视为未发券
					paramter.put("isSendTicket", "0");
				}
				// ticketVal is added only when isSuccess was "1". In the no-amount cases it is
				// empty and isSendTicket is "0".
				paramter.put("ticketVal", ticketVal);
			}
			result = new BasicNetResult(true,paramter);
		}else{
			String msg = "";
			if(json.has("errorMsg")){
				msg = json.optString("errorMsg");
			}
			// An empty message, or one starting with an ASCII letter A-Z or a-z, is replaced by
			// the localized bind error text. Others, such as messages starting with a Chinese
			// character or a digit, are shown as sent.
			if(TextUtils.isEmpty(msg) || isLetter(msg.charAt(0))){
				msg =  StringUtil.getStringRes(R.string.invite_bind_error);
			}
			result = new BasicNetResult(false,msg);
		}
		return result;
	}

	/**
	 * Logs the exception and returns an empty string if encryption fails, so the data parameter is
	 * then empty.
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

	/** 是否为英文字母 A-Z 或 a-z */
	private boolean isLetter(char c) {
		return c <= 'Z' && c >= 'A' || c <= 'z' && c >= 'a';
	}
}
