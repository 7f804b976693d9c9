/*
 * Asks the coupon service for the progress of financial coupons and parses the reply into
 * FinancialCouponModel objects. The caller hands in the coupon list through setCoupons before the
 * request is built. getRequestBody then folds the qualifying coupons into a single actIds
 * parameter, and the request goes out as a GET to the URL from getUrl. onNetResponse turns the
 * JSON reply into a result that carries either the parsed list or the server's message.
 */
package com.mivaro.mobile.hkebuy.coupon.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.FinancialCouponModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求网络获取金融券状态
 */
public class FinancialCouponsTask extends BaseNetRequest {

    /**
     * Set only through setCoupons; while it is null the request still goes out, with an empty
     * actIds value.
     */
    private ArrayList<CouponsModel> coupons;
    private String logTag = "GetFinancialCouponsTask";

    public FinancialCouponsTask() {
        super(R.string.bps_emodule_coupons_financial_progress);
    }

    public void setCoupons(ArrayList<CouponsModel> commCouponModels) {
        this.coupons = commCouponModels;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> para = new ArrayList<>();
        StringBuilder actIds = new StringBuilder();
        if (coupons != null) {
            for (int k = 0; k < coupons.size(); k++) {
                // Only non-null entries whose act type equals the string "6" contribute, each as
                // actId-couponType; a two-item list where both match, with ids A1 and B2 and types
                // 1 and 3, produces "A1-1,B2-3".
                if (coupons.get(k) != null && "6".equals(coupons.get(k).getActType())) {
                    actIds.append(coupons.get(k).getActId());
                    actIds.append("-");
                    actIds.append(coupons.get(k).getCouponType());
                    if (k != coupons.size() - 1) {
                        actIds.append(",");
                    }
                }
            }
        }
        NameValuePair nameValuePair1 = new BasicNameValuePair("actIds", actIds.toString());//免息券
        para.add(nameValuePair1);
        return para;
    }

    @Override
    public String getUrl() {
        return SuningUrl.QUAN_SUNING_COM + "financialCouponProgress.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObj) {
        String responseCode = jsonObj.optString("responseCode");
        List<FinancialCouponModel> list = new ArrayList<>();
        // Only the code "0000" counts as success; any other code, including a missing field that
        // optString reads as an empty string, takes the error branch with the server's
        // responseMsg.
        if ("0000".equals(responseCode)) {
            try {
                // getJSONArray throws when activityInfo is absent or is not an array. The catch
                // only logs, so the call still reports success and returns the entries parsed
                // before the failure, possibly none.
                JSONArray jsonArray = jsonObj.getJSONArray("activityInfo");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        list.add(new FinancialCouponModel(jsonObject));
                    }
                }
            } catch (JSONException e) {
                SuningLog.e(logTag, e.getMessage());
            }
            reportSuccess();
            return new BasicNetResult(true, list);
        }
        reportError(jsonObj.optString("responseCode"), jsonObj.optString("responseMsg"));
        return new BasicNetResult(false, jsonObj.optString("responseMsg"));
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
