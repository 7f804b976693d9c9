package com.mivaro.mobile.hkebuy.transaction.order.logisticsmap.custom;

import com.baidu.mapapi.map.MapView;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.model.CourierInfo;

/**
 * What the route overlay shows besides the route: the order and item, the courier and the name of
 * the delivery man.
 */
public class LogisticsLineParams {

    final SuningActivity activity;
    final MapView mapView;
    final CourierInfo courierInfo;
    final String orderId;
    final String orderItemId;
    final String deliveryName;
    final String omsOrderId;

    public LogisticsLineParams(SuningActivity activity, MapView mapView, CourierInfo courierInfo, String orderId,
                               String orderItemId, String deliveryName, String omsOrderId) {
        this.activity = activity;
        this.mapView = mapView;
        this.courierInfo = courierInfo;
        this.orderId = orderId;
        this.orderItemId = orderItemId;
        this.deliveryName = deliveryName;
        this.omsOrderId = omsOrderId;
    }
}
