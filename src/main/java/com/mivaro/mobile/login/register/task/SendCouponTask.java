/*
 * Asks the registration service to issue the sign-up coupon for a given coupon ticket.
 * getRequestBody sends the ticket with a fixed scene, the device model, app version and channel.
 * It adds an MD5 sign over those values followed by a key from HKJni, chosen by environment.
 * onNetResponse counts a reply as success only when its ret object has code COMPLETE, compared
 * ignoring case; every other reply and every network error give a plain failed result.
 */
package com.mivaro.mobile.login.register.task;

import android.os.Build;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginEnvironment;
import com.mivaro.mobile.login.register.util.HKJni;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 注册发送优惠券
 *
 */
public class SendCouponTask extends SuningJsonTask {
	private String couponTicket;

	public SendCouponTask(String couponTicket) {
		this.couponTicket = couponTicket;
	}

	@Override
	public String getUrl() {
		return SuningUrl.REG_SUNING_COM + "app/appRegSendCoupon.do";
	}

	@Override
	public int getMethod() {
		// POST
		return METHOD_POST;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		String couponScene = "register";// 定值
		String mobileType = Build.MODEL;
		// App version and channel come from the shared device info service held by
		// LoginEnvironment.
		DeviceInfoService deviceInfoService = LoginEnvironment.getInstance().getDeviceInfoService();
		String appSource = deviceInfoService.channelID;// 渠道号
		String appVersion = deviceInfoService.versionName;// app版本号
		List<NameValuePair> requestBody = new ArrayList<NameValuePair>();
		requestBody.add(new BasicNameValuePair("couponTicket", couponTicket));
		requestBody.add(new BasicNameValuePair("couponScene", couponScene));
		requestBody.add(new BasicNameValuePair("mobileType", mobileType));
		requestBody.add(new BasicNameValuePair("appVersion", appVersion));
		requestBody.add(new BasicNameValuePair("appSource", appSource));
		HKJni hkJni = new HKJni();
		try {
			String key;
			// Production builds use the production params key; any other environment value uses
			// the test key.
			if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
				key = hkJni.getParamsKey();
			} else {
				key = hkJni.getTestParamsKey();
			}
			StringBuffer stringBuffer = new StringBuffer();
			// The hashed string joins the values in this fixed order with no separators, so
			// changing any value or the order changes the sign.
			stringBuffer.append(couponTicket).append(couponScene).append(mobileType).append(appVersion).append(appSource).append(key);
			String defSign = stringBuffer.toString();
			requestBody.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(defSign)));
		} catch (Exception e) {
			SuningLog.e(this,e);
		}
		return requestBody;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// A network failure carries no message, only a failed flag.
		return new BasicNetResult(false);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		JSONObject json = jsonObject.optJSONObject("ret");
		// A reply without a ret object is treated as failure.
		if (json == null) {
			return new BasicNetResult(false);
		} else {
			String code = json.optString("code");
			if (!TextUtils.isEmpty(code) && "COMPLETE".equalsIgnoreCase(code)) {
				return new BasicNetResult(true);
			}
			return new BasicNetResult(false);
		}
	}

}
