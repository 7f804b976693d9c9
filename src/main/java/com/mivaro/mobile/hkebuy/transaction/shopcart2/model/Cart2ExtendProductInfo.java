/*
 * Adapts an extended-product line from the cart JSON to the ExtendInfo interface so it can be
 * listed beside ordinary products. Several interface answers are fixed (on sale, not a gift, not
 * selected, no price type, zero weight), and the rest map onto its few string fields, parsed
 * through PriceFormatter where a number is needed. The image source is passed in by the caller
 * rather than read from the JSON, and it and the fields go through the Parcel in one fixed order.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class Cart2ExtendProductInfo extends BaseJsonModel implements Parcelable, ExtendInfo {
    public String itemNo;
    public String cmmdtyCode;
    public String cmmdtyName;
    public String cmmdtyQty;
    public String warrantyPrice;
    public String isCollocation;

    /**
     * imageSource comes from the caller and is combined with cmmdtyCode only later, in
     * getImageUrl.
     */
    public Cart2ExtendProductInfo(String imageSource,JSONObject jsonObject) {

        itemNo = getString(jsonObject, "itemNo");


        cmmdtyCode = getString(jsonObject, "cmmdtyCode");

        cmmdtyName = getString(jsonObject, "cmmdtyName");
        cmmdtyQty = getString(jsonObject, "cmmdtyQty");

        warrantyPrice = getString(jsonObject, "warrantyPrice");

        isCollocation = getString(jsonObject, "isCollocation");

        this.imageSource = imageSource;


    }

    //图片数据源
    public String imageSource;


    @Override
    public boolean isOnSale() {
        return true;
    }

    @Override
    public boolean isGift() {
        return false;
    }

    @Override
    public String getBrand() {
        // The brand slot returns the warrantyPrice string, the same value getPrice parses as a
        // number.
        return warrantyPrice;
    }

    @Override
    public String getStockText() {
        return "";
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        // Available only when isCollocation is exactly "1".
        return isCollocated();
    }

    @Override
    public String getProductName() {
        return cmmdtyName;
    }

    @Override
    public double getPrice() {
        return PriceFormatter.parseDouble(warrantyPrice);
    }

    @Override
    public boolean hasPriceType() {
        return false;
    }

    @Override
    public boolean isAccessoryChild() {
        return false;
    }

    @Override
    public boolean isExtendProduct() {
        return true;
    }

    @Override
    public String getColorKey() {
        return "";
    }

    @Override
    public String getUnit() {
        // Returns null, whereas getColorKey and getStockText return "", so callers must accept a
        // null unit.
        return null;
    }

    @Override
    public String getSubtitle() {
        return itemNo;
    }

    @Override
    public double getWeight() {
        return 0;
    }

    @Override
    public String getSkuName() {
        return cmmdtyName;
    }

    @Override
    public String getImageUrl() {
        return PriceFormatter.getImageUrl(imageSource, cmmdtyCode);
    }

    @Override
    public String getCode() {
        return cmmdtyCode;
    }

    @Override
    public int getQuantity() {
        // The quantity string is parsed with PriceFormatter.parseInt, as getPrice parses
        // warrantyPrice with parseDouble.
        return PriceFormatter.parseInt(cmmdtyQty);
    }

    public JSONObject toJson() {
        // Writes four keys, leaving out cmmdtyName and isCollocation; a JSONException leaves the
        // object with whatever was put before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("itemNo", itemNo);
            jsonObject.put("cmmdtyCode", cmmdtyCode);
            jsonObject.put("cmmdtyQty", cmmdtyQty);
            jsonObject.put("warrantyPrice", warrantyPrice);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    public boolean isCollocated() {
        return "1".equals(isCollocation);
    }


    public static final Creator<Cart2ExtendProductInfo> CREATOR = new Creator<Cart2ExtendProductInfo>() {
        @Override
        public Cart2ExtendProductInfo createFromParcel(Parcel in) {
            return new Cart2ExtendProductInfo(in);
        }

        @Override
        public Cart2ExtendProductInfo[] newArray(int size) {
            return new Cart2ExtendProductInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same field order must be used when reading in the Parcel constructor; imageSource is
        // written last.
        dest.writeString(itemNo);
        dest.writeString(cmmdtyCode);
        dest.writeString(cmmdtyName);
        dest.writeString(cmmdtyQty);
        dest.writeString(warrantyPrice);
        dest.writeString(isCollocation);
        dest.writeString(imageSource);
    }

    protected Cart2ExtendProductInfo(Parcel in) {
        itemNo = in.readString();
        cmmdtyCode = in.readString();
        cmmdtyName = in.readString();
        cmmdtyQty = in.readString();
        warrantyPrice = in.readString();
        isCollocation = in.readString();
        imageSource = in.readString();
    }
}
