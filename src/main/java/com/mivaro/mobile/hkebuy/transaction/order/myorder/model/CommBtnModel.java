package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * A button the back end puts on an order, a package or a product: its type (the action the
 * screen runs for it), its text, the page it may open and its style.
 */
public class CommBtnModel extends JsonReaderBase implements Parcelable {

    private String type;
    private String text;
    private String url;
    private String style;

    public CommBtnModel(JSONObject json) {
        type = readString(json, "type");
        text = readString(json, "text");
        url = readString(json, "url");
        style = readString(json, "style");
    }

    protected CommBtnModel(Parcel in) {
        type = in.readString();
        text = in.readString();
        url = in.readString();
        style = in.readString();
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getStyle() {
        return style;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(style);
    }

    public static final Creator<CommBtnModel> CREATOR = new Creator<CommBtnModel>() {
        @Override
        public CommBtnModel createFromParcel(Parcel in) {
            return new CommBtnModel(in);
        }

        @Override
        public CommBtnModel[] newArray(int size) {
            return new CommBtnModel[size];
        }
    };
}
