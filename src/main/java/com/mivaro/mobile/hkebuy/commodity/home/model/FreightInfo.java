package com.mivaro.mobile.hkebuy.commodity.home.model;

import java.io.Serializable;

/**
 * The shipping fee of a product from one vendor.
 */
public class FreightInfo implements Serializable {
    public String fare;
    public String vendorCode;
    public String snslt;
    public String partNumber;
}
