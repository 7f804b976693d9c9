/*
 * Builds a GET query for the logistics detail of an order from a given vendor, and parses the
 * reply into a DistributionInfo. Callers set the order id and vendor code with setOrderParams
 * before the request runs. getRequestBody then sends them beside fixed store and catalog ids.
 * Network errors pass through to the base request's handling.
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

public class CShopLogisticTask extends BaseNetRequest {

    private String orderId;
    private String vendorCode;

    public CShopLogisticTask() {
        super(R.string.bps_emodule_confirm_logistics_cshop);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "mobile/v1/logistic/queryCLogisticDetailInfo.do";
    }

    public void setOrderParams(String orderId, String vendorCode) {
        this.orderId = orderId;
        this.vendorCode = vendorCode;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        // These fixed store and catalog ids are also sent by LogisticSnTask and OrderListTask.
        params.add(new BasicNameValuePair("storeId", "10052"));
        params.add(new BasicNameValuePair("catalogId", "10051"));
        params.add(new BasicNameValuePair("orderId", orderId));
        params.add(new BasicNameValuePair("cshopVendorCode", vendorCode));
        return params;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {

        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Notifies the base request before parsing. The result is always marked successful, with a
        // type of 1, whatever the JSON holds, so checking the content is left to whoever reads the
        // DistributionInfo.
        onResponseReceived();
        DistributionInfo distributionInfo = new DistributionInfo(json);
        return new BasicNetResult(true, 1, distributionInfo);
    }
}
