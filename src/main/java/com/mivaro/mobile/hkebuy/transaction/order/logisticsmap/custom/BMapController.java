package com.mivaro.mobile.hkebuy.transaction.order.logisticsmap.custom;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * Controls the logistics map: which MapView it drives, its zoom level and the point in the middle.
 * The map (a stand-in container without tiles) keeps the state; release lets it go.
 */
public class BMapController {

    private MapView mapView;
    private boolean zoomEnabled;
    private boolean scrollEnabled;
    private float zoom;
    private LatLng center;

    public void init(MapView mapView, boolean zoomEnabled, boolean scrollEnabled) {
        this.mapView = mapView;
        this.zoomEnabled = zoomEnabled;
        this.scrollEnabled = scrollEnabled;
    }

    public void setZoom(float zoom) {
        if (mapView == null) {
            throw new NullPointerException("map not initialised");
        }
        this.zoom = zoom;
    }

    public void setCenter(LatLng center) {
        if (mapView == null) {
            throw new NullPointerException("map not initialised");
        }
        this.center = center;
    }

    public void release() {
        mapView = null;
        center = null;
    }
}
