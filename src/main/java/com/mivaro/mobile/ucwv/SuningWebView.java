package com.mivaro.mobile.ucwv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.config.ConfigManager;
import com.mivaro.mobile.ucwv.model.PluginExposeModel;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.mobile.ucwv.plugin.PluginEntry;
import com.mivaro.mobile.ucwv.plugin.PluginManager;
import com.mivaro.mobile.ucwv.plugin.PluginResult;
import com.mivaro.mobile.ucwv.plugin.Snapp;
import com.mivaro.mobile.ucwv.ui.PluginExposeManager;
import com.mivaro.statistics.tools.SNUcInstrument;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base WebView for running the Snapp SDK.
 */
public abstract class SuningWebView
        extends  WebView implements WebviewInterface {
    /** Passed to the pause and resume handlers from onPause and onResume. */
    private static final boolean KEEPRUNNING = true;
    public static final String TAG = "SuningWebView";
    private Context mContext;
    /** The WebChromeClient of current SuningWebView*/
    private SNWebChromeClient mWebChromeClient;
    /** The SNWebViewClient of current SuningWebView*/
    private SNWebViewClient mWebViewClient;
    /** The currently used ActivityResultCallback*/
    private Plugin activityResultCallback = null;
    /** Indicates whether the {@link #pluginInterface}'s UI title is refreshed.*/
    public boolean isFreshedTitle = false;
    /** The current url loaded by current SuningWebView*/
    private String curLoadUrl;
    /** The first url loaded by current SuningWebView*/
    private String firstLoadUrl;
    /** The last url loaded through loadUrlIntoView. */
    String loadedUrl;
    /** A timer for generating a virtual page loading progress.*/
    private Timer mTimer;
    /** Whether the virtual loading progress stops at 80%. */
    boolean enableFinishWhen80Percent = false;
    /** Whether the loading progress reached 80% once; reset on each new page load. */
    boolean is80FinishedOnce = false;
    /** This is used when generating the virtual progress timer */
    private int curTime = 0;
    /** Key codes whose events are forwarded to JavaScript. */
    private HashSet<Integer> boundKeyCodes = new HashSet<Integer>();
    /** The plugin interface of current WebView*/
    protected SNPluginInterface pluginInterface;
    /** Receive the onReceivedError event*/
    private OnReceivedErrorListener mOnReceivedErrorListener;
    /** Used when event key menu is received.*/
    private long lastMenuEventTime = 0;
    // Executor service for running jobs in the background (such as JS calls)
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private boolean destroyed = false;
    private int isSurportWebGL = -1;
    /** The title for this WebView. */
    protected String mPageTitle;
    /** The source where current WebView is shown from. */
    private String mPageSource;
    /** The interface for the plugins of current WebView. */
    private WebviewInterface mWebviewInterface;
    private OnPageLoadListener mOnPageLoadListener;
    /** The list of plugins of current WebView.*/
    private List<PluginEntry> pluginEntries;
    /** The manger for plugins of current WebView.*/
    protected PluginManager pluginManager;

    private WebGLStatusListener mWebGLStatusListener;
    private ResourceApi resourceApi;
    public WebviewBridge bridge;
    protected String mStatisticTitle;
    public interface WebGLStatusListener {
        public void surportWebGL(boolean surport);
    }

    public SuningWebView(Context context) {
        // This creates the new plugin service manager and exposeds the service
        // objects to JavaScript via the ExposedJsApi.java interface
        super(context);
        init(context);

    }

    public SuningWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuningWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Expose the JS interface from the bridge.
     */
    @SuppressLint("JavascriptInterface")
    @SuppressWarnings({"deprecation", "unused"})
    private void exposeJsInterface() {
        // This is the bridge that allows JS to communicate to Java.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // removeJavascriptInterface is only available from API level 11.
            removeJavascriptInterface("searchBoxJavaBridge_");
        }

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            SuningLog.i(TAG, "Disabled addJavascriptInterface() bridge since Android version is old.");
        } else {

            this.addJavascriptInterface(new ExposedJsApi(bridge), "_snappNative");
            this.addJavascriptInterface(new ExposedJsApi(bridge), "_snegappNative");
        }
    }

    @SuppressWarnings("deprecation")
    private int getVersionCode(Context mContext) {
        String packageName = mContext.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e(TAG, e);
        }
        if (packageInfo != null) {
            return packageInfo.versionCode;
        }
        return -1;
    }

    private int getVirtualProgress(int curTime) {
        int result = 100;
        if (enableFinishWhen80Percent) {
            if (curTime >= 0 && curTime < 4000) {
                result = curTime * 15 / 1000;
            } else if (curTime >= 4000 && curTime < 8000) {
                result = 60 + (curTime - 4000) * 5 / 1000;
            } else {
                result = 81;
            }

        } else {
            if (curTime >= 0 && curTime < 3000) {
                result = curTime * 20 / 1000;
            } else if (curTime >= 3000 && curTime < 5000) {
                result = 60 + (curTime - 3000) * 10 / 1000;

            } else if (curTime >= 5000 && curTime < 9000) {
                result = 80 + (curTime - 5000) * 5 / 2000;
            } else {
                result = 91;
            }
        }
        return result;
    }

    public void handleDestroy() {
        ConfigManager.resetImageSetting(this);
        this.loadUrl("javascript:try{snapp.require('snapp/channel').onDestroy.fire();}catch(e){console.log('exception firing destroy event from native');};");
        this.loadUrl("about:blank");
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
        if (mWebViewClient != null) {
            mWebViewClient.destroy();
        }
        if (mWebChromeClient != null) {
            mWebChromeClient.destroy();
        }
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mOnReceivedErrorListener != null) {
            mOnReceivedErrorListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private void handleResume(boolean keepRunning) {

        this.loadUrl("javascript:try{snapp.fireDocumentEvent('resume');}catch(e){console.log('exception firing resume event from native');};");

        if (this.pluginManager != null) {
            this.pluginManager.onResume(keepRunning);
        }

        // Resume JavaScript timers (including those associated with Snapp)
        this.resumeTimers();
    }

    private void handlePause(boolean keepRunning) {
        SuningLog.d(TAG, "Handle the pause");
        // Send pause event to JavaScript
        this.loadUrl("javascript:try{snapp.fireDocumentEvent('pause');}catch(e){console.log('exception firing pause event from native');};");
        // Forward to plugins
        if (this.pluginManager != null) {
            this.pluginManager.onPause(keepRunning);
        }
        // If app doesn't want to run in background
        if (!keepRunning) {
            // Pause JavaScript timers (including those associated with Snapp)
            this.pauseTimers();
        }
    }

    private void initIfNecessary() {
        if (this.pluginManager == null) {
            SuningLog.w(TAG, "CordovaWebView.init() was not called. This will soon be required.");
            init(getContext());
        }
    }

    /**
     * Send a plugin result back to JavaScript.
     * (This is a convenience method)
     *
     * @param pluginResult
     * @param callbackId
     */
    public void sendPluginResult(PluginResult pluginResult, String callbackId) {
        bridge.getMessageQueue().addPluginResult(pluginResult, callbackId);
    }

    /**
     * Load the specified URL in the SNAPP webview or a new browser instance.
     * <p/>
     * NOTE: If openExternal is false, only file:// URLs are loaded into the webview.
     *
     * @param url           The url to load.
     * @param openExternal  Load url in browser instead of SNAPP webview.
     * @param clearHistory  Clear the history stack, so new page becomes top of history
     * @param params        SNAPP WebView and SNAPP options.
     */
    @SuppressWarnings("unused")
    public void showWebPage(String url, boolean openExternal, boolean clearHistory, HashMap<String, Object> params) {
        SuningLog.d(TAG, String.format("showWebPage(%s, %b, %b, HashMap", url, openExternal, clearHistory));

        // If clearing history
        if (clearHistory) {
            this.clearHistory();
        }

        // If loading into our webview
        if (!openExternal) {

            // Only file URLs are loaded into the webview
            if (url.startsWith("file://")) {
                // Load new URL
                this.loadUrl(url);
                return;
            }
            SuningLog.w(TAG, "showWebPage: Cannot load URL into webview since it is not in white list.  Loading into browser instead. (URL=" + url + ")");
        }

        try {
            // Omitting the MIME type for file: URLs causes "No Activity found to handle Intent".
            // Adding the MIME type to http: URLs causes them to not be loaded in the browser at all.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            if ("file".equals(uri.getScheme())) {
                intent.setDataAndType(uri, resourceApi.getMimeType(uri));
            } else {
                intent.setData(uri);
            }
            mWebviewInterface.getActivity().startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            SuningLog.e(TAG, e);
        }
    }

    /**
     * Load the url into the webview.
     *
     * @param url
     */
    public void loadUrlIns(String url) {
        loadUrl(url);
    }

    public SNWebViewClient makeWebViewClient(Context context) {
        return new SNWebViewClient(context, this);
    }

    public SNWebChromeClient makeWebChromeClient(Context context) {
        return new SNWebChromeClient(context, this);
    }

    /**
     * 设置是否显示alert回调
     * @param isEnable
     */
    public void setJSAlertEnable(boolean isEnable){
        mWebChromeClient.setJSAlertEnable(isEnable);

    }

    /**
     * Initialization method - loads the SuningWebView
     *
     * @param mContext
     */
    public void init(Context mContext) {
        this.mContext = mContext;

        mWebViewClient = makeWebViewClient(mContext);
        mWebChromeClient = makeWebChromeClient(mContext);

        SNUcInstrument.setWebViewListener(this, null, mWebViewClient, mWebChromeClient);

        setOnPageLoadListener(null);

        this.mWebviewInterface = makeWebviewInterface();
        this.pluginEntries = listPluginEntrys();
        this.pluginManager = new PluginManager(this,
                mWebviewInterface,
                this.pluginEntries);
        this.bridge = new WebviewBridge(pluginManager, new NativeToJsMessageQueue(this, mWebviewInterface));
        this.resourceApi = new ResourceApi(getContext(), pluginManager);

        // Register the plugins that are exposed to JavaScript
        addPlugin("App", Snapp.class.getName());
        exposePlugin();
        ConfigManager.initWebViewSettings(this, getVersionCode(mContext));
        exposeJsInterface();

    }

    protected void addPlugin(String name, String pluginClass) {
        pluginManager.addService(name, pluginClass);
    }

    protected List<PluginEntry> listPluginEntrys() {
        return new ArrayList<PluginEntry>();
    }

    protected final WebviewInterface makeWebviewInterface() {
        return this;
    }

    public void loadNewUrl(String url) {
        pluginManager.onOverrideUrlLoading(url);
    }

    /**
     * Loads a url into the webview.
     *
     * @param url
     */
    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("//")) {
                url = "http:" + url;
            }
            URL tmpParsedUrl = null;
            try {
                tmpParsedUrl = new URL(url);
                SuningHurlStack.UrlFilter filter = SuningCaller.getInstance().getTaskUrlFilter();
                if (filter != null) {
                    URL filterUrl = filter.performFiltering(tmpParsedUrl);
                    loadTmpUrl(filterUrl.toString());
                } else {
                    loadTmpUrl(url);
                }
            } catch (MalformedURLException e) {
                // Not a parsable URL; load it without filtering
                loadTmpUrl(url);
            }
        }
    }

    private void loadTmpUrl(String url) {
        if(url.equals("about:blank") || url.startsWith("javascript:")) {
            loadUrlNow(url);
        }
        else {
            loadUrlIntoView(url);
        }
    }

    void loadUrlNow(String url){
        try{
            super.loadUrl(url);
        }catch (Exception e){
            SuningLog.e(TAG,e);
        }
    }

    /**
     * Load the specified URL in the SuningWebView.
     *
     * @param url
     */
    private void loadUrlIntoView(final String url) {
        loadUrlIntoView(url, true);
    }

    /**
     * Load the specified URL in the SuningWebView.
     *
     * @param url
     * @param recreatePlugins
     */
    private void loadUrlIntoView(final String url, boolean recreatePlugins) {

        SuningLog.d(TAG, ">>> loadUrl(" + url + ")");


        // Make sure the plugin manager is initialized
        initIfNecessary();

        if (recreatePlugins) {
            this.loadedUrl = url;
            this.pluginManager.init();
        }

        final SuningWebView me = this;
        this.mWebviewInterface.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                me.loadUrlNow(url);
            }
        });

    }

    public boolean handleRedirect(WebView view, String url) {
        boolean handle = false;
        if (mOnPageLoadListener != null) {
            handle = mOnPageLoadListener.handleRedirect(view,url);
        }
        if (!handle) {
            handle = pluginManager.onOverrideUrlLoading(url);
        }
        return handle;
    }

    public void onNewIntent(Intent intent) {
        if (this.pluginManager != null) {
            this.pluginManager.onNewIntent(intent);
        }
    }

    public Activity getActivity() {
        if(mContext!=null&&mContext instanceof Activity)   return (Activity)mContext;
        return null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        handlePause(KEEPRUNNING);
    }

    @Override
    public final void onResume() {
        super.onResume();
        handleResume(KEEPRUNNING);
    }

    public PluginManager getPluginManager() {
        return this.pluginManager;
    }

    public boolean cacheUsable() {
        return false;
    }

    /**
     * Goes back in the history if possible.
     *
     * @return whether the webview went back
     */
    public boolean backHistory() {
        if (super.canGoBack()) {
            super.goBack();
            return true;
        }
        return false;
    }

    public WebBackForwardList restoreState(Bundle savedInstanceState) {
        WebBackForwardList myList = super.restoreState(savedInstanceState);
        SuningLog.d(TAG, "WebView restoration crew now restoring!");
        //Initialize the plugin manager once more
        this.pluginManager.init();
        return myList;
    }

    public void setButtonPlumbedToJs(int keyCode, boolean override) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_BACK:
                if (override) {
                    boundKeyCodes.add(keyCode);
                } else {
                    boundKeyCodes.remove(keyCode);
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported keycode: " + keyCode);
        }
    }

    public boolean isButtonPlumbedToJs(int keyCode) {
        return boundKeyCodes.contains(keyCode);
    }

    @SuppressLint("Override")
    public boolean shouldRequestFocusOnInit() {
        return true;
    }

    /**
     * Post a message to the plugins.
     *
     * @param id
     * @param data
     */
    public void postMessage(String id, Object data) {
        if (this.pluginManager != null) {
            this.pluginManager.postMessage(id, data);
        }
    }

    // Hook for subclasses to show a custom view
    public void showCustomView(View view, WebChromeClient.CustomViewCallback viewCallback) {
    }

    protected void displayLoadView() {
    }

    protected void hideLoadView() {
    }

    // Hook for subclasses to hide the custom view
    public void hideCustomView() {
    }

    public void setActivityResultCallback(Plugin plugin) {
        this.activityResultCallback = plugin;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Plugin callback = this.activityResultCallback;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void startActivityForResult(Plugin command, Intent intent, int requestCode) {
        this.activityResultCallback = command;
        this.getActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public void stopLoading() {
        try {
            super.stopLoading();
        } catch (Exception e) {
            SuningLog.e(TAG + " stopLoading", e);
        }
    }

    public void handleTitle(String title) {
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /**
     * destroy the snappwebview explicitly
     */
    @Override
    public void coreDestroy() {
        super.coreDestroy();
        destroyed = true;
    }

    @Override
    public void destroy() {
        SNUcInstrument.quitWebView(this);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.destroy();
    }

    public boolean hasDestroyed() {
        return destroyed;
    }

    public void setSurportWebGL(int surport) {
        isSurportWebGL = surport;
    }

    public void setWebGLStatusListener(WebGLStatusListener webGLStatusListener) {
        mWebGLStatusListener = webGLStatusListener;
        if (isSurportWebGL != -1) {
            mWebGLStatusListener.surportWebGL(isSurportWebGL == 1);
        }
    }

    private void startVirtualProgress(){
        curTime = 0;
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                final int progress = getVirtualProgress(curTime);
                SuningLog.i("---webview---","virtual progress: " + progress);
                if((!enableFinishWhen80Percent && progress > 90)
                        || ( enableFinishWhen80Percent && progress >= 80) ){
                    if(mTimer != null){
                        mTimer.cancel();
                    }
                }else{
                    pluginInterface.setLoadingProgress(progress);
                    curTime = curTime + 100;
                }
            }
        };
        mTimer.schedule(task, 0, 100);
    }

    protected void onBeforPageLoad(WebView webview, String url){
        curLoadUrl = url;
        pluginInterface.setMenuButtonList(null);
        is80FinishedOnce = false;
        boolean result = false;
        if(mOnPageLoadListener != null){
            result = mOnPageLoadListener.onBeforePageLoad(webview,url);
        }
        if(!result){
            displayLoadView();
            startVirtualProgress();
        }

    }
    protected void onAfterPageLoad(WebView view, String url){
        resetImageSetting();
        boolean result = false;
        if(mOnPageLoadListener != null){
            result = mOnPageLoadListener.onAfterPageLoad(view,url);
        }
        if(!result){
            hideLoadView();
        }
    }

    public void setOnPageLoadListener(OnPageLoadListener listener){
        mOnPageLoadListener = listener;
    }

    /****************************getter and settter***************************************************************/
    public ResourceApi getResourceApi() {
        return resourceApi;
    }
    public String getCurLoadUrl() {
        return curLoadUrl;
    }
    public String getFirstLoadUrl() {
        return firstLoadUrl;
    }
    public void setFirstLoadUrl(String url) {
        this.firstLoadUrl = url;
    }
    public String getProperty(String name, String defaultValue) {
        Bundle bundle = mWebviewInterface.getActivity().getIntent().getExtras();
        if (bundle == null) {
            return defaultValue;
        }
        Object p = bundle.get(name.toLowerCase(Locale.getDefault()));
        if (p == null) {
            return defaultValue;
        }
        return p.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (boundKeyCodes.contains(keyCode)) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                this.loadUrl("javascript:snapp.fireDocumentEvent('volumedown');");
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                this.loadUrl("javascript:snapp.fireDocumentEvent('volumeup');");
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Close the keyboard before showing the options menu
            View nextFocused = this.getFocusedChild();
            if(nextFocused != null){
                InputMethodManager imm = (InputMethodManager) mWebviewInterface.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nextFocused.getWindowToken(), 0);
                mWebviewInterface.getActivity().openOptionsMenu();
                return true;
            }else{
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Fire the menu event only once per key press
            if (this.lastMenuEventTime < event.getEventTime()) {
                this.loadUrl("javascript:snapp.fireDocumentEvent('menubutton');");
            }
            this.lastMenuEventTime = event.getEventTime();
            return super.onKeyUp(keyCode, event);
        }
        // Forward the search button to JavaScript
        else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            this.loadUrl("javascript:snapp.fireDocumentEvent('searchbutton');");
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    @Deprecated
    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = (SNWebViewClient)client;
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = (SNWebChromeClient)client;
        super.setWebChromeClient(client);
    }

    public void resetImageSetting(){
        WebSettings wfWebSettings = getSettings();
        if(!wfWebSettings.getLoadsImagesAutomatically()){
            wfWebSettings.setLoadsImagesAutomatically(true);
        }
        if(wfWebSettings.getBlockNetworkImage()){
            wfWebSettings.setBlockNetworkImage(false);
        }
    }

    /**
     * expose those plugins by config file
     */
    protected void exposePlugin() {
        List<PluginExposeModel> plugins = PluginExposeManager.newInstance().getPluginClazzes();
        for (int i = 0; i < plugins.size(); i++) {
            PluginExposeModel classEntity = plugins.get(i);
            addPlugin(classEntity.getPluginName(), classEntity.getPluginClassName());
        }
    }

    public SNWebChromeClient getWebChromeClient(){
        return mWebChromeClient;
    }

    public SNWebViewClient getSNWebViewClient( ){
        return mWebViewClient;
    }

    public WebGLStatusListener getWebGLStatusListener() {
        return mWebGLStatusListener;
    }

    public SNPluginInterface getPluginInterface() {
        return pluginInterface;
    }

    public void setPluginInterface(SNPluginInterface pluginInterface) {
        pluginManager.setPluginInterface(pluginInterface);
        this.pluginInterface = pluginInterface;
        getWebChromeClient().setSNpluginInterface(pluginInterface);
    }
    public void setmOnReceivedErrorListener(OnReceivedErrorListener mOnReceivedErrorListener) {
        this.mOnReceivedErrorListener = mOnReceivedErrorListener;
    }

    public OnReceivedErrorListener getmOnReceivedErrorListener() {
        return mOnReceivedErrorListener;
    }
    /**
     * gets the title for this WebView.
     *
     * @return
     */
    public String getPageTitle() {
        return mPageTitle;
    }

    /**
     * Set the title for this WebView
     */
    public void setPageTitle(String title) {
        mPageTitle = title;
    }

    /**
     *获取分析统计用的标题
     *String 统计的页面标题
     */
    public String getStatisticTitle() {
        if(TextUtils.isEmpty(mStatisticTitle)) {
            mStatisticTitle = getCurLoadUrl();
        }
        return mPageSource + mStatisticTitle;
    }

    /**
     * 页面统计的，页面来源，格式Pxxx-Mxxx-Pxxx-Mxxx，Pxxx-Mxxx-是父级页面名称和按钮（模块）名称，最后1个Pxxx-Mxxx是当前页面名称和按钮（模块）名称
     * @param pageSource
     */
    public void setPageSource(String pageSource) {
        if(!TextUtils.isEmpty(pageSource)) {
            if( pageSource.contains("-")) {
                String[] sources = pageSource.split("-");
                if(sources != null && sources.length > 2) {
                    pageSource = sources[0] + "-" + sources[1] + "-";
                }
            }
        }
        this.mPageSource = pageSource;
        if(TextUtils.isEmpty(mPageSource)){
            this.mPageSource = getContext().getString(R.string.act_statictics_wap_default);
        }

    }

    public void setEnableFinishWhen80Percent(boolean enableFinishWhen80Percent) {
        this.enableFinishWhen80Percent = enableFinishWhen80Percent;
    }

}
