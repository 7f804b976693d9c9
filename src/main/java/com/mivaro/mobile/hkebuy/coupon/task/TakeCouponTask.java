/*
 * Claims a coupon for an activity. The request sends actId and actKey with a fixed channel, the
 * current city code, the app version, device tokens and a detection parameter, plus optional
 * trigger, source and verification fields. Verification values come from BaseCouponRequest fields
 * set before the body is built. The reply becomes a CouponFreeModel. Result code "0" copies the
 * code and message into its success fields, any other code copies them into the error fields, and
 * the result is flagged true in both cases.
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
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponFreeModel;
import com.mivaro.mobile.hkebuy.util.ApkUtils;
import com.mivaro.mobile.hkebuy.coupon.request.BaseCouponRequest;
import com.mivaro.mmds.MmdsCollector;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.mmds.MmUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券领取接口
 *
 */
public class TakeCouponTask extends BaseCouponRequest {

    /**
     * Constructor inputs. bonusTriggerId and sourceId are optional and are sent only when
     * non-empty.
     */
    private String actId;
    private String actKey;
    private String bonusTriggerId;
    private String sourceId;//来源

    public TakeCouponTask(String actId, String actKey, String bonusTriggerId, String sourceId) {
        super(R.string.bps_emodule_take_coupons);
        this.actId = actId;
        this.actKey = actKey;
        this.bonusTriggerId = bonusTriggerId;
        this.sourceId = sourceId;

    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("channel", "2"));
        postParams.add(new BasicNameValuePair("actId", actId));
        postParams.add(new BasicNameValuePair("actKey", actKey));
        // The city code is read from the location service each time the body is built, not when
        // the task is constructed.
        postParams.add(new BasicNameValuePair("cityId", SuningApplication.getInstance().getLocationService().getCityPDCode()));
        String versionNo = ApkUtils.getAppVersionName(SuningApplication.getInstance());
        postParams.add(new BasicNameValuePair("versionNo", versionNo));
        // deviceToken is always sent as an empty string, while dfpToken carries DeviceFpManager's
        // token.
        postParams.add(new BasicNameValuePair("deviceToken", ""));
        postParams.add(new BasicNameValuePair("dfpToken", DeviceFpManager.getToken()));
        postParams.add(new BasicNameValuePair("detect", MmUtils.getMMParam(SuningApplication.getInstance(), MmdsCollector.PageType.VOUCHER )));
        if (!TextUtils.isEmpty(bonusTriggerId)) {
            // The request key is spelled bonusTrigerId, unlike the field name.
            postParams.add(new BasicNameValuePair("bonusTrigerId", bonusTriggerId));
        }
        if (!TextUtils.isEmpty(sourceId)) {
            postParams.add(new BasicNameValuePair("sourceId", sourceId));
        }
        //拖拉验证码滑动token
        if (!TextUtils.isEmpty(slideToken)) {
            // The slider token, SMS code and image code all share the validateCode key. If several
            // are set, the list holds repeated validateCode entries in the order slider, SMS,
            // image.
            postParams.add(new BasicNameValuePair("validateCode", slideToken));
        }
        // Always sent, whether or not a slider token is present.
        postParams.add(new BasicNameValuePair("mobileVisitWapFlag", "0"));
        //短信验证码
        if (!TextUtils.isEmpty(smsCode)) {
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
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.QUAN_SUNING_COM);
        sb.append("lqzx_rsf.do");
        return sb.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        CouponFreeModel couponFreeModel = new CouponFreeModel(object);
        // With resultCode "0", isSuccess receives the code itself and msg receives resultMsg. Any
        // other code, for example "1", fills errorCode and errorDesc instead.
        if ("0".equals(couponFreeModel.getResultCode())) {
            couponFreeModel.setIsSuccess(couponFreeModel.getResultCode());
            couponFreeModel.setMsg(couponFreeModel.getResultMsg());
            reportSuccess();
        } else {
            couponFreeModel.setErrorCode(couponFreeModel.getResultCode());
            couponFreeModel.setErrorDesc(couponFreeModel.getResultMsg());
            reportFailure(couponFreeModel.getResultCode(),couponFreeModel.getResultMsg());
        }
        // The success flag is true regardless of the result code, so the outcome must be read from
        // the model.
        BasicNetResult netResult = new BasicNetResult(true, couponFreeModel);
        return netResult;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
