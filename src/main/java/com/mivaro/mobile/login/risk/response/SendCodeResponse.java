package com.mivaro.mobile.login.risk.response;

import org.json.JSONObject;

/**
 * Answer to a registration SMS request. Status "COMPLETE" means the code was sent and ticket
 * identifies it; otherwise code and msg tell why, and the risk fields say which check the next
 * attempt needs.
 */
public class SendCodeResponse extends NeedVerifyCodeResponse {
    private String status;
    private String code;
    private String msg;

    public SendCodeResponse(JSONObject json) {
        super(json);
        status = json.optString("status");
        code = json.optString("code");
        msg = json.optString("msg");
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
