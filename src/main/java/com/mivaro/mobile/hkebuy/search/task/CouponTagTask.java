/*
 * Fetches coupon and promotion tags from a URL supplied by the caller and returns at most five
 * ElementInfo entries. onNetResponse takes only the first entry of quan.tag, marked as type quan,
 * followed by every entry of hlist.tag. A reply yielding no entries is reported as failure.
 */
package com.mivaro.mobile.hkebuy.search.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.search.result.ElementInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponTagTask extends SuningJsonTask {
    /**
     * Public and set by the constructor; getUrl returns it unchanged.
     */
    public String url;

    public CouponTagTask(String url) {
        this.url = url;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // No parameter list is built, so the request relies entirely on the URL given to the
        // constructor.
        return null;
    }

    @Override
    public int getMethod() {
        // GET
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject reponseJson) {
        List<ElementInfo> list = new ArrayList<ElementInfo>();
        ElementInfo eleInfo;
        JSONObject tempJson = reponseJson.optJSONObject("quan");
        if (tempJson != null) {
            JSONArray quanArray = tempJson.optJSONArray("tag");
            if(quanArray != null && quanArray.length()>0) {
                eleInfo = new ElementInfo(quanArray.optJSONObject(0));
                eleInfo.elementType = "quan";
                list.add(eleInfo);
            }
        }

        tempJson = reponseJson.optJSONObject("hlist");
        if (tempJson != null) {
            JSONArray hlistArray = tempJson.optJSONArray("tag");
            if(hlistArray != null && hlistArray.length()>0) {
                int hlistlen = hlistArray.length();
                for(int i=0;i<hlistlen;i++) {
                    eleInfo = new ElementInfo(hlistArray.optJSONObject(i));
                    list.add(eleInfo);
                }
            }
        }

        // Capping keeps the quan entry first. For example, one quan tag and six hlist tags give
        // seven entries, trimmed to the quan entry and the first four hlist ones. subList returns
        // a view of those first five.
        if(!list.isEmpty()) {
            if(list.size()>5){
                list = list.subList(0,5);
            }
            return new BasicNetResult(true, (Object) list);
        }

        return new BasicNetResult(false);
    }

}
