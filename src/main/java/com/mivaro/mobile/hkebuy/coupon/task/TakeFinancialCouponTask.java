/*
 * Claims a financial coupon using an activity code and secret key. The request sends a fixed
 * channel and source, the app version, device tokens, a detection parameter and any verification
 * answers set on BaseCouponRequest. The reply becomes a ReceiveFinancialCouponModel. Result code
 * "0" fills its success fields, any other code fills its error fields, and the result is always
 * flagged true.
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
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.ReceiveFinancialCouponModel;
import com.mivaro.mobile.hkebuy.util.ApkUtils;
import com.mivaro.mobile.hkebuy.coupon.request.BaseCouponRequest;
import com.mivaro.mmds.MmdsCollector;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.mmds.MmUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TakeFinancialCouponTask extends BaseCouponRequest {

    /**
     * Both are sent as given, with no empty check.
     */
    private String activityCode;
    private String activitySecretKey;

    public TakeFinancialCouponTask(String activityCode, String activitySecretKey) {
        super(R.string.bps_emodule_take_financial);
        this.activityCode = activityCode;
        this.activitySecretKey = activitySecretKey;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("channel", "2"));
        postParams.add(new BasicNameValuePair("activityCode", activityCode));
        postParams.add(new BasicNameValuePair("activitySecretKey", activitySecretKey));
        // Fixed source value, identical to the one SendVoucherTask sends.
        postParams.add(new BasicNameValuePair("couponGetSource", "1003"));
        String versionNo = ApkUtils.getAppVersionName(SuningApplication.getInstance());
        postParams.add(new BasicNameValuePair("versionNo", versionNo));
        // deviceToken is always empty, and dfpToken comes from DeviceFpManager.
        postParams.add(new BasicNameValuePair("deviceToken", ""));
        postParams.add(new BasicNameValuePair("dfpToken", DeviceFpManager.getToken()));
        postParams.add(new BasicNameValuePair("detect", MmUtils.getMMParam(SuningApplication.getInstance(), MmdsCollector.PageType.VOUCHER)));
        //拖拉验证码滑动token
        if (!TextUtils.isEmpty(slideToken)) {
            // Unlike TakeCouponTask, mobileVisitWapFlag is sent only together with a slider token.
            postParams.add(new BasicNameValuePair("validateCode", slideToken));
            postParams.add(new BasicNameValuePair("mobileVisitWapFlag", "0"));
        }
        //短信验证码
        if (!TextUtils.isEmpty(smsCode)) {
            // The SMS and image codes reuse the validateCode key, so several set answers produce
            // repeated validateCode entries in the order slider, SMS, image.
            postParams.add(new BasicNameValuePair("validateCode", smsCode));
        }
        //图片验证码id和code
        if (!TextUtils.isEmpty(verifyCode)) {
            postParams.add(new BasicNameValuePair("validateCode", verifyCode));
            if (!TextUtils.isEmpty(verifyId)) {
                postParams.add(new BasicNameValuePair("uuid", verifyId));
            }
        }
        return postParams;
    }

    @Override
    public String getUrl() {
        return SuningUrl.QUAN_SUNING_COM + "lqzx_financialRSF.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        ReceiveFinancialCouponModel model = new ReceiveFinancialCouponModel(object);
        // For example, resultCode "0" copies "0" into isSuccess and resultMsg into msg, while "2"
        // copies both into errorCode and errorDesc.
        if ("0".equals(model.getResultCode())) {
            model.setIsSuccess(model.getResultCode());
            model.setMsg(model.getResultMsg());
            reportSuccess();
        } else {
            model.setErrorCode(model.getResultCode());
            model.setErrorDesc(model.getResultMsg());
            reportFailure(model.getResultCode(), model.getResultMsg());
        }
        // The flag is true in both branches, so callers must inspect the model to learn the
        // outcome.
        BasicNetResult netResult = new BasicNetResult(true, model);
        return netResult;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
