/*
 * The same WebView hooks as SNInstrumentation, for com.uc.webview.export.WebView. Loads pass the
 * URL to MAAService unless SdkSwitch is off, setWebViewListener installs the JSUC clients, and
 * quitWebView removes them. Registered clients live in this class's own map rather than in
 * DataStore.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;

import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.control.SdkSwitch;
import com.mivaro.statistics.filter.FilterUtil;
import com.mivaro.statistics.manager.StatisticsManager2;
import com.mivaro.statistics.util.StatUtils;
import com.uc.webview.export.WebView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * UC webview的hook封装
 */
public class SNUcInstrument {

    /**
     * A WeakHashMap lets a WebView that is no longer strongly referenced drop out of the registry
     * without a quitWebView call.
     */
    public static WeakHashMap<WebView, JSUCWebViewClient> mWebViewClientList = new WeakHashMap<WebView, JSUCWebViewClient>();
	
	public static void quitWebView(WebView mWebView){
		if(SdkSwitch.isDisabled()) {
			return;
		}
		JSUCWebViewClient webViewClient = mWebViewClientList.get(mWebView);
		if(webViewClient != null){
			// Runs the page's quitWebView only in debug and after loading finished. The typeof
			// test avoids a JS error when the page has no such function.
			if (StatUtils.isDebug() && webViewClient.isPageLoadFinished()) {
				mWebView.loadUrl("javascript:if(typeof quitWebView==\"function\")quitWebView()");
			}
			synchronized (mWebViewClientList) {
				mWebViewClientList.remove(mWebView);
			}
		}
	}

    public static void loadUrl(WebView mWebView, String url) {
        if(SdkSwitch.isDisabled()){
            mWebView.loadUrl(url);
            return;
        }
        MAAService.setProxyForWebView(mWebView, url);
        mWebView.loadUrl(url);
    }
	
	public static WebView setWebViewListener(WebView webView, String pageName, JSUCWebViewClient client, JSUCWebChromeClient webChromeClient){
		if (webView == null) {
			return webView;
		}
		if(TextUtils.isEmpty(pageName)){
			pageName = StatUtils.getPageName(webView);
		}
		if (client == null) {
			client = new JSUCWebViewClient();
		}
		if(webChromeClient == null){
			webChromeClient = new JSUCWebChromeClient();
		}
		client.init(webView, pageName);
		webView.setWebViewClient(client);
		webView.setWebChromeClient(webChromeClient);
		webChromeClient.setBridge(client.getBridge());
		// With a filtered config the clients are installed but not registered, so quitWebView does
		// nothing for this WebView.
		if(FilterUtil.isFiltered(StatisticsManager2.getInstance().getFilterConfig())){
			return webView;
		}
		synchronized (mWebViewClientList) {
			mWebViewClientList.put(webView, client);
		}

		return webView;
	}

	public static void loadUrl(WebView mWebView, String url,
			Map<String, String> requestHeader) {
		if(SdkSwitch.isDisabled()){
			mWebView.loadUrl(url, requestHeader);
			return;
		}
		MAAService.setProxyForWebView(mWebView, url);
		mWebView.loadUrl(url, requestHeader);
	}
}
