/*
 * Holds one selectable entry with a title, icon and id; of these fields, only the selected flag
 * has a setter.
 */
package com.mivaro.mobile.login.custom;

import android.graphics.drawable.Drawable;

public class SelectItem {
    private String title;
    private Drawable icon;
    private int id;
    private boolean selected;

    public Drawable getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
