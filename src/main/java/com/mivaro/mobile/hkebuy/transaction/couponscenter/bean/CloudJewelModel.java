/*
 * Parses a voucher response from a JSONObject into five string fields, then rewrites the error
 * description from the result code so a local message can be shown. The constructor reads every
 * key before calling convertErrorDesc, because the mapping needs resultCode and overwrites
 * errorDesc. After that the object is read-only: isSuccess and the three need*Verify checks
 * classify resultCode, and uuid, sceneId and phoneNo are exposed through getters.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import org.json.JSONObject;

/**
 * 云钻
 */
public class CloudJewelModel extends BaseModel {

    private String resultCode;
    private String errorDesc;
    private String uuid;
    private String sceneId;
    private String phoneNo;

    /**
     * The argument must be non-null because there is no null guard. Each key is read with
     * optString, so a missing key gives an empty string, not null.
     */
    public CloudJewelModel(JSONObject jsonObject) {
        this.resultCode = jsonObject.optString("resultCode");
        this.errorDesc = jsonObject.optString("errorDesc");
        this.uuid = jsonObject.optString("uuid");
        this.sceneId = jsonObject.optString("sceneId");
        this.phoneNo = jsonObject.optString("phoneNo");
        // Must run after resultCode is assigned, since it branches on it and replaces errorDesc
        // only for recognised codes.
        convertErrorDesc();
    }

    /**
     * Matches resultCode by exact, case-sensitive string comparison. Any code not listed,
     * including success "0" and VOUCHER_1001, 1004 and 1007, keeps the server's text. For example,
     * "VOUCHER_1003" gets coupon_center_voucher_1003, while "VOUCHER_1001" keeps errorDesc as
     * received.
     */
    private void convertErrorDesc() {
        if ("VOUCHER_1002".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1002);
        } else if ("VOUCHER_1003".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1003);
        } else if ("VOUCHER_1005".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1005);
        } else if ("VOUCHER_1006".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1006);
        } else if ("VOUCHER_1008".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1008);
        } else if ("VOUCHER_1009".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1009);
        } else if ("VOUCHER_1010".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1010);
        } else if ("VOUCHER_1011".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1011);
        } else if ("VOUCHER_1012".equals(resultCode)) {//唤起人机验证
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1012);
        } else if ("VOUCHER_1013".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1013);
        } else if ("VOUCHER_1014".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1014);
        } else if ("VOUCHER_1015".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1015);
        } else if ("VOUCHER_1016".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1016);
        } else if ("VOUCHER_1017".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1017);
        } else if ("VOUCHER_1018".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1018);
        } else if ("VOUCHER_1019".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1019);
        } else if ("VOUCHER_1020".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1020);
        } else if ("VOUCHER_1021".equals(resultCode)) {
            // VOUCHER_1021 clears the message instead of using a resource, yet needSmsVerify still
            // treats this code as an SMS case.
            errorDesc = "";
        } else if ("VOUCHER_1022".equals(resultCode)) {//认证码校验
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1022);
        } else if ("VOUCHER_1023".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1023);
        } else if ("VOUCHER_1024".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1024);
        } else if ("VOUCHER_1025".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1025);
        } else if ("VOUCHER_1026".equals(resultCode)) {
            // VOUCHER_1026 is grouped with 1012 in needSlideVerify but has its own message
            // resource.
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_1026);
        } else if ("VOUCHER_9999".equals(resultCode)) {
            errorDesc = StringUtil.getStringRes(R.string.coupon_center_voucher_9999);
        }
    }

    @Override
    public String getErrorCode() {
        // Exposes the raw resultCode as the base model's error code, including the success value
        // "0".
        return resultCode;
    }

    @Override
    public String getErrorDesc() {
        return errorDesc;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isSuccess() {
        // Success means the exact string "0". A missing resultCode reads as empty and does not
        // count as success.
        return "0".equals(resultCode);
    }

    /**
     * The three verification checks use disjoint codes, so at most one of them is true for a
     * response. None is true when isSuccess is.
     */
    public boolean needSlideVerify() {
        return "VOUCHER_1012".equals(resultCode)
                || "VOUCHER_1026".equals(resultCode);
    }

    /**
     * Of these three codes, 1024 and 1025 map to messages, but 1021 leaves errorDesc empty.
     */
    public boolean needSmsVerify() {
        return "VOUCHER_1021".equals(resultCode)
                || "VOUCHER_1024".equals(resultCode)
                || "VOUCHER_1025".equals(resultCode);
    }

    public boolean needVcsCodeVerify() {
        return "VOUCHER_1022".equals(resultCode);
    }
}
