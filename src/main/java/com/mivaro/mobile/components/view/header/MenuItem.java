package com.mivaro.mobile.components.view.header;

/**
 * One entry of a PopupMenu: its id, text and icon (a drawable resource or an image url), and the
 * message count it shows.
 */
public class MenuItem {

    private final int itemId;
    final CharSequence title;
    final int iconResId;
    final String iconUrl;
    String message;

    MenuItem(int itemId, CharSequence title, int iconResId, String iconUrl) {
        this.itemId = itemId;
        this.title = title;
        this.iconResId = iconResId;
        this.iconUrl = iconUrl;
    }

    public int getItemId() {
        return itemId;
    }
}
