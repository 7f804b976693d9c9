package com.mivaro.mobile.hkebuy.address;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import org.json.JSONObject;

/**
 * A change of the member's delivery addresses (api/member on the member host, POST). The back end
 * answers code "1" on success, else its numeric code (4353: not signed in) and msg.
 */
abstract class AddressTask extends SuningJsonTask {

    protected abstract String getPath();

    /** The result of a successful answer. */
    protected abstract SuningNetResult onSuccess(JSONObject json);

    @Override
    public String getUrl() {
        return SuningUrl.MY_API_SUNING_COM + "api/member/" + getPath();
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.errorType, error.getMessage());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String code = json.optString("code");
        if ("1".equals(code)) {
            return onSuccess(json);
        }
        int errorCode = !TextUtils.isEmpty(code) && TextUtils.isDigitsOnly(code) ? Integer.parseInt(code) : 0;
        return new BasicNetResult(errorCode, json.optString("msg"));
    }
}
