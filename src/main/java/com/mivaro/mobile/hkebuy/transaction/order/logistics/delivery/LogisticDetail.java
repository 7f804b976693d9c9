/*
 * Parses the top-level logistics response for one order: return code and error message, order and
 * vendor ids, receiver details, bonus id and risk tip as strings, and the pkgList array as
 * DeliveryPackage objects. Each package parses its own items and tracking records, so this class
 * is the root of the chain LogisticDetail, DeliveryPackage, then DeliveryItem and LogisticRecord.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.JsonReaderBase;

public class LogisticDetail extends JsonReaderBase {
    private String bonusId;
    private String errMsg;
    private String hwgFlag;
    private String omsOrderId;
    private String orderId;
    private List<DeliveryPackage> pkgList;
    private String receiverAddr;
    private String receiverName;
    private String receiverPhoneNo;
    private String retCode;
    private String riskTip;
    private String vendorCode;
    private String vendorName;
    private String vendorType;

    /**
     * json must be non-null because optJSONArray is called on it directly. The string fields are
     * read before the package list, and pkgList stays null when the array is missing.
     */
    public LogisticDetail(JSONObject json) {
        this.retCode = readString(json, "retCode");
        this.errMsg = readString(json, "errMsg");
        this.orderId = readString(json, "orderId");
        this.omsOrderId = readString(json, "omsOrderId");
        this.vendorCode = readString(json, "vendorCode");
        this.vendorName = readString(json, "vendorName");
        this.vendorType = readString(json, "vendorType");
        this.hwgFlag = readString(json, "hwgFlag");
        this.receiverName = readString(json, "receiverName");
        this.receiverPhoneNo = readString(json, "receiverPhoneNo");
        this.receiverAddr = readString(json, "receiverAddr");
        this.bonusId = readString(json, "bonusId");
        this.riskTip = readString(json, "riskTip");
        JSONArray array = json.optJSONArray("pkgList");
        if (array != null) {
            this.pkgList = new ArrayList();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                this.pkgList.add(new DeliveryPackage(readObjectAt(array, i)));
            }
        }
    }

    public String getBonusId() {
        return this.bonusId;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public String getOmsOrderId() {
        return this.omsOrderId;
    }

    public String getOrderId() {
        return this.orderId;
    }

    /**
     * Returns the parsed package list as stored, so it is null rather than empty when the response
     * had no pkgList, and changes made through it reach this object.
     */
    public List<DeliveryPackage> getPackages() {
        return this.pkgList;
    }

    public String getRetCode() {
        return this.retCode;
    }

    public String getRiskTip() {
        return this.riskTip;
    }

    public String getVendorCode() {
        return this.vendorCode;
    }

    @Override
    public String toString() {
        // Includes the package list through List.toString, which calls DeliveryPackage.toString
        // for each entry and so prints nested items and tracking records too. vendorName,
        // vendorType, hwgFlag and the receiver fields appear here though they have no getters.
        return "LogisticDetailModel{retCode='" + this.retCode + '\'' + ", errMsg='" + this.errMsg + '\'' + ", orderId='" + this.orderId + '\'' + ", omsOrderId='" + this.omsOrderId + '\'' + ", vendorCode='" + this.vendorCode + '\'' + ", vendorName='" + this.vendorName + '\'' + ", vendorType='" + this.vendorType + '\'' + ", hwgFlag='" + this.hwgFlag + '\'' + ", receiverName='" + this.receiverName + '\'' + ", receiverPhoneNo='" + this.receiverPhoneNo + '\'' + ", receiverAddr='" + this.receiverAddr + '\'' + ", bonusId='" + this.bonusId + '\'' + ", riskTip='" + this.riskTip + '\'' + ", pkgList=" + this.pkgList + '}';
    }
}
