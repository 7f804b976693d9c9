/*
 * Mutable holder for the parameters of one search request. Every field except extra starts with a
 * string default, for example pageIndex "1", brandId "0", and "-1" for both sortField and
 * sortOrder.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

/**
 * 搜索参数
 */
public class SearchParams {

    public String keyword = "";
    public String brandId = "0";
    public String categoryId = "";
    public String priceRange = "";
    // 库存标识
    public String stockFlag = "0";
    public String sortField = "-1";
    // 已选筛选值
    public String filterValues = "";
    // 页码
    public String pageIndex = "1";
    // 是否包邮
    public String freeShipping = "0";
    // 扩展字段
    public String extra;

    public String attrs = "";
    public String sortOrder = "-1";
}
