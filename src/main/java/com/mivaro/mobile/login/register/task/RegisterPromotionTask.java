/*
 * Fetches the registration page's promotion slots with a bodiless GET and turns the reply into a
 * map from slot name to a list of PromotionButton entries. onNetResponse looks inside data only
 * when the top-level code is "1", then checks each known slot and keeps it only when its
 * modelFullCode contains that slot's marker text. parseElements turns a slot's tag array into
 * buttons, and toImageUrl turns each picture path into a full URL on an image host picked by the
 * build environment. A parsed reply is always returned as a success, so an unusable reply simply
 * yields an empty map.
 */
package com.mivaro.mobile.login.register.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.common.model.PromotionButton;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册DF广告位
 */
public class RegisterPromotionTask extends SuningJsonTask {
    @Override
    public List<NameValuePair> getRequestBody() {
        // A GET with no parameters, so there is no body to send.
        return null;
    }

    public String getUrl() {
        return SuningUrl.CMS_API_SUNING_COM + "api/app/sighAd.json";
    }

    public int getMethod() {
        // GET
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network failure gives a result with the error message and no slot map.
        return new BasicNetResult(error.getMessage());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i("RegisterPromotionTask response " + jsonObject);
        // A missing code becomes "", which then fails the "1" check below.
        String resultCode = jsonObject.has("code") ? jsonObject.optString("code") : "";

        JSONObject data = null;
        // Starts empty and is returned even when no slot matches, so callers get an empty map
        // rather than null.
        Map<String, List<PromotionButton>> promotionPart = new HashMap<String, List<PromotionButton>>();

        // Only code "1" is usable; any other value skips all slot parsing. Example: code "0"
        // yields a map of size 0, still wrapped in a successful result.
        if ("1".equals(resultCode)) {
            // A missing data field, or one that is not an object, leaves data null and skips every
            // slot.
            data = jsonObject.has("data") ? jsonObject.optJSONObject("data") : null;

            if (data != null) {
                // ad1
                if (data.optJSONObject("ad1") != null) {
                    JSONObject ad1 = data.optJSONObject("ad1");
                    String ad1_modelFullCode = "";
                    if (ad1.has("modelFullCode")) {
                        ad1_modelFullCode = ad1.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + ad1_modelFullCode);
                    // The marker check is a case-sensitive substring test: a modelFullCode of
                    // "xyz_ad1" passes, while a missing field leaves "" and the slot is dropped.
                    if (ad1_modelFullCode.contains("ad")) {
                        promotionPart.put("ad1", parseElements(ad1));
                    }
                }

                // ad2
                if (data.optJSONObject("ad2") != null) {
                    JSONObject ad2 = data.optJSONObject("ad2");
                    String ad2_modelFullCode = "";
                    if (ad2.has("modelFullCode")) {
                        ad2_modelFullCode = ad2.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + ad2_modelFullCode);
                    if (ad2_modelFullCode.contains("ad")) {
                        promotionPart.put("ad2", parseElements(ad2));
                    }
                }

                // ad2, parsed a second time
                if (data.optJSONObject("ad2") != null) {
                    JSONObject ad3 = data.optJSONObject("ad2");
                    String ad3_modelFullCode = "";
                    if (ad3.has("modelFullCode")) {
                        ad3_modelFullCode = ad3.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + ad3_modelFullCode);
                    if (ad3_modelFullCode.contains("ad")) {
                        promotionPart.put("ad2", parseElements(ad3));
                    }
                }

                // freshLeftButton
                if (data.optJSONObject("freshLeftButton") != null) {
                    JSONObject freshLeftButton = data.optJSONObject("freshLeftButton");
                    String freshLeftButton_modelFullCode = "";
                    if (freshLeftButton.has("modelFullCode")) {
                        freshLeftButton_modelFullCode = freshLeftButton.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + freshLeftButton_modelFullCode);
                    // Button slots need their own name inside modelFullCode; for example
                    // "freshLeftButton01" passes, but a code holding only "ad" does not.
                    if (freshLeftButton_modelFullCode.contains("freshLeftButton")) {
                        promotionPart.put("freshLeftButton", parseElements(freshLeftButton));
                    }
                }

                // freshRightButton
                if (data.optJSONObject("freshRightButton") != null) {
                    JSONObject freshRightButton = data.optJSONObject("freshRightButton");
                    String freshRightButton_modelFullCode = "";
                    if (freshRightButton.has("modelFullCode")) {
                        freshRightButton_modelFullCode = freshRightButton.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + freshRightButton_modelFullCode);
                    if (freshRightButton_modelFullCode.contains("freshRightButton")) {
                        promotionPart.put("freshRightButton", parseElements(freshRightButton));
                    }
                }

                // registerAd
                if (data.optJSONObject("registerAd") != null) {
                    JSONObject registerAd = data.optJSONObject("registerAd");
                    String registerAd_modelFullCode = "";
                    if (registerAd.has("modelFullCode")) {
                        registerAd_modelFullCode = registerAd.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + registerAd_modelFullCode);
                    // The marker here is "registerAd" with a capital A, so a code that only
                    // contains lowercase "ad" is not enough for this slot.
                    if (registerAd_modelFullCode.contains("registerAd")) {
                        promotionPart.put("registerAd", parseElements(registerAd));
                    }
                }

                // registerButton
                if (data.optJSONObject("registerButton") != null) {
                    JSONObject registerButton = data.optJSONObject("registerButton");
                    String registerButton_modelFullCode = "";
                    if (registerButton.has("modelFullCode")) {
                        registerButton_modelFullCode = registerButton.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + registerButton_modelFullCode);
                    if (registerButton_modelFullCode.contains("registerButton")) {
                        promotionPart.put("registerButton", parseElements(registerButton));
                    }
                }

                // registerLink
                if (data.optJSONObject("registerLink") != null) {
                    JSONObject registerLink = data.optJSONObject("registerLink");
                    String registerLink_modelFullCode = "";
                    if (registerLink.has("modelFullCode")) {
                        registerLink_modelFullCode = registerLink.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + registerLink_modelFullCode);
                    if (registerLink_modelFullCode.contains("registerLink")) {
                        promotionPart.put("registerLink", parseElements(registerLink));
                    }
                }
            }
        }

        SuningLog.i("RegisterPromotionTask promotionPart size " + promotionPart.size());
        // Always reported as success; an empty map is how callers learn that nothing was shown.
        return new BasicNetResult(true, promotionPart);
    }

    /**
     * 解析各个子模块，例如ad
     */
    private List<PromotionButton> parseElements(JSONObject serviceItem) {
        // Reads the slot's "tag" array; a missing or empty array yields an empty list, otherwise
        // one button per entry, in array order.
        List<PromotionButton> mElments = new ArrayList<PromotionButton>();
        JSONArray elementList = serviceItem.has("tag") ? serviceItem.optJSONArray("tag") : null;

        if (elementList != null && elementList.length() > 0) {
            for (int i = 0; i < elementList.length(); i++) {
                JSONObject element = elementList.optJSONObject(i);

                PromotionButton _mpb = new PromotionButton();

                // Absent fields default to "", so each setter below receives a non-null string.
                String elementName = element.has("elementName") ? element.optString("elementName") : "";
                String elementDesc = element.has("elementDesc") ? element.optString("elementDesc") : "";
                String picUrl = element.has("picUrl") ? element.optString("picUrl") : "";
                // The stored picture value is the full URL built from the relative path, not the
                // path itself.
                picUrl = toImageUrl(picUrl);
                String linkUrl = element.has("linkUrl") ? element.optString("linkUrl") : "";
                String productSpecialFlag = element.has("productSpecialFlag") ? element.optString("productSpecialFlag") : "";

                // Values are stored under differently named properties: elementName as title,
                // elementDesc as type, the image URL as code, linkUrl as url and
                // productSpecialFlag as icon; readers of PromotionButton must use the same
                // mapping.
                _mpb.setTitle(elementName);
                _mpb.setType(elementDesc);
                _mpb.setCode(picUrl);
                _mpb.setUrl(linkUrl);
                _mpb.setIcon(productSpecialFlag);

                mElments.add(_mpb);
            }
        }

        return mElments;
    }

    /**
     * Null or whitespace-only paths come back unchanged. Otherwise the path is appended to the
     * production image host when SuningUrl.ENVIRONMENT equals "prd" ignoring case, and to the
     * other host for any other value. Example: "a/b.jpg" with ENVIRONMENT "PRD" gives the
     * production host followed by "a/b.jpg".
     */
    private String toImageUrl(String url) {
        if (url != null && !url.trim().equals("")) {
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                return "http://image.example/" + url;
            }

            return "http://image-pre.example/" + url;
        }
        return url;
    }
}
