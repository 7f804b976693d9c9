/*
 * Static replacements for common networking and WebView calls. URL and OkUrlFactory connections
 * get a trace header, and when DataStore has an entry for the URL they are wrapped in
 * HttpConnectionWrapper or HttpsConnectionWrapper. OkHttp3 clients get TrafficInterceptor,
 * PassThroughInterceptor and SNEventListener.FACTORY. WebView loads first pass the URL to
 * MAAService.setProxyForWebView. setWebViewListener installs the bridge clients and registers them
 * in DataStore.webViewClientMap, which quitWebView clears. open and the WebView load methods go
 * straight to the plain call when SdkSwitch.isDisabled() is true.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;
import android.webkit.WebView;

import com.squareup.okhttp.OkUrlFactory;
import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.agent.annotation.ReplaceCallSite;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.control.SdkSwitch;
import com.mivaro.statistics.data.DataStore;
import com.mivaro.statistics.filter.FilterUtil;
import com.mivaro.statistics.manager.StatisticsManager2;
import com.mivaro.statistics.util.HttpConnectionWrapper;
import com.mivaro.statistics.util.HttpsConnectionWrapper;
import com.mivaro.statistics.util.StatUtils;
import com.mivaro.statistics.util.TrafficInterceptor;

import cronet.PassThroughInterceptor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SNInstrumentation {
	
	public static final String HTTP_HEADER_PAGE ="sn_page_source"; 

	public static final String HTTP_HEADER_HOST = "cloudyTraceHeaderHost";
	
	/**
	 * The HTTPS check must come first because HttpsURLConnection extends HttpURLConnection. conn
	 * must be an HttpURLConnection; any other URLConnection fails the cast.
	 */
	public static HttpURLConnection wrapConnection(URLConnection conn, HttpInformationEntry entry) {
		if (conn instanceof HttpsURLConnection) {
			return new HttpsConnectionWrapper((HttpsURLConnection) conn, entry);
		} else {
			return new HttpConnectionWrapper((HttpURLConnection) conn, entry);
		}
	}
	
	@ReplaceCallSite
	public static URLConnection openConnection(URL url) throws IOException {
		return openConnection(url, null);
	}
	
	@ReplaceCallSite
	public static URLConnection openConnection(URL url, Proxy proxy) throws IOException {
		// The entry is null when the URL is not measured. It is passed to MAAService while the
		// connection is chosen.
		HttpInformationEntry entry = DataStore.findEntry(url.toString());
		URLConnection conn = MAAService.getURLConnectionByMaa(url, proxy, entry);
		StatUtils.addTraceHeader(conn);
		// A connection that MAAService claims is returned unwrapped. It is tagged snTraceType=SDK
		// only when the entry is on the HTTP list.
		if(MAAService.isMAAUseConn(conn)){
			if (entry != null && entry.isAddToHttpList()) {
				conn.setRequestProperty("snTraceType", "SDK");
			}
			return conn;
		}else{
			// Otherwise a positive maaFast is reset to -1, and zero or negative values stay as
			// they are.
			if (entry != null && entry.getMaaFast() > 0) {
				entry.setMaaFast(-1);
			}
		}
		if (entry != null) {
			return wrapConnection(conn, entry);
		} else {
			return conn;
		}
	}
	
	@ReplaceCallSite(methodName = "newCall")
	public static Call newCall3(OkHttpClient client, Request request) {
		// Any exception falls back to client.newCall(request). If wrapClient had already succeeded, that
		// fallback uses the wrapped client.
		try {
			// wrapClient runs on every call, and MAAService then creates the Call from the wrapped
			// client.
			client = StatUtils.wrapClient(client);
			return MAAService.newCall(client, request);
		} catch (Exception ignore) {
		}
		return client.newCall(request);
	}
	
	public static OkHttpClient build(OkHttpClient.Builder builder) {
		// Removing the PassThroughInterceptor before adding it again keeps a single copy and places it after
		// TrafficInterceptor.INSTANCE.
		if (builder.interceptors().contains(PassThroughInterceptor.getInstance())) {
			builder.interceptors().remove(PassThroughInterceptor.getInstance());
		}
		// Interceptors run in the order TrafficInterceptor, then PassThroughInterceptor. Setting
		// the factory replaces any event listener factory already on the builder, so every call
		// passes through SNEventListener.FACTORY.create.
		builder.addInterceptor(TrafficInterceptor.INSTANCE);
		builder.addInterceptor(PassThroughInterceptor.getInstance());
		builder.eventListenerFactory(SNEventListener.FACTORY);
		return builder.build();
	}
	
	public static OkHttpClient initOKHttpClient3() {
		return build(new OkHttpClient.Builder());
	}
	
	@Deprecated
	public static OkHttpClient.Builder newBuilder3() {
		return newBuilder3(null);
	}
	
	@Deprecated
	public static OkHttpClient.Builder newBuilder3(Dns dns) {
		// Unlike build, this returns the unbuilt builder, so the caller must still call build() on
		// it.
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// A null dns falls back to Dns.SYSTEM.
		builder.dns(dns == null ? Dns.SYSTEM : dns);
		builder.addInterceptor(TrafficInterceptor.INSTANCE);
		builder.addInterceptor(PassThroughInterceptor.getInstance());
		builder.eventListenerFactory(SNEventListener.FACTORY);
		return builder;
	}
	
	@ReplaceCallSite
	public static HttpURLConnection open(OkUrlFactory factory, URL url) throws IOException {
		// Any null argument, including a factory whose client() is null, yields null instead of a
		// connection.
		if (factory != null && factory.client() != null && url != null) {
			if(SdkSwitch.isDisabled()){
				return factory.open(url);
			}
			HttpInformationEntry entry = DataStore.findEntry(url.toString());
			HttpURLConnection connection = factory.open(url);
			StatUtils.addTraceHeader(connection);
			if (entry != null) {
				return wrapConnection(connection, entry);
			}
			return connection;
		} else {
			return null;
		}
	}
	
	public static void quitWebView(WebView view){
		if(SdkSwitch.isDisabled()) {
			return;
		}
		JSWebViewClient client = DataStore.webViewClientMap.get(view);
		if (client != null){
			// The script runs only in debug and after the page finished loading. The typeof test
			// keeps pages without a quitWebView function from raising a JS error.
			if (StatUtils.isDebug() && client.isPageLoadFinished()) {
				view.loadUrl("javascript:if(typeof quitWebView==\"function\")quitWebView()");
			}
			// Removal takes the same map lock that setWebViewListener holds when adding.
			synchronized (DataStore.webViewClientMap) {
				DataStore.webViewClientMap.remove(view);
			}
		}
	}
	
	public static void postUrl(WebView webView, String url, byte[] postData) {
		if(SdkSwitch.isDisabled()){
			webView.postUrl(url, postData);
			return;
		}
		// MAAService sees the URL before the WebView starts loading it. For loadDataWithBaseURL it
		// receives the base URL instead.
		MAAService.setProxyForWebView(webView, url);
		webView.postUrl(url, postData);
	}
	
	public static void loadUrl(WebView webView, String url) {
		if(SdkSwitch.isDisabled()){
			webView.loadUrl(url);
			return;
		}
		MAAService.setProxyForWebView(webView, url);
		webView.loadUrl(url);
	}
	
	public static void loadUrl(WebView webView, String url, Map<String, String> additionalHttpHeaders) {
		if(SdkSwitch.isDisabled()){
			webView.loadUrl(url, additionalHttpHeaders);
			return;
		}
		MAAService.setProxyForWebView(webView, url);
		webView.loadUrl(url, additionalHttpHeaders);
	}
	
	public static void loadDataWithBaseURL(WebView webView, String baseUrl, String data,
								 String mimeType, String encoding, String historyUrl) {
		if(SdkSwitch.isDisabled()){
			webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
			return;
		}
		MAAService.setProxyForWebView(webView, baseUrl);
		webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}
	
	public static WebView setWebViewListener(WebView webView, String pageName, JSWebViewClient client, JSWebChromeClient webChromeClient) {
		if (webView == null) {
			return webView;
		}
		// A null or empty page name is derived from the WebView.
		if (TextUtils.isEmpty(pageName)) {
			pageName = StatUtils.getPageName(webView);
		}
		if (client == null) {
			client = new JSWebViewClient();
		}
		if (webChromeClient == null) {
			webChromeClient = new JSWebChromeClient();
		}
		// The client is initialised before it is installed. The chrome client then gets the
		// client's bridge, so both use the same bridge object.
		client.init(webView, pageName);
		webView.setWebViewClient(client);
		webView.setWebChromeClient(webChromeClient);
		webChromeClient.setBridge(client.getBridge());
		// A filtered config still installs both clients but skips registration, so quitWebView
		// later finds nothing for this WebView.
		if (FilterUtil.isFiltered(StatisticsManager2.getInstance().getFilterConfig())) {
			return webView;
		}
		synchronized (DataStore.webViewClientMap) {
			DataStore.webViewClientMap.put(webView, client);
		}
		return webView;
	}
}
