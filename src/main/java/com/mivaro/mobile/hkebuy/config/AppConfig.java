package com.mivaro.mobile.hkebuy.config;

import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;

/**
 * The app's fixed settings (version, interface date, buy limits, the oversea shop's code, the
 * cart's encryption key, which order pages are used) and its switch configurations, which the
 * switch tasks keep in {@link SwitchConfigManager}.
 */
public class AppConfig {

    /** The interface date that the shopping back end is told with each cart and order request. */
    private static final String PUBLISH_DATE = "20180101";

    /** The most of one item that a cart line or an order can hold. */
    private static final int MAX_QUANTITY = 99;

    /** The shop's own (self-run) shop. */
    private static final String OWN_SHOP_CODE = "0000000000";

    /** The oversea-purchase (HWG) shop: its orders and shop names open the HWG page. */
    private static final String HWG_SHOP_CODE = "0070000999";

    /** The public half of the key that card passwords and coupon codes are encrypted with (X.509, Base64). */
    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQChS80F0qQG6bWougqkudTEPRgEKGU8q9SBRRQTTuj/"
            + "xx1cRM9IunWuE8NUnA8/phr7ujZfTQRoJsIlJrAmtL1FDC5pRJDVRTqv8/nCgOb/0zMN3/G20DAPTpTcHQkEfyMVDowW1GaUn2ZnBwXw"
            + "SKm5Yrxf0dA6ydxhlYMexBtDzwIDAQAB";

    private AppConfig() {
    }

    /** The app's version name, "" before the device service knows it. */
    public static String getVersionName() {
        return SuningApplication.getInstance().getDeviceInfoService().versionName;
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getPublishDate() {
        return PUBLISH_DATE;
    }

    public static String getOrderPublishDate() {
        return PUBLISH_DATE;
    }

    public static String getModifyQuantityPublishDate() {
        return PUBLISH_DATE;
    }

    public static String getContactPublishDate() {
        return PUBLISH_DATE;
    }

    public static String getCouponPublishDate() {
        return PUBLISH_DATE;
    }

    public static int getMaxQuantity() {
        return MAX_QUANTITY;
    }

    public static int getMaxCount() {
        return MAX_QUANTITY;
    }

    public static int getMaxBuyNum() {
        return MAX_QUANTITY;
    }

    public static String getHwgSupplierCode() {
        return HWG_SHOP_CODE;
    }

    public static String getHwgShopId() {
        return HWG_SHOP_CODE;
    }

    public static String getShopCode() {
        return HWG_SHOP_CODE;
    }

    public static String getCurrentStoreCode() {
        return HWG_SHOP_CODE;
    }

    public static String getOwnShopCode() {
        return OWN_SHOP_CODE;
    }

    public static String getDefaultShopCode() {
        return HWG_SHOP_CODE;
    }

    public static String getMainVendorCode() {
        return HWG_SHOP_CODE;
    }

    public static String getRsaPublicKey() {
        return RSA_PUBLIC_KEY;
    }

    /** A switch configuration kept by the switch tasks, "" when none was fetched. */
    public static String getConfig(String name) {
        return SwitchConfigManager.getInstance(SuningApplication.getInstance()).getSwitchValue(name);
    }

    public static String getSwitchValue(String name) {
        return getConfig(name);
    }

    public static String getValue(String name) {
        return getConfig(name);
    }

    /** The order pages in use: the new order list, detail and search, and the store order list. */
    public static boolean useNewOrderPages() {
        return true;
    }

    public static boolean isNewOrderListEnabled() {
        return useNewOrderPages();
    }

    public static boolean isNewOrderSearchEnabled() {
        return useNewOrderPages();
    }

    public static boolean isStoreOrderEnabled() {
        return useNewOrderPages();
    }

    public static boolean isStoreOrderListEnabled() {
        return useNewOrderPages();
    }

    /** The confirm page shows the order's first discount. */
    public static boolean isPromotionDescEnabled() {
        return true;
    }

    /** The cart's freight shows its explaining bubble. */
    public static boolean isFareBubbleEnabled() {
        return true;
    }

    /** The confirm page offers the return-reason box of irregular goods. */
    public static boolean isSwitchOn() {
        return true;
    }

    /** Whether the cart settles famous-brand goods apart from the others. */
    public static boolean isMiTSeaTab() {
        return false;
    }
}
