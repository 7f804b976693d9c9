/*
 * Builds a GET request that saves a set of coupons against an order and wraps the reply in a
 * BalanceCouponInfoModel. Callers pass the order id, vendor code and coupon list to setParams
 * before the request is sent. setParams turns the list into a JSON array string, which
 * getRequestBody sends as one parameter next to the two ids. The reply's content is not checked
 * here, so any JSON body yields a successful result.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.BalanceCouponInfo;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.BalanceCouponInfoModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponConfirmTask extends BaseNetRequest {

    private String orderId;
    private String vendorCode;
    private String couponParams;

    public CouponConfirmTask() {
        super(-1);
    }

    public void setParams(String orderId,String vendorCode,List<BalanceCouponInfo> coupons){
        this.orderId = orderId;
        this.vendorCode = vendorCode;

        // Starts as an empty JSON array, so a null or empty coupon list still sends "[]".
        couponParams = "[]";
        if(coupons != null && coupons.size() > 0){

            JSONArray couponJSONArray = new JSONArray();
            // Each coupon becomes an object with couponNo and couponType, so two coupons give a
            // string like [{"couponNo":"A","couponType":"1"},{"couponNo":"B","couponType":"2"}].
            for (int index=0; index<coupons.size(); index++){
                JSONObject couponJSONObject = new JSONObject();
                try {
                    couponJSONObject.put("couponNo",coupons.get(index).getCouponNo());
                    couponJSONObject.put("couponType",coupons.get(index).getCouponType());
                } catch (JSONException e) {
                    SuningLog.e(CouponConfirmTask.class.getSimpleName(),"setParams e ="+e);
                }finally {
                    // Appending in finally keeps the array the same length as the list, even when
                    // a put throws and the object is left partly filled.
                    couponJSONArray.put(couponJSONObject);
                }
            }
            couponParams = couponJSONArray.toString();
        }
        SuningLog.e(CouponConfirmTask.class.getSimpleName(),"mCouponParams ="+couponParams);
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The local list shadows the couponParams field, which is why the field is read through
        // this. The field is null only when setParams was never called, and then the parameter is
        // left out.
        List<NameValuePair> couponParams = new ArrayList<>();
        couponParams.add(new BasicNameValuePair("orderId", orderId));
        couponParams.add(new BasicNameValuePair("vendorCode", vendorCode));
        if(this.couponParams != null){
            couponParams.add(new BasicNameValuePair("couponParams", this.couponParams));
        }
        return couponParams;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM+"mobile/v2/promotion/saveCoupon.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError snError) {
        return super.onNetErrorResponse(snError);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        BalanceCouponInfoModel balanceCouponInfoModel = new BalanceCouponInfoModel(json);
        return new BasicNetResult(true,balanceCouponInfoModel);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
