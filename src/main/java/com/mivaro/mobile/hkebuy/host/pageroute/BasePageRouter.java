/*
 * Turns a numeric page id into a page launch. route() stores the source type, id, parameter and
 * extras in fields, then sends ids whose decimal form starts with 9 to PageRouter. All other ids
 * go through dispatchRoute, whose switch calls one of the abstract open methods that subclasses
 * implement. Some ids first pass through runAfterLogin, which either runs the target at once or
 * waits for a login result delivered through requestLogin and onSuningEvent(UserEvent). When
 * nothing handles the id, routeToDefault shows a toast and opens a default page. The stored route
 * type later decides whether the calling Activity is finished, so route() must set it before
 * dispatch.
 */
package com.mivaro.mobile.hkebuy.host.pageroute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.ExitAppEvent;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.pageroute.routerUtil.IPageRouter;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterListener;
import com.mivaro.mobile.service.SuningService;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础页面路由
 */
public abstract class BasePageRouter implements IPageRouter {
    /**
     * Start point for every launch. Whether it is an Activity decides if FLAG_ACTIVITY_NEW_TASK is
     * added. Whether it is a SuningActivity decides how login and loading views are handled.
     */
    protected Context context;
    /**
     * Page id of the current route, written by route() before any dispatch happens.
     */
    protected int pageId;
    /**
     * Source type given by the caller. It is copied into the launch intent under "source", and the
     * values 2 and 3 make finishIfNeeded close the calling Activity.
     */
    protected int routeType;
    /**
     * Starts as an empty string, but route() overwrites it with the caller's value, which may be
     * null. In this class only the PageRouter branch receives it.
     */
    protected String routeParam = "";
    /**
     * Holds the caller's own bundle, not a copy, so the key removals in dispatchRoute are visible
     * to the caller.
     */
    protected Bundle extras;
    /**
     * Optional hook. When set, routeToDefault asks it for the default page instead of starting the
     * home screen.
     */
    protected PageRouterListener routerListener;
    /**
     * Listeners waiting for a login started from a context that is not a SuningActivity.
     * requestLogin creates the list lazily, and onSuningEvent(UserEvent) notifies and clears it.
     */
    private List<LoginListener> pendingLoginListeners;

    /**
     * Only keeps the context; no routing state exists until route() is called.
     */
    public BasePageRouter(Context context) {
        this.context = context;
    }

    /**
     * Tests the decimal text of the id. For example, 9001 becomes "9001" and gives true, while
     * 1028 gives false, and so does -9, whose text is "-9".
     */
    protected boolean isNinePrefixed(int pageId) {
        String strPageId = String.valueOf(pageId);
        return !TextUtils.isEmpty(strPageId) && strPageId.startsWith("9");
    }

    /**
     * Maps one host page id to its open method and returns whether it was handled. True means the
     * target was started or, for login-gated ids, handed to runAfterLogin, which may still be
     * waiting for the user. In that case the caller is finished when the route type asks for it.
     * False lets route() show the default page instead.
     */
    protected boolean dispatchRoute(int pageId) {
        boolean success = true;
        // Every handler receives this plugin intent or an Intent view of it. The source type is
        // stored first so that any target can read it.
        DLIntent intent = new DLIntent();
        intent.putExtra("source", routeType);
        // The two ad keys are removed from the caller's bundle before it is copied, so they never
        // reach the target page.
        if (extras != null) {
            extras.remove("adTypeCode");
            extras.remove("adId");
            intent.putExtras(extras);
        }
        // When no extras were given, a fresh bundle is created after the intent is filled. The
        // intent then carries only the source type, and the field is non-null from here on.
        if (extras == null) {
            extras = new Bundle();
        }
        // The static type of the argument picks the overload. The DLIntent selects the plugin
        // overloads, while an (Intent) cast or the Intent-typed callback parameter selects the
        // host overloads. So 1013 reaches openOrderList(Intent) but 1173 reaches
        // openOrderList(DLIntent).
        switch (pageId) {
            case 1001:
                startHome();
                break;

            case 1002:
                openOrderDetail(intent);
                break;

            // These ids are accepted without opening anything. success stays true, so the caller
            // may still be finished.
            case 1003:
            case 1014:
            case 1018:
                break;

            case 1004:
                openAccountPage(intent);
                break;

            case 1005:
                openTopicPage(intent);
                break;

            case 1008:
                openCategory(intent);
                break;

            case 1009:
                // Login-gated. The callback parameter is typed Intent, so the Intent overload of
                // the target runs, either right away or after a successful login.
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openSecondHandPage(intent);
                    }
                }, intent);
                break;

            case 1011:
                // Many plugin ids share this handler and pass their own id, so the implementation
                // can tell them apart.
                openPluginEventWithId(intent, 1011);
                break;

            case 1012:
                openSpecialOffer(intent);
                break;

            case 1013:
                // The cast makes the compiler choose openOrderList(Intent) instead of the DLIntent
                // overload.
                openOrderList((Intent) intent);
                break;

            case 1015:
                // Same target family as 1002, but cast to Intent, so the host overload runs where
                // 1002 uses the DLIntent one.
                openOrderDetail((Intent) intent);
                break;

            case 1016:
                openGroupBuy(intent);
                break;

            case 1022:
                openFlashSale(intent);
                break;

            case 1023:
                openRecommend(intent);
                break;

            case 1024:
                openSearchResult(intent);
                break;

            case 1025:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openRewardPage(intent);
                    }
                }, intent);
                break;

            case 1026:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openMyAccount(intent);
                    }
                }, intent);
                break;

            case 1028:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openCart(intent);
                    }
                }, intent);
                break;

            case 1029:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        // Unlike 1008, which passes the DLIntent to openCategory, this callback
                        // reaches openCategory(Intent).
                        openCategory(intent);
                    }
                }, intent);
                break;

            case 1031:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openPromotionPage(intent);
                    }
                }, intent);
                break;

            case 1032:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openMessageCenter(intent);
                    }
                }, intent);
                break;

            case 1033:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openGoodsList(intent);
                    }
                }, intent);
                break;

            case 1034:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openPromotion(intent);
                    }
                }, intent);
                break;

            case 1035:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openHelpPage(intent);
                    }
                }, intent);
                break;

            case 1036:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openCouponCenter(intent);
                    }
                }, intent);
                break;

            case 1039:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openStoreList(intent);
                    }
                }, intent);
                break;

            case 1040:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openEventPage(intent);
                    }
                }, intent);
                break;

            case 1041:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openCartPage(intent);
                    }
                }, intent);
                break;

            case 1043:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openCityPage(intent);
                    }
                }, intent);
                break;

            case 1044:
                openCollection(intent);
                break;

            case 1045:
                openBanner(intent);
                break;

            case 1051:
                openLive(intent);
                break;

            case 1052:
                openFeedbackPage(intent);
                break;

            case 1053:
                openAddressList((Intent) intent);
                break;

            case 1055:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openServicePage(intent);
                    }
                }, intent);
                break;

            // If the stored flag is absent, the default "1" applies and the shop plugin opens. "0"
            // sets success to false, so route() falls back to the default page.
            case 1062:
                // 配置为 "0" 时不跳转
                if (SuningSP.getInstance().getPreferencesVal("sp_isshowtabsearch", "1").equals("0")) {
                    success = false;
                } else {
                    openPluginShopWithId(intent, 1062);
                }
                break;

            case 1063:
                openCouponPage(intent);
                break;

            case 1068:
                openNotice((Intent) intent);
                break;

            case 1069:
                openPluginShopWithId(intent, 1069);
                break;

            case 1070:
                openPluginShop(intent);
                break;

            case 1071:
                openPluginAccount(intent);
                break;

            case 1072:
                openPluginCityWithId(intent, 1072);
                break;

            case 1075:
                openPluginSecondHand(intent);
                break;

            case 1078:
                openPluginGroupBuy(intent);
                break;

            case 1079:
                openPluginCategoryWithId(intent, 1079);
                break;

            case 1083:
                openPluginEventWithId(intent, 1083);
                break;

            case 1084:
                openPluginEventWithId(intent, 1084);
                break;

            case 1085:
                openFavorites((Intent) intent);
                break;

            case 1089:
                openProductDetail((Intent) intent);
                break;

            case 1090:
                openSettings((Intent) intent);
                break;

            case 1094:
                openPluginHelp(intent);
                break;

            case 1095:
                openPluginPromotionWithId(intent, 1095);
                break;

            case 1096:
                openPluginPromotionWithId(intent, 1096);
                break;

            case 1097:
                openPluginPromotionWithId(intent, 1097);
                break;

            case 1100:
                openPluginEventWithId(intent, 1100);
                break;

            case 1102:
                openPluginPromotionWithId(intent, 1102);
                break;

            case 1103:
                openNotice(intent);
                break;

            case 1104:
                openPluginShopWithId(intent, 1104);
                break;

            case 1105:
                openOrderTrackPage(intent);
                break;

            case 1107:
                openPluginCityWithId(intent, 1107);
                break;

            case 1108:
                openPluginCategoryWithId(intent, 1108);
                break;

            case 1109:
                openPluginRanking(intent);
                break;

            case 1110:
                openPluginCityWithId(intent, 1110);
                break;

            case 1111:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        // The object handed to the callback is the DLIntent built above, so this
                        // check passes. The cast restores the plugin overload, which only accepts
                        // DLIntent; any other intent type opens nothing here.
                        if (intent instanceof DLIntent) {
                            openPluginCityWithId((DLIntent) intent, 1111);
                        }
                    }
                }, intent);
                break;

            case 1112:
                openFavorites(intent);
                break;

            case 1113:
                openPluginDefault(intent);
                break;

            case 1115:
                openPluginPageWithId(intent, 1115);
                break;

            case 1116:
                openPluginPageWithId(intent, 1116);
                break;

            case 1117:
                openPluginPageWithId(intent, 1117);
                break;

            case 1118:
                openPluginPageWithId(intent, 1118);
                break;

            case 1119:
                openPluginEventWithId(intent, 1119);
                break;

            case 1120:
                openPluginEventWithId(intent, 1120);
                break;

            case 1122:
                openPluginEventWithId(intent, 1122);
                break;

            case 1123:
                openPluginEventWithId(intent, 1123);
                break;

            case 1124:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        // As with 1111, the cast back to DLIntent is needed because
                        // openPluginShopWithId has no Intent overload.
                        if (intent instanceof DLIntent) {
                            openPluginShopWithId((DLIntent) intent, 1124);
                        }
                    }
                }, intent);
                break;

            case 1125:
                openPluginVoucher(intent);
                break;

            case 1126:
                openPluginEventWithId(intent, 1126);
                break;

            case 1129:
                openPluginCityWithId(intent, 1129);
                break;

            case 1130:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openInvoiceDetailPage(intent);
                    }
                }, intent);
                break;

            case 1131:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openWishlistPage(intent);
                    }
                }, intent);
                break;

            case 1132:
                // 1132 and 1133 record a first-level sales source from a string resource before
                // opening the same order detail page. An empty resource string leaves the source
                // unchanged.
                setOneLevelSource(context.getString(R.string.new_worth_buying));
                openOrderDetail(intent);
                break;

            case 1133:
                setOneLevelSource(context.getString(R.string.suning_headlines));
                openOrderDetail(intent);
                break;

            case 1134:
                openPluginEventWithId(intent, 1134);
                break;

            case 1135:
                openGiftPage(intent);
                break;

            case 1136:
                openPluginPromotionWithId(intent, 1136);
                break;

            case 1137:
                openMemberCenter(intent);
                break;

            case 1138:
                openPluginOrderTrack(intent);
                break;

            case 1139:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openVoucherPage(intent);
                    }
                }, intent);
                break;

            case 1142:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        // Cast without a type check. It relies on runAfterLogin passing on the
                        // DLIntent built above, so openAddressList(DLIntent) runs rather than the
                        // Intent overload that 1053 uses.
                        openAddressList((DLIntent) intent);
                    }
                }, intent);
                break;

            case 1145:
                openPluginPageWithId(intent, 1145);
                break;

            case 1146:
                openPluginEventWithId(intent, 1146);
                break;

            case 1147:
                openPluginPageWithId(intent, 1147);
                break;

            case 1148:
                openPluginPageWithId(intent, 1148);
                break;

            case 1149:
                openPluginInvoiceDetail(intent);
                break;

            case 1150:
                openPluginInvoice(intent);
                break;

            case 1151:
                openPluginEvent(intent);
                break;

            case 1153:
                openPluginGroupBuyWithId(intent, 1153);
                break;

            // Ungated counterpart of 1036, using the DLIntent overload instead of the Intent one.
            case 1154:
                openCouponCenter(intent);
                break;

            case 1155:
                openStoreList(intent);
                break;

            case 1156:
                openPluginPromotionWithId(intent, 1156);
                break;

            case 1157:
                openPluginFeedback(intent);
                break;

            case 1158:
                openSettings(intent);
                break;

            case 1159:
                openPluginCart(intent);
                break;

            case 1162:
                openPluginEventWithId(intent, 1162);
                break;

            case 1163:
                openCart(intent);
                break;

            case 1164:
                openBrandPage(intent);
                break;

            case 1165:
                openMyAccount(intent);
                break;

            case 1166:
                openProductDetail(intent);
                break;

            case 1167:
                openPluginCoupon(intent);
                break;

            case 1169:
                openGoodsList(intent);
                break;

            case 1170:
                openPluginGift(intent);
                break;

            case 1173:
                openOrderList(intent);
                break;

            case 1174:
                openPluginPromotionWithId(intent, 1174);
                break;

            case 1175:
                openPluginCityWithId(intent, 1175);
                break;

            case 1176:
                openPluginGroupBuyWithId(intent, 1176);
                break;

            case 1177:
                openPluginCategory(intent);
                break;

            case 1178:
                openPluginCityWithId(intent, 1178);
                break;

            case 1180:
                openPluginService(intent);
                break;

            case 1182:
                openPluginWishlist(intent);
                break;

            case 1183:
                openPluginMessage(intent);
                break;

            case 1184:
                openPluginRefund(intent);
                break;

            case 1186:
                openPluginTopic(intent);
                break;

            case 1187:
                openPluginReview(intent);
                break;

            case 1188:
                openRefundPage(intent);
                break;

            case 1189:
                openInvoicePage(intent);
                break;

            case 1190:
                openMessagePage(intent);
                break;

            case 1191:
                openReviewPage(intent);
                break;

            case 1192:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openShopPage(intent);
                    }
                }, intent);
                break;

            case 1193:
                openPluginVoucherWithId(intent, 1193);
                break;

            case 1194:
                openPluginVoucherWithId(intent, 1194);
                break;

            case 1195:
                openPluginRankingWithId(intent, 1195);
                break;

            case 1196:
                openPluginVoucherWithId(intent, 1196);
                break;

            case 1197:
                openPluginVoucherWithId(intent, 1197);
                break;

            case 1198:
                openPluginVoucherWithId(intent, 1198);
                break;

            // Same target as 1024, but gated by login and sent to the Intent overload.
            case 1199:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openSearchResult(intent);
                    }
                }, intent);
                break;

            case 1200:
                openPluginCategoryWithId(intent, 1200);
                break;

            case 1201:
                openPluginEventWithId(intent, 1201);
                break;

            case 1202:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openDefaultPage(intent);
                    }
                }, intent);
                break;

            case 1203:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openAuthorizedPage(intent);
                    }
                }, intent);
                break;

            case 1204:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openCategoryPage(intent);
                    }
                }, intent);
                break;

            case 1205:
                openPluginPromotion(intent);
                break;

            case 1206:
                openPluginCategoryWithId(intent, 1206);
                break;

            case 1209:
                openPluginCityWithId(intent, 1209);
                break;

            case 1210:
                openPluginEventWithId(intent, 1210);
                break;

            case 1211:
                openPromotion(intent);
                break;

            case 1212:
                openMessageCenter(intent);
                break;

            case 1213:
                openPluginCity(intent);
                break;

            case 1214:
                openPluginReward(intent);
                break;

            // Login-gated counterpart of 1164. Here the callback reaches openBrandPage(Intent).
            case 1233:
                runAfterLogin(new IntentCallback() {
                    @Override
                    public void onIntentReady(Intent intent) {
                        openBrandPage(intent);
                    }
                }, intent);
                break;

            // Unknown ids end here, and so does 1017, which has no case. success false skips
            // finishIfNeeded.
            default:
                success = false;
                break;
        }

        // Only handled routes finish the caller, and only for route types 2 and 3.
        if (success) {
            finishIfNeeded();
            return true;
        }

        // 1017 跳转后不关闭当前页面
        if (pageId == 1017) {
            // 1017 arrives here with success false. Returning true after opening the ranking page
            // keeps route() from showing the default page.
            openRankingPage(intent);
            return true;
        }

        // False makes route() call routeToDefault.
        return false;
    }

    /**
     * 路由页面
     *
     * @param type       来源类型
     * @param pageId     页面标识
     * @param routeParam 路由参数
     * @param extras     参数
     */
    @Override
    public void route(int type, int pageId, String routeParam, Bundle extras) {
        // The fields are set before either branch so that finishIfNeeded and the login callbacks
        // read this route's type, even when they run later.
        routeType = type;
        this.pageId = pageId;
        this.routeParam = routeParam;
        this.extras = extras;
        boolean flag = false;
        // 9开头的页面交给 PageRouter 处理
        if (isNinePrefixed(pageId)) {
            // A new PageRouter instance handles ids such as 9001 and receives the raw parameters.
            // This router's switch is not consulted for them.
            flag = new PageRouter(context).routeWithExtras(type, pageId, routeParam, extras);
        } else {
            flag = dispatchRoute(this.pageId);
        }
        // An unhandled result from either branch ends in the toast and the default page.
        if (!flag) {
            routeToDefault();
        }
    }

    /**
     * 路由页面
     *
     * @param type       来源类型
     * @param pageId     页面标识
     * @param routeParam 路由参数
     */
    @Override
    public void route(int type, int pageId, String routeParam) {
        // Delegates with no extras. dispatchRoute then creates an empty bundle, and the intent
        // carries only the source type.
        this.route(type, pageId, routeParam, null);
    }

    /**
     * 提示后跳转默认页面
     */
    protected void routeToDefault() {
        // The toast is shown in both cases. When a listener is set, it replaces the home screen as
        // the fallback.
        ToastUtil.showToast(R.string.barcode_activity_over);
        if (routerListener != null) {
            routerListener.startDefaultPage();
        } else {
            startHome();
        }
    }

    /**
     * 路由页面
     *
     * @param type       来源类型
     * @param pageId     页面标识
     * @param routeParam 路由参数
     */
    @Override
    public void route(int type, String pageId, String routeParam) {
        // Passes null extras to the string overload, which parses the id.
        this.route(type, pageId, routeParam, null);
    }

    /**
     * 路由页面
     *
     * @param type       来源类型
     * @param pageId     页面标识
     * @param routeParam 路由参数
     * @param extras     参数
     */
    @Override
    public void route(int type, String pageId, String routeParam, Bundle extras) {
        // Null or empty ids skip parsing and go straight to the default page.
        if (TextUtils.isEmpty(pageId)) {
            routeToDefault();
            return;
        }
        int page;
        try {
            // Surrounding whitespace is trimmed, so " 1028 " becomes 1028. Text such as "abc", or
            // a value beyond the int range such as "99999999999", throws; the error is logged and
            // the route falls back to the default page.
            page = Integer.parseInt(pageId.trim());
        } catch (Exception e) {
            SuningLog.e(e.getMessage());
            routeToDefault();
            return;
        }
        // Parsed ids take the same path as numeric ones, including the 9-prefix check.
        this.route(type, page, routeParam, extras);
    }

    @Override
    public void onSuningEvent(ExitAppEvent event) {

    }

    @Override
    public void onSuningEvent(UserEvent event) {
        // Any UserEvent notifies the waiting listeners. The result code is 1 when the user service
        // reports a login and 3 otherwise, and runAfterLogin treats every code other than 1 as a
        // failed login.
        if (pendingLoginListeners != null && !pendingLoginListeners.isEmpty()) {
            int loginState = isLoggedIn() ? 1 : 3;
            for (LoginListener listener : pendingLoginListeners) {
                // requestLogin can store a null listener, so null entries are skipped here.
                if (listener == null) {
                    continue;
                }
                listener.onLoginResult(loginState);
            }
            // Clearing after the loop means each waiting listener is told once. The next
            // requestLogin then starts a fresh LoginActivity.
            pendingLoginListeners.clear();
        }
    }

    @Override
    public void setPageRouterListener(PageRouterListener listener) {
        // With null, routeToDefault falls back to startHome.
        this.routerListener = listener;
    }

    /**
     * 启动主页
     */
    @Override
    public void startHome() {
        // Tab index 0 selects the first main tab. CLEAR_TOP removes activities above an existing
        // MainActivity. NEW_TASK is added whatever the context type, unlike in the other launch
        // helpers.
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("main_tab_index", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startWebView(Intent intent) {
        // Changes the caller's intent in place. An empty webview_source is supplied only when the
        // caller did not set one.
        intent.setClass(context, WebViewActivity.class);
        if (!intent.hasExtra("webview_source")) {
            intent.putExtra("webview_source", "");
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Loading views exist only on SuningActivity; for other contexts these calls do nothing.
     */
    protected void showLoading() {
        if (context instanceof SuningActivity) {
            ((SuningActivity) context).showLoadingView();
        }
    }

    protected void hideLoading() {
        if (context instanceof SuningActivity) {
            ((SuningActivity) context).hideLoadingView();
        }
    }

    /**
     * Reports not logged in when the user service cannot be obtained, so gated routes then ask for
     * a login.
     */
    protected boolean isLoggedIn() {
        UserService service = getUserService();
        if (service != null) {
            return service.isLogin();
        }
        return false;
    }

    /**
     * Runs the callback at once when logged in. Otherwise the callback runs only for result code
     * 1, and any other result finishes the caller for route types 2 and 3. The same intent object
     * is captured and passed to the callback.
     */
    protected void runAfterLogin(final IntentCallback callback, final Intent intent) {
        if (isLoggedIn()) {
            callback.onIntentReady(intent);
        } else {
            requestLogin(new LoginListener() {
                @Override
                public void onLoginResult(int resultCode) {
                    if (resultCode == 1) {
                        callback.onIntentReady(intent);
                    } else {
                        finishIfNeeded();
                    }
                }
            });
        }
    }

    /**
     * Only route types 2 and 3 close the context. Other types, and contexts that are not
     * Activities, leave everything open. A SuningActivity is checked first, and both branches call
     * finish().
     */
    protected void finishIfNeeded() {
        if (routeType == 3 || routeType == 2) {
            if (context instanceof SuningActivity) {
                SuningActivity activity = ((SuningActivity) context);
                activity.finish();
            } else if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Sets clazz as the intent's component, replacing any class set earlier, such as the one given
     * to the Intent constructor in requestLogin.
     */
    protected void launchActivity(Class<?> clazz, Intent intent) {
        intent.setClass(context, clazz);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * Adds NEW_TASK for non-Activity contexts, as launchActivity does, then lets the plugin
     * manager for this context start the named plugin.
     */
    public void launchPlugin(DLIntent intent, String pluginName) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        DLPluginManager.getInstance(context).launchPlugin(context, intent, pluginName);
    }


    /**
     * Same steps as launchPlugin.
     */
    public void launchPlugin4(DLIntent intent, String pluginName) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        DLPluginManager.getInstance(context).launchPlugin(context, intent, pluginName);
    }


    /**
     * Looks services up by name on the application singleton; the returned type depends on the
     * name.
     */
    private SuningService getService(String serviceName) {
        return SuningApplication.getInstance().getService(serviceName);
    }

    /**
     * The service registered as "user" is cast to UserService. A null result is handled by
     * isLoggedIn.
     */
    public UserService getUserService() {
        return (UserService) getService("user");
    }

    /**
     * Login without a title; see the two-argument form.
     */
    public synchronized void requestLogin(LoginListener listener) {
        requestLogin(listener, null);
    }

    /**
     * Synchronized on this router so that concurrent callers agree on whether a login is already
     * pending. A SuningActivity context handles the whole flow itself, and the pending list is not
     * touched.
     */
    public synchronized void requestLogin(LoginListener listener, String mainTitle) {
        if (context instanceof SuningActivity) {
            SuningActivity activity = (SuningActivity) context;
            activity.gotoLogin(listener, mainTitle, null);
        } else {
            if (pendingLoginListeners == null) {
                pendingLoginListeners = new ArrayList<>();
            } else {
                // A non-empty list means a LoginActivity was already started. The new listener
                // joins the queue once, duplicates by equals are dropped, and no second login
                // screen opens.
                if (!pendingLoginListeners.isEmpty()) {
                    if (!pendingLoginListeners.contains(listener)) {
                        pendingLoginListeners.add(listener);
                    }
                    return;
                }
            }
            // With an empty queue and no login, the listener waits for the next UserEvent. If the
            // user is already logged in, it gets result 1 at once and the queue stays empty.
            if (!isLoggedIn()) {
                pendingLoginListeners.add(listener);
                Intent intent = new Intent(context, LoginActivity.class);
                // The title goes under the key loginId only when it is non-empty.
                if (!TextUtils.isEmpty(mainTitle)) {
                    intent.putExtra("loginId", mainTitle);
                }
                launchActivity(LoginActivity.class, intent);
            } else {
                if (listener != null) {
                    listener.onLoginResult(1);
                }
            }
        }
    }

    /**
     * Empty or null sources are ignored, leaving the previous sale source as it was.
     */
    private void setOneLevelSource(final String source) {
        if (!TextUtils.isEmpty(source)) {
            SuningApplication.getInstance().getSaleService().setOneLevelSource(source);
        }
    }

    /**
     * Each page family has an Intent and a DLIntent overload. dispatchRoute picks one by the
     * static type of its argument, so implementations must handle both forms for the ids that
     * reach them.
     */
    protected abstract void openCategory(Intent intent);

    protected abstract void openCategory(DLIntent intent);

    protected abstract void openCart(Intent intent);

    protected abstract void openCart(DLIntent intent);

    protected abstract void openMyAccount(Intent intent);

    protected abstract void openMyAccount(DLIntent intent);

    protected abstract void openProductDetail(Intent intent);

    protected abstract void openProductDetail(DLIntent intent);

    protected abstract void openBrandPage(Intent intent);

    protected abstract void openBrandPage(DLIntent intent);

    protected abstract void openGoodsList(Intent intent);

    protected abstract void openGoodsList(DLIntent intent);

    protected abstract void openStoreList(Intent intent);

    protected abstract void openStoreList(DLIntent intent);

    protected abstract void openCouponCenter(Intent intent);

    protected abstract void openCouponCenter(DLIntent intent);

    protected abstract void openMessageCenter(Intent intent);

    protected abstract void openMessageCenter(DLIntent intent);

    protected abstract void openPromotion(Intent intent);

    protected abstract void openPromotion(DLIntent intent);

    protected abstract void openSearchResult(Intent intent);

    protected abstract void openSearchResult(DLIntent intent);

    protected abstract void openOrderList(Intent intent);

    protected abstract void openOrderList(DLIntent intent);

    /**
     * Public, unlike its DLIntent overload, so code outside the router family can open settings
     * with a plain Intent.
     */
    public abstract void openSettings(Intent intent);

    protected abstract void openSettings(DLIntent intent);

    protected abstract void openFavorites(Intent intent);

    protected abstract void openFavorites(DLIntent intent);

    protected abstract void openOrderDetail(Intent intent);

    protected abstract void openOrderDetail(DLIntent intent);

    protected abstract void openAddressList(Intent intent);

    protected abstract void openAddressList(DLIntent intent);

    protected abstract void openNotice(Intent intent);

    protected abstract void openNotice(DLIntent intent);

    protected abstract void openAuthorizedPage(Intent intent);

    protected abstract void openRecommend(Intent intent);

    protected abstract void openFlashSale(Intent intent);

    protected abstract void openLive(Intent intent);

    protected abstract void openSpecialOffer(Intent intent);

    protected abstract void openBanner(Intent intent);

    protected abstract void openCollection(Intent intent);

    protected abstract void openMemberCenter(Intent intent);

    protected abstract void openDefaultPage(Intent intent);

    /**
     * Fallback plugin target used by id 1113.
     */
    protected abstract void openPluginDefault(DLIntent intent);

    /**
     * The WithId variants receive the page id that selected them. For example, 1115 to 1118 all
     * land here with their own id, so one implementation can branch on it.
     */
    protected abstract void openPluginPageWithId(DLIntent intent, int pageId);

    protected abstract void openCityPage(Intent intent);

    protected abstract void openPluginCity(DLIntent intent);

    protected abstract void openPluginCityWithId(DLIntent intent, int pageId);

    protected abstract void openPromotionPage(Intent intent);

    protected abstract void openPluginPromotion(DLIntent intent);

    protected abstract void openPluginPromotionWithId(DLIntent intent, int pageId);

    protected abstract void openShopPage(Intent intent);

    protected abstract void openPluginShop(DLIntent intent);

    protected abstract void openPluginShopWithId(DLIntent intent, int pageId);

    protected abstract void openCategoryPage(Intent intent);

    protected abstract void openPluginCategory(DLIntent intent);

    protected abstract void openPluginCategoryWithId(DLIntent intent, int pageId);

    protected abstract void openGroupBuy(Intent intent);

    protected abstract void openPluginGroupBuy(DLIntent intent);

    protected abstract void openPluginGroupBuyWithId(DLIntent intent, int pageId);

    protected abstract void openRankingPage(Intent intent);

    protected abstract void openPluginRanking(DLIntent intent);

    protected abstract void openPluginRankingWithId(DLIntent intent, int pageId);

    protected abstract void openVoucherPage(Intent intent);

    protected abstract void openPluginVoucher(DLIntent intent);

    protected abstract void openPluginVoucherWithId(DLIntent intent, int pageId);

    protected abstract void openEventPage(Intent intent);

    protected abstract void openPluginEvent(DLIntent intent);

    /**
     * Shared by many ids, among them 1011, 1083 and 1210; the pageId argument is the only thing
     * that tells them apart.
     */
    protected abstract void openPluginEventWithId(DLIntent intent, int pageId);

    protected abstract void openCartPage(Intent intent);

    protected abstract void openPluginCart(DLIntent intent);

    protected abstract void openAccountPage(Intent intent);

    protected abstract void openPluginAccount(DLIntent intent);

    protected abstract void openTopicPage(Intent intent);

    protected abstract void openPluginTopic(DLIntent intent);

    protected abstract void openReviewPage(Intent intent);

    protected abstract void openPluginReview(DLIntent intent);

    protected abstract void openMessagePage(Intent intent);

    protected abstract void openPluginMessage(DLIntent intent);

    protected abstract void openRefundPage(Intent intent);

    protected abstract void openPluginRefund(DLIntent intent);

    protected abstract void openInvoicePage(Intent intent);

    protected abstract void openPluginInvoice(DLIntent intent);

    protected abstract void openCouponPage(Intent intent);

    protected abstract void openPluginCoupon(DLIntent intent);

    protected abstract void openOrderTrackPage(Intent intent);

    protected abstract void openPluginOrderTrack(DLIntent intent);

    protected abstract void openGiftPage(Intent intent);

    protected abstract void openPluginGift(DLIntent intent);

    protected abstract void openWishlistPage(Intent intent);

    protected abstract void openPluginWishlist(DLIntent intent);

    protected abstract void openSecondHandPage(Intent intent);

    protected abstract void openPluginSecondHand(DLIntent intent);

    protected abstract void openHelpPage(Intent intent);

    protected abstract void openPluginHelp(DLIntent intent);

    protected abstract void openFeedbackPage(Intent intent);

    protected abstract void openPluginFeedback(DLIntent intent);

    protected abstract void openInvoiceDetailPage(Intent intent);

    protected abstract void openPluginInvoiceDetail(DLIntent intent);

    protected abstract void openServicePage(Intent intent);

    protected abstract void openPluginService(DLIntent intent);

    protected abstract void openRewardPage(Intent intent);

    protected abstract void openPluginReward(DLIntent intent);
}
