/*
 * Sends a coupon-claim request for one activity and wraps a non-null JSON reply in a CouponResult.
 * setParams stores the activity id and key and the optional verification inputs. getRequestBody
 * then combines these with the current city, the app version, a device fingerprint token and a
 * detection parameter for the voucher page. Which verification fields appear depends on which
 * inputs are non-empty.
 */
package com.mivaro.mobile.hkebuy.search.task;

import android.text.TextUtils;

import com.mivaro.mmds.MmdsCollector.PageType;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CouponResult;
import com.mivaro.mobile.hkebuy.util.ApkUtils;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.mmds.MmUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description:优惠券领取
 */
public class CouponReceiveTask extends SuningJsonTask {
    private String actId, actKey, captchaCode, uuid, validateCode;

    /**
     * Values are only stored here, and nothing is checked until getRequestBody reads them. Empty
     * code arguments simply leave their fields out of the request.
     */
    public void setParams(String id, String key, String code, String UUID, String validateCode1) {
        actId = id;
        actKey = key;
        captchaCode = code;
        uuid = UUID;
        validateCode = validateCode1;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("actId", actId));
        list.add(new BasicNameValuePair("actKey", actKey));
        // The city is read from the application's location service each time the body is built,
        // not passed through setParams.
        list.add(new BasicNameValuePair("cityId", SuningApplication.getInstance().getLocationService()
                .getCityPDCode()));
        String versionNo = ApkUtils.getAppVersionName(SuningApplication.getInstance());
        list.add(new BasicNameValuePair("versionNo", versionNo));
        list.add(new BasicNameValuePair("deviceToken", ""));
        list.add(new BasicNameValuePair("dfpToken", DeviceFpManager.getToken()));
        list.add(new BasicNameValuePair("detect", MmUtils
                .getMMParam(SuningApplication.getInstance(), PageType.VOUCHER)));
        list.add(new BasicNameValuePair("mobileVisitWapFlag", "0"));
        // The captcha code, when given, is sent under the name validateCode.
        if(!TextUtils.isEmpty(captchaCode)){
            list.add(new BasicNameValuePair("validateCode",captchaCode));
        }
        //短信验证提交
        if(!TextUtils.isEmpty(validateCode)){
            // Sent only for the SMS verification step, which also needs the uuid passed to
            // setParams.
            list.add(new BasicNameValuePair("validateCode",validateCode));
            list.add(new BasicNameValuePair("uuid",uuid));
        }
        list.add(new BasicNameValuePair("channel", "2"));
        return list;
    }

    @Override
    public int getMethod() {
        // GET
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        SuningLog.e("search couple===response", SuningUrl.QUAN_SUNING_COM + "lqzx_rsf.do");
        return SuningUrl.QUAN_SUNING_COM + "lqzx_rsf.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network failure yields an unsuccessful result with an empty message.
        return new BasicNetResult(false,"");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject reponseJson) {
        SuningLog.e("search couple===response");
        // Only a non-null reply is parsed into a CouponResult; a null reply gives a failure result
        // without data.
        if (reponseJson != null) {
            return new BasicNetResult(true, new CouponResult(reponseJson));
        } else {
            return new BasicNetResult(false);
        }
    }

}
