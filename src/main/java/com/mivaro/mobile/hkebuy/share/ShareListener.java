package com.mivaro.mobile.hkebuy.share;

import cn.sharesdk.framework.Platform;

/**
 * Fills in the share parameters for the platform the user picked on the share panel.
 */
public interface ShareListener {
    void onShare(Platform platform, Platform.ShareParams shareParams);
}
