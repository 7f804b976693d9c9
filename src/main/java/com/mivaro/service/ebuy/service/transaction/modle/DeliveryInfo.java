/*
 * DeliveryInfo is a plain mutable holder for one delivery or pickup record. It holds region codes
 * and names from province down to town, the detail address, receiver contacts, delivery and pickup
 * settings, and limits. It has no logic beyond getters and setters, and every setter accepts any
 * value, null included, without checks. Because it implements Serializable, a whole instance can
 * be put into a Bundle or Intent with putSerializable and read back with getSerializable.
 */
package com.mivaro.service.ebuy.service.transaction.modle;

import java.io.Serializable;

/**
 * 收货信息：送货或自提的地址、收货人与配送方式，可放入 Bundle 传递。
 */
public class DeliveryInfo implements Serializable {
    /**
     * The fixed serialVersionUID keeps earlier serialized instances readable after fields are
     * added. Changing a field's type makes such data unreadable, and a removed field's value is
     * dropped.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field is a String, flags included, so a flag such as hasSavedInfo or defaultAddress
     * must be compared as text. Null means the field was never set.
     */
    private String hasSavedInfo;
    /**
     * Each region level keeps a code and a name side by side. Nothing here checks that the two
     * agree, so set them together.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String districtCode;
    private String districtName;
    private String townCode;
    private String townName;
    /**
     * detailAddress holds only the part below the town; the region levels are kept in their own
     * fields.
     */
    private String detailAddress;
    private String addressCode;
    private String receiverName;
    private String receiverMobile;
    private String receiverTel;
    private String deliveryType;
    private String pickupType;
    /**
     * The self-take fields sit beside the delivery address fields rather than replacing them, so
     * one instance can carry both.
     */
    private String selfTakeLocaleCode;
    private String selfTakeShopCode;
    private String deliverRegionCode;
    private String postalCode;
    private String idNumber;
    private String aId;
    private String defaultAddress;
    private String selfPickupType;
    private String receiverBakMobile;
    /**
     * recDeliveryLimit and pickUpLimit are kept as given; no range or format is enforced here.
     */
    private String recDeliveryLimit;
    private String pickUpLimit;

    public String getHasSavedInfo() {
        return hasSavedInfo;
    }

    public void setHasSavedInfo(String hasSavedInfo) {
        this.hasSavedInfo = hasSavedInfo;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getReceiverTel() {
        return receiverTel;
    }

    public void setReceiverTel(String receiverTel) {
        this.receiverTel = receiverTel;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getPickupType() {
        return pickupType;
    }

    public void setPickupType(String pickupType) {
        this.pickupType = pickupType;
    }

    public String getSelfTakeLocaleCode() {
        return selfTakeLocaleCode;
    }

    public void setSelfTakeLocaleCode(String selfTakeLocaleCode) {
        this.selfTakeLocaleCode = selfTakeLocaleCode;
    }

    public String getSelfTakeShopCode() {
        return selfTakeShopCode;
    }

    public void setSelfTakeShopCode(String selfTakeShopCode) {
        this.selfTakeShopCode = selfTakeShopCode;
    }

    public String getDeliverRegionCode() {
        return deliverRegionCode;
    }

    public void setDeliverRegionCode(String deliverRegionCode) {
        this.deliverRegionCode = deliverRegionCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * The accessors getaId and setaId match the field aId under the JavaBeans naming rule.
     * Renaming them changes the property name seen by tools that pair accessors with fields by
     * name.
     */
    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(String defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public String getSelfPickupType() {
        return selfPickupType;
    }

    public void setSelfPickupType(String selfPickupType) {
        this.selfPickupType = selfPickupType;
    }

    public String getReceiverBakMobile() {
        return receiverBakMobile;
    }

    public void setReceiverBakMobile(String receiverBakMobile) {
        this.receiverBakMobile = receiverBakMobile;
    }

    public String getRecDeliveryLimit() {
        return recDeliveryLimit;
    }

    public void setRecDeliveryLimit(String recDeliveryLimit) {
        this.recDeliveryLimit = recDeliveryLimit;
    }

    public String getPickUpLimit() {
        return pickUpLimit;
    }

    public void setPickUpLimit(String pickUpLimit) {
        this.pickUpLimit = pickUpLimit;
    }
}
