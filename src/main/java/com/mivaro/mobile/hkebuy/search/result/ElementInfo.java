/*
 * Holds one display region's description, name, link and image, read from a JSON object. A
 * non-empty picUrl is made into a full address by putting SuningUrl.IMAGE_SUNING_CN in front of
 * it, while an empty one stays empty. elementType is not set by this constructor.
 */
package com.mivaro.mobile.hkebuy.search.result;

import android.text.TextUtils;

import com.mivaro.service.ebuy.config.SuningUrl;

import org.json.JSONObject;

public class ElementInfo{
    /*图片连接地址，*/
    public String picUrl;
    /*链接地址*/
    public String linkUrl;
    /*区域展示文案*/
    public String elementDesc;
    /*区域编码*/
    public String elementType;
    /*区域名称*/

    public String elementName;

    public ElementInfo(JSONObject jsonObject) {

        elementDesc = jsonObject.optString("elementDesc");
        elementName = jsonObject.optString("elementName");
        linkUrl = jsonObject.optString("linkUrl");
        picUrl = jsonObject.optString("picUrl");
        if(!TextUtils.isEmpty(picUrl)){
            picUrl = SuningUrl.IMAGE_SUNING_CN + picUrl;
        }
        jsonObject.optString("trickPoint");
    }
}
