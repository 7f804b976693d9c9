/*
 * Base class for coupon requests; it carries the caller's CouponCallback and the user's answer to
 * a verification challenge. Each setter keeps one kind of answer (slide token, SMS code, or image
 * code with its id) and blanks the other fields. For example, setSlideToken("a") followed by
 * setSmsCode("b") leaves slideToken "" and smsCode "b". Until a setter runs, all four fields are
 * null. They are protected, so subclasses can see them.
 */
package com.mivaro.mobile.hkebuy.coupon.request;

import com.mivaro.mobile.hkebuy.coupon.callback.CouponCallback;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;

/**
 * @ClassName: BaseCouponRequest 
 * @Description: 优惠券请求基类
 */ 

public abstract class BaseCouponRequest extends BaseNetRequest{

    protected String slideToken;

    protected String smsCode;

    protected  String verifyCode;

    protected String verifyId;

    private CouponCallback listener;

    public BaseCouponRequest(int method) {
        super(method);
    }

    public void setListener(CouponCallback listener) {
        this.listener = listener;
    }

    public CouponCallback getListener(){
        return this.listener;
    }

    public void setSlideToken(String slideToken) {
        this.slideToken = slideToken;
        this.smsCode = "";
        this.verifyCode = "";
        this.verifyId = "";
    }

    public void setSmsCode(String smsCode) {
        this.slideToken = "";
        this.smsCode = smsCode;
        this.verifyCode = "";
        this.verifyId = "";
    }

    public void setVerifyCode(String verifyCode, String verifyId) {
        this.slideToken = "";
        this.smsCode = "";
        this.verifyCode = verifyCode;
        this.verifyId = verifyId;
    }
}
