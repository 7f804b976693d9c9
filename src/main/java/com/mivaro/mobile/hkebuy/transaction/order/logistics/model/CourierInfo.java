/*
 * Reads a courier answer from JSON into a Detail that is always present and a LogisticsStatus that
 * may be absent, both Serializable so the whole object can be serialized.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The courier of a package and the state of its delivery: "data" holds the courier (avatar,
 * name, rating, phone), "logisticsStatus" whether the delivery may still be evaluated.
 */
public class CourierInfo implements Serializable {

    private final Detail detail;
    private final LogisticsStatus logisticsStatus;

    public CourierInfo(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // A missing "data" object yields a Detail built from an empty object, so getDetail is
        // never null and its strings are then empty.
        detail = new Detail(data == null ? new JSONObject() : data);
        JSONObject status = json.optJSONObject("logisticsStatus");
        // Stays null when the key is absent, so callers must check getLogisticsStatus before use.
        logisticsStatus = status == null ? null : new LogisticsStatus(status);
    }

    public Detail getDetail() {
        return detail;
    }

    public LogisticsStatus getLogisticsStatus() {
        return logisticsStatus;
    }

    /** The courier himself. */
    public static class Detail implements Serializable {

        private final String imageUrl;
        private final String name;
        private final double rating;
        private final String phone;

        /**
         * Package-private, so only code in this package, such as CourierInfo, builds a Detail.
         */
        Detail(JSONObject json) {
            imageUrl = json.optString("imageUrl");
            name = json.optString("name");
            // A missing or non-numeric rating becomes 0.
            rating = json.optDouble("rating", 0);
            phone = json.optString("phone");
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public double getRating() {
            return rating;
        }

        public String getPhone() {
            return phone;
        }
    }
}
