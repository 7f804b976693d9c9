/*
 * Wraps a BusyWebView and a refresh button, inflated from a layout into this frame, and acts as
 * the web view's plugin interface. Most plugin callbacks do nothing or return false or null;
 * finishSelf is passed on to a HomeWebViewListener. The frame also watches touches in both
 * onInterceptTouchEvent and onTouchEvent and reports a mainly horizontal swipe to a
 * HomeFlipListener as left or right, so it sees touches whether they go on to the web content or
 * stay with the frame.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.ui.BusyWebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBusyWebView extends FrameLayout implements SNPluginInterface {

    BusyWebView mBusyWebView;
    ImageView mRefreshBtn;

    String loadUrl;
    boolean isError;

    private HomeWebViewListener mHomeWebViewListener;

    public HomeBusyWebView(Context context) {
        super(context);
        initView(context);
    }

    public HomeBusyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeBusyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's views to this frame, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.home_page_b_web_view, this);

        mBusyWebView = (BusyWebView) findViewById(R.id.home_b_web_view);

        mRefreshBtn = (ImageView) findViewById(R.id.btn_page_b_refresh);
        mRefreshBtn.setOnClickListener(new HomeRefreshClickListener(this));

        // Web view setup is skipped when the layout has no such view, and loadAnimUrl then does
        // nothing.
        if (mBusyWebView != null) {
            // 设置是否显示加载进度
            mBusyWebView.setEnableLoadingProgressShow(false);
            // 禁用放大缩小按钮
            mBusyWebView.getSettings().setDisplayZoomControls(false);
            // 设置背景透明
            mBusyWebView.setBackgroundColor(0);
            // Both the color and the background drawable's alpha are set to zero so the page shows
            // whatever lies behind this frame.
            mBusyWebView.getBackground().setAlpha(0);
            // 设置插件接口
            mBusyWebView.setPluginInterface(this);
            mBusyWebView.setOnPageLoadListener(new HomePageLoadListener(this));

            mBusyWebView.setmOnReceivedErrorListener(new HomeReceivedErrorListener(this));
        }
    }

    public void setWebViewListener(HomeWebViewListener mHomeWebViewListener) {
        this.mHomeWebViewListener = mHomeWebViewListener;
    }

    /**
     * Ignores a null or empty URL; the URL is stored in loadUrl before loading begins.
     */
    public void loadAnimUrl(String url) {
        if (mBusyWebView == null || TextUtils.isEmpty(url)) {
            return;
        }
        SuningLog.e("url------->" + url);
        loadUrl = url;
        mBusyWebView.loadUrl(loadUrl);
    }

    /**
     * The plugin queries below get fixed answers and the setters are empty, so page requests for
     * titles, menus, sharing or progress have no effect through this view.
     */
    @Override
    public boolean isNotClose() {
        return false;
    }

    @Override
    public boolean isShortCut() {
        return false;
    }

    @Override
    public void showTitle(String showTitle) {
    }

    @Override
    public void enableTitleShow(boolean isShow) {
    }

    /**
     * The only plugin callback passed on; nothing happens when no listener is set.
     */
    @Override
    public void finishSelf() {
        if (null != mHomeWebViewListener) {
            mHomeWebViewListener.onFinish();
        }
    }

    @Override
    public boolean onWebviewBackKeyPressed() {
        return false;
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void setMenuButtonList(JSONArray buttonList) {

    }

    @Override
    public void callCustomBlock(String blockName) {

    }

    @Override
    public void enablePullRefresh(boolean enable) {

    }

    @Override
    public void showTitleFromJsonStr(JSONObject showTitle) {

    }

    @Override
    public void setIsShotCut(boolean isShotCut) {

    }

    @Override
    public void setShareInfoStr(String shareInfo) {

    }

    @Override
    public void setLoadingProgress(int progress) {

    }

    @Override
    public void hideLoadingProgress() {

    }

    @Override
    public void showLoadingProgress() {

    }

    @Override
    public void setSmarketFlag(boolean smarketFlag) {

    }

    @Override
    public void setSATitle(String title) {
    }

    public interface HomeWebViewListener {
        void onFinish();
    }

    /**
     * Receives the swipe direction found by the touch handlers: left when the finger ends at a
     * smaller x than it started.
     */
    public interface HomeFlipListener {
        void onFlipLeft();

        void onFlipRight();
    }

    private HomeFlipListener mOnFlip;
    /**
     * Start point of the current gesture, written on ACTION_DOWN by whichever touch handler sees
     * it.
     */
    private float mDownX;
    private float mTempY;
    private float mDownY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Lets touches pass on to the web view and takes one only on an ACTION_UP that counts as a
     * swipe.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                SuningLog.i("floorlistview  HomeBusyWebView onInterceptTouchEvent ACTION_DOWN x= " + x + "  y= " + y);
                // 记录初始坐标
                mDownX = x;
                mDownY = y;
                mTempY = mDownY;

                break;
            case MotionEvent.ACTION_UP:
                SuningLog.i("floorlistview HomeBusyWebView onInterceptTouchEvent ACTION_UP x= " + x + "  y= " + y);
                // A swipe needs horizontal travel above twice the vertical travel and above 100
                // pixels: dx -150 and dy 40 pass (150 > 80 and 150 > 100) and give onFlipLeft.
                // Returning true takes the event from the child, which then gets ACTION_CANCEL.
                if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY) * 2 && Math.abs(ev.getX() - mDownX) > 100) {
                    if (mOnFlip != null) {
                        SuningLog.i("floorlistview HomeBusyWebView  ACTION_UP onFlip  " + (ev.getX() - mDownX < 0) + "  " + (ev.getX() - mDownX > 0));
                        // When DateUtil.isDoubleClick() returns true the swipe is still consumed,
                        // but no callback fires.
                        if (!DateUtil.isDoubleClick()) {
                            if (ev.getX() - mDownX < 0) {
                                mOnFlip.onFlipLeft();
                                return true;
                            } else {
                                mOnFlip.onFlipRight();
                                return true;
                            }
                        }

                    }
                    // Reached only with no flip listener or after DateUtil.isDoubleClick()
                    // returned true; the event is consumed anyway.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);


    }

    /**
     * Same swipe rule as onInterceptTouchEvent, applied to touches that reach this frame because
     * no child consumed them; all other events go to FrameLayout.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        SuningLog.i("floorlistview HomeBusyWebView onTouchEvent ");
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                SuningLog.i("floorlistview HomeBusyWebView onTouchEvent ACTION_DOWN x= " + x + "  y= " + y);
                // 记录初始坐标
                mDownX = x;
                mDownY = y;
                mTempY = mDownY;

                break;
            case MotionEvent.ACTION_UP:
                SuningLog.i("floorlistview HomeBusyWebView onTouchEvent ACTION_UP x= " + x + "  y= " + y);
                if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY) * 2 && Math.abs(ev.getX() - mDownX) > 100) {
                    if (mOnFlip != null) {
                        SuningLog.i("floorlistview  HomeBusyWebView onTouchEvent ACTION_UP onFlip  " + (ev.getX() - mDownX < 0) + "  " + (ev.getX() - mDownX > 0));
                        if (!DateUtil.isDoubleClick()) {
                            if (ev.getX() - mDownX < 0) {
                                mOnFlip.onFlipLeft();
                                return true;
                            } else {
                                mOnFlip.onFlipRight();
                                return true;
                            }
                        }

                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnFlip(HomeFlipListener onFlip) {
        mOnFlip = onFlip;
    }
}
