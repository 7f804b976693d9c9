/*
 * ORMLite row for a city that stores its province's codes and name in its own columns instead of
 * through a foreign key. The constructors copy those values from a Province. A row read back has
 * only the columns, and getProvince rebuilds a Province from them on its first call and keeps it.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * 市：所属省，名称与 B2C、PD、MDM 编码。库中按省的 B2C 编码归属。
 */
@DatabaseTable(tableName = "city")
public class City {

    @DatabaseField(generatedId = true, columnName = "_id")
    private long id;

    @DatabaseField(columnName = "province_code", index = true)
    private String provinceCode;

    @DatabaseField(columnName = "province_name")
    private String provinceName;

    @DatabaseField(columnName = "province_pd_code")
    private String provincePdCode;

    @DatabaseField(columnName = "province_mdm_code")
    private String provinceMdmCode;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "b2c_code")
    private String b2cCode;

    @DatabaseField(columnName = "pd_code", index = true)
    private String pdCode;

    @DatabaseField(columnName = "mdm_code")
    private String mdmCode;

    @DatabaseField(columnName = "update_time")
    private long updateTime;

    /**
     * Has no DatabaseField annotation, so ORMLite does not store it, and it is null on loaded rows
     * until getProvince fills it.
     */
    private Province province;

    /**
     * ORMLite builds loaded rows through this no-argument constructor.
     */
    City() {
    }

    public City(Province province, String name, String b2cCode, String pdCode, String mdmCode,
            long updateTime) {
        setProvince(province);
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.mdmCode = mdmCode;
        this.updateTime = updateTime;
    }

    /**
     * 城市列表接口的一项：cityName、cityCode（B2C）、cityPDCode、cityMDMCode。
     */
    public City(Province province, JSONObject json, long updateTime) {
        // optString gives "" for a missing key, so absent codes are stored as empty strings.
        this(province, json.optString("cityName"), json.optString("cityCode"),
                json.optString("cityPDCode"), json.optString("cityMDMCode"), updateTime);
    }

    private void setProvince(Province province) {
        this.province = province;
        if (province != null) {
            provinceCode = province.getB2cCode();
            provinceName = province.getName();
            provincePdCode = province.getPdCode();
            provinceMdmCode = province.getMdmCode();
        }
    }

    /**
     * 从库中读出时省只存了编码与名称，由它们重建。
     */
    public Province getProvince() {
        if (province == null && provinceCode != null) {
            // The rebuilt province takes this city's update time, not the time the province itself
            // was fetched.
            province = new Province(provinceName, provinceCode, provincePdCode, provinceMdmCode,
                    updateTime);
        }
        return province;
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
