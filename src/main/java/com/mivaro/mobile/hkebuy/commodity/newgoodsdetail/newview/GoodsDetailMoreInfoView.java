/*
 * Builds the "more info" area of the goods detail page: two tabs (graphic detail, packing list)
 * sit above two container layouts, which hold the graphic view and the packing view, while a
 * params view is created alongside them. A tab click or setOnPageSelected runs
 * PageChangeListener.onPageSelected, which recolors the tabs, records currIndex, shows the
 * matching container, lets that child load from the model's priceInfo and points the
 * ScrollViewContainer's bottom view and the native buttons at that child. sendData stores the
 * shared GoodsDetailModel, and nothing loads until a model with priceInfo has arrived. For a new
 * item, clearFlag must come before its data so that the children and isfirst allow one more
 * reload.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.ScrollViewContainer;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.FlagResettable;
import com.mivaro.mobile.hkebuy.display.home.config2.ABTestManager;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;

/**
 * 商品详情＞更多信息
 */
public class GoodsDetailMoreInfoView extends LinearLayout {
    /** 零 **/
    private static final int ZERO = 0;
    /** 一 **/
    private static final int ONE = 1;
    /** 二 **/
    private static final int TWO = 2;
    /** 上下文 **/
    private SuningActivity mContext;
    /** 更多信息模块三个view集合 **/
    private ArrayList<View> childViews;
    /** 图文详情标题 **/
    private TextView mTvMoreInfoGraphic;
    /** 包装清单 **/
    private TextView tvBaozhuang;
    /** 是否初始化 **/
    private boolean isInit = false;
    /** 图文详情view **/
    private GoodsDetailGraphicView mGraphicView;
    /** 商品参数view **/
    private GoodsDetailParamsView mParamsView;
    /** 包装清单view **/
    private GoodsDetailPackingView mPackingView;
    /** ViewPager的更改监听 **/
    private PageChangeListener mMyOnPageChangeListener;
    /** 当前currIndex **/
    private int currIndex = ZERO;
    /** 商品详情Model **/
    private GoodsDetailModel mCommodityInfoSet;
    /**
     * True until sendData has seen a model with priceInfo; clearFlag sets it back, and getflag
     * reports it.
     */
    private boolean isfirst = true;
    /** Scrollview容器 **/
    private ScrollViewContainer mSclGoodsDetailView;
    /** 本地button管理 **/
    private GoodsDetailNativeButtons mButtonDispose;

    /**
     * Container for the graphic view, shown for tab 0; onLoadViewListener keeps at most one of the
     * two containers visible.
     */
    private LinearLayout securityLayout1;
    /**
     * Container for the packing view, shown for tab 1.
     */
    private LinearLayout securityLayout3;

    /**
     * Same as the four-argument constructor with the placeholder view hidden.
     */
    public GoodsDetailMoreInfoView(SuningActivity context, ScrollViewContainer sclGoodsDetailView, boolean syncShowFlag) {
        super(context);
        mContext = context;
        mSclGoodsDetailView = sclGoodsDetailView;
        initView(false, syncShowFlag);
    }

    /**
     * 构造函数
     */
    public GoodsDetailMoreInfoView(SuningActivity context, ScrollViewContainer sclGoodsDetailView, boolean isShowMoreZanwei, boolean syncShowFlag) {
        super(context);
        mContext = context;
        mSclGoodsDetailView = sclGoodsDetailView;
        initView(isShowMoreZanwei, syncShowFlag);
    }

    /**
     * 构造函数
     */
    public GoodsDetailMoreInfoView(Context context) {
        super(context);
    }

    /**
     * 初始化控件及点击事件
     *
     * @param isShowMoreZanwei
     */
    private void initView(boolean isShowMoreZanwei, boolean syncShowFlag) {
        // Guards against inflating the layout and building the child views twice.
        if (!isInit) {
            isInit = true;
            LayoutInflater.from(mContext).inflate(R.layout.layout_goodsdetail_graphicdetail, GoodsDetailMoreInfoView.this, true);
            // 图文详情tab
            mTvMoreInfoGraphic = (TextView) findViewById(R.id.tv_goodsdetail_moreinfo_graphic);
            // 包装清单tab
            tvBaozhuang = (TextView) findViewById(R.id.tv_goodsdetail_moreinfo_packing);
            View zanwei = findViewById(R.id.v_more_zanwei);

            //选项卡第一页
            securityLayout1 = (LinearLayout) findViewById(R.id.ll_goodsdetial_security_1);
            //选项卡第三页
            securityLayout3 = (LinearLayout) findViewById(R.id.ll_goodsdetial_security_3);

            // With syncShowFlag the native buttons get no scroll container (null); otherwise they
            // get the page's ScrollViewContainer.
            if (syncShowFlag) {
                mButtonDispose = new GoodsDetailNativeButtons(mContext, GoodsDetailMoreInfoView.this, null);
            } else {
                mButtonDispose = new GoodsDetailNativeButtons(mContext, GoodsDetailMoreInfoView.this, mSclGoodsDetailView);
            }
            // 图文详情tab设置监听
            mTvMoreInfoGraphic.setOnClickListener(new TabClickListener(ZERO));
            // 包装清单tab设置监听
            tvBaozhuang.setOnClickListener(new TabClickListener(ONE));
            // 图文详情view
            mGraphicView = new GoodsDetailGraphicView(mContext, mSclGoodsDetailView, GoodsDetailMoreInfoView.this);

            // 规格参数view
            mParamsView = new GoodsDetailParamsView(mContext, null);
            // 包装清单view
            mPackingView = new GoodsDetailPackingView(mContext, null);
            // The order is graphic, params, packing; clearDataAndFlag walks this list and resets
            // each entry that implements FlagResettable.
            childViews = new ArrayList<View>();
            childViews.add(mGraphicView);
            childViews.add(mParamsView);
            childViews.add(mPackingView);

            // The buttons scroll within these three views, and their clicks are handled by the
            // graphic view's listener.
            mButtonDispose.setScrollTargets(mGraphicView, mParamsView, mPackingView);
            mButtonDispose.setNativeBtnListener(mGraphicView.mBtnClickListener);

            mMyOnPageChangeListener = new PageChangeListener();

            // One MATCH_PARENT params object is shared by both addView calls.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            securityLayout1.addView(mGraphicView, params);
            securityLayout3.addView(mPackingView, params);

            // The placeholder view is shown only when isShowMoreZanwei is true.
            if (isShowMoreZanwei) {
                zanwei.setVisibility(View.VISIBLE);
            } else {
                zanwei.setVisibility(View.GONE);
            }
        }

    }

    /**
     * tab点击类
     */
    public class TabClickListener implements View.OnClickListener {
        private int index = ZERO;

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            // A tab click goes through the same path as a page change, so recoloring, loading and
            // bottom-view setup are handled in one place.
            mMyOnPageChangeListener.onPageSelected(index);
            if (index == 0) {
                // Each tab reports its own click event id to both statistics helpers; other
                // indexes report nothing.
                StatisticsTools.setClickEvent("14000026");
                ClickStatHelper.trackClick("140","1","14000026");
            } else if (index == 1) {
                StatisticsTools.setClickEvent("14000028");
                ClickStatHelper.trackClick("140","1","14000028");
            } 
        }
    }

    /**
     * VIewpage滑动时动态监听
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int p) {
            // Both tabs are reset to the default color first, so only the selected one ends up
            // highlighted.
            setContColorAndSize();
            // Without a model or priceInfo the call stops here: currIndex, the containers and the
            // bottom view stay as they were, and both tabs keep the default color.
            if (mCommodityInfoSet == null || mCommodityInfoSet.priceInfo == null) {
                return;
            }
            switch (p) {
                case 0:
                    mTvMoreInfoGraphic.setTextColor(mContext.getResources().getColor(R.color.cart1_text_ff6600));
                    break;
                case 1:
                    tvBaozhuang.setTextColor(mContext.getResources().getColor(R.color.cart1_text_ff6600));
                    break;
            }
            // Example: p = 1 with priceInfo present turns the packing tab orange, sets currIndex
            // to 1, shows securityLayout3 and loads the packing page once.
            currIndex = p; // 用于切换时判断
            onLoadViewListener(currIndex);
        }
    }

    /**
     * ViewPager滑动回调方法
     * @param index
     */
    private void onLoadViewListener(int index) {
        // Both containers are hidden first, then the one for the index is shown; any other index
        // leaves both hidden.
        securityLayout1.setVisibility(GONE);
        securityLayout3.setVisibility(GONE);

        if (index == 0) {
            securityLayout1.setVisibility(VISIBLE);
        } else if (index == 1) {
            securityLayout3.setVisibility(VISIBLE);
        }

        if (mCommodityInfoSet != null && mCommodityInfoSet.priceInfo != null) {
            onLoadView(index);
        }
        // Runs even without data, so the bottom view and buttons follow the tab in every case.
        setBottomView(index);
    }

    private void setContColorAndSize() {
        mTvMoreInfoGraphic.setTextColor(mContext.getResources().getColor(R.color.cart_color_222222));
        tvBaozhuang.setTextColor(mContext.getResources().getColor(R.color.cart_color_222222));
    }

    /**
     * 按照index加载对应view
     *
     * @param index index
     */
    private void onLoadView(int index) {
        switch (index) {
            case ZERO:
                // 图文详情view回调去取当前的信息数据
                if (mGraphicView != null) {
                    // Passes priceInfo to the graphic view and marks the graphic button as
                    // selected.
                    mGraphicView.onLoadViewListener(mCommodityInfoSet.priceInfo);
                }
                if (mButtonDispose != null) {
                    mButtonDispose.setGraphicSelected(true);
                }
                break;
            case ONE:
                // 包装清单view回调去取当前的信息数据
                if (mPackingView != null) {
                    // Loads the packing page, stops the graphic view's playback and unmarks the
                    // graphic button.
                    mPackingView.onLoadViewListener(mCommodityInfoSet.priceInfo);
                }
                //取消掉图文详情的动画
                if (mGraphicView != null) {
                    mGraphicView.stopVidio();
                }
                if (mButtonDispose != null) {
                    mButtonDispose.setGraphicSelected(false);
                }
                break;
            default:
                break;
        }
    }

    private boolean isNewHwg() {
        return !"1".equals(ABTestManager.getInstance().getDeviceAbFlag());
    }

    /**
     * 设置浮在下面的细览productInfo
     *
     * @param index index
     */
    private void setBottomView(int index) {
        switch (index) {
            case ZERO:

                // When graphicTypeFlag is "1", the graphic content is a list, which becomes the
                // container's bottom view and dispatches touches; in any other case its web view
                // is used and dispatch is turned off.
                if (mCommodityInfoSet != null && mCommodityInfoSet.priceInfo != null && "1".equals(mCommodityInfoSet.priceInfo.graphicTypeFlag)) {
                    mSclGoodsDetailView.setbottomListView(mGraphicView.getListView());
                    mGraphicView.setdispatch();
                } else {
                    mSclGoodsDetailView.setbottomWebView(mGraphicView.getWebView());
                    mSclGoodsDetailView.isdispatch = false;
                }
                if (mButtonDispose != null) {

                    mButtonDispose.setGraphicButtonVisible(true);
                    mButtonDispose.setParamsButtonVisible(false);

                    // The web-view button is shown only when priceInfo exists and graphicTypeFlag
                    // is not "1", which is the case where the graphic view shows a web page.
                    if (mCommodityInfoSet != null && mCommodityInfoSet.priceInfo != null && !"1".equals(mCommodityInfoSet.priceInfo.graphicTypeFlag)) {
                        mButtonDispose.setWebViewButtonVisible(true);
                    } else {
                        mButtonDispose.setWebViewButtonVisible(false);
                    }
                }
                break;
            case ONE:
                // The packing web view becomes the bottom view, with the params button and the
                // web-view button shown.
                mSclGoodsDetailView.isdispatch = false;
                if (mButtonDispose != null) {
                    mButtonDispose.setGraphicButtonVisible(false);
                    mButtonDispose.setParamsButtonVisible(true);
                    mButtonDispose.setWebViewButtonVisible(true);
                }
                mSclGoodsDetailView.setbottomWebView(mPackingView.getWebView());
                break;
            case TWO:
                mSclGoodsDetailView.isdispatch = false;
                if (mButtonDispose != null) {
                    mButtonDispose.setGraphicButtonVisible(false);
                    mButtonDispose.setParamsButtonVisible(false);
                    mButtonDispose.setWebViewButtonVisible(true);
                }
                mSclGoodsDetailView.setbottomWebView(mPackingView.getWebView());
                break;
        }
        // Set after every call, whatever the index, once the bottom view has been chosen.
        if(mButtonDispose!=null){
            mButtonDispose.setBottomViewReady(true);
        }
    }

	/*****************************************外界接口****************************************************/

    /**
     * 清scroll标志，为切一个商品收到商品信息做准备
     */
    public void clearFlag() {
        // 这个标志是为了防止商品已经加载出来，但接口回调又调用了一次传递商品信息方法的重加载
        isfirst = true;

        // 图文详情
        if (mGraphicView != null) {
            // Resets all three children so each one loads again when it is next selected.
            mGraphicView.clearFlag();
        }
        // 规格参数
        if (mParamsView != null) {
            mParamsView.clearFlag();
        }
        // 包装清单
        if (mPackingView != null) {
            mPackingView.clearFlag();
        }
    }

    /**
     * 给各个view传递商品信息的变量信息
     *
     * @param commodityInfoSet 商品详情Model
     */
    public void sendData(GoodsDetailModel commodityInfoSet) {
        // 给各个view提供的商品信息接口
        mCommodityInfoSet = commodityInfoSet;
        // A null model is still stored, so later tab changes stop early until real data arrives.
        if (mCommodityInfoSet == null) {
            return;
        }

        tvBaozhuang.setText(mContext.getString(R.string.packing_list_new));

        if (mButtonDispose != null) {
            // Called even when priceInfo is null.
            mButtonDispose.bindGoodsInfo(mCommodityInfoSet.priceInfo);
        }

        // Only the first model with priceInfo after clearFlag (or after construction) resets the
        // children and replays the current tab; later calls just rebind the buttons.
        if (isfirst && mCommodityInfoSet.priceInfo != null) {
            isfirst = false;

            clearDataAndFlag();

            // 重新加载一下
            mMyOnPageChangeListener.onPageSelected(currIndex);
        }
    }

    /**
     * 开始时页面导航
     *
     * @param selPage selPage
     */
    public void setOnPageSelected(int selPage) {
        // Values above 1 map to tab 0 (2 becomes 0, 1 stays 1); a negative value passes through,
        // so onLoadViewListener hides both containers.
        int onPageSelectedIndex =0;
        if(selPage>1){
            onPageSelectedIndex=0;
        }else{
            onPageSelectedIndex=selPage;
        }
        mMyOnPageChangeListener.onPageSelected(onPageSelectedIndex);
    }

    /**
     * 清控件内容标志
     */
    private void clearDataAndFlag() {
        // A null list gives a count of 0 and no work.
        int count = 0;
        if (childViews != null) {
            count = childViews.size();
        }
        for (int m = 0; m < count; m++) {
            if (childViews.get(m) instanceof FlagResettable) {
                ((FlagResettable) childViews.get(m)).clearFlag();
            }
        }
    }

    /**
     * 上个页面跳入本页面时加载参数页面数据
     */
    public void setParamData() {
        // Service is available only when the service JSON is non-empty; the params button is shown
        // only while tab 1 is current.
        if (mButtonDispose != null && mCommodityInfoSet != null && mCommodityInfoSet.getServiceJson() != null) {
            mButtonDispose.setServiceAvailable(mCommodityInfoSet.getServiceJson().length() > 0 ? true : false);
            if (currIndex == 1) {
                mButtonDispose.setParamsButtonVisible(true);
            }
        } else {
            if (mButtonDispose != null) {
                mButtonDispose.setServiceAvailable(false);
            }
        }
        // On tab 0 the graphic button is shown whatever the service data.
        if (mButtonDispose != null && currIndex == 0) {

            mButtonDispose.setGraphicButtonVisible(true);

        }
    }

	/*****************************************外界接口****************************************************/

    /**
     * 是否需要置顶标志
     *
     * @return 返回标志
     */
    public boolean getflag() {
        // True means no model with priceInfo has been handled since the last clearFlag.
        return isfirst;
    }

    /**
     * 判断几个按钮的显示与否
     *
     * @param tag tag
     */
    public void showaOrhiButtonTag(String tag) {
        if (mButtonDispose != null) {
            // Passes the tag straight to the button manager, which decides which buttons to show.
            mButtonDispose.setNativeBtnState(tag);
        }
    }

    /**
     * 如果开启了定时的自动滚动图片，在此时要停止掉
     */
    public void stopGraphicVidio() {
        // Stops only the graphic view's playback; the other children are left alone.
        if (mGraphicView != null) {
            mGraphicView.stopVidio();
        }
    }

    /**
     * 在退出此页面时要进行动画停止的动作。
     */
    public void destoryVidio() {
        // Destroys the web views of all three children; they cannot load again after this.
        if (mGraphicView != null) {
            mGraphicView.destroyWebview();
        }

        if (mParamsView != null) {
            mParamsView.destroyWebview();
        }

        if (mPackingView != null) {
            mPackingView.destroyWebview();
        }
    }

}
