/*
 * Parses the distribution service response into a bonus activity id, a list of DistributionDetail
 * entries and a list of InstallService entries.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.JsonReaderBase;

public class DistributionInfo extends JsonReaderBase {
    private String bonusActId;
    private List<DistributionDetail> detailList;
    private List<InstallService> installList;

    public DistributionInfo(JSONObject json) {
        // org.json optString yields an empty string for a missing key, so an absent bonusActId
        // becomes "" rather than null.
        this.bonusActId = json.optString("bonusActId");
        // detailList is created before the array check, so it is empty rather than null when the
        // array is missing, while installList below stays null in that case; json itself must not
        // be null.
        this.detailList = new ArrayList();
        JSONArray array = json.optJSONArray("distributionServiceDetailInfoList");
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                this.detailList.add(new DistributionDetail(array.optJSONObject(i)));
            }
        }
        JSONArray installArray = json.optJSONArray("distributionServiceInstallInfoList");
        if (installArray != null) {
            this.installList = new ArrayList();
            int installLength = installArray.length();
            for (int i = 0; i < installLength; i++) {
                this.installList.add(new InstallService(readObjectAt(installArray, i)));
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
