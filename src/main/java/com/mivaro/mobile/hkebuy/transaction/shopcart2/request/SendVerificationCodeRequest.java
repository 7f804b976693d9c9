/*
 * Asks the server to send an SMS verification code for a cart, optionally for a given scene type.
 * The reply counts as success only when data.isSuccess reads as "1". Every other reply gives a
 * failed result, which may carry the server's error code and description as a name-value pair.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发送短信验证码
 */
public class SendVerificationCodeRequest extends BaseNetRequest {

    private String cart2No;
    private String sceneType;

    /**
     * Passes -1 as the id to the base request; both arguments are kept for the body.
     */
    public SendVerificationCodeRequest(String cart2No, String sceneType) {
        super(-1);
        this.cart2No = cart2No;
        this.sceneType = sceneType;
    }

    @Override
    public int getMethod() {
        // POST
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM + "hk/app/cardcoupon/private/sendVerificationCodeHKApp.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> requestParams = new ArrayList<>();
        requestParams.add(new BasicNameValuePair("cart2No", cart2No));
        // The scene type is sent only when non-empty, so null and "" both leave the field out.
        if (!TextUtils.isEmpty(sceneType)) {
            requestParams.add(new BasicNameValuePair("sceneType", sceneType));
        }
        return requestParams;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        BasicNameValuePair errorInfo = null;
        JSONObject data = null;
        if (json.has("data")) {
            data = json.optJSONObject("data");
            if (data != null) {
                // optString turns a numeric 1 into "1", so a string flag and a number flag both
                // pass.
                if (data.has("isSuccess") && "1".equals(data.optString("isSuccess"))) {
                    return new BasicNetResult(true);
                }
                JSONObject error = data.optJSONObject("errorInfo");
                if (error != null) {
                    // A missing code or description defaults to "", so an errorInfo holding only
                    // errorDesc gives a pair with an empty name.
                    String errorCode = "";
                    String errorDesc = "";
                    if (error.has("errorCode")) {
                        errorCode = error.optString("errorCode");
                    }
                    if (error.has("errorDesc")) {
                        errorDesc = error.optString("errorDesc");
                    }
                    errorInfo = new BasicNameValuePair(errorCode, errorDesc);
                }
            }
        }
        // No success or failure is reported here. errorInfo stays null when data or data.errorInfo
        // is missing, so callers must handle a null payload.
        return new BasicNetResult(false, errorInfo);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }
}
