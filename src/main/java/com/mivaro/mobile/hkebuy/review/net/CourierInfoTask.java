/*
 * Looks up the courier for an order, so the caller can decide whether to show the courier-review
 * entry. setOrderIds supplies the ids that getRequestBody posts together with courierFlag "1".
 * onNetResponse returns a three-element string array: courier id, header icon URL and a review
 * flag. It returns -1 when no courier id comes back.
 */
package com.mivaro.mobile.hkebuy.review.net;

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
 * Description:获取快递员信息，用于快递员评价入口处判断是否需呈现快递评价保存入口
 */
public class CourierInfoTask extends SuningJsonTask {
    private String orderId, omsOrderId;

    /**
     * orderId is the first parameter here, although omsOrderId is assigned first in the body.
     */
    public void setOrderIds(String orderId, String omsOrderId){
        this.omsOrderId = omsOrderId;
        this.orderId = orderId;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Only an id equal to "" is left out. A null id is not equal to "", so it is still added
        // as a pair.
        if(!"".equals(orderId)){
            params.add(new BasicNameValuePair("orderId",orderId));
        }
        if(!"".equals(omsOrderId)){
            params.add(new BasicNameValuePair("omsOrderId",omsOrderId));
        }
        params.add(new BasicNameValuePair("courierFlag","1"));
        params.add(new BasicNameValuePair("callback",""));
        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobile/getcourier_Info.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // A missing returnCode defaults to "-1", and anything other than "1" ends in the failure
        // result.
        String code = json.optString("returnCode", "-1");
        String reviewFlag = json.optString("courierReviewFlag");
        String courierId = "", iconUrl = "";

        if("1".equals(code)){
            JSONObject jsonObject = json.optJSONObject("courier");
            if(jsonObject != null){
                courierId = jsonObject.optString("courierId");
                iconUrl = jsonObject.optString("headerIconUrl");
            }
            // A missing courier object, or one without courierId, leaves courierId empty and
            // yields -1.
            if(!"".equals(courierId)){
                // The third element is "true" only when courierReviewFlag is "1" and an empty
                // string otherwise, so callers must test it as a string.
                String [] datas = {courierId, iconUrl, "1".equals(reviewFlag)?"true":""};
                return new BasicNetResult(true, datas);
            }else{
                return new BasicNetResult(-1, "");
            }
        }
        return new BasicNetResult(-1, "");
    }
}
