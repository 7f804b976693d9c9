/*
 * Shows a horizontally scrolling strip of core product parameters, one CommodityCoreProductView
 * per entry, and can scroll the strip toward a given child. setData rebuilds the children from the
 * caller's list after appending a trailing "more parameters" entry, and hands every child the
 * whole list so each can tell that last entry apart. scrollViewToIndex posts a message to a
 * handler that reaches this view through a weak reference; the handler sums the widths of the
 * preceding children and smooth-scrolls to that x offset.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.ParameterListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ParameterCoreInfo;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 产品核心参数
 * 
 * 
 */
public class CommodityCoreParameterScrollview extends LinearLayout {

    private static final int MSG_SCROLL_TITLE_TWO = 1002;

    private LinearLayout mLinearLayout;
    private HorizontalScrollView mHorizontalScrollView;

    /**
     * Created in initView on the constructing thread's looper; scroll requests are queued through
     * it rather than applied directly.
     */
    private ScrollHandler mHandler;
    private final Context mContext;

    public CommodityCoreParameterScrollview(Context context) {
        super(context);
        this.mContext = context;
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(View.inflate(context,
                R.layout.commodity_core_parameter_scrollview, null), params);
        initView();
    }

    public CommodityCoreParameterScrollview(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(View.inflate(context,
                R.layout.commodity_core_parameter_scrollview, null), params);
        initView();
    }

    public CommodityCoreParameterScrollview(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(View.inflate(context,
                R.layout.commodity_core_parameter_scrollview, null), params);
        initView();
    }

    private void initView() {
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.commodity_core_scroll_tab);
        mLinearLayout = (LinearLayout) findViewById(R.id.commodity_core_scroll_menu_layout);
        mHandler = new ScrollHandler(this);
    }

    public void setData(ArrayList<ParameterCoreInfo> mData,
            ParameterListener mParamListener) {
        if (mLinearLayout != null) {
            // Old children are removed before the empty check, so a null or empty list leaves the
            // strip blank.
            mLinearLayout.removeAllViews();
        }
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Shared by every item added below, giving a 20 px gap after each one.
        params.rightMargin = 20;
        if (mData == null || mData.size() <= 0) {
            return;
        }
         ParameterCoreInfo mParameterCoreInfo = new ParameterCoreInfo();
         //第一个字段代表“更多参数”,第二个字段代表点击之后显示的什么
         mParameterCoreInfo.setParamName(mContext.getResources().getString(R.string.act_goods_param_moreparam));
         mParameterCoreInfo.setParamValue(mContext.getResources().getString(R.string.act_goods_param_more));
         // The caller's list itself gains this entry, so it is one element longer after the call;
         // the children rely on it being last.
         mData.add(mParameterCoreInfo);
        ParameterCoreInfo mParameterCoreInfoItem = null;
        for (int i = 0; i < mData.size(); i++) {
            mParameterCoreInfoItem = mData.get(i);
            if (mParameterCoreInfoItem == null) {
                // Null entries are skipped without renumbering, so i stays the entry's index in
                // mData, which the child later compares with the last index.
                continue;
            }
            StatisticsTools.setClickEvent("14000259");
            CommodityCoreProductView commodityProductView = new CommodityCoreProductView(
                    mContext);
            // Every child gets the full list, including the appended entry, before setData,
            // because the child drops that last entry and records its index.
            commodityProductView.setmList(mData, mParamListener);
            commodityProductView.setData(mParameterCoreInfoItem, i);
            mLinearLayout.addView(commodityProductView, params);
        }
    }

    /**
     * 获取子元素左侧距父方法的距离之和
     * 
     */
    private int getChildWidthTwo(int pos) {
        // Sums the widths of children 0 to pos-1: with widths 100, 120 and 110 and pos 2, the
        // result is 220. Widths are 0 until layout has happened, and margins are not included.
        int totalWidth = 0;
        for (int i = 0; i < pos; i++) {
            View v = mLinearLayout.getChildAt(i);
            totalWidth += v.getWidth();
        }
        return totalWidth;
    }

    /**
     * 滚动到指定位置的子项
     */
    public void scrollViewToIndex(int indexPos) {
        Message msg = new Message();
        msg.obj = indexPos;
        msg.what = MSG_SCROLL_TITLE_TWO;

        mHandler.sendMessage(msg);
    }

    private static class ScrollHandler extends Handler {
        /**
         * The weak reference means a queued message does not keep the view alive once nothing else
         * holds it.
         */
        final WeakReference<CommodityCoreParameterScrollview> scrollViewRef;

        ScrollHandler(CommodityCoreParameterScrollview scrollview) {
            scrollViewRef = new WeakReference<CommodityCoreParameterScrollview>(
                    scrollview);
        }

        @Override
        public void handleMessage(Message msg) {
            CommodityCoreParameterScrollview scrollview = scrollViewRef.get();
            switch (msg.what) {
            case MSG_SCROLL_TITLE_TWO:

                // The offset is computed when the message is handled, so it uses child widths as
                // laid out at that moment, not when the request was sent.
                int data = scrollview
                        .getChildWidthTwo((Integer) msg.obj);

                if (scrollview.mHorizontalScrollView != null) {
                    scrollview.mHorizontalScrollView.smoothScrollTo(data, 0);
                }
                break;
            }
        }
    }

}
