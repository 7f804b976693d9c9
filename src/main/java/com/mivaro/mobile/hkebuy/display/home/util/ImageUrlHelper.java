/*
 * Loads thumbnails through Meteor. Before loading, it rewrites JPG and PNG URLs by inserting a
 * size suffix chosen from the screen width just before the extension. The width tier is computed
 * once into the static screenTier and reused by every later resizeImageUrl call.
 */
package com.mivaro.mobile.hkebuy.display.home.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.service.system.DeviceInfoService;

import java.util.Locale;

public class ImageUrlHelper {
    /**
     * -1 until it is first computed. Tier 1 keeps the original URL, while 2 and 3 select the 350
     * and 200 suffixes. Once positive it is never recomputed.
     */
    private static int screenTier = -1;

    /**
     * A width of 1080 or more gives tier 1, 750 or less gives 3, and anything between gives 2.
     * Without an application or device service it defaults to 1.
     */
    private static void updateScreenTier() {
        if (screenTier > 0) return;

        SuningApplication app = SuningApplication.getInstance();
        if (app == null) {
            screenTier = 1;
            return;
        }
        DeviceInfoService devInfo = app.getDeviceInfoService();
        if (devInfo == null) {
            screenTier = 1;
            return;
        }
        int width = devInfo.getScreenWidth(app);
        if (width >= 1080) {
            screenTier = 1;
        } else if (width <= 750) {
            screenTier = 3;
        } else {
            screenTier = 2;
        }
    }

    public static void loadThumbnail(Context ctx, ImageView view, String url) {
        if (ctx == null || view == null || TextUtils.isEmpty(url)) return;
        Meteor.with(ctx).loadImage(resizeImageUrl(url), view, -1);
    }

    /**
     * For example, "img/a/b.JPG" on a 720-wide screen becomes "img/a/b_200x200.JPG", keeping the
     * extension's case. A URL whose last segment has no dot or has another extension is returned
     * unchanged, and so is one followed by a query, such as ".jpg?x=1".
     */
    private static String resizeImageUrl(String baseUrl) {
        updateScreenTier();
        if (screenTier == 1) return baseUrl;
        String[] parts = baseUrl.split("/");
        if (parts.length == 0) return baseUrl;
        String fileName = parts[parts.length - 1];
        int dotIdx = fileName.lastIndexOf(".");
        if (dotIdx < 0) return baseUrl;
        String ext = fileName.substring(dotIdx);
        String extLower = ext.toLowerCase(Locale.ENGLISH);
        // ext keeps its leading dot
        if (!extLower.equals(".jpg") && !extLower.equals(".png")) return baseUrl;
        String sizeSuffix = screenTier == 3 ? "_200x200" : "_350x350";
        String nameBase = baseUrl.substring(0, baseUrl.length() - ext.length());
        return nameBase + sizeSuffix + ext;
    }
}
