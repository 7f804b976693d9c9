package com.mivaro.mobile.hkebuy.onekeyshare.themes.classic;

import android.content.Context;

import com.mivaro.mobile.hkebuy.share.ShareTheme;

/**
 * The classic share panel: a list of the platforms and the app's own actions (PlatformPage).
 */
public class ClassicShareTheme extends ShareTheme {

    @Override
    protected void showPlatformPage(Context context) {
        new PlatformPage(this).show(context);
    }
}
