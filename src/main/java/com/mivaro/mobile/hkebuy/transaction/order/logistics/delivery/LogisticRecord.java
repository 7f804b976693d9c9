/*
 * Holds one tracking record of a package (time, content and courier id) parsed from JSON; a null
 * object leaves all three null.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery;

import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.JsonReaderBase;

public class LogisticRecord extends JsonReaderBase {
    private String content;
    private String courierId;
    private String time;

    public LogisticRecord(JSONObject json) {
        if (json != null) {
            this.time = readString(json, "time");
            this.content = readString(json, "content");
            this.courierId = readString(json, "courierId");
        }
    }

    public String getContent() {
        return this.content;
    }

    /**
     * DeliveryPackage.getFirstCourierId reads this value and skips records where it is null or
     * empty.
     */
    public String getCourierId() {
        return this.courierId;
    }

    public String getTime() {
        return this.time;
    }

    @Override
    public String toString() {
        return "LogisticModel{time='" + this.time + '\'' + ", content='" + this.content + '\'' + ", courierId='" + this.courierId + '\'' + '}';
    }
}
