/*
 * Wraps a courier lookup response: code and msg are read, and the nested data object is handed to
 * the Courier constructor, so getCourier returns that parsed courier.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery;

import java.io.Serializable;

import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.JsonReaderBase;

public class CourierResult extends JsonReaderBase implements Serializable {
    private Courier courier;

    public CourierResult(JSONObject json) {
        readString(json, "code");
        readString(json, "msg");
        this.courier = new Courier(readObject(json, "data"));
    }

    public Courier getCourier() {
        return this.courier;
    }
}
