package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

/**
 * 含有ID、名字、类型的Item
 */
public interface TypedItem {

    /**
     * 获取此Item的ID
     *
     * @return ID
     */
    String getId();

    /**
     * 获取此Item的名字
     *
     * @return 名字
     */
    String getName();

    /**
     * 获取此Item的类型
     *
     * @return 类型
     */
    int getType();
}
