/*
 * Represents one named group of suggested products: the constructor reads the group code and name
 * and builds an AlwaysBuyProdcuct for each entry of the "sugGoods" array. It is Parcelable,
 * writing the two strings and then the product list. AlwaysBuyModel.getTypeList can drop a group
 * whose list is null or empty.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlwaysBuyTypeModel implements Parcelable {

    private String goodType;
    private String goodTypeName;
    private List<AlwaysBuyProdcuct> goods;

    public String getGoodType() {
        return goodType;
    }

    public String getGoodTypeName() {
        return goodTypeName;
    }

    public List<AlwaysBuyProdcuct> getGoods() {
        return goods;
    }

    /**
     * A missing "sugGoods" array leaves goods null, while an empty array gives an empty list.
     * AlwaysBuyModel.getTypeList treats both the same way, as a group to remove.
     */
    public AlwaysBuyTypeModel(JSONObject jsonObject) {
        goodType = jsonObject.optString("goodType");
        goodTypeName = jsonObject.optString("goodTypeName");
        JSONArray jsonArray = jsonObject.optJSONArray("sugGoods");
        if (jsonArray != null) {
            goods = new ArrayList<>();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject goodObject = jsonArray.optJSONObject(j);
                AlwaysBuyProdcuct product = new AlwaysBuyProdcuct(goodObject);
                goods.add(product);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor: goodType, then goodTypeName, then the typed product
        // list, which is read back with AlwaysBuyProdcuct.CREATOR.
        dest.writeString(this.goodType);
        dest.writeString(this.goodTypeName);
        dest.writeTypedList(this.goods);
    }

    protected AlwaysBuyTypeModel(Parcel in) {
        this.goodType = in.readString();
        this.goodTypeName = in.readString();
        this.goods = in.createTypedArrayList(AlwaysBuyProdcuct.CREATOR);
    }

    public static final Parcelable.Creator<AlwaysBuyTypeModel> CREATOR = new Parcelable.Creator<AlwaysBuyTypeModel>() {
        @Override
        public AlwaysBuyTypeModel createFromParcel(Parcel source) {
            return new AlwaysBuyTypeModel(source);
        }

        @Override
        public AlwaysBuyTypeModel[] newArray(int size) {
            return new AlwaysBuyTypeModel[size];
        }
    };
}
