/*
 * Posts the courier id to the review service's track endpoint and turns the answer into track
 * points, one per object in trackList. setCourierId must be called before the request is built,
 * because getRequestBody reads the field at that point.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.model.CourierTrackPoint;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a courier's delivery track. On success the payload is an ArrayList of
 * CourierTrackPoint, latest first.
 */
public class CourierTrackTask extends SuningJsonTask {

    private String courierId;

    public void setCourierId(String courierId) {
        this.courierId = courierId;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobile/getCourierTrack.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("courierId", courierId));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        JSONArray array = json.optJSONArray("trackList");
        // The answer counts only with returnCode "1" and a trackList array. If either is missing
        // the result is a failure with no data, the same as a network error.
        if (!"1".equals(json.optString("returnCode")) || array == null) {
            return new BasicNetResult(false);
        }
        ArrayList<CourierTrackPoint> points = new ArrayList<CourierTrackPoint>();
        // Entries that are not JSON objects are skipped, so the list can be shorter than the
        // array; an empty array still succeeds with an empty list.
        for (int i = 0; i < array.length(); i++) {
            JSONObject point = array.optJSONObject(i);
            if (point != null) {
                points.add(new CourierTrackPoint(point));
            }
        }
        return new BasicNetResult(true, points);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }
}
