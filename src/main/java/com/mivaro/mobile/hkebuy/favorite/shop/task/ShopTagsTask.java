/*
 * Loads the list of favorite-shop tags for a given tagType. The request sends tagType and v=1.0.
 * The reply's v value is stored through EvaluateHelper.saveAppVersion, and each tagList element
 * becomes a ShopTag whose tagType is set to its index.
 */
package com.mivaro.mobile.hkebuy.favorite.shop.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ShopTag;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopTagsTask extends SuningJsonTask {

    private String tagType;


    /**
     * getRequestBody reads this, so set it before the request is built.
     */
    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parames = new ArrayList<>();
        parames.add(new BasicNameValuePair("tagType", tagType));
        parames.add(new BasicNameValuePair("v", "1.0"));
        return parames;
    }

    @Override
    public String getUrl() {
        return SuningUrl.FAVORITE_SUNING_COM + "favorite/api/shop/tags.do";
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        List<ShopTag> list;
        JSONArray jsonArray;
        String returnCode = jsonObject.optString("returnCode");

        // Saved before returnCode is checked, so it also runs on failing replies, whatever v
        // holds.
        String appVersion = jsonObject.optString("v");
        EvaluateHelper.saveAppVersion(appVersion);

        if (returnCode != null && "0".equals(returnCode)) {
            jsonArray = jsonObject.optJSONArray("tagList");
            list = new ArrayList<>();
            // An empty or missing tagList gives the -1 result even when returnCode is "0".
            if(jsonArray != null && jsonArray.length()>0){
                int length = jsonArray.length();
                for(int index=0; index<length; index++){
                    ShopTag tag = new ShopTag(jsonArray.optJSONObject(index));
                    // The list position becomes the tag's type: the first tag gets 0 and the third
                    // gets 2, so tagType depends on the server's ordering.
                    tag.setTagType(index);
                    list.add(tag);
                }
                return new BasicNetResult(true, list);
            }
        }
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, "");
    }
}
