/*
 * Hosts one Weex page inside a SuningActivity. handleIntent picks a URI from the intent extras,
 * the URI already held, or a fixed default. loadBundle then fetches an http(s) template, or
 * reloadWeex renders a local or asset bundle; either renders into a fresh or reused WXSDKInstance.
 * That instance reports back through the IWXRenderListener callbacks, which switch between the
 * render container, the loading view and the error layout, while the activity forwards its
 * lifecycle events to it. The page drives the native header through NavBarSetter, whose stored
 * title, share, icon-style and menu data are read later by the satellite-menu builders, and
 * uriHistory serves as a back stack.
 */
package com.mivaro.mobile.hkebuy.weex;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.components.view.header.MenuItem;
import com.mivaro.mobile.components.view.header.SatelliteMenuActor;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.UrlConfig;
import com.mivaro.mobile.hkebuy.jalnolia.ChatLauncher;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.weex.http.HttpCallback;
import com.mivaro.mobile.weex.http.HttpRequest;
import com.mivaro.mobile.weex.http.HttpRequestManager;
import common.sdk.base.ui.util.toast.ToastUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own render listener and click listener, so every Weex instance it creates and the
 * error text report back here.
 */
public class WXPageActivity extends SuningActivity
        implements IWXRenderListener, View.OnClickListener
{
    private FrameLayout container;
    private WXSDKInstance weexInstance;
    private View weexView;
    private Uri uri;
    /**
     * Render options passed to every render call; only the "bundleUrl" key is written, and it is
     * updated before each render to the URL being loaded.
     */
    private HashMap bundleParams = new HashMap();
    /**
     * Set from "pagetitle" in setNavBarTitle, possibly to an empty string, and read by
     * getStatisticsTitle.
     */
    private String pageTitle;
    private String bundleUrl;
    private boolean fromPlugin;
    /**
     * Menu JSON stored by setNavBarRightItem, whose "itemlist" array drives
     * getSatelliteMenuActorList; it stays null until the page sends a parsable config.
     */
    private JSONObject menuConfig;
    /**
     * When exactly "1", both the back button and the satellite menu icon use their alternate
     * drawables.
     */
    private String iconStyle;
    private String shareContent;
    private String shareIconUrl;
    private String shareTitle;
    private String shareUrl;
    /**
     * Distinct URIs in the order first opened, used as a back stack by onBackKeyPressed; it is
     * created in initViews, so handleIntent must not run before that.
     */
    private ArrayList<Uri> uriHistory;
    /**
     * Header height captured in onCreateHeader and subtracted from the container height to get the
     * render height; it stays 0 if the header reports no height.
     */
    private int headerHeight = 0;
    private LinearLayout errorLayout;
    private TextView errorTextView;
    /**
     * Shared by all requests from loadBundle: 0 means no retry has been made yet, and it is reset
     * on success, on error and after the single retry.
     */
    private int retryCount;

    /**
     * Builds one menu actor per "itemlist" entry whose "type" is 0 to 9, using the entry's
     * position in the list as its id. Entries with other types add nothing, so ids can skip
     * numbers. A missing "type" reads as 0, and a null config or an empty list yields an empty
     * list.
     */
    protected List<SatelliteMenuActor> getSatelliteMenuActorList()
    {
        List actorList = new ArrayList();

        if (this.menuConfig == null)
        {
            return actorList;
        }
        JSONArray menuList = this.menuConfig.optJSONArray("itemlist");
        if ((menuList == null) || (menuList.length() == 0))
        {
            return actorList;
        }
        int menuLen = menuList.length();
        for (int itemIndex = 0; itemIndex < menuLen; itemIndex++)
        {
            JSONObject item = menuList.optJSONObject(itemIndex);

            switch (item.optInt("type"))
            {
                case 0:
                    actorList.add(new SatelliteMenuActor(itemIndex, R.string.msg_center_tab, R.drawable.cpt_icon_mes_goods,
                            new SatelliteMenuActor.MenuClickListener()
                            {
                                public void onMenuClick(MenuItem item)
                                {
                                    ChatLauncher.startNewsList(WXPageActivity.this);
                                }
                            }));
                    break;
                // Types 1 to 5 also record a click statistic after navigating.
                case 1:
                    actorList.add(new SatelliteMenuActor(itemIndex, R.string.home_tab, R.drawable.cpt_navi_home,
                            new SatelliteMenuActor.MenuClickListener()
                            {
                                public void onMenuClick(MenuItem item)
                                {
                                    new ActivityNavigator(WXPageActivity.this).gotoMainTab0();

                                    StatisticsTools.setClickEvent("820502");
                                }
                            }));
                    break;
                case 2:
                    actorList.add(new SatelliteMenuActor(itemIndex, R.string.search_tab, R.drawable.cpt_navi_search, new SatelliteMenuActor.MenuClickListener()
                    {
                        public void onMenuClick(MenuItem item)
                        {
                            new ActivityNavigator(WXPageActivity.this).openSearch();

                            StatisticsTools.setClickEvent("820503");
                        }
                    }));
                    break;
                case 3:
                    actorList.add(new SatelliteMenuActor(itemIndex, R.string.category_tab, R.drawable.navi_cateloge, new SatelliteMenuActor.MenuClickListener()
                    {
                        public void onMenuClick(MenuItem item)
                        {
                            new ActivityNavigator(WXPageActivity.this).gotoMainTab1();

                            StatisticsTools.setClickEvent("820504");
                        }
                    }));
                    break;
                case 4:
                    actorList.add(new SatelliteMenuActor(itemIndex, R.string.cart_tab, R.drawable.navi_shopcart, new SatelliteMenuActor.MenuClickListener()
                    {
                        public void onMenuClick(MenuItem item)
                        {
                            new ActivityNavigator(WXPageActivity.this).gotoMainTab2();

                            StatisticsTools.setClickEvent("820505");
                        }
                    }));
                    break;
                case 5:
                    actorList.add(new SatelliteMenuActor(itemIndex, R.string.my_ebuy_tab, R.drawable.navi_myebuy, new SatelliteMenuActor.MenuClickListener()
                    {
                        public void onMenuClick(MenuItem item)
                        {
                            new ActivityNavigator(WXPageActivity.this).gotoMainTab3();

                            StatisticsTools.setClickEvent("820506");
                        }
                    }));
                    break;
                case 6:
                    actorList.add(new SatelliteMenuActor(itemIndex, R.string.act_about_score, R.drawable.cpt_navi_feedback, new SatelliteMenuActor.MenuClickListener()
                    {
                        public void onMenuClick(MenuItem item)
                        {
                            new ActivityNavigator(WXPageActivity.this).openWebView(UrlConfig.feedbackUrl);
                        }
                    }));
                    break;
                case 7:
                    actorList.add(new SatelliteMenuActor(itemIndex, R.string.act_webview_menu_refresh, R.drawable.ucwv_navi_refresh, new SatelliteMenuActor.MenuClickListener()
                    {
                        public void onMenuClick(MenuItem item)
                        {
                            if (WXPageActivity.this.uri == null)
                            {
                                return;
                            }
                            // Refresh re-fetches the full URI string for http(s) pages; other
                            // schemes are re-rendered on a new instance, since reloadWeex(true)
                            // destroys the old one first.
                            if ((TextUtils.equals(WXPageActivity.this.uri.getScheme(), "http")) || (TextUtils.equals(WXPageActivity.this.uri.getScheme(), "https")))
                            {
                                WXPageActivity.this.loadBundle(WXPageActivity.this.uri.toString());
                            }
                            else
                            {
                                WXPageActivity.this.reloadWeex(true);
                            }
                        }
                    }));
                    break;
                case 8:
                    // Only type 8 takes its label, icon and target from the JSON entry itself
                    // (content, iconUrl, routeUrl) instead of app resources.
                    actorList.add(new SatelliteMenuActor(itemIndex, item.optString("content"), item.optString("iconUrl"), new SatelliteMenuActor.MenuClickListener()
                    {
                        public void onMenuClick(MenuItem menuItem)
                        {
                            // The captured entry is read again at click time, so the route comes
                            // from the config that was current when the menu was built.
                            PageRouterUtils.getInstance();PageRouterUtils.getDirectionActivity(item.optString("routeUrl"));
                        }
                    }));
                    break;
                case 9:
                    actorList.add(new SatelliteMenuActor(itemIndex, R.string.act_webview_menu_share, R.drawable.ucwv_navi_share, new SatelliteMenuActor.MenuClickListener()
                    {
                        public void onMenuClick(MenuItem item)
                        {
                            // Passes the share fields last stored by setNavBarTitle; they are
                            // empty strings if the page omitted them and null if no title config
                            // ever arrived.
                            new ActivityNavigator(WXPageActivity.this).shareContent(WXPageActivity.this.shareTitle, WXPageActivity.this.shareContent, "", WXPageActivity.this.shareUrl, WXPageActivity.this.shareIconUrl);
                        }
                    }));
            }
        }
        return actorList;
    }

    /**
     * Returns the alternate drawable only when iconStyle is exactly "1"; null, empty or any other
     * value gives the default.
     */
    protected int getSatelliteMenuDrawable()
    {
        if ((!TextUtils.isEmpty(this.iconStyle)) && ("1".equals(this.iconStyle)))
        {
            return R.drawable.btn_app_menu_two;
        }

        return R.drawable.cpt_ebuy;
    }

    public String getStatisticsTitle()
    {
        // Without a pagetitle the name is built from the URI, e.g. "weex - " followed by the URI
        // string.
        if (TextUtils.isEmpty(this.pageTitle))
            return "weex - " + this.uri;
        return this.pageTitle;
    }

    /**
     * With history [A, B], back reopens A and removes B, leaving [A]. With one or no entry it
     * returns false and does not handle the key. openUri never adds to the history, so the list
     * only shrinks here.
     */
    protected boolean onBackKeyPressed()
    {
        SuningLog.i("weex uri list size " + this.uriHistory.size());
        if (this.uriHistory.size() < 2)
        {
            return false;
        }
        // Reopen the previous page and drop the current one from the history
        openUri(this.uriHistory.get(this.uriHistory.size() - 2));
        this.uriHistory.remove(this.uriHistory.size() - 1);

        return true;
    }

    /**
     * The error text acts as a retry button: it shows the loading view and repeats the load. For
     * http(s) URIs it prefers the _wx_tpl query parameter as the bundle URL; other schemes are
     * re-rendered on a fresh instance.
     */
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_weex_error)
        {
            showLoadingView();
            if ((TextUtils.equals("http", this.uri.getScheme())) || (TextUtils.equals("https", this.uri.getScheme())))
            {
                String wxTpl = this.uri.getQueryParameter("_wx_tpl");
                loadBundle(TextUtils.isEmpty(wxTpl) ? this.uri.toString() : wxTpl);
            }
            else
            {
                reloadWeex(true);
            }
        }
    }

    /**
     * The nav-bar setter is installed before any page renders, so the page's header calls reach
     * this activity. onActivityCreate runs last because handleIntent is what creates the instance.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpage_2, true);
        SuningApplication.getInstance().setCurrentActivity(this);
        WXSDKEngine.setActivityNavBarSetter(new NavBarSetter());
        initViews();
        handleIntent(getIntent());
        if (this.weexInstance != null)
        {
            this.weexInstance.onActivityCreate();
        }
    }

    protected void onCreateHeader(HeaderBuilder headerBuilder) {
        super.onCreateHeader(headerBuilder);
        // Stores the header height for later render calls; a header that has not been laid out yet
        // reports 0 here.
        this.headerHeight = headerBuilder.getHeaderView().getHeight();
    }

    protected void onDestroy()
    {
        super.onDestroy();
        if (this.weexInstance != null)
        {
            this.weexInstance.onActivityDestroy();
        }
    }

    /**
     * Expects errCode as a type and a code separated by a bar. "1|42" gives type "1" and code "42"
     * and shows the downgrade dialog, while "2|42" hides the page and shows the error layout. A
     * null or empty errCode, or one without a bar, only hides the loading view.
     */
    public void onException(WXSDKInstance instance, String errCode, String msg)
    {
        hideLoadingView();
        // errCode has the form "<codeType>|<errCode>"
        if ((!TextUtils.isEmpty(errCode)) && (errCode.contains("|")))
        {
            String code = errCode.split("\\|")[1];
            String type = errCode.substring(0, errCode.indexOf("|"));
            if (TextUtils.equals("1", type))
            {
                showDowngradeDialog("codeType:" + type + "\n errCode:" + code + "\n ErrorInfo:" + msg);
            }
            else
            {
                hideLoadingView();
                this.container.setVisibility(View.GONE);
                this.errorLayout.setVisibility(View.VISIBLE);
                SuningLog.e("fbwx", "onException errCode " + errCode + " msg " + msg);
            }
        }
    }

    /**
     * setIntent makes later getIntent calls return the new intent. handleIntent then keeps the
     * current uri if the new extras carry no bundleUrl.
     */
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        SuningLog.i("WXPageActivity", "onNewIntent");
        setIntent(intent);
        handleIntent(intent);
    }

    protected void onPause()
    {
        super.onPause();
        if (this.weexInstance != null)
            this.weexInstance.onActivityPause();
    }

    public void onRefreshSuccess(WXSDKInstance instance, int width, int height)
    {
        hideLoadingView();
    }

    /**
     * Only a full render brings the container back and hides the error layout; onRefreshSuccess
     * just clears the loading view.
     */
    public void onRenderSuccess(WXSDKInstance instance, int width, int height)
    {
        hideLoadingView();
        this.container.setVisibility(View.VISIBLE);
        this.errorLayout.setVisibility(View.GONE);
    }

    protected void onResume()
    {
        super.onResume();
        if (this.weexInstance != null)
        {
            this.weexInstance.onActivityResume();
        }
    }

    /**
     * Swaps the root view. The previous view is removed only while it is still a child of the
     * container, so successive renders do not stack views.
     */
    public void onViewCreated(WXSDKInstance instance, View view)
    {
        WXLogUtils.e("into--[onViewCreated]");
        if ((this.weexView != null) && (this.container != null) && (this.weexView.getParent() == this.container))
        {
            this.container.removeView(this.weexView);
        }

        this.weexView = view;
        if (this.container != null)
        {
            this.container.addView(view);
            this.container.requestLayout();
        }
        SuningLog.d("WARenderListener", "renderSuccess");
    }

    private void initViews()
    {
        this.container = ((FrameLayout)findViewById(R.id.container));
        this.errorLayout = ((LinearLayout)findViewById(R.id.ll_weex_error));
        this.errorTextView = ((TextView)findViewById(R.id.tv_weex_error));
        this.errorTextView.setOnClickListener(this);
        this.uriHistory = new ArrayList();
    }

    public String getBundleUrl() {
        return this.bundleUrl;
    }

    /**
     * Sets the current uri and loads it the way handleIntent does, but without touching
     * uriHistory. For non-http schemes it keeps the existing instance.
     */
    private void openUri(Uri uri)
    {
        this.uri = uri;
        if ((TextUtils.equals("http", uri.getScheme())) || (TextUtils.equals("https", this.uri.getScheme())))
        {
            String wxTpl = this.uri.getQueryParameter("_wx_tpl");
            loadBundle(TextUtils.isEmpty(wxTpl) ? this.uri.toString() : wxTpl);
        }
        else
        {
            reloadWeex(false);
        }
    }

    /**
     * Shown only for exception codes whose type part is "1".
     */
    private void showDowngradeDialog(String msg)
    {
        new AlertDialog.Builder(this).setTitle("Downgrade success").setMessage(msg).setPositiveButton("OK", null).show();
    }

    /**
     * Always destroys any existing instance and creates a new one before sending the request, so
     * only the newest instance renders the response. The body is rendered with APPEND_ASYNC at the
     * container height minus headerHeight. An empty body or a network error shows the error layout
     * instead.
     */
    private void loadBundle(final String url)
    {
        showLoadingView(true);
        if (this.weexInstance != null)
        {
            this.weexInstance.destroy();
        }
        this.weexInstance = new WXSDKInstance(this);
        this.weexInstance.registerRenderListener(this);
        final HttpRequest request = new HttpRequest();
        request.url = url;
        request.callback = new HttpCallback()
        {
            public void onSuccess(HttpRequest response)
            {
                // A success ends any retry sequence, so the next failure may retry again.
                WXPageActivity.this.retryCount = 0;
                String templateStr = null;
                try
                {
                    if (WXPageActivity.this.weexInstance == null) {
                        return;
                    }
                    SuningLog.e("WXPageActivity", "into--[http:onSlidingCheckSuccess] url:" + url);
                    // Records the URL actually fetched, which is the _wx_tpl value when one was
                    // present rather than the page URI.
                    WXPageActivity.this.bundleParams.put("bundleUrl", url);
                    try {
                        // A decoding failure, including running out of memory on a large body,
                        // leaves templateStr null and falls through to the error layout.
                        templateStr = new String(response.result.body, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        SuningLog.e("SNWEEX", e);
                    } catch (OutOfMemoryError e) {
                        SuningLog.e("SNWEEX", e);
                    }
                    if (!TextUtils.isEmpty(templateStr)) {
                        WXPageActivity.this.weexInstance.render("WXPageActivity", templateStr, WXPageActivity.this.bundleParams, null, WXRenderHelper.buildRenderOptions(WXPageActivity.this), WXPageActivity.this.container.getHeight() - WXPageActivity.this.headerHeight, WXRenderStrategy.APPEND_ASYNC);
                    } else {
                        WXPageActivity.this.hideLoadingView();
                        WXPageActivity.this.container.setVisibility(View.GONE);
                        WXPageActivity.this.errorLayout.setVisibility(View.VISIBLE);
                    }

                    return;
                }
                catch (Exception e)
                {
                    // Exceptions thrown while rendering are logged and not rethrown.
                    SuningLog.e("SNWEEX", e);
                }
            }


            // On the first retry, retryCount goes from 0 to 1 and the same request object is sent
            // again. On the second retry, retryCount is above 0, so it is reset to 0 and the error
            // layout is shown.
            public void onRetry(HttpRequest aRequest)
            {
                SuningLog.e("WXPageActivity", "into--[http:onRetry]");
                // Retry once, then show the error view
                if (WXPageActivity.this.retryCount > 0)
                {
                    WXPageActivity.this.retryCount = 0;
                    WXPageActivity.this.hideLoadingView();
                    WXPageActivity.this.container.setVisibility(View.GONE);
                    WXPageActivity.this.errorLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    WXPageActivity.this.retryCount += 1;
                    HttpRequestManager.getInstance().sendRequest(request);
                }
            }

            // Errors skip the retry path entirely and reset retryCount for the next load.
            public void onError(HttpRequest aRequest)
            {
                SuningLog.e("WXPageActivity", "into--[http:onError]");
                WXPageActivity.this.retryCount = 0;
                try
                {
                    WXPageActivity.this.hideLoadingView();
                    WXPageActivity.this.container.setVisibility(View.GONE);
                    WXPageActivity.this.errorLayout.setVisibility(View.VISIBLE);
                }
                catch (Exception e)
                {
                    SuningLog.e("SNWEEX", e);
                }
            }
        };
        HttpRequestManager.getInstance().sendRequest(request);
    }

    /**
     * Splits the title on "-" and maps segment i to statistics layer i+1. Empty segments and
     * literal "null" segments are skipped, and any segment past the seventh is ignored. For
     * example, "a-b-null-d" sets layer1 "a" and layer2 "b", leaves layer3 alone and sets layer4
     * "d".
     */
    private void applyPageStatistics(String title) {
        if (!TextUtils.isEmpty(title)) {
            String[] array = title.split("-");
            int len = array.length;
            for (int i = 0; i < len; i++) {
                if ((!TextUtils.isEmpty(array[i])) && (!"null".equals(array[i]))) {
                    switch(i) {
                        case 0:
                            getPageStatisticsData().setLayer1(array[i]);
                            break;
                        case 1:
                            getPageStatisticsData().setLayer2(array[i]);
                            break;
                        case 2:
                            getPageStatisticsData().setLayer3(array[i]);
                            break;
                        case 3:
                            getPageStatisticsData().setLayer4(array[i]);
                            break;
                        case 4:
                            getPageStatisticsData().setLayer5(array[i]);
                            break;
                        case 5:
                            getPageStatisticsData().setLayer6(array[i]);
                            break;
                        case 6:
                            getPageStatisticsData().setLayer7(array[i]);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Resolves the page URI in this order: a bundleUrl extra, then the uri already held, then a
     * built-in default, used only when the intent has no extras at all. It ends by fetching over
     * http(s) or rendering locally, as openUri does.
     */
    private void handleIntent(Intent intent)
    {
        Bundle bundle = intent.getExtras();
        if ((this.uri == null) && (bundle == null))
        {
            // Default page used only when nothing else supplies a URI; its template is named by
            // the _wx_tpl parameter.
            this.uri = Uri.parse("http://t.cn?_wx_tpl=http://g.tbcdn.cn/weex/weex-tc/0.1.0/build/TC__Home.js");
        }

        if (bundle != null)
        {
            this.bundleUrl = bundle.getString("bundleUrl");

            this.fromPlugin = bundle.getBoolean("fromPlugin", false);
            SuningLog.e("WXPageActivity", "bundleUrl==" + this.bundleUrl);

            if (this.bundleUrl != null)
            {
                // Appends the extra query with the right separator: "x.js" becomes "x.js?q",
                // "x.js?" becomes "x.js?q", and "x.js?a=1" becomes "x.js?a=1&q".
                String query = HomeFloorHelper.buildProductQuery(bundle, this);

                if (!TextUtils.isEmpty(query))
                {
                    if (this.bundleUrl.contains("?"))
                    {
                        if (this.bundleUrl.endsWith("?"))
                            this.bundleUrl = (this.bundleUrl + query);
                        else
                            this.bundleUrl = (this.bundleUrl + "&" + query);
                    }
                    else {
                        this.bundleUrl = (this.bundleUrl + "?" + query);
                    }
                    SuningLog.i("WXPageActivity", "second bundleUrl==" + this.bundleUrl);

                }

                this.bundleParams.put("bundleUrl", this.bundleUrl);
                this.uri = Uri.parse(this.bundleUrl);
            }
        }
        else
        {
            this.bundleParams.put("bundleUrl", this.uri.toString());
        }

        // Reached on a first launch whose extras lack bundleUrl; the activity shows a toast and
        // closes instead of rendering.
        if (this.uri == null)
        {
            ToastUtil.show(this, "the uri is empty!");
            finish();
            return;
        }

        if (this.fromPlugin)
        {
            // 8 is the value of View.GONE, so pages opened from a plugin have no native header.
            setHeaderVisibility(8);
        }

        // A URI already in the history is not added again, so a reopened page keeps its first
        // position.
        if (!this.uriHistory.contains(this.uri))
        {
            this.uriHistory.add(this.uri);
        }

        SuningLog.i("WXPageActivity", "mUri== " + this.uri.toString());

        // For http(s), the _wx_tpl parameter names the bundle to fetch; without it, the page URI
        // itself is fetched.
        if ((TextUtils.equals("http", this.uri.getScheme())) || (TextUtils.equals("https", this.uri.getScheme())))
        {
            String wxTpl = this.uri.getQueryParameter("_wx_tpl");
            loadBundle(TextUtils.isEmpty(wxTpl) ? this.uri.toString() : wxTpl);
        }
        else
        {
            reloadWeex(false);
        }
    }

    /**
     * destroy=true forces a new instance, while false reuses the current one and creates one only
     * if none exists. Rendering is posted to the container, so the uri and the container height
     * are read when the runnable runs, not when this method is called.
     */
    private void reloadWeex(boolean destroy)
    {
        if (destroy)
        {
            if (this.weexInstance != null)
            {
                this.weexInstance.destroy();
                this.weexInstance = null;
            }
        }

        if (this.weexInstance == null)
        {
            this.weexInstance = new WXSDKInstance(this);
            this.weexInstance.registerRenderListener((IWXRenderListener)this);
        }

        this.container.post(new Runnable()
        {
            public void run()
            {
                WXPageActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(new Rect());
                // Unlike loadBundle, the bundleUrl recorded here is always the page URI itself.
                WXPageActivity.this.bundleParams.put("bundleUrl", WXPageActivity.this.uri.toString());
                String path = null;

                // Local bundles are loaded from the assets by their relative path
                if ("file".equalsIgnoreCase(WXPageActivity.this.uri.getScheme()))
                    path = WXPageActivity.this.getFilePath(WXPageActivity.this.uri);
                else {
                    // Other schemes pass the whole URI string to loadAsset as the asset path.
                    path = WXPageActivity.this.uri.toString();
                }
                WXPageActivity.this.weexInstance.render("WXPageActivity", WXFileUtils.loadAsset(path, WXPageActivity.this), WXPageActivity.this.bundleParams, null, WXRenderHelper.buildRenderOptions(WXPageActivity.this), WXPageActivity.this.container.getHeight() - WXPageActivity.this.headerHeight, WXRenderStrategy.APPEND_ASYNC);
            }
        });
    }

    private String getFilePath(Uri uri)
    {
        if ((uri == null) || (uri.getPath() == null)) {
            return "";
        }
        return uri.getPath().replaceFirst("/", "");
    }

    /**
     * Receives navigator calls from the Weex page. Only the right item and the title are acted on.
     * push, pop, the more item and all clear calls return false, and setNavBarLeftItem returns
     * true without doing anything.
     */
    private class NavBarSetter
            implements IActivityNavBarSetter
    {
        private NavBarSetter()
        {
        }

        public boolean push(String params)
        {
            return false;
        }

        public boolean pop(String params)
        {
            return false;
        }

        public boolean setNavBarLeftItem(String params)
        {
            return true;
        }

        /**
         * Returns true whenever a menu config is held. A parse failure keeps the previous config,
         * so it can still return true.
         */
        public boolean setNavBarRightItem(String params)
        {
            SuningLog.i("WXPageActivity setNavBarRightItem " + params);

            try
            {
                WXPageActivity.this.menuConfig = new JSONObject(params);
            }
            catch (JSONException e)
            {
                SuningLog.e("SNWEEX", e);
            }

            return WXPageActivity.this.menuConfig != null;
        }

        public boolean setNavBarMoreItem(String params)
        {
            return false;
        }

        public boolean clearNavBarLeftItem(String params)
        {
            return false;
        }

        public boolean clearNavBarRightItem(String params)
        {
            return false;
        }

        public boolean clearNavBarMoreItem(String params)
        {
            return false;
        }

        /**
         * Applies each styling key only when it is non-empty. pagetitle, eIconStyle and the four
         * share fields are always overwritten, and become empty strings when the page omits them.
         * Image loads finish asynchronously and are applied only if a bitmap arrives. Returns
         * false only when params is not valid JSON.
         */
        public boolean setNavBarTitle(String params)
        {
            SuningLog.i("WXPageActivity setNavBarTitle " + params);

            JSONObject config = null;

            try
            {
                config = new JSONObject(params);
            }
            catch (JSONException e)
            {
                SuningLog.e("SNWEEX", e);
            }
            if (config == null)
            {
                return false;
            }

            String oriTitle = config.optString("title");
            if (!TextUtils.isEmpty(oriTitle))
            {
                WXPageActivity.this.setHeaderTitle(oriTitle);
            }

            final String pagetitle = config.optString("pagetitle");
            WXPageActivity.this.pageTitle = pagetitle;

            final String layerTitle = config.optString("newpagetitle");
            if (!TextUtils.isEmpty(layerTitle))
            {
                WXPageActivity.this.applyPageStatistics(layerTitle);
            }

            final String imgTitle = config.optString("eImage");
            if (!TextUtils.isEmpty(imgTitle))
            {
                Meteor.with(WXPageActivity.this).loadImage(imgTitle, new LoadListener()
                {
                    public void onLoadCompleted(View view, ImageInfo imageInfo) {
                        if (imageInfo.getBitmap() != null)
                            WXPageActivity.this.setTitleBackground(new BitmapDrawable(imageInfo.getBitmap()));
                    }
                });
            }
            String titleSize = config.optString("eFontSize");
            if (!TextUtils.isEmpty(titleSize)) {
                try {
                    // Halves the given size with integer division, so "32" gives 16 and "33" also
                    // gives 16.
                    WXPageActivity.this.setHeaderTitleTextSize(Integer.parseInt(titleSize) / 2);
                }
                catch (NumberFormatException e) {
                    SuningLog.e("setHeaderTitleTextSize " + e);
                }
            }
            String titleColor = config.optString("eFontColor");
            if (!TextUtils.isEmpty(titleColor))
            {
                try {
                    // Color.parseColor rejects strings it cannot read by throwing
                    // IllegalArgumentException; such values are logged and the color is left
                    // unchanged.
                    WXPageActivity.this.setHeaderTitleTextColor(Color.parseColor(titleColor));
                }
                catch (IllegalArgumentException e) {
                    SuningLog.e("setHeaderTitleTextColor " + e);
                }
            }
            String bgColor = config.optString("eBackground");
            if (!TextUtils.isEmpty(bgColor))
            {
                try {
                    WXPageActivity.this.setHeaderBackgroundColor(Color.parseColor(bgColor));
                }
                catch (IllegalArgumentException e) {
                    SuningLog.e("setHeaderBackgroundColor " + e);
                }
            }
            String bgImgUrl = config.optString("eBackImage");
            if (!TextUtils.isEmpty(bgImgUrl))
            {
                Meteor.with(WXPageActivity.this).loadImage(bgImgUrl, new LoadListener()
                {
                    public void onLoadCompleted(View view, ImageInfo imageInfo)
                    {
                        if (imageInfo.getBitmap() != null)
                            WXPageActivity.this.setHeaderBackgroundBitmap(imageInfo.getBitmap());
                    }
                });
            }
            WXPageActivity.this.iconStyle = config.optString("eIconStyle");
            // Only a value of "1" changes the back icon; any other value leaves the icon that was
            // already set.
            if ((!TextUtils.isEmpty(WXPageActivity.this.iconStyle)) && ("1".equals(WXPageActivity.this.iconStyle)))
                WXPageActivity.this.setHeaderBackActionImageResource(R.drawable.btn_app_top_back_two);

            WXPageActivity.this.shareContent = config.optString("shareContent");
            WXPageActivity.this.shareIconUrl = config.optString("shareIconUrl");
            WXPageActivity.this.shareTitle = config.optString("shareTitle");
            WXPageActivity.this.shareUrl = config.optString("shareUrl");

            return true;
        }
    }
}
