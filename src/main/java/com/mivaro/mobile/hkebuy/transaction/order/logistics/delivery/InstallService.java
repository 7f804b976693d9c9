/*
 * Holds one installation service entry from JSON, keeping service date, order name, status, worker
 * name and worker phone as strings for the getters; DistributionInfo builds one per element of its
 * install list. The other keys read here are not kept in fields.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery;

import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.JsonReaderBase;

public class InstallService extends JsonReaderBase {
    private String serviceDate;
    private String serviceOrderName;
    private String serviceStatus;
    private String workerName;
    private String workerTel;

    public InstallService(JSONObject json) {
        readString(json, "saleOrderNo");
        readString(json, "serviceTime");
        this.serviceOrderName = readString(json, "serviceOrderName");
        readString(json, "productId");
        this.serviceDate = readString(json, "serviceDate");
        this.workerName = readString(json, "workerName");
        readString(json, "serviceOrderNo");
        this.serviceStatus = readString(json, "serviceStatus");
        this.workerTel = readString(json, "workerTel");
        readString(json, "classId");
    }

    public String getServiceDate() {
        return this.serviceDate;
    }

    public String getServiceOrderName() {
        return this.serviceOrderName;
    }

    /**
     * serviceStatus is the raw payload text; no mapping to a fixed set of states is done here.
     */
    public String getServiceStatus() {
        return this.serviceStatus;
    }

    public String getWorkerName() {
        return this.workerName;
    }

    public String getWorkerTel() {
        return this.workerTel;
    }
}
