/*
 * Wraps an image element's picture path and link read from JSON, with missing keys becoming empty
 * strings. On read, it turns the stored path into a full image address by adding the image host
 * constant in front.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.model;

import com.mivaro.service.ebuy.config.SuningUrl;

import com.mivaro.mobile.hkebuy.service.shopcart.model.JsonModel;

import org.json.JSONObject;

public class ElementImageModel extends JsonModel {
    private String picUrl;
    private String linkUrl;

    /**
     * Leaves both fields null until the setters run.
     */
    public ElementImageModel() {

    }
    public ElementImageModel(JSONObject json){
        if(json.has("elementName")){
            json.optString("elementName");
        }
        if(json.has("elementDesc")){
            json.optString("elementDesc");
        }
        picUrl = json.has("picUrl") ? json.optString("picUrl") : "";
        linkUrl = json.has("linkUrl")?json.optString("linkUrl"):"";
        if(json.has("productSpecialFlag")){
            json.optString("productSpecialFlag");
        }
    }

    /**
     * Null, empty or whitespace-only values come back unchanged. A path such as "/a.jpg" gets the
     * prefix added, while getRawPicUrl still returns the bare stored path.
     */
    private String toImageUrl(String url){
        if(url != null && !url.trim().equals("")){
            return SuningUrl.IMAGE_SUNING_CN + url;
        }else{
            return  url;
        }
    }

    public String getPicUrl() {
        return toImageUrl(picUrl);
    }

    public String getRawPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }


    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
    public String getLinkUrl() {
        return linkUrl;
    }


}
