/*
 * Serves locally cached copies of page resources by intercepting web view requests, and otherwise
 * defers to the superclass. The two intercept overloads funnel into loadCyreVik and then
 * checkHasCyreVik, which look up a record by curLoadUrl (the current page URL without its query).
 * When a record allows it, getWebResResponse opens a matching file from the cache directories. The
 * same client also times page loads from onPageStarted to onPageFinished for statistics, supplies
 * HTTP auth credentials from a token map, and cancels or proceeds on SSL errors by environment.
 * Link navigations not handled by the web view can be routed to another page.
 */
package com.mivaro.mobile.ucwv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.cyrevik.NativeResourceManager;
import app.cyrevik.db.NativeResourceDao;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.IPagerStatistics;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.ucwv.config.ConfigManager;
import com.mivaro.mobile.ucwv.utils.WebviewUtils;
import com.mivaro.mobile.vfast.model.NativeResource;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.statistics.tools.JSUCWebViewClient;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SNWebViewClient extends JSUCWebViewClient {
    private static final String TAG = "SNWebViewClient";
    /**
     * webview
     */
    protected SuningWebView mWebview;

    private Context mContext;

    private OnPageLoadListener mOnPageLoadListener;
    /**
     * 是否加载完成第一次,
     */
    private boolean isLoadedOneFinish = false;
    /**
     * Page URL with its query removed, always set through varCurLoadUrl. Both lookup caches are
     * keyed by it rather than by each resource URL, so every sub-resource of one page shares a
     * single record lookup.
     */
    private String curLoadUrl;
    /**
     * 没有包含在本地资源内的urls.
     */
    private List<String> urlsWithoutCyreVik = new ArrayList<String>();
    /**
     * Filled only by getWebResResponse, that is only when a file is actually served. A page whose
     * record exists but whose file is missing is therefore looked up in the database again on
     * every request.
     */
    private Map<String, NativeResource> urlsWithCyreVikMap = new HashMap<String, NativeResource>();
    private NativeResourceDao resDao;

    /**
     * 验证的token集合
     */
    private Map<String, AuthenticationToken> authenticationTokens = new Hashtable<String, AuthenticationToken>();

    /**
     * A value of 0 means no timing is running. onPageStarted sets it and onPageFinished resets it.
     */
    private long startTime;
    /**
     * Set true by whichever of onPageFinished or onReceivedError reports first, and never reset
     * here. Only the first load outcome of this client instance is reported.
     */
    private boolean isStatisticed = false;

    public SNWebViewClient(Context context, SuningWebView webView) {
        mContext = context;
        mWebview = webView;
    }

    private WebResourceResponse checkHasCyreVik(Uri url) {
        String encodedUrl = null;
        WebResourceResponse webRes = null;
        try {
            encodedUrl = URLEncoder.encode(url.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            SuningLog.e(this, e);
        }
        NativeResource res = null;
        if (!urlsWithCyreVikMap.isEmpty() && urlsWithCyreVikMap.containsKey(curLoadUrl)) {
            res = urlsWithCyreVikMap.get(curLoadUrl);
        } else {
            res = getResDao().findByUrl(curLoadUrl);
        }
        if (null != res) {
            String forceFlag = res.getForceFlag();
            // Only a record whose forceFlag is "0" is served. The sourceId-specific directory is
            // tried before the versioned directory, and the result is null when neither file
            // exists.
            if (!TextUtils.isEmpty(forceFlag) && "0".equals(forceFlag)) {
                int sourceId = res.getSourceId();
                File resFile = new File(NativeResourceManager.getBaseCacheDir() + sourceId + File.separator + encodedUrl);
                File versionFile = new File(NativeResourceManager.getVersionedCacheDir() + encodedUrl);
                if (resFile.exists()) {
                    webRes = getWebResResponse(resFile, res);
                }else if(versionFile.exists()) {
                    webRes = getWebResResponse(versionFile, res);
                }

            }
        } else {
            // Remember the miss so that loadCyreVik short-circuits for the rest of this page.
            urlsWithoutCyreVik.add(curLoadUrl);
        }
        return webRes;
    }

    /**
     * 根据文件名获取MimeType
     */
    private String getMimeType(File file) {
        String fileName = file.getName();
        try {
            if (!TextUtils.isEmpty(fileName)) {
                fileName = URLDecoder.decode(fileName, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // If decoding fails, the still-encoded name is used for the extension.
            SuningLog.e(this, e);
        }
        if (fileName.contains("?")) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length()).toLowerCase();
        if (extension.contains("js")) {
            return "application/javascript";
        } else if (extension.contains("css")) {
            return "text/css";
        } else if (extension.contains("htm")) {
            return "text/html";
        } else
            return "application/octet-stream";
    }

    /**
     * Lazily created with mContext on first use and reused afterwards.
     */
    private NativeResourceDao getResDao() {
        if (null == resDao) {
            resDao = new NativeResourceDao(mContext);
        }
        return resDao;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        SuningLog.d(this, "onPageFinished url==" + url);
        // A destroyed web view gets no callbacks, no super call and no statistics.
        if (mWebview.hasDestroyed()) {
            return;
        }
        // When enableFinishWhen80Percent is set, the finish flag, onAfterPageLoad and the title
        // update are all skipped here.
        if (!mWebview.enableFinishWhen80Percent) {
            isLoadedOneFinish = true;
            mWebview.onAfterPageLoad(view, url);
            if (!mWebview.isFreshedTitle) {
                String title = mWebview.getTitle();
                // A missing title, or one that is just an http(s) URL, is replaced by "" so the
                // address is never shown as the title.
                if (title == null || title.toLowerCase().startsWith("http://") || title.toLowerCase().startsWith("https://")) {
                    title = "";
                }
                mWebview.handleTitle(title);
            }
        }
        super.onPageFinished(view, url);
        // Reports only if a start time exists. Because startTime is cleared right after, a
        // repeated finish without a new start does not report twice.
        if (!isStatisticed && startTime != 0) {
            long duration = System.currentTimeMillis() - startTime;
            BPSTools.success(mWebview.getActivity(), "wap", duration);
            statisticDuration(url, duration);
            isStatisticed = true;
        }
        startTime = 0L;
        mWebview.postMessage("onPageFinished", url);

    }

    /**
     * Sends the page URL and the elapsed milliseconds as a custom statistics event.
     */
    private void statisticDuration(String url, long costTime) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("url", url);
        map.put("duration", costTime);
        StatisticsTools.customData("IPCC", "durationstatistic", map);
        SuningLog.i("", "----------webview-------------" + " costTime=" + costTime);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        SuningLog.e(this, "onPageStarted url==" + url);
        // curLoadUrl is updated before anything else, so requests intercepted for the new page use
        // the new cache key.
        varCurLoadUrl(url);
        super.onPageStarted(view, url, favicon);
        mWebview.isFreshedTitle = false;
        mWebview.onBeforPageLoad(view, url);
        startTime = System.currentTimeMillis();
        BPSTools.start(mWebview.getActivity(), "wap");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        SuningLog.d(this, "onReceivedError errorCode==" + errorCode + ";description==" + description + ";failingUrl==" + failingUrl);
        mWebview.onReceivedError(view, errorCode, description, failingUrl);
        ConfigManager.resetImageSetting(mWebview);
        mWebview.hideLoadView();
        // Failure shares the once-only flag with the success path, so an error after a reported
        // success, or the other way round, is not sent.
        if (!isStatisticed) {
            BPSTools.fail(mWebview.getActivity(), "wap", failingUrl, "EB5", "");
            isStatisticed = true;
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String host, String realm) {
        // 匹配验证token
        AuthenticationToken token = getAuthenticationToken(host, realm);

        if (null != token) {
            handler.proceed(token.getUserName(), token.getPassword());
        } else {
            super.onReceivedHttpAuthRequest(webView, handler, host, realm);
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 如果在验证https，直接停止加载资源。
        if (isVerifySsl()) {
            handler.cancel();
        } else {
            handler.proceed();
        }
    }

    /**
     * 清除所有的验证token.
     */
    public final void clearAuthenticationTokens() {
        authenticationTokens.clear();
    }

    /**
     * 释放对上下文的引用.
     */
    public void destroy() {
        if (null != mContext) {
            mContext = null;
        }
    }

    /**
     * 返回匹配主机和安全域的验证token.
     */
    public final AuthenticationToken getAuthenticationToken(String host, String realm) {
        AuthenticationToken token = authenticationTokens.get(host.concat(realm));
        if (null == token) {
            token = authenticationTokens.get(host);
            if (null == token) {
                token = authenticationTokens.get(realm);
            }
            if (null == token) {
                token = authenticationTokens.get("");
            }
        }
        return token;
    }


    public boolean isLoadedOneFinish() {
        return isLoadedOneFinish;
    }

    /**
     * 是否检验ssl.
     */
    protected boolean isVerifySsl() {
        if ("prd".equals(SuningUrl.ENVIRONMENT)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据从本地查找的资源返回本地替代资源.
     */
    private WebResourceResponse getWebResResponse(File file, NativeResource res) {
        // The condition reduces to "curLoadUrl not yet cached". The record is stored before the
        // file is opened, so it stays cached even if opening fails.
        if ((!urlsWithCyreVikMap.isEmpty() && !urlsWithCyreVikMap.containsKey(curLoadUrl)) || urlsWithCyreVikMap.isEmpty()) {
            urlsWithCyreVikMap.put(curLoadUrl, res);
        }
        WebResourceResponse webResourcrResponse = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            String mimeType = getMimeType(file);
            // The web view reads the stream. The charset is always UTF-8 whatever the file holds.
            // The method returns null if the file disappeared after the exists check.
            webResourcrResponse = new WebResourceResponse(mimeType, "UTF-8", fis);
            SuningLog.i("---native res---", "res found:" + file.getName() + "; mimetype " + mimeType);
        } catch (FileNotFoundException e) {
            SuningLog.e(this, e);
        }

        return webResourcrResponse;
    }

    /**
     * 判断并返回本地资源.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // This overload also handles http(s) requests forwarded from the WebResourceRequest
        // overload. A null result falls back to the superclass response.
        WebResourceResponse webResourceResponse = null;
        if (!TextUtils.isEmpty(url)) {
            String realUrlTemp = url;
            if (url.contains("?")) {
                realUrlTemp = url.substring(0, url.indexOf("?"));
            }
            /**
             * 如果 curLoadUrl 为空，给 curLoadUrl 添加数值。 curLoadUrl 只会赋值 .html 或 .htm 的链接。
             */
            if ((realUrlTemp.endsWith(".html") || realUrlTemp.endsWith(".htm")) && curLoadUrl == null) {
                // Only the first .html/.htm request seen while curLoadUrl is still null sets it,
                // for example when no onPageStarted has run yet.
                varCurLoadUrl(realUrlTemp);
            }
            Uri uri = null;
            if (url.contains("?")) {
                String realUrl = url;
                if (url.lastIndexOf("??") >= 0) {
                    Pattern pAll = Pattern.compile("[\\?]+");
                    Matcher mAll = pAll.matcher(url);
                    while (mAll.find()) {
                        String mStr = mAll.group(0);
                        if ("?".equals(mStr)) {
                            int mEnd = mAll.start(0);
                            realUrl = url.substring(0, mEnd);
                            break;
                        }
                    }
                } else {
                    realUrl = url.substring(0, url.indexOf("?"));
                }
                if (realUrl != null) {
                    uri = Uri.parse(realUrl);
                }
            } else {
                uri = Uri.parse(url);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webResourceResponse = loadCyreVik(uri);
            }
        }

        return null == webResourceResponse ? super.shouldInterceptRequest(view, url) : webResourceResponse;
    }

    /**
     * 加载本地资源的方法.
     */
    private WebResourceResponse loadCyreVik(Uri uri) {
        // Returns null without any lookup when curLoadUrl is empty, when the page is known to have
        // no record, or when the scheme is missing or not http/https.
        WebResourceResponse webRes = null;
        String curUrl = curLoadUrl;
        if (uri != null && !TextUtils.isEmpty(curUrl)) {
            if (!urlsWithoutCyreVik.isEmpty()) {
                if (urlsWithoutCyreVik.contains(curUrl)) {
                    return null;
                }
            }
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return null;
            }
            if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                return null;
            }

            webRes = checkHasCyreVik(uri);
        }

        return webRes;
    }

    private void varCurLoadUrl(String url) {
        if (url != null && url.contains("?")) {
            curLoadUrl = url.substring(0, url.indexOf("?"));
        } else {
            curLoadUrl = url;
        }
    }

    /**
     * 移除验证token.
     */
    public final AuthenticationToken removeAuthenticationToken(String host, String realm) {
        // Removes only the exact host+realm key. Unlike setAuthenticationToken, null arguments are
        // not turned into "".
        return authenticationTokens.remove(host.concat(realm));
    }

    /**
     * 添加验证 token.
     */
    public final void setAuthenticationToken(final AuthenticationToken authenticationToken, String host, String realm) {
        // Turning null into "" means that calling with both arguments null stores under "", which
        // is the last fallback in getAuthenticationToken.
        if (host == null) {
            host = "";
        }
        if (realm == null) {
            realm = "";
        }
        authenticationTokens.put(host.concat(realm), authenticationToken);
    }

    public void setLoadedOneFinish(boolean isLoadedOneFinish) {
        this.isLoadedOneFinish = isLoadedOneFinish;
    }


    @SuppressLint("NewApi")
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse webResourceResponse = null;
        Uri requestUrl = request.getUrl();
        String scheme = requestUrl.getScheme();
        // http(s) requests go through the String overload so they get the same query stripping and
        // curLoadUrl setting. Other schemes reach loadCyreVik, whose scheme check returns null, so
        // they fall through to the superclass.
        if (requestUrl != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            webResourceResponse = shouldInterceptRequest(view, requestUrl.toString());
        } else {
            webResourceResponse = loadCyreVik(requestUrl);
        }
        return null == webResourceResponse ? super.shouldInterceptRequest(view, request) : webResourceResponse;
    }

    /**
     * * 配置网页在当前应用webview中加载，内部网页拦截，回调
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true stops the web view from loading the URL, and false lets it load.
        SuningLog.d(this, "shouldOverrideUrlLoading url==" + url);
        boolean isHandle = false;
        // A protocol-relative URL gets the "http:" scheme.
        if (url.startsWith("//")) {
            url = "http:" + url;
        }
        try {
            URL urlT = new URL(url);
            // An optional global URL filter may rewrite the URL. A malformed URL is only logged,
            // and the raw string is used from then on.
            SuningHurlStack.UrlFilter taskUrlFilter = SuningCaller.getInstance().getTaskUrlFilter();
            if (taskUrlFilter != null) {
                urlT = taskUrlFilter.performFiltering(urlT);
                url = urlT.toString();
            }
        } catch (MalformedURLException e) {
            SuningLog.e(this, e);
        }
        // The page key is updated before handleRedirect so resource lookups for the target use the
        // new URL.
        varCurLoadUrl(url);
        isHandle = mWebview.handleRedirect(webView, url);
        SuningLog.d(this, "urlLoading url==" + url);
        SuningLog.d("~~~~~~~~~~", WebView.getCoreType() + "");
        if (!isHandle) {
            Activity activity = mWebview.getActivity();
            // Reached only when handleRedirect declined the URL and the activity is an
            // SNPluginInterface whose isNotClose is true. In that case the URL is routed through
            // PageRouterUtils with id 1002 under "background", plus a statistics title when the
            // context implements IPagerStatistics, and the load is marked as handled.
            if (activity instanceof SNPluginInterface) {
                if (((SNPluginInterface) activity).isNotClose()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("background", url);
                    if (mContext instanceof IPagerStatistics) {
                    bundle.putString("webview_source", WebviewUtils.genWapStatisticTitle(((IPagerStatistics) mContext).getPagerStatistics()));
                    }
                    PageRouterUtils.getInstance().route(0, 1002, "", bundle);
                    isHandle = true;
                }
            }
        }
        return isHandle;
    }
}
