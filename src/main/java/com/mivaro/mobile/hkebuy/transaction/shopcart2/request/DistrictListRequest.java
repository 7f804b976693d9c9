/*
 * Loads the district list with a parameterless GET and tags every entry with a level chosen from
 * queryType. onNetResponse accepts code "1" and builds one DistrictInfo per array element using
 * the level from resolveLevel. Any other reply is reported as a failure with its code and msg.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.net.task.BusinessJsonTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.DistrictInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictListRequest extends BusinessJsonTask {

    private String queryType;

    /**
     * queryType is the only argument kept, and it decides the level applied to every parsed
     * district.
     */
    public DistrictListRequest(String districtKind, String queryType) {
        super(R.string.bps_emodule_query_address);
        this.queryType = queryType;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // A null body means no parameters are attached, so the GET goes to the fixed URL alone.
        return null;
    }

    @Override
    public String getUrl() {
        return SuningUrl.IPSERVICE_SUNING_COM +
                "hk/app/getAllDistrictData_.htm";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {

        if ("1".equals(response.optString("code"))) {

            reportSuccess();

            List<DistrictInfo> allDistrict = new ArrayList<>();
            JSONArray array = response.optJSONArray("data");
            if (array != null) {
                // The level is computed once, so all entries in one reply share it.
                int level = resolveLevel();
                for (int i = 0; i < array.length(); i++) {
                    allDistrict.add(new DistrictInfo(
                            level, array.optJSONObject(i)));
                }
            }
            // A missing data array still yields success with an empty list.
            return new BasicNetResult(true, allDistrict);
        } else {
            reportFailure(response.optString("code"), response.optString("msg"));
            return new BasicNetResult(response.optString("msg"));
        }
    }

    /**
     * "city" maps to level 2; any other value, including null, maps to 3.
     */
    private int resolveLevel() {
        if ("city".equals(queryType))
            return 2;
        return 3;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
