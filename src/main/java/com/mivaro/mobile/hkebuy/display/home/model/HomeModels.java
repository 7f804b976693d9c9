/*
 * Models one home-page floor: identifying strings, a list of HomeModelContent elements, an
 * optional list of child floors and a single content element, all filled through setters. Parcel
 * support covers the strings and the contents list only; children and content travel through Java
 * serialization alone, so a copy rebuilt from a Parcel has both null. writeToParcel and the Parcel
 * constructor must handle the fields in the same order.
 */
package com.mivaro.mobile.hkebuy.display.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeModels  implements Serializable, Parcelable {
    private String name;
    private String title;
    private String id;
    private String type;
    /**
     * flag starts as "0" and has no setter here, so it changes only when read from a Parcel.
     */
    private String flag = "0";
    private String url;
    private String desc;
    private String code;
    private String extra;
    private String tag;
    private List<HomeModels> children;

    /**
     * Returns the field itself, so callers that add to the list change this floor.
     */
    public ArrayList<HomeModelContent> getContents() {
        return contents;
    }

    /**
     * Initialized at declaration so it is already non-null when the Parcel constructor fills it;
     * field initializers run before any constructor body.
     */
    private ArrayList<HomeModelContent> contents = new ArrayList<>();

    public static final Creator<HomeModels> CREATOR = new Creator<HomeModels>() {
        @Override
        public HomeModels createFromParcel(Parcel source) {
            return new HomeModels(source);
        }

        @Override
        public HomeModels[] newArray(int size) {
            return new HomeModels[size];
        }
    };

    public void setDesc(String name) {
        this.desc = name;
    }


    public String getId() {
        return id;
    }

    public void setExtra(String name) {
        this.extra = name;
    }

    public void setType(String name) {
        this.type = name ;
    }

    public void setTitle(String name) {
        this.title = name;
    }

    public void setTag(String name) {
        this.tag = name;
    }

    public void setSubColor(String name){
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String name) {
        this.id = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name and title, then the contents list with writeTypedList, then the remaining
     * strings; the Parcel constructor reads them back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeTypedList(this.contents);
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.flag);
        dest.writeString(this.url);
        dest.writeString(this.desc);
        dest.writeString(this.code);
        dest.writeString(this.extra);
        dest.writeString(this.tag);
    }

    public HomeModels() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new PalmRobFloorModel();
    }

    private HomeModels(Parcel in) {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new PalmRobFloorModel();
        this.name = in.readString();
        this.title = in.readString();
        // Appends into the list made by the field initializer, building each element with
        // HomeModelContent.CREATOR.
        in.readTypedList(this.contents, HomeModelContent.CREATOR);
        this.id = in.readString();
        this.type = in.readString();
        this.flag = in.readString();
        this.url = in.readString();
        this.desc = in.readString();
        this.code = in.readString();
        this.extra = in.readString();
        this.tag = in.readString();
    }

    public void setContents(ArrayList<HomeModelContent> contents) {
        this.contents = contents;
    }

    public List<HomeModels> getChildren() {
        return children;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChildren(List<HomeModels> children) {
        this.children = children;
    }

    public void setContent(HomeModelContent content) {
        this.content = content;
    }

    /**
     * Set only through setContent and not written to the Parcel.
     */
    private HomeModelContent content;
}
