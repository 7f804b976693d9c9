/*
 * Public label, key and value strings with no behaviour.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

public class CloudVoucherInfo {

    public String label;
    public String key;
    public String value;
}
