/*
 * Posts the phone number with the registration scene to the iar ticket endpoint. A reply carrying
 * a token becomes a success with the token string; any other reply becomes a plain failure.
 * Network errors become a result built from the error's message.
 */
package com.mivaro.mobile.login.hkregister;

import android.text.TextUtils;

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
 * Fetches the token that starts the captcha (iar check) for a registration. The result data is
 * the token; an answer without one fails.
 */
public class IarTicketRequest extends SuningJsonTask {
    private String phone;

    public IarTicketRequest(String phone) {
        this.phone = phone;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", phone));
        // NeedVerifyCodeRequest sends the same scene value.
        params.add(new BasicNameValuePair("scene", "REG_HK_APP"));
        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "hk/iarTicket.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // optString gives an empty string when the token key is missing, so that reply fails just
        // like an empty token.
        String token = response.optString("token");
        if (TextUtils.isEmpty(token)) {
            return new BasicNetResult(false);
        }
        // Callers read the token from the result's data.
        return new BasicNetResult(true, token);
    }
}
