/*
 * Wraps one plan read from a JSON object. The constructor copies its code, name, part number,
 * selling point, parameters, cart text, supplier code, arrival quantity, shipping text, sale
 * price, commodity name and activeFlag, and getters return them. The object passed in must not be
 * null, because the constructor calls optString on it with no check. After construction, only the
 * selected flag changes, through setSelected.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import org.json.JSONObject;

public class TreatyInfo {
    //方案商品
    private String treatyCode;
    private String treatyName;            //方案名称
    private String partNumber;            //方案物料号
    private String sellPoint;            // 卖点
    private String treatyParam;            //方案参数
    private String shoppingCartText;
    private String phoneSupplierCode;    //手机号供应商编号
    private String arrivalQty;
    private String shipOffSetText;      //发货提示文案
    private String treatySalePrice;    //方案价格
    private String treatyCommodityName = "";    //方案商品名称
    /**
     * activeFlag is final and public with no getter: it is assigned once in the constructor and
     * read directly from the field.
     */
    public final String activeFlag;

    /**
     * selected starts false and is not read from the JSON.
     */
    private boolean selected = false;    // 是否已经被选中

    public TreatyInfo(JSONObject treatyObj) {
        // optString yields "" for a missing key, so after construction these fields are empty
        // strings rather than null.
        treatyCode = treatyObj.optString("treatyCode");
        treatyName = treatyObj.optString("treatyName");
        partNumber = treatyObj.optString("treatyPartNumber");
        treatyObj.optString("treatySupplierCode");
        sellPoint = treatyObj.optString("sellPoint");
        treatyParam = treatyObj.optString("treatyParam");
        treatyObj.optString("spCartTextNum");
        shoppingCartText = treatyObj.optString("shoppingCartText");
        treatyObj.optString("isRecommend");
        treatyObj.optString("recommendTitle");
        phoneSupplierCode = treatyObj.optString("phoneSupplierCode");
        arrivalQty = treatyObj.optString("arrivalQty");
        shipOffSetText = treatyObj.optString("shipOffSetText");
        treatySalePrice = treatyObj.optString("treatySalePrice");
        treatyObj.optString("imageUrl");
        treatyCommodityName = treatyObj.optString("treatyCommodityName");
        activeFlag = treatyObj.optString("activeFlag");
    }

    public String getArrivalQty() {
        return arrivalQty;
    }

    public String getPhoneSupplierCode() {
        return phoneSupplierCode;
    }

    public String getSellPoint() {
        return sellPoint;
    }

    public String getShipOffSetText() {
        return shipOffSetText;
    }

    public String getShoppingCartText() {
        return shoppingCartText;
    }

    public String getTreatyCode() {
        return treatyCode;
    }

    public String getTreatyCommodityName() {
        return treatyCommodityName;
    }

    public String getTreatyName() {
        return treatyName;
    }

    public String getTreatyParam() {
        return treatyParam;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getSalePrice() {
        return treatySalePrice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
