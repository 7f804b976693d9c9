/*
 * Sends a city code, region code and address as GET parameters to a delivery-info confirmation
 * endpoint under the PIN_BUY_URL base. The reply counts as success only when its code is "1".
 * Unlike most requests here, neither success nor failure calls getTrackEntity or
 * handlerNetErrorDataInfo.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.common.net.task.TrackedJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConfirmDeliveryRequest extends TrackedJsonTask {
	private String cityCode;
	private String regionCode;
	private String address;
	

	public ConfirmDeliveryRequest(String cityCode, String regionCode, String address) {
		super(-1);
		this.cityCode = cityCode;
		this.regionCode = regionCode;
		this.address = address;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		// Values go in as given; a null field is added as a null value, not left out.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("regionCode", this.regionCode));
		params.add(new BasicNameValuePair("address", this.address));
		params.add(new BasicNameValuePair("cityCode", this.cityCode));
		return params;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		StringBuffer url = new StringBuffer().append(SuningUrl.PIN_BUY_URL).append("pgs/cart/gateway/app/confDeliInfo.do");
		return url.toString();
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
		return super.onNetErrorResponse(suningNetError);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		String errCode = jsonObject.optString("code");
		if ("1".equals(errCode)) {
			return new BasicNetResult(true);
		}
		// The failure text is the message with the code in parentheses. Example: msg "Out of
		// range" and code "0" give "Out of range(0)". When both are absent the text is "()".
		errCode = jsonObject.optString("msg") + "(" +errCode+")";
		return new BasicNetResult(errCode);
	}
}
