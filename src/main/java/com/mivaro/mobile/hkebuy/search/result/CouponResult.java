package com.mivaro.mobile.hkebuy.search.result;
public class CouponResult { }
