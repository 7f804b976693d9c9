/*
 * Queries one coupon's details by rule id and coupon number and maps the whole JSON reply onto a
 * CouponDetailEntity with the shared Gson instance. Callers set the ids through setCouponParams
 * before the request body is built, and unset ids are sent as null values. A reply whose isSuccess
 * is not "1" becomes a failed result carrying the server's errorDesc, or a default string resource
 * when that is empty. A network error always carries that default string.
 */
package com.mivaro.mobile.hkebuy.p.d.coupon;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.coupon.util.GsonFactory;
import com.mivaro.mobile.hkebuy.transaction.myticket.bean.CouponDetailEntity;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponDetailTask extends SuningJsonTask {
    /**
     * Holds the message of the most recent reply; it is cleared at the start of each response, so
     * an error from an earlier reply does not survive a later success.
     */
    private String errorMsg;

    private String couponNo;
    private String couponRulesId;

    public void setCouponParams(String couponRulesId, String couponNo, String billNo) {
        this.couponRulesId = couponRulesId;
        this.couponNo = couponNo;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("couponRulesId", couponRulesId));
        params.add(new BasicNameValuePair("couponNo", couponNo));
        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.QUAN_SUNING_COM + "hk/queryCouponDetail.do";
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        errorMsg = "";
        //isSuccess为1表示查询成功
        if ("1".equals(json.optString("isSuccess"))) {
            // The full reply, not a nested field, is deserialized, so the entity's fields must
            // match the reply's top-level keys.
            CouponDetailEntity result = GsonFactory.createGson().fromJson(json.toString(), CouponDetailEntity
                    .class);
            return new BasicNetResult(true, result);
        } else {
            errorMsg = json.optString("errorDesc");
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = StringUtil.getStringRes(R.string.ebuy_ticket_detail_default_err);
            }
            return new BasicNetResult(errorMsg);
        }

    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(StringUtil.getStringRes(R.string.ebuy_ticket_detail_default_err));
    }

}
