/*
 * Builds and shows the popup menu for an activity's web view, and carries out the chosen action:
 * share, route to a page, reload, or run a JavaScript callback supplied by the page. A page may
 * supply MenuEntry items parsed from JSON through setMenuItems; when there are none, buildMenu
 * falls back to five fixed items. showShareMenu clears shareInfo, then after a 100 ms delay on the
 * main thread fills in defaults and calls showMenu. showMenu rebuilds popupMenu each time, so
 * updateMessageNum reaches the menu shown last. shareInfo is read both while building and on each
 * share click, so it must be non-null by then.
 */
package com.mivaro.mobile.hkebuy.base.webview;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.ShareHelper;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.ucwv.ui.title.MenuItem;
import com.mivaro.mobile.ucwv.ui.title.ShareInfo;
import com.mivaro.mobile.ucwv.ui.title.WebViewPopupMenu;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewMenuManager {

    /**
     * buildMenu reads appType from this, so it must be set before any menu is built. showShareMenu
     * clears it and sets it again.
     */
    protected ShareInfo shareInfo;

    /**
     * Null or empty makes buildMenu use its fixed items. A menu already built keeps the list it
     * was built from.
     */
    private List<MenuEntry> menuItems;
    private Activity activity;
    private BusyWebView webView;

    public WebViewMenuManager(Activity activity, BusyWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Holds the menu from the latest showMenu call. It stays null until then, which
     * updateMessageNum checks for.
     */
    private WebViewPopupMenu popupMenu;

    private void share(ShareInfo shareInfo) {
        trackClick("129010002");
        SuningLog.e("---share from ... ---", "title:" + shareInfo.title + " content:" + shareInfo.context + " wxcircletitle"
                + shareInfo.wxCircleTitle);
        // The app's wap title goes in 【】 brackets ahead of the page title. The image shared is the
        // bundled iconwap drawable, not anything from the page.
        String title = "【" + activity.getString(R.string.hkebuy_waptitle) + "】" + shareInfo.title;
        Bitmap bitmap = null;
        Resources res = activity.getResources();
        bitmap = BitmapFactory.decodeResource(res, R.drawable.iconwap);
        ShareHelper helper = new ShareHelper();
        helper.shareImage(activity, title, shareInfo.shareurl, bitmap);
    }

    private void reloadPage() {
        trackClick("129010004");
        // Offline, nothing is loaded and only the plugin's loading progress is set to 15.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            // A first-load URL that is null or only whitespace counts as absent, so the current
            // page reloads instead.
            if (webView.getFirstLoadUrl() != null && !TextUtils.isEmpty(webView.getFirstLoadUrl().trim())) {
                webView.loadUrl(webView.getFirstLoadUrl());
                // Clearing it means only the first refresh goes back to that URL; later refreshes
                // call reload.
                webView.setFirstLoadUrl("");
            } else {
                webView.reload();
            }

        } else {
            SNPluginInterface snPluginInterface = webView.getPluginInterface();
            if (snPluginInterface != null) {
                snPluginInterface.setLoadingProgress(15);
            }
        }
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Changes only the badge on a menu already shown; before any menu exists this does nothing.
     * Menus built later take their count from showShareMenu's arguments instead.
     */
    public void updateMessageNum(boolean isShowMsgNum,String pushNum) {
        SuningLog.e("---message---", "MenuManager updateMessageNum into");
        SuningLog.e("---message---", "MenuManager mWebViewPopupMenu = " + popupMenu);
        if (popupMenu != null) {
            popupMenu.updateMsgNum(isShowMsgNum, pushNum);
        }
    }

    /**
     * back home
     */
    private void openHome() {
        trackClick("129010003");
        PageRouterUtils.getInstance().route(0, 1001, null);
    }

    /**
     * open me score page
     */
    private void openScorePage(){
        PageRouterUtils.getInstance().route(0,1044,"");
        StatisticsTools.setClickEvent("129010005");
    }

    private void showMenu(View v, boolean isShowCircle, boolean showPointView, boolean isShowMsgNum,String pushNum) {
        // popupMenu is replaced even when the new menu has no items and is not shown.
        popupMenu = buildMenu(isShowCircle, showPointView, isShowMsgNum,pushNum);
        if (popupMenu.size() != 0) {
            popupMenu.show(v);
        }
    }

    /**
     * 构建我的菜单
     */
    public WebViewPopupMenu buildMenu(boolean isShowCircle, boolean showPointView, boolean isShowMsgNum,String pushNum) {

        // In the fixed branch, item ids 10 to 14 match the switch below. In the entry branch, each
        // id is the entry's index in menuItems, so entries that add nothing leave gaps in the ids.
        WebViewPopupMenu menu = new WebViewPopupMenu(activity);
        int size = 0;
        if (menuItems != null) {
            size = menuItems.size();
        }

        if (size == 0) {
            // In circle mode the message item shows a dot when showPointView is true; otherwise it
            // shows pushNum as a count when isShowMsgNum is true.
            if (isShowCircle) {
                menu.add(13, R.string.msg_center_tab, showPointView).setIcon(activity.getResources().getDrawable(R.drawable.ucwv_msg_center_icon));
            } else {
                MenuItem menuItem = menu.add(13, R.string.msg_center_tab, isShowMsgNum, pushNum);
                menuItem.setIcon(activity.getResources().getDrawable(R.drawable.ucwv_msg_center_icon));
            }
            // Share is offered only when appType is "1". The fresh ShareInfo that showShareMenu
            // creates has appType "0", so it hides share.
            if ("1".equals(shareInfo.appType)) {
                menu.add(11, R.string.act_webview_menu_share).setIcon(activity.getResources().getDrawable(R.drawable.ucwv_navi_share));
            }
            menu.add(10, R.string.act_webview_menu_home).setIcon( activity.getResources().getDrawable(R.drawable.ucwv_navi_home));
            menu.add(12, R.string.act_webview_menu_refresh).setIcon(activity.getResources().getDrawable(R.drawable.ucwv_navi_refresh));
            menu.add(14, R.string.act_about_score).setIcon(activity.getResources().getDrawable(R.drawable.feedback_hk_white));
            menu.setOnItemSelectedListener(new WebViewPopupMenu.OnItemSelectedListener() {

                @Override
                public void onItemSelected(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case 10:
                            openHome();
                            break;
                        case 11:
                            share(shareInfo);
                            break;
                        case 12:
                            reloadPage();
                            break;
                        case 13:
                            trackClick("129010001");
                            PageRouterUtils.getInstance().route(0, 1008, "");
                            break;
                        case 14:
                            openScorePage();
                            break;
                        default:
                            break;
                    }
                }

            });
        } else {
            for (int i = 0; i < size; i++) {
                MenuEntry menuEntry = menuItems.get(i);
                // A params value starting with http or https is the icon URL of a custom item, and
                // clicking it runs that entry's callBack. Only the entry whose title equals the
                // msg_center_tab string gets the dot or the count.
                if (!TextUtils.isEmpty(menuEntry.params) && (menuEntry.params.startsWith("http://") || menuEntry.params.startsWith("https://"))) {
                    if (activity.getString(R.string.msg_center_tab).equals(menuEntry.title)) {
                        if (isShowCircle) {
                            MenuItem menuItem = menu.add(i);
                            menuItem.setIconStr(menuEntry.params);
                            menuItem.setTitle(menuEntry.title);
                            menuItem.setShowCircle(showPointView);
                        } else {
                            MenuItem menuItem = menu.add(i);
                            menuItem.setIconStr(menuEntry.params);
                            menuItem.setTitle(menuEntry.title);
                            menuItem.setShowMsgNum(isShowMsgNum, pushNum);
                        }
                    } else {
                        MenuItem menuItem = menu.add(i);
                        menuItem.setIconStr(menuEntry.params);
                        menuItem.setTitle(menuEntry.title);
                    }
                } else if ("100".equals(menuEntry.params)) {
                    if ("1".equals(shareInfo.appType)) {
                        menu.add(i, R.string.act_webview_menu_share).setIcon(activity.getResources().getDrawable(R.drawable.ucwv_navi_share));
                    }
                } else if ("101".equals(menuEntry.params)) {
                    menu.add(i, R.string.act_webview_menu_home).setIcon(activity.getResources().getDrawable(R.drawable.ucwv_navi_home));
                } else if ("102".equals(menuEntry.params)) {
                    menu.add(i, R.string.act_webview_menu_refresh).setIcon(activity.getResources().getDrawable(R.drawable.ucwv_navi_refresh));
                }
            }

            final List<MenuEntry> entries = menuItems;
            menu.setOnItemSelectedListener(new WebViewPopupMenu.OnItemSelectedListener() {

                @Override
                public void onItemSelected(MenuItem item) {
                    int itemId = item.getItemId();
                    // The item id is the entry's index in the list this menu was built from, which
                    // the listener keeps even if menuItems is replaced later.
                    int size = entries.size();
                    // This branch runs only when size was above zero, so the modulo never divides
                    // by zero. For example, id 5 with 3 entries maps to entry 2.
                    if (itemId >= size) {
                        itemId = itemId % size;
                    }

                    MenuEntry menuEntry = entries.get(itemId);
                    if ("100".equals(menuEntry.params)) {
                        share(shareInfo);
                    } else if ("101".equals(menuEntry.params)) {
                        openHome();
                    } else if ("102".equals(menuEntry.params)) {
                        reloadPage();
                    } else {
                        // A callBack of "onFav" loads "javascript:onFav()", calling that page
                        // function with no arguments.
                        String javascript = "javascript:" + menuEntry.callBack + "()";
                        webView.loadUrl(javascript);
                    }
                }

            });
        }
        return menu;
    }

    public void setMenuItems(List<MenuEntry> menuItems) {
        this.menuItems = menuItems;
    }

    /**
     * webview's menu item
     */
    public class MenuEntry {

        private String title;
        private String callBack;
        private String params;

        /**
         * A key that is missing or not convertible to a string is logged and leaves its field
         * null. A null params adds no item in buildMenu.
         */
        public MenuEntry(JSONObject jsonObject) {
            this.title = getJsonString(jsonObject, "title");
            this.callBack = getJsonString(jsonObject, "callBack");
            this.params = getJsonString(jsonObject, "params");
        }

        private String getJsonString(JSONObject jsonObject, String key) {
            String value = null;
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                SuningLog.e("getString", e);
            }
            return value;
        }
    }

    /**
     * The delay lets setShareInfo be called in the meantime. The handler's branch that fills in
     * blanks only runs on a ShareInfo set that way, because shareInfo was cleared just below.
     */
    public void showShareMenu(final View v, final String title, final String shareUrl, final boolean isShowCircle, final boolean isShowMsgNum, final String newPushNum) {
        shareInfo = null;

        // The anonymous handler on the main looper runs handleMessage once, on the UI thread, for
        // the single delayed empty message.
        new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (shareInfo == null) {
                    shareInfo = new ShareInfo();
                    shareInfo.appType = "0";
                } else {
                    if (TextUtils.isEmpty(shareInfo.title)) {
                        // Blank fields take the arguments, with null mapped to "", so the title
                        // concatenation in share never receives null from here.
                        shareInfo.title = title == null ? "" : title;
                    }
                    if (TextUtils.isEmpty(shareInfo.shareurl)) {
                        //是否后台已经设置分享的默认地址
                        shareInfo.shareurl = shareUrl == null ? "" : shareUrl;
                        // Every "_1." in the default URL becomes "_0.", so "item_1.html" turns
                        // into "item_0.html".
                        shareInfo.shareurl = shareInfo.shareurl.replace("_1.", "_0.");
                    }
                    if (TextUtils.isEmpty(shareInfo.context)) {
                        shareInfo.context = activity.getString(R.string.act_webview_shareinfo_default);
                    }
                }

                // A pending count takes priority. The other two branches both build in circle
                // mode, with the dot shown only when isShowCircle is true.
                if (isShowMsgNum && !TextUtils.isEmpty(newPushNum)) {
                    showMenu(v, false, false, isShowMsgNum, newPushNum);
                } else if (isShowCircle) {
                    showMenu(v, true, isShowCircle, false,"");
                } else {
                    showMenu(v, true, isShowCircle, false,"");
                }
            }
        }.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * 统计
     **/
    public void trackClick(String event) {
        // Null or empty event ids are dropped without reporting anything.
        if (!TextUtils.isEmpty(event)) {
            StatisticsTools.setClickEvent(event);
        }
    }
}
