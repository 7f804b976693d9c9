/*
 * POST task that looks up the e-mail alias bound to a transaction number. The caller must set
 * transNo before the request body is built. The body sends that number, the fixed terminal value
 * APP, and an RSA signature over the two joined together. A reply with code 0000 gives a success
 * result carrying the e-mail, or an empty string if there is none; any other reply fails.
 */
package com.mivaro.mobile.hkebuy.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 绑定邮箱查询接口
 */
public class EmailAliasTask extends SuningJsonTask {

    /**
     * This value is both sent and signed, so it must be set before getRequestBody runs.
     */
    private String transNo;

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("transNo", transNo));
        nvps.add(new BasicNameValuePair("terminal", "APP"));
        String signature;
        try {
            // The sit and pre environments sign with a different key from every other environment.
            if ("sit".equals(SuningUrl.ENVIRONMENT) || "pre".equals(SuningUrl.ENVIRONMENT)) {
                signature = SNEncryptionUtil.signatureRSA(transNo + "APP", "YOUR_TEST_RSA_PRIVATE_KEY");
            } else {
                signature = SNEncryptionUtil.signatureRSA(transNo + "APP","YOUR_PRODUCTION_RSA_PRIVATE_KEY");
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
            // A signing failure is logged, and the request still goes out with an empty sign
            // instead of being stopped.
            signature = "";
        }
        nvps.add(new BasicNameValuePair("sign", signature));
        return nvps;
    }

    @Override
    public String getUrl() {
        return SuningUrl.AQ_SUNING_COM + "asc/hk/bindEmail/queryAlias.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if (json != null && "0000".equals(json.optString("code"))) {
            String email = json.has("email") ? json.optString("email") : "";
            return new BasicNetResult(true, email);
        } else {
            return new BasicNetResult(false);
        }
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
