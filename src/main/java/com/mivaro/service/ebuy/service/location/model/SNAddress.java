/*
 * A flat address record of eighteen string fields. It is filled from the Province, City, District,
 * Town or Store models by walking up from district to city to province, or else from JSON or a
 * Parcel. KEYS, values() and set() list the fields in the same order, and JSON output and both
 * Parcel directions depend on that order. Every field starts as "", and any level left null keeps
 * its "" values.
 */
package com.mivaro.service.ebuy.service.location.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址：省、市、区县，及所选的乡镇（送货）或门店（自提）的名称与编码。
 */
public class SNAddress implements Parcelable {

    /**
     * Rebuilds instances through the private Parcel constructor, which reads the array written by
     * writeToParcel.
     */
    public static final Parcelable.Creator<SNAddress> CREATOR = new Parcelable.Creator<SNAddress>() {
        public SNAddress createFromParcel(Parcel in) {
            return new SNAddress(in);
        }

        public SNAddress[] newArray(int size) {
            return new SNAddress[size];
        }
    };

    /**
     * Must stay in the same order as values(). A new field has to be added here, in values() and
     * in set(), or JSON and Parcel copies lose it.
     */
    private static final String[] KEYS = { "provinceName", "provinceB2CCode", "provincePDCode",
            "provinceMDMCode", "cityName", "cityB2CCode", "cityPDCode", "cityMDMCode", "districtName",
            "districtB2CCode", "districtPDCode", "districtlesCode", "districtstreetCode", "townName",
            "townB2CCode", "townPDCode", "storeName", "storeCode" };

    private String provinceName = "";
    private String provinceB2CCode = "";
    private String provincePDCode = "";
    private String provinceMDMCode = "";
    private String cityName = "";
    private String cityB2CCode = "";
    private String cityPDCode = "";
    private String cityMDMCode = "";
    private String districtName = "";
    private String districtB2CCode = "";
    private String districtPDCode = "";
    private String districtlesCode = "";
    private String districtstreetCode = "";
    private String townName = "";
    private String townB2CCode = "";
    private String townPDCode = "";
    private String storeName = "";
    private String storeCode = "";

    public SNAddress() {
    }

    public SNAddress(Province province) {
        setProvince(province);
    }

    public SNAddress(City city) {
        setCity(city);
    }

    public SNAddress(District district) {
        setDistrict(district);
    }

    /**
     * 送货地址：乡镇所在区县的街道编码取乡镇的 PD 编码。
     */
    public SNAddress(Town town) {
        // A null town leaves every field "".
        if (town == null) {
            return;
        }
        // The town's district fills the district, city and province fields first. The street code
        // then takes the town PD code, so on delivery addresses districtstreetCode equals
        // townPDCode.
        setDistrict(town.getDistrict());
        townName = town.getName();
        townB2CCode = town.getB2cCode();
        townPDCode = town.getPdCode();
        districtstreetCode = town.getPdCode();
    }

    /**
     * 自提地址：门店取代乡镇。
     */
    public SNAddress(Store store) {
        if (store == null) {
            return;
        }
        // Town fields stay "" here; only the store name and B2C code are added.
        setDistrict(store.getDistrict());
        storeName = store.getName();
        storeCode = store.getB2cCode();
    }

    private SNAddress(Parcel in) {
        String[] values = in.createStringArray();
        // Skips a null array and stops at the shorter of KEYS and the array, so any fields not
        // covered keep "".
        for (int i = 0; i < KEYS.length && values != null && i < values.length; i++) {
            set(KEYS[i], values[i]);
        }
    }

    private void setProvince(Province province) {
        if (province == null) {
            return;
        }
        provinceName = province.getName();
        provinceB2CCode = province.getB2cCode();
        provincePDCode = province.getPdCode();
        provinceMDMCode = province.getMdmCode();
    }

    private void setCity(City city) {
        if (city == null) {
            return;
        }
        // A city loaded from the database rebuilds its province through getProvince, so such
        // cities still fill the province fields.
        setProvince(city.getProvince());
        cityName = city.getName();
        cityB2CCode = city.getB2cCode();
        cityPDCode = city.getPdCode();
        cityMDMCode = city.getMdmCode();
    }

    private void setDistrict(District district) {
        if (district == null) {
            return;
        }
        // A district loaded from the database has a null city unless setCity was called, which
        // leaves the city and province fields "".
        setCity(district.getCity());
        districtName = district.getName();
        districtB2CCode = district.getB2cCode();
        districtPDCode = district.getPdCode();
        districtlesCode = district.getLesCode();
    }

    /**
     * 空串或无法解析时返回 null。
     */
    public static SNAddress getSNAddress(String json) {
        // isEmpty also covers null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return getSNAddress(new JSONObject(json));
        } catch (JSONException e) {
            SuningLog.e("SNAddress getSNAddress", e);
        }
        return null;
    }

    public static SNAddress getSNAddress(JSONObject json) {
        if (json == null) {
            return null;
        }
        SNAddress address = new SNAddress();
        for (String key : KEYS) {
            // optString returns "" for a missing key, so partial JSON yields "" for the absent
            // fields, and keys outside KEYS are ignored.
            address.set(key, json.optString(key));
        }
        return address;
    }

    private String[] values() {
        return new String[] { provinceName, provinceB2CCode, provincePDCode, provinceMDMCode,
                cityName, cityB2CCode, cityPDCode, cityMDMCode, districtName, districtB2CCode,
                districtPDCode, districtlesCode, districtstreetCode, townName, townB2CCode, townPDCode,
                storeName, storeCode };
    }

    private void set(String key, String value) {
        // A key not listed falls through to default and changes nothing.
        switch (key) {
            case "provinceName": provinceName = value; break;
            case "provinceB2CCode": provinceB2CCode = value; break;
            case "provincePDCode": provincePDCode = value; break;
            case "provinceMDMCode": provinceMDMCode = value; break;
            case "cityName": cityName = value; break;
            case "cityB2CCode": cityB2CCode = value; break;
            case "cityPDCode": cityPDCode = value; break;
            case "cityMDMCode": cityMDMCode = value; break;
            case "districtName": districtName = value; break;
            case "districtB2CCode": districtB2CCode = value; break;
            case "districtPDCode": districtPDCode = value; break;
            case "districtlesCode": districtlesCode = value; break;
            case "districtstreetCode": districtstreetCode = value; break;
            case "townName": townName = value; break;
            case "townB2CCode": townB2CCode = value; break;
            case "townPDCode": townPDCode = value; break;
            case "storeName": storeName = value; break;
            case "storeCode": storeCode = value; break;
            default: break;
        }
    }

    /**
     * 以给定地址的省、市、区县编码取代本地址的，名称不变。
     */
    public void correctPCDCode(SNAddress address) {
        // Names, the street code and the town and store fields are left alone. A null address
        // throws NullPointerException.
        provinceB2CCode = address.provinceB2CCode;
        provincePDCode = address.provincePDCode;
        provinceMDMCode = address.provinceMDMCode;
        cityB2CCode = address.cityB2CCode;
        cityPDCode = address.cityPDCode;
        cityMDMCode = address.cityMDMCode;
        districtB2CCode = address.districtB2CCode;
        districtPDCode = address.districtPDCode;
        districtlesCode = address.districtlesCode;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        String[] values = values();
        for (int i = 0; i < KEYS.length; i++) {
            // Pairs KEYS[i] with values()[i], so the two arrays must keep the same length and
            // order.
            obj.put(KEYS[i], values[i]);
        }
        return obj;
    }

    public String toJSONString() {
        try {
            return toJSON().toString();
        } catch (JSONException e) {
            SuningLog.e("SNAddress toJSONString", e);
        }
        // Returns "" if building the JSON fails, and getSNAddress(String) turns "" into null.
        return "";
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceB2CCode() {
        return provinceB2CCode;
    }

    public String getProvincePDCode() {
        return provincePDCode;
    }

    public String getProvinceMDMCode() {
        return provinceMDMCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityB2CCode() {
        return cityB2CCode;
    }

    public String getCityPDCode() {
        return cityPDCode;
    }

    public String getCityMDMCode() {
        return cityMDMCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getDistrictB2CCode() {
        return districtB2CCode;
    }

    public String getDistrictPDCode() {
        return districtPDCode;
    }

    public String getDistrictlesCode() {
        return districtlesCode;
    }

    public String getDistrictstreetCode() {
        return districtstreetCode;
    }

    public String getTownName() {
        return townName;
    }

    public String getTownB2CCode() {
        return townB2CCode;
    }

    public String getTownPDCode() {
        return townPDCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreCode() {
        return storeCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the values in KEYS order, and the Parcel constructor reads them back by the same
        // index.
        dest.writeStringArray(values());
    }

    @Override
    public String toString() {
        // Gives the JSON text, which getSNAddress(String) can parse back.
        return toJSONString();
    }
}
