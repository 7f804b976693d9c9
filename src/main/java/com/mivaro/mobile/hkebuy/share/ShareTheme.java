package com.mivaro.mobile.hkebuy.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The look of the share panel (ShareThemeType): a theme shows the platforms and the custom actions
 * in its own page (showPlatformPage) and reads what to share from here, through ShareProxyActivity.
 */
public abstract class ShareTheme {

    /** Told of each share's completion, error or cancel. */
    protected PlatformActionListener actionListener;
    /** Actions of the app shown beside the platforms (copy, more...). */
    protected ArrayList<ShareItem> shareItems = new ArrayList<ShareItem>();
    /** Fills in the parameters for the picked platform. */
    protected ShareListener shareListener;
    protected HashMap<String, String> customFields = new HashMap<String, String>();
    /** Whether the custom actions are shown. */
    protected boolean enabled;
    protected boolean debug;
    protected boolean shareAllowed = true;

    /**
     * Shows the panel with the current settings.
     */
    public void show(Context context) {
        showPlatformPage(context);
    }

    protected abstract void showPlatformPage(Context context);

    public boolean hasShareParams(Platform platform) {
        return shareListener != null;
    }

    /**
     * New parameters for the platform, as the share listener fills them in.
     */
    public Platform.ShareParams getShareParams(Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        if (shareListener != null) {
            shareListener.onShare(platform, params);
        }
        return params;
    }

    public boolean isPlatformEnabled(Platform platform) {
        return shareAllowed;
    }

    /**
     * A platform needs no settings of the app before a share (the share SDK stand-in has none).
     */
    public void configurePlatform(Platform platform) {
    }
}
