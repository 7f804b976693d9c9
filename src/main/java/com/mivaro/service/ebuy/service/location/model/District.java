/*
 * ORMLite row for a district, linked to its city only by the city's B2C code in city_code. The
 * City object is kept in memory when the district is built from data but is not stored, so loaded
 * rows hold null until setCity is called.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * 区县：所属市，名称与 B2C、PD 编码，及物流（LES）编码。库中按市的 B2C 编码归属。
 */
@DatabaseTable(tableName = "district")
public class District {

    @DatabaseField(generatedId = true, columnName = "_id")
    private long id;

    @DatabaseField(columnName = "city_code", index = true)
    private String cityCode;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "b2c_code")
    private String b2cCode;

    @DatabaseField(columnName = "pd_code")
    private String pdCode;

    /**
     * Holds the logistics code; HkSite.parseHKDistrict fills it with the site lesId.
     */
    @DatabaseField(columnName = "les_code")
    private String lesCode;

    @DatabaseField(columnName = "update_time")
    private long updateTime;

    private City city;

    /**
     * No-argument constructor for ORMLite.
     */
    District() {
    }

    public District(City city, String name, String b2cCode, String pdCode, String lesCode,
            long updateTime) {
        this.city = city;
        // Checked so that a null city stores a null city_code instead of throwing.
        this.cityCode = city == null ? null : city.getB2cCode();
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.lesCode = lesCode;
        this.updateTime = updateTime;
    }

    /**
     * 区县列表接口的一项：districtName、districtCode（B2C）、districtPDCode、districtLesCode。
     */
    public District(City city, JSONObject json, long updateTime) {
        // Missing keys become "" through optString.
        this(city, json.optString("districtName"), json.optString("districtCode"),
                json.optString("districtPDCode"), json.optString("districtLesCode"), updateTime);
    }

    /**
     * 从库中读出的区县只带市编码，由查询方补上所属的市。
     */
    public void setCity(City city) {
        this.city = city;
    }

    public City getCity() {
        // Null on loaded rows until setCity runs; SNAddress.setDistrict then fills no city or
        // province fields.
        return city;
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

    public String getLesCode() {
        return lesCode;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
