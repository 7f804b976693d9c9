/*
 * Shows a product's desktop-style detail page in a WebView. The URL and product code come from the
 * "pcUrl" and "goodsCode" intent extras, and the URL may be rewritten by the network layer's URL
 * filter before loading. Links tapped in the page never load inside the WebView: product links
 * open the native product screen, and any other link opens the app's separate web view screen. The
 * product code also feeds the page title and statistics.
 */
package com.mivaro.mobile.hkebuy.commodity.home.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.UrlUtil;
import com.mivaro.mobile.statistics.StatisticsData;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class GoodsDetailPcInfoActivity extends SuningActivity { // 商品详情Pc端内容
	private String pcUrl;//商品详情Pc端连接
	private String goodsCode;//商品code
	private WebView webView;

	/**
	 * 加载页面，有过滤器时先过滤链接
	 */
	private void loadFilteredUrl(String url) {
		// An empty or null URL leaves the WebView blank.
		if (TextUtils.isEmpty(url))
			return;

		try {
			final URL inputUrl = new URL(url);
			// When a filter is registered with the shared caller, the filtered URL is loaded in
			// place of the original.
			SuningHurlStack.UrlFilter filter = SuningCaller.getInstance().getTaskUrlFilter();
			if (filter != null) {
				URL filtered = filter.performFiltering(inputUrl);
				webView.loadUrl(filtered.toString());
			} else {
				// No need to filter the url.
				webView.loadUrl(url);
			}

		} catch (MalformedURLException e) {
			// A string that java.net.URL cannot parse is handed to the WebView unchanged.
			webView.loadUrl(url);
		}
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.wb_goodsdetail_book);
		// The database setting follows isDataBaseEnable.
		boolean b = isDataBaseEnable();
		if (b) {
			webView.getSettings().setDatabaseEnabled(true);
		} else {
			webView.getSettings().setDatabaseEnabled(false);
		}
		// 移除系统默认注入的 JavaScript 接口
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.removeJavascriptInterface("accessibility");
	}

	private void readIntentParams() {
		Intent intent = getIntent();
		pcUrl = intent.getStringExtra("pcUrl");
		goodsCode = intent.getStringExtra("goodsCode");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true); // 设置可以支持缩放
		webSettings.setBuiltInZoomControls(true);// 设置出现缩放工具
		webSettings.setSavePassword(false);
		// Reads pcUrl, so readIntentParams must have run before this method.
		loadFilteredUrl(pcUrl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The first element selects the screen and the rest give the IDs, e.g. ["1", v, d]
				// calls openGoodsDetail(v, d), while ["2", d] calls openGoodsDetailByChannel(null,
				// d); other first values open nothing.
				ArrayList<String> list = UrlUtil.parseProductIds(url);
				if (list != null && list.size() > 0) {
					ActivityNavigator activityNavigator = new ActivityNavigator(GoodsDetailPcInfoActivity.this, false);
					String devId = "";
					String vendId = null;
					if (list.size() == 2) {
						devId = list.get(1);
					} else if (list.size() == 3) {
						devId = list.get(2);
						vendId = list.get(1);
					}
					if ("1".equals(list.get(0))) {
						activityNavigator.openGoodsDetail(vendId, devId);
					} else if ("2".equals(list.get(0))) {
						activityNavigator.openGoodsDetailByChannel(vendId, devId);
					}
				} else {
					ActivityNavigator activityNavigator = new ActivityNavigator(GoodsDetailPcInfoActivity.this);
					activityNavigator.openWebView(url);
				}
				// Returning true stops the WebView from navigating itself for every link.
				return true;
			}
		});
	}

	@Override
	public StatisticsData getPageStatisticsData() {
		StatisticsData data = super.getPageStatisticsData();
		String pageName = getStatisticsTitle();
		data.setPageName(pageName);
		// Hyphens in the page name become slashes, e.g. "a-b-c" becomes "a/b/c".
		String pageUrl = pageName.replaceAll("-", "/");
		data.setLayer1("10008");
		data.setLayer3("null/null");
		data.setLayer4(pageUrl);
		data.setLayer5(goodsCode);
		return data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_book_info, true);
		setSatelliteMenuVisible(false);
		setHeaderTitle(R.string.act_goods_detail_pc_info_title_name);
		setHeaderBackVisible(true);
		initWebView();
		// Views first, then extras, then configuration, which loads the URL.
		readIntentParams();
		configureWebView();
	}

	@Override
	public String getStatisticsTitle() {
		// Also used as the statistics page name, so the product code appears in it.
		return getString(R.string.act_goods_detail_pc_title) + goodsCode;
	}
}
