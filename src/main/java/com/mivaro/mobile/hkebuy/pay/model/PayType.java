/*
 * Lists the six payment methods a PayTypeInfo can be tagged with.
 */
package com.mivaro.mobile.hkebuy.pay.model;

/**
 * 支付方式
 */
public enum PayType {
	ASIA_PAY,OCTOPUS,PAYME,ALIPAY_HK,ALIPAY_CN,WECHAT_PAY
}
