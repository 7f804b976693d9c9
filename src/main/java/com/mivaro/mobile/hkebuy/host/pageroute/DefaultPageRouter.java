/*
 * Turns a parsed route into navigation. Each open* override reads the inherited routeParam string
 * and extras bundle, adds extras to the given intent, and starts a host activity, a web view, the
 * home page or a plugin apk. Multi-value parameters come from parseUnderscoreParams or
 * parseStarParams, and a null result usually sends the user home. Plugin routes set a package,
 * pick an activity class by numeric type code, and usually launch only once a class is set. The
 * login-ID route chains verifyLoginIdAndRoute, loginThenVerifyUser and the nested callback
 * classes, which call back into continueRoute, finishIfNeeded and the loading helpers.
 */
package com.mivaro.mobile.hkebuy.host.pageroute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.barcode.CaptureActivity;
import com.mivaro.mobile.hkebuy.base.plugin.loader.PluginLoader;
import com.mivaro.mobile.hkebuy.base.plugin.HaigouPlugin;
import com.mivaro.mobile.hkebuy.base.plugin.JalnoliaPlugin;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.base.webview.MyAppointActivity;
import com.mivaro.mobile.hkebuy.jalnolia.ChatLauncher;
import com.mivaro.mobile.hkebuy.commodity.home.model.ImageUrlInfo;
import com.mivaro.mobile.hkebuy.commodity.home.ui.CommodityImageActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.UrlUtil;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.display.category.CategoryActivity;
import com.mivaro.mobile.hkebuy.display.channelcategory.ui.ChannelCategoryActivity;
import com.mivaro.mobile.hkebuy.display.channelsearch.ui.ChannelSearchActivity;
import com.mivaro.mobile.hkebuy.display.channelsearch.ui.ChannelSearchResultActivity;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchActivity;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchResultActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.ui.StoreCollectedActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.HasReviewDetailActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.WaitEvaluateListActivity;
import com.mivaro.mobile.hkebuy.history.ui.BrowseHistoryActivity;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.UrlConfig;
import com.mivaro.mobile.hkebuy.myebuy.receiver.ui.manager.ReceiveAddrListActivity;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.AboutActivity;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.MsgNoticeActivity;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.PersonActivity;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.SettingActivity;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.SuningFamilyActivity;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart4Activity;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.ui.CouponsCenterActivity;
import com.mivaro.mobile.hkebuy.transaction.myticket.ui.MyebuyTicketActivity;
import com.mivaro.mobile.hkebuy.transaction.myticket.ui.TicketDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.LogisticsActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.LogisticsDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.MyOrderListActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderDetailNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.AlwaysBuyListNewActivity;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.hkebuy.weex.WeexPageLauncher;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.net.URLEncoder;

/**
 * router逻辑
 */
public class DefaultPageRouter extends BasePageRouter {

    /**
     * The context goes to the base router and is later used for ActivityNavigator, the plugin
     * loaders and the Activity check that decides whether NEW_TASK is added.
     */
    public DefaultPageRouter(Context context) {
        super(context);
    }

    final void continueRoute(Intent transferIntent) {

    }

    @Override
    protected void openCategoryPage(Intent intent) {

    }

    @Override
    protected void openProductDetail(Intent intent) {
        launchActivity(CategoryActivity.class,intent);
    }

    @Override
    protected void openMyAccount(Intent dlIntent) {

        // The user info decides the page: STATUS_UNOPEN opens the info-completion web page with
        // this route intent, STATUS_OPEN goes to openEppActivation, and STATUS_ERROR only shows a
        // toast.
        getUserService().queryUserInfo(false, new UserService.QueryUserInfoCallback() {

            @Override
            public void onQuerySuccess(UserInfo userInfo) {
                // For example, eppActiveStat "0" with mobileNumStat "1" gives STATUS_UNOPEN, "2"
                // with "0" gives STATUS_OPEN, and any mobileNumStat other than "0" or "1" gives
                // STATUS_ERROR.
                int eppStatus = checkEppStatus(userInfo);
                if (eppStatus == DefaultPageRouter.STATUS_UNOPEN) {
                    openUserInfoCompletion(dlIntent);
                } else if (eppStatus == DefaultPageRouter.STATUS_OPEN) {
                    openEppActivation(userInfo);
                } else {
                    ToastUtil.showToast(R.string.yfb_status_error);
                }
            }

            // A failed query is ignored, so no page opens and no message is shown.
            @Override
            public void onQueryFail(int errorCode, String msg) {
            }
        });
    }

    @Override
    protected void openCartPage(Intent intent) {
    }

    @Override
    protected void openEventPage(Intent intent) {

    }

    @Override
    protected void openGiftPage(Intent intent) {

    }

    @Override
    protected void openWishlistPage(Intent intent) {

    }

    @Override
    protected void openServicePage(Intent intent) {
        // Only the first underscore segment is used, as select_index; with an empty routeParam,
        // MyAppointActivity still opens, just without that extra.
        String[] params = parseUnderscoreParams();
        if (params != null) {
            intent.putExtra("select_index", params[0]);
        }

        launchActivity(MyAppointActivity.class,intent);
    }

    @Override
    protected void openAuthorizedPage(Intent intent) {

    }

    @Override
    protected void openRewardPage(Intent intent) {
        // Tab index 3 with CLEAR_TOP brings an existing MainActivity forward and removes
        // activities above it; openAccountPage and openPluginHelp use index 1, openPluginFeedback
        // uses 0, and openSearchResult(DLIntent) uses 2 without CLEAR_TOP.
        intent.putExtra("main_tab_index", 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchActivity(MainActivity.class,intent);
    }

    @Override
    protected void openBanner(Intent intent) {

    }

    @Override
    protected void openVoucherPage(Intent intent) {
        launchActivity(BrowseHistoryActivity.class, intent);
    }

    @Override
    protected void openPluginDefault(DLIntent intent) {
        launchActivity(AboutActivity.class, intent);
    }

    @Override
    protected void openAccountPage(Intent intent) {
        intent.putExtra("main_tab_index", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchActivity(MainActivity.class,intent);
    }

    @Override
    protected void openCollection(Intent intent) {
        // The incoming intent is not used; a fresh intent carries the feedback URL under the
        // background key, the same key every web-view route in this class uses for its URL.
        Intent feedbackIntent = new Intent();
        feedbackIntent.putExtra("background", UrlConfig.feedbackUrl);
        startWebView(feedbackIntent);
    }

    @Override
    protected void openAddressList(Intent intent) {
        intent.putExtra("toRegister", true);
        launchActivity(LoginActivity.class,intent);
    }

    @Override
    protected void openSearchResult(Intent intent) {

    }

    @Override
    protected void openGoodsList(Intent intent) {
        // At least two segments are needed, e.g. "O123_V9" gives orderId O123 and V9; the new
        // order pages receive V9 as vendorCode, the old ones as supplierCode. Fewer segments, or
        // an empty routeParam, send the user home.
        String[] params = parseUnderscoreParams();
        if (params != null && params.length >= 2) {
            if (AppConfig.useNewOrderPages()) {
                intent.putExtra("orderId", params[0]);
                intent.putExtra("vendorCode", params[1]);
                launchActivity(OrderDetailNewActivity.class,intent);
            } else {
                intent.putExtra("orderId", params[0]);
                intent.putExtra("supplierCode", params[1]);
                launchActivity(OrderDetailActivity.class,intent);
            }
            return;
        }
        startHome();
    }

    @Override
    protected void openOrderTrackPage(Intent intent) {
        // Segments map by position to up to nine extras, and each extra is put only when its
        // segment exists, so "O1_I2" sets only orderId and orderItemId; GoodsEvaluateActivitys
        // opens whatever the count.
        String[] params = parseUnderscoreParams();
        if (params == null) {
            startHome();
            return;
        } else {
            int length = params.length;
            if (length > 0) {
                intent.putExtra("orderId", params[0]);
            }
            if (length > 1) {
                intent.putExtra("orderItemId", params[1]);
            }
            if (length > 2) {
                intent.putExtra("omsOrderId", params[2]);
            }
            if (length > 3) {
                intent.putExtra("omsOrderItemId", params[3]);
            }
            if (length > 4) {
                intent.putExtra("productCode", params[4]);
            }
            if (length > 5) {
                intent.putExtra("orderType", params[5]);
            }
            if (length > 6) {
                intent.putExtra("cloudDiamond", params[6]);
            }
            if (length > 7) {
                intent.putExtra("shopId", params[7]);
            }
            if (length > 8) {
                intent.putExtra("productName", params[8]);
            }
            launchActivity(GoodsEvaluateActivitys.class,intent);
        }
    }

    @Override
    protected void openSecondHandPage(Intent intent) {
        launchActivity(LogisticsActivity.class,intent);

    }

    @Override
    protected void openHelpPage(Intent intent) {
        // This route splits on '*' instead of '_' and reads only positions 0, 1, 3 and 7, e.g.
        // "a*b*c*d" gives omsItemId a, omsOrderId b and orderId d; segments 2 and 4 to 6 are
        // skipped, and supplierCode needs at least eight segments.
        String[] params = parseStarParams();
        if (params == null) {
            startHome();
            return;
        } else {
            int length = params.length;
            if (length > 0) {
                intent.putExtra("omsItemId", params[0]);
            }
            if (length > 1) {
                intent.putExtra("omsOrderId", params[1]);
            }
            if (length > 3) {
                intent.putExtra("orderId", params[3]);
            }
            if (length > 7) {
                intent.putExtra("supplierCode", params[7]);
            }
            launchActivity(LogisticsDetailActivity.class,intent);
        }
    }

    @Override
    protected void openTopicPage(Intent intent) {
        // Exactly one segment sets categoryCi, and exactly two also set categoryCf; three or more
        // set neither, yet SearchResultActivity still opens.
        String[] params = parseUnderscoreParams();
        if (params == null || params.length == 0) {
            startHome();
            return;
        } else {
            int length = params.length;
            if (length == 2) {
                intent.putExtra("categoryCi", params[0]);
                intent.putExtra("categoryCf", params[1]);
            } else if (length == 1) {
                intent.putExtra("categoryCi", params[0]);
            }
            launchActivity(SearchResultActivity.class,intent);
        }
    }

    @Override
    protected void openReviewPage(Intent intent) {
        // The first segment is the channel and the second the category; both are optional, and the
        // result page opens either way.
        String[] params = parseUnderscoreParams();
        if (params == null) {
            startHome();
            return;
        } else {
            int length = params.length;
            if (length > 0) {
                intent.putExtra("channelId", params[0]);
            }
            if (length > 1) {
                intent.putExtra("categoryCi", params[1]);
            }
            launchActivity(ChannelSearchResultActivity.class,intent);
        }
    }

    @Override
    protected void openMessagePage(Intent intent) {
        // routeParam is used whole as channelId, without splitting or an emptiness check;
        // openRefundPage does the same for the channel search screen.
        intent.putExtra("channelId", routeParam);
        launchActivity(ChannelCategoryActivity.class,intent);
    }

    @Override
    protected void openPromotion(Intent intent) {
        // Opens the new order list with orderStatus waitReceive and enter_from_flag 2;
        // openMessageCenter(Intent) uses waitPay with 1, and openPromotionPage passes 0.
        intent.putExtra("orderStatus", "waitReceive");
        intent.putExtra("orderCategory", 1);
        intent.putExtra("enter_from_flag", 2);
        launchActivity(OrderListNewActivity.class,intent);
    }

    @Override
    protected void openRefundPage(Intent intent) {
        intent.putExtra("channelId", routeParam);
        launchActivity(ChannelSearchActivity.class,intent);
    }

    @Override
    protected void openInvoicePage(Intent intent) {
        // Same shape as openReviewPage, except the second segment is the search keyword, e.g.
        // "c7_phone" gives channelId c7 and keyword phone.
        String[] params = parseUnderscoreParams();
        if (params == null) {
            startHome();
            return;
        } else {
            int length = params.length;
            if (length > 0) {
                intent.putExtra("channelId", params[0]);
            }
            if (length > 1) {
                intent.putExtra("keyword", params[1]);
            }
            launchActivity(ChannelSearchResultActivity.class,intent);
        }
    }

    @Override
    protected void openCouponPage(Intent intent) {
        String[] params = parseUnderscoreParams();
        if (params == null) {
            startHome();
            return;
        } else {
            // isNeedClearTop defaults to true, which gives FLAG_ACTIVITY_CLEAR_TOP; a caller that
            // sets it false makes flags -1. The product code comes from the first segment, and the
            // shop code from the second or, with a single segment, from the intent's shopCode
            // extra.
            boolean isNeedClearTop = intent.getBooleanExtra("isNeedClearTop", true);
            String channeltype = intent.getStringExtra("channeltype");
            int n = params.length;
            String productCode = n > 0 ? params[0] : intent.getStringExtra("productCode");
            String shopCode = n > 1 ? params[1] : intent.getStringExtra("shopCode");
            int flags = isNeedClearTop ? Intent.FLAG_ACTIVITY_CLEAR_TOP : -1;
            new ActivityNavigator(context).openGoodsDetailBySource(shopCode, productCode, flags, channeltype, routeType);
        }
    }

    @Override
    protected void openCityPage(Intent intent) {
        launchActivity(ReceiveAddrListActivity.class,intent);
    }

    @Override
    protected void openPromotionPage(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (extras.containsKey("fromFlag")) {
            intent.putExtra("fromFlag", extras.getString("fromFlag"));
        }
        intent.putExtra("updateAgain", true);
        intent.putExtra("enter_from_flag", 0);
        launchActivity(OrderListNewActivity.class,intent);
    }

    @Override
    protected void openSearchResult(DLIntent intent) {
        intent.putExtra("main_tab_index", 2);
        intent.putExtra("adId", routeParam);
        launchActivity(MainActivity.class,intent);
    }

    @Override
    protected void openCart(Intent intent) {
        intent.putExtra("ticketType", 0);
        launchActivity(MyebuyTicketActivity.class,intent);
    }

    @Override
    protected void openPluginHelp(DLIntent intent) {
        intent.putExtra("main_tab_index", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("adTypeCode", 1094);
        launchActivity(MainActivity.class,intent);

    }


    @Override
    protected void openCategory(Intent intent) {
        intent.putExtra("ticketType", 1);
        launchActivity(MyebuyTicketActivity.class,intent);
    }

    @Override
    protected void openCategory(final DLIntent intent) {
        requestLogin(new LoginListener() {
            @Override
            public void onLoginResult(int result) {
                if (result == 1) {
                    intent.setPluginPackage("com.mivaro.mobile.jalnolia");
                    intent.setPluginClass("com.mivaro.mobile.jalnolia.activity.NewsListActivity");
                    launchPlugin(intent, "libcom_suning_ebuy_jalnolia.apk");
                }
            }
        });
    }

    @Override
    protected void openOrderList(Intent intent) {
        // Product and shop codes are resolved the same way as in openCouponPage, then the full set
        // of optional values goes to ActivityNavigator.openGoodsDetailFull along with routeType.
        String[] params = parseUnderscoreParams();
        if (params == null) {
            startHome();
            return;
        }
        boolean isNeedClearTop = intent.getBooleanExtra("isNeedClearTop",true);
        String channeltype = intent.getStringExtra("channeltype");
        String src = intent.getStringExtra("src");
        int n = params.length;
        String productCode = n > 0 ? params[0] : intent.getStringExtra("productCode");
        String shopCode = n > 1 ? params[1] : intent.getStringExtra("shopCode");
        int flags = isNeedClearTop ? Intent.FLAG_ACTIVITY_CLEAR_TOP : -1;
        // union comes from the router's shared extras bundle, while backurl, appName and
        // productType come from the intent.
        Bundle extrasBundle = extras;
        String union = extrasBundle.getString("union");

        ActivityNavigator activityNavigator = new ActivityNavigator(context);

        String backurl = intent.getStringExtra("backurl");

        String appName = intent.getStringExtra("appName");
        String productType = intent.getStringExtra("productType");
        activityNavigator.openGoodsDetailFull(shopCode, productCode, "", "", "", channeltype, flags, src, "", routeType,union,backurl,appName,productType);
    }

    @Override
    public void openSettings(Intent intent) {
        String[] params = parseUnderscoreParams();
        if (params == null) {
            startHome();
            return;
        }
        boolean isNeedClearTop = intent.getBooleanExtra("isNeedClearTop",true);
        String channeltype = intent.getStringExtra("channeltype");
        String src = intent.getStringExtra("src");
        int n = params.length;
        String productCode = n > 0 ? params[0] : intent.getStringExtra("productCode");
        String shopCode = n > 1 ? params[1] : intent.getStringExtra("shopCode");
        String fourthParam;
        String thirdParam;
        // The third and fourth segments are passed only as a pair and only when there are at least
        // four, e.g. "p_s_a_b" sends a and b, while "p_s_a" sends two empty strings.
        if (n > 3) {
            thirdParam = params[2];
            fourthParam = params[3];
        } else {
            thirdParam = "";
            fourthParam = "";
        }
        int flags = isNeedClearTop ? Intent.FLAG_ACTIVITY_CLEAR_TOP : -1;
        String union = extras.getString("union");

        ActivityNavigator activityNavigator = new ActivityNavigator(context);

        String backurl = intent.getStringExtra("backurl");

        String appName = intent.getStringExtra("appName");
        activityNavigator.openGoodsDetailWithAppName(shopCode, productCode, "", thirdParam, fourthParam, channeltype, flags, src, "", routeType,union,backurl,appName);
    }

    @Override
    protected void openRecommend(Intent intent) {
        // Unlike most routes, an empty routeParam here opens nothing and does not go home;
        // otherwise the whole value is the search keyword.
        if (!TextUtils.isEmpty(routeParam)) {
            intent.putExtra("keyword", routeParam);
            launchActivity(SearchResultActivity.class,intent);
        }
    }

    @Override
    protected void openFlashSale(Intent intent) {
        // routeParam is passed whole as fromType to the search screen.
        intent.putExtra("fromType", routeParam);
        launchActivity(SearchActivity.class,intent);
    }

    @Override
    protected void openOrderDetail(Intent intent) {
        // isRush is set to true. The shop code depends on the segment count: three segments give
        // "", four give the second segment, and any other count leaves it null; e.g. "P1_S1_x_y"
        // gives shop S1. The navigator receives a fixed flag value and route type -20 in place of
        // the intent's flags and routeType.
        String[] params = parseUnderscoreParams();
        if (params != null && params.length >= 1) {
            int length = params.length;
            intent.putExtra("isRush", true);
            String productCode = length > 0 ? params[0] : "";
            String shopCode = length == 3 ? "" : length == 4 ? params[1] : null;
            new ActivityNavigator(context, false)
                    .openGoodsDetailWithAppName(shopCode, productCode, "", "", "", "", 67108864, "", "", -20, "", intent.getStringExtra("backurl"),
                    intent.getStringExtra("appName"));
            return;
        }
        startHome();
    }

    @Override
    protected void openLive(Intent intent) {
        launchActivity(SettingActivity.class,intent);
    }

    @Override
    protected void openSpecialOffer(Intent intent) {
        String[] params = parseUnderscoreParams();
        if (params == null) {
            startHome();
            return;
        } else {
            // The first segment is normalised before use. A ten-character value loses its first
            // two characters, then anything shorter than nine gets "00" in front: "1234567890"
            // becomes "34567890" and then "0034567890", while a nine-character value passes
            // unchanged.
            if (params[0] != null && params[0].length() == 10) {
                params[0] = params[0].substring(2);
            }
            if (params[0] != null && params[0].length() < 9) {
                params[0] = "00" + params[0];
            }
            // The page URL is the shop host constant, then the normalised ID, then
            // ".html?client=app"; later segments are ignored.
            intent.putExtra("background", SuningUrl.SHOP_M_SUNING_COM + params[0] + ".html?client=app");
            startWebView(intent);
        }
    }

    @Override
    protected void openNotice(DLIntent intent) {
        // takingPhotoBuy is true only when routeParam is exactly "2". setFlags replaces any
        // earlier flags with CLEAR_TOP, and SINGLE_TOP is then added so a capture screen already
        // on top is reused.
        intent.putExtra("takingPhotoBuy", "2".equals(routeParam));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launchActivity(CaptureActivity.class,intent);
    }

    @Override
    protected void openFavorites(DLIntent intent) {
        launchActivity(SuningFamilyActivity.class,intent);
    }

    @Override
    protected void openOrderDetail(DLIntent intent) {
        // routeParam itself is the web-view URL; an empty value sends the user home.
        if (TextUtils.isEmpty(routeParam)) {
            startHome();
            return;
        }
        intent.putExtra("background", routeParam);
        startWebView(intent);
    }

    @Override
    protected void openStoreList(Intent intent) {
        // The incoming intent is not used; a fresh intent opens the shop-favourites URL in the web
        // view.
        String url = UrlConfig.shopFavoritesUrl;
        Intent appIntent = new Intent();
        appIntent.putExtra("background", url);
        startWebView(appIntent);
    }

    @Override
    protected void openCart(DLIntent intent) {
    }

    @Override
    protected void openCouponCenter(Intent intent) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, and CLEAR_TOP is added in the same case; from an Activity the
        // intent keeps its own flags.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        launchActivity(WaitEvaluateListActivity.class,intent);
    }

    @Override
    protected void openCouponCenter(DLIntent intent) {

    }

    @Override
    protected void openMessageCenter(Intent intent) {
        intent.putExtra("orderStatus", "waitPay");
        intent.putExtra("orderCategory", 1);
        intent.putExtra("enter_from_flag", 1);
        launchActivity(OrderListNewActivity.class,intent);
    }

    @Override
    protected void openBrandPage(Intent intent) {
        String[] params = parseUnderscoreParams();
        // The first segment becomes pay_orderId for Cart4Activity; an empty routeParam goes home.
        if (params != null && params.length >= 1) {
            intent.putExtra("pay_orderId", params[0]);
            launchActivity(Cart4Activity.class,intent);
            return;
        }
        startHome();
    }

    @Override
    protected void openMemberCenter(Intent intent) {
        // routeParam names the page for WeexPageLauncher; an empty routeParam, or a false return
        // from the launcher, sends the user home instead.
        if (TextUtils.isEmpty(routeParam)) {
            startHome();
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!WeexPageLauncher.openPageFromIntent(context, intent, routeParam)) {
            startHome();
        }
    }

    @Override
    protected void openShopPage(Intent intent) {
        launchActivity(AlwaysBuyListNewActivity.class,intent);
    }

    @Override
    protected void openGroupBuy(Intent intent) {
        // This route opens no page; it only shows a toast.
        ToastUtil.showToast(R.string.app_pagerout_unsupport_barcode_pay);
    }

    @Override
    protected void openFeedbackPage(Intent intent) {
        launchActivity(LoginActivity.class,intent);
    }

    @Override
    protected void openInvoiceDetailPage(Intent intent) {
        launchActivity(PersonActivity.class,intent);
    }

    @Override
    protected void openNotice(final Intent intent) {
        // Flags and extras are set before login, so the listener only has to choose the screen;
        // fromFlag is copied only when the extras bundle exists and holds it. After login result
        // 1, AppConfig.useNewOrderPages picks the new list with enter_from_flag 0 or the old
        // MyOrderListActivity; any other result opens nothing.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("updateAgain", true);
        Bundle extrasBundle = extras;
        if (extrasBundle != null && extrasBundle.containsKey("fromFlag")) {
            intent.putExtra("fromFlag", extras.getString("fromFlag"));
        }
        requestLogin(new LoginListener() {
            @Override
            public void onLoginResult(int result) {
                if (result == 1) {
                    if (AppConfig.useNewOrderPages()) {
                        intent.putExtra("enter_from_flag", 0);
                        launchActivity(OrderListNewActivity.class,intent);
                    } else {
                        launchActivity(MyOrderListActivity.class,intent);
                    }
                }
            }
        });
    }

    /**
     * Values returned by checkEppStatus and compared in openMyAccount's query callback.
     */
    final static int STATUS_UNOPEN = 0;
    final static int STATUS_OPEN = 1;
    final static int STATUS_ERROR = -1;

    /**
     * Writes the completion-page URL into the given intent, replacing any background extra it
     * already held, then opens the web view.
     */
    private void openUserInfoCompletion(Intent transferIntent) {
        transferIntent.putExtra("background", SuningUrl.MPAY_SUNING_COM_HTTPS + "epwm/complete/doCompleteUserInfoInit.htm");
        startWebView(transferIntent);
    }

    /**
     * Only eppActiveStat "1" opens the trust-login page. Its target URL is URL-encoded so it stays
     * a single query value, and the title comes from a string resource. The other STATUS_OPEN
     * case, "2", falls back to the completion page with a new intent.
     */
    private void openEppActivation(UserInfo userInfo) {
        if ("1".equals(userInfo.eppActiveStat)) {
            Intent eppActiviteIntent = new Intent();
            String url = SuningUrl.PASSPORT_SUNING_COM + "ids/";
            eppActiviteIntent.putExtra("background", url + "trustLogin?sysCode=epp&targetUrl=" + URLEncoder.encode(UrlConfig.trustLoginUrl) + "&mode=restrict&cancelOptimize=true");
            eppActiviteIntent.putExtra("activityName", context.getString(R.string.act_myebuy_myepp_title));
            startWebView(eppActiviteIntent);
        } else {
            openUserInfoCompletion(new Intent());
        }
    }

    /**
     * Both fields must be inside their known sets, eppActiveStat "0", "1" or "2" and mobileNumStat
     * "0" or "1", or the result is STATUS_ERROR; a null field also gives STATUS_ERROR because
     * equals is called on the literals.
     */
    private int checkEppStatus(UserInfo userInfo) {
        String eppActiveStat = userInfo.eppActiveStat;
        String mobileNumStat = userInfo.mobileNumStat;

        if (("0".equals(eppActiveStat) || "1".equals(eppActiveStat) || "2".equals(eppActiveStat))
                && ("0".equals(mobileNumStat) || "1".equals(mobileNumStat))) {
            return "0".equals(eppActiveStat) ? STATUS_UNOPEN : STATUS_OPEN;
        } else {
            return STATUS_ERROR;
        }
    }

    /**
     * Needs loginId in the shared extras, which openRankingPage writes first; a missing or empty
     * ID shows a parameter-error toast and finishes. When a user is already logged in,
     * DefaultPageRouter$QueryUserInfoCallback checks the current account; otherwise the login
     * comes first and the account is checked afterwards.
     */
    protected void verifyLoginIdAndRoute(Intent intent) {
        String loginId = extras.getString("loginId");

        if (TextUtils.isEmpty(loginId)) {
            ToastUtil.showToast(R.string.app_pagerout_param_error);
            finishIfNeeded();
            return;
        }

        if (isLoggedIn()) {
            getUserService().queryUserInfo(false, new DefaultPageRouter$QueryUserInfoCallback(this, loginId, intent));
        } else {
            loginThenVerifyUser(intent, loginId);
        }
    }

    /**
     * Passes loginId to requestLogin together with a listener that holds the same ID and intent,
     * so the check after login compares against it. The logout callback also calls this method
     * after a successful logout.
     */
    void loginThenVerifyUser(Intent intent, String loginId) {
        requestLogin(
                new DefaultPageRouter$LoginResultListener(this, loginId, intent),
                loginId
        );
    }

    @Override
    protected void openBrandPage(DLIntent dlIntent) {

    }

    @Override
    protected void openPluginCategoryWithId(final DLIntent dlIntent, final int type) {
        // There is no class check before the wallet apk launch, so every type, including codes no
        // case names, reaches it. Case 1200 sets routeParam as the intent's data URI; an exception
        // from that step is only logged, and the routing activity is still set.
        dlIntent.setPluginPackage("com.mivaro.epa_plugin");
        switch (type) {
            case 1079:
                dlIntent.putExtra("showTab", routeParam);
                dlIntent.setPluginClass("com.mivaro.epa_plugin.home.HomeActivity");
                break;
            case 1200:
                if (!TextUtils.isEmpty(routeParam)) {
                    try {
                        dlIntent.setData(Uri.parse(routeParam));
                    } catch (Exception e) {
                        SuningLog.e(this, e);
                    }
                }
                dlIntent.setPluginClass("com.mivaro.epa_plugin.router.RoutingActivity");
                break;
            case 1206:
                dlIntent.putExtra("url", routeParam);
                dlIntent.setPluginClass("com.mivaro.epa_plugin.utils.base_classes.h5.CommonH5EbuyActivity");
                break;
            case 1108:
                dlIntent.putExtra("typeCode", routeParam);
                dlIntent.setPluginClass("com.mivaro.epa_plugin.home_mobile_charge.HomeChargeActivity");
                break;
            default:
                break;
        }

        launchPlugin(dlIntent, "libcom_suning_ebuy_wallet.apk");

    }

    @Override
    protected void openGoodsList(DLIntent dlIntent) {
    }

    @Override
    protected void openPluginGroupBuyWithId(DLIntent dlIntent, int type) {
        // Both codes open the same content activity with routeParam as contentId, and 1176 also
        // sets is_vbuy_video to "1". Other codes set no class, and the launch runs only when
        // getPluginClass() is non-null.
        dlIntent.setPluginPackage("com.mivaro.mobile.ebuy.zone");
        switch (type) {
            case 1153:
                dlIntent.putExtra("contentId", routeParam);
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.zone.home.activity.PptvVideoContentActivity");
                break;
            case 1176:
                dlIntent.putExtra("is_vbuy_video", "1");
                dlIntent.putExtra("contentId", routeParam);
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.zone.home.activity.PptvVideoContentActivity");
                break;
            default:
                break;
        }
        if (dlIntent.getPluginClass() != null) {
            launchPlugin(dlIntent, "libcom_suning_ebuy_zone.apk");
        }
    }

    @Override
    protected void openPluginPageWithId(DLIntent dlIntent, int type) {
        // Most codes pass routeParam whole as shopId, and 1147 and 1148 reuse the home activity
        // with startIndex 1 or 2. Codes 1118 and 1145 split routeParam and need two segments for
        // their extras, e.g. "S1_C2" under 1118 gives shopId S1 and categoryId C2; with fewer
        // segments the activity still opens.
        dlIntent.setPluginPackage("com.mivaro.cshop");
        switch (type) {
            case 1115:
                dlIntent.putExtra("shopId", routeParam);
                dlIntent.setPluginClass("com.mivaro.cshop.ui.HomeActivity");
                break;
            case 1116:
                dlIntent.putExtra("shopId", routeParam);
                dlIntent.setPluginClass("com.mivaro.cshop.ui.CShopInfoActivity");
                break;
            case 1117:
                dlIntent.putExtra("shopId", routeParam);
                dlIntent.setPluginClass("com.mivaro.cshop.ui.GoodsCategoryActivity");
                break;
            case 1118:
                String[] params = parseUnderscoreParams();
                // An empty routeParam sends the user home and returns before any plugin launch;
                // case 1145 does the same.
                if (params == null) {
                    startHome();
                    return;
                }
                if (params.length > 1) {
                    dlIntent.putExtra("shopId", params[0]);
                    dlIntent.putExtra("categoryId", params[1]);
                    dlIntent.putExtra("searchFrom", "category");
                }
                dlIntent.setPluginClass("com.mivaro.cshop.ui.GoodsSearchActivity");
                break;
            case 1145:
                params = parseUnderscoreParams();
                if (params == null) {
                    startHome();
                    return;
                }
                if (params.length > 1) {
                    dlIntent.putExtra("promotionType", params[0]);
                    dlIntent.putExtra("shopId", params[1]);
                }
                dlIntent.setPluginClass("com.mivaro.cshop.ui.GoodsPromotionDetailActivity");
                break;
            case 1147:
                dlIntent.setPluginClass("com.mivaro.cshop.ui.HomeActivity");
                dlIntent.putExtra("shopId", routeParam);
                dlIntent.putExtra("startIndex", 1);
                break;
            case 1148:
                dlIntent.setPluginClass("com.mivaro.cshop.ui.HomeActivity");
                dlIntent.putExtra("shopId", routeParam);
                dlIntent.putExtra("startIndex", 2);
                break;
            default:
                break;
        }
        if (dlIntent.getPluginClass() != null) {
            launchPlugin(dlIntent, "libcom_suning_ebuy_cshop.apk");
        }
    }

    @Override
    protected void openPluginRankingWithId(DLIntent dlIntent, int type) {

    }

    @Override
    protected void openAddressList(final DLIntent dlIntent) {
        // Two or more segments become comeFrompage and show; with one segment neither is set, but
        // the chat activity still launches.
        String[] param = parseUnderscoreParams();
        if (param == null) {
            startHome();
            return;
        }
        if (param.length > 1) {
            dlIntent.putExtra("comeFrompage", param[0]);
            dlIntent.putExtra("show", param[1]);
        }
        dlIntent.setPluginPackage("com.mivaro.mobile.jalnolia");
        dlIntent.setPluginClass("com.mivaro.mobile.jalnolia.activity.ChatActivity");
        launchPlugin(dlIntent, "libcom_suning_ebuy_jalnolia.apk");
    }

    @Override
    protected void openPluginVoucherWithId(DLIntent dlIntent, int type) {

    }

    @Override
    public void openPluginMessage(DLIntent dlIntent) {

    }

    @Override
    protected void openPluginPromotionWithId(final DLIntent dlIntent, int type) {
        // The loader is built before the switch but asked for the plugin only when
        // getPluginClass() is non-null after the switch.
        HaigouPlugin haigouPlugin = new HaigouPlugin(context);
        PluginLoader pluginLoader = new PluginLoader(context, haigouPlugin);
        dlIntent.setPluginPackage("com.mivaro.mobile.ebuy.haigou");
        switch (type) {
            // Codes 1097 and 1095 share the content-detail screen.
            case 1097:
            case 1095:
                dlIntent.putExtra("contentId", routeParam);
                // sourceFrom defaults to "2" only when the caller has not supplied one.
                if (!dlIntent.hasExtra("sourceFrom")) {
                    dlIntent.putExtra("sourceFrom", "2");
                }
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.haigou.detail.activity.ContentDetailActivity");
                break;
            case 1096:
                dlIntent.putExtra("userId", routeParam);
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.haigou.haigouDetail.BusinessHome");
                break;
            case 1156:
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.haigou.HaiGouMainActivity");
                break;
            case 1102:
                dlIntent.putExtra("best_act_type", routeParam);
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.haigou.haigouDetail.ActTypeActivity");
                break;
            case 1174:
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.haigou.haigouDetail.HaiGouAttentionActivity");
                break;
            case 1136:
                dlIntent.putExtra("contentId", routeParam);
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.haigou.detail.activity.SingleMerchdiseDetailActivity");
                break;
            default:
                break;
        }
        if (dlIntent.getPluginClass() != null) {
            pluginLoader.requestPlugin(new PluginLoader.LoadCallback() {
                @Override
                public void onResult(boolean isSucc) {
                    // The apk is launched whatever isSucc reports.
                    launchPlugin(dlIntent, "libcom_suning_ebuy_haigou.apk");
                }
            });
        }
    }

    @Override
    protected void openPluginPromotion(DLIntent dlIntent) {
        String[] params = parseUnderscoreParams();
        if (params == null) {
            startHome();
            return;
        }
        // Three segments, url_width_height, are needed, e.g. "u_300_200"; width and height stay
        // strings. With fewer segments CommodityImageActivity opens without an imageUrl extra.
        if (params.length > 2) {
            String url = params[0];
            String width = params[1];
            String height = params[2];
            ImageUrlInfo imageUrlInfo = new ImageUrlInfo();
            imageUrlInfo.setImageUrl(url);
            imageUrlInfo.setWidth(width);
            imageUrlInfo.setHeight(height);
            dlIntent.putExtra("imageUrl", imageUrlInfo);
        }
        launchActivity(CommodityImageActivity.class,dlIntent);
    }

    @Override
    public void openPluginCity(final DLIntent dlIntent) {

    }

    @Override
    protected void openPluginCityWithId(final DLIntent dlIntent, int type) {
        // Code 1129 needs two segments, userId and is_daren, and adds isMsgCenter; code 1072 needs
        // three: channelId, typeId and checkinType. Codes without a case set no class, and this
        // family launches through launchPlugin4 instead of launchPlugin.
        dlIntent.setPluginPackage("com.mivaro.mobile.ebuy.daodao");
        switch (type) {
            case 1129:
                String[] param = parseUnderscoreParams();
                if (param == null) {
                    startHome();
                    return;
                }
                if (param.length > 1) {
                    dlIntent.putExtra("userId", param[0]);
                    dlIntent.putExtra("is_daren", param[1]);
                    dlIntent.putExtra("isMsgCenter", "msgCenter");
                }
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.daodao.activity.usercenter.GeneralUserCenterActivity");
                break;
            case 1111:
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.daodao.activity.channel.ChannalCreateTypeActivity");
                break;
            case 1110:
                dlIntent.putExtra("userId", routeParam);
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.daodao.activity.OtherUserInfoActivity");
                break;
            case 1072:
                param = parseUnderscoreParams();
                if (param == null) {
                    startHome();
                    return;
                }
                if (param.length > 2) {
                    dlIntent.putExtra("channelId", param[0]);
                    dlIntent.putExtra("typeId", param[1]);
                    dlIntent.putExtra("checkinType", param[2]);
                    dlIntent.putExtra("from", "route");
                }
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.daodao.activity.channel.NewChannalContentActivity");
                break;
            case 1107:
                dlIntent.putExtra("from", "route");
                dlIntent.putExtra("contentid", routeParam);
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.daodao.activity.CircleContentDetailActivity");
                break;
            case 1209:
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.daodao.activity.BiqiangListMainActivity");
                break;
            case 1178:
                dlIntent.putExtra("adId", routeParam);
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.daodao.activity.GoodGoodsMainActivity");
                break;
            case 1175:
                dlIntent.putExtra("tabIp", routeParam);
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.daodao.activity.FindMainActivity");
                break;
            default:
                break;

        }
        if (dlIntent.getPluginClass() != null) {
            launchPlugin4(dlIntent, "libcom_suning_ebuy_daodao.apk");
        }
    }

    @Override
    protected void openPluginCategory(DLIntent dlIntent) {
        // routeParam is passed whole as couponType to the coupon centre.
        dlIntent.putExtra("couponType", routeParam);
        launchActivity(CouponsCenterActivity.class,dlIntent);
    }

    @Override
    protected void openPluginCoupon(DLIntent dlIntent) {

    }

    @Override
    protected void openPluginShop(DLIntent dlIntent) {
        String[] param = parseUnderscoreParams();
        if (param == null) {
            startHome();
            return;
        }
        int length = param.length;
        // The segment count decides the layout. Three segments give serialNumber, couponTmpId and
        // remainAmount; four or more put vendorCode third and remainAmount fourth, e.g.
        // "N1_T2_V3_9.5"; one or two set nothing.
        if (length == 3) {
            dlIntent.putExtra("serialNumber", param[0]);
            dlIntent.putExtra("couponTmpId", param[1]);
            dlIntent.putExtra("remainAmount", param[2]);
        } else if (length > 3) {
            dlIntent.putExtra("serialNumber", param[0]);
            dlIntent.putExtra("couponTmpId", param[1]);
            dlIntent.putExtra("vendorCode", param[2]);
            dlIntent.putExtra("remainAmount", param[3]);
        }
        launchActivity(TicketDetailActivity.class,dlIntent);
    }

    @Override
    protected void openPluginShopWithId(DLIntent dlIntent, int type) {
        dlIntent.setPluginPackage("com.mivaro.mobile.ebuyshow");
        switch (type) {
            case 1104:
                dlIntent.putExtra("topicId", routeParam);
                dlIntent.setPluginClass("com.mivaro.mobile.ebuyshow.jigu.activity.RewardAddressInfoActivity");
                break;
            case 1124:
                dlIntent.putExtra("userId", routeParam);
                dlIntent.setPluginClass("com.mivaro.mobile.ebuyshow.jigu.activity.JiGuActionActivity");
                break;
            case 1069:
                dlIntent.setPluginClass("com.mivaro.mobile.ebuyshow.jigu.activity.TopicHomeActivity");
                break;
            case 1062:
                // Case 1062 reads topicID_joinType. joinType "4" or "5" opens the topic web page
                // and returns with no plugin launch, "6" picks the floor-detail screen, and any
                // other value the plain detail screen. With fewer than two segments no class is
                // set here.
                String[] params = parseUnderscoreParams();
                if (params == null) {
                    startHome();
                    return;
                }
                if (params.length > 1) {
                    dlIntent.putExtra("topicID", params[0]);
                    dlIntent.putExtra("joinType", params[1]);
                    if ("4".equals(params[1]) || "5".equals(params[1])) {
                        dlIntent.putExtra("background", SuningUrl.SHOW_M_SUNING_COM + "topic/wap/topicInfo/" + params[0] + ".html");
                        startWebView(dlIntent);
                        return;
                    } else if ("6".equals(params[1])) {
                        dlIntent.setPluginClass("com.mivaro.mobile.ebuyshow.jigu.activity.TopicDetailFloorActivity");
                        break;
                    } else {
                        dlIntent.setPluginClass("com.mivaro.mobile.ebuyshow.jigu.activity.TopicDetailActivity");
                        break;
                    }
                } else {
                    break;
                }
            default:
                break;
        }
        if (dlIntent.getPluginClass() != null) {
            launchPlugin(dlIntent, "libcom_suning_ebuy_new_show.apk");
        }
    }

    @Override
    protected void openPluginOrderTrack(DLIntent dlIntent) {
        String[] params = parseUnderscoreParams();
        if (params == null) {
            startHome();
            return;
        }
        // Three segments fill reviewId, pushType and isPush; with fewer segments these are left
        // out, but the review page still opens.
        if (params.length > 2) {
            dlIntent.putExtra("reviewId", params[0]);
            dlIntent.putExtra("pushType", params[1]);
            dlIntent.putExtra("isPush", params[2]);
        }
        launchActivity(HasReviewDetailActivity.class,dlIntent);
    }

    @Override
    protected void openPluginAccount(DLIntent dlIntent) {
        dlIntent.putExtra("initIndex", 1);
        launchActivity(WaitEvaluateListActivity.class,dlIntent);
    }

    @Override
    protected void openPluginService(DLIntent dlIntent) {
        // The three codes need at least three segments, e.g. "P1_S1_V1" gives productCode P1,
        // shopCode S1 and vendorCode V1.
        String[] params = parseUnderscoreParams();
        if (params == null) {
            startHome();
            return;
        }
        if (params.length > 2) {
            dlIntent.putExtra("productCode", params[0]);
            dlIntent.putExtra("shopCode", params[1]);
            dlIntent.putExtra("vendorCode", params[2]);
        }
        // productType defaults to "1" when the intent has none or an empty one.
        if (TextUtils.isEmpty(dlIntent.getStringExtra("productType"))) {
            dlIntent.putExtra("productType", "1");
        }
        launchActivity(NewGoodsDetailActivity.class,dlIntent);
    }


    @Override
    protected void openDefaultPage(Intent intent) {
        // The incoming intent is not used; a new plugin intent with NEW_TASK opens the
        // video-channel screen.
        DLIntent dlIntent = new DLIntent();
        dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dlIntent.setPluginPackage("com.mivaro.mobile.jalnolia");
        dlIntent.setPluginClass("com.mivaro.mobile.jalnolia.activity.VideoChannelActivity");
        launchPlugin(dlIntent, "libcom_suning_ebuy_jalnolia.apk");
    }

    @Override
    public void getDirectionActivity(String article) {
        // The single-argument form routes with support type 7, while homeBtnForward uses 0.
        getDirectionActivity(7, article);
    }

    @Override
    protected void openRankingPage(Intent intent) {
        String[] params = parseUnderscoreParams();
        if (params == null) {
            startHome();
            return;
        }
        int n = params.length;
        // Up to three segments are written into the shared extras, e.g. "u1_O9_1" sets loginId u1,
        // orderId O9 and shouldPay 1. This must happen before verifyLoginIdAndRoute, which reads
        // loginId back from extras.
        if (n > 0) extras.putString("loginId", params[0]);
        if (n > 1) extras.putString("orderId", params[1]);
        if (n > 2) extras.putString("shouldPay", params[2]);
        verifyLoginIdAndRoute(intent);
    }

    @Override
    public void homeBtnForward(String pageLink) {
        // A null title and a null app name mean the web-view branch adds neither extra.
        homeBtnForward(null, pageLink);
    }

    @Override
    public void homeBtnForward(String tip, String pageLink) {
        homeBtnForward(tip, pageLink,null);
    }

    @Override
    public void homeBtnForward(String jumpTitle, String homeBtnLink, String appName) {
        // A link containing adTypeCode becomes an internal route: its query is parsed into a
        // bundle, qiangId and chanId are copied to activityTitle and activityRule, and route runs
        // with support type 0. A link without adId opens in a web view; one with adId but no
        // adTypeCode, or with an empty adTypeCode value, goes home. homeBtnLink must not be null,
        // because contains is called on it.
        if (homeBtnLink.contains("adTypeCode")) {
            Bundle paramsBundle = UrlUtil.parseQueryBundle(homeBtnLink);
            String activeType = paramsBundle.getString("adTypeCode");
            String activeValue = paramsBundle.getString("adId");
            if (!TextUtils.isEmpty(activeType)) {
                paramsBundle.putString("activityTitle", paramsBundle.getString("qiangId"));
                paramsBundle.putString("activityRule", paramsBundle.getString("chanId"));
                route(0, activeType, activeValue, paramsBundle);
            } else {
                startHome();
            }
        } else if (!homeBtnLink.contains("adId")) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(jumpTitle)) {
                intent.putExtra("activityName", jumpTitle);
            }
            if (!TextUtils.isEmpty(appName)) {
                intent.putExtra("webview_source", appName);
            }
            intent.putExtra("background", homeBtnLink);
            startWebView(intent);
        } else {
            startHome();
        }
    }

    @Override
    protected void openPluginRanking(DLIntent dlIntent) {

    }

    @Override
    protected void openPluginReview(DLIntent dlIntent) {

    }

    @Override
    protected void openPluginRefund(DLIntent dlIntent) {

    }

    @Override
    protected void openPluginInvoice(DLIntent dlIntent) {

    }

    @Override
    protected void openPluginInvoiceDetail(DLIntent dlIntent) {
        launchActivity(MsgNoticeActivity.class,dlIntent);
    }



    @Override
    protected void openSettings(DLIntent dlIntent) {
        launchActivity(StoreCollectedActivity.class,dlIntent);
    }

    @Override
    protected void openPluginTopic(DLIntent dlIntent) {

    }

    @Override
    protected void openPluginCart(DLIntent dlIntent) {
    }

    @Override
    protected void openMessageCenter(DLIntent dlIntent) {

    }

    @Override
    protected void openPluginEvent(DLIntent dlIntent) {

    }

    @Override
    protected void openMyAccount(DLIntent dlIntent) {

    }

    @Override
    protected void openProductDetail(DLIntent dlIntent) {

    }

    @Override
    protected void openPluginGift(DLIntent dlIntent) {

    }

    @Override
    protected void openPluginWishlist(DLIntent dlIntent) {

    }

    @Override
    protected void openStoreList(DLIntent dlIntent) {

    }

    @Override
    protected void openPromotion(DLIntent dlIntent) {

    }

    @Override
    protected void openPluginVoucher(DLIntent dlIntent) {

    }

    @Override
    protected void openOrderList(DLIntent dlIntent) {

    }

    @Override
    protected void openFavorites(Intent intent) {

    }

    @Override
    protected void openPluginEventWithId(DLIntent dlIntent, int type) {
        // This switch has no default, so an unknown code only reaches the class check.
        dlIntent.setPluginPackage("com.mivaro.mobile.ebuy.store");
        switch (type) {
            case 1011:
                dlIntent.putExtra("fromWeb", routeParam);
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.store.home.ui.StoreHomeActivity");
                break;
            case 1083:
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.store.detail.ui.NearStoreDetailActivity");
                dlIntent.putExtra("storeIdFromRoute", routeParam);
                break;
            case 1084:
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.store.stores.ui.StoreListActivity");
                dlIntent.putExtra("cityIdFromRoute", routeParam);
                break;
            case 1119:
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.store.active.ui.ActiveListActivity");
                dlIntent.putExtra("storeId", routeParam);
                break;
            case 1100:
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.store.ticket.ui.StoreTicketActivity");
                // Cases 1100, 1120 and 1134 set their class before splitting routeParam, but an
                // empty routeParam still sends the user home and returns before the launch. Their
                // extras need two segments, e.g. "C1_S2" gives cityId C1 and storeId S2; 1134
                // reads the second segment as categoryId.
                String[] params = parseUnderscoreParams();
                if (params == null) {
                    startHome();
                    return;
                }
                if (params.length > 1) {
                    dlIntent.putExtra("cityId", params[0]);
                    dlIntent.putExtra("storeId", params[1]);
                }
                break;
            case 1123:
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.store.home.ui.AdviserHomeActivity");
                break;
            case 1122:
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.store.stores.ui.AdviserListActivity");
                break;
            case 1126:
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.store.stores.ui.StoreActivitiesList");
                break;
            case 1201:
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.store.home.ui.StoreCityActivity");
                dlIntent.putExtra("cityId", routeParam);
                break;
            case 1210:
                dlIntent.putExtra("cityId", routeParam);
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.store.home.ui.VideoActivity");
                break;
            case 1120:
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.store.sale.ui.SaleProductListActivity");
                params = parseUnderscoreParams();
                if (params == null) {
                    startHome();
                    return;
                }
                if (params.length > 1) {
                    dlIntent.putExtra("cityId", params[0]);
                    dlIntent.putExtra("storeId", params[1]);
                }
                break;
            case 1134:
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.store.active.ui.ActiveSignUpListActivity");
                params = parseUnderscoreParams();
                if (params == null) {
                    startHome();
                    return;
                }
                if (params.length > 1) {
                    dlIntent.putExtra("cityId", params[0]);
                    dlIntent.putExtra("categoryId", params[1]);
                }
                break;
            case 1146:
                dlIntent.putExtra("viewToast", routeParam);
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.store.order.ui.OrderListActivity");
                break;
            case 1162:
                params = parseUnderscoreParams();
                if (params == null) {
                    startHome();
                    return;
                }
                if (params.length > 1) {
                    dlIntent.putExtra("viewIndex", params[0]);
                    dlIntent.putExtra("viewToast", params[1]);
                }
                dlIntent.setPluginClass("com.mivaro.mobile.ebuy.store.stores.ui.FollowActivity");
                break;
        }
        if (dlIntent.getPluginClass() != null) {
            launchPlugin(dlIntent, "libcom_suning_ebuy_store.apk");
        }
    }

    @Override
    protected void openPluginFeedback(DLIntent intent) {
        intent.putExtra("main_tab_index", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("previewUrl", routeParam);
        launchActivity(MainActivity.class,intent);
    }

    @Override
    protected void openPluginGroupBuy(final DLIntent intent) {
        // The chat opens with comeFrompage set to the launcher's b2c third-party type and both
        // store flags false. The jalnolia plugin is requested first, and the callback launches it
        // whatever isLoadSucc reports.
        intent.setPluginPackage("com.mivaro.mobile.jalnolia");
        intent.setPluginClass("com.mivaro.mobile.jalnolia.activity.ChatActivity");
        intent.putExtra("comeFrompage", ChatLauncher.b2cThirdPartyType);
        intent.putExtra("isCStore", false);
        intent.putExtra("isSWL", false);

        JalnoliaPlugin jalnoliaPlugin = new JalnoliaPlugin(context);
        PluginLoader pluginLoader = new PluginLoader(context, jalnoliaPlugin);
        pluginLoader.requestPlugin(new PluginLoader.LoadCallback() {

            @Override
            public void onResult(final boolean isLoadSucc) {
                launchPlugin(intent, "libcom_suning_ebuy_jalnolia.apk");
            }
        });

    }

    @Override
    protected void openPluginSecondHand(final DLIntent intent) {
        requestLogin(new LoginListener() {
            @Override
            public void onLoginResult(int result) {
                // As in openCategory(DLIntent), only login result 1 launches the news list; any
                // other result opens nothing.
                if (result == 1) {
                    intent.setPluginPackage("com.mivaro.mobile.jalnolia");
                    intent.setPluginClass("com.mivaro.mobile.jalnolia.activity.NewsListActivity");
                    launchPlugin(intent, "libcom_suning_ebuy_jalnolia.apk");
                }
            }
        });
    }

    @Override
    public void getDirectionActivity(int supportType, String articles) {
        // The parsing matches homeBtnForward, except that text without adTypeCode goes home
        // instead of opening a web page, and supportType is passed through to route.
        if (articles.contains("adTypeCode")) {
            Bundle paramsBundle = UrlUtil.parseQueryBundle(articles);
            String activeType = paramsBundle.getString("adTypeCode");
            String activeValue = paramsBundle.getString("adId");
            if (!TextUtils.isEmpty(activeType)) {
                paramsBundle.putString("activityTitle", paramsBundle.getString("qiangId"));
                paramsBundle.putString("activityRule", paramsBundle.getString("chanId"));
                route(supportType, activeType, activeValue, paramsBundle);
            } else {
                startHome();
            }
        } else {
            startHome();
        }
    }

    @Override
    protected void openPluginReward(DLIntent intent) {
    }

    // Splits the route parameter on '_' after padding empty segments so none are dropped.
    private String[] parseUnderscoreParams() {
        String[] params;
        if (!TextUtils.isEmpty(routeParam)) {
            // Each doubled hyphen gets a space inserted. The second pass handles runs of three,
            // because one replace pass does not re-examine text it has already rewritten: "---"
            // becomes "- --", then "- - -".
            routeParam = routeParam.replace("--", "- -").replace("--", "- -");
            // String.split drops trailing empty strings, so a trailing '_' is padded: "a_b_"
            // becomes "a_b_ _", which splits to "a", "b", " " and trims to "a", "b", "". The
            // padded text is written back to routeParam, so later reads of routeParam see it.
            if (routeParam.endsWith("_")) {
                routeParam = routeParam + " _";
            }
            params = routeParam.split("_");
            int length = params.length;
            for (int i = 0; i < length; i++) {
                params[i] = params[i].trim();
            }
        } else {
            // Callers test for null, not for an empty array, to fall back to startHome.
            params = null;
        }
        return params;
    }

    // Splits the route parameter on '*' after padding empty segments so none are dropped.
    private String[] parseStarParams() {
        String[] params;
        if (!TextUtils.isEmpty(routeParam)) {
            // Only doubled stars get a space. With the trailing pad, "a**" becomes "a* * *" and
            // yields "a", "", "" instead of just "a".
            routeParam = routeParam.replace("**", "* *");
            if (routeParam.endsWith("*")) {
                routeParam = routeParam + " *";
            }
            // The star is escaped because split takes a regular expression, in which '*' is a
            // metacharacter.
            params = routeParam.split("\\*");
            int length = params.length;
            for (int i = 0; i < length; i++) {
                params[i] = params[i].trim();
            }
        } else {
            params = null;
        }
        return params;
    }


}
