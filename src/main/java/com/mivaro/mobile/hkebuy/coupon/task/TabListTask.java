/*
 * Fetches the coupon-centre tab catalogue with a GET that has no parameters and parses each entry
 * of the reply's saleCatgList into a TabModel. Success is signalled by isSuccess equal to "1", and
 * error details are read from errorCode and errorDesc instead.
 */
package com.mivaro.mobile.hkebuy.coupon.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.TabModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求网络获取表
 */
public class TabListTask extends BaseNetRequest {

    private String logTag = "GetTabListTask";

    public TabListTask() {
        super(R.string.bps_emodule_get_coupons_table);
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The endpoint takes no parameters, so an empty list is sent.
        List<NameValuePair> para = new ArrayList<NameValuePair>();
        return para;
    }

    @Override
    public String getUrl() {
        return SuningUrl.QUAN_SUNING_COM + "mobile/getCatalogList_.htm";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObj) {
        String responseCode = jsonObj.optString("isSuccess");
        List<TabModel> list = new ArrayList<>();
        // Any isSuccess other than "1" falls through to the error path, including an absent field,
        // which optString reads as an empty string.
        if ("1".equals(responseCode)) {
            try {
                // A missing or non-array saleCatgList throws here. The catch only logs, so the
                // call still reports success with the tabs parsed so far, which may be an empty
                // list.
                JSONArray jsonArray = jsonObj.getJSONArray("saleCatgList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        list.add(new TabModel(jsonObject));
                    }
                }
            } catch (JSONException e) {
                SuningLog.e(logTag, e.getMessage());
            }
            reportSuccess();
            return new BasicNetResult(true, list);
        }
        // Unlike the success check, the error report reads errorCode and errorDesc, and the failed
        // result carries errorDesc as its payload.
        reportError(jsonObj.optString("errorCode"), jsonObj.optString("errorDesc"));
        return new BasicNetResult(false, jsonObj.optString("errorDesc"));
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
