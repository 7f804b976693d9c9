package com.mivaro.mobile.login.risk.response;

import org.json.JSONObject;

/**
 * Risk check before a registration SMS is sent: whether the slide check and the iar (captcha)
 * check are required, the risk type and the risk ticket to send with the SMS request.
 */
public class NeedVerifyCodeResponse {
    private boolean slideVerify;
    private boolean iarVerify;
    private String riskType;
    private String ticket;

    public NeedVerifyCodeResponse(JSONObject json) {
        slideVerify = json.optBoolean("slideVerify");
        iarVerify = json.optBoolean("iarVerify");
        riskType = json.optString("riskType");
        ticket = json.optString("ticket");
    }

    public boolean isSlideVerify() {
        return slideVerify;
    }

    public boolean isIarVerify() {
        return iarVerify;
    }

    public String getRiskType() {
        return riskType;
    }

    public String getTicket() {
        return ticket;
    }
}
