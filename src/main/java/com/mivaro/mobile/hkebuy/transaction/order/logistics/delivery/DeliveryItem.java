/*
 * Holds one item inside a delivery package as plain strings, filled from JSON by the second
 * constructor and read back through getters; DeliveryPackage builds one per itemList entry. Price,
 * tax and quantity stay as text, so callers parse them themselves, and toString prints every
 * field.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery;

import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.JsonReaderBase;

public class DeliveryItem extends JsonReaderBase {
    private String installFlag;
    private String installStatus;
    private String installTime;
    private String installType;
    private String itemId;
    private String itemType;
    private String omsItemId;
    private String partNumber;
    private String price;
    private String productName;
    private String qty;
    private String supplierCode;
    private String tax;
    private String workerName;
    private String workerPhoneNo;

    /**
     * The no-argument form leaves every field null.
     */
    public DeliveryItem() {
    }

    /**
     * A null object is accepted and gives the same all-null item as the no-argument constructor;
     * otherwise each field is read from the key of the same name.
     */
    public DeliveryItem(JSONObject json) {
        if (json != null) {
            this.itemId = readString(json, "itemId");
            this.omsItemId = readString(json, "omsItemId");
            this.partNumber = readString(json, "partNumber");
            this.productName = readString(json, "productName");
            this.price = readString(json, "price");
            this.tax = readString(json, "tax");
            this.qty = readString(json, "qty");
            this.itemType = readString(json, "itemType");
            this.supplierCode = readString(json, "supplierCode");
            this.installFlag = readString(json, "installFlag");
            this.installType = readString(json, "installType");
            this.installTime = readString(json, "installTime");
            this.installStatus = readString(json, "installStatus");
            this.workerName = readString(json, "workerName");
            this.workerPhoneNo = readString(json, "workerPhoneNo");
        }
    }

    /**
     * Returns the raw installFlag text; DeliveryPackage.hasInstallItem treats only the value "1"
     * as an install item, so any other value, including null, counts as no install.
     */
    public String getInstallFlag() {
        return this.installFlag;
    }

    public String getInstallStatus() {
        return this.installStatus;
    }

    public String getInstallTime() {
        return this.installTime;
    }

    public String getInstallType() {
        return this.installType;
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getItemType() {
        return this.itemType;
    }

    public String getPartNumber() {
        return this.partNumber;
    }

    /**
     * price, like tax and qty, is the string from the payload, not a number, so arithmetic needs
     * an explicit parse, which throws a NumberFormatException on empty or malformed text.
     */
    public String getPrice() {
        return this.price;
    }

    public String getOmsItemId() {
        return this.omsItemId;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getQty() {
        return this.qty;
    }

    public String getSupplierCode() {
        return this.supplierCode;
    }

    public String getTax() {
        return this.tax;
    }

    public String getWorkerName() {
        return this.workerName;
    }

    public String getWorkerPhoneNo() {
        return this.workerPhoneNo;
    }

    @Override
    public String toString() {
        // Lists the fields in the same order the constructor reads them, quoting each value, so a
        // null field shows as 'null'.
        return "DeliveryDetailModel{itemId='" + this.itemId + '\'' + ", omsItemId='" + this.omsItemId + '\'' + ", partNumber='" + this.partNumber + '\'' + ", productName='" + this.productName + '\'' + ", price='" + this.price + '\'' + ", tax='" + this.tax + '\'' + ", qty='" + this.qty + '\'' + ", itemType='" + this.itemType + '\'' + ", supplierCode='" + this.supplierCode + '\'' + ", installFlag='" + this.installFlag + '\'' + ", installType='" + this.installType + '\'' + ", installTime='" + this.installTime + '\'' + ", installStatus='" + this.installStatus + '\'' + ", workerName='" + this.workerName + '\'' + ", workerPhoneNo='" + this.workerPhoneNo + '\'' + '}';
    }
}
