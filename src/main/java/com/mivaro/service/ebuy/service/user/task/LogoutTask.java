/*
 * Posts a logout to the passport ids/logout endpoint with a fixed storeId and jsonViewType, and
 * reports the outcome as a BasicNetResult with no data.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LogoutTask extends SuningJsonTask {

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Both fields are constants, so the body does not depend on any state of the task.
        list.add(new BasicNameValuePair("storeId", "10052"));
        list.add(new BasicNameValuePair("jsonViewType", "true"));
        return list;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append(SuningUrl.PASSPORT_SUNING_COM).append("ids/logout");
        return url.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error is a failure that carries only its message.
        return new BasicNetResult(error.getMessage());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i("LogoutTask response " +jsonObject);
        boolean success = jsonObject.optBoolean("success");
        String errorCode = jsonObject.optString("errorCode");
        // Failure needs both success false and a non-empty errorCode. For example, an empty {}
        // reply counts as a logout, while {"success":false,"errorCode":"x"} does not.
        if (success || TextUtils.isEmpty(errorCode)) {
            return new BasicNetResult(true);
        } else {
            return new BasicNetResult(false);
        }

    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }


}
