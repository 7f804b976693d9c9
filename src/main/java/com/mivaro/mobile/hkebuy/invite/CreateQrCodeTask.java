/*
 * Requests the invite QR code image with a parameterless GET and turns the reply into a
 * BasicNetResult. A network error, a null reply or any reply whose successFlg is not "1" gives a
 * plain failed result with no data. Only a successful reply carries data, which is the codeImg
 * string.
 */
package com.mivaro.mobile.hkebuy.invite;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 创建推荐二维码
 *
 */
public class CreateQrCodeTask extends SuningJsonTask {

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		return SuningUrl.M_SUNING_COM + "newRed/private/createToDimCode.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		BasicNetResult result = new BasicNetResult(false);
		if(json != null){
			String successflg = json.has("successFlg")?json.optString("successFlg"):"";
			// Only the exact string "1" counts as success, so a missing flag falls back to an
			// empty string and fails.
			if("1".equals(successflg)){
				String QrcodeUrl = json.has("codeImg")?json.optString("codeImg"):"";

				result = new BasicNetResult(true, QrcodeUrl);
			}
		}
		return result;
	}
}
