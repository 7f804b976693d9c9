/*
 * Builds a POST request that sends an access token and an RSA-encrypted password to the
 * createAndSetPwd endpoint, and turns the JSON reply into a result carrying the returned token.
 * The base task calls getUrl, getMethod and getRequestBody to send the request, then onNetResponse
 * or onNetErrorResponse with the outcome.
 */
package com.mivaro.mobile.login.hkregister;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateAndSetPwdTask extends SuningJsonTask {
	private String accessToken;
	private String password;
	private String publicKey;

	public CreateAndSetPwdTask(String accessToken, String password, String publicKey) {
		this.accessToken = accessToken;
		this.password = password;
		this.publicKey = publicKey;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<>();
		// URLDecoder turns %XX escapes and '+' back into characters before the token is sent.
		String newToken = URLDecoder.decode(accessToken);
		params.add(new BasicNameValuePair("acessToken", newToken));
		// If encryption throws, the error is logged and no password key is added, so the request
		// carries only the token.
		try {
			String retEncryptPassword = SNEncryptionUtil.encryptRSA(password,publicKey);
			params.add(new BasicNameValuePair("password", retEncryptPassword));
		} catch (Exception e) {
			SuningLog.e(this,e);
		}
		return params;
	}

	@Override
	public String getUrl() {
		return SuningUrl.REG_SUNING_COM + "smsLogin/createAndSetPwd.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject data) {
		String token;
		// Success needs "result" to be true; optString gives an empty token when the key is
		// absent.
		if (data.optBoolean("result")) {
			token = data.optString("acessToken");
			return new BasicNetResult(true, token);
		}
		return new BasicNetResult(false);
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}
}
