/*
 * Holds data only, in public fields, so unset strings stay null and unset flags false. It adds
 * product, shop, supplier, service-group and factory-shipping fields to those it inherits from
 * ChatInfoBase.
 */
package com.mivaro.mobile.hkebuy.chat.model;

/**
 * 商品咨询参数: what a product chat with customer service is opened with (ChatLauncher).
 */
public class B2CCustomParams extends ChatInfoBase {
    // 商品
    public String productId;
    public String productCode;
    public String productName;
    public String goodsName;
    public String productType;
    public String productUrl;
    public String imageUrl;
    public String price;
    public String goodsPrice;
    // 店铺、供应商
    public String shopCode;
    public String shopName;
    public String shopCategory;
    public String vendorCode;
    public String supplierCode;
    public String brandCode;
    public String brandId;
    public String categoryCode;
    public String classCode;
    // 客服分组
    public String b2cGroupId;
    public String groupMember;
    public String channel;
    public String chatCategory;
    public String chatExtra;
    public String pushId;
    public String endFrom;
    // 工厂发货
    public boolean checkFactorySend;
    public String factorySendFlag;
    public boolean swlFlag;
    public boolean swlStatus;
    // 网页客服入口的参数
    public String g;
    public String e;
    public String i;
}
