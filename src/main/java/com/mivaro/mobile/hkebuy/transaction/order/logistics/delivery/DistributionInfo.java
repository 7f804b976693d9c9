package com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.JsonReaderBase;

/**
 * Distribution and installation data for an order.
 */
public class DistributionInfo extends JsonReaderBase {
    private String bonusActId;
    private List<DistributionDetail> detailList;
    private List<InstallService> installList;

    public DistributionInfo(JSONObject json) {
        // optString returns "" rather than null when "bonusActId" is missing.
        this.bonusActId = json.optString("bonusActId");
        // detailList is created before the array check, so it is never null and is empty when the
        // array is absent.
        this.detailList = new ArrayList();
        JSONArray array = json.optJSONArray("distributionServiceDetailInfoList");
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                this.detailList.add(new DistributionDetail(array.optJSONObject(i)));
            }
        }
        JSONArray array2 = json.optJSONArray("distributionServiceInstallInfoList");
        if (array2 != null) {
            // Unlike detailList, installList is created only when the array exists, so it stays
            // null when "distributionServiceInstallInfoList" is missing.
            this.installList = new ArrayList();
            int length2 = array2.length();
            for (int i2 = 0; i2 < length2; i2++) {
                this.installList.add(new InstallService(readObjectAt(array2, i2)));
            }
        }
    }

    public String getBonusActId() {
        return this.bonusActId;
    }

    public List<InstallService> getInstallList() {
        return this.installList;
    }

    public List<DistributionDetail> getDetailList() {
        return this.detailList;
    }
}
