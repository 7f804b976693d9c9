/*
 * Reads one error item from a checkout response and classifies it. The constructor copies six
 * string keys, and each boolean method tests one field against fixed values. The four errorCode
 * groups share no code, so at most one of needSCode, needMobileCheck, isNoStock and isNoActivity
 * is true for an item. needImageCode is decided separately, from its own field.
 */
package com.mivaro.service.ebuy.service.transaction.modle;

import org.json.JSONObject;

/**
 * 购物车结算返回的一条错误。各判断按 errorCode 精确比较；未列出的编码各判断都为 false。
 */
public class ErrorInfo {
    public String itemNo;
    public String errorCode;
    public String errorMessage;
    public String cmmdtyCode;
    public String needImageCode;
    public String sceneId;

    /**
     * 缺少的字段为空串。
     */
    public ErrorInfo(JSONObject jsonObject) {
        itemNo = jsonObject.optString("itemNo");
        errorCode = jsonObject.optString("errorCode");
        errorMessage = jsonObject.optString("errorMessage");
        cmmdtyCode = jsonObject.optString("cmmdtyCode");
        needImageCode = jsonObject.optString("needImageCode");
        sceneId = jsonObject.optString("sceneId");
    }

    /**
     * 需要输入图形验证码。
     */
    public boolean needImageCode() {
        // Only the exact string "1" counts; "true" or "01" give false.
        return "1".equals(needImageCode);
    }

    /**
     * 价格校验不通过，需要输入短信校验码。
     */
    public boolean needSCode() {
        return "CSC-32-0021".equals(errorCode) || "CSC-32-0024".equals(errorCode);
    }

    /**
     * 需要先验证手机。
     */
    public boolean needMobileCheck() {
        return "CSC-32-0027".equals(errorCode) || "CSC-32-0014".equals(errorCode);
    }

    /**
     * 无货或超出限购。
     */
    public boolean isNoStock() {
        return "CSC-22-0002".equals(errorCode) || "CSC-22-0010".equals(errorCode);
    }

    /**
     * 活动已结束或不可参加。
     */
    public boolean isNoActivity() {
        return "CSC-01-0004".equals(errorCode) || "CSC-32-0023".equals(errorCode)
                || "CSC-32-0018".equals(errorCode) || "CSC-32-0008".equals(errorCode);
    }

    /**
     * 验证码对话框的提示：服务端给出的错误信息。
     */
    public String getImageCodePrompt() {
        return errorMessage;
    }
}
