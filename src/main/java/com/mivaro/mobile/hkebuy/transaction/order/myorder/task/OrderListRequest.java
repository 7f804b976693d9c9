/*
 * Describes a GET request for one page of store orders. page and pageSize are sent as parameters
 * to the order-list URL. An answer whose retCode is "0" is parsed into a StoreOrderListModel and
 * wrapped as a success result, and any other answer becomes a failed result carrying errMsg.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.StoreOrderListModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderListRequest extends BaseNetRequest{
    /**
     * Kept as a string and sent as is, starting at "1"; call setPageNumber before sending to load
     * other pages.
     */
    private String pageNumber ="1";

    /**
     * Fixed at "10" because no setter exists, so every request asks for ten orders.
     */
    private String pageSize = "10";

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }


    public OrderListRequest() {
        super(-1);
    }


    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("page", pageNumber));
        nameValuePairs.add(new BasicNameValuePair("pageSize", pageSize));
        return nameValuePairs;
    }


    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "mobile/v2/storeOrder/queryOrderList.do" ;
    }


    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors are passed to the base class unchanged.
        return super.onNetErrorResponse(error);
    }


    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // optString returns an empty string for a missing key, so an answer without retCode is
        // treated as a failure.
        String retCode = response.optString("retCode");
        String errMsg = response.optString("errMsg");
        SuningNetResult result = null;
        if ("0".equals(retCode)) {
            StoreOrderListModel listModel = new StoreOrderListModel(response);
            result = new BasicNetResult(true, listModel);
        } else {
            // errMsg is empty when the answer has none, so the failed result may carry an empty
            // message.
            result = new BasicNetResult(errMsg);
        }
        return result;
    }


    @Override
    public int getMethod() {
        // GET
        return METHOD_GET;
    }

}
