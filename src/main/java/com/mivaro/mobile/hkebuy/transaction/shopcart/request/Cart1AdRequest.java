/*
 * Fetches a CMS JSON page of cart ad images with a GET request that has no body. getUrl builds the
 * path from pageName. onNetResponse turns the "tag" array under data.llqx_ad into
 * ElementImageModel objects. Success needs code "1" and an llqx_ad object; anything else yields a
 * failed BasicNetResult.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.ElementImageModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车中商品广告图片接口
 *
 */
public class Cart1AdRequest extends BaseNetRequest {
    /**
     * When this is null or empty, getUrl writes the default page name back into this field.
     */
    private String pageName;
    public Cart1AdRequest() {
        super(-1);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public String getUrl() {
        if (TextUtils.isEmpty(pageName)) {
            pageName = "androidCart1";//default page
        }
        // For example, pageName "androidCart1" gives the CMS base URL followed by
        // "api/app/androidCart1.json".
        return SuningUrl.CMS_API_SUNING_COM + "api/app/" + pageName + ".json";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningNetResult result = super.onNetErrorResponse(error);
        return result;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject data) {
        // The code is compared as a string. optString returns an empty string when "code" is
        // missing, so a missing code counts as failure.
        boolean isSuc = "1".equals(data.optString("code"));
        if (isSuc) {
            JSONObject result = data.optJSONObject("data");
            if (result != null) {
                JSONObject llqxAd = result.optJSONObject("llqx_ad");
                List<ElementImageModel> imgModels = new ArrayList<>();
                if (llqxAd != null) {
                    JSONArray tagArray = null;
                    if (llqxAd.has("tag")) {
                        tagArray = llqxAd.optJSONArray("tag");
                    }
                    // If llqx_ad exists but "tag" is missing or empty, the result is still success
                    // with an empty list. Null array elements are skipped.
                    if (tagArray != null && tagArray.length() > 0) {
                        for (int i = 0; i < tagArray.length(); i++) {
                            JSONObject jsonObj = tagArray.optJSONObject(i);
                            if (jsonObj != null) {
                                imgModels.add(new ElementImageModel(jsonObj));
                            }
                        }
                    }
                    return new BasicNetResult(true, imgModels);
                }
            }
        }
        return new BasicNetResult(false);
    }

}
