/*
 * Describes one pickup site read from a JSON object, with an optional numeric id and a formatted
 * text form of it. As a TypedItem it reports the fixed type 5, an empty id, and a name built from
 * site name and address. selected is list state owned by callers: it starts false after JSON
 * parsing and is carried through the Parcel along with the parsed fields.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import org.json.JSONObject;

public class Cart2PickUpSite implements TypedItem, Parcelable {

    private String cPickupSite;

    private String jurstCode;
    private String pickupSiteCode;
    public long siteId;
    public String siteIdText;

    private String siteAddress;
    private String siteName;
    private String siteType;

    private String siteX;
    private String siteY;
    private String openTime;

    private String storeCode;
    private String telPhone;
    public String zsnRun;

    // 标记是否已选择
    public boolean selected;

    public Cart2PickUpSite(JSONObject json) {
        // Sites built this way get siteId 0 and the formatted text of 0.
        this(json, 0);
    }

    /**
     * Each field is read with optString, so missing keys become empty strings, never null.
     */
    public Cart2PickUpSite(JSONObject json, long sId) {
        this.cPickupSite = json.optString("cPickupSite");
        this.jurstCode = json.optString("jurstCode");
        this.pickupSiteCode = json.optString("pickupSiteCode");
        this.siteAddress = json.optString("siteAddress");
        this.siteName = json.optString("siteName");
        this.storeCode = json.optString("storeCode");
        // The JSON key is "type", unlike the other fields whose keys match their names.
        this.siteType = json.optString("type");
        this.siteX = json.optString("siteX");
        this.siteY = json.optString("siteY");
        this.openTime = json.optString("openTime");
        this.telPhone = json.optString("telPhone");
        this.zsnRun = json.optString("zsnRun");

        this.siteId = sId;
        // siteIdText is computed once here from sId; changing siteId later does not update it.
        this.siteIdText = PriceFormatter.format(sId, false);
        this.selected = false;
    }

    @Override
    public int getType() {
        // A constant 5 for every site.
        return 5;
    }

    @Override
    public String getId() {
        // Always empty, so sites cannot be told apart through getId; siteId or pickupSiteCode is
        // needed for that.
        return "";
    }

    @Override
    public String getName() {
        // Name and address are passed, in that order, as the format arguments of the
        // pickup-address string.
        return StringUtil.getString(R.string.act_cart2_address_pick, new Object[]{siteName, siteAddress});
    }

    public String getJurstCode() {
        return jurstCode;
    }

    public String getSiteType() {
        return siteType;
    }

    public String getPickupSiteCode() {
        return pickupSiteCode;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSiteX() {
        return siteX;
    }

    public String getSiteY() {
        return siteY;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public String getZsnRun() {
        return zsnRun;
    }

    public boolean isSpecialSite() {
        // Compares the "type" value to the literal "7"; a null type gives false.
        return "7".equals(getSiteType());
    }


    // ###############################################################################################
    // ###							       Parcelable Implementations                              ###
    // ###############################################################################################


    protected Cart2PickUpSite(Parcel in) {
        // Read order must mirror writeToParcel: eleven strings, the selected byte, the id, its
        // text, then zsnRun.
        this.cPickupSite = in.readString();
        this.jurstCode = in.readString();
        this.pickupSiteCode = in.readString();
        this.siteAddress = in.readString();
        this.siteName = in.readString();
        this.storeCode = in.readString();
        this.siteType = in.readString();
        this.siteX = in.readString();
        this.siteY = in.readString();
        this.openTime = in.readString();
        this.telPhone = in.readString();
        // Stored as one byte, nonzero meaning true.
        this.selected = in.readByte() != 0;
        this.siteId = in.readLong();
        this.siteIdText = in.readString();
        this.zsnRun = in.readString();
    }

    public static final Creator<Cart2PickUpSite> CREATOR = new Creator<Cart2PickUpSite>() {
        @Override
        public Cart2PickUpSite createFromParcel(Parcel in) {
            return new Cart2PickUpSite(in);
        }

        @Override
        public Cart2PickUpSite[] newArray(int size) {
            return new Cart2PickUpSite[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cPickupSite);
        dest.writeString(this.jurstCode);
        dest.writeString(this.pickupSiteCode);
        dest.writeString(this.siteAddress);
        dest.writeString(this.siteName);
        dest.writeString(this.storeCode);
        dest.writeString(this.siteType);
        dest.writeString(this.siteX);
        dest.writeString(this.siteY);
        dest.writeString(this.openTime);
        dest.writeString(this.telPhone);
        // Booleans go through a byte, 1 or 0, to match the Parcel constructor.
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeLong(this.siteId);
        dest.writeString(this.siteIdText);
        dest.writeString(this.zsnRun);
    }
}
