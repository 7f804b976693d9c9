/*
 * Holds the price and status fields of one commodity, all as strings, reached only through getters
 * and setters. Each setter stores its argument as given and each getter returns it. Every field is
 * therefore null until set, and nothing checks formats or relations between fields.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.bean;

public class GoodsPriceEntity {

    private String bizCode;
    /**
     * Stored as a string, so reading it as a number, and handling text that is not one, is up to
     * the caller.
     */
    private String bizCount;
    private String bizType;
    /**
     * Each price variant is a separate string; no method here derives one price from another or
     * chooses which one applies.
     */
    private String bookPrice;
    private String bookPriceSwell;
    private String cmmdtyCode;
    private String cmmdtyType;
    private String finalPayment;
    private String govPrice;
    /**
     * invStatus and status are independent fields, and no set of allowed values is declared here.
     */
    private String invStatus;
    private String maPrice;
    private String mpsId;
    private String mpsPrice;
    /**
     * Start and end times are plain strings: no parsing happens here and no rule makes the start
     * precede the end.
     */
    private String nmpsEndTime;
    private String nmpsStartTime;
    private String price;
    private String priceType;
    private String proPrice;
    private String refPrice;
    private String snPrice;
    private String status;
    private String supplierCode;

    public String getBizCode() {
        return bizCode;
    }

    public String getBizCount() {
        return bizCount;
    }

    public String getBizType() {
        return bizType;
    }

    public String getBookPrice() {
        return bookPrice;
    }

    public String getBookPriceSwell() {
        return bookPriceSwell;
    }

    public String getCmmdtyCode() {
        return cmmdtyCode;
    }

    public String getCmmdtyType() {
        return cmmdtyType;
    }

    public String getFinalPayment() {
        return finalPayment;
    }

    public String getGovPrice() {
        return govPrice;
    }

    public String getInvStatus() {
        return invStatus;
    }

    public String getMaPrice() {
        return maPrice;
    }

    public String getMpsId() {
        return mpsId;
    }

    public String getMpsPrice() {
        return mpsPrice;
    }

    public String getNmpsEndTime() {
        return nmpsEndTime;
    }

    public String getNmpsStartTime() {
        return nmpsStartTime;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getProPrice() {
        return proPrice;
    }

    public String getRefPrice() {
        return refPrice;
    }

    public String getSnPrice() {
        return snPrice;
    }

    public String getStatus() {
        return status;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    /**
     * Setters accept null and empty strings and store them unchanged.
     */
    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setBizCount(String bizCount) {
        this.bizCount = bizCount;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setBookPrice(String bookPrice) {
        this.bookPrice = bookPrice;
    }

    public void setBookPriceSwell(String bookPriceSwell) {
        this.bookPriceSwell = bookPriceSwell;
    }

    public void setCmmdtyCode(String cmmdtyCode) {
        this.cmmdtyCode = cmmdtyCode;
    }

    public void setCmmdtyType(String cmmdtyType) {
        this.cmmdtyType = cmmdtyType;
    }

    public void setFinalPayment(String finalPayment) {
        this.finalPayment = finalPayment;
    }

    public void setGovPrice(String govPrice) {
        this.govPrice = govPrice;
    }

    public void setInvStatus(String invStatus) {
        this.invStatus = invStatus;
    }

    public void setMaPrice(String maPrice) {
        this.maPrice = maPrice;
    }

    public void setMpsId(String mpsId) {
        this.mpsId = mpsId;
    }

    public void setMpsPrice(String mpsPrice) {
        this.mpsPrice = mpsPrice;
    }

    public void setNmpsEndTime(String nmpsEndTime) {
        this.nmpsEndTime = nmpsEndTime;
    }

    public void setNmpsStartTime(String nmpsStartTime) {
        this.nmpsStartTime = nmpsStartTime;
    }

    /**
     * Overwrites only price; the other price fields keep their own values.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public void setProPrice(String proPrice) {
        this.proPrice = proPrice;
    }

    public void setRefPrice(String refPrice) {
        this.refPrice = refPrice;
    }

    public void setSnPrice(String snPrice) {
        this.snPrice = snPrice;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Like the other setters, it stores the value without trimming or checking it.
     */
    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }
}
