/*
 * Deletes an order with a GET request that carries the order id and status given to setOrderInfo.
 * The reply is reduced to one string, "code_orderId", so callers get both the outcome and the
 * order it concerns from a single value.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 删除订单任务
 *
 */
public class DeleteOrderTask extends BaseNetRequest {

    private String orderId;
    private String status;

    public DeleteOrderTask() {
        super("删除订单");
    }

    public void setOrderInfo(String id, String status) {
        this.orderId = id;
        this.status = status;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("orderId", orderId));
        list.add(new BasicNameValuePair("status", status));
        return list;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "hk/mobile/v1/order/operation/deleteOrder.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.errorType, "");
    }

    /**
     * Starts from code "1", which stays when isSuccess is "1" and also when a failure has no
     * errorCode. A non-empty errorCode of 5015, DO001, DO002 or DO003 is kept as it is, and any
     * other is replaced by DO004. The result is always flagged successful. For example, order 123
     * failing with errorCode X9 gives data "DO004_123", while reportError receives the raw X9.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String code = "1";

        String isSuccess = json.optString("isSuccess");
        if (!"1".equals(isSuccess)) {
            String errorCode = json.optString("errorCode");
            if (!TextUtils.isEmpty(errorCode)) {
                code = errorCode;
                if ("5015".equals(code)) {
                    code = "5015";
                } else if ("DO001".equals(code)) {
                    code = "DO001";
                } else if ("DO002".equals(code)) {
                    code = "DO002";
                } else if ("DO003".equals(code)) {
                    code = "DO003";
                } else {
                    code = "DO004";
                }
            }
            reportError(errorCode, errorCode);
        } else {
            reportSuccess();
        }
        return new BasicNetResult(true, code + "_" + orderId);
    }
}
