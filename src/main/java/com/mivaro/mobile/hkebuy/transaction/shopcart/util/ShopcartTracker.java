package com.mivaro.mobile.hkebuy.transaction.shopcart.util;

import com.mivaro.mobile.hkebuy.recommend.data.model.ActivityProductModel;
import com.mivaro.mobile.statistics.StatisticsTools;

/**
 * Builds underscore-joined labels for recommendation and exposure events.
 */
public class ShopcartTracker {
    /**
     * <p>
     * 描述：购物车推荐点击打点
     * </P>
     *
     * @param position  模块的子位置
     * @param groupIndex 		坑位
     * @param productModel 		点击的商品
     * @param bizCode 		业务流水号
     */
    public static void trackCartRecommendation(String position, int groupIndex, ActivityProductModel productModel, String bizCode) {
        // The caller's groupIndex becomes itemIndex here and the group is fixed at 1. So
        // groupIndex 0 at position "p" gives
        // "cart1_none_p_1-1_<bizCode>_<code>_<recValue>_<recExtra>".
        trackRecommendationEvent("cart1", position, 1, groupIndex, productModel, bizCode);
    }

    public static void trackCartExposure(String position, int groupIndex, ActivityProductModel productModel) {
        trackExposureEvent("cart1", position, 1, groupIndex, productModel);
    }

    /**
     * 点击推荐打点统计, recommendation 类型的 log
     * @param module     当前模块名称
     * @param position        模块的子位置
     * @param groupIndex      组位置
     * @param itemIndex       坑位
     * @param productModel        点击的商品
     * @param bizCode          业务流水号
     */
    public static void trackRecommendationEvent(String module, String position,
                                                 int groupIndex, int itemIndex,
                                                 ActivityProductModel productModel,
                                                 String bizCode) {
        // Fixed at "none", so every recommendation label carries "_none_" after the module.
        String recType = "none";
        String recValue = productModel.recValue;
        // customEvent 参数说明 eventId,  eventLabel, eventOption
        StatisticsTools.customEvent("recommendation", "recvalue",
                new StringBuffer().append(module).append("_").append(recType)
                .append("_").append(position).append("_")
                .append(groupIndex).append('-').append(itemIndex + 1).append("_")
                .append(bizCode).append("_").append(productModel.getProductCode()).
                        append("_").append(recValue).append("_").
                        append(productModel.recExtra).toString());
    }

    /**
     * 曝光打点统计, exposure 类型的log
     * @param module     当前模块名称
     * @param position        模块的子位置
     * @param groupIndex      组位置
     * @param itemIndex     坑位
     * @param productModel        商品
     */
    public static void trackExposureEvent(String module, String position, int groupIndex, int itemIndex, ActivityProductModel productModel) {
        String exprecValue = productModel.recValue;
        // customEvent 参数说明 eventId,  eventLabel, eventOption
        StatisticsTools.customEvent("exposure", "expvalue", new StringBuffer().append(module).append("_").
                append(position).append("_").append(groupIndex).append('-').append(itemIndex + 1).append("_").
                append(productModel.getProductCode()).append("_").append(exprecValue).append("_").
                append(productModel.recExtra).toString());
    }
}
