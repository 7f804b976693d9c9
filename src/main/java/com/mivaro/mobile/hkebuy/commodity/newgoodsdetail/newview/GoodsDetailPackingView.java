/*
 * Wraps a zoomable, JavaScript-enabled web view that shows the packing-list page from
 * CommodityInfo.fourthTab3Url. onLoadViewListener loads the page only while isFirstLoad is true,
 * and clearFlag (from FlagResettable) lets the next call load again. Before loading, the URL
 * passes through the SDK caller's URL filter when one exists. getWebView exposes the web view to
 * the parent, which uses it as the scroll container's bottom view.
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
import com.mivaro.mobile.hkebuy.display.home.config2.ABTestManager;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 包装清单view
 */
public class GoodsDetailPackingView extends LinearLayout implements FlagResettable {
    /**
     * webview
     */
    private GoodsDetailWebView mWebview;
    /**
     * 是否是首次加载视图
     */
    private boolean isFirstLoad = true;

    /**
     * Inflates nothing, so mWebview stays null; only the null-checked methods are usable.
     */
    public GoodsDetailPackingView(Context context) {
        super(context);
    }

    /**
     * 初始化控件
     *
     * @param context       context
     * @param mScrollerView mScrollerView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public GoodsDetailPackingView(Context context, GoodsDetailScrollView mScrollerView) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added with MATCH_PARENT in both directions, so the
        // web view fills this layout.
        View con = inflater.inflate(R.layout.layout_commodity_webview, null);
        addView(con, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        mWebview = (GoodsDetailWebView) con.findViewById(R.id.goodsDetailWebView);
        mWebview.setVisibility(View.VISIBLE);
        WebSettings mWebSettings = mWebview.getSettings();
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setJavaScriptEnabled(true);
        // Turns off password saving in the web view.
        mWebSettings.setSavePassword(false);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
    }

    /**
     * 如果商品已经回来的 话，不会再次加载
     *
     * @param productInfo productInfo
     */
    public void onLoadViewListener(CommodityInfo productInfo) {
        // The flag is cleared after the load call, even when the URL is empty and nothing loads,
        // so repeated selections load at most once until clearFlag.
        if (isFirstLoad) {
            SuningLog.d("fourthTab3Url", "mProductInfo.fourthTab3Url = " + productInfo.fourthTab3Url);
            loadUrl(productInfo.fourthTab3Url);
            isFirstLoad = false;
        }
    }

    private void loadUrl(String loadUrl) {
        // A null or empty URL leaves the web view unchanged.
        if(TextUtils.isEmpty(loadUrl)) {
            return;
        }
        try {
            // If the string is not a valid URL, the exception is swallowed and the raw string is
            // loaded below.
            URL url = new URL(loadUrl);
            SuningHurlStack.UrlFilter urlFilter = SuningCaller.getInstance().getTaskUrlFilter();
            // With a filter the filtered URL is loaded and the method returns; without one the
            // original string is loaded.
            if(urlFilter != null){
                URL result = urlFilter.performFiltering(url);
                mWebview.loadUrl(result.toString());
                return;
            }

        } catch (MalformedURLException e) {
        }
        mWebview.loadUrl(loadUrl);

    }

	/*************************外界调用接口***********************************************/

    /**
     * 滚动到顶部
     */
    public void ScrollTOTop() {
        if(mWebview!=null){
            // Scrolls the web view back to its top-left corner.
            mWebview.scrollTo(0,0);
        }
    }

    /**
     * 每次切换过来要进行视图的标志消除
     */
    @Override
    public void clearFlag() {
        // Lets the next onLoadViewListener call load the page again.
        isFirstLoad = true;
    }

    /**
     * 销毁webview视图
     */
    public void destroyWebview() {
        if (mWebview != null) {
            // The web view is detached from its parent first, then stopped, stripped of JavaScript
            // and history, and destroyed; an error thrown by destroy is only logged.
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

    /**
     * Null when the one-argument constructor was used.
     */
    public View getWebView() {
        return mWebview;
    }

    private boolean isNewHwg() {
        return !"1".equals(ABTestManager.getInstance().getDeviceAbFlag());
    }


}
