package com.mivaro.mobile.components.view.header;

/**
 * One entry of the header's satellite menu and what a click on it does. It is given either by
 * resources (text and icon) or by a text and an icon url.
 */
public class SatelliteMenuActor {

    public interface MenuClickListener {
        void onMenuClick(MenuItem menuItem);
    }

    public final int menuId;
    public final int menuTextResId;
    public final int menuIconResId;
    public final String menuText;
    public final String menuIconUrl;
    public final MenuClickListener menuClickListener;

    public SatelliteMenuActor(int menuId, int menuTextResId, int menuIconResId, MenuClickListener menuClickListener) {
        this.menuId = menuId;
        this.menuTextResId = menuTextResId;
        this.menuIconResId = menuIconResId;
        this.menuText = null;
        this.menuIconUrl = null;
        this.menuClickListener = menuClickListener;
    }

    public SatelliteMenuActor(int menuId, String menuText, String menuIconUrl, MenuClickListener menuClickListener) {
        this.menuId = menuId;
        this.menuTextResId = 0;
        this.menuIconResId = 0;
        this.menuText = menuText;
        this.menuIconUrl = menuIconUrl;
        this.menuClickListener = menuClickListener;
    }
}
