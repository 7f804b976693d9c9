package com.mivaro.mobile.hkebuy.barcode.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One scanned code, stored in "table_scan_history". The code is the id column, so each code has
 * at most one row.
 */
@DatabaseTable(tableName = "table_scan_history")
public class ScanHistory {

    /** 名称 */
    @DatabaseField(columnName = "name")
    private String name;

    /** 扫到的码 */
    @DatabaseField(id = true, columnName = "code")
    private String code;

    /** 商品编码, from which the row's picture is built; "" for none */
    @DatabaseField(columnName = "product_code")
    private String productCode;

    /** 扫码时间 in seconds */
    @DatabaseField(columnName = "scan_time")
    private String scanTime;

    public ScanHistory() {
    }

    public ScanHistory(String name, String code, String productCode, String scanTime) {
        this.name = name;
        this.code = code;
        this.productCode = productCode;
        this.scanTime = scanTime;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getScanTime() {
        return scanTime;
    }
}
