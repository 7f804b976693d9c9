package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the coupon lists: adds and removes animate, but a changed item (a countdown or
 * progress update, many a second) is redrawn in place without a cross-fade.
 */
public class CouponItemAnimator extends DefaultItemAnimator {

    public CouponItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
