/*
 * Queries the voucher information attached to one order with a GET request and parses the reply
 * into a BalanceCouponInfoModel. setQueryParams stores the order id and vendor code, and
 * getRequestBody sends exactly those two fields. onNetResponse returns the model inside a
 * successful result, and network failures fall back to the BaseNetRequest handling.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.BalanceCouponInfoModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 代金券信息查询
 */
public class CouponInfoTask extends BaseNetRequest {
    private static final String LOG_TAG = "o";

    private String orderId;
    private String vendorCode;

    public CouponInfoTask() {
        super(-1);
    }

    public void setQueryParams(String orderid, String vendorcode) {
        this.orderId = orderid;
        this.vendorCode = vendorcode;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("orderId", orderId));
        // Unlike the shipping-confirmation and order-detail tasks, no default is applied here, so
        // a null or empty vendor code is sent as given.
        nameValuePairs.add(new BasicNameValuePair("vendorCode", vendorCode));
        return nameValuePairs;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "mobile/v2/promotion/queryOrderCouponInfo.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // The result is marked successful whatever the reply holds; the model is the only place
        // the JSON is read.
        BalanceCouponInfoModel balanceCouponInfoModel = new BalanceCouponInfoModel(json);
        SuningLog.d(LOG_TAG, "onNetResponse balanceCouponInfoModel = " + balanceCouponInfoModel.toString());
        return new BasicNetResult(true, balanceCouponInfoModel);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
