/*
 * Collects page and API addresses as interface constants built from shared host prefixes. Several
 * constants come from private static builders that assemble a few candidate addresses and return
 * just one. These builders run in field order when the interface is first initialized. Private
 * interface methods require Java 9 or later.
 */
package com.mivaro.mobile.hkebuy.myebuy.entrance.util;

import com.mivaro.service.ebuy.config.SuningUrl;

public interface UrlConfig {

    /**
     * 意见反馈
     */
    String feedbackUrl = SuningUrl.WWW_HKSUNING_COM + "m/feedback";
    /**
     * 完善信息
     */
    String userInfoUrl = buildUserInfoUrl();

    /**
     * Returns the HTTPS payment-host address for completing user info; the other address is built
     * but not returned.
     */
    private static String buildUserInfoUrl() {
        String notWifiUrl = SuningUrl.SMA_SUNING_COM + "sma/m/myList.htm";
        String wifiUrl = SuningUrl.MPAY_SUNING_COM_HTTPS + "epwm/complete/doCompleteUserInfoInit.htm";
        return wifiUrl;
    }

    /**
     * 我的收藏-商品
     */
    String productFavoritesUrl = SuningUrl.FAVORITE_SUNING_COM + "favorite/ajax/getProductFavoritesClientJsonp.do";
    /**
     * Resolves to the goReturnChangeList_1.do page, because of the three addresses the builder
     * assembles it returns the last.
     */
    String shopFavoritesUrl = buildShopFavoritesUrl();

    private static String buildShopFavoritesUrl() {
        String server = SuningUrl.FAVORITE_SUNING_COM + "favorite/ajax/getShopFavoritesClientJsonp.do";
        String apiServer = SuningUrl.TRACE_SUNING_COM + "trace-web/wap/index.do";
        String releaseReturnApiServer = SuningUrl.ASSSS_SUNING_COM + "assss-web/wap/servicefusion/goReturnChangeList_1.do";
        return releaseReturnApiServer;
    }

    /**
     * 用户账户信息
     */
    String trustLoginUrl = buildTrustLoginUrl();

    /**
     * Returns the HTTPS payment-host user payment page; the trustLogin address is only built.
     */
    private static String buildTrustLoginUrl() {
        String server = SuningUrl.PASSPORT_SUNING_COM + "ids/trustLogin";
        String releaseJfServer = SuningUrl.MPAY_SUNING_COM_HTTPS + "epp-m/show/userPay.htm";
        return releaseJfServer;
    }

    /**
     * 其他页面地址，只在初始化时拼接，不对外提供
     */
    boolean urlsInitialized = initUrls();

    /**
     * Builds a set of page addresses as locals and always returns true, so urlsInitialized is true
     * once the interface is initialized; none of these strings is stored in a field.
     */
    private static boolean initUrls() {
        String newServer = SuningUrl.MY_SUNING_COM + "wap/enterprise_app.do";
        String msiNewServer = SuningUrl.MY_SUNING_COM + "msi-web/wap/enterprise_app.do";
        String releaseServer = SuningUrl.REG_SUNING_COM + "wap/onlineshowcardinfo.do";
        String releaseApiServer = SuningUrl.MY_SUNING_COM + "wap/eppBind1.do";
        String msiReleaseApiServer = SuningUrl.MY_SUNING_COM + "msi-web/wap/eppBind1.do";
        String eppUnbindUrl = SuningUrl.MY_SUNING_COM + "wap/enterUnbind_1.do";
        String msiEppUnbindUrl = SuningUrl.MY_SUNING_COM + "msi-web/wap/enterUnbind_1.do";

        /***消费者维权**/
        String aqIndexUrl = SuningUrl.AQ_SUNING_COM+"asc/wap/index/show_1.do";
        /***VIP**/
        String vipIndexUrl = SuningUrl.VIP_SUNING_COM+"/m/toIndex.htm";
        /***实名认证 传source值15**/
        String identityVerificationUrl = SuningUrl.MPAY_SUNING_COM_HTTPS
                + "epwm/identity/toIdentityVerification.htm?source=15&loginTheme=wap";

        /***好评返利**/
        String buyFunnyUrl = SuningUrl.MY_SUNING_COM+"/wap/buyFunny1.do";

        return true;
    }
}
