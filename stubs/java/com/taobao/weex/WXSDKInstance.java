/*
 * Stand-in for Weex's com.taobao.weex.WXSDKInstance (Weex can't be had): one page of the engine. The
 * stand-in has no script engine: render gives the page an empty root view, sized by the render
 * options and the height, and tells the listener as the engine would (view created, then rendered;
 * an empty bundle is a render error "2|..."). Only the members the app calls.
 */
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IWXRenderListener mRenderListener;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    /**
     * Renders the page's bundle (template) after this call returns, on the main thread.
     *
     * @param renderOptions "deviceWidth" (px) gives the root's width, else it fills its parent
     * @param height        the root's height (px); 0 or less fills the parent
     */
    public void render(final String pageName, final String template, Map<String, Object> options, String jsonInitData,
                       Map<String, Object> renderOptions, final int height, WXRenderStrategy flag) {
        Object deviceWidth = renderOptions == null ? null : renderOptions.get("deviceWidth");
        final int width = deviceWidth instanceof Integer ? (Integer) deviceWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = mRenderListener;
                if (mDestroyed || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(template)) {
                    listener.onException(WXSDKInstance.this, "2|wx_render_err", "empty bundle of page " + pageName);
                    return;
                }
                FrameLayout root = new FrameLayout(mContext);
                root.setLayoutParams(new FrameLayout.LayoutParams(width,
                        height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onViewCreated(WXSDKInstance.this, root);
                listener.onRenderSuccess(WXSDKInstance.this, Math.max(width, 0), Math.max(height, 0));
            }
        });
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void destroy() {
        mDestroyed = true;
        mRenderListener = null;
    }
}
