package com.mivaro.mobile.hkebuy.transaction.order.logisticsmap.model;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONObject;

/**
 * The route of a package for the logistics map: where it is now and where the customer is. Without
 * both points there is no line.
 */
public class LogisticsLineResult {

    public final Info info;

    public LogisticsLineResult(JSONObject json) {
        info = new Info(point(json.optJSONObject("nowPoint")), point(json.optJSONObject("customerPoint")));
    }

    private static LatLng point(JSONObject json) {
        if (json == null || !json.has("lat") || !json.has("lng")) {
            return null;
        }
        return new LatLng(json.optDouble("lat"), json.optDouble("lng"));
    }

    /** The two ends of the route. */
    public static class Info {
        public final LatLng nowPoint;
        public final LatLng customerPoint;
        public final boolean hasLine;

        Info(LatLng nowPoint, LatLng customerPoint) {
            this.nowPoint = nowPoint;
            this.customerPoint = customerPoint;
            this.hasLine = nowPoint != null && customerPoint != null;
        }
    }
}
