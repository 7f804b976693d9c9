/*
 * GET task that loads the home-page layout and flattens four sections (address, money, order and
 * feedback) into lists of HomeItem. onNetResponse checks for code "1" and a data object, then
 * hands each section to parseTagList. parseTagList walks the section's nodes and passes each
 * node's tag array to parseTag, which builds one HomeItem from the first tag only. The result
 * payload is a map with the keys addresPart, moneyPart, orderPart and feedback.
 */
package com.mivaro.mobile.hkebuy.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.home.model.HomeItem;
import com.mivaro.service.ebuy.ImageUrlBuilder;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageTask extends SuningJsonTask {

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // No parameters are sent; the request is just the fixed URL.
        return null;
    }

    @Override
    public String getUrl() {
        return SuningUrl.CMS_API_SUNING_COM + "api/app/snmbhkHomePage.json";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if (json != null) {
            String code = json.has("code") ? json.optString("code") : "";
            if ("1".equals(code)) {
                JSONObject dataObj = json.has("data") ? json.optJSONObject("data") : null;
                if (dataObj != null) {
                    // A missing or non-object section gives null here, which parseTagList turns
                    // into an empty list, so all four keys are always present in the map.
                    JSONObject addresPartObj = dataObj.has("snhomePageAddres") ? dataObj.optJSONObject("snhomePageAddres") : null;
                    JSONObject moneyPartObj = dataObj.has("snhomePageMoney") ? dataObj.optJSONObject("snhomePageMoney") : null;
                    JSONObject orderPartObj = dataObj.has("snhomePageorder") ? dataObj.optJSONObject("snhomePageorder") : null;
                    JSONObject feedbackPartObj = dataObj.has("snhomefeedback") ? dataObj.optJSONObject("snhomefeedback") : null;

                    Map<String, Object> datas = new HashMap<>();
                    datas.put("addresPart", parseTagList(addresPartObj));
                    datas.put("moneyPart", parseTagList(moneyPartObj));
                    datas.put("orderPart", parseTagList(orderPartObj));
                    datas.put("feedback", parseTagList(feedbackPartObj));
                    return new BasicNetResult(true, datas);
                }
            }
        }
        // Any other case (null JSON, a code other than 1, or no data object) returns null instead
        // of a failed result, unlike the error path.
        return null;
    }

    /**
     * Returns a new list that is empty when the section or its nodes array is missing or empty;
     * otherwise it holds one entry, in node order, for each node that has a tag key.
     */
    private List<HomeItem> parseTagList(JSONObject jsonObject) {
        List<HomeItem> itemList = new ArrayList<>();
        if (jsonObject != null) {
            JSONArray nodesArray = jsonObject.has("nodes") ? jsonObject.optJSONArray("nodes") : null;
            if (nodesArray != null && nodesArray.length() > 0) {
                for (int i = 0; i < nodesArray.length(); i ++) {
                    JSONObject obj = nodesArray.optJSONObject(i);
                    JSONArray tags;
                    if (obj.has("tag")) {
                        // optJSONArray yields null when tag is not an array; parseTag then returns
                        // null, which is still added, so the list can contain null entries.
                        tags = obj.optJSONArray("tag");
                        itemList.add(parseTag(tags));
                    }
                }
            }
        }
        return itemList;
    }

    private HomeItem parseTag(JSONArray tags) {
        if (tags != null && tags.length() > 0) {
            HomeItem item = new HomeItem();
            // Only the first tag is used and any others are ignored. If that first entry is not an
            // object, the item comes back with every field null.
            JSONObject tag = tags.optJSONObject(0);
            if (tag != null) {
                String tagName = tag.has("elementName") ? tag.optString("elementName") : "";
                String tagDesc = tag.has("elementDesc") ? tag.optString("elementDesc") : "";
                String pic = tag.has("picUrl") ? tag.optString("picUrl") : "";
                String linkUrl = tag.has("linkUrl") ? tag.optString("linkUrl") : "";
                item.setName(tagName);
                item.setDesc(tagDesc);
                // The bare picUrl is appended to the CMS image prefix, so with no picUrl the image
                // URL is just the prefix.
                item.setImageUrl(ImageUrlBuilder.getCMSImgPrefixURI() + pic);
                item.setLink(linkUrl);
            }
            return item;
        }
        return null;
    }
}
