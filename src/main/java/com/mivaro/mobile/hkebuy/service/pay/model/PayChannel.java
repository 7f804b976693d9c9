/*
 * Names the payment channels a PayRequest can carry; the constants hold no data or behaviour.
 */
package com.mivaro.mobile.hkebuy.service.pay.model;

public enum PayChannel {
    ALIPAY, EPAY_WAP, EPAY_WAP_HAS_PAY, EPAY_SDK, EPAY_SDK_CREDIT, EPP_SUB, EPP_ADD_CARD,
    UNIONPAY, STORE_PAY, COD, COD_CASH, COD_POS, COD_SCAN, COD_SCAN_SHIP,
    COUPON_HAS_PAY, PREPARE_PAY, OTHER_PAY,ASIA_PAY,
    MPAY
}
