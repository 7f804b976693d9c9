/*
 * Parses one shipment package: tracking number, carrier, display flags and remark as strings, plus
 * its itemList into DeliveryItem objects and its logisticList into LogisticRecord objects. The two
 * query methods work over those lists: getFirstCourierId scans the tracking records for a courier
 * id, and hasInstallItem scans the items for an install flag. A null object leaves everything
 * null, including both lists.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.JsonReaderBase;

public class DeliveryPackage extends JsonReaderBase {
    private String expCompName;
    private String expCompNo;
    private String expNo;
    private List<DeliveryItem> items;
    private List<LogisticRecord> logistics;
    private String pkgRemark;
    private String schedulingTime;
    private String showComplaintFlag;
    private String showMapFlag;

    public DeliveryPackage(JSONObject json) {
        if (json != null) {
            this.expNo = readString(json, "expNo");
            this.expCompName = readString(json, "expCompName");
            this.expCompNo = readString(json, "expCompNo");
            this.showMapFlag = readString(json, "showMapFlag");
            this.showComplaintFlag = readString(json, "showComplaintFlag");
            this.pkgRemark = readString(json, "pkgRemark");
            // The JSON key is read with the spelling shcedulingTime; renaming it here would look
            // up a different key.
            this.schedulingTime = readString(json, "shcedulingTime");
            // optJSONArray gives null for a missing or non-array entry, in which case items stays
            // null rather than empty, so callers of getItems must check for null; logistics below
            // follows the same rule.
            JSONArray itemList = json.optJSONArray("itemList");
            if (itemList != null) {
                this.items = new ArrayList();
                int size = itemList.length();
                for (int i = 0; i < size; i++) {
                    this.items.add(new DeliveryItem(readObjectAt(itemList, i)));
                }
            }
            JSONArray logisticList = json.optJSONArray("logisticList");
            if (logisticList != null) {
                this.logistics = new ArrayList();
                int size2 = logisticList.length();
                for (int j = 0; j < size2; j++) {
                    this.logistics.add(new LogisticRecord(readObjectAt(logisticList, j)));
                }
            }
        }
    }

    /**
     * Walks the tracking records in stored order and returns the first courier id that is neither
     * null nor empty. For ids null, "", "C7" it returns "C7", and with no records or no such id it
     * returns null.
     */
    public String getFirstCourierId() {
        if (this.logistics != null && this.logistics.size() > 0) {
            for (LogisticRecord logisticRecord : this.logistics) {
                if (!TextUtils.isEmpty(logisticRecord.getCourierId())) {
                    return logisticRecord.getCourierId();
                }
            }
        }
        return null;
    }

    public String getExpCompName() {
        return this.expCompName;
    }

    public String getExpNo() {
        return this.expNo;
    }

    public List<DeliveryItem> getItems() {
        return this.items;
    }

    public List<LogisticRecord> getLogistics() {
        return this.logistics;
    }

    public String getPkgRemark() {
        return this.pkgRemark;
    }

    public String getSchedulingTime() {
        return this.schedulingTime;
    }

    public String getShowComplaintFlag() {
        return this.showComplaintFlag;
    }

    public String getShowMapFlag() {
        return this.showMapFlag;
    }

    /**
     * Returns true as soon as any item has installFlag "1". A null or empty item list gives false,
     * and the constant-first equals keeps null flags from throwing.
     */
    public boolean hasInstallItem() {
        if (this.items == null || this.items.size() <= 0) {
            return false;
        }
        for (DeliveryItem item : this.items) {
            if ("1".equals(item.getInstallFlag())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "DeliveryModel{expNo='" + this.expNo + '\'' + ", expCompName='" + this.expCompName + '\'' + ", expCompNo='" + this.expCompNo + '\'' + ", showMapFlag='" + this.showMapFlag + '\'' + ", showComplaintFlag='" + this.showComplaintFlag + '\'' + ", pkgRemark='" + this.pkgRemark + '\'' + ", shcedulingTime='" + this.schedulingTime + '\'' + ", itemList=" + this.items + ", logisticList=" + this.logistics + '}';
    }
}
