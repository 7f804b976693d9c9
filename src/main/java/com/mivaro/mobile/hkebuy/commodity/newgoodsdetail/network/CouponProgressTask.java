/*
 * Queries the collect progress of a set of coupon activities by GET, sending the caller's activity
 * ids with a fixed channel of "2". onNetResponse succeeds only when resultFlag is "1" and
 * activityList is non-empty, and parseActivities then maps each entry into a CouponActivity. Any
 * other response is returned as a failure with code 0 and the server's failCode as its message. A
 * network error is reported as a failure with code 0 and message "0000".
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CouponActivity;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponProgressTask extends SuningJsonTask {

    /**
     * Sent unchanged as the actIds query value, so the caller must already have joined several ids
     * into one string.
     */
    private final String actIds;

    public CouponProgressTask(String actIds) {
        this.actIds = actIds;
    }

    @Override
    public String getUrl() {
        return SuningUrl.QUAN_SUNING_COM + "hk/queryCouponProgress.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new BasicNameValuePair("actIds", actIds));
        parames.add(new BasicNameValuePair("channel", "2"));
        return parames;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String resultFlag = json.optString("resultFlag");
        SuningNetResult result;
        JSONArray activityArray = json.optJSONArray("activityList");
        // A flag of "1" with an empty list still fails here, so a success result always carries at
        // least one activity.
        if ("1".equals(resultFlag) && activityArray != null && activityArray.length() > 0) {
            List<CouponActivity> activities = parseActivities(activityArray);
            result = new BasicNetResult(true, activities);
        } else {
            // 失败
            String code = json.optString("failCode");
            // The failure message is the failCode text, or an empty string when the response has
            // no failCode.
            result = new BasicNetResult(0, code);
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(0, "0000");
    }

    /**
     * Maps the response fields onto the CouponActivity setters in list order. The activity id goes
     * to the sku code, isReceive to the product name, receiveTimes to the brand and actUrl to the
     * shop name.
     */
    private List<CouponActivity> parseActivities(JSONArray activityArray) {
        List<CouponActivity> coupons = new ArrayList<>();
        int size = activityArray.length();
        for (int i = 0; i < size; i++) {
            CouponActivity item = new CouponActivity();
            item.setSkuCode(activityArray.optJSONObject(i).optString("activityId"));
            item.setProductName(activityArray.optJSONObject(i).optString("isReceive"));//是否领取过了
            item.setBrand(activityArray.optJSONObject(i).optString("receiveTimes"));//领取次数
            item.setShopName(activityArray.optJSONObject(i).optString("actUrl"));//活动链接
            // -1 is the value kept when memberRemainCount is missing or not a number.
            int remainder = -1;
            String count = activityArray.optJSONObject(i).optString("memberRemainCount");
            if (!TextUtils.isEmpty(count)) {
                try {
                    remainder = Integer.parseInt(count);
                } catch (NumberFormatException e) {
                    remainder = -1;
                }
            }
            // The limit count is set for every item, including -1, so readers of the list must
            // treat -1 as an unknown count.
            item.setLimitCount(remainder);//剩余数量
            // The total is set only when both counts are numbers. For example, a remain count of
            // "3" and receiveTimes of "2" give a limit of 3 and a quantity of 5. A non-numeric
            // receiveTimes leaves the quantity unset and is only logged.
            if (remainder != -1 && !TextUtils.isEmpty(item.getBrand()) && !TextUtils.isEmpty(count)) {
                try {
                    int quantity = remainder + Integer.parseInt(item.getBrand()) ;
                    item.setQuantity(quantity);//总数量
                } catch (NumberFormatException e) {
                    SuningLog.d("e = " + e.getMessage());
                }
            }
            coupons.add(item);
        }
        return coupons;
    }
}
