/*
 * Holds the state of one popup menu row: an id used to route selection, a title, an icon given
 * either as a drawable or as an image URL string, and two badge settings, a dot flag and a
 * message-count text. The popup's adapter reads these getters to choose which views to show, and a
 * shown count hides the dot.
 */
package com.mivaro.mobile.ucwv.ui.title;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class MenuItem {
    private Drawable icon;
    private int itemId;
    private String title;
    private Intent intent;
    private boolean isShowCircle = false;
    private boolean isShowNumText;
    private String numText = "";

    private String iconStr;

    public MenuItem() {
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getIconStr() {
        return iconStr;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getItemId() {
        return itemId;
    }

    public String getNumText() {
        return numText;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowCircle() {
        return isShowCircle;
    }

    public boolean isShowNumText() {
        return isShowNumText;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIconStr(String iconStr) {
        this.iconStr = iconStr;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setItemId(int id) {
        this.itemId = id;
    }

    /**
     * 设置是否显示小红点
     * @param isShow
     */
    public void setShowCircle(boolean isShow) {
        isShowCircle = isShow;
    }

    /**
     * 设置是否显示消息数
     * @param isShow
     * @param numTextStr
     */
    public void setShowMsgNum(boolean isShow, String numTextStr) {
        // The flag and the text are set together. The adapter shows the count only when the flag
        // is true and the text is non-empty, so passing true with "" still shows no count.
        isShowNumText = isShow;
        numText = numTextStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
