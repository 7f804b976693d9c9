/*
 * Abstract JSON request whose page number callers set before each page load.
 */
package com.mivaro.mobile.hkebuy.p.d.coupon;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;

/**
 * 可设置页码的优惠券请求
 */

public abstract class BaseCouponTask extends SuningJsonTask {
    public abstract void setPageNo(String pageNo);
}
