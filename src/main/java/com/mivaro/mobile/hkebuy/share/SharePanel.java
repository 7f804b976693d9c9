package com.mivaro.mobile.hkebuy.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

/**
 * The share panel: the platforms of the theme plus the app's own actions (addCustomAction); the
 * listener fills in the parameters for the platform the user picks.
 */
public class SharePanel {

    private final ArrayList<ShareItem> customActions = new ArrayList<ShareItem>();
    private boolean customActionsEnabled;
    private ShareListener shareListener;

    /**
     * Drops the actions and the listener of an earlier share, so the panel can be reused.
     */
    public void reset() {
        customActions.clear();
        customActionsEnabled = false;
        shareListener = null;
    }

    public void setCustomActionsEnabled(boolean enabled) {
        this.customActionsEnabled = enabled;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void addCustomAction(Bitmap icon, String title, View.OnClickListener clickListener) {
        ShareItem item = new ShareItem();
        item.icon = icon;
        item.title = title;
        item.clickListener = clickListener;
        customActions.add(item);
    }

    public void show(Activity activity) {
        ShareTheme theme = ShareThemeType.CLASSIC.getTheme();
        theme.shareItems = new ArrayList<ShareItem>(customActions);
        theme.enabled = customActionsEnabled;
        theme.shareListener = shareListener;
        theme.show(activity);
    }
}
