/*
 * Reads one courier label entry (id, name, score type and use count) from JSON through the
 * inherited helpers, storing none of the values in fields of its own.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery;

import java.io.Serializable;

import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.JsonReaderBase;

public class CourierLabel extends JsonReaderBase implements Serializable {
    public CourierLabel(JSONObject json) {
        readLong(json, "labelId");
        readString(json, "labelName");
        readString(json, "labelScoreType");
        readLong(json, "useCount");
    }
}
