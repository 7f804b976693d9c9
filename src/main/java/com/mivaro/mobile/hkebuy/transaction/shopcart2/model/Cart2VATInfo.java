/*
 * Holds a customer's VAT invoice profile: company, tax and bank details, consignee contact and a
 * four-level region address. It is filled either field by field on an empty instance or from a
 * JSON object, and toJsonString writes a subset of the fields back under the request key names.
 * isIncomplete and getFullAddress check the profile before use, and the Parcel constructor and
 * writeToParcel carry every field, including selected, in one shared order.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 增值税发票
 * </pre>
 */
public class Cart2VATInfo extends BaseJsonModel implements Parcelable {
    public static final Creator<Cart2VATInfo> CREATOR = new Creator<Cart2VATInfo>() {
        @Override
        public Cart2VATInfo createFromParcel(Parcel in) {
            return new Cart2VATInfo(in);
        }

        @Override
        public Cart2VATInfo[] newArray(int size) {
            return new Cart2VATInfo[size];
        }
    };
    public String qualification;
    public String comType;
    public String address;
    public String bankAccount;
    public String bankName;
    public String certNo;
    public String contactMobile;
    public String consigneeMobile;
    public String consigneeName;
    public String orgPartyName;
    public String partyIdType;
    public String queryFlag;
    public String regAddr;
    public String regPhone;
    public String stateCode;
    public String state;
    public String cityCode;
    public String city;
    public String townCode;
    public String town;
    public String streetCode;
    public String street;
    /**
     * Not read from JSON, not set by any constructor except the Parcel one, and not sent by
     * toJsonString; only the Parcel round trip preserves it.
     */
    public boolean selected;

    /**
     * Starts every string field at empty rather than null, so toJsonString writes empty values
     * instead of dropping keys.
     */
    public Cart2VATInfo() {
        qualification = "";
        comType = "";
        address = "";
        bankAccount = "";
        bankName = "";
        certNo = "";
        contactMobile = "";
        consigneeMobile = "";
        consigneeName = "";
        orgPartyName = "";
        partyIdType = "";
        queryFlag = "";
        regAddr = "";
        regPhone = "";
        state = "";
        stateCode = "";
        city = "";
        cityCode = "";
        town = "";
        townCode = "";
        streetCode = "";
        street = "";
    }

    public String getFullAddress() {
        // All four region parts must be non-empty; e.g. "A", "B", "C", "D" give "ABCD". The
        // separate address field is not included.
        if (TextUtils.isEmpty(state)
                || TextUtils.isEmpty(city)
                || TextUtils.isEmpty(town)
                || TextUtils.isEmpty(street)) {
            return ""; // 地址不完整
        }
        return state + city + town + street;
    }

    public String toJsonString() {
        // Some request keys differ from the field names: regAddr goes out as orgAddr, regPhone as
        // orgTeleNum, bankAccount as bankDepositAcnt, consigneeName as cntctPartyName and
        // consigneeMobile as cntctMobileNum.
        final String _orgPartyName = "orgPartyName";
        final String _certNo = "certNo";
        final String _orgAddr = "orgAddr";
        final String _orgTeleNum = "orgTeleNum";
        final String _bankName = "bankName";
        final String _bankDepositAcnt = "bankDepositAcnt";
        final String _cntctPartyName = "cntctPartyName";
        final String _cntctMobileNum = "cntctMobileNum";
        final String _state = "state";
        final String _city = "city";
        final String _town = "town";
        final String _street = "street";
        final String _stateCode = "stateCode";
        final String _cityCode = "cityCode";
        final String _townCode = "townCode";
        final String _streetCode = "streetCode";
        final String _address = "address";
        JSONObject object = new JSONObject();
        // qualification, comType, contactMobile, partyIdType and queryFlag are not written. A null
        // field drops its key, because put with a null value removes the mapping.
        try {
            object.put(_orgPartyName, orgPartyName);
            object.put(_certNo, this.certNo);
            object.put(_orgAddr, regAddr);
            object.put(_orgTeleNum, regPhone);
            object.put(_bankName, bankName);
            object.put(_bankDepositAcnt, bankAccount);

            object.put(_cntctPartyName, consigneeName);
            object.put(_cntctMobileNum, consigneeMobile);

            object.put(_state, state);
            object.put(_city, city);
            object.put(_town, town);
            object.put(_street, street);

            object.put(_stateCode, stateCode);
            object.put(_cityCode, cityCode);
            object.put(_townCode, townCode);
            object.put(_streetCode, streetCode);

            object.put(_address, address);
        } catch (JSONException e) {
            // A failure is only logged; the returned string then holds whatever keys were put
            // before it.
            SuningLog.i(this, e.toString());
        }
        return object.toString();
    }

    public boolean isIncomplete() {
        // True as soon as any of the six company, tax or bank fields is empty or null; consignee
        // and region fields are not checked.
        if (TextUtils.isEmpty(orgPartyName)) {
            return true;
        } else if (TextUtils.isEmpty(certNo)) {
            return true;
        } else if (TextUtils.isEmpty(regPhone)) {
            return true;
        } else if (TextUtils.isEmpty(regAddr)) {
            return true;
        } else if (TextUtils.isEmpty(bankName)) {
            return true;
        } else if (TextUtils.isEmpty(bankAccount)) {
            return true;
        }
        return false;
    }

    public boolean hasCity() {
        // Each has check needs both the code and the name of a level; either one empty gives
        // false.
        return !TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(city);
    }

    public boolean hasTown() {
        return !TextUtils.isEmpty(townCode) && !TextUtils.isEmpty(town);
    }

    public boolean hasState() {
        return !TextUtils.isEmpty(stateCode) && !TextUtils.isEmpty(state);
    }

    public boolean isQueryEnabled() {
        // Only an exact "Y" enables querying; "y" or empty does not.
        return "Y".equals(queryFlag);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor exactly, with selected last as a byte.
        dest.writeString(comType);
        dest.writeString(queryFlag);
        dest.writeString(bankAccount);
        dest.writeString(bankName);
        dest.writeString(certNo);
        dest.writeString(contactMobile);
        dest.writeString(qualification);
        dest.writeString(orgPartyName);
        dest.writeString(partyIdType);
        dest.writeString(regAddr);
        dest.writeString(regPhone);
        dest.writeString(consigneeName);
        dest.writeString(consigneeMobile);
        dest.writeString(address);
        dest.writeString(stateCode);
        dest.writeString(state);
        dest.writeString(cityCode);
        dest.writeString(city);
        dest.writeString(townCode);
        dest.writeString(town);
        dest.writeString(streetCode);
        dest.writeString(street);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public Cart2VATInfo(JSONObject object) {
        // A null object returns early and leaves every field null, unlike the no-argument
        // constructor, which sets empty strings.
        if (object == null) {
            return;
        }
        // Several JSON keys differ from the field names: vatQlfctStat fills qualification,
        // comTypeFlag fills comType, bankDepositAcnt fills bankAccount, cntctMobileNum fills
        // contactMobile and consigneeMobileNum fills consigneeMobile.
        qualification = object.optString("vatQlfctStat");
        comType = object.optString("comTypeFlag");
        bankAccount = object.optString("bankDepositAcnt");
        bankName = object.optString("bankName");
        certNo = object.optString("certNo");
        contactMobile = object.optString("cntctMobileNum");
        orgPartyName = object.optString("orgPartyName");
        partyIdType = object.optString("partyIdType");
        queryFlag = object.optString("queryFlag");
        regAddr = object.optString("regAddr");
        regPhone = object.optString("regPhone");
        state = object.optString("state");
        stateCode = object.optString("stateCode");
        city = object.optString("city");
        cityCode = object.optString("cityCode");
        town = object.optString("town");
        townCode = object.optString("townCode");
        street = object.optString("street");
        streetCode = object.optString("streetCode");
        consigneeMobile = object.optString("consigneeMobileNum");
        consigneeName = object.optString("consigneeName");
        address = object.optString("address");

        // 任一地址段无效时清空整个地址
        if (PriceFormatter.isInvalidValue(state)
                || PriceFormatter.isInvalidValue(city)
                || PriceFormatter.isInvalidValue(town)
                || PriceFormatter.isInvalidValue(street)) {
            // Only the region names and address are cleared; stateCode, cityCode, townCode and
            // streetCode keep their parsed values.
            state = "";
            city = "";
            town = "";
            street = "";
            address = "";
        }
    }

    /**
     * Reads in the writeToParcel order; the JSON address clearing is not repeated here.
     */
    protected Cart2VATInfo(Parcel in) {
        comType = in.readString();
        queryFlag = in.readString();
        bankAccount = in.readString();
        bankName = in.readString();
        certNo = in.readString();
        contactMobile = in.readString();
        qualification = in.readString();
        orgPartyName = in.readString();
        partyIdType = in.readString();
        regAddr = in.readString();
        regPhone = in.readString();
        consigneeName = in.readString();
        consigneeMobile = in.readString();
        address = in.readString();
        stateCode = in.readString();
        state = in.readString();
        cityCode = in.readString();
        city = in.readString();
        townCode = in.readString();
        town = in.readString();
        streetCode = in.readString();
        street = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
