/*
 * Asks for a voucher to be issued through a GET request that carries device fingerprint and
 * detection data plus any verification the caller has supplied. The voucher id is fixed at
 * construction. The slider token, SMS code and vcsCode/uuid pair are optional and must be set
 * through their setters before the body is built, because getRequestBody reads them at that
 * moment. The reply is wrapped in a VoucherResult whose isSuccessCode sets the success flag. The
 * same object is returned in both cases so callers can inspect failure details.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

import android.text.TextUtils;

import com.mivaro.detect.service.GestureUtils;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.VoucherResult;
import com.mivaro.mmds.MmdsCollector;
import com.mivaro.service.ebuy.mmds.MmUtils;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发放优惠券
 */
public class SendVoucherTask extends SuningJsonTask {
    private final String voucherId;
    /**
     * All four start null and are sent only when non-empty, so a request made without verification
     * includes none of them.
     */
    private String sliderToken, smsCode, vcsCode, uuid;

    public SendVoucherTask(String ticketId) {
        this.voucherId = ticketId;
    }

    public void setSliderToken(String sliderToken) {
        this.sliderToken = sliderToken;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // The referer host is chosen from ENVIRONMENT: "pre" and "sit" each get their own host,
        // and any other value, including null, falls through to the default.
        if("pre".equals(SuningUrl.ENVIRONMENT)){
            headers.put("referer", "appquanpre.shop.example");
        }else if("sit".equals(SuningUrl.ENVIRONMENT)){
            headers.put("referer", "appquansit.shop.example");
        }else{
            headers.put("referer", "appquan.shop.example");
        }
        return headers;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("voucherId", voucherId));
        params.add(new BasicNameValuePair("couponGetSource", "2003"));
        // detect and dfpToken are computed on each call, so they reflect the device state at the
        // moment the body is built.
        params.add(new BasicNameValuePair("detect", MmUtils.getMMParam(SuningApplication.getInstance(), MmdsCollector.PageType.VOUCHER)));
        params.add(new BasicNameValuePair("dfpToken", DeviceFpManager.getToken()));
        if (!TextUtils.isEmpty(sliderToken)) {
            params.add(new BasicNameValuePair("sliderToken", sliderToken));
        }
        if (!TextUtils.isEmpty(smsCode)) {
            params.add(new BasicNameValuePair("smsCode", smsCode));
        }
        // uuid is considered only when vcsCode is non-empty.
        if (!TextUtils.isEmpty(vcsCode)) {
            params.add(new BasicNameValuePair("vcsCode", vcsCode));
            if(!TextUtils.isEmpty(uuid)){
                params.add(new BasicNameValuePair("uuid", GestureUtils.getParam()));
            }
        }
        return params;
    }

    @Override
    public int getMethod() {
        // 0: GET
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.YZDH_SUNING_COM + "yzdh-web/voucher/sendVoucher.do";
    }

    /**
     * Both values are set together, because uuid matters only alongside vcsCode.
     */
    public void setVcsCode(String vcsCode, String uuid) {
        this.vcsCode = vcsCode;
        this.uuid = uuid;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error returns a fresh VoucherResult instead of the error, so the payload here
        // is never null.
        return new BasicNetResult(false, new VoucherResult());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // Success and failure both carry the parsed VoucherResult, and only isSuccessCode decides
        // the flag.
        VoucherResult voucherResult = new VoucherResult(jsonObject);
        if (voucherResult.isSuccessCode()) {
            return new BasicNetResult(true, voucherResult);
        } else {
            return new BasicNetResult(false, voucherResult);
        }
    }

}
