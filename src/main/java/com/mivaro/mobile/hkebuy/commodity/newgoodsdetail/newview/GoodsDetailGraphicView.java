/*
 * Shows a product's graphic detail page in a WebView, with a native list and a category grid as
 * alternate panes in the same layout. onLoadViewListener loads the product's detail URL once,
 * passing it through the network SDK's URL filter, or shows a bundled no-data page; clearFlag
 * resets this so the next call loads again. The native open and close buttons and category taps
 * switch between the list and the grid. Each switch also sets the shared ScrollViewContainer's
 * isdispatch flag: true while the grid shows, false while the list shows.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.GoodsDetailWebView;
import com.mivaro.mobile.hkebuy.commodity.home.custom.ScrollViewContainer;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.CategoryAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.MultiTypeAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.GoodsRouter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CategoryItem;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.AssetTextReader;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.FlagResettable;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 新版图文详情页
 */
public class GoodsDetailGraphicView extends LinearLayout implements FlagResettable
{
    /**
     * Set only by the three-argument constructor, which uses it for inflating, adapters, asset
     * reading and link routing.
     */
    private SuningActivity mContext;
    //是否第一次加载
    private boolean isFirstLoad = true;
    /**
     * Set on the first close click so the category adapter receives its list only once; clearFlag
     * resets it.
     */
    private boolean isShowed = false;
    private CategoryAdapter mCommodityAdapter;
    private GoodsDetailWebView mWebview;
    private ScrollViewContainer mSclGoodsDetailView;
    private CommodityTextCategoryLayout mTextCategoryLayout;
	private ListView lstDetailInfo;
    private MultiTypeAdapter mGraphicAdapter;
    private GoodsDetailMoreInfoView moreInfoView;
    /**
     * Category entries, indexed by grid position; each item's page index points at a row of the
     * detail list.
     */
    private List<CategoryItem> mOpenInfoList;
    /**
     * Detail list entries, indexed by list row; closeBtClick reads the first visible row's page
     * index to find the matching category.
     */
    private List<CategoryItem> mCloseInfoList;
    private View footView;
    /**
     * Handed to the native open/close buttons: close shows the category grid, open shows the
     * detail list.
     */
    public final GoodsDetailNativeButtons.NativeBtnListener mBtnClickListener = new GoodsDetailNativeButtons.NativeBtnListener() {
        @Override
        public void onClose() {
            closeBtClick();
        }

        @Override
        public void onOpen() {
            openBtClick();
        }
    };

    /**
     * A tap on category 2 whose page index is 5 hides the grid, shows the list and selects row 5.
     * A position past the end of mOpenInfoList only switches panes.
     */
    private final CommodityTextCategoryLayout.OnItemClickListener mOnitemClick = new CommodityTextCategoryLayout.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (null != moreInfoView) {
                moreInfoView.showaOrhiButtonTag("open");
            }
            mTextCategoryLayout.setVisibility(GONE);
            lstDetailInfo.setVisibility(VISIBLE);
            if (mOpenInfoList.size() > position) {
                StatisticsTools.setClickEvent(mOpenInfoList.get(position).getSortKey());
                lstDetailInfo.setSelection(mOpenInfoList.get(position).getPageIndex());

                if (null != mSclGoodsDetailView) {
                    // Keeps isdispatch false while the list is showing, as openBtClick and
                    // setdispatch do.
                    mSclGoodsDetailView.isdispatch = false;
                }

            }
        }
    };

    /**
     * Builds no child views, so methods that use the WebView, list or grid need the three-argument
     * constructor.
     */
    public GoodsDetailGraphicView(Context context) {
        super(context);
    }

    public GoodsDetailGraphicView(SuningActivity context, ScrollViewContainer scrollViewContainer, GoodsDetailMoreInfoView moreInfoView) {
        super(context);
        mContext = context;
        this.moreInfoView = moreInfoView;
        mSclGoodsDetailView = scrollViewContainer;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then added with match-parent size so it fills this layout.
        View contentView = inflater.inflate(R.layout.layout_commodity_webview, null);
        addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mWebview = (GoodsDetailWebView) contentView.findViewById(R.id.goodsDetailWebView);
        // The WebView is configured before initData, and initData needs the list and grid looked
        // up first.
        iniWebView();

        mTextCategoryLayout = (CommodityTextCategoryLayout) contentView.findViewById(R.id.native_category_detail_info);
        lstDetailInfo = (ListView) contentView.findViewById(R.id.lst_goods_detail_info);
        initData();
    }

    public GoodsDetailGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds the current page from the list's first visible row. The first call fills the grid and
     * calls changeDataView; later calls only move the flag and the selected tab.
     */
    private void closeBtClick() {
        mTextCategoryLayout.setVisibility(VISIBLE);
        lstDetailInfo.setVisibility(GONE);

        if (!isShowed) {
            isShowed = true;
            mCommodityAdapter.setCategories(mOpenInfoList);
            // If row 3 is first visible and its page index is 1, category 1 becomes the only one
            // with its loading flag set.
            desposOpenInfoList(mCloseInfoList.get(lstDetailInfo.getFirstVisiblePosition()).getPageIndex());

            mTextCategoryLayout.changeDataView();
        } else {
            desposOpenInfoList(mCloseInfoList.get(lstDetailInfo.getFirstVisiblePosition()).getPageIndex());
            mCommodityAdapter.selectTab(mCloseInfoList.get(lstDetailInfo.getFirstVisiblePosition()).getPageIndex());
        }
        if (null != mSclGoodsDetailView) {
            mSclGoodsDetailView.isdispatch = true;
        }

    }

    /**
     * Clears the loading flag on every category, then sets it on the one at position. A null list
     * or an out-of-range position leaves all flags unchanged.
     */
    private void desposOpenInfoList(int position) {
        if (null != mOpenInfoList && mOpenInfoList.size() > position) {
            int len = mOpenInfoList.size();
            for (int i = 0; i < len; i++) {
                mOpenInfoList.get(i).setLoading(false);
            }
            mOpenInfoList.get(position).setLoading(true);
        }
    };

    /**
     * Shows the bundled no-data page in the WebView and hides both native panes.
     */
    private void errorPager() {
        mWebview.setVisibility(VISIBLE);
        lstDetailInfo.setVisibility(GONE);
        mTextCategoryLayout.setVisibility(GONE);
        mWebview.loadDataWithBaseURL(null, AssetTextReader.readAsset(mContext, "goodsdetail_info_nodata.html"), "text/html", "utf-8", null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void iniWebView() {
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                // Every link the page follows goes to GoodsRouter. Returning true stops the
                // WebView from loading the link itself.
                GoodsRouter.route(mContext, urlString);
                return true;
            }
        });
    }

    private void initData() {
        // The footer is added before setAdapter, since older ListView versions reject footers
        // added after an adapter is set. It stays invisible until showData.
        mCommodityAdapter = new CategoryAdapter(mContext);
        mGraphicAdapter = new MultiTypeAdapter(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footView = inflater.inflate(R.layout.layout_commodity_footview_duang, null);
        footView.setVisibility(INVISIBLE);
        lstDetailInfo.addFooterView(footView);

        lstDetailInfo.setAdapter(mGraphicAdapter);
        mTextCategoryLayout.setAdapter(mCommodityAdapter);

        mTextCategoryLayout.setOnitemClickListener(mOnitemClick);
    }

    private void openBtClick() {
        mTextCategoryLayout.setVisibility(GONE);
        lstDetailInfo.setVisibility(VISIBLE);


        if (null != mSclGoodsDetailView) {
            mSclGoodsDetailView.isdispatch = false;
        }


    }

    public void ScrollTOTop() {
        if (mWebview!=null){
            // Scrolls the WebView back to its top-left corner.
            mWebview.scrollTo(0, 0);
        }
    }

    @Override
    public void clearFlag() {
        // Lets the next onLoadViewListener call load again, and blanks the WebView with an empty
        // document.
        isFirstLoad = true;
        isShowed = false;
        if (null != mWebview) {
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }
    }

    public void destroyWebview() {
        // Detaches the WebView from its parent before stopping and destroying it. A failure in
        // destroy is only logged.
        if (null != mWebview) {
            ViewParent parent = mWebview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebview);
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

    public View getListView() {
        return lstDetailInfo;
    }

    public View getWebView() {
        return mWebview;
    }

    /**
     * An empty URL is ignored. A parsable URL is passed through the SDK's URL filter when one is
     * registered. A URL that cannot be parsed is loaded unchanged.
     */
    private void loadUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        URL realUrl = null;
        try {
            realUrl = new URL(url);
            SuningHurlStack.UrlFilter urlFilter = SuningCaller.getInstance().getTaskUrlFilter();
            if (null != urlFilter) {
                realUrl = urlFilter.performFiltering(realUrl);
                mWebview.loadUrl(realUrl.toString());
            }else{
                mWebview.loadUrl(url);
            }
        } catch (MalformedURLException e) {
            mWebview.loadUrl(url);
        }

    }

    public void onLoadViewListener(CommodityInfo info) {

        // Loads only while isFirstLoad is set, and a null info does nothing. The flag is cleared
        // only when a URL exists, so without one the no-data page shows and the next call tries
        // again.
        if (isFirstLoad) {
            if (null != info) {
                mWebview.setVisibility(VISIBLE);
                lstDetailInfo.setVisibility(GONE);
                mTextCategoryLayout.setVisibility(GONE);
                if (!TextUtils.isEmpty(info.fourthTab2Url)) {
                    isFirstLoad = false;
                    SuningLog.e(GoodsDetailGraphicView.class.getSimpleName() + "::" + info.fourthTab2Url);
                    loadUrl(info.fourthTab2Url);
                }else{
                    mWebview.loadDataWithBaseURL(null, AssetTextReader.readAsset(mContext, "goodsdetail_info_nodata.html"),
                            "text/html", "utf-8", null);
                }
            }

        }
    }

    public void stopVidio() {
        if(mWebview !=null){
            // Calls a script function in the loaded page through a javascript: URL.
            mWebview.loadUrl("javascript:playerStop.detailStop()");
        }

    }

    private void showData(){
        // Checks that the category list is non-empty, then puts the detail entries into the list
        // adapter and shows the footer.
        if (null != mOpenInfoList && mOpenInfoList.size() > 0) {
            mGraphicAdapter.setItems(mCloseInfoList);
            mGraphicAdapter.notifyDataSetChanged();
            footView.setVisibility(VISIBLE);
        }
    }

    /***
     * 滑动时的分发事件
     */
    public void setdispatch() {
        // Makes isdispatch follow the grid's visibility: true while the grid shows, otherwise
        // false.
        if (mTextCategoryLayout.getVisibility() == VISIBLE) {
            if (null != mSclGoodsDetailView) {
                mSclGoodsDetailView.isdispatch = true;
            }
        } else {
            if (null != mSclGoodsDetailView) {
                mSclGoodsDetailView.isdispatch = false;
            }
        }

    }

}
