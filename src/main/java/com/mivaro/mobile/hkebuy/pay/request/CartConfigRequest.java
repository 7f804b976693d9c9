/*
 * Fetches a JSON page config from the CMS API and picks out one image entry. The page name set
 * beforehand chooses the URL, and the request sends no parameters. onNetResponse walks data, then
 * hk_old_ggc4gg, then the first tag entry. It succeeds only when code is "1" and that entry yields
 * an ElementImageModel with both a picture URL and a link URL. Any other reply gives an
 * unsuccessful result with no data.
 */
package com.mivaro.mobile.hkebuy.pay.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.ElementImageModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 购物车配置请求
 */
public class CartConfigRequest extends BaseNetRequest {

    private String pageName;

    public CartConfigRequest() {
        super(-1);
    }

    /**
     * Must be called before getUrl to take effect.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public String getUrl() {
        // An empty name is replaced and stored, so later calls keep the default; a name of "cart3"
        // gives the CMS base plus "api/app/cart3.json".
        if (TextUtils.isEmpty(pageName)) {
            pageName = "androidCart1";
        }
        return SuningUrl.CMS_API_SUNING_COM + "api/app/" + pageName + ".json";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // No parameters; the page name in the URL selects the content.
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject result) {
        String retCode = result.optString("code");
        if ("1".equals(retCode)) {
            JSONObject data = result.optJSONObject("data");
            if (data != null) {
                JSONObject hk_old_ggc4gg = data.optJSONObject("hk_old_ggc4gg");
                if (hk_old_ggc4gg != null) {
                    // A missing tag, or a tag that is not an array, gives null and so a failed
                    // result.
                    JSONArray tags = hk_old_ggc4gg.has("tag") ? hk_old_ggc4gg.optJSONArray("tag") : null;
                    if (tags != null && tags.length() > 0) {
                        JSONObject photo = tags.optJSONObject(0);
                        if (photo != null) {
                            ElementImageModel imgInfo = new ElementImageModel(photo);
                            // Both URLs are needed for success.
                            if (!TextUtils.isEmpty(imgInfo.getPicUrl()) && !TextUtils.isEmpty(imgInfo.getLinkUrl())) {
                                return new BasicNetResult(true, imgInfo);
                            }
                        }
                    }
                }
            }
        }
        // Reached by every reply that misses a step of the chain, or whose code is not "1".
        return new BasicNetResult(false);
    }
}
