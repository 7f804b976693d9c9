package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

/**
 * The promotions summary of a product (GoodsDetailModel); nothing fills it yet.
 */
public class PromoSummaryInfo {
}
