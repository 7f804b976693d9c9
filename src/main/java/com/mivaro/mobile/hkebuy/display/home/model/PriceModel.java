/*
 * Holds the price fields of one product, built from a JSON object or a Parcel and written back
 * with writeToParcel. The JSON constructor copies each key it finds, storing cmmdtyCode as
 * skuCode, and then checks for an inverted price: when price and refPrice are both present and
 * price is not below refPrice, it reports a failure through BusyStatistic with strings from ctx.
 * The Parcel read and write orders must stay identical.
 */
package com.mivaro.mobile.hkebuy.display.home.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.home.HKHomeFragment;
import com.mivaro.mobile.statistics.BusyStatistic;

import java.io.Serializable;

import org.json.JSONObject;

public class PriceModel implements Serializable, Parcelable {
    public String skuCode;
    public String refPrice;
    public String snPrice;
    public String price;
    public String status;
    private String priceType;
    public String bizCode;
    private String invStatus;
    public String bookPrice;


    public PriceModel() {
    }

    public String getInvStatus() {
        return invStatus;
    }

    public String getPrice() {
        return price;
    }

    public String getRefPrice() {
        return refPrice;
    }
    public String getSnPrice() {
        return snPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine strings; any change here needs the same change, at the same position, in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.skuCode);
        dest.writeString(this.refPrice);
        dest.writeString(this.snPrice);
        dest.writeString(this.price);
        dest.writeString(this.status);
        dest.writeString(this.priceType);
        dest.writeString(this.bizCode);
        dest.writeString(this.invStatus);
        dest.writeString(this.bookPrice);
    }

    /**
     * Absent keys leave their field null; ctx is dereferenced only on the reporting path.
     */
    public PriceModel(JSONObject object, int position, Context ctx,int adapterPosition) {
        if (object.has("refPrice")) {
            this.refPrice = object.optString("refPrice");
        }
        if (object.has("price")) {
            this.price = object.optString("price");
        }
        if (object.has("snPrice")) {
            this.snPrice = object.optString("snPrice");
        }
        if (object.has("cmmdtyCode")) {
            this.skuCode = object.optString("cmmdtyCode");
        }
        if (object.has("status")) {
            this.status = object.optString("status");
        }
        if (object.has("bizCode")) {
            this.bizCode = object.optString("bizCode");
        }
        if (object.has("bookPrice")) {
            this.bookPrice = object.optString("bookPrice");
        }

        if (object.has("priceType")) {
            this.priceType = object.optString("priceType");
        }
        if (object.has("invStatus")) {
            this.invStatus = object.optString("invStatus");
        }

        // 价格倒挂时上报统计
        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(refPrice)) {
            // Example: price "99" against refPrice "89" gives 99 >= 89 and a report, "89" against
            // "99" sends none, and equal prices also report. A Float.parseFloat failure is only
            // logged, and any value not yet parsed stays 0 for the comparison.
            float mPrice = 0, mRef = 0;
            try {
                mPrice = Float.parseFloat(price);
                mRef = Float.parseFloat(refPrice);
            } catch (Exception e) {
                SuningLog.e("fail","parseFail");
            }

            if (mPrice >= mRef) {
                BusyStatistic.fail(ctx.getString(R.string.home_page),HKHomeFragment.class, "", ctx.getString(R.string.home_error_code_daogua),
                        ctx.getString(R.string.home_error_message_daogua),null);
            }
        }
    }

    /**
     * Reads the nine strings in the order writeToParcel writes them.
     */
    protected PriceModel(Parcel in) {
        this.skuCode = in.readString();
        this.refPrice = in.readString();
        this.snPrice = in.readString();
        this.price = in.readString();
        this.status = in.readString();
        this.priceType = in.readString();
        this.bizCode = in.readString();
        this.invStatus = in.readString();
        this.bookPrice = in.readString();
    }

    public static final Creator<PriceModel> CREATOR = new Creator<PriceModel>() {
        @Override
        public PriceModel createFromParcel(Parcel source) {
            return new PriceModel(source);
        }

        @Override
        public PriceModel[] newArray(int size) {
            return new PriceModel[size];
        }
    };
}
