/*
 * Queries one page of coupon-center activities and parses the reply into a CouponsListModel. Every
 * query value is encoded into the GET URL path, so setQueryParams must be called before the URL is
 * built. When isSuccess is "1", the task fills the paging fields and two coupon lists, marking
 * recommended coupons exclusive, and reports success. Otherwise it stores errorDesc, reports
 * failure and returns the model inside a failed result.
 */
package com.mivaro.mobile.hkebuy.coupon.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsListModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取优惠券列表
 */
public class CouponsListTask extends BaseNetRequest {

    /**
     * Query values are held as strings until getUrl puts them into the path verbatim. A null
     * pageNum, pageSize, sortType or type is appended as the text "null", because StringBuilder
     * writes null that way.
     */
    private String areaId;
    private String pageNum;
    private String pageSize;
    private String categoryId;
    private String sortType;
    private String type;
    private String logTag = "GetCouponsListTask";

    public CouponsListTask() {
        super(R.string.bps_emodule_get_coupons_list);
    }

    /**
     * Stores the arguments as given. getUrl reads these fields later, so this must run before the
     * request is sent.
     */
    public void setQueryParams(String areaId, String pageNum, String pageSize, String categoryId, String sortType, String type) {
        this.areaId = areaId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.categoryId = categoryId;
        this.sortType = sortType;
        this.type = type;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // All parameters travel in the URL path, so the body is empty.
        return new ArrayList<NameValuePair>();
    }

    @Override
    public String getUrl() {
        // Segments are joined by underscores in a fixed order. For example, areaId "025", pageNum
        // "1", pageSize "10", an empty categoryId, sortType "0" and type "1" give
        // "mobile/queryCouponCenterActivities_2_025_1_10__0_1_.htm".
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.QUAN_SUNING_COM);
        sb.append("mobile/queryCouponCenterActivities");
        sb.append("_");
        sb.append("2");
        sb.append("_");
        // An empty or null areaId is skipped, but its separators are still written, so the later
        // segments keep their positions.
        if (!TextUtils.isEmpty(areaId)) {
            sb.append(areaId);
        }
        sb.append("_");
        sb.append(pageNum);
        sb.append("_");

        sb.append(pageSize);
        sb.append("_");
        // Same rule as areaId: an empty category leaves an empty segment between two underscores.
        if (!TextUtils.isEmpty(categoryId)) {
            sb.append(categoryId);
        }
        sb.append("_");
        sb.append(sortType);
        sb.append("_");
        sb.append(type);
        sb.append("_");
        sb.append(".htm");
        return sb.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        // optString returns "" for a missing key, so a reply without isSuccess takes the failure
        // branch.
        String isSuccess = object.optString("isSuccess");
        CouponsListModel couponsListModel = new CouponsListModel();
        if ("1".equals(isSuccess)) {
            couponsListModel.setPageNum(object.optString("pageNum"));
            couponsListModel.setPageSize(object.optString("pageSize"));
            couponsListModel.setTotalCount(object.optString("totalCount"));
            couponsListModel.setPageCount(object.optString("pageCount"));
            try {
                ArrayList<CouponsModel> couponList = new ArrayList<>();
                // getJSONArray throws when the key is missing or is not an array. The catch then
                // skips the rest of the parsing, so a missing freeCouponList leaves both lists
                // unset while the result is still reported as a success.
                JSONArray freeCouponList = object.getJSONArray("freeCouponList");
                if (freeCouponList != null && freeCouponList.length() > 0) {
                    for (int i = 0; i < freeCouponList.length(); i++) {
                        couponList.add(new CouponsModel(freeCouponList.getJSONObject(i)));
                    }
                }
                couponsListModel.setFreeCouponList(couponList);

                ArrayList<CouponsModel> recommendCouponList = new ArrayList<>();
                JSONArray recommendList = object.getJSONArray("recommendList");
                if (recommendList != null && recommendList.length() > 0) {
                    for (int i = 0; i < recommendList.length(); i++) {
                        CouponsModel couponsModel = new CouponsModel(recommendList.getJSONObject(i));
                        // Entries from recommendList are flagged exclusive, which separates them
                        // from the free coupons held in the same model.
                        couponsModel.setExclusive(true);
                        recommendCouponList.add(couponsModel);
                    }
                }
                couponsListModel.setRecommendCouponList(recommendCouponList);
            } catch (JSONException e) {
                SuningLog.e(logTag, e.getMessage());
            }
            // Reached even after a caught JSONException, with whatever fields were filled before
            // it.
            reportSuccess();
            BasicNetResult netResult = new BasicNetResult(true, couponsListModel);
            return netResult;

        } else {
            // Missing errorCode or errorDesc values are passed on as empty strings by optString.
            couponsListModel.setErrorDesc(object.optString("errorDesc"));
            reportFailure(object.optString("errorCode"), object.optString("errorDesc"));
            BasicNetResult netResult = new BasicNetResult(false, couponsListModel);
            return netResult;

        }
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
