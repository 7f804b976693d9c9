/*
 * Loads one page of the user's coupons and pushes the parsed coupons straight into the adapter
 * passed in. The request is filtered by status, time range, time type, deletion flag, store type
 * and donation status. Callers set the page through setPageNo before each request, and the page
 * size is fixed at 12. Each response first checks whether the adapter is cancelled. If it is not,
 * onDataLoaded is called once: with true and a list, or null when the page is empty, on success,
 * and with false and null on failure. The total count from the last successful reply is kept for
 * getCouponCount.
 */
package com.mivaro.mobile.hkebuy.p.d.coupon;

import com.google.gson.reflect.TypeToken;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.coupon.util.GsonFactory;
import com.mivaro.mobile.hkebuy.transaction.myticket.bean.MyCouponEntity;
import com.mivaro.mobile.hkebuy.transaction.myticket.ui.MyebuyTicketCouponAdapter;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListTask extends BaseCouponTask {
    /**
     * Receives paging and data callbacks; it is dereferenced on every response without a null
     * check, so it must not be null.
     */
    private MyebuyTicketCouponAdapter callback;
    /**
     * Set only from a successful reply's couponCount, so it is null before the first one.
     */
    private String couponCount;

    // 优惠券状态
    private String couponStatus;
    //门店类型
    private String storeType;


    //查询优惠券范围
    private String timeRange;

    //查询优惠券时使用的时间类型
    private String timeType;

    //删除标识
    private String isDeleted;

    private String donationStatus;


    // 页码
    private String pageNo;

    public String getCouponStatus() {
        return couponStatus;
    }

    @Override
    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public CouponListTask(MyebuyTicketCouponAdapter callback, String couponStatus) {
        // Short form using the defaults timeRange -1, timeType 5, isDeleted 0, storeType -1 and
        // donationStatus -1.
        this(callback, couponStatus, "-1", "5", "0", "-1", "-1");
    }

    public CouponListTask(MyebuyTicketCouponAdapter callback, String couponStatus, String timeRange, String
            timeType, String isDeleted, String storeType, String donationStatus) {
        this.couponStatus = couponStatus;
        this.timeRange = timeRange;
        this.timeType = timeType;
        this.isDeleted = isDeleted;
        this.storeType = storeType;
        this.donationStatus = donationStatus;
        this.callback = callback;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("timeRange", timeRange));
        params.add(new BasicNameValuePair("timeType", timeType));
        params.add(new BasicNameValuePair("isDeleted", isDeleted));
        params.add(new BasicNameValuePair("couponStatus", couponStatus));
        params.add(new BasicNameValuePair("storeType", storeType));
        //优惠券使用范围固定为全部
        params.add(new BasicNameValuePair("couponType", "-1"));
        params.add(new BasicNameValuePair("couponDonationStatus", donationStatus));
        params.add(new BasicNameValuePair("channel", "2"));
        params.add(new BasicNameValuePair("pageSize", "12"));
        // pageNo is null until setPageNo is called, so each page must be set before the request
        // body is built.
        params.add(new BasicNameValuePair("pageNo", pageNo));
        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.QUAN_SUNING_COM + "hk/queryCouponList.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        BasicNetResult checkNetResult = new BasicNetResult(false);
        if (callback.isCancelled()) {
            return checkNetResult;
        }
        callback.onDataLoaded(false, null);
        return checkNetResult;
    }

    public String getCouponCount() {
        return couponCount;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if (callback.isCancelled()) {
            // Returns null rather than a result when cancelled, so the adapter receives no data
            // for a dropped request.
            return null;
        }
        //isSuccess为1表示查询成功
        if ("1".equals(json.optString("isSuccess"))) {
            // pageCount reads as 0 when absent and is passed to setFooterPosition before
            // onDataLoaded runs.
            callback.setFooterPosition(json.optInt("pageCount"));
            couponCount = json.optString("couponCount");
            JSONArray jsonArray = json.optJSONArray("couponList");
            if (jsonArray != null && jsonArray.length() > 0) {
                Type datasetListType = new TypeToken<List<MyCouponEntity>>() {
                }.getType();
                List<MyCouponEntity> coupons = GsonFactory.createGson().fromJson(jsonArray.toString(), datasetListType);
                callback.onDataLoaded(true, coupons);
            } else {
                callback.onDataLoaded(true, null);
            }
            return new BasicNetResult(true);
        }
        callback.onDataLoaded(false, null);
        // The failed result carries errorDesc, which is an empty string when the reply lacks it.
        return new BasicNetResult(json.optString("errorDesc"));
    }

}
