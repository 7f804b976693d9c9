/*
 * Posts a scanned QR value to the QR-login scan endpoint in one of two forms, chosen at
 * construction. In uuid mode the value is sent alone as uuid. Otherwise it is sent as qrToken,
 * together with a fixed app name, the app version from the device info service, the current time
 * in seconds, and a token made by RSA-encrypting the value and that same time with a key picked by
 * build environment. The whole JSON reply is handed back unparsed in a success result.
 */
package com.mivaro.mobile.hkebuy.login.qrscan;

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
 * 扫码登录
 */
public final class QrLoginScanTask extends SuningJsonTask{
	
	private String qrToken = "";
	/**
	 * When true, the request body skips the device info lookup, the key lookup and the encryption
	 * entirely.
	 */
	private boolean uuidMode;
	
    public QrLoginScanTask(String qrToken, boolean uuidMode) {
    	this.qrToken = qrToken;
    	this.uuidMode = uuidMode;
	}
	
    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> mParams = new ArrayList<NameValuePair>();
        if(!uuidMode){
	        DeviceInfoService deviceInfo = LoginEnvironment.getInstance().getDeviceInfoService();
	        // The time is in seconds, and the same value goes into both the encrypted plaintext
	        // and the plain time parameter. For example, a qrToken abc at time t is encrypted as
	        // abc;t, and t is also sent on its own.
	        long time = System.currentTimeMillis() / 1000;
	        String token = "";
	    	String keyString = "";
	    	HKJni  hkJni = new HKJni();
	    	// Only an environment equal to prd, ignoring case, uses the production key; every
	    	// other value uses the test key.
	    	if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                keyString = hkJni.getLPEKey();
            } else {
                keyString = hkJni.getTestLPEKey();
            }
	    	String encryPwdString = qrToken + ";" + time;
            try {
                token = SNEncryptionUtil.encryptRSA(encryPwdString, keyString);
            } catch (Exception e1) {
            	SuningLog.e(this, e1);
            }
	        mParams.add(new BasicNameValuePair("qrToken", qrToken));
	        mParams.add(new BasicNameValuePair("app", "MallApp"));
	        mParams.add(new BasicNameValuePair("v", deviceInfo.versionName));
	        mParams.add(new BasicNameValuePair("time", time + ""));
	        mParams.add(new BasicNameValuePair("token", token));
        }else{
        	mParams.add(new BasicNameValuePair("uuid", qrToken));
        }
        return mParams;
    }

    @Override
    public String getUrl() {
        return (SuningUrl.PASSPORT_SUNING_COM + "ids/qrLoginMobileScan");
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
    	return new BasicNetResult(true, response);
    }
}
