/*
 * Holds one goods record as string fields plus a nested ExtenalFiledsBean, reached only through
 * getters and setters. No method validates, converts or defaults anything: each setter stores its
 * argument as given and each getter returns the stored value. Every field is therefore null until
 * it is set.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.bean;

public class GoodsEntity {

    private String catentDesc;
    /**
     * Counts, inventory, praise rate and price are all stored as strings, so any numeric parsing,
     * and handling of text that does not parse, is up to the caller.
     */
    private String countOfarticle;
    /**
     * Typed as the nested ExtenalFiledsBean, which declares no members, so only whether it is null
     * or set carries information.
     */
    private ExtenalFiledsBean extenalFileds;
    private String inventory;
    private String partnumber;
    private String praiseRate;
    /**
     * Stored independently of totalCount; nothing in this class keeps the two consistent.
     */
    private String realTotalCount;
    private String saleStatus;
    private String sellType;
    private String showPrice;
    private String totalCount;
    private String vendor;
    private String vendorName;
    private String vendorType;

    public String getCatentDesc() {
        return catentDesc;
    }

    public String getCountOfarticle() {
        return countOfarticle;
    }

    public ExtenalFiledsBean getExtenalFileds() {
        return extenalFileds;
    }

    public String getInventory() {
        return inventory;
    }

    public String getPartnumber() {
        return partnumber;
    }

    public String getPraiseRate() {
        return praiseRate;
    }

    public String getRealTotalCount() {
        return realTotalCount;
    }

    public String getSaleStatus() {
        return saleStatus;
    }

    public String getSellType() {
        return sellType;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getVendorType() {
        return vendorType;
    }

    public void setCatentDesc(String catentDesc) {
        this.catentDesc = catentDesc;
    }

    public void setCountOfarticle(String countOfarticle) {
        this.countOfarticle = countOfarticle;
    }

    /**
     * Accepts null, which getExtenalFileds then returns as is.
     */
    public void setExtenalFileds(ExtenalFiledsBean extenalFileds) {
        this.extenalFileds = extenalFileds;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    /**
     * Stores the text as given, including empty or blank strings.
     */
    public void setPartnumber(String partnumber) {
        this.partnumber = partnumber;
    }

    public void setPraiseRate(String praiseRate) {
        this.praiseRate = praiseRate;
    }

    public void setRealTotalCount(String realTotalCount) {
        this.realTotalCount = realTotalCount;
    }

    public void setSaleStatus(String saleStatus) {
        this.saleStatus = saleStatus;
    }

    public void setSellType(String sellType) {
        this.sellType = sellType;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setVendorType(String vendorType) {
        this.vendorType = vendorType;
    }

    /**
     * Declares no fields or methods, so an instance holds no data.
     */
    public static class ExtenalFiledsBean {
    }
}
