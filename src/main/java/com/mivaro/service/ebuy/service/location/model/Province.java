/*
 * ORMLite row for a province, keyed by its B2C code, with a constructor that reads one item of a
 * list reply.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * 省：名称与 B2C、PD、MDM 三套编码，及取得时间。
 */
@DatabaseTable(tableName = "province")
public class Province {

    /**
     * As the id, the B2C code makes createOrUpdate in ProvinceDao replace an existing row instead
     * of adding a duplicate.
     */
    @DatabaseField(id = true, columnName = "b2c_code")
    private String b2cCode;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "pd_code")
    private String pdCode;

    @DatabaseField(columnName = "mdm_code")
    private String mdmCode;

    @DatabaseField(columnName = "update_time")
    private long updateTime;

    /**
     * ORMLite builds loaded rows through this no-argument constructor.
     */
    Province() {
    }

    public Province(String name, String b2cCode, String pdCode, String mdmCode, long updateTime) {
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.mdmCode = mdmCode;
        this.updateTime = updateTime;
    }

    /**
     * 省列表接口的一项：provinceName、provinceCode（B2C）、provincePDCode、provinceMDMCode。
     */
    public Province(JSONObject json, long updateTime) {
        // Missing keys become "" through optString rather than null.
        this(json.optString("provinceName"), json.optString("provinceCode"),
                json.optString("provincePDCode"), json.optString("provinceMDMCode"), updateTime);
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
