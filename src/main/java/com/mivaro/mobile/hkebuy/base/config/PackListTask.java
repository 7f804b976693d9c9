/*
 * Fetches the pack-list record for this app build and hands it to a PackListCallback.
 * start(callback) stores the callback and runs the request. onNetResponse turns the reply into a
 * BasicNetResult, and the result listener set in the constructor turns that into onSuccess with a
 * PackResponse, or into onFail. The callback must be non-null, because the result listener calls
 * it without a check.
 */
package com.mivaro.mobile.hkebuy.base.config;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.util.ApkUtils;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

public class PackListTask extends SuningJsonTask {

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        StringBuilder urlStr = new StringBuilder();
        // The host is chosen by SuningUrl.ENVIRONMENT: fixed hosts for pre and sit, otherwise the
        // VFAST_SUNING_COM base.
        if ("pre".equals(SuningUrl.ENVIRONMENT)) {
            urlStr.append("http://api.mpre.example/");
        } else if ("sit".equals(SuningUrl.ENVIRONMENT)) {
            urlStr.append("http://api.msit.example/");
        } else {
            urlStr.append(SuningUrl.VFAST_SUNING_COM);
        }
        urlStr.append("channelpack/queryClientPackNewA_");
        urlStr.append("121").append("_");
        urlStr.append(ApkUtils.getAppVersionCode(SuningApplication.getInstance().getApplicationContext())).append("_");
        urlStr.append("2").append("_");
        // The empty segment yields a double underscore. With version code 123, version name 1.2.0
        // and patch 0, the path is channelpack/queryClientPackNewA_121_123_2__1_1.2.0_0.html.
        urlStr.append("").append("_");
        urlStr.append("1").append("_");
        urlStr.append(ApkUtils.getAppVersionName(SuningApplication.getInstance().getApplicationContext()));
        String patchversion = SuningSP.getInstance().getPreferencesVal("patchversion", "0");
        // The preference defaults to "0", and a stored empty value is also sent as 0, so the patch
        // segment is never blank.
        if (!TextUtils.isEmpty(patchversion))
            urlStr.append("_").append(patchversion);
        else
            urlStr.append("_").append("0");
        urlStr.append(".html");
        return urlStr.toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors become a failed result carrying the error message, which the result
        // listener reports as onFail.
        return new BasicNetResult(false, error.getMessage());
    }

    public PackListTask() {
        setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
                if (suningNetResult.isSuccess()) {
                    JSONObject data = (JSONObject) suningNetResult.getData();
                    if (data != null) {
                        PackResponse response = new PackResponse(data);
                        listener.onSuccess(response);
                    } else {
                        listener.onFail();
                    }
                } else {
                    listener.onFail();
                }
            }
        });
    }

    public interface PackListCallback {
        void onSuccess(PackResponse packResponse);

        void onFail();
    }

    private PackListCallback listener;

    public void start(PackListCallback listener) {
        this.listener = listener;
        execute();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        String status = jsonObject.optString("code");
        // A code of "0" is treated as failure here. Any other code, including a missing one read
        // as an empty string, yields success with the data object; if that object is null, the
        // result listener calls onFail. With no stored callback the method returns null.
        if ("0".equals(status)) {
            return new BasicNetResult(false, "");
        } else {
            if (listener != null) {
                JSONObject data = jsonObject.optJSONObject("data");
                BasicNetResult basicNetResult = new BasicNetResult(true, data);
                return basicNetResult;
            }
        }
        return null;
    }
}
