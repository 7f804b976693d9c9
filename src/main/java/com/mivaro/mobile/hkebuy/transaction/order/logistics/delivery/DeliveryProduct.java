/*
 * Reads one product entry (id, name, part number) from JSON through the inherited helpers and
 * keeps only the part number, which has the one getter.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery;

import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.JsonReaderBase;

public class DeliveryProduct extends JsonReaderBase {
    private String partNumber;

    public DeliveryProduct(JSONObject json) {
        readString(json, "prodId");
        readString(json, "prodName");
        this.partNumber = readString(json, "partNumber");
    }

    public String getPartNumber() {
        return this.partNumber;
    }
}
