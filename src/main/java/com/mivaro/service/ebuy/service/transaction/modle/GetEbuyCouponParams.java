package com.mivaro.service.ebuy.service.transaction.modle;

/**
 * 领取易购券的参数，交给 TransactionService.getEbuyCoupon。
 */
public class GetEbuyCouponParams {
}
