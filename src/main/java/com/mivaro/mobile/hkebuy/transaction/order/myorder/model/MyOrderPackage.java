/*
 * Holds one package of an order for receipt confirmation, built from a JSON entry, from a parcel,
 * or empty and then filled through setters. The JSON constructor takes the order id and supplier
 * code from the caller and passes the order id on to each product. itemIds comes from the JSON
 * when it is present; otherwise buildItemIds derives it from the products. The parcel form
 * restores the stored itemIds unchanged.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One package (shop order) of an order, as confirmation of receipt handles it: its order and
 * supplier, the package and shop-order ids, whether it may be confirmed ("true"/"false") and its
 * products, whose item ids joined with "," make the itemIds the confirm request sends.
 */
public class MyOrderPackage extends JsonReaderBase implements Parcelable {

    private String orderId;
    private String supplierCode;
    private String packageId;
    private String shopOrderId;
    private String confirmFlag;
    private String itemIds;
    private List<MyProductOrderDetail> productList;

    /**
     * The empty form starts with no products and with null ids, so itemIds stays null until
     * buildItemIds is called.
     */
    public MyOrderPackage() {
        productList = new ArrayList<>();
    }

    /**
     * One entry of the order detail's "cShopOrderList"; the products come from its "itemList".
     */
    public MyOrderPackage(JSONObject json, String orderId, String supplierCode) {
        this.orderId = orderId;
        this.supplierCode = supplierCode;
        packageId = readString(json, "packageId");
        shopOrderId = readString(json, "shopOrderId");
        confirmFlag = readString(json, "confirmFlag");
        productList = new ArrayList<>();
        JSONArray items = readArray(json, "itemList");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                // Products keep their JSON order, and buildItemIds joins the ids in that same
                // order.
                productList.add(new MyProductOrderDetail(readObjectAt(items, i), orderId));
            }
        }
        // A non-empty "itemIds" in the JSON is used as given. Only a missing or empty one falls
        // back to joining the product ids, which is why the products are read first.
        itemIds = readString(json, "itemIds");
        if (TextUtils.isEmpty(itemIds)) {
            buildItemIds();
        }
    }

    protected MyOrderPackage(Parcel in) {
        orderId = in.readString();
        supplierCode = in.readString();
        packageId = in.readString();
        shopOrderId = in.readString();
        confirmFlag = in.readString();
        itemIds = in.readString();
        // Reads the fields in exactly the order writeToParcel writes them, so adding a field means
        // changing both methods together.
        productList = in.createTypedArrayList(MyProductOrderDetail.CREATOR);
    }

    /** Joins the item ids of the products with ",", e.g. "11,12"; products without one are left out. */
    public void buildItemIds() {
        StringBuilder ids = new StringBuilder();
        // For example, products with item ids "11", "" and "12" give "11,12": the empty id is
        // skipped and no comma is doubled.
        for (MyProductOrderDetail product : productList) {
            if (!TextUtils.isEmpty(product.getItemId())) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(product.getItemId());
            }
        }
        // Overwrites any itemIds read from JSON. setProductList does not call this method, so a
        // caller that replaces the products must rebuild the ids itself.
        itemIds = ids.toString();
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getShopOrderId() {
        return shopOrderId;
    }

    public String getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(String confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public String getItemIds() {
        return itemIds;
    }

    public List<MyProductOrderDetail> getProductList() {
        return productList;
    }

    public void setProductList(List<MyProductOrderDetail> productList) {
        this.productList = productList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(supplierCode);
        dest.writeString(packageId);
        dest.writeString(shopOrderId);
        dest.writeString(confirmFlag);
        dest.writeString(itemIds);
        // The products go in as a typed list and are read back with MyProductOrderDetail.CREATOR.
        dest.writeTypedList(productList);
    }

    public static final Creator<MyOrderPackage> CREATOR = new Creator<MyOrderPackage>() {
        @Override
        public MyOrderPackage createFromParcel(Parcel in) {
            return new MyOrderPackage(in);
        }

        @Override
        public MyOrderPackage[] newArray(int size) {
            return new MyOrderPackage[size];
        }
    };
}
