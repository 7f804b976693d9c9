/*
 * Builds a serializable courier profile from one JSON object. The constructor reads the courier's
 * fields through the inherited read helpers, keeps the icon name, type and review flag, and turns
 * the courierLabels array into CourierLabel objects. getAvatarUrl then turns the stored icon name
 * into a full image address.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery;

import com.mivaro.service.ebuy.config.SuningUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.JsonReaderBase;

public class Courier extends JsonReaderBase implements Serializable {
    private String courierType;
    private String headerIconUrl;
    private List<CourierLabel> labels;
    private int reviewFlag;

    public Courier(JSONObject json) {
        readString(json, "courierId");
        readString(json, "courierName");
        readString(json, "phone");
        this.headerIconUrl = readString(json, "headerIconUrl");
        readString(json, "courierCenter");
        readString(json, "dispatchCount");
        readString(json, "dispatchKilometer");
        readString(json, "level");
        readString(json, "levelName");
        this.courierType = readString(json, "courierType");
        readInt(json, "serviceReviewFlag");
        this.reviewFlag = readInt(json, "courierReviewFlag");
        readLong(json, "dispatchForMeCount");
        readLong(json, "currentExp");
        readLong(json, "nextExp");
        readDouble(json, "satisfyScore");
        parseLabels(readArray(json, "courierLabels"));
    }

    /**
     * Always assigns a fresh list before looking at the array, so labels is never null after
     * construction. A missing array gives an empty list, and each entry becomes one CourierLabel
     * in array order.
     */
    private void parseLabels(JSONArray array) {
        this.labels = new ArrayList();
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                this.labels.add(new CourierLabel(readObjectAt(array, i)));
            }
        }
    }

    public String getCourierType() {
        return this.courierType;
    }

    /**
     * Joins the image base from the imported config constant, the fixed path uimg/LES/Courier/,
     * the stored icon name and .jpg. For an icon name of abc the result ends in
     * uimg/LES/Courier/abc.jpg, and a null name is appended as the text null.
     */
    public String getAvatarUrl() {
        StringBuilder sb = new StringBuilder(SuningUrl.IMAGE_SUNING_CN + "uimg/LES/Courier/");
        sb.append(this.headerIconUrl + ".jpg");
        return sb.toString();
    }

    public int getReviewFlag() {
        return this.reviewFlag;
    }
}
