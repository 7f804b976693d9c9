/*
 * Sends a POST that deletes a chosen set of traces, each described by a CodePair. The caller
 * passes the items through setItems before the request is built. getRequestBody then serialises
 * them into one JSON string under the form field "data". The reply is reduced to true or false by
 * comparing returnCode with "success".
 */
package com.mivaro.mobile.hkebuy.history.network;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.history.model.CodePair;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除选中的本地足迹
 *
 */
public class DeleteSelectedLocalTracesTask extends SuningJsonTask {

    /**
     * Starts empty, so without setItems the request carries an empty "selectedList" array.
     */
    private ArrayList<CodePair> items = new ArrayList<>();

    public void setItems(ArrayList<CodePair> items) {
        this.items = items;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> paras = new ArrayList<>();
        paras.add(new BasicNameValuePair("data", buildRequestJson()));
        return paras;
    }

    @Override
    public String getUrl() {
        return SuningUrl.TRACE_SUNING_COM + "trace-web/hk/mobile/ajax/delLocalSelectedMobileTraces.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, "");
    }

    private String buildRequestJson() {
        JSONObject traceJson = new JSONObject();
        JSONArray items = new JSONArray();
        try {
            // Each CodePair maps to one object: first code to partNumber, second code to
            // supplyCode and first type to visitTime. For example, a pair with codes "P1" and
            // "S1", first type "T1" and an empty second type becomes
            // {"partNumber":"P1","supplyCode":"S1","visitTime":"T1"}.
            for (CodePair item : this.items) {
                JSONObject obj = new JSONObject();
                obj.putOpt("partNumber", item.getFirstCode());
                obj.putOpt("supplyCode", item.getSecondCode());
                obj.putOpt("visitTime", item.getFirstType());
                // catentryType is sent only when the second type is non-empty; TextUtils.isEmpty
                // treats null and "" alike.
                if (!TextUtils.isEmpty(item.getSecondType())) {
                    obj.putOpt("catentryType", item.getSecondType());
                }
                items.put(obj);
            }
            traceJson.put("selectedList", items);
        } catch (JSONException e) {
            SuningLog.e(e.getMessage());
        }
        return traceJson.toString();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject result) {
        if (result.has("returnCode") && "success".equals(result.optString("returnCode"))) {
            return new BasicNetResult(true, "");
        }
        return new BasicNetResult(false, "");
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
