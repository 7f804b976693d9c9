/*
 * Computes great-circle distance with the haversine formula on a sphere whose radius is the WGS84
 * equatorial radius.
 */
package com.mivaro.service.ebuy.service.location.localization;

/**
 * 两点间的球面距离。
 */
public class DistanceUtil {

    private static final double EARTH_RADIUS_METERS = 6378137.0;

    /**
     * 两个经纬度点之间的大圆距离，单位米。
     */
    public static double getDistanceWith2Point(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat1 - radLat2;
        double dLng = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Example: for two points one degree of latitude apart on one meridian, dLat ≈ 0.017453
        // rad and s ≈ 0.017453, giving about 111319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(dLng / 2), 2)));
        return s * EARTH_RADIUS_METERS;
    }
}
