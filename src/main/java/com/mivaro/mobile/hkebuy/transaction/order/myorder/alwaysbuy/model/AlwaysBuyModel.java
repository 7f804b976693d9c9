/*
 * Holds the parsed reply for a list of often-bought products: the JSON constructor reads a flat
 * product list and a list of grouped products, and each group builds its own products through
 * AlwaysBuyTypeModel. The model is Parcelable, so writeToParcel and the Parcel constructor must
 * keep the same field order. getTypeList trims the group list in place as it is read, so what it
 * returns can change from one call to the next.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlwaysBuyModel implements Parcelable {

    /**
     * Set only by the Parcel constructor; the JSON constructor leaves it null, and that null is
     * what writeParcelable then writes.
     */
    private AlwaysBuyProdcuct recommendProduct;
    private List<AlwaysBuyProdcuct> productList;
    private List<AlwaysBuyTypeModel> typeList;

    /**
     * Removes at most one group per call, the first whose goods list is null or empty, and then
     * stops scanning. For example, groups [A(empty), B(empty), C(2 goods)] become [B, C] after one
     * call. If nothing is left, the field itself is set to null, so later calls and the parcel see
     * null rather than an empty list.
     */
    public List<AlwaysBuyTypeModel> getTypeList() {
        if (typeList == null) {
            return null;
        }
        for (int i = 0; i < typeList.size(); i++) {
            AlwaysBuyTypeModel alwaysBuyTypeModel = typeList.get(i);
            if (alwaysBuyTypeModel.getGoods() == null || alwaysBuyTypeModel.getGoods().size() <= 0) {
                typeList.remove(alwaysBuyTypeModel);
                break;
            }
        }
        if (typeList.size() <= 0) {
            typeList = null;
        }
        return typeList;
    }

    public List<AlwaysBuyProdcuct> getProducts() {
        return productList;
    }

    public AlwaysBuyProdcuct getRecommendProduct() {
        return recommendProduct;
    }

    /**
     * A missing "pictureList" or "goodTypeList" array leaves the matching list null rather than
     * empty, so callers must check both lists for null.
     */
    public AlwaysBuyModel(JSONObject json) {
        JSONArray jsonArray = json.optJSONArray("pictureList");
        if (jsonArray != null) {
            productList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                AlwaysBuyProdcuct content = new AlwaysBuyProdcuct(jsonObject);
                productList.add(content);
            }
        }
        jsonArray = json.optJSONArray("goodTypeList");
        if (jsonArray != null) {
            typeList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                AlwaysBuyTypeModel content = new AlwaysBuyTypeModel(jsonObject);
                typeList.add(content);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (recommendProduct, typeList, productList) must match the reads in the
        // Parcel constructor.
        dest.writeParcelable(this.recommendProduct, flags);
        dest.writeTypedList(this.typeList);
        dest.writeTypedList(this.productList);
    }

    protected AlwaysBuyModel(Parcel in) {
        this.recommendProduct = in.readParcelable(AlwaysBuyProdcuct.class.getClassLoader());
        this.typeList = in.createTypedArrayList(AlwaysBuyTypeModel.CREATOR);
        this.productList = in.createTypedArrayList(AlwaysBuyProdcuct.CREATOR);
    }

    public static final Parcelable.Creator<AlwaysBuyModel> CREATOR = new Parcelable.Creator<AlwaysBuyModel>() {
        @Override
        public AlwaysBuyModel createFromParcel(Parcel source) {
            return new AlwaysBuyModel(source);
        }

        @Override
        public AlwaysBuyModel[] newArray(int size) {
            return new AlwaysBuyModel[size];
        }
    };

}
