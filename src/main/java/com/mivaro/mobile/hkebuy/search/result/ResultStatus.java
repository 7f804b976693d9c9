/*
 * Reads resultMsg and resultCode as strings from a response object, with missing keys giving empty
 * strings.
 */
package com.mivaro.mobile.hkebuy.search.result;

import org.json.JSONObject;

public class ResultStatus{
    /*结果消息*/
    public  String resultMsg;
    /*结果状态码*/
    public  String resultCode;

    public ResultStatus(JSONObject rtJSON) {
        this.resultMsg = rtJSON.optString("resultMsg");
        this.resultCode = rtJSON.optString("resultCode");
    }
}
