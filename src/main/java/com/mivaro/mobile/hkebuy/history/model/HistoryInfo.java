/*
 * Browse-history record mapped to table_browse_history through ORMLite annotations. Only tims,
 * goodsCode, shopCode, vendorType, goodsName and oldPrice are stored columns, and tims is the id.
 * The other fields are in-memory state for display and editing, such as selection, edit mode, the
 * add-favourite flag and the local-data flag. getTime_date derives its display text from tims when
 * tims is non-empty, reading it as epoch milliseconds and formatting it with a pattern from string
 * resources, and falls back to time_date otherwise.
 */
package com.mivaro.mobile.hkebuy.history.model;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 足迹model
 */
@DatabaseTable(tableName = "table_browse_history")
public class HistoryInfo {

    /**
     * ORMLite uses this column as the row id; the empty-string default makes getTime_date use the
     * time_date fallback.
     */
    @DatabaseField(id = true)
    private String tims = "";

    @DatabaseField
    private String goodsCode;

    @DatabaseField
    private String shopCode;

    @DatabaseField
    private String vendorType;

    @DatabaseField
    private String goodsName;

    @DatabaseField
    private String oldPrice;

    /**
     * This field and those below have no DatabaseField annotation, so they are not written to the
     * table and loaded rows hold their initial values.
     */
    private String newPrice;

    private String time_date;

    private String textName;

    private String catentryType;

    private boolean isSelected;

    private boolean isEditAble;

    private boolean isText = false;

    private boolean isAddFave = false;

    //是否为本地数据，用于区分来源
    private boolean isLocalData = true;

    private String traceVlue;//埋点值

    public boolean isLocalData() {
        return isLocalData;
    }

    public void setLocalData(boolean localData) {
        isLocalData = localData;
    }

    public boolean isAddFave() {
        return isAddFave;
    }

    public void setIsAddFave(boolean isAddFave) {
        this.isAddFave = isAddFave;
    }

    public void setIsText(boolean isText) {
        this.isText = isText;
    }

    public boolean isText() {
        return isText;
    }

    public String getCatentryType() {
        return catentryType;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getTextName() {
        return textName;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public String getTime_date() {
        // TextUtils.isEmpty treats null and "" alike, so both take the time_date branch.
        if (!TextUtils.isEmpty(tims)) {
            return getStringToDate(tims);
        } else {
            return time_date;
        }
    }

    public String getVendorType() {
        return vendorType;
    }

    private String getStringToDate(String tims) {
        String timsL;
        long lSysTime = 0;
        // A 14-character value is cut to its first 13 characters before parsing, for example
        // "17000000000001" becomes "1700000000000".
        if (tims.length() == 14) {
            timsL = tims.substring(0, 13);
        } else {
            timsL = tims;
        }

        try {
            // Any text that is not a valid long yields the string "0" in place of a date.
            lSysTime = Long.parseLong(timsL);
        } catch (NumberFormatException e) {
            return "0";
        }

        Date sysTime = new Date(lSysTime);
        // The pattern is read from the his_date string resource through the application instance,
        // and a new formatter is built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat(SuningApplication.getInstance().getString(R.string.his_date), Locale.getDefault());
        return sdf.format(sysTime);
    }

    public void setTims(String tims) {
        this.tims = tims;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getTims() {
        return tims;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public void setTextName(String textName) {
        this.textName = textName;
    }

    public void setEditAble(boolean isEditAble) {
        this.isEditAble = isEditAble;
    }

    public boolean isEditAble() {
        return isEditAble;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public void setVendorType(String vendorType) {
        this.vendorType = vendorType;
    }

    public void setCatentryType(String catentryType) {
        this.catentryType = catentryType;
    }

    public String getTraceVlue() {
        return traceVlue;
    }

    public void setTraceVlue(String traceVlue) {
        this.traceVlue = traceVlue;
    }
}
