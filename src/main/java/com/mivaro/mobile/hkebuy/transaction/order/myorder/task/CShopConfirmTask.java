/*
 * Builds a GET request for one order's merchant shipping confirmation and turns the JSON reply
 * into a LogisticDetail. setQueryParams must supply the order id and vendor code before the body
 * is built. getRequestBody sends both with the client type and app version, and onNetResponse
 * wraps the parsed model in a successful result. Network errors go through the inherited
 * BaseNetRequest handling unchanged.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.LogisticDetail;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询商家发货确认信息
 */
public class CShopConfirmTask extends BaseNetRequest {
    private static final String LOG_TAG = "n";

    private String orderId;
    private String vendorCode;

    public CShopConfirmTask() {
        super(-1);
    }

    public void setQueryParams(String orderID, String vendor_code) {
        this.orderId = orderID;
        this.vendorCode = vendor_code;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("orderId", orderId));
        // A null or empty vendor code is replaced by a fixed default and written back to the
        // field, so later calls on the same instance also send that default.
        if (TextUtils.isEmpty(vendorCode))
            vendorCode = "0000000000";
        nameValuePairs.add(new BasicNameValuePair("vendorCode", vendorCode));

        nameValuePairs.add(new BasicNameValuePair("clientType", "android"));
        nameValuePairs.add(new BasicNameValuePair("version", AppConfig.getVersionName()));
        return nameValuePairs;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "mobile/v2/onlineOrder/queryCShopConfirm.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Every parsed reply is reported as success; any reading of the reply content is left to
        // LogisticDetail and its callers.
        LogisticDetail logisticDetailModel = new LogisticDetail(json);
        SuningLog.d(LOG_TAG, "onNetResponse logisticDetailModel = " + logisticDetailModel.toString());
        return new BasicNetResult(true, logisticDetailModel);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
