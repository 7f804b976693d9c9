/*
 * Models one content element of a home-page floor, filled either from a JSON element by the public
 * constructor or from a Parcel through CREATOR, and written back with writeToParcel. The JSON
 * constructor copies the keys it finds, turns relative image paths into full URLs, reads extra
 * fields from a nested extMap object, and, when bakUrl is present, stores it in preferences under
 * a key chosen from the ad type code in linkUrl. The Parcel constructor and writeToParcel must
 * list the fields in the same order, because strings are read back purely by position.
 */
package com.mivaro.mobile.hkebuy.display.home.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeModelContent implements Parcelable, Serializable {
    /**
     * String fields start as empty strings, so a key missing from the JSON reads back as "" rather
     * than null; productSpecialFlag, extraOne, extraTwo, keyword and bakUrl have no initializer
     * and stay null until set.
     */
    private String sequence = "";
    private String elementName = "";
    private String color = "";
    private String picUrl = "";
    private String linkType = "";
    private String linkUrl = "";
    private String elementDesc = "";
    private String imgUrl = "";
    public String pdlx = "";
    public String zys = "";
    public String fys = "";
    private String productSpecialFlag;
    /**
     * extraOne and extraTwo are filled only from a Parcel; the JSON constructor never sets them.
     */
    private String extraOne;
    private String extraTwo;
    public String trickPoint ="";
    public String keyword;
    public String mdCode = "";
    public String mdlx = "";
    public String mdlxValue = "";
    private String bakUrl;


    public void setProductSpecialFlag(String productSpecialFlag) {
        this.productSpecialFlag = productSpecialFlag;
    }

    public String getImgUrl(){
        return imgUrl ;
    }

    public String getElementDesc() {
        return elementDesc;
    }

    public String getElementName() {
        return elementName;
    }

    public String getProductSpecialFlag() {
        return productSpecialFlag;
    }


    public static final Creator<HomeModelContent> CREATOR = new Creator<HomeModelContent>() {
        @Override
        public HomeModelContent createFromParcel(Parcel source) {
            return new HomeModelContent(source);
        }

        @Override
        public HomeModelContent[] newArray(int size) {
            return new HomeModelContent[size];
        }
    };

    public String getLinkType() {
        return linkType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Leaves every field at its initializer; PalmRobFloorModel reaches it through super().
     */
    HomeModelContent(){

    }

    /**
     * Reads nineteen strings in exactly the order writeToParcel writes them; adding, removing or
     * moving a field on one side only shifts every later value into the wrong field.
     */
    private HomeModelContent(Parcel in) {
        this.sequence = in.readString();
        this.elementName = in.readString();
        this.color = in.readString();
        this.picUrl = in.readString();
        this.linkType = in.readString();
        this.linkUrl = in.readString();
        this.extraOne = in.readString();
        this.extraTwo = in.readString();
        this.imgUrl = in.readString();
        this.productSpecialFlag = in.readString();
        this.elementDesc = in.readString();
        this.trickPoint = in.readString();
        this.zys =in.readString();
        this.fys = in.readString();
        this.mdCode = in.readString();
        this.mdlx = in.readString();
        this.pdlx = in.readString();
        this.mdlxValue = in.readString();
        this.bakUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * keyword is not among the nineteen strings written, so a copy rebuilt from the Parcel has
     * keyword null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sequence);
        dest.writeString(this.elementName);
        dest.writeString(this.color);
        dest.writeString(this.picUrl);
        dest.writeString(this.linkType);
        dest.writeString(this.linkUrl);
        dest.writeString(this.extraOne);
        dest.writeString(this.extraTwo);
        dest.writeString(this.imgUrl);
        dest.writeString(this.productSpecialFlag);
        dest.writeString(this.elementDesc);
        dest.writeString(this.trickPoint);
        dest.writeString(this.zys);
        dest.writeString(this.fys);
        dest.writeString(this.mdCode);
        dest.writeString(this.mdlx);
        dest.writeString(this.pdlx);
        dest.writeString(this.mdlxValue);
        dest.writeString(this.bakUrl);
    }

    /**
     * contentsEle must be non-null, since has() is called on it directly; each field changes only
     * when has() finds its key, so absent keys keep the initial value.
     */
    public HomeModelContent(JSONObject contentsEle) {
        if (contentsEle.has("sequence")) {
            this.sequence = contentsEle.optString("sequence");
        }
        if (contentsEle.has("elementName")) {
            this.elementName = contentsEle.optString("elementName");
        }
        if (contentsEle.has("elementDesc")) {
            this.elementDesc = contentsEle.optString("elementDesc");
        }
        // Color is taken only when it is non-empty and not the literal text "null", and is then
        // trimmed; otherwise it stays "".
        if (contentsEle.has("color")) {
            String col = contentsEle.optString("color");
            if(!TextUtils.isEmpty(col) && !"null".equals(col)){
                this.color = col.trim();
            }
        }
        if (contentsEle.has("linkType")) {
            this.linkType = contentsEle.optString("linkType");
        }
        if (contentsEle.has("linkUrl")) {
            this.linkUrl = contentsEle.optString("linkUrl");
        }
        if (contentsEle.has("productSpecialFlag")) {
            this.productSpecialFlag = contentsEle.optString("productSpecialFlag");
        }
        // A non-empty path becomes the CMS image prefix, the path and ?from=mobile, e.g. "a/b.jpg"
        // gives prefix + "a/b.jpg?from=mobile"; an empty value leaves "" instead of a bare prefix.
        if(contentsEle.has("picUrl")){
            String str = contentsEle.optString("picUrl");
            if(!TextUtils.isEmpty(str)){
                this.picUrl=ImageUrlBuilder.getCMSImgPrefixURI()+str+"?from=mobile";
            }
        }
        // imgUrl is built the same way as picUrl.
        if(contentsEle.has("imgUrl")){
            String str =contentsEle.optString("imgUrl");
            if(!TextUtils.isEmpty(str)){
                this.imgUrl = ImageUrlBuilder.getCMSImgPrefixURI()+str+"?from=mobile";
            }
        }
        if(contentsEle.has("businessType")){
            String busiTypeStr=contentsEle.optString("businessType");
            if(!TextUtils.isEmpty(busiTypeStr)){
                if("0".equals(busiTypeStr)&&contentsEle.has("advistismentCode")){
                    contentsEle.optString("advistismentCode");
                }else if("1".equals(busiTypeStr)&&contentsEle.has("advistismentCode")){
                    contentsEle.optString("advistismentCode");
                }
            }
            if(!TextUtils.isEmpty(busiTypeStr)&&"0".equals(busiTypeStr)&&contentsEle.has("msgMark")){
                contentsEle.optString("msgMark");
            }
        }
        // optJSONObject returns null when extMap is missing or not an object, and then zys, fys,
        // pdlx, keyword, mdCode, mdlx and mdlxValue keep their initial values.
        JSONObject ext = contentsEle.optJSONObject("extMap");
        if(ext != null){
            // zys and fys are trimmed, so surrounding whitespace from the feed is dropped.
            if(ext.has("zys")){
                String s = ext.optString("zys");
                if(s!=null){
                    this.zys = s.trim();
                }
            }
            if(ext.has("fys")){
                String s = ext.optString("fys");
                if(s!=null){
                    this.fys = s.trim();
                }
            }
            if(ext.has("isBig")){
                ext.optString("isBig");
            }
            if(ext.has("pdlx")){
                this.pdlx = ext.optString("pdlx");
            }
            if (ext.has("kw")){
                this.keyword = ext.optString("kw");
            }
            if(ext.has("fbq")){
                ext.optString("fbq");
            }
            if(ext.has("sbq")){
                ext.optString("sbq");
            }
            if( ext.has("md")){
                 this.mdCode = ext.optString("md");
            }
            // The one mdlx value is copied into both mdlx and mdlxValue.
            if(ext.has("mdlx")){
                 this.mdlx = ext.optString("mdlx");
                this.mdlxValue = ext.optString("mdlx");
            }
        }
        if(contentsEle.has("trickPoint")){
            this.trickPoint = contentsEle.optString("trickPoint");
        }
        // This block must stay after the linkUrl parse: saveBakUrl derives its key from linkUrl,
        // so running it earlier would look up an empty link.
        if (contentsEle.has("bakUrl")) {
            this.bakUrl = contentsEle.optString("bakUrl");
            saveBakUrl(bakUrl);
        }

    }

    /**
     * Gets the type code from linkUrl via HomeFloorHelper.extractAdTypeCode and, for each of the
     * three recognized codes, saves bakUrl under that code's own key; an empty or unlisted code
     * saves nothing, and a later element with the same code overwrites the stored value.
     */
    private void saveBakUrl(final String bakUrl) {
        String typeCode = HomeFloorHelper.extractAdTypeCode(linkUrl);
        if (!TextUtils.isEmpty(typeCode)) {
            switch (typeCode) {
                // 大聚惠数据缓存
                case "1109" :
                    SuningSP.getInstance().putPreferencesVal("home_sp_big_party_1109", bakUrl);
                    break;
                case "1178" :
                    SuningSP.getInstance().putPreferencesVal("home_sp_goods_1178", bakUrl);
                    break;
                // 掌贝数据缓存
                case "1135" :
                    SuningSP.getInstance().putPreferencesVal("home_sp_palm_1135", bakUrl);
                    break;
            }
        }
    }
}
