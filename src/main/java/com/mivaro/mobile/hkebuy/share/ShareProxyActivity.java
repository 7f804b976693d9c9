/*
 * Gives share screens read access to a ShareTheme supplied at construction. Every accessor is
 * final and forwards to one of the theme's methods or fields, so subclasses see the theme's state
 * at the time of the call. Platform params, platform enablement and configuration are delegated
 * per platform, while listeners, items, custom fields and flags are read directly.
 */
package com.mivaro.mobile.hkebuy.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.mob.tools.FakeActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareProxyActivity extends FakeActivity {
    /**
     * Must be non-null, because every accessor dereferences it.
     */
    private ShareTheme theme;

    public ShareProxyActivity(ShareTheme theme) {
        super();
        this.theme = theme;
    }

    /**
     * Returns null when the theme has no params for the platform, so callers must handle a null
     * result.
     */
    protected final Platform.ShareParams createShareParams(Platform plat) {
        if (theme.hasShareParams(plat)) {
            return theme.getShareParams(plat);
        } else {
            return null;
        }
    }

    protected final boolean isPlatformEnabled(Platform plat) {
        return theme.isPlatformEnabled(plat);
    }

    protected final void configurePlatform(Platform plat) {
         theme.configurePlatform(plat);
    }

    protected final PlatformActionListener getActionListener() {
        return theme.actionListener;
    }

    protected final ArrayList<ShareItem> getShareItems() {
        return theme.shareItems;
    }

    protected final ShareListener getShareOptions() {
        return theme.shareListener;
    }

    protected final HashMap<String,String> getCustomFields() {
        return theme.customFields;
    }

    protected final boolean isEnabled(){
        return theme.enabled;
    }

    protected final boolean isDebug(){
        return theme.debug;
    }

    protected final boolean isShareAllowed() {
        return theme.shareAllowed;
    }

}
