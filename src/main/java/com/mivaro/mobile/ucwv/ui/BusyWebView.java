/*
 * Extends the base web view with loading-indicator control, page-title handling, pull-to-refresh
 * completion and close handling. Each constructor keeps the context as the Activity when it is one
 * and turns on JS alerts. Page events arrive through onMessage: "onPageFinished" ends a pull
 * refresh started by reload(true), "onReceivedError" unpacks its JSON into the overridable
 * onReceivedError hook, and "close" finishes the screen. The plugin interface inherited from the
 * parent shows the loading progress and the title, and destroy drops the Activity reference after
 * the parent's teardown.
 */
package com.mivaro.mobile.ucwv.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.SNWebChromeClient;
import com.mivaro.mobile.ucwv.SuningWebView;
import com.mivaro.mobile.ucwv.view.ptr.PullToRefreshWebview;

import org.json.JSONException;
import org.json.JSONObject;

public class BusyWebView extends SuningWebView {
    private Activity mActivity;
    private PullToRefreshWebview.OnRefreshCompleteListener mOnRefreshCompleteListener;
    /**
     * Written by both enableLoading and setEnableLoadingProgressShow; displayLoadView reads it.
     */
    private boolean enableLoading = true;  //是否需要显示loading框
    /**
     * Set only by reload(boolean) and cleared on every "onPageFinished", so the refresh listener
     * fires at most once per pull refresh.
     */
    private boolean isPullToRefresh = false;

    public BusyWebView(Context context) {
        super(context);
        castAndJSAlert(context);
    }

    public BusyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        castAndJSAlert(context);
    }

    public BusyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        castAndJSAlert(context);
    }

    /**
     * Shared by all three constructors; a non-Activity context leaves mActivity null, which stops
     * displayLoadView from showing progress.
     */
    private void castAndJSAlert(Context context) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        setJSAlertEnable(true);
    }

    @Override
    public boolean cacheUsable() {
        return false;
    }

    @Override
    public void displayLoadView() {
        // Progress needs both an Activity context and the enable flag; a missing plugin interface
        // skips it silently.
        if (mActivity != null && enableLoading) {
            if (pluginInterface != null) {
                pluginInterface.showLoadingProgress();
            }
        }
    }

    @Override
    public void destroy() {
        // Parent teardown runs before the Activity reference is released.
        super.destroy();
        destroyActivity();
    }

    public void enableLoading(boolean enabled) {
        enableLoading = enabled;
    }

    /**
     * 获取保存下载的本地文件的文件名
     *
     * @return
     */
    public String getFileName() {
        // Delegates to the chrome client created by makeWebChromeClient.
        return getWebChromeClient().getFileName();
    }

    @Override
    public void handleTitle(String titleText) {
        if (!TextUtils.isEmpty(titleText)) {
            // The title is cut at the first colon, e.g. "Cart:Item" shows "Cart"; ":Item" gives an
            // empty first part, so the statistic title falls back to the current URL; text made
            // only of colons splits to an empty array and is kept whole.
            String[] titles = titleText.split(":");
            if (titles.length > 0) {
                titleText = titles[0];
            }
            if (pluginInterface != null) {
                pluginInterface.showTitle(titleText);
            }
            mPageTitle = titleText;
            if (TextUtils.isEmpty(mPageTitle)) {
                mStatisticTitle = getCurLoadUrl();
            } else {
                mStatisticTitle = mPageTitle;
            }
        } else {
            mStatisticTitle = getCurLoadUrl();
        }
    }

    @Override
    public void hideLoadView() {
        //隐藏loading框的方法
        pluginInterface.hideLoadingProgress();
    }

    @Override
    public SNWebChromeClient makeWebChromeClient(Context context) {
        return new SNWebChromeClient(context, this);
    }

    @Override
    public Object onMessage(String id, Object data) {
        // The listener fires only when reload(true) started this load; the flag is cleared after
        // any finished page.
        if ("onPageFinished".equals(id)) {
            if (null != mOnRefreshCompleteListener && isPullToRefresh) {
                mOnRefreshCompleteListener.onRefreshComplete();
            }
            isPullToRefresh = false;
        } else if ("onReceivedError".equals(id)) {
            // Data must be a JSONObject holding errorCode, description and url; a missing key
            // throws JSONException, which is logged and the hook is skipped.
            JSONObject json = (JSONObject) data;
            try {
                String url;
                int errorCode = json.getInt("errorCode");
                String description = json.getString("description");
                url = json.getString("url");
                onReceivedError(errorCode, description, url);
            } catch (JSONException e) {
                SuningLog.e(this, e);
            }
        }
        // Checked on its own rather than as an else branch; a close first goes to an Activity
        // implementing the plugin interface, then to the stored plugin interface, and last to the
        // plain Activity.
        if ("close".equals(id)) {
            if (mActivity instanceof SNPluginInterface) {
                ((SNPluginInterface) mActivity).finishSelf();
            } else if (pluginInterface != null){
                pluginInterface.finishSelf();
            } else {
                mActivity.finish();
            }
        }
        return null;
    }

    /**
     * The flag is set before reloading so the later "onPageFinished" can tell a pull refresh from
     * a normal load.
     */
    public void reload(boolean isPullToRefresh) {
        this.isPullToRefresh = isPullToRefresh;
        reload();
    }

    public boolean getClearTop() {
        return false;
    }

    /**
     * Empty here; receives the fields unpacked in onMessage for subclasses to handle.
     */
    public void onReceivedError(int errorCode, String description, String url) {
    }

    /**
     * 设置 是否需要显示加载框
     *
     * @param isShow
     */
    public void setEnableLoadingProgressShow(boolean isShow) {
        enableLoading = isShow;
    }

    public void setClearTop(boolean clearTop) {
    }

    public void setOnRefreshCompleteListener(PullToRefreshWebview.OnRefreshCompleteListener onRefreshCompleteListener){
        mOnRefreshCompleteListener = onRefreshCompleteListener;
    }

    private void destroyActivity() {
        if (mActivity != null) {
            mActivity = null;
        }
    }
}
