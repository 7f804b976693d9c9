/*
 * A POST task that fetches one install service order. setItemIds stores both item ids, and
 * getRequestBody sends them as orderItemId and omsOrderItemId. onNetResponse wraps the answer's
 * installServiceOrder object in an InstallService. Neither id is checked here; each is sent as
 * stored.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.hkebuy.review.InstallService;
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
 * Loads the install service order of an order item: the installer and the labels to choose from.
 * On success the payload is an InstallService.
 */
public class InstallerInfoTask extends SuningJsonTask {

    private String orderItemId;
    private String omsOrderItemId;

    /**
     * Must be called before the request body is built, since getRequestBody reads both fields.
     */
    public void setItemIds(String orderItemId, String omsOrderItemId) {
        this.orderItemId = orderItemId;
        this.omsOrderItemId = omsOrderItemId;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobile/service/getInstallServiceOrder.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderItemId", orderItemId));
        params.add(new BasicNameValuePair("omsOrderItemId", omsOrderItemId));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        JSONObject order = json.optJSONObject("installServiceOrder");
        // Both conditions are needed. A returnCode of "1" without the installServiceOrder object
        // still counts as failure, so InstallService is never built from null.
        if ("1".equals(json.optString("returnCode")) && order != null) {
            return new BasicNetResult(true, new InstallService(order));
        }
        // Server-side failure and network failure both yield -1 with an empty message, so callers
        // cannot tell them apart by text.
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, "");
    }
}
