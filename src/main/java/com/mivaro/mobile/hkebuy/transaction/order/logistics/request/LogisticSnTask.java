/*
 * Queries the logistics detail of one order item as a GET and parses the reply into a
 * DistributionInfo. setOrderParams must run first: it stores the order id, the item id and a flag
 * that chooses which pair of parameter names carries them. Errors go to the base request's
 * handling, and every parsed reply is reported as a success.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DistributionInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LogisticSnTask extends BaseNetRequest {
    private String orderId;
    private String orderItemId;
    private boolean useOms;

    public LogisticSnTask() {
        super(R.string.bps_emodule_confirm_logistics_sn);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "mobile/v1/logistic/queryLogisticDetailInfo.do";
    }

    public void setOrderParams(String orderId, String orderItemId, boolean useOms) {
        this.orderId = orderId;
        this.orderItemId = orderItemId;
        this.useOms = useOms;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("storeId", "10052"));
        params.add(new BasicNameValuePair("catalogId", "10051"));
        // The same two values go out under different keys. With useOms false they are sent as
        // orderId and orderItemId; with useOms true they are sent as omsOrderId and
        // omsOrderItemId. The store and catalog ids are sent either way.
        if (!useOms) {
            params.add(new BasicNameValuePair("orderId", orderId));
            params.add(new BasicNameValuePair("orderItemId", orderItemId));
        } else {
            params.add(new BasicNameValuePair("omsOrderId", orderId));
            params.add(new BasicNameValuePair("omsOrderItemId", orderItemId));
        }
        return params;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {

        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Notifies the base request before parsing, in the same order as CShopLogisticTask, and
        // tags the result with type 1.
        onResponseReceived();
        DistributionInfo distributionInfo = new DistributionInfo(json);
        return new BasicNetResult(true, 1, distributionInfo);
    }
}
