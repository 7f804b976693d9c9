package com.mivaro.mobile.hkebuy.chat.model;

/**
 * 商品售后数据模型
 *
 */
public class AfterSaleInfo extends ChatInfoBase {
    //售后订单号
    public String orderCode;
    //售后订单时间
    public String orderDatetime;
    // 售后订单状态
    public String orderStatus;
    //售后商品唯一标识、sku
    public String orderProductCode;
    //售后货号
    public String productCode;
    //售后金额
    public String orderCost;
    //判断是否转接至工厂发货团队
    public String factorySendFlag;
    //商圈ID
    public String shopCode;
    //商圈名称
    public String shopName;

    /**
     * Like every other field here, this is kept as a plain string; this class does no parsing or
     * checking.
     */
    public String business;
    //商品名称
    public String goodsName;
    //商品id
    public String productId;
    //售后类型
    public String saleType;

    public String groupmember;
}
