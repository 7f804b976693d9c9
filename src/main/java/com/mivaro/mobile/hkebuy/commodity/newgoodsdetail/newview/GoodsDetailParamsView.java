/*
 * Wraps a JavaScript-enabled, zoomable web view that shows the parameter page from
 * CommodityInfo.paramUrl. onLoadViewListener loads the page only while isFirstLoad is true, and
 * clearFlag (from FlagResettable) re-arms it for the next item. loadUrl passes the address through
 * the SDK caller's URL filter when one is set, and otherwise loads the given string. Pages are
 * served from cache when a copy exists, even a stale one, and fall back to the network.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.home.custom.GoodsDetailScrollView;
import com.mivaro.mobile.hkebuy.commodity.home.custom.GoodsDetailWebView;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.FlagResettable;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 商品详情-详细->参数界面
 */
public class GoodsDetailParamsView extends LinearLayout implements FlagResettable {

    /**
     * 是否是第一次加载界面
     */
    private boolean isFirstLoad = true;
    /**
     * 本地webview视图
     */
    private GoodsDetailWebView mWebview;

    /**
     * Inflates nothing, so mWebview stays null; only ScrollTOTop, destroyWebview and getWebView
     * handle that.
     */
    public GoodsDetailParamsView(Context context) {
        super(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public GoodsDetailParamsView(Context context, GoodsDetailScrollView mScrollerView) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View con = inflater.inflate(R.layout.layout_commodity_webview, null);
        addView(con, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        mWebview = (GoodsDetailWebView) con.findViewById(R.id.goodsDetailWebView);

        mWebview.setVisibility(View.VISIBLE);
        WebSettings set = mWebview.getSettings();
        set.setJavaScriptEnabled(true);
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(true);
        set.setSupportZoom(true);
        set.setBuiltInZoomControls(true);
        set.setDisplayZoomControls(false);

        // A cached copy is used when present, regardless of expiry; the network is used only on a
        // cache miss.
        set.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        set.setAllowFileAccess(true);
        // Allows the page's scripts to open windows without a user gesture.
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setLoadsImagesAutomatically(true);

        //设置编码
        set.setDefaultTextEncodingName("utf-8");
    }

    /**
     * 如果商品已经回来的 话，不会再次加载
     *
     * @param productInfo productInfo
     */
    public void onLoadViewListener(CommodityInfo productInfo) {
        // The flag is cleared before loading, so an empty paramUrl still counts as the one load
        // until clearFlag.
        if (isFirstLoad) {
            isFirstLoad = false;
            SuningLog.e("ParamsView", "mProductInfo.graphicDetailsurl = " + productInfo.paramUrl);
            loadUrl(productInfo.paramUrl);
            SuningLog.e(GoodsDetailParamsView.class.getSimpleName() + "::" + productInfo.paramUrl);
        }
    }

    /**
     * 重置首次加载标志
     */
    @Override
    public void clearFlag() {
        isFirstLoad = true;
    }

    /**
     * 加载地址，如有地址过滤器就加载过滤后的地址，否则加载原地址
     *
     * @param loadUrl loadUrl
     */
    private void loadUrl(String loadUrl) {
        // A null or empty URL returns without touching the web view.
        if (TextUtils.isEmpty(loadUrl)) {
            return;
        }
        try {
            // A malformed URL is caught silently and the raw string is loaded at the end instead.
            URL url = new URL(loadUrl);
            SuningHurlStack.UrlFilter urlFilter = SuningCaller.getInstance().getTaskUrlFilter();
            // Example: with a filter, the filtered URL is loaded and the method returns; with no
            // filter, the same string that came in is loaded.
            if (urlFilter != null) {
                URL result = urlFilter.performFiltering(url);
                mWebview.loadUrl(result.toString());
                return;
            }

        } catch (MalformedURLException e) {
        }
        mWebview.loadUrl(loadUrl);

    }

	/*****************************************外界接口****************************************************/

    /**
     * 销毁视图
     */
    public void destroyWebview() {
        // Detached from its parent before being destroyed; JavaScript is turned off and history
        // and content are cleared, and any error from destroy is logged and ignored.
        if (mWebview != null) {
            if (mWebview.getParent() != null) {
                ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            }
            mWebview.stopLoading();
            mWebview.getSettings().setJavaScriptEnabled(false);
            mWebview.clearHistory();
            mWebview.clearView();
            mWebview.removeAllViews();
            try {
                mWebview.destroy();
            } catch (Throwable ex) {
                SuningLog.d("", "Throwable ex");
            }
        }
    }

    public void ScrollTOTop() {
        // Scrolls to the top-left corner; does nothing when no web view was built.
        if (mWebview != null) {
            mWebview.scrollTo(0, 0);
        }
    }

    /**
     * Returns null when the one-argument constructor was used.
     */
    public View getWebView() {
        return mWebview;
    }

}
