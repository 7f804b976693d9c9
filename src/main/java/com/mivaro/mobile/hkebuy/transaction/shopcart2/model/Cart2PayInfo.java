/*
 * Represents one payment option offered at checkout. The JSON constructor reads the codes and then
 * calls refreshDisplay once to derive label, icon and detail text from payType and enableState.
 * Parceling carries those derived values along with the codes, so a restored object is not
 * recomputed and keeps any label changed through setLabel. The is* predicates each test payType
 * against one fixed code.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import org.json.JSONObject;

public class Cart2PayInfo extends BaseJsonModel implements Parcelable {

    public String itemNo;
    public String payType;
    public String payPeriods;

    private String enableState;
    private String hint;
    private String detail;
    private String label;
    private int iconRes;
    private String extraInfo;

    public Cart2PayInfo(JSONObject json) {
        // An empty default makes every is* predicate false for a missing key, which sends
        // refreshDisplay to its fallback branch.
        this.itemNo = json.optString("itemNo", "");
        this.payType = json.optString("payType", "");
        this.payPeriods = json.optString("payPeriods", "");
        this.enableState = json.optString("enableState", "");
        // Must run after all four fields are read, since the branches test payType and
        // enableState.
        refreshDisplay();
    }

    /**
     * The JSON constructor reads enableState first, so isEnabled() picks the enable or unable icon
     * variants. detail is set only for the online and scan/combined branches and stays null
     * otherwise. An unknown type gets an empty label and the online icon.
     */
    private void refreshDisplay() {
        // The first matching branch wins; the two codes "01" and "11" share one label, icon and
        // detail.
        if (isPayNow() || isOnlineOnly()) {
            label = StringUtil.getString(R.string.act_cart2_pay_online);
            iconRes = R.drawable.icon_pay_online;
            detail = StringUtil.getString(R.string.act_cart2_pay_online_desc);
        } else if (isPayPeriod()) {
            label = StringUtil.getString(R.string.act_cart2_pay_period);
            iconRes = R.drawable.icon_pay_period;
        } else if (isStorePay()) {
            label = StringUtil.getString(R.string.act_cart2_pay_store);
            // Icons in this branch and the next four depend on isEnabled; other types use one icon
            // regardless of state.
            iconRes = isEnabled() ? R.drawable.icon_store_enable : R.drawable.icon_store_unable;
        } else if (isCodPay()) {
            label = StringUtil.getString(R.string.act_cart2_pay_cod);
            iconRes = isEnabled() ? R.drawable.icon_cash_enable : R.drawable.icon_cash_unable;
        } else if (isPodPay()) {
            label = StringUtil.getString(R.string.act_cart2_pay_pod);
            iconRes = isEnabled() ? R.drawable.icon_pos_enable : R.drawable.icon_pos_unable;
        } else if (isScanPay() || isCombinedPay()) {
            label = StringUtil.getString(R.string.act_cart2_pay_scan);
            iconRes = isEnabled() ? R.drawable.icon_online_enable : R.drawable.icon_online_unable;
            // Scan ("10") and combined ("12") share label and icon but get different detail
            // strings.
            detail = isScanPay() ? StringUtil.getString(R.string.act_cart2_pay_scan_detial) : StringUtil.getString(R.string.act_cart2_pay_scan_ship_detial);
        } else if (isAliPay()) {
            label = StringUtil.getString(R.string.act_cart2_pay_ali);
            iconRes = R.drawable.icon_pay_alipay;
        } else {
            // Fallback for unknown or empty payType: no label, online icon.
            label = "";
            iconRes = R.drawable.icon_pay_online;
        }
    }

    public boolean isPayNow() {
        return "01".equals(payType);
    }

    public boolean isPayPeriod() {
        return "09".equals(payType);
    }

    public boolean isOnlineOnly() {
        return "11".equals(payType);
    }

    public boolean isCombinedPay() {
        return "12".equals(payType);
    }

    public boolean isStorePay() {
        return "02".equals(payType);
    }

    public boolean isCodPay() {
        return "03".equals(payType);
    }

    public boolean isPodPay() {
        return "04".equals(payType);
    }

    public boolean isScanPay() {
        return "10".equals(payType);
    }

    public boolean isAliPay() {
        return "13".equals(payType);
    }

    public boolean isEnabled() {
        // Only the exact string "1" counts as enabled; "", null or "0" all read as disabled.
        return "1".equals(enableState);
    }

    public String getHint() {
        return hint;
    }

    public String getDetail() {
        return detail;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        // Overrides the derived label; the new value is parceled and survives restore.
        this.label = label;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    // ###############################################################################################
    // ###							       Parcelable Implementations                              ###
    // ###############################################################################################

    private Cart2PayInfo(Parcel in) {
        // Reads the derived display fields directly instead of calling refreshDisplay, in the same
        // order as writeToParcel.
        this.itemNo = in.readString();
        this.payType = in.readString();
        this.payPeriods = in.readString();
        this.enableState = in.readString();
        this.label = in.readString();
        this.iconRes = in.readInt();
        this.detail = in.readString();
        this.hint = in.readString();
        this.extraInfo = in.readString();
    }

    public static final Creator<Cart2PayInfo> CREATOR = new Creator<Cart2PayInfo>() {
        @Override
        public Cart2PayInfo createFromParcel(Parcel in) {
            return new Cart2PayInfo(in);
        }

        @Override
        public Cart2PayInfo[] newArray(int size) {
            return new Cart2PayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine values in a fixed order, with iconRes as the only int; the Parcel constructor reads
        // them back in this order.
        dest.writeString(this.itemNo);
        dest.writeString(this.payType);
        dest.writeString(this.payPeriods);
        dest.writeString(this.enableState);
        dest.writeString(this.label);
        dest.writeInt(this.iconRes);
        dest.writeString(this.detail);
        dest.writeString(this.hint);
        dest.writeString(this.extraInfo);
    }

}
