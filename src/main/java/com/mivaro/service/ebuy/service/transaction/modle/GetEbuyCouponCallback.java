package com.mivaro.service.ebuy.service.transaction.modle;

/**
 * 领取易购券的结果回调，交给 TransactionService.getEbuyCoupon。
 */
public interface GetEbuyCouponCallback {
}
