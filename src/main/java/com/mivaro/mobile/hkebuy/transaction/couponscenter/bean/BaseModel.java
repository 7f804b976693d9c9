package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import java.io.Serializable;

/**
 * Common result of the coupon-center models: the success flag ("0" is success) and message, or the
 * error code and its description, as the request tasks copy them from the server's answer.
 */
public class BaseModel implements Serializable {

    private String isSuccess;
    private String msg;
    private String errorCode;
    private String errorDesc;

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
