/*
 * Queries the return status of an order for one supplier and parses it into a ReturnServiceInfo.
 * It is the only task here that uses POST, and it targets a servlet path on the member base URL.
 * setQueryParams supplies the order id and supplier code, which are sent with a fixed store id.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.config.ServletPaths;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.ReturnServiceInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 退单查询
 *
 */
public class ReturnStatusTask extends SuningJsonTask {

    private String orderId;
    private String supplierCode;

    public void setQueryParams(String orderId, String supplierCode) {
        this.orderId = orderId;
        this.supplierCode = supplierCode;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("storeId", "10052"));
        nameValuePairs.add(new BasicNameValuePair("orderId", orderId));
        nameValuePairs.add(new BasicNameValuePair("supplierCode", supplierCode));
        return nameValuePairs;
    }

    @Override
    public String getUrl() {
        return SuningUrl.MEMBER_SUNING_COM + ServletPaths.servletPath + "SNMobileOrderReturnStatusView";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error keeps its error type, with empty data.
        return new BasicNetResult(error.errorType, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String isSuccess = json.optString("isSuccess");
        // Both outcomes are marked successful and told apart by the result code: 1 carries the
        // parsed ReturnServiceInfo when isSuccess is "1", and 2 carries the server's errorMessage
        // otherwise.
        if ("1".equals(isSuccess)) {
            ReturnServiceInfo info = new ReturnServiceInfo(json);
            return new BasicNetResult(true, 1, info);
        } else {
            return new BasicNetResult(true, 2, json.optString("errorMessage"));
        }
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
