/*
 * Loads a static JSON banner file whose name is set through setBannerName. It turns the tag
 * entries of the file's first data element into a list of SLevelModel. The request has no
 * parameters, because everything it needs is in the URL.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.SLevelModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SLevelBannerTask extends SuningJsonTask {
    private String bannerName;

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        // For a banner name of abc, the path ends in api/cp/json/abc.json under the library host.
        return SuningUrl.LIB_SUNING_COM + "api/cp/json/" + bannerName + ".json";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError snError) {
        // Errors drop all detail and yield a plain failed result.
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Success requires four things: code "1", a non-empty data array, an object as its first
        // element, and a non-empty tag array inside that object. If any of them is missing, the
        // result is a failure. Only the first data element is read.
        if ("1".equals(json.optString("code"))) {

            JSONArray jsonArray = json.has("data") ? json.optJSONArray("data") : null;
            if (jsonArray != null && jsonArray.length() > 0) {

                JSONObject itemJson = jsonArray.optJSONObject(0);
                if (itemJson != null) {
                    JSONArray tagJsonArray = itemJson.has("tag") ? itemJson.optJSONArray("tag") : null;
                    if (tagJsonArray != null && tagJsonArray.length() > 0) {

                        List<SLevelModel> sLevelModelList = new ArrayList<>();
                        for (int index = 0; index < tagJsonArray.length(); index++) {
                            JSONObject tagJson = tagJsonArray.optJSONObject(index);
                            // Entries of tag that are not objects are skipped. The returned list
                            // can therefore be shorter than tag, or even empty while the result
                            // still counts as success.
                            if (tagJson != null) {
                                SLevelModel sLevelModel = new SLevelModel(tagJson);
                                sLevelModelList.add(sLevelModel);
                            }
                        }

                        return new BasicNetResult(true, sLevelModelList);
                    }
                }
            }

            return new BasicNetResult(false);
        }
        return new BasicNetResult(false);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

}
