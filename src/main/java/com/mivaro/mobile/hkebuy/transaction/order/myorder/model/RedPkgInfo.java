/*
 * Holds a shop order's red-packet offer, built either from the server's JSON or from a Parcel when
 * passed between Android components. Both constructors fill the same seven strings, and
 * writeToParcel writes them in the order the Parcel constructor reads them; nothing changes them
 * afterwards.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * The red packet a shop order offers after purchase ("redPkgInfo"): whether to show it, its
 * picture, texts and the page that hands it out.
 */
public class RedPkgInfo extends JsonReaderBase implements Parcelable {

    private String showFlag;
    private String title;
    private String content;
    private String imgUrl;
    private String webpageUrl;
    private String tipTitle;
    private String tipContent;

    /**
     * Each field comes from the JSON key of the same name through the shared readString helper.
     */
    public RedPkgInfo(JSONObject json) {
        showFlag = readString(json, "showFlag");
        title = readString(json, "title");
        content = readString(json, "content");
        imgUrl = readString(json, "imgUrl");
        webpageUrl = readString(json, "webpageUrl");
        tipTitle = readString(json, "tipTitle");
        tipContent = readString(json, "tipContent");
    }

    /**
     * Reads in writeToParcel's order; the two must change together or values land in the wrong
     * fields.
     */
    protected RedPkgInfo(Parcel in) {
        showFlag = in.readString();
        title = in.readString();
        content = in.readString();
        imgUrl = in.readString();
        webpageUrl = in.readString();
        tipTitle = in.readString();
        tipContent = in.readString();
    }

    public String getShowFlag() {
        return showFlag;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getTipTitle() {
        return tipTitle;
    }

    public String getTipContent() {
        return tipContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: showFlag first, tipContent last.
        dest.writeString(showFlag);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imgUrl);
        dest.writeString(webpageUrl);
        dest.writeString(tipTitle);
        dest.writeString(tipContent);
    }

    /**
     * Looked up by name by Android to rebuild instances; newArray serves typed arrays.
     */
    public static final Creator<RedPkgInfo> CREATOR = new Creator<RedPkgInfo>() {
        @Override
        public RedPkgInfo createFromParcel(Parcel in) {
            return new RedPkgInfo(in);
        }

        @Override
        public RedPkgInfo[] newArray(int size) {
            return new RedPkgInfo[size];
        }
    };
}
