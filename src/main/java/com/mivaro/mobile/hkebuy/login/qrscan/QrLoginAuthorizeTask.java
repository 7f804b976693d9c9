/*
 * Sends a POST with a single uuid parameter to the QR-login authorize endpoint under the passport
 * base URL and wraps the reply for the caller. Any parsed reply becomes a success result that
 * carries only the response's res_code string, which is empty when that key is absent, so callers
 * must read that code to learn the server's verdict. A network error gives a result built from the
 * error message alone.
 */
package com.mivaro.mobile.hkebuy.login.qrscan;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 二维码登录
 */
public final class QrLoginAuthorizeTask extends SuningJsonTask{
	
	/**
	 * The constructor always overwrites this default, so a null argument replaces it.
	 */
	private String uuid = "";
	
    public QrLoginAuthorizeTask(String uuid) {
    	this.uuid = uuid;
	}
	
    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> mParams = new ArrayList<NameValuePair>();
        mParams.add(new BasicNameValuePair("uuid", uuid));
        return mParams;
    }
    
    @Override
    public String getUrl() {
        return (SuningUrl.PASSPORT_SUNING_COM + "ids/qrLoginMobileAuthorize");
    }

    @Override
    public int getMethod() {
        // POST
        return METHOD_POST;
    }


    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
    	String rescode = response.optString("res_code");
        return new BasicNetResult(true, rescode);
    }
}
