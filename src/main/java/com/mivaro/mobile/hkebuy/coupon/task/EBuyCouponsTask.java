/*
 * Requests promotion details for a caller-supplied list of coupon activities and returns them as
 * EBuyCouponModel objects. The activity ids are joined into the GET URL, so setCouponList must be
 * called before getUrl iterates the list. A reply whose resultFlag is "1" gives a successful
 * result holding the list. Any other reply reports failure, and the result then carries the
 * failMessage string instead of a list.
 */
package com.mivaro.mobile.hkebuy.coupon.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.EBuyCouponModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取ebuy优惠券活动
 */
public class EBuyCouponsTask extends BaseNetRequest {
    /**
     * Set by setCouponList; the caller's list is stored by reference and read only when the URL is
     * built.
     */
    private  ArrayList<CouponsModel> couponList;
    private  String logTag = "GetEBuyCouponsTask";
    /**
     * Fixed channel segment placed after the id list.
     */
    private  String channel = "2";

    public EBuyCouponsTask() {
        super(R.string.bps_emodule_coupons_ebuy_progress);
    }

    public void setCouponList(ArrayList<CouponsModel> couponList) {
        this.couponList = couponList;
    }


    @Override
    public List<NameValuePair> getRequestBody() {
        // Every value is carried in the URL, so no body parameters are supplied.
        return null;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.QUAN_SUNING_COM);
        sb.append("getPromFourPageNew");
        sb.append("_");
        // Null entries and entries whose actType is "6" are skipped. For example, ids A (type 1),
        // B (type 6) and C (type 1) give "getPromFourPageNew_A,C_2_.do".
        for (int i = 0; i < couponList.size(); i++) {
            if (couponList.get(i) != null && !"6".equals(couponList.get(i).getActType())) {
                sb.append(couponList.get(i).getActId());
                if (i != couponList.size() - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append("_");

        sb.append(channel);
        sb.append("_");
        sb.append(".do");
        return sb.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        String resultFlag = object.optString("resultFlag");
        ArrayList<EBuyCouponModel> eBuyCouponList = new ArrayList<>();
        if ("1".equals(resultFlag)) {
            try {
                // A missing or non-array activityList throws, and the catch leaves the list empty,
                // so that case still returns success with zero activities.
                JSONArray activityList = object.getJSONArray("activityList");
                if (activityList != null && activityList.length() > 0) {
                    for (int i = 0; i < activityList.length(); i++) {
                        eBuyCouponList.add(new EBuyCouponModel(activityList.getJSONObject(i)));
                    }
                }
            } catch (JSONException e) {
                SuningLog.e(logTag, e.getMessage());
            }
            reportSuccess();
            BasicNetResult netResult = new BasicNetResult(true, eBuyCouponList);
            return netResult;
        } else {
            reportFailure(object.optString("failCode"), object.optString("failMessage"));
            // Here the result data is a String rather than a list, so callers must check the
            // success flag before casting.
            BasicNetResult netResult = new BasicNetResult(false, object.optString("failMessage"));
            return netResult;
        }
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
