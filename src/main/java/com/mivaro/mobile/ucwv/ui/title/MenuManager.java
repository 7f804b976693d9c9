/*
 * Builds and shows the overflow menu for a web view page, then carries out the chosen action.
 * showMenu clears the share info and, after a 100 ms delay on the main thread, fills in share
 * defaults and calls createWebViewMenu. That method builds either a fixed set of rows (message
 * center, share, home, refresh, feedback) or, when a button list has been set, one row per
 * recognized button. The selection listeners route to the share, home, refresh and feedback
 * helpers, to page routing, or to a JavaScript callback in the web view. The last popup built is
 * kept so that updateMessageNum can update its count badge.
 */
package com.mivaro.mobile.ucwv.ui.title;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.ucwv.R;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.ui.BusyWebView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuManager {

    /*
     * 消息, 分享, 首页,刷新 的 类型枚举
     */
    private final static int NEWS = 13;
    /**
     * These are item ids for the default menu only. Custom menus use list indices as ids instead,
     * and a separate listener reads them.
     */
    private final static int SHARE = 11;
    private final static int HOME = 10;
    private final static int REFRESH = 12;
    private final static int FEEDBACK = 14;

    private Activity mActivity;
    /**
     * Both menu builders read appType from this field, and share() reads its fields, so it must be
     * non-null when those run. showMenu's handler guarantees that.
     */
    protected ShareInfo mShareInfo;
    private BusyWebView mBusyWebView;
    /**
     * Holds the most recently built popup, kept so that updateMessageNum can reach it. Each
     * showWebViewPopupMenu call replaces it.
     */
    private WebViewPopupMenu mWebViewPopupMenu;
    /**
     * A null or empty list selects the default menu.
     */
    private List<MenuButton> mMenuButtonList;

    public class MenuButton {
        private String title;
        private String callBack;
        private String param;

        /**
         * A missing key leaves its field null after the error is logged, so title, callBack and
         * param can each be null. The param field is read from the JSON key "params".
         */
        public MenuButton(JSONObject jsonObject) {
            this.title = getString(jsonObject, "title");
            this.callBack = getString(jsonObject, "callBack");
            this.param = getString(jsonObject, "params");
        }

        private String getString(JSONObject jsonObject, String key) {
            String string = null;
            try {
                string = jsonObject.getString(key);
            } catch (JSONException e) {
                SuningLog.e("getString", e);
            }
            return string;
        }
    }

    public MenuManager(Activity activity, BusyWebView busyWebView) {
        this.mActivity = activity;
        this.mBusyWebView = busyWebView;
    }

    private void feedback() {
        PageRouterUtils.getInstance().route(0, 1044, "");
        StatisticsTools.setClickEvent("129010005");
    }


    private void home() {
        setClickEvent("129010003");
        PageRouterUtils.getInstance().route(0, 1001,null);
    }

    /**
     * With an available network, this loads the stored first URL if it is non-blank, otherwise it
     * reloads the page. With no active or available network, it only sets a fixed loading progress
     * on the plugin interface, if one exists.
     */
    private void refresh() {
        setClickEvent("129010004");
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            if (mBusyWebView.getFirstLoadUrl() != null
                    && !TextUtils.isEmpty(mBusyWebView.getFirstLoadUrl().trim())) {
                mBusyWebView.loadUrl(mBusyWebView.getFirstLoadUrl());
                // Clearing the stored URL makes the next refresh fall through to reload() instead
                // of returning to the first URL.
                mBusyWebView.setFirstLoadUrl("");
            } else {
                mBusyWebView.reload();
            }
        } else {
            SNPluginInterface pluginInterface = mBusyWebView.getPluginInterface();
            if (null != pluginInterface) {
                pluginInterface.setLoadingProgress(15);
            }
        }
    }

    /**
     * The intent depends on which fields are present. With a title, the text is the title followed
     * directly by the share URL, with no separator. With no title but a URL, the image field goes
     * as a stream with an image type. shareInfo must be non-null.
     */
    private void share(ShareInfo shareInfo) {
        setClickEvent("129010002");
        SuningLog.e("---share from ... ---","title:" + shareInfo.title + " content:" + shareInfo.context + " wxcircletitle" + shareInfo.wxCircleTitle);
        Intent sharingIntent = new Intent();
        if (!TextUtils.isEmpty(shareInfo.title)) {
            // 区分shareContent和shareUrl的分享
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareInfo.title + shareInfo.shareurl);
            sharingIntent.setType("text/plain");
        } else if (!TextUtils.isEmpty(shareInfo.shareurl)) {
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, shareInfo.shareimg);
            sharingIntent.setType("image/*");
        }
        mActivity.startActivity(Intent.createChooser(sharingIntent, "\u5206\u4eab\u5230"));
    }

    private void showWebViewPopupMenu(View parent) {
        showWebViewPopupMenu(parent, false,  false, false, "");
    }

    /**
     * The menu is shown only if it has rows, because WebViewPopupMenu.show throws on an empty
     * menu. A custom button list whose params are all unrecognized produces such an empty menu.
     */
    private void showWebViewPopupMenu(View parent, boolean isShowDot, boolean isShowCircle, boolean isShowNumText, String numText) {
        mWebViewPopupMenu = createWebViewMenu(isShowDot, isShowCircle, isShowNumText, numText);
        if (mWebViewPopupMenu.size() != 0) {
            mWebViewPopupMenu.show(parent);
        }
    }

    /**
     * isShowDot picks the badge for the message-center row: true uses isShowCircle as a dot, false
     * uses isShowNumText with numText as a count. mShareInfo must be non-null whenever a share row
     * may be considered.
     */
    public WebViewPopupMenu createWebViewMenu(final boolean isShowDot, final boolean isShowCircle, final boolean isShowNumText, String numText) {
        WebViewPopupMenu menu = new WebViewPopupMenu(mActivity);
        int count = 0;
        if (mMenuButtonList != null) {
            count = mMenuButtonList.size();
        }
        if (count == 0) {
            if (isShowDot) {
                menu.add(NEWS, R.string.msg_center_tab, isShowCircle).setIcon(mActivity.getResources().getDrawable(R.drawable.ucwv_msg_center_icon));
            } else {
                menu.add(NEWS, R.string.msg_center_tab, isShowNumText, numText).setIcon(mActivity.getResources().getDrawable(R.drawable.ucwv_msg_center_icon));
            }

            // appType为"1"时才显示分享按钮
            if("1".equals(mShareInfo.appType)) {
                menu.add(SHARE, R.string.act_webview_menu_share).setIcon(mActivity.getResources().getDrawable(R.drawable.ucwv_navi_share));
            }
            menu.add(HOME, R.string.act_webview_menu_home).setIcon(mActivity.getResources().getDrawable(R.drawable.ucwv_navi_home));
            menu.add(REFRESH, R.string.act_webview_menu_refresh).setIcon(mActivity.getResources().getDrawable(R.drawable.ucwv_navi_refresh));
            menu.add(FEEDBACK, R.string.act_webview_menu_feedback).setIcon(mActivity.getResources().getDrawable(R.drawable.ucwv_navi_feedback));

            // 默认功能菜单
            menu.setOnItemSelectedListener(new WebViewPopupMenu.OnItemSelectedListener() {

                @Override
                public void onItemSelected(MenuItem item) {
                    // Rows here carry the fixed type ids set above, so each id maps straight to
                    // its action. The message-center row logs its own event and routes directly.
                    switch (item.getItemId()) {
                        case NEWS:
                            setClickEvent("129010001");
                            PageRouterUtils.getInstance().route(0, 1008, "");
                            break;
                        case SHARE:
                            share(mShareInfo);
                            break;
                        case HOME:
                            home();
                            break;
                        case REFRESH:
                            refresh();
                            break;
                        case FEEDBACK:
                            feedback();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            // Each row's item id is its index i in the button list, not its position in the menu,
            // so skipped buttons leave gaps. For example, buttons with params "x" and "101" give a
            // single home row with id 1, which the listener maps back to the "101" button.
            for(int i = 0; i < count ;i++) {
                MenuButton menuButton = mMenuButtonList.get(i);
                if (!TextUtils.isEmpty(menuButton.param) && (menuButton.param.startsWith("http://") || menuButton.param.startsWith("https://"))) {
                    // Only the button titled with the message-center string gets a badge.
                    // updateMsgNum later finds this row by the same title match.
                    if (mActivity.getString(R.string.msg_center_tab).equals(menuButton.title)) {
                        if (isShowDot) {
                            MenuItem item = menu.add(i);
                            item.setIconStr(menuButton.param);
                            item.setTitle(menuButton.title);
                            item.setShowCircle(isShowCircle);
                        } else {
                            MenuItem item = menu.add(i);
                            item.setIconStr(menuButton.param);
                            item.setTitle(menuButton.title);
                            item.setShowMsgNum(isShowNumText, numText);
                        }
                    } else {
                        MenuItem item = menu.add(i);
                        item.setIconStr(menuButton.param);
                        item.setTitle(menuButton.title);
                    }
                } else if ("100".equals(menuButton.param)) {
                    // appType为"1"时才显示分享按钮
                    if("1".equals(mShareInfo.appType)) {
                        menu.add(i, R.string.act_webview_menu_share).setIcon(mActivity.getResources().getDrawable(R.drawable.ucwv_navi_share));
                    }
                } else if ("101".equals(menuButton.param)) {
                    menu.add(i, R.string.act_webview_menu_home).setIcon(mActivity.getResources().getDrawable(R.drawable.ucwv_navi_home));
                } else if ("102".equals(menuButton.param)) {
                    menu.add(i, R.string.act_webview_menu_refresh).setIcon(mActivity.getResources().getDrawable(R.drawable.ucwv_navi_refresh));
                }
            }

            final List<MenuButton> buttons = mMenuButtonList;
            menu.setOnItemSelectedListener(new WebViewPopupMenu.OnItemSelectedListener() {

                @Override
                public void onItemSelected(MenuItem item) {
                    // The item id is the button's index in the list this menu was built from,
                    // which the listener keeps even if mMenuButtonList is replaced later.
                    int itemId = item.getItemId();
                    int count = buttons.size();
                    // Ids normally lie below count, so this wraps only out-of-range ids. For
                    // example, id 4 with three buttons becomes index 1.
                    if (itemId >= count) {
                        itemId = itemId % count;
                    }
                    MenuButton menuButton = buttons.get(itemId);
                    if ("100".equals(menuButton.param)) {
                        share(mShareInfo);
                    } else if ("101".equals(menuButton.param)) {
                        home();
                    } else if ("102".equals(menuButton.param)) {
                        refresh();
                    } else {
                        // Calls the callback as a global function with no arguments. For example,
                        // callBack "onTap" loads "javascript:onTap()".
                        mBusyWebView.loadUrl("javascript:" + menuButton.callBack + "()");
                    }
                }
            });
        }
        return menu;
    }

    public void setClickEvent(String eventStr){
        if (!TextUtils.isEmpty(eventStr))
            StatisticsTools.setClickEvent(eventStr);

    }

    /**
     * Stores the list reference as given, and it is read the next time a menu is built.
     */
    public void setMenuButtonList(List<MenuButton> list) {
        this.mMenuButtonList = list;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        mShareInfo = shareInfo;
    }

    /**
     * 显示菜单
     * @param parent 父级VIEW
     */
    public void showMenu(final View parent, final String postTitle, final String currentUrl,
            final boolean isShowDot, final boolean isShowNum, final String numText) {
        // Because the field is cleared first, share info counts only if setShareInfo is called
        // after this call and before the delayed message runs. Otherwise the handler creates a
        // default with appType "0", so no share row appears.
        mShareInfo = null;

        // 延时100ms后在主线程补全分享信息并显示菜单
        Handler handler = new Handler(Looper.getMainLooper()){

            @Override
            public void handleMessage(Message msg) {
                if (mShareInfo == null) {
                    mShareInfo = new ShareInfo();
                    mShareInfo.appType = "0";
                } else {
                    // 如果客户端没有设置title则用h5提供的标题
                    if (TextUtils.isEmpty(mShareInfo.title)) {
                        mShareInfo.title = (postTitle == null) ? "" : postTitle;
                    }

                    // 没有分享地址时使用当前网页地址
                    if (TextUtils.isEmpty(mShareInfo.shareurl)) {
                        String url = currentUrl == null ? "" : currentUrl;
                        // Replaces every "_1." with "_0.". For example, a path ending
                        // "item_1.html" becomes "item_0.html".
                        mShareInfo.shareurl = url.replace("_1.", "_0.");
                    }

                    // 如果客户端和h5都没有提供分享内容则提供默认分享内容
                    if (TextUtils.isEmpty(mShareInfo.context)) {
                        mShareInfo.context = mActivity.getString(R.string.act_webview_shareinfo_default);
                    }
                }

                // A non-empty count takes precedence and builds the message row with a count.
                // Otherwise isShowDot is passed through as the dot flag, so a dot appears only
                // when it is true.
                if (isShowNum && !TextUtils.isEmpty(numText)) {
                    showWebViewPopupMenu(parent,false, false, isShowNum, numText);
                } else if (isShowDot) {
                    showWebViewPopupMenu(parent, true, isShowDot, false, "");
                } else {
                    showWebViewPopupMenu(parent, true, isShowDot, false, "");
                }
            }

        };

        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * This has an effect only after showMenu has built a menu; until then the field is null and
     * nothing happens.
     */
    public void updateMessageNum(boolean isShowNum, String numText) {
        SuningLog.e("---message---", "MenuManager updateMessageNum into");
        SuningLog.e("---message---", "MenuManager mWebViewPopupMenu = " + mWebViewPopupMenu);
        if (mWebViewPopupMenu != null) {
            mWebViewPopupMenu.updateMsgNum(isShowNum, numText);
        }

    }

}
