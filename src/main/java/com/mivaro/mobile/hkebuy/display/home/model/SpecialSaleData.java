/*
 * Parses a special-sale response into two lists: products from the skus array, each wrapped in
 * SaleSku, and labels from the list array, each wrapped in SaleLabel. A null root, or an array
 * that is missing or empty, leaves that list null rather than empty, so callers of getSkus and
 * getLabels must check for null. SaleSku values are set once in its constructor, apart from the
 * selected flag, which callers change later through setSelected.
 */
package com.mivaro.mobile.hkebuy.display.home.model;

import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialSaleData implements Serializable {
    private List<SaleSku> skus;
    private List<SaleLabel> labels;

    public List<SaleLabel> getLabels() {
        return labels;
    }

    public List<SaleSku> getSkus() {
        return skus;
    }

    public SpecialSaleData(JSONObject rootjson){
        if(rootjson != null){
            rootjson.optString("resCode");
            rootjson.optString("sceneId");
            rootjson.optString("parameter");
            rootjson.optString("cityId");
            JSONArray skuarray = rootjson.optJSONArray("skus");
            if(skuarray != null && skuarray.length() > 0){
                skus = new ArrayList<>();
                int len = skuarray.length();
                JSONObject json;
                // optJSONObject returns null for an entry that is not an object; SaleSku accepts
                // null and leaves its fields null, so each array position still yields one element
                // and list indexes match the array.
                for(int i=0;i<len;i++){
                    json = skuarray.optJSONObject(i);
                    skus.add(new SaleSku(json));
                }
            }
            JSONArray labelarray = rootjson.optJSONArray("list");
            if(labelarray != null && labelarray.length() > 0){
                labels = new ArrayList<>();
                int len = labelarray.length();
                JSONObject json;
                for(int i=0;i<len;i++){
                    json = labelarray.optJSONObject(i);
                    labels.add(new SaleLabel(json));
                }
            }
        }
    }

    /**
     * An inner, non-static class, so each instance holds a reference to its SpecialSaleData and
     * needs one to be created; serializing a SaleSku also serializes that enclosing object.
     */
    public class SaleSku implements Serializable{
        private String handwork;
        private String sugGoodsCode;
        private String sugGoodsName;
        private String promotionInfo;
        private String vendorId;
        private String shopCode;
        private String productType;
        private String price;
        private String refPrice;

        private boolean selected = false;


        /**
         * optString gives "" for missing keys. price goes through HomeUtils.trimTrailingZero, e.g.
         * "199.00" becomes "199" and "199.50" becomes "199.5", while a missing price turns "" into
         * null, so getPrice can return null where the other getters return "".
         */
        public SaleSku(JSONObject sjson){
            if(sjson != null){
                sjson.optString("labelCode");
                sjson.optString("labelName");
                sjson.optString("labelDesc");
                handwork = sjson.optString("handwork");
                sjson.optString("sugGoodsId");
                sugGoodsCode = sjson.optString("sugGoodsCode");
                sugGoodsName = sjson.optString("sugGoodsName");
                sjson.optString("sugGoodsDes");
                promotionInfo = sjson.optString("promotionInfo");
                sjson.optString("promotionType");
                sjson.optString("promotionId");
                vendorId = sjson.optString("vendorId");
                shopCode = sjson.optString("shopCode");
                sjson.optString("supplierCode");
                productType = sjson.optString("productType");
                price = HomeUtils.trimTrailingZero(sjson.optString("price"));
                sjson.optString("catGroupId");
                refPrice = sjson.optString("refPrice");
                sjson.optString("startTime");
                sjson.optString("endTime");
            }
        }

        /**
         * selected starts false and is never set from JSON; returning this lets the call be
         * chained.
         */
        public SaleSku setSelected(boolean select){
            selected = select;
            return this;
        }

        public String getHandwork() {
            return handwork;
        }

        public String getPrice() {
            return price;
        }

        public String getProductType() {
            return productType;
        }

        public String getPromotionInfo() {
            return promotionInfo;
        }

        public String getRefPrice() {
            return refPrice;
        }

        public String getShopCode() {
            return shopCode;
        }

        public String getSugGoodsCode() {
            return sugGoodsCode;
        }

        public String getSugGoodsName() {
            return sugGoodsName;
        }

        public String getVendorId() {
            return vendorId;
        }

        public boolean isSelected(){
            return selected;
        }
    }

    /**
     * Static, so it can be created without a SpecialSaleData; the no-argument constructor leaves
     * both fields null, and setLabelName returns this for chaining, e.g. new
     * SaleLabel().setLabelName(name).
     */
    public static class SaleLabel implements Serializable{
        private String labelCode;
        private String labelName;

        public SaleLabel() {

        }

        public String getLabelCode() {
            return labelCode;
        }

        public String getLabelName() {
            return labelName;
        }

        /**
         * labelCode and labelName become "" when their keys are missing; a null ljson leaves both
         * null.
         */
        public SaleLabel(JSONObject ljson){
            if(ljson != null){
                labelCode = ljson.optString("labelCode");
                labelName = ljson.optString("labelName");
                ljson.optString("labelDesc");
            }
        }

        public SaleLabel setLabelName(String name){
            labelName = name;
            return this;
        }

    }

}
