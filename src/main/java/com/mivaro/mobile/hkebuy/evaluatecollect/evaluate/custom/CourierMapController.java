package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.model.CourierTrackPoint;

import java.util.List;

/**
 * Shows a courier's track on the map view: the courier's latest point, and one of the earlier
 * points at a time (currentPosition, -1 when none is shown).
 */
public class CourierMapController {

    public int currentPosition = -1;
    private final Activity activity;
    private final MapView mapView;
    private final TextView mainMarker;
    private final TextView trackMarker;
    private List<CourierTrackPoint> trackPoints;

    public CourierMapController(Activity activity, MapView mapView) {
        this.activity = activity;
        this.mapView = mapView;
        mainMarker = new TextView(activity);
        trackMarker = new TextView(activity);
        if (mapView != null) {
            mapView.addView(mainMarker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mapView.addView(trackMarker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
    }

    /**
     * The courier's latest position.
     */
    public void setMainPoint(CourierTrackPoint point) {
        mainMarker.setText(activity.getString(R.string.courier_map_point, point.address, point.time));
    }

    /**
     * The earlier points; the first one is shown.
     */
    public void setTrackPoints(List<CourierTrackPoint> points) {
        trackPoints = points;
        moveTo(points == null || points.isEmpty() ? -1 : 0);
    }

    /**
     * Shows the point at position, or none for -1.
     */
    public void moveTo(int position) {
        if (trackPoints == null || position < 0 || position >= trackPoints.size()) {
            currentPosition = -1;
            trackMarker.setText("");
            return;
        }
        currentPosition = position;
        CourierTrackPoint point = trackPoints.get(position);
        trackMarker.setText(activity.getString(R.string.courier_map_point, point.address, point.time));
    }
}
