/*
 * Fetches the scan-login guide page with a GET that has no body and turns the reply into a map of
 * up to four entries, keyed scanindex, scanad1, scanad2 and button. onNetResponse reads the data
 * object only when code is 1 and passes each section present there to parseTag. parseTag converts
 * the first element of the section's tag array into a PromotionButton, with its picture URL
 * rebuilt by buildImageUrl. Any parsed reply gives a success result, so an empty map means that
 * code was not 1 or that data held none of the sections.
 */
package com.mivaro.mobile.hkebuy.login.qrscan;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.common.model.PromotionButton;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 扫一扫登录引导页接口
 * */
public final class ScanIndexTask extends SuningJsonTask{


	public ScanIndexTask(){}

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        return (SuningUrl.LIB_SUNING_COM + "api/app/scanindex.json");
    }

    @Override
    public int getMethod() {
        // GET
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i("ScanLoginIndexTask response " + response);

        // A missing code becomes an empty string, which fails the check below and leaves the map
        // empty.
        String resCode = response.has("code") ? response.optString("code") : "";

        Map<String,PromotionButton> resultMap = new HashMap<>();
        if ("1".equals(resCode)) {
        	JSONObject data = response.has("data") ? response.optJSONObject("data") : null;
            JSONObject scanobj = null, scanad1 = null, scanad2 = null, button = null;
        	if(data != null){
        		scanobj = data.has("scanindex") ? data.optJSONObject("scanindex") : null;
        		// A section that is present but has no non-empty tag array still gets its key
        		// here, mapped to the null that parseTag returns.
        		if(scanobj != null){
        			resultMap.put("scanindex", parseTag(scanobj,"scanindex")); 
        		}
        		scanad1 = data.has("scanad1") ? data.optJSONObject("scanad1") : null;
        		if(scanad1 != null){
        			resultMap.put("scanad1", parseTag(scanad1,"scanad1")); 
        		}
        		scanad2 = data.has("scanad2") ? data.optJSONObject("scanad2") : null;
        		if(scanad2 != null){
        			resultMap.put("scanad2", parseTag(scanad2,"scanad2")); 
        		}
        		button = data.has("button") ? data.optJSONObject("button") : null;
        		if(button != null){
        			resultMap.put("button", parseTag(button,"button")); 
        		}
        	}
        }
        return new BasicNetResult(true, resultMap);
    }

    /**
     * Only the first tag entry is used and any others are ignored. The fields are filled as
     * follows: title from elementName, type from elementDesc, code from the rebuilt picUrl, url
     * from linkUrl, icon from productSpecialFlag, and subtitle from the section key.
     */
    private PromotionButton parseTag(JSONObject jsonObj, String subTitle) {
        JSONArray jsonArr = jsonObj.has("tag") ? jsonObj.optJSONArray("tag") : null;
        PromotionButton tag = null;
        if (jsonArr != null && jsonArr.length() > 0) {
            JSONObject json = jsonArr.optJSONObject(0);
            tag = new PromotionButton();
            String elementName = json.has("elementName") ? json.optString("elementName") : "";
            String elementDesc = json.has("elementDesc") ? json.optString("elementDesc") : "";
            String picUrl = json.has("picUrl") ? json.optString("picUrl") : "";
            String linkUrl = json.has("linkUrl") ? json.optString("linkUrl") : "";
            String special = json.has("productSpecialFlag") ? json.optString("productSpecialFlag") : "";
            picUrl = buildImageUrl(picUrl);

            tag.setSubtitle(subTitle);
            tag.setTitle(elementName);
            tag.setType(elementDesc);
            tag.setCode(picUrl);
            tag.setUrl(linkUrl);
            tag.setIcon(special);
        }
        return tag;
    }

    private String buildImageUrl(String url) {
        // Null, empty or whitespace-only values come back unchanged, so an absent picture never
        // gets a bare host prefix. Any other value is appended to one of two image hosts, chosen
        // by whether the environment equals prd, ignoring case.
        if (url != null && !url.trim().equals("")) {
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                url = "http://image.cdn.example/" + url;
            } else {
                url = "http://imgpre.cdn.example/" + url;
            }
        }
        return url;
    }
}
