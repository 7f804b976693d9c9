/*
 * Draws a route on the map as two text markers added to the MapView in the constructor, one at the
 * package's position labelled with the delivery man's name and one at the customer's; clear
 * removes both again.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logisticsmap.custom;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logisticsmap.model.LogisticsLineResult;

/**
 * The route drawn on the logistics map: a marker at the package (with the delivery man's name)
 * and one at the customer. clear takes them off the map again.
 */
public class LogisticsLineOverlay {

    private final MapView mapView;
    private final TextView nowMarker;
    private final TextView customerMarker;

    public LogisticsLineOverlay(SuningActivity activity, MapView mapView, LogisticsLineResult lineResult,
                                LogisticsLineParams params) {
        this.mapView = mapView;
        // Both points must be non-null (Info.hasLine), since their coordinates are read directly;
        // the layout gravity asks for the top-start corner here and the bottom-end corner for the
        // customer marker.
        nowMarker = marker(activity, params.deliveryName, lineResult.info.nowPoint.latitude,
                lineResult.info.nowPoint.longitude, Gravity.TOP | Gravity.START);
        customerMarker = marker(activity, "", lineResult.info.customerPoint.latitude,
                lineResult.info.customerPoint.longitude, Gravity.BOTTOM | Gravity.END);
        mapView.addView(nowMarker);
        mapView.addView(customerMarker);
    }

    private static TextView marker(SuningActivity activity, String label, double lat, double lng, int gravity) {
        TextView marker = new TextView(activity);
        // An empty label gives text such as " (31.2, 121.5)"; the coordinates are only printed,
        // while placement comes from the gravity.
        marker.setText(label + " (" + lat + ", " + lng + ")");
        marker.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return marker;
    }

    /**
     * Removes the same two views the constructor added, so one overlay's markers go without
     * touching other children of the map.
     */
    public void clear() {
        mapView.removeView(nowMarker);
        mapView.removeView(customerMarker);
    }
}
