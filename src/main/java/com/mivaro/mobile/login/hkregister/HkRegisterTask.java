/*
 * Extends HkRegisterTask2 by appending ticket and captcha fields to its request body and by
 * checking three server codes before its response handling. The shorter constructor serves a
 * registration without a captcha. The longer one adds the captcha code and type on top of it.
 */
package com.mivaro.mobile.login.hkregister;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.util.AppUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * The registration form of HkRegisterTask2 sent with the ticket of the SMS code (and, after a
 * captcha, its code and type). Besides HkRegisterTask2's result codes it reports 100025 (captcha
 * code wrong), 100026 (SMS code expired) and 100027 (phone already registered).
 */
public class HkRegisterTask extends HkRegisterTask2 {
    private String ticket;
    private String iarCode;
    private String verifyCodeType;

    public HkRegisterTask(String aliasName, String plainPassword, String sms, String email, String transNo,
                          Context context, String ticket) {
        super(aliasName, plainPassword, sms, email, transNo, context);
        this.ticket = ticket;
    }

    public HkRegisterTask(String aliasName, String plainPassword, String sms, String email, String iarCode,
                          String verifyCodeType, String transNo, Context context, String ticket) {
        // Chains to the ticket constructor, so both paths store the ticket the same way.
        this(aliasName, plainPassword, sms, email, transNo, context, ticket);
        this.iarCode = iarCode;
        this.verifyCodeType = verifyCodeType;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = super.getRequestBody();
        // Each extra field is sent only when non-empty, so a null or empty ticket, type or code is
        // left out of the form.
        if (!TextUtils.isEmpty(ticket)) {
            params.add(new BasicNameValuePair("ticket", ticket));
        }
        if (!TextUtils.isEmpty(verifyCodeType)) {
            params.add(new BasicNameValuePair("verifyCodeType", verifyCodeType));
        }
        if (!TextUtils.isEmpty(iarCode)) {
            // The captcha code is sent under the name iarVerifyCode.
            params.add(new BasicNameValuePair("iarVerifyCode", iarCode));
        }
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject data) {
        // With null data the code is empty, none of the three codes match, and the null goes on to
        // HkRegisterTask2.
        String errorCode = data == null ? "" : data.optString("code");
        if ("SRSHK8003".equals(errorCode)) {
            // For example, a response whose code is SRSHK8003 gives result code 100025 with the
            // captcha-error text; any other code falls through to the superclass.
            return new BasicNetResult(100025, AppUtil.getStringRes(R.string.get_voice_verify_code_pic_code_error));
        } else if ("SRSHK8004".equals(errorCode)) {
            return new BasicNetResult(100026, AppUtil.getStringRes(R.string.error_msg26_1));
        } else if ("SRSHK8007".equals(errorCode)) {
            return new BasicNetResult(100027, AppUtil.getStringRes(R.string.register_phone_registered));
        }
        return super.onNetResponse(data);
    }
}
