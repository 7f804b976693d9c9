/*
 * Store maps one pickup-store row of the store table through ORMLite. It holds the store's name,
 * its B2C, PD and MDM codes, and the time the row was written. Both public constructors end in the
 * value constructor, which keeps the given District in memory and copies that district's B2C code
 * into the indexed district_code column. The district field has no @DatabaseField, so it is never
 * stored. An object read back from the table therefore carries only the code, and getDistrict
 * returns null.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * 自提门店：所属区县，名称与 B2C、PD、MDM 编码。
 */
@DatabaseTable(tableName = "store")
public class Store {

    @DatabaseField(generatedId = true, columnName = "_id")
    private long id;

    @DatabaseField(columnName = "district_code", index = true)
    private String districtCode;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "b2c_code")
    private String b2cCode;

    @DatabaseField(columnName = "pd_code")
    private String pdCode;

    @DatabaseField(columnName = "mdm_code")
    private String mdmCode;

    @DatabaseField(columnName = "update_time")
    private long updateTime;

    private District district;

    /**
     * ORMLite builds rows read from the table with this no-argument constructor.
     */
    Store() {
    }

    public Store(District district, String name, String b2cCode, String pdCode, String mdmCode,
            long updateTime) {
        this.district = district;
        // district_code links the row to its district by the district's B2C code; a null district
        // leaves the column null.
        this.districtCode = district == null ? null : district.getB2cCode();
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.mdmCode = mdmCode;
        this.updateTime = updateTime;
    }

    /**
     * 列表接口的一项：storeName、storeCode、storePDCode、storeMDMCode。
     */
    public Store(District district, JSONObject json, long updateTime) {
        // optString gives an empty string for a missing key, so an item without, say, storePDCode
        // still builds a Store, with pdCode as "".
        this(district, json.optString("storeName"), json.optString("storeCode"),
                json.optString("storePDCode"), json.optString("storeMDMCode"), updateTime);
    }

    public District getDistrict() {
        return district;
    }

    public String getName() {
        return name;
    }

    public String getB2cCode() {
        return b2cCode;
    }

    public String getPdCode() {
        return pdCode;
    }

    public String getMdmCode() {
        return mdmCode;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
