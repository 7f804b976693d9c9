/*
 * Sends one coupon code to the server's coupon-binding endpoint as a POST and turns the JSON reply
 * into a success or failure result. Before the code goes into the body, it is RSA-encrypted with
 * the public key from AppConfig. Success needs a top-level code of "1" and also a data.resultFlag
 * of "1". Every other reply is passed to handlerNetErrorDataInfo and returned as a result built
 * from a message.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.common.net.task.TrackedJsonTask;
import com.mivaro.mobile.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BindCouponRequest extends TrackedJsonTask {
	private String couponCode;

	public BindCouponRequest(String couponCode) {
		super(R.string.bps_emodule_bind_coupon);
		this.couponCode = couponCode;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			// An exception from fetching the key or from encrypting drops to the catch, so the
			// body always ends up with exactly one couponCode entry.
			params.add(new BasicNameValuePair("couponCode", SNEncryptionUtil.encryptRSA(couponCode, AppConfig.getRsaPublicKey())));
		} catch (Exception e) {
			// Encryption failed: the value is sent as given
			params.add(new BasicNameValuePair("couponCode", couponCode));
		}
		return params;
	}

	@Override
	public String getUrl() {
		return SuningUrl.SHOPPING_SUNING_COM + "hk/app/cardcoupon/private/bindCouponHKApp.do";
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
		// Adds nothing to the superclass handling of transport errors.
		return super.onNetErrorResponse(suningNetError);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		String errCode;
		String msg;

		String code = jsonObject.optString("code");
		if (TextUtils.equals("1", code)) {
			errCode = jsonObject.optString(code);
			msg = jsonObject.optString("msg");
			JSONObject data = jsonObject.optJSONObject("data");
			// Example: {"code":"1","data":{"resultFlag":"0","failMessage":"Expired"}} skips this
			// branch, and the next one replaces errCode with "0" and msg with "Expired". If data
			// is missing, the values read from the top level are kept.
			if (data != null && "1".equals(data.optString("resultFlag"))) {
				getTrackEntity();
				return new BasicNetResult(true);
			} else if (data != null && "1".equals(data.optString("resultFlag")) == false) {
				errCode = data.optString("resultFlag");
				msg = data.optString("failMessage");
			}
		} else {
			errCode = jsonObject.optString(code);
			msg = jsonObject.optString("msg");
		}
		// Every failure path ends here. optString yields an empty string for absent keys, so the
		// returned message can be empty.
		handlerNetErrorDataInfo(errCode, msg);
		return new BasicNetResult(msg);
	}
}
