package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

/**
 * A shop nearby that sells the product, with its shopping guide; distance is in km, 0 when unknown.
 */
public class O2OStore {
    public String storeCode;
    public String storeName;
    public String storeImage;
    public String guideId;
    public String guideName;
    public String guidePhoto;
    public String orderNum;
    public String videoUrl;
    public double distance;
}
