/*
 * Builds and fires Android intents that move the user between screens: the main tabs, goods
 * detail, web views, order confirmation, share, login and scan pages. Each public method fills an
 * Intent with the extras its target screen reads, then hands it to startIntent. startIntent adds a
 * new-task flag when the held context is not an Activity, stamps the caller's identity, starts the
 * screen and optionally finishes the caller. The held context's runtime type (MainActivity,
 * InitialActivity, SuningActivity) changes what several methods do, such as switching a tab in
 * place instead of launching. The goods-detail overloads form a chain that fills in defaults one
 * parameter at a time before one of them builds the intent.
 */
package com.mivaro.mobile.hkebuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.barcode.CaptureActivity;
import com.mivaro.mobile.hkebuy.base.host.InitialActivity;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchActivity;
import com.mivaro.mobile.hkebuy.history.ui.BrowseHistoryActivity;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart4Activity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart.ui.RecommedProductActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ConfirmOrderInfoActivity;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.ucwv.utils.WebviewUtils;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.LoginListener;

/**
 * 页面导航
 *
 */
public class ActivityNavigator {

    /**
     * Extra key under which startIntent stores the launching context's toString(), so the opened
     * screen can tell which page started it. It is public, static and not final, so code outside
     * this class can change the key for every navigator.
     */
    public static String pageFrontKey = "key_page_front";

    /**
     * Both the launch source and, when it is a MainActivity or SuningActivity, the object that tab
     * switches, login prompts and result launches are called on.
     */
    private Context context;
    /**
     * When true, startIntent finishes the calling Activity right after launching, so Back does not
     * return to it. It has no effect for non-Activity contexts.
     */
    private boolean finishAfterLaunch;

    /**
     * Defaults to keeping the caller open after each launch.
     */
    public ActivityNavigator(Context context) {
        this(context, false);
    }

    public ActivityNavigator(Context context, boolean closeCaller) {
        this.context = context;
        this.finishAfterLaunch = closeCaller;
    }

    /**
     * Inside MainActivity, switching the tab in place avoids stacking a second MainActivity.
     * Elsewhere, CLEAR_TOP pops any activities above an existing MainActivity so the user lands
     * back on it at tab 0.
     */
    public void gotoMainTab0() {
        if (context instanceof MainActivity) {
            ((MainActivity) context).setCurrentTab(0);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("main_tab_index", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Launches from InitialActivity add one extra flag that other callers never send.
        if (context instanceof InitialActivity) {
            intent.putExtra("is_need_add_dm_view", true);
        }
        startIntent(intent);
    }

    /**
     * The bundle is copied before main_tab_index is written, so an index inside extras is always
     * overwritten with 0. For example, a bundle holding main_tab_index=3 still opens tab 0. Null
     * extras are skipped.
     */
    public void gotoMainTab0WithExtras(Bundle extras) {
        if (context instanceof MainActivity) {
            ((MainActivity) context).setCurrentTab(0);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("main_tab_index", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (context instanceof InitialActivity) {
            intent.putExtra("is_need_add_dm_view", true);
        }
        startIntent(intent);
    }

    /**
     * Unlike the tab 0 methods, tabs 1 to 3 set no CLEAR_TOP flag, so activities above an existing
     * MainActivity stay in place.
     */
    public void gotoMainTab2() {
        if (context instanceof MainActivity) {
            ((MainActivity) context).setCurrentTab(2);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("main_tab_index", 2);
        startIntent(intent);
    }


    public void gotoMainTab3() {
        if (context instanceof MainActivity) {
            ((MainActivity) context).setCurrentTab(3);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("main_tab_index", 3);
        startIntent(intent);
    }

    public void gotoMainTab1() {
        if (context instanceof MainActivity) {
            ((MainActivity) context).setCurrentTab(1);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("main_tab_index", 1);
        startIntent(intent);
    }

    /**
     * Opens the browse history when logged in, otherwise asks the user to log in.
     */
    public void openBrowseHistory(LoginListener listener) {
        // Only a SuningActivity context can act here. When logged in, the history screen opens.
        // When logged out, login starts with the listener. Any other context type matches neither
        // branch, and nothing happens.
        if (context instanceof SuningActivity && ((SuningActivity) context).isLogin()) {
            startIntent(new Intent(context, BrowseHistoryActivity.class));
        } else if (context instanceof SuningActivity && !((SuningActivity) context).isLogin()) {
            ((SuningActivity) context).gotoLogin(listener);
        }

    }

    public void openCaptureScan(boolean takingPhotoBuy) {
        Intent intent = new Intent();
        intent.putExtra("takingPhotoBuy", takingPhotoBuy);
        // setFlags replaces all flags, so it must come before addFlags. With both flags set, an
        // existing CaptureActivity on top is reused rather than created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, CaptureActivity.class);
        startIntent(intent);
    }

    public void openGoodsDetailByBarCode(String barCode) {
        // Only the barcode identifies the item: shop and product codes are empty and flags -1
        // keeps the default launch mode.
        openGoodsDetailBasic("", "", barCode, "", "", "", -1);
    }

    /**
     * Writes the same extras as openGoodsDetailWithAppName plus productType, without going through
     * the overload chain, so the caller must supply every value itself.
     */
    public void openGoodsDetailFull(String shopCode, String productCode, String barCode, String buyType, String treatyType,
                                    String channeltype, int flags, String title, String vendorCode, int source,
                                    String suningCode, String backUrl, String appName, String productType) {
        Intent intent = new Intent(context, NewGoodsDetailActivity.class);
        intent.putExtra("shopCode", shopCode);
        intent.putExtra("productCode", productCode);
        intent.putExtra("vendorCode", vendorCode);
        intent.putExtra("barCode", barCode);
        intent.putExtra("buyType", buyType);
        intent.putExtra("treatyType", treatyType);
        intent.putExtra("channeltype", channeltype);
        intent.putExtra("", title);
        intent.putExtra("source", source);
        if (!TextUtils.isEmpty(suningCode)) {
            intent.putExtra("union", suningCode);
        }
        intent.putExtra("backUrl", backUrl);
        intent.putExtra("appName", appName);
        intent.putExtra("productType", productType);
        // -1 means keep the default flags. Any other value replaces all flags. startIntent adds
        // NEW_TASK afterwards, so that flag is not lost.
        if (-1 != flags) {
            intent.setFlags(flags);
        }
        startIntent(intent);
    }

    public void openHwgPage() {
        // A fresh navigator is built with closeCaller false, so this launch never finishes the
        // caller even when this navigator was made to.
        new ActivityNavigator(context).openWebView("http://g.m.store.example/HWG.html");
    }


    public void openOrderList() {
        Intent intent = new Intent();
        intent.putExtra("enter_from_flag", 0);
        intent.setClass(context, OrderListNewActivity.class);
        intent.putExtra("updateAgain", true);
        intent.putExtra("fromFlag", "fromFlag");
        startIntent(intent);
    }

    public void openPayOrder(String orderId) {
        Intent intent = new Intent(context, Cart4Activity.class);
        intent.putExtra("pay_orderId", orderId);
        startIntent(intent);
    }

    public void openRecommendProducts(String trackString, String productCodeString) {
        Intent intent = new Intent();
        intent.putExtra("key_type", trackString);
        intent.putExtra("key_cmmdtyCode", productCodeString);
        intent.setClass(context, RecommedProductActivity.class);
        startIntent(intent);
    }

    /**
     * Same as openWebView, plus the isNeedClearTop extra passed through to WebViewActivity.
     */
    public void openWebViewClearTop(String url, boolean isNeedClearTop) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("background", url);
        intent.putExtra("isNeedClearTop", isNeedClearTop);
        // When the caller is a SuningActivity, its statistics title goes through WebviewUtils and
        // rides along with the intent. Other context types send no such extra.
        if (context instanceof SuningActivity) {
            intent.putExtra("", WebviewUtils.genWapStatisticTitle(((SuningActivity) context).getStatisticsTitle()));
        }
        startIntent(intent);
    }

    public void openWebView(String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("background", url);
        if (context instanceof SuningActivity) {
            intent.putExtra("", WebviewUtils.genWapStatisticTitle(((SuningActivity) context).getStatisticsTitle()));
        }
        startIntent(intent);
    }

    public void openWebViewWithTitle(String url, String title) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("background", url);
        // The title is stored as activity_name_on_back, the name tied to leaving the web page.
        intent.putExtra("activity_name_on_back", title);
        if (context instanceof SuningActivity) {
            intent.putExtra("", WebviewUtils.genWapStatisticTitle(((SuningActivity) context).getStatisticsTitle()));
        }
        startIntent(intent);
    }

    public void openSearch() {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        startIntent(intent);
    }

    /**
     * Precondition: context must be a SuningActivity, or the cast throws ClassCastException. This
     * launch bypasses startIntent, so no NEW_TASK flag, no pageFrontKey stamp and no finishing of
     * the caller apply.
     */
    public void openShopcartForResult(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, ShopcartActivity.class);
        ((SuningActivity) context).startActivityForResult(intent, requestCode);
    }

    public void openShopcart() {
        Intent intent = new Intent();
        intent.setClass(context, ShopcartActivity.class);
        startIntent(intent);
    }

    public void openCheckPage() {
        // The URL is the AQ_SUNING_COM base plus a fixed path and query. It opens with
        // isNeedClearTop false. openBvCheckPage and openShowPage follow the same pattern with
        // other paths.
        StringBuffer urlSb = new StringBuffer();
        urlSb.append(SuningUrl.AQ_SUNING_COM);
        urlSb.append("asc/wap/mobile/check_1.do?optAfterAuth=close");
        openWebViewClearTop(urlSb.toString(), false);
    }

    public void openBvCheckPage() {
        StringBuffer urlSb = new StringBuffer();
        urlSb.append(SuningUrl.AQ_SUNING_COM);
        urlSb.append("asc/wap/bvmobile/check_1.do?optAfterAuth=close");
        openWebViewClearTop(urlSb.toString(), false);
    }

    public void openShowPage() {
        StringBuffer urlSb = new StringBuffer();
        urlSb.append(SuningUrl.AQ_SUNING_COM);
        urlSb.append("asc/wap/mobile/show_1.do?optAfterAuth=close");
        openWebViewClearTop(urlSb.toString(), false);
    }

    public void openLogin() {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        startIntent(intent);
    }

    /**
     * Opens the share page; the WeChat moments text is title followed by content.
     */
    public void shareContent(String shareTitle, String shareContent, String weixinFriendTitle, String webPageUrl, String imgUrl) {
        openShare(shareTitle, shareContent, weixinFriendTitle, shareTitle + "" + shareContent, webPageUrl, imgUrl, null, -1, null, null, -1);
    }


    /**
     * Title, content, specialTitle, wxCircleTitleForWap and webpageUrl are always sent. The other
     * inputs are optional and left out when empty or at their sentinel value.
     */
    public void openShare(String title, String content, String specialTitle, String wxCircleTitleForWap, String webpageUrl, String imgUrl, String shareWays, int localImageResId, String barcodeTitle, String barcodeUrl, int shareFrom) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("specialTitle", specialTitle);
        intent.putExtra("wxCircleTitleForWap", wxCircleTitleForWap);
        intent.putExtra("webpageUrl", webpageUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            intent.putExtra("imgUrl", imgUrl);
        }
        if (!TextUtils.isEmpty(shareWays)) {
            intent.putExtra("shareWays", shareWays);
        }

        // Only positive resource ids are forwarded, so 0 or -1 means no local image.
        if (localImageResId > 0) {
            intent.putExtra("localUrl", localImageResId);
        }

        // -1 is the "not given" sentinel: shareContent passes it, and in that case no shareFrom
        // extra is sent.
        if (shareFrom != -1) {
            intent.putExtra("shareFrom", shareFrom);
        }

        if (!TextUtils.isEmpty(barcodeTitle)) {
            intent.putExtra("barcodeTitle", barcodeTitle);
        }
        if (!TextUtils.isEmpty(barcodeUrl)) {
            intent.putExtra("barcodeUrl", barcodeUrl);
        }

        startIntent(intent);
    }


    public void openSmaPage() {
        StringBuffer urlSb = new StringBuffer();
        // Opens the SMA_SUNING_COM base URL in a web view without clearing the top.
        urlSb.append(SuningUrl.SMA_SUNING_COM).append("");
        openWebViewClearTop(urlSb.toString(), false);
    }



    /**
     * Opens order confirmation for the cart2_no order and always sends two_source_data.
     */
    public void openConfirmOrderWithPay(String cart2_no, String two_source, String order_x_s, String order_x_resule_str) {
        Intent intent = new Intent();
        intent.setClass(context, ConfirmOrderInfoActivity.class);
        intent.putExtra("cart2_no", cart2_no);
        // pay_interest is only sent together with pay_periods, and only when the periods string is
        // non-empty. An empty or null order_x_s drops both.
        if (!TextUtils.isEmpty(order_x_s)) {
            intent.putExtra("pay_periods", order_x_s);
            intent.putExtra("pay_interest", order_x_resule_str);
        }
        intent.putExtra("two_source_data", two_source);
        startIntent(intent);
    }
    /**
     * The two booleans are sent only when true. For false, the extra is absent rather than set to
     * false.
     */
    public void openConfirmOrder(String cart2_no, boolean fromCart1, boolean isStorePick) {
        Intent intent = new Intent();
        intent.setClass(context, ConfirmOrderInfoActivity.class);
        intent.putExtra("cart2_no", cart2_no);
        if (fromCart1) {
            intent.putExtra("is_from_cart1", true);
        }
        if (isStorePick) {
            intent.putExtra("is_store_pick", true);
        }
        startIntent(intent);
    }

    /**
     * Unlike the other goods-detail paths, this one sends itemType and productType and never sets
     * source, barcode or flags.
     */
    public void openGoodsDetailByProduct(String shopCode, String productCode, String vendorCode,
                                         String itemType, String productType) {
        Intent intent = new Intent(context, NewGoodsDetailActivity.class);
        intent.putExtra("shopCode", shopCode);
        intent.putExtra("productCode", productCode);
        intent.putExtra("vendorCode", vendorCode);
        intent.putExtra("itemType", itemType);
        intent.putExtra("productType", productType);
        startIntent(intent);
    }

    /**
     * Flags follow the same -1 "keep default" rule as the other goods-detail launches.
     */
    public void openGoodsDetailBySource(String shopCode, String productCode, int flags, String channeltype, int source) {
        Intent intent = new Intent(context, NewGoodsDetailActivity.class);
        intent.putExtra("shopCode", shopCode);
        intent.putExtra("productCode", productCode);
        intent.putExtra("channeltype", channeltype);
        intent.putExtra("source", source);
        if (-1 != flags) {
            intent.setFlags(flags);
        }
        startIntent(intent);
    }

    public void openGoodsDetail(String shopCode, String productCode) {
        openGoodsDetailBasic(shopCode, productCode, "", "", "", "", -1);
    }

    public void openGoodsDetailByChannel(String shopCode, String productCode) {
        openGoodsDetailDefault(shopCode, productCode, -1, "");
    }

    /**
     * Start of the defaulting chain. Each overload adds one parameter and passes a default for the
     * next: title and vendorCode "", then source -20, then suningCode "", backUrl "" and appName
     * "". The chain ends in openGoodsDetailWithAppName.
     */
    public void openGoodsDetailBasic(String shopCode, String productCode, String barCode, String buyType, String treatyType,
                                     String channeltype, int flags) {
        openGoodsDetailWithChannel(shopCode, productCode, barCode, buyType, treatyType, channeltype, flags, "", "");
    }

    public void openGoodsDetailWithChannel(String shopCode, String productCode, String barCode, String buyType, String treatyType,
                                           String channeltype, int flags, String title, String vendorCode) {
        openGoodsDetailWithSource(shopCode, productCode, barCode, buyType, treatyType, channeltype, flags, title, vendorCode,
                -20);
    }

    public void openGoodsDetailWithSource(String shopCode, String productCode, String barCode, String buyType, String treatyType,
                                          String channeltype, int flags, String title, String vendorCode, int source) {
        openGoodsDetailWithUnion(shopCode, productCode, barCode, buyType, treatyType, channeltype, flags, title, vendorCode
                , source, "");
    }

    public void openGoodsDetailWithUnion(String shopCode, String productCode, String barCode, String buyType, String treatyType,
                                         String channeltype, int flags, String title, String vendorCode, int source, String suningCode) {
        openGoodsDetailWithBackUrl(shopCode, productCode, barCode, buyType, treatyType, channeltype, flags, title, vendorCode
                , source, suningCode, "");
    }

    public void openGoodsDetailWithBackUrl(String shopCode, String productCode, String barCode, String buyType, String treatyType,
                                           String channeltype, int flags, String title, String vendorCode, int source, String suningCode, String backUrl) {
        openGoodsDetailWithAppName(shopCode, productCode, barCode, buyType, treatyType, channeltype, flags, title, vendorCode
                , source, suningCode, backUrl, "");
    }

    /**
     * End of the overload chain and the one that builds the intent. The union extra is only sent
     * when suningCode is non-empty, so the "" defaults from the chain leave it out.
     */
    public void openGoodsDetailWithAppName(String shopCode, String productCode, String barCode, String buyType, String treatyType,
                                           String channeltype, int flags, String title, String vendorCode, int source, String suningCode, String backUrl, String appName) {
        Intent intent = new Intent(context, NewGoodsDetailActivity.class);
        intent.putExtra("shopCode", shopCode);
        intent.putExtra("productCode", productCode);
        intent.putExtra("vendorCode", vendorCode);
        intent.putExtra("barCode", barCode);
        intent.putExtra("buyType", buyType);
        intent.putExtra("treatyType", treatyType);
        intent.putExtra("channeltype", channeltype);
        intent.putExtra("", title);
        intent.putExtra("source", source);
        if (!TextUtils.isEmpty(suningCode)) {
            intent.putExtra("union", suningCode);
        }
        intent.putExtra("backUrl", backUrl);
        intent.putExtra("appName", appName);
        if (-1 != flags) {
            intent.setFlags(flags);
        }
        startIntent(intent);
    }

    /**
     * Always opens with default flags, an empty channel type and source -20.
     */
    public void openGoodsDetailDefault(String shopCode, String productCode, int flags, String channeltype) {
        openGoodsDetailBySource(shopCode, productCode, -1, "", -20);
    }

    /**
     * 强制加入launchFlag
     */
    private void startIntent(Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as an Application. Without it, startActivity throws.
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Every launch through this method carries the caller's toString() under pageFrontKey, so
        // it is written after any extras the public methods set.
        intent.putExtra(pageFrontKey, context.toString());
        context.startActivity(intent);
        // Finishing happens after startActivity, so the new screen is already queued before the
        // caller closes. It only applies when the navigator was built with closeCaller true.
        if (finishAfterLaunch && isActivity) {
            ((Activity) context).finish();
        }
    }
}
