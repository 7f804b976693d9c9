package com.mivaro.mobile.hkebuy.transaction.order.logistics.model;

import java.io.Serializable;

/**
 * The delivery man of a package, as handed to the logistics map.
 */
public class DeliveryInfo implements Serializable {

    private final String name;

    public DeliveryInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
