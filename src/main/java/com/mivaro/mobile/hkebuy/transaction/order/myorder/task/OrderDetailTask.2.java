package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.common.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderDetailNew;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fetches the detail of one order by omsOrderId and vendorCode.
 */
public class OrderDetailTask extends BaseNetRequest {

    private String omsOrderId;
    private String vendorCode;

    public OrderDetailTask() {
        super(-1);
    }

    /**
     * Unlike OrderReceiptTask, no default replaces an empty vendorCode; it is sent as given.
     */
    public void setQueryParams(String omsOrderId, String vendorCode) {
        this.omsOrderId = omsOrderId;
        this.vendorCode = vendorCode;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> orderParams = new ArrayList<>();
        orderParams.add(new BasicNameValuePair("omsOrderId", omsOrderId));
        orderParams.add(new BasicNameValuePair("vendorCode",vendorCode));
        return orderParams;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM+"mobile/v2/storeOrder/queryOrderDetail.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError snError) {
        return super.onNetErrorResponse(snError);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {

        String retCode = json.optString("retCode");
        String errMsg = json.optString("errMsg");

        // Only retCode "0" parses the body into MyOrderDetailNew; otherwise the result carries
        // only errMsg, which is "" if absent.
        if("0".equals(retCode)){
            MyOrderDetailNew myOrderDetailNew = new MyOrderDetailNew(json);
            return new BasicNetResult(true,myOrderDetailNew);
        }else{
            BasicNetResult basicNetResult = new BasicNetResult(errMsg);
            return basicNetResult;
        }
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
