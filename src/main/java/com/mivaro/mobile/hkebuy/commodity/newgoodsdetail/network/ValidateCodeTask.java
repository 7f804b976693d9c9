/*
 * Claims a coupon at a URL supplied by the caller, optionally with a validation code, and reports
 * the outcome as a CouponResult. configure or configureValidate must run first, and mode then
 * drives everything. With mode "0" the request is a GET whose URL gets the encoded code, an
 * optional city id, the wap flag, detection data, uuid and device fingerprint appended. Any other
 * mode makes a POST to baseUrl unchanged with no body. Replies are judged by resultCode through
 * CouponResult.isSuccess, and each rejected reply is reported to FailStatistics before returning.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.initial.SessionManager;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.FailStatistics;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CouponResult;
import com.mivaro.mmds.MmdsCollector;
import com.mivaro.service.ebuy.mmds.MmUtils;
import com.mivaro.mobile.utils.DeviceFpManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 根据URL及验证码发放优惠券
 */
public class ValidateCodeTask extends SuningJsonTask {
    private String baseUrl;
    private String validateCode, mode;
    private String uuid;
    private boolean needCityId;
    private String cityId;
    private boolean mobileVisitWapFlag;
    /**
     * Shortcut for the GET path that sets mode "0", turns off the city id and leaves cityId empty.
     */
    public void configureValidate(String baseUrl, String validateCode, String uuid, boolean mobileVisitWapFlag) {
        configure(baseUrl, validateCode, "0", uuid, false, "", mobileVisitWapFlag);
    }
    public void configure(String baseUrl, String validateCode, String mode,
                          String uuid, boolean needCityId, String cityId, boolean mobileVisitWapFlag) {
        this.baseUrl = baseUrl;
        this.validateCode = validateCode;
        this.mode = mode;
        this.uuid = uuid;
        this.needCityId = needCityId;
        this.cityId = cityId;
        this.mobileVisitWapFlag = mobileVisitWapFlag;
    }

    @Override
    public int getMethod() {
        // 0: GET, 1: POST
        return "0".equals(mode) ? 0 : 1;
    }

    @Override
    public String getUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl);
        // Each appended parameter starts with "&", which assumes baseUrl already carries a query
        // part. In any other mode the URL is exactly baseUrl.
        if ("0".equals(mode)) {
            builder.append("&validateCode=");
            try {
                // The code is URL-encoded, so "a b&c" becomes "a+b%26c". The fallback uses the
                // platform default charset and is reached only if UTF-8 were unsupported.
                builder.append(URLEncoder.encode(validateCode, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append(URLEncoder.encode(validateCode));
            }
            // cityId is added only when needCityId is set, baseUrl lacks the text "cityid", and
            // cityId is non-empty.
            if (needCityId && !baseUrl.contains("cityid")) {
                if(!TextUtils.isEmpty(cityId)) {
                    builder.append("&cityId=");
                    builder.append(cityId);
                }
            }
            if(mobileVisitWapFlag){
                builder.append("&mobileVisitWapFlag=0");
            }
            builder.append("&deviceToken=");
            builder.append("");
            builder.append("&detect=");
            builder.append(MmUtils.getMMParam(SuningApplication.getInstance(), MmdsCollector.PageType.VOUCHER));
            builder.append("&uuid=");
            // uuid and dfpToken are appended as they are, without URL encoding.
            builder.append(uuid);
            builder.append("&dfpToken=");
            builder.append(DeviceFpManager.getToken());
        }
        return builder.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error returns an empty CouponResult, so the payload is never null, and nothing
        // is reported to FailStatistics.
        return new BasicNetResult(false, new CouponResult());
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        if ("0".equals(mode)) {
            // In GET mode the whole reply is parsed into the CouponResult, while success is judged
            // from resultCode alone.
            CouponResult couponResult = new CouponResult(jsonObject);
            String responseCode = jsonObject.optString("resultCode");
            String responseMsg = jsonObject.optString("resultMsg");
            if (couponResult.isSuccess(responseCode)) {
                return new BasicNetResult(true, couponResult);
            } else {
                // 券領取失败，需要判定是否需要刷新token
                if (couponResult.isAuthError() || couponResult.isLoginRequired()) {
                    // The session is refreshed only on auth or login errors, and other failures go
                    // straight to reporting.
                    SessionManager.refreshSession();
                }
                // The failure event carries resultCode appended to a fixed event key, together
                // with resultMsg.
                FailStatistics.reportFail("四级页", "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity", "", "pdshk-spxq-2qljlqdjsb_" + responseCode, responseMsg, null);
                return new BasicNetResult(false, couponResult);
            }
        } else {
            String responseCode = jsonObject.optString("resultCode");
            String responseMsg = jsonObject.optString("resultMsg");
            // In POST mode only resultCode is kept, set on a fresh CouponResult, and no session
            // refresh happens on failure.
            CouponResult couponResult = new CouponResult();
            couponResult.setResultCode(responseCode);
            if (couponResult.isSuccess(responseCode)) {
                return new BasicNetResult(true, couponResult);
            } else {
                FailStatistics.reportFail("四级页", "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity", "", "pdshk-spxq-2qljlqdjsb_" + responseCode, responseMsg, null);
                return new BasicNetResult(false, couponResult);
            }
        }
    }
}
