/*
 * Posts the coupons chosen for a cart and returns the server's verdict as a CouponUseResult. The
 * body carries the cart number, the coupon list, an optional verification code and the coupon
 * publish date from AppConfig. A reply with code "1" and data always yields a success result, even
 * when the coupons were rejected. The rejection is only passed to reportError, so callers must
 * check isSuccessful themselves.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.base.net.task.BusinessJsonTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.CouponUseResult;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecCouponRequest extends BusinessJsonTask {
    //下单时的验证码
    private String verificationCode;
    //购物车2编码
    private String cart2No;
    //使用的抵用券列表
    private String useCouponList;

    public RecCouponRequest(String cart2No, String useCouponList) {
        super(R.string.bps_emodule_save_coupon);
        this.cart2No = cart2No;
        this.useCouponList = useCouponList;
    }

    /**
     * Must be called before the body is built for the code to be sent; null or empty leaves the
     * field out.
     */
    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> body = new ArrayList<>();
        body.add(new BasicNameValuePair("cart2No", cart2No));
        body.add(new BasicNameValuePair("useCouponList", useCouponList));
        // TextUtils.isEmpty treats null and "" alike, so neither adds a verificationCode pair.
        if (!TextUtils.isEmpty(verificationCode)) {
            body.add(new BasicNameValuePair("verificationCode", verificationCode));
        }
        body.add(new BasicNameValuePair("publishDate", AppConfig.getCouponPublishDate()));
        return body;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM +
                "hk/app/cardcoupon/private/recCouponInfoHKApp.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {

        String code = response.optString("code");

        if ("1".equals(code)) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                CouponUseResult couponUseResult = new CouponUseResult(data);
                // The reply was usable here. This branch only decides between calling
                // reportSuccess and calling reportError with the result's first error.
                if (couponUseResult.isSuccessful()) {
                    reportSuccess();
                } else {
                    reportError(couponUseResult.getFirstError());
                }
                // Returned as success in both branches, so the network result alone does not tell
                // whether the coupons were applied.
                return new BasicNetResult(true, couponUseResult);
            }
        }

        // Reached when code is not "1" or data is missing.
        String msg = response.optString("msg");
        reportFailure(code, msg);
        return new BasicNetResult(msg);
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
