/*
 * Holds one delivery date and its available time intervals, built from JSON or given directly.
 * Callers use it to compare against a formatted date string and to build the label shown to users.
 * Dates are formatted through PriceFormatter on each call rather than cached. It is carried as a
 * Parcelable, with the intervals written as a typed Cart2Interval list.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cart2Date extends BaseJsonModel implements Parcelable {

    public String arrivalDate;
    /**
     * Null when the JSON lacked an arrivalIntervals array.
     */
    public List<Cart2Interval> intervals;

    /**
     * Stores the given list reference itself, so later changes to that list are visible here.
     */
    public Cart2Date(String arrivalDate, List<Cart2Interval> intervals) {
        this.arrivalDate = arrivalDate;
        this.intervals = intervals;
    }

    public Cart2Date(JSONObject json) {

        String key;
        JSONArray jsonArray;
        JSONObject jsonObject;

        arrivalDate = json.optString("arrivalDate");

        key = "arrivalIntervals";
        jsonArray = json.optJSONArray(key);
        // Only JSON object elements become Cart2Interval entries. Other elements are skipped, so
        // the list can be shorter than the array.
        if (jsonArray != null) {
            intervals = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    intervals.add(new Cart2Interval(jsonObject));
                }
            }
        }
    }

    /**
     * The argument must already be in PriceFormatter.formatDate form, because only arrivalDate is
     * formatted before the equals check.
     */
    public boolean matchesDate(String date) {
        return PriceFormatter.formatDate(arrivalDate).equals(date);
    }

    public String getDisplayDate() {
        // Joins the formatted date and its suffix with one space between them.
        return PriceFormatter.formatDate(arrivalDate) + " " + PriceFormatter.formatDateSuffix(arrivalDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.arrivalDate);
        // writeTypedList writes null as a marker, and createTypedArrayList turns that marker back
        // into null.
        dest.writeTypedList(this.intervals);
    }

    protected Cart2Date(Parcel in) {
        this.arrivalDate = in.readString();
        // Must read in the same order as writeToParcel: the date string first, then the interval
        // list.
        this.intervals = in.createTypedArrayList(Cart2Interval.CREATOR);
    }

    public static final Creator<Cart2Date> CREATOR = new Creator<Cart2Date>() {
        @Override
        public Cart2Date createFromParcel(Parcel source) {
            return new Cart2Date(source);
        }

        @Override
        public Cart2Date[] newArray(int size) {
            return new Cart2Date[size];
        }
    };
}
