/*
 * Serializable holder for one share option: its label text, an int type that ShareItemView passes
 * to its click listener, and an icon resource id; unset fields stay null or 0.
 */
package com.mivaro.mobile.hkebuy.base.host.share.main;

import java.io.Serializable;

public class ShareItemModel implements Serializable{
    private String text;
    private int type;
    private int iconRes;

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
