/*
 * Gives web pages two native network helpers: the current network type and operator, and a plain
 * HTTP GET whose response body is passed back as a string. execute dispatches by action name.
 * httpGet wraps the URL in an HttpGetRequest task and forwards the task's result to the page's
 * callback.
 */
package com.mivaro.mobile.hkebuy.base.webview.plugins;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.webview.utils.SuningJsonTask2;
import com.mivaro.mobile.ucwv.plugin.Args;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.mobile.utils.NetUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkApi extends Plugin {
    private void getNetworkInfo(CallbackContext callbackContext) {
        String networkType = NetUtils.getCurrentNetworkType(SuningApplication.getInstance());
        String opratorName = NetUtils.getCurrentNetworkOprater(SuningApplication.getInstance());
        // The page receives a JSON object with the keys opratorName and networkType, both read
        // through NetUtils for the application context.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opratorName", opratorName);
            jsonObject.put("networkType", networkType);
        } catch (Exception e) {
            callbackContext.error("");
        }
        SuningLog.i("NetworkInfoApi", jsonObject.toString());
        callbackContext.success(jsonObject);
    }

    private void httpGet(String url, final CallbackContext callbackContext) {
        SuningNetTask task = new HttpGetRequest(url);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // onNetResponse and onNetErrorResponse below always put a String into the result,
                // so the cast holds: the raw body on success and the error message on failure.
                if (result.isSuccess()) {
                    callbackContext.success((String) result.getData());
                } else {
                    callbackContext.error((String) result.getData());
                }
            }
        });
        task.execute();
    }

    @Override
    public boolean execute(String action, Args args, CallbackContext callbackContext) throws JSONException {
        if ("httpGet".equals(action)) {
            httpGet(args.optString(0), callbackContext);
            return true;
        } else if ("getNetworkInfo".equals(action)) {
            getNetworkInfo(callbackContext);
            return true;
        }
        // Unknown actions return false without any callback.
        return false;
    }

    /**
     * GET task for one fixed URL. It sends no request body, turns the raw response text into a
     * successful result without parsing it, and turns the error's message into a failed result.
     */
    class HttpGetRequest extends SuningJsonTask2 {
        private String url;

        public HttpGetRequest(String url) {
            this.url = url;
        }

        @Override
        public int getMethod() {
            return METHOD_GET;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public SuningNetResult onNetResponse(String result) {
            SuningNetResult netResult = new BasicNetResult(true, result);
            return netResult;
        }

        @Override
        public SuningNetResult onNetErrorResponse(SuningNetError error) {
            return new BasicNetResult(false, error.getMessage());
        }

        @Override
        public List<NameValuePair> getRequestBody() {
            return null;
        }
    }
}
