/*
 * Holds one discount from the cart response: its id, type, description, amount and link, plus how
 * the amount is split over cart lines as itemNo-to-allocatedAmount pairs. It is built from JSON,
 * where a flag picks which of two array keys holds the split, or from a Parcel, and toJson writes
 * a reduced form back out. The predicates read only promotionType and promotionAmount.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.ebuy.snsdk.net.message.ParcelableNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;

import org.json.JSONObject;

/**
 * Description:优惠信息
 */
public class Cart2DiscountInfo extends BaseJsonModel implements Parcelable {

    /**
     * A missing "discountDetailInfo" leaves the five strings null, but allocations is always a new
     * list, empty when the array is missing; entries for which getJsonObjectAt gives null are
     * skipped.
     */
    public Cart2DiscountInfo(JSONObject jsonObject, boolean premierProduct) {

        JSONObject discountInfo = getJsonObject(jsonObject, "discountDetailInfo");
        if (null != discountInfo) {
            promotionId = getString(discountInfo, "promotionId");
            promotionType = getString(discountInfo, "promotionType");
            promotionDesc = getString(discountInfo, "promotionDesc");
            promotionAmount = getString(discountInfo, "promotionAmount");
            url = getString(discountInfo, "url");
        }

        allocations = new ArrayList<>();
        // premierProduct true reads "cmmdtyLineInfoList" and false reads "cmmdtyLineInfos"; toJson
        // always writes the former, so its output parses back with the split only when
        // premierProduct is true.
        JSONArray cmmdtyList = getJsonArray(jsonObject, premierProduct ? "cmmdtyLineInfoList" : "cmmdtyLineInfos");
        if (null != cmmdtyList) {
            for (int i = 0; i < cmmdtyList.length(); i++) {
                JSONObject jsonObject1 = getJsonObjectAt(cmmdtyList, i);
                if (null != jsonObject1) {
                    ParcelableNameValuePair actualProduct = new ParcelableNameValuePair(getString(jsonObject1, "itemNo"),
                            getString(jsonObject1, "allocatedAmount"));
                    allocations.add(actualProduct);
                }
            }
        }
    }

    // 优惠ID
    public String promotionId;
    // 优惠类型
    public String promotionType;
    //商家优惠活动描述
    public String promotionDesc;
    // 优惠金额
    public String promotionAmount;
    // 优惠url
    public String url;
    // 优惠分摊到单品的信息
    public List<ParcelableNameValuePair> allocations;


    public String getPromotionDesc() {
        return promotionDesc;
    }

    /** A discount that takes an amount off the order. */
    public boolean isUsed() {
        // The amount is parsed with PriceFormatter.parseDouble: "12.5" gives true and "0" gives
        // false.
        return PriceFormatter.parseDouble(promotionAmount) > 0;
    }

    public boolean isPromotionType5() {
        return "5".equals(promotionType);
    }

    public boolean isPromotionType2() {
        return "2".equals(promotionType);
    }

    public JSONObject toJson() {
        // Writes only id, type and amount under "discountDetailInfo", leaving out promotionDesc
        // and url; a JSONException is logged and the partly filled object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject discountInfo = new JSONObject();
            discountInfo.put("promotionId", promotionId);
            discountInfo.put("promotionType", promotionType);
            discountInfo.put("promotionAmount", promotionAmount);
            jsonObject.put("discountDetailInfo", discountInfo);

            if (allocations != null) {
                JSONArray jsonArray = new JSONArray();
                for (ParcelableNameValuePair allocation : allocations) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("itemNo", allocation.getName());
                    jsonObject1.put("allocatedAmount", allocation.getValue());
                    jsonArray.put(jsonObject1);
                }
                jsonObject.put("cmmdtyLineInfoList", jsonArray);
            }
        } catch (JSONException e) {
            SuningLog.e(this, e.getMessage());
        }
        return jsonObject;
    }

    public static final Creator<Cart2DiscountInfo> CREATOR = new Creator<Cart2DiscountInfo>() {
        @Override
        public Cart2DiscountInfo createFromParcel(Parcel in) {
            return new Cart2DiscountInfo(in);
        }

        @Override
        public Cart2DiscountInfo[] newArray(int size) {
            return new Cart2DiscountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(promotionId);
        dest.writeString(promotionType);
        dest.writeString(promotionDesc);
        dest.writeString(promotionAmount);
        dest.writeString(url);
        // writeTypedList here and createTypedArrayList in the Parcel constructor must stay paired,
        // and both come last.
        dest.writeTypedList(allocations);
    }

    protected Cart2DiscountInfo(Parcel in) {
        promotionId = in.readString();
        promotionType = in.readString();
        promotionDesc = in.readString();
        promotionAmount = in.readString();
        url = in.readString();
        allocations = in.createTypedArrayList(ParcelableNameValuePair.CREATOR);
    }
}
