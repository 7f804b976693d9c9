/*
 * Serves as the single entry point for network requests: a lazily created singleton that owns one
 * Volley RequestQueue backed by an OkHttpStack, and exposes that stack's cookie manager, URL
 * filter, listeners and connector. init must run first, because getRequestQueue builds the queue
 * and stack on first use and throws without a Context; most accessors call it only to make the
 * stack exist. Public cookies are kept in a separate list and copied into the cookie store each
 * time addToRequestQueue queues a request, with auto-matched ones bound to that request's domain.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.okhttp.OkHttpStack;
import com.mivaro.mobile.ebuy.snsdk.net.request.SuningRequest;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningFileTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.HostUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 网络请求访问类
 */
public class SuningCaller {

    /**
     * Rewrites a URL string; this class only stores and returns the instance given to
     * setHttpUrlModifier.
     */
    public interface UrlModifier {
        String performModify(String url);
    }

    /**
     * Placeholder domain for public cookies added without a domain; addPublicCookie(Request)
     * replaces it with the domain of each request's URI.
     */
    private static final String AUTO_MATCH_DOMAIN = "auto.match.domain";

    /**
     * Holds the single instance, created on the first getInstance call.
     */
    private static SuningCaller sInstance;
    private OnTaskErrorListener mOnTaskErrorListener;
    private Context mContext;
    /**
     * Set together with mSuningHurlStack in getRequestQueue; the stack is the same object as the
     * queue's OkHttpStack, so settings made on it affect queued requests.
     */
    private RequestQueue mRequestQueue;
    private SuningHurlStack mSuningHurlStack;
    private UrlModifier mHttpUrlModifier;

    /**
     * Cookies attached to every queued request; entries stay unique by HttpCookie equality (name,
     * domain, path) because each add first removes its equal.
     */
    private final List<HttpCookie> mPublicCookieList = new ArrayList<>();

    /**
     * Writes each public cookie into the cookie store for the request's URI before the request
     * runs; an unparsable URL is logged and the request goes out without them.
     */
    private <T> void addPublicCookie(Request<T> request) {
        if (mPublicCookieList.isEmpty()) {
            return;
        }
        String url = request.getUrl();
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException ex) {
            SuningLog.e("setLoginCookie", ex);
            return;
        }
        // Iterates over a snapshot of the list rather than the field itself.
        List<HttpCookie> saveList = new ArrayList<>(mPublicCookieList);
        for (HttpCookie cookie : saveList) {
            if (cookie == null) {
                continue;
            }
            // Auto-matched cookies are copied, not changed, so the stored entry keeps its marker
            // domain for later requests; each copy takes the domain getDomain derives from this
            // request's URI.
            if (AUTO_MATCH_DOMAIN.equals(cookie.getDomain())) {
                HttpCookie save = new HttpCookie(cookie.getName(), cookie.getValue());
                save.setVersion(0);
                save.setDomain(getDomain(uri));
                save.setPath("/");
                addCookie(uri, save);
            } else {
                addCookie(uri, cookie);
            }
        }
    }

    /**
     * Forces queue creation when the stack is missing, so this throws the getRequestQueue
     * NullPointerException if init has not run.
     */
    private CookieManager getCookieManager() {
        if (mSuningHurlStack == null) {
            getRequestQueue();
        }
        return mSuningHurlStack.getCookieManager();
    }

    private CookieStore getCookieStore() {
        return getCookieManager().getCookieStore();
    }

    /**
     * Builds a Set-Cookie header value for CookieManager.put. Version 1 cookies already carry
     * their attributes in toString; for version 0 toString gives only name=value, so path, domain
     * and secure are appended, e.g. a=1 with domain .example.com and no path becomes a=1; path=/;
     * domain=.example.com.
     */
    private static String getCookieString(HttpCookie cookie) {
        if (cookie == null) {
            return "";
        }
        if (cookie.getVersion() == 1) {
            return cookie.toString();
        }
        StringBuffer sb = new StringBuffer(cookie.toString());
        // Sets a missing path to / on the caller's cookie object itself, not on a copy.
        if (TextUtils.isEmpty(cookie.getPath())) {
            cookie.setPath("/");
        }
        sb.append("; path=").append(cookie.getPath());
        if (!TextUtils.isEmpty(cookie.getDomain())) {
            sb.append("; domain=").append(cookie.getDomain());
        }
        if (cookie.getSecure()) {
            sb.append("; secure");
        }
        return sb.toString();
    }

    /**
     * Returns the host as is for IP addresses and HostUtil.toRootDomain of it otherwise; a null
     * URI or host gives an empty string.
     */
    private static String getDomain(URI uri) {
        if (uri == null) {
            return "";
        }
        String domain = uri.getHost();
        if (domain == null) {
            return "";
        }
        if (!HostUtil.isIpAddress(domain)) {
            domain = HostUtil.toRootDomain(domain);
        }
        return domain;
    }

    public static synchronized SuningCaller getInstance() {
        if (sInstance == null) {
            sInstance = new SuningCaller();
        }
        return sInstance;
    }

    /**
     * Creates the OkHttpStack and the queue together on the first call; the stack's constructor
     * also installs its cookie manager as the default CookieHandler. Throws when init has not
     * supplied a Context.
     */
    private RequestQueue getRequestQueue() {
        if (mContext == null) {
            throw new NullPointerException("do you forget to call init when your application create ?");
        } else if (mRequestQueue == null) {
            OkHttpStack okHttpStack = new OkHttpStack();
            mSuningHurlStack = okHttpStack;
            mRequestQueue = Volley.newRequestQueue(mContext, okHttpStack);
        }
        return mRequestQueue;
    }

    public void setTaskUrlFilter(SuningHurlStack.UrlFilter urlFilter) {
        if (mSuningHurlStack == null) {
            getRequestQueue();
        }
        mSuningHurlStack.setUrlFilter(urlFilter);
    }

    public final SuningHurlStack.UrlFilter getTaskUrlFilter() {
        if (mSuningHurlStack == null) {
            getRequestQueue();
        }
        return mSuningHurlStack.getUrlFilter();
    }

    public void setRequestListener(RequestListener listener) {
        if (mSuningHurlStack == null) {
            getRequestQueue();
        }
        mSuningHurlStack.setRequestListener(listener);
    }

    /**
     * The cast to OkHttpStack holds because getRequestQueue is the only place the stack field is
     * assigned.
     */
    public void setOk3Enabled(boolean useOkHttp) {
        if (mSuningHurlStack == null) {
            getRequestQueue();
        }
        ((OkHttpStack)mSuningHurlStack).setUseOkHttp(useOkHttp);
    }

    public void setHurlConnector(HurlConnector hurlConnector) {
        if (mSuningHurlStack == null) {
            getRequestQueue();
        }
        mSuningHurlStack.setHurlConnector(hurlConnector);
    }

    public OkHttpClient getOKHttpClient(){
        if (mSuningHurlStack == null) {
            getRequestQueue();
        }
        return ((OkHttpStack)mSuningHurlStack).getClient();
    }

    public final void setOnTaskErrorListener(OnTaskErrorListener l) {
        mOnTaskErrorListener = l;
    }

    /**
     * Passes a failed task to the registered listener; with no listener set the error goes
     * nowhere.
     */
    public final <T> void onTaskError(SuningNetTask<T> task, SuningNetError error) {
        if (mOnTaskErrorListener != null) {
            mOnTaskErrorListener.onTaskError(task, error);
        }
    }

    /**
     * Cancels every queued and in-flight request by matching all of them; the queue itself stays
     * in place and can take new requests.
     */
    public void destroy() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    public List<HttpCookie> getCookies() {
        CookieStore cookieStore = getCookieStore();
        if (cookieStore == null) {
            return new ArrayList<>();
        }
        return cookieStore.getCookies();
    }

    /**
     * Returns an empty list for a null URI instead of passing null to the store.
     */
    public List<HttpCookie> getCookies(URI uri) {
        CookieStore cookieStore = getCookieStore();
        if (cookieStore == null || uri == null) {
            return new ArrayList<>();
        }
        return cookieStore.get(uri);
    }


    /**
     * Routes the cookie through CookieManager.put as a Set-Cookie header, so the manager's policy
     * and parsing decide how it is stored; an IOException is logged and the cookie is not stored.
     */
    public void addCookie(URI uri, HttpCookie cookie) {
        CookieManager cookieManager = getCookieManager();
        if (cookieManager == null) {
            return;
        }
        try {
            cookieManager.put(uri, Collections.singletonMap("Set-Cookie", Collections.singletonList(getCookieString(cookie))));
        } catch (IOException e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * Stores a version 0 cookie scoped to path / and to the domain derived from the URL; an
     * unparsable URL is logged and nothing is stored.
     */
    public void addCookie(String urlString, String name, String value) {
        URI uri;
        try {
            uri = new URI(urlString);
        } catch (URISyntaxException ex) {
            SuningLog.e("setLoginCookie", ex);
            return;
        }
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setVersion(0);
        cookie.setDomain(getDomain(uri));
        cookie.setPath("/");
        addCookie(uri, cookie);
    }

    /**
     * Only records the cookie in the public list; it reaches the cookie store when a request is
     * queued. An empty name or domain is ignored, a null value becomes empty, and an existing
     * cookie with the same name, domain and path is replaced.
     */
    public void addPublicCookie(String name, String value, String domain) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(domain)) {
            return;
        }
        if (value == null) {
            value = "";
        }
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setVersion(0);
        cookie.setDomain(domain);
        cookie.setPath("/");
        mPublicCookieList.remove(cookie);
        mPublicCookieList.add(cookie);
    }

    /**
     * Same as the three-argument form but marks the cookie with AUTO_MATCH_DOMAIN so each request
     * receives it under its own domain.
     */
    public void addPublicCookie(String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (value == null) {
            value = "";
        }
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setVersion(0);
        cookie.setDomain(AUTO_MATCH_DOMAIN);
        cookie.setPath("/");
        mPublicCookieList.remove(cookie);
        mPublicCookieList.add(cookie);
    }

    /**
     * Returns the first cookie with this name in store order, across all domains, or null if none
     * matches.
     */
    public HttpCookie getCookie(String name) {
        CookieStore cookieStore = getCookieStore();
        if (cookieStore == null) {
            return null;
        }
        for (HttpCookie cookie : cookieStore.getCookies()) {
            if (cookie.getName().equals(name)) {
                return cookie;
            }
        }
        return null;
    }

    /**
     * Maps each stored URI to the first cookie on it with the given name; returns null for an
     * empty name or a store without URIs, and an empty map when no URI has a match.
     */
    public Map<URI, HttpCookie> getUriCookie(String cookieName) {

        if (TextUtils.isEmpty(cookieName)) {
            return null;
        }

        CookieStore cookieStore = getCookieStore();
        if (cookieStore == null) {
            return null;
        }
        List<URI> uriList = cookieStore.getURIs();
        if (uriList == null || uriList.isEmpty()) {
            return null;
        }

        Map<URI, HttpCookie> ret = new HashMap<>();

        for (URI u : uriList) {
            List<HttpCookie> cookies = cookieStore.get(u);

            if (cookies == null || cookies.isEmpty()) {
                continue;
            }

            for (HttpCookie c : cookies) {
                if (c.getName().equals(cookieName)) {
                    ret.put(u, c);
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Returns an empty string both when the cookie is missing and when its value is empty.
     */
    public String getCookieValue(String name) {
        HttpCookie cookie = getCookie(name);
        if (cookie == null) {
            return "";
        }
        return cookie.getValue();
    }

    /**
     * Must run before any call that needs the queue. Builds the user agent from the package's
     * version name and code, OS release, language and device model and shares it with
     * SuningFileTask; if package info is not found the previous user agent stays.
     */
    public void init(Context context) {
        mContext = context;
        CookieSyncManager.createInstance(mContext);
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            SuningRequest.USER_AGENT = "Mozilla/5.0(Linux; U;SNEBUY-APP;" + pi.versionName + "-" + pi.versionCode + ";SNCLIENT; Android " + Build.VERSION.RELEASE + "; " + Locale.getDefault().getLanguage() + "; " + Build.MODEL + ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
            SuningFileTask.USER_AGENT = SuningRequest.USER_AGENT;
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e("SuningCaller.init", e);
        }
    }

    /**
     * Same as init(Context) but uses the given user agent as is.
     */
    public void init(Context context, String userAgent) {
        mContext = context;
        CookieSyncManager.createInstance(mContext);
        SuningRequest.USER_AGENT = userAgent;
        SuningFileTask.USER_AGENT = SuningRequest.USER_AGENT;
    }

    /**
     * Does nothing before the queue exists, since no request can be pending then.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Attaches public cookies first so they are in the store before the request can run; the tag
     * is what cancelPendingRequests matches. Creates the queue if needed.
     */
    public <T> void addToRequestQueue(Request<T> request, Object rt, boolean shouldCache) {
        addPublicCookie(request);
        request.setTag(rt);
        request.setShouldCache(shouldCache);
        getRequestQueue().add(request);
    }

    /**
     * Clears both the stack's cookie store and the WebView cookie manager, so native and web
     * requests lose their cookies together.
     */
    public void removeAllCookies() {
        CookieStore cookieStore = getCookieStore();
        if (cookieStore != null) {
            cookieStore.removeAll();
        }
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * SuningHurlStack reads this flag in its constructor and on each connection, so set it before
     * the first request to affect the socket factory given to HurlStack.
     */
    public void setDebug(boolean debug) {
        VolleyLog.DEBUG = debug;
    }

    public void setHttpUrlModifier(UrlModifier httpUrlModifier) {
        mHttpUrlModifier = httpUrlModifier;
    }

    public UrlModifier getHttpUrlModifier() {
        return mHttpUrlModifier;
    }

    /**
     * Receives the errors forwarded through onTaskError.
     */
    public interface OnTaskErrorListener {
        <T> void onTaskError(SuningNetTask<T> task, SuningNetError error);
    }
}
