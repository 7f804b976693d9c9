/*
 * Holds one product line of the order list as plain strings read from lower-case JSON keys; the
 * order id and shop id are supplied by the caller, not read from the entry. The constructor
 * recurses into "childlist" and hands the same order and shop ids to every bundled product, so a
 * whole tree shares them. Boolean getters compare their flag with "1", and getScore parses the
 * score only when it is called. The object round-trips through a parcel, children included, by
 * writing and reading every field in one fixed order.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One product of a shop order in the order list (an entry of "productlist"), with the products
 * bundled under it ("childlist"). Flags count as set only for the exact value "1".
 */
public class MyProductOrder extends JsonReaderBase implements Parcelable {

    /**
     * Set from the constructor argument, not from the JSON, and shared with every child product.
     */
    private String orderId;
    private String shopId;
    private String productId;
    private String productCode;
    private String productName;
    private String price;
    private String quantity;
    private String imageId;
    private String orderItemId;
    private String omsOrderId;
    private String omsOrderItemId;
    private String vendorCode;
    private String productType;
    private String productFlag;
    private String productReviewId;
    private String reviewOrderItemId;
    /**
     * Kept as text; getScore turns it into a number.
     */
    private String score;
    private String promotionFlag;
    private String promotionLabel;
    private String serviceFlag;
    private String serviceDesc;
    private String serviceUrl;
    private String medicalType;
    private String medicalSpec;
    private String sourceTag;
    private String evaluateFlag;
    private String reviewFlag;
    private String giftFlag;
    private String invalidFlag;
    private String returnFlag;
    private String virtualFlag;
    private String breakPoint;
    private String energySubsidy;
    private String esTag;
    private String extendFlag;

    /**
     * For example, a product of order "A" with two children gives three objects that all hold
     * order id "A" and the same shop id.
     */
    public MyProductOrder(JSONObject json, String orderId, String shopId) {
        this.orderId = orderId;
        this.shopId = shopId;
        // Every field goes through readString, so an absent key gives whatever readString returns
        // for it and never stops construction.
        productId = readString(json, "productid");
        productCode = readString(json, "productcode");
        productName = readString(json, "productname");
        price = readString(json, "price");
        quantity = readString(json, "quantity");
        imageId = readString(json, "imageid");
        orderItemId = readString(json, "orderitemid");
        omsOrderId = readString(json, "omsorderid");
        omsOrderItemId = readString(json, "omsorderitemid");
        vendorCode = readString(json, "vendorcode");
        productType = readString(json, "producttype");
        productFlag = readString(json, "productflag");
        productReviewId = readString(json, "productreviewid");
        reviewOrderItemId = readString(json, "revieworderitemid");
        score = readString(json, "score");
        promotionFlag = readString(json, "promotionflag");
        promotionLabel = readString(json, "promotionlabel");
        serviceFlag = readString(json, "serviceflag");
        serviceDesc = readString(json, "servicedesc");
        serviceUrl = readString(json, "serviceurl");
        medicalType = readString(json, "medicaltype");
        medicalSpec = readString(json, "medicalspec");
        sourceTag = readString(json, "sourcetag");
        evaluateFlag = readString(json, "evaluateflag");
        reviewFlag = readString(json, "reviewflag");
        giftFlag = readString(json, "giftflag");
        invalidFlag = readString(json, "invalidflag");
        returnFlag = readString(json, "returnflag");
        virtualFlag = readString(json, "virtualflag");
        breakPoint = readString(json, "breakpoint");
        energySubsidy = readString(json, "energysubsidy");
        esTag = readString(json, "estag");
        extendFlag = readString(json, "extendflag");
        // Assigned here although the field is declared further down, so an entry without
        // "childlist" still gets an empty list rather than null.
        childProducts = new ArrayList<>();
        JSONArray children = readArray(json, "childlist");
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                // Each nesting level of "childlist" becomes one more level of MyProductOrder,
                // built depth first.
                childProducts.add(new MyProductOrder(readObjectAt(children, i), orderId, shopId));
            }
        }
    }

    /**
     * Mirrors writeToParcel field for field; reading in any other order would shift every later
     * value into the wrong field.
     */
    protected MyProductOrder(Parcel in) {
        orderId = in.readString();
        shopId = in.readString();
        productId = in.readString();
        productCode = in.readString();
        productName = in.readString();
        price = in.readString();
        quantity = in.readString();
        imageId = in.readString();
        orderItemId = in.readString();
        omsOrderId = in.readString();
        omsOrderItemId = in.readString();
        vendorCode = in.readString();
        productType = in.readString();
        productFlag = in.readString();
        productReviewId = in.readString();
        reviewOrderItemId = in.readString();
        score = in.readString();
        promotionFlag = in.readString();
        promotionLabel = in.readString();
        serviceFlag = in.readString();
        serviceDesc = in.readString();
        serviceUrl = in.readString();
        medicalType = in.readString();
        medicalSpec = in.readString();
        sourceTag = in.readString();
        evaluateFlag = in.readString();
        reviewFlag = in.readString();
        giftFlag = in.readString();
        invalidFlag = in.readString();
        returnFlag = in.readString();
        virtualFlag = in.readString();
        breakPoint = in.readString();
        energySubsidy = in.readString();
        esTag = in.readString();
        extendFlag = in.readString();
        // Uses this class's own CREATOR, so the tree of children is rebuilt recursively.
        childProducts = in.createTypedArrayList(CREATOR);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getImageId() {
        return imageId;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public String getOmsOrderId() {
        return omsOrderId;
    }

    public String getOmsOrderItemId() {
        return omsOrderItemId;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductFlag() {
        return productFlag;
    }

    public String getProductReviewId() {
        return productReviewId;
    }

    public String getReviewOrderItemId() {
        return reviewOrderItemId;
    }

    /** The cloud diamonds an evaluation of this product earns; 0 when missing or not a number. */
    public int getScore() {
        // For example, "15" gives 15, while null, "" or "1.5" throw NumberFormatException and give
        // 0; Integer.parseInt(null) throws that same exception.
        try {
            return Integer.parseInt(score);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getPromotionFlag() {
        return promotionFlag;
    }

    public String getPromotionLabel() {
        return promotionLabel;
    }

    public String getServiceFlag() {
        return serviceFlag;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getMedicalType() {
        return medicalType;
    }

    public String getMedicalSpec() {
        return medicalSpec;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    /**
     * Tests evaluateFlag; only the exact string "1" gives true, so null, "0", "true" or " 1" all
     * give false.
     */
    public boolean isAfterSaleProduct() {
        return "1".equals(evaluateFlag);
    }

    /**
     * Tests reviewFlag, while isGiftItem below tests giftFlag; the two are separate values from
     * the JSON.
     */
    public boolean isGiftProduct() {
        return "1".equals(reviewFlag);
    }

    public boolean isGiftItem() {
        return "1".equals(giftFlag);
    }

    /**
     * Each getter from here to isExtendProduct maps one JSON flag the same way: true only when it
     * equals "1".
     */
    public boolean isInvalid() {
        return "1".equals(invalidFlag);
    }

    public boolean isReturned() {
        return "1".equals(returnFlag);
    }

    public boolean isVirtualItem() {
        return "1".equals(virtualFlag);
    }

    public boolean isBreakPoint() {
        return "1".equals(breakPoint);
    }

    public boolean isEnergySubsidy() {
        return "1".equals(energySubsidy);
    }

    public boolean isEsTag() {
        return "1".equals(esTag);
    }

    public boolean isExtendProduct() {
        return "1".equals(extendFlag);
    }

    /** The products bundled under this one; empty when the JSON has no "childlist". */
    private List<MyProductOrder> childProducts;

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object and in what
     * writeToParcel writes.
     */
    public List<MyProductOrder> getChildProducts() {
        return childProducts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // orderId and shopId are written first because the parcel constructor reads them first;
        // unparceling restores them as stored.
        dest.writeString(orderId);
        dest.writeString(shopId);
        dest.writeString(productId);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(price);
        dest.writeString(quantity);
        dest.writeString(imageId);
        dest.writeString(orderItemId);
        dest.writeString(omsOrderId);
        dest.writeString(omsOrderItemId);
        dest.writeString(vendorCode);
        dest.writeString(productType);
        dest.writeString(productFlag);
        dest.writeString(productReviewId);
        dest.writeString(reviewOrderItemId);
        // score is written as its raw string, so a value that getScore reads as 0 comes through
        // the round trip unchanged.
        dest.writeString(score);
        dest.writeString(promotionFlag);
        dest.writeString(promotionLabel);
        dest.writeString(serviceFlag);
        dest.writeString(serviceDesc);
        dest.writeString(serviceUrl);
        dest.writeString(medicalType);
        dest.writeString(medicalSpec);
        dest.writeString(sourceTag);
        dest.writeString(evaluateFlag);
        dest.writeString(reviewFlag);
        dest.writeString(giftFlag);
        dest.writeString(invalidFlag);
        dest.writeString(returnFlag);
        dest.writeString(virtualFlag);
        dest.writeString(breakPoint);
        dest.writeString(energySubsidy);
        dest.writeString(esTag);
        dest.writeString(extendFlag);
        // Written last, to match createTypedArrayList at the end of the parcel constructor; each
        // child writes its own children in turn.
        dest.writeTypedList(childProducts);
    }

    /**
     * Used by Android to rebuild this type from a parcel, and by the parcel constructor for
     * childProducts.
     */
    public static final Creator<MyProductOrder> CREATOR = new Creator<MyProductOrder>() {
        @Override
        public MyProductOrder createFromParcel(Parcel in) {
            return new MyProductOrder(in);
        }

        @Override
        public MyProductOrder[] newArray(int size) {
            // Allocates only the array; its entries start as null.
            return new MyProductOrder[size];
        }
    };
}
