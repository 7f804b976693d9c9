/*
 * Claims a voucher identified by voucherId. The request sends a fixed source code, a detection
 * parameter from MmUtils and any verification answers the caller has set. The three setters fill
 * fields inherited from BaseCouponRequest and must run before getRequestBody for their values to
 * be sent. getHeaders chooses a referer according to SuningUrl.ENVIRONMENT. onNetResponse reports
 * success or failure from CloudJewelModel.isSuccess, but the returned result is always flagged
 * true, so callers read the outcome from the model.
 */
package com.mivaro.mobile.hkebuy.coupon.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CloudJewelModel;
import com.mivaro.mobile.hkebuy.coupon.request.BaseCouponRequest;
import com.mivaro.mmds.MmdsCollector;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.mmds.MmUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 领取云卷
 *
 */
public class SendVoucherTask extends BaseCouponRequest {
    private String voucherId;//云券id

    public SendVoucherTask(String  voucherId) {
        super(R.string.bps_emodule_take_cloud_jewel);
        this.voucherId = voucherId;
    }

    /**
     * Stores the image code together with its id. The id is sent only when the code is non-empty.
     */
    @Override
    public void setVerifyCode(String verifyCode, String id) {
        this.verifyCode = verifyCode;
        this.verifyId = id;
    }

    @Override
    public void setSlideToken(String token) {
        this.slideToken = token;
    }

    @Override
    public void setSmsCode(String sms) {
        this.smsCode = sms;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headerParams = new HashMap<String, String>();
        // "pre" and "sit" each get their own referer host. Any other value, including null, falls
        // through to the default host.
        if ("pre".equals(SuningUrl.ENVIRONMENT)) {
            headerParams.put("referer", "appquanpre.shop.example");
        } else if ("sit".equals(SuningUrl.ENVIRONMENT)) {
            headerParams.put("referer", "appquansit.shop.example");
        } else {
            headerParams.put("referer", "appquan.shop.example");
        }
        return headerParams;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Optional fields below are added only when non-empty, so an unset value leaves its key
        // out entirely instead of sending a blank.
        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("voucherId", voucherId));
        // Fixed source value, identical to the one TakeFinancialCouponTask sends.
        postParams.add(new BasicNameValuePair("couponGetSource", "1003"));
        postParams.add(new BasicNameValuePair("detect", MmUtils.getMMParam(SuningApplication.getInstance(), MmdsCollector.PageType.VOUCHER )));
        //拖拉验证码滑动token
        if (!TextUtils.isEmpty(slideToken)) {
            postParams.add(new BasicNameValuePair("sliderToken", slideToken));
        }
        //短信验证码
        if (!TextUtils.isEmpty(smsCode)) {
            postParams.add(new BasicNameValuePair("smsCode", smsCode));
        }
        //图片验证码id和code
        if (!TextUtils.isEmpty(verifyCode)) {
            postParams.add(new BasicNameValuePair("vcsCode", verifyCode));
            // uuid is nested under the code check, so setting an id without a code sends neither
            // value.
            if (!TextUtils.isEmpty(verifyId)) {
                postParams.add(new BasicNameValuePair("uuid", verifyId));
            }
        }
        return postParams;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.YZDH_SUNING_COM);
        sb.append("yzdh-web/voucher/sendVoucher.do");
        return sb.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        // The model is built from the raw reply and decides success itself.
        CloudJewelModel model = new CloudJewelModel(object);
        if (model.isSuccess()) {
            reportSuccess();
        } else {
            reportFailure(model.getErrorCode(),model.getErrorDesc());
        }
        // The result is flagged true even when the claim failed; failure details stay inside the
        // model.
        BasicNetResult netResult = new BasicNetResult(true,model);
        return netResult;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
