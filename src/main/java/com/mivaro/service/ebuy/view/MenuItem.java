/*
 * Plain data holder for one popup menu entry, with an int id, a title and two icon fields, a
 * Drawable and a String; any field not set keeps its Java default, 0 or null.
 */
package com.mivaro.service.ebuy.view;

import android.graphics.drawable.Drawable;

/**
 * 弹出菜单的一项：编号、标题，及图标（图片或图片地址，可都没有）。
 */
public class MenuItem {
    private int itemId;
    private String title;
    private Drawable icon;
    private String iconStr;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getIconStr() {
        return iconStr;
    }
}
