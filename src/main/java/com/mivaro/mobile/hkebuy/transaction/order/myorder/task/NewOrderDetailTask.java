/*
 * Fetches the detail of one online order by GET and parses it into a MyOrderDetailNew. setParams
 * must run first: it stores the order id and the defaulted vendor code. getRequestBody then sends
 * these with the client type and app version, and onNetResponse wraps whatever the server returns
 * in a successful result. Network errors go to the BaseNetRequest handling.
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
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderDetailNew;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class NewOrderDetailTask extends BaseNetRequest {
    private static final String LOG_TAG = "g";

    /**
     * Values come from setParams, which never leaves vendorCode empty.
     */
    private String orderId;
    private String vendorCode;

    public NewOrderDetailTask() {
        super(-1);
    }

    public void setParams(String orderID, String vendor_code) {
        this.orderId = orderID;
        this.vendorCode = vendor_code;

        // A null or empty vendor code is replaced here, at set time, so once setParams has
        // run the body carries a non-empty vendorCode.
        if (TextUtils.isEmpty(vendorCode)) {
            vendorCode = "0000000000";
        }

    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The body is built in this order: order id, vendor code, then the fixed client type and
        // the version from AppConfig.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("orderId", orderId));
        nameValuePairs.add(new BasicNameValuePair("vendorCode", vendorCode));
        nameValuePairs.add(new BasicNameValuePair("clientType", "android"));
        nameValuePairs.add(new BasicNameValuePair("version", AppConfig.getVersionName()));
        return nameValuePairs;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "mobile/v2/onlineOrder/queryOrderDetail.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // No return code is checked, so any JSON reply becomes a success carrying the parsed
        // detail, which is also written out through SuningLog.e.
        MyOrderDetailNew details = new MyOrderDetailNew(json);
        SuningLog.e(LOG_TAG, "detail =" + details.toString());

        return new BasicNetResult(true, details);

    }


    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
