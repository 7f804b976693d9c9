/*
 * Wraps a pickup-site lookup result: error type, error tip and change-address tip text, plus the
 * list of sites parsed from the "siteList" array. Each site is parsed with the one-argument
 * Cart2PickUpSite constructor, so every site has siteId 0.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cart2PickUpSiteModel extends BaseJsonModel implements Parcelable {

    public String errorType;
    public String errorTip;
    public String changeAddrTip;
    public List<Cart2PickUpSite> siteList;

    public Cart2PickUpSiteModel(JSONObject json) {
        this.errorType = json.optString("errorType");
        this.errorTip = json.optString("errorTip");
        this.changeAddrTip = json.optString("changeAddrTip");

        JSONArray siteArray = json.optJSONArray("siteList");
        // siteList stays null when the array is missing, but is an empty list when the array is
        // present with no entries.
        if (siteArray != null) {
            siteList = new ArrayList<>();
            for (int i=0; i<siteArray.length(); i++) {
                // Sites keep the array's order.
                Cart2PickUpSite site = new Cart2PickUpSite(siteArray.optJSONObject(i));
                siteList.add(site);
            }
        }
    }

    // ###############################################################################################
    // ###							       Parcelable Implementations                              ###
    // ###############################################################################################

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.errorType);
        parcel.writeString(this.errorTip);
        parcel.writeString(this.changeAddrTip);
        // writeTypedList writes the list size and then each site through its own writeToParcel; a
        // null list is written as -1.
        parcel.writeTypedList(this.siteList);
    }
}
