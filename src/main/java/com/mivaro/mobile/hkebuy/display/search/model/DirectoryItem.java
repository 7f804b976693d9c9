/*
 * Reads a directory entry (id, name and image URL) from JSON and derives a shortened name for
 * display.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class DirectoryItem {

    /**
     * 目录ID
     */
    public String dirId;

    /**
     * 目录名称
     */
    public String dirName;

    /**
     * 短目录名称
     */
    public String shortDirName;

    /**
     * 图片url
     */
    public String imageUrl;

    public DirectoryItem(JSONObject object) {
        this.dirName = object.optString("dirName");
        this.imageUrl = object.optString("imgUrl");
        this.dirId = object.optString("dirId");
        this.shortDirName = object.optString("dirName");
        // shortDirName keeps names shorter than five characters; longer ones become the first four
        // characters plus "...", so "ABCDEFG" gives "ABCD...". Empty names stay empty.
        if (TextUtils.isEmpty(this.shortDirName) || this.shortDirName.length() < 5) {
        } else {
            this.shortDirName = this.shortDirName.substring(0, 4) + "...";
        }
    }

}
