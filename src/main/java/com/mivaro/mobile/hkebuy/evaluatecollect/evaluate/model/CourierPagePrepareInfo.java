package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.model;

import java.io.Serializable;

/**
 * What the courier's page needs: the order and the courier (id and evaluation code).
 */
public class CourierPagePrepareInfo implements Serializable {
    public String orderId;
    public String courierId;
    public String courierCode;
}
