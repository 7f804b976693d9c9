package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One point of a courier's delivery track: where and when, and whether its row is selected.
 */
public class CourierTrackPoint implements Serializable {
    public double latitude;
    public double longitude;
    public String time;
    public String address;
    public boolean selected;

    public CourierTrackPoint(JSONObject json) {
        latitude = json.optDouble("latitude");
        longitude = json.optDouble("longitude");
        time = json.optString("time");
        address = json.optString("address");
    }
}
