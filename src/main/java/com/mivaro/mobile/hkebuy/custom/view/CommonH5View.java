/*
 * Hosts a web page inside a frame layout, with an optional close button over its top-right corner,
 * and reports the page's life to a ResultListener. Every request and event is turned into a
 * Handler message, and the listener is only called from handleMessage. A load, an error or a close
 * request posted through sendResultMsg wipes out any such request still queued. The web view is
 * built on the first successful load request and torn down by destroy(), which also lets the next
 * load build it again. The page-side hooks of SNPluginInterface mostly do nothing; only finishSelf
 * and setLoadingProgress feed back into the message flow.
 */
package com.mivaro.mobile.hkebuy.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.mobile.ucwv.OnReceivedErrorListener;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.statistics.tools.SNUcInstrument;
import com.uc.webview.export.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonH5View extends FrameLayout
        implements SNPluginInterface, View.OnClickListener{
    private static final String TAG = "CommonH5View";
    private Context mContext;
    private BusyWebView mBusyWebView;
    private boolean mIsInit;
    /**
     * Read only when the views are built, so it must be set before the first load, or after
     * destroy(), to take effect.
     */
    private boolean mBtnVisible;
    public CommonH5View(Context context) {
        super(context);
        this.mContext = context;
    }

    public CommonH5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CommonH5View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }
    
    public void setCloseBtnVisible(boolean isVisible){
        mBtnVisible = isVisible;
    }
    
    /**
     * Makes sure onLoadFinish is reported once per loadUrlIns call; it is reset for each new URL.
     */
    private boolean mIsLoadFinish = false;
    private final static int REQUEST_SWITCH_SUCC = 10000;
    private final static int REQUEST_SWITCH_FAIL = 10001;
    private final static int REQUEST_FINISH_SELF = 10002;
    private final static int REQUEST_WEBVIEW_LOAD_FINISH = 10003;
    private ResultListener mOnResultListener;
    /**
     * Uses the no-argument constructor, so messages are handled on the thread that created this
     * view, and every listener callback runs there.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(null != msg){
                switch(msg.what){
                    case REQUEST_SWITCH_SUCC:
                        // The views are built lazily, once, until destroy() clears mIsInit.
                        if(!mIsInit){
                            mIsInit = true;
                            initView();
                        }
                        String url = (String)msg.obj;
                        if(null != mOnResultListener) {
                            mOnResultListener.onLoadStart();
                        }
                        loadUrlIns(url);
                        break;
                    case REQUEST_SWITCH_FAIL:
                        if(null != mOnResultListener) {
                            mOnResultListener.onLoadError();
                        }
                        // After an error, the web view is torn down, so the next successful
                        // request builds a new one.
                        destroy();
                        break;
                    case REQUEST_FINISH_SELF:
                        if(null != mOnResultListener) {
                            mOnResultListener.finishSelf();
                        }
                        destroy();
                        break;
                    case REQUEST_WEBVIEW_LOAD_FINISH:
                        if (null != mOnResultListener) {
                            mOnResultListener.onLoadFinish();
                        }
                        break;
                    default:
                }
            }
        }
    };
    
    /**
     * A non-empty URL replaces the listener and starts a load through the handler.
     */
    public void loadUrlIns(ResultListener listener, String url){
        if(!TextUtils.isEmpty(url)){
            mIsLoadFinish = false;
            mOnResultListener = listener;
            sendResultMsg(url, REQUEST_SWITCH_SUCC);
        }else{
            // An empty URL reports an error to whichever listener was set earlier, without
            // replacing it.
            sendResultMsg("", REQUEST_SWITCH_FAIL);
        }
    }
    
    /**
     * Replaces any previous children with a transparent root that holds the web view, filling the
     * space, and the close button.
     */
    private void initView(){
        removeAllViews();
        FrameLayout mRoot = new FrameLayout(mContext);
        mRoot.setBackgroundColor(Color.TRANSPARENT);
        mBusyWebView = new BusyWebView(mContext);
        mBusyWebView.setBackgroundColor(Color.parseColor("#00000000"));
        mBusyWebView.setFadingEdgeLength(0);
        mBusyWebView.setBackgroundColor(Color.TRANSPARENT);
        mBusyWebView.getBackground().setAlpha(0);
        mBusyWebView.setPluginInterface(this);
        mBusyWebView.setmOnReceivedErrorListener(new OnReceivedErrorListener() {
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                SuningLog.e("CommonH5View-------onReceivedError-----2----->");
                sendResultMsg("", REQUEST_SWITCH_FAIL);
            }
        });
        mBusyWebView.getSettings().setSupportZoom(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mRoot.addView(mBusyWebView, params);
        
        Button mCloseBtn = new Button(mContext);
        mCloseBtn.setBackgroundResource(R.drawable.public_detele_bt);
        mCloseBtn.setId(R.id.home_h5_close_btn);
        mCloseBtn.setOnClickListener(this);
        if(mBtnVisible){
            if (mCloseBtn.getVisibility() != View.VISIBLE) {
                mCloseBtn.setVisibility(View.VISIBLE);
            }
        }else{
            if (View.GONE != mCloseBtn.getVisibility()) {
                mCloseBtn.setVisibility(View.GONE);
            }
        }
        FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        closeBtnParams.gravity = Gravity.RIGHT;
        // One dimension sets both the top and the right margin of the button.
        int margin = getResources().getDimensionPixelOffset(R.dimen.h5_close_btn_margin_top);
        closeBtnParams.setMargins(0, margin, margin, 0);
        mRoot.addView(mCloseBtn, closeBtnParams);
        addView(mRoot);
    }
    
    /**
     * Quietly skips the load if the web view has been destroyed or the URL is empty.
     */
    private void loadUrlIns(String url){
        if(null != mBusyWebView && !TextUtils.isEmpty(url)){
            mBusyWebView.loadUrlIns(url);
        }
    }
    
    public void onResume(){
        if(null != mBusyWebView){
            mBusyWebView.onResume();
        }
    }
    
    protected void onPause(){
        if(null != mBusyWebView){
            mBusyWebView.onPause();
        }
    }
    
    public boolean isNetworkAvailable() {
        // Looks up the connectivity service by the name "net_connect" and casts it.
        Object ins = SuningApplication.getInstance().getService("net_connect");
        NetConnectService incetance = (NetConnectService) ins;
        return incetance.isNetworkAvailable();
    }
      
    
    private void sendResultMsg(String msgRes, int what){
        // The finish notice is exempt from the removal, so a completed load cannot cancel a
        // pending close or error. It likewise cannot be cancelled by one.
        if (what != REQUEST_WEBVIEW_LOAD_FINISH) {
            mHandler.removeMessages(REQUEST_SWITCH_SUCC);
            mHandler.removeMessages(REQUEST_SWITCH_FAIL);
            mHandler.removeMessages(REQUEST_FINISH_SELF);
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = msgRes;
        mHandler.sendMessage(msg);       
    }
    
    /**
     * Each teardown step runs in turn; an exception is logged, and the fields are still reset
     * afterwards.
     */
    public void destroy(){
        if(null != mBusyWebView){
            try {
                SNUcInstrument.quitWebView(mBusyWebView);
                mBusyWebView.handleDestroy();
                ViewGroup parent = (ViewGroup) mBusyWebView.getParent();
                // Empties the root frame built in initView; the root itself stays attached until
                // the next initView removes it.
                parent.removeAllViews();
                mBusyWebView.removeAllViews();
                mBusyWebView.destroy();
            } catch (Exception e) {
                SuningLog.e(TAG, e);
            }
            mBusyWebView = null;
            mIsInit = false;
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_h5_close_btn:
                SuningLog.i(TAG, "---onClick-11-");
                sendResultMsg("", REQUEST_FINISH_SELF);
                break;
            default:
                break;
        }
    }

    @Override
    public void setSmarketFlag(boolean smarketFlag) {

    }

    @Override
    public void setIsShotCut(boolean isShortCut) {

    }

    @Override
    public void setMenuButtonList(JSONArray menuButtons) {

    }

    @Override
    public boolean onWebviewBackKeyPressed() {
        return false;
    }

    @Override
    public void callCustomBlock(String block) {

    }

    @Override
    public void setSATitle(String title) {

    }

    /**
     * Lets the hosted page close the view the same way the close button does.
     */
    @Override
    public void finishSelf() {
        SuningLog.i(TAG, "---finishSelf-11-");
        sendResultMsg("", REQUEST_FINISH_SELF);
    }

    @Override
    public void setShareInfoStr(String shareInfo) {

    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void showTitleFromJsonStr(JSONObject titleJson) {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public boolean isShortCut() {
        return false;
    }

    @Override
    public void enableTitleShow(boolean enable) {

    }

    @Override
    public void enablePullRefresh(boolean enable) {

    }

    @Override
    public boolean isNotClose() {
        return false;
    }

    /**
     * The first progress report after a load, whatever its value, counts as the finish; later
     * reports are only logged.
     */
    @Override
    public void setLoadingProgress(int pl) {
        SuningLog.i(TAG, "---setLoadingProgress--"+pl);
        if (!mIsLoadFinish) {
            mIsLoadFinish = true;
            sendResultMsg("", REQUEST_WEBVIEW_LOAD_FINISH);
        }
    }

    @Override
    public void hideLoadingProgress() {

    }

    @Override
    public void showLoadingProgress() {

    }

    /**
     * Callbacks arrive in this order: onLoadStart before the URL loads, then onLoadFinish or
     * onLoadError. finishSelf comes on a close request. After an error or a close, the web view
     * has already been destroyed.
     */
    public interface ResultListener{
        void onLoadStart();
        void onLoadError();
        void onLoadFinish();
        void finishSelf();
    }

}
