/*
 * Reads an installation service order from JSON and keeps only the service order type, the first
 * installer's name and the installer label list. The other keys are read and their results
 * discarded. Labels become InstallPersonLabel objects in array order. The list is created before
 * the loop, so a payload with no labels gives an empty list instead of null.
 */
package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstallService implements Serializable {
    /** 服务分类 */
    public String srvOrderType;
    //安装人员1名字
    public String firstPersonName;
    public ArrayList<InstallPersonLabel> installPersonLabels;
    public InstallService() {}
    public InstallService(JSONObject installServiceOrder) {
        // This call and the other bare optString calls below set no field.
        installServiceOrder.optString("canInstallReview");
        installServiceOrder.optString("installReviewStatus");
        installServiceOrder.optString("installServiceOrderId");
        installServiceOrder.optString("finishInstallTime");
        installServiceOrder.optString("srvBpNum");
        this.srvOrderType= installServiceOrder.optString("srvOrderType");
        installServiceOrder.optString("jobSitName");
        installServiceOrder.optString("firstPersonId");
        this.firstPersonName = installServiceOrder.optString("firstPersonName");
        installServiceOrder.optString("firstPersonPhone");
        installServiceOrder.optString("secondPersonId");
        installServiceOrder.optString("secondPersonName");
        installServiceOrder.optString("secondPersonPhone");
        JSONArray serviceInstallPersonLabels = null;
        // optJSONArray returns null for a missing or non-array value, and the catch absorbs any
        // exception, so the null check below covers both cases.
        try {
            serviceInstallPersonLabels = installServiceOrder.optJSONArray("installPersonLabels");
        } catch (Exception e) {
        }
        this.installPersonLabels = new ArrayList<InstallPersonLabel>();
        int len = serviceInstallPersonLabels == null ? 0 : serviceInstallPersonLabels.length();
        for (int i = 0; i < len; i++) {
            // Each element must be an object; a null here would make the label reads below throw.
            JSONObject labelJason = serviceInstallPersonLabels.optJSONObject(i);
            // A missing labelId or labelCnt reads as 0 through optInt.
            InstallPersonLabel label = new InstallPersonLabel(labelJason.optInt("labelId"),
                    labelJason.optString("labelName"), labelJason.optString("labelType"),
                    labelJason.optInt("labelCnt"), labelJason.optString("labelReviewType"));
            this.installPersonLabels.add(label);
        }
    }

}
