/*
 * Builds product and brand image URLs for search results, sizing each image from the current
 * network type and screen width. buildSearchImageUrl hands off either to the high-resolution
 * builder or to the network-based builder. Both of those call isWifiNetwork and getScreenWidth,
 * which look up services on the application singleton at every call, and then pass the chosen size
 * to ImageUrlBuilder or to the local path builder for fixed width-and-height images.
 * getImageSizeSuffix reuses the same network check and 800-pixel width test to choose a width and
 * height suffix.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.service.ebuy.ImageUrlBuilder;
import com.mivaro.service.ebuy.config.SuningUrl;

/**
 * 搜索图片URL构建工具类
 */
public class ImageUrlUtil {
    /**
     * Width returned when the device-info service is missing; 720 is not above the 800-pixel
     * threshold, so a missing service always leads to the smaller sizes.
     */
    private static final int DEFAULT_WIDTH = 720;

    /**
     * 构建搜索图片url
     *
     * @param isHd        是否构建高清图片
     * @param isWifi      高清图片是否使用指定宽高
     * @param customCode  供应商商品编码
     * @param productCode 商品或子商品编码
     * @param versionName 产品大图版本号
     * @return
     */
    public static String buildSearchImageUrl(boolean isHd, boolean isWifi, String customCode, String productCode, String versionName) {
        String url = "";
        // When isHd is false the width depends only on network type and screen width, and isWifi
        // has no effect.
        if (isHd) {
            url = buildHighResImageUrl(isWifi, customCode, productCode, versionName);
        } else {
            url = buildImageUrlByNetwork(customCode, productCode, versionName);
        }
        SuningLog.e("SearchImgUtil",url);
        return url;
    }

    /**
     * 是否为wifi网络
     *
     * @return
     */
    public static boolean isWifiNetwork() {
        NetConnectService service = (NetConnectService) SuningApplication.getInstance().getService("net_connect");
        if (service != null) {
            // True only when the service reports network type 3; when the service is missing this
            // returns false, which sends callers to the smaller sizes.
            return 3 == service.getNetworkType();
        }
        return false;
    }

    /**
     * 构建网络下的图片URL
     *
     * @param customCode  供应商商品编码
     * @param productCode 商品或子商品编码
     * @param versionName 产品大图版本号
     * @return
     */
    public static String buildImageUrlByNetwork(String customCode, String productCode, String versionName) {
        String url = "";
        if (isWifiNetwork()) {
            // Section 1 is always requested; on the matching network a 1080-pixel screen asks for
            // width 400 and a 720-pixel screen for 220, and any other network gets 200 whatever
            // the screen size.
            url = ImageUrlBuilder.buildImgMoreURI(customCode, productCode, 1, getScreenWidth() > 800 ? 400 : 220, versionName);
        } else {
            url = ImageUrlBuilder.buildImgMoreURI(customCode, productCode, 1, 200, versionName);
        }
        return url;
    }

    /**
     * 根据网络和屏幕宽度构建高清图片URL
     *
     * @param isWifi      是否使用指定宽高
     * @param customCode
     * @param productCode
     * @param versionName
     * @return
     */
    public static String buildHighResImageUrl(boolean isWifi, String customCode, String productCode, String versionName) {
        String url = "";
        // The 600-wide images need both the network check and a screen wider than 800; if either
        // fails, for example a 720-pixel screen on the matching network, the 400-wide branch is
        // used.
        if (isWifiNetwork() && getScreenWidth() > 800) {
            if (isWifi) {
                // 构建600x780的图片
                url = buildSizedImageUrl(customCode, productCode, 1, 600, 780, versionName);
            } else {
                url = ImageUrlBuilder.buildImgMoreURI(customCode, productCode, 1, 600, versionName);
            }
        } else {
            if (isWifi) {
                // 构建400x520的图片
                url = buildSizedImageUrl(customCode, productCode, 1, 400, 520, versionName);
            } else {
                url = ImageUrlBuilder.buildImgMoreURI(customCode, productCode, 1, 400, versionName);

            }

        }
        return url;
    }
    /**
     * 构建自定义尺寸的图片URL
     *
     * @param customCode   供应商商品编码
     * @param productCode  子商品的编号
     * @param sectionNunber 扇区号
     * @param width        图片宽
     * @param height       图片高
     * @param versionName  产品大图版本号
     * @return 图片的URL
     */
    private static String buildSizedImageUrl(String customCode, String productCode, int sectionNunber, int width, int height, String versionName) {
        // A null or empty code on either side yields an empty URL instead of a partial path.
        if (TextUtils.isEmpty(customCode) || TextUtils.isEmpty(productCode)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(SuningUrl.IMAGE_SUNING_CN);
        sb.append("uimg/mcmp/hkcatentries/");
        // An 8-character product code gets two leading zeros, so 12345678 becomes 0012345678;
        // codes of any other length are appended unchanged.
        if (productCode.length() == 8) {
            sb.append("00");
        }

        sb.append(productCode);
        // The normalized supplier code follows the product code with no separator, and then
        // _section_widthxheight.jpg is added, for example _1_600x780.jpg.
        customCode = SearchViewUtil.padTo18Digits(customCode);
        sb.append(customCode);
        sb.append("_");
        sb.append(sectionNunber);
        sb.append("_");
        sb.append(width);
        sb.append("x");
        sb.append(height);
        sb.append(".jpg");
        // The ver query parameter is added only for a non-empty version; otherwise the URL ends at
        // .jpg.
        if (!TextUtils.isEmpty(versionName)) {
            sb.append("?ver=");
            sb.append(versionName);
        }

        return sb.toString();
    }



    /**
     * 获取屏幕宽
     *
     * @return
     */
    public static int getScreenWidth() {
        DeviceInfoService service = (DeviceInfoService) SuningApplication.getInstance().getService("device_info");
        if (service != null) {
            return service.getScreenWidth(SuningApplication.getInstance());
        }
        return DEFAULT_WIDTH;
    }
    /**
     * 构建品牌URL
     *
     * @param brandCode 品牌编码
     * @return
     */
    public static String buildBrandLogoUrl(String brandCode) {
        return SuningUrl.IMAGE_SUNING_CN + "uimg/pcms/brandLogo/" + brandCode + "_150x60.jpg";
    }
    /**
     * 根据不同的网络、屏幕,返回图片后缀
     *
     * @param isHd  高清或普通分辨率
     * @param isWifi 是否使用指定宽高
     * @return
     */
    public static String getImageSizeSuffix(boolean isHd, boolean isWifi) {
        // The three branches cover every combination of the two flags, so both slots are always
        // filled: isHd false always gives 400w_400h, and isHd true with isWifi true, the matching
        // network and a 1080-pixel screen gives 600w_900h.
        String[] imgLevel = new String[2];
        if (isHd == false) {
            imgLevel[0] = "400w";
            imgLevel[1] = "400h";
        } else if (isHd == true && isWifi) {
            if (ImageUrlUtil.isWifiNetwork() && ImageUrlUtil.getScreenWidth() > 800) {
                imgLevel[0] = "600w";
                imgLevel[1] = "900h";
            } else {
                imgLevel[0] = "400w";
                imgLevel[1] = "600h";
            }
        } else if (isHd == true && !isWifi) {
            if (ImageUrlUtil.isWifiNetwork() && ImageUrlUtil.getScreenWidth() > 800) {
                imgLevel[0] = "600w";
                imgLevel[1] = "600h";
            } else {
                imgLevel[0] = "400w";
                imgLevel[1] = "400h";
            }
        }
        return imgLevel[0] + "_" + imgLevel[1];
    }
}
