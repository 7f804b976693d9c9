/*
 * Parses a free-coupon response into six strings. Right after reading, it swaps resultMsg for
 * local text on a few result codes. A null JSONObject leaves every field null and skips the
 * conversion.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import org.json.JSONObject;

public class CouponFreeModel extends BaseModel {
    private String resultCode;
    private String resultMsg;
    private String mobileNum;
    private String couponNo;
    private String uuid;
    private String sceneId;

    public CouponFreeModel(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.resultCode = jsonObject.optString("resultCode");
        this.resultMsg = jsonObject.optString("resultMsg");
        this.mobileNum = jsonObject.optString("mobileNum");
        this.couponNo = jsonObject.optString("couponNo");
        this.uuid = jsonObject.optString("uuid");
        this.sceneId = jsonObject.optString("sceneId");
        convertErrorDesc();
    }

    /**
     * Codes "2005" and "2006" reuse the voucher_1024 and voucher_1025 resources. "2004" clears
     * resultMsg to an empty string, and any other code keeps the server's message.
     */
    private void convertErrorDesc() {
        if ("2004".equals(resultCode)) {
            resultMsg = "";
        } else if ("2005".equals(resultCode)) {
            resultMsg = StringUtil.getStringRes(R.string.coupon_center_voucher_1024);
        } else if ("2006".equals(resultCode)) {
            resultMsg = StringUtil.getStringRes(R.string.coupon_center_voucher_1025);
        }
    }

    public String getCouponNo() {
        return couponNo;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getUuid() {
        return uuid;
    }
}
