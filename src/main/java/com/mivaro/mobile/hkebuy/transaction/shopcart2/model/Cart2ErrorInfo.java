/*
 * Wraps one error entry from a cart or order response and sorts its errorCode into cases through
 * predicates that each compare it against fixed codes. Fields come from JSON with optString
 * defaults of "", or from a Parcel in the order they were written. The predicates share only
 * errorCode, and because the literal is the receiver of equals, a null code makes every one of
 * them return false.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Cart2ErrorInfo extends BaseJsonModel implements Parcelable {
    // 产品编码
    public String itemNo;
    // 错误编码
    public String errorCode;
    // 错误信息
    public String errorMessage;
    public String errorTitle;

    /**
     * Each missing key becomes "" instead of null, so errorMessage and errorTitle can be shown
     * without a null check.
     */
    public Cart2ErrorInfo(JSONObject errorInfo) {
        itemNo = errorInfo.optString("itemNo", "");
        errorCode = errorInfo.optString("errorCode", "");
        errorMessage = errorInfo.optString("errorMessage", "");
        errorTitle = errorInfo.optString("errorTitle", "");
    }

    public boolean needsPasswordVerify() {
        // Each single-code predicate matches one exact string, so a code differing only in case or
        // spacing matches none of them.
        return "CCF-00-0004".equals(errorCode);
    }

    public boolean needsCardDialog() {
        return "CCF-00-0009".equals(errorCode);
    }

    /**
     * "CSC-22-0002" is in this group and also in isDisplayable. A code can satisfy several checks,
     * so the order in which callers test them decides the handling.
     */
    public boolean isDeliveryError() {
        return "CSC-22-0002".equals(errorCode)
                || "CSC-33-0001".equals(errorCode)
                || "CSC-33-0005".equals(errorCode)
                || "CSC-33-0006".equals(errorCode)
                || "CSC-33-0007".equals(errorCode)
                || "CSC-33-0008".equals(errorCode)
                || "CSC-33-0009".equals(errorCode)
                || "CSC-33-0010".equals(errorCode)
                || "CSC-20-0002".equals(errorCode);
    }

    public boolean needsBvCheck() {
        // Matching is exact and case-sensitive: "c001" and "c004" match only in lower case, next
        // to two CCF codes.
        return "CCF-00-0006".equals(errorCode)
                || "CCF-00-0008".equals(errorCode)
                || "c001".equals(errorCode)
                || "c004".equals(errorCode);
    }

    public boolean needsPayId() {
        return "CCF-00-0003".equals(errorCode);
    }


    public boolean isProductMissing() {
        return "CSC-10-0006".equals(errorCode);
    }


    public boolean needsStrategy70Invalid() {
        return "CSC-62-0001".equals(errorCode);
    }

    public boolean isOffShelvesError() {
        // Five codes under three prefixes; "CSC-32-0004" and "CSC-32-0005" share the CSC-32 prefix
        // but belong to needsNoStock instead.
        return "CSC-32-0010".equals(errorCode)
                || "CSC-32-0018".equals(errorCode)
                || "CSC-32-0002".equals(errorCode)
                || "CSC-01-0004".equals(errorCode)
                || "CSC-32-0023".equals(errorCode);
    }

    public boolean needsNoStock() {
        // Mixes CSC-32 and CSC-30 codes; stock shortage ("CSC-15-0003") and out of stock
        // ("CSC-22-0003") are separate predicates.
        return "CSC-32-0004".equals(errorCode)
                || "CSC-30-0018".equals(errorCode)
                || "CSC-30-0019".equals(errorCode)
                || "CSC-32-0005".equals(errorCode);
    }

    public boolean needsAuthCodeRetry() {
        return "CCF-00-0007".equals(errorCode);
    }

    public boolean isStockShortage() {
        return "CSC-15-0003".equals(errorCode);
    }

    /**
     * Covers the contiguous range CSC-40-0029 to CSC-40-0052, 24 codes in total. "CSC-40-0001"
     * belongs to isLesError instead.
     */
    public boolean isBlocking() {
        return "CSC-40-0029".equals(errorCode)
                || "CSC-40-0030".equals(errorCode)
                || "CSC-40-0031".equals(errorCode)
                || "CSC-40-0032".equals(errorCode)
                || "CSC-40-0033".equals(errorCode)
                || "CSC-40-0034".equals(errorCode)
                || "CSC-40-0035".equals(errorCode)
                || "CSC-40-0036".equals(errorCode)
                || "CSC-40-0037".equals(errorCode)
                || "CSC-40-0038".equals(errorCode)
                || "CSC-40-0039".equals(errorCode)
                || "CSC-40-0040".equals(errorCode)
                || "CSC-40-0041".equals(errorCode)
                || "CSC-40-0042".equals(errorCode)
                || "CSC-40-0043".equals(errorCode)
                || "CSC-40-0044".equals(errorCode)
                || "CSC-40-0045".equals(errorCode)
                || "CSC-40-0046".equals(errorCode)
                || "CSC-40-0047".equals(errorCode)
                || "CSC-40-0048".equals(errorCode)
                || "CSC-40-0049".equals(errorCode)
                || "CSC-40-0050".equals(errorCode)
                || "CSC-40-0051".equals(errorCode)
                || "CSC-40-0052".equals(errorCode);
    }

    public boolean isOverPurchaseLimit() {
        return "CSC-10-0010".equals(errorCode);
    }

    public boolean isDisplayable() {
        // Shares its single code with isDeliveryError, so a "CSC-22-0002" error answers true to
        // both.
        return "CSC-22-0002".equals(errorCode);
    }

    public boolean isLesError() {
        // Three codes under two prefixes, so a code cannot be placed in this group by its prefix
        // alone.
        return "CSC-58-0001".equals(errorCode)
                || "CSC-58-0002".equals(errorCode)
                || "CSC-40-0001".equals(errorCode);
    }

    public boolean isOutOfStock() {
        return "CSC-22-0003".equals(errorCode);
    }

    public boolean isStockReduced() {
        // "CSC-40-0099" lies outside the range isBlocking covers, so it is not a blocking code.
        return "CSC-40-0099".equals(errorCode);
    }

    public boolean isStockLimited() {
        return "CSC-10-0018".equals(errorCode);
    }

    public boolean needsAuthCode() {
        return "CCF-00-0005".equals(errorCode);
    }

    public static final Creator<Cart2ErrorInfo> CREATOR = new Creator<Cart2ErrorInfo>() {
        @Override
        public Cart2ErrorInfo createFromParcel(Parcel in) {
            return new Cart2ErrorInfo(in);
        }

        @Override
        public Cart2ErrorInfo[] newArray(int size) {
            return new Cart2ErrorInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor.
        dest.writeString(itemNo);
        dest.writeString(errorCode);
        dest.writeString(errorMessage);
        dest.writeString(errorTitle);
    }

    protected Cart2ErrorInfo(Parcel in) {
        itemNo = in.readString();
        errorCode = in.readString();
        errorMessage = in.readString();
        errorTitle = in.readString();
    }

}
