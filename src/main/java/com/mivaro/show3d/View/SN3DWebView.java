/*
 * Frame layout that chooses and hosts one 3D display. isSupport3DShow checks a JSON descriptor
 * and, when its url contains "arid", sets a static flag so the next show3DView builds an
 * ARSmallView instead of an SN3DShowH5View. The chosen view receives the descriptor, is added as a
 * child and gets later gyro and window-type calls, which are dropped while no view exists.
 */
package com.mivaro.show3d.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.mivaro.show3d.Utils.Show3DLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SN3DWebView extends FrameLayout {
    public Show3DInterface mShow3DInterface;
    /**
     * The flag is static, so it is shared by all instances. isSupport3DShow sets it and the next
     * show3DView in any instance clears it.
     */
    private static boolean arFlag = false;
    private Context mContext;

    public SN3DWebView(Context context) {
        super(context);
        mContext = context;
    }

    public static boolean isSupport3DShow(Context context, String data) {
        JSONObject jsonObject;
        String url = "";
        String type = "";
        boolean result = false;
        try {
            jsonObject = new JSONObject(data);
            type = jsonObject.optString("type");
            url = jsonObject.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (url != null && url.length() > 0) {
            // The "arid" check comes first, so such a url returns true whatever its type or SDK
            // version.
            if (url.contains("arid")) {
                arFlag = true;
            } else if ("1".equals(type)) {
                Show3DLogger.debug("IMGSEQ0");
            } else if ("0".equals(type)) {
                Show3DLogger.debug("3D");
                if (Build.VERSION.SDK_INT <= 21) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    public void show3DView(String threeDurl, String defaultImgUrl) {
        show3DView(threeDurl, null, defaultImgUrl);
    }

    public void show3DView(String threeDurl, Bitmap bitmap, String defaultImgUrl) {
        // Each call creates and adds a new child. Earlier children stay in the layout, but only
        // the newest receives forwarded calls.
        if (arFlag) {
            mShow3DInterface = new ARSmallView(mContext);
            arFlag = false;
        } else {
            mShow3DInterface = new SN3DShowH5View(mContext);
        }
        // The view receives the descriptor before it is added, so loading starts first.
        mShow3DInterface.show3DView(threeDurl, bitmap, defaultImgUrl);
        addView((View) mShow3DInterface);
    }

    public void startGyro() {
        if (mShow3DInterface != null) {
            mShow3DInterface.startGyro();
        }
    }

    public void stopGyro() {
        if (mShow3DInterface != null) {
            mShow3DInterface.stopGyro();
        }
    }

    public void setWindowType(boolean windowFlag) {
        if (mShow3DInterface != null) {
            mShow3DInterface.setWindowType(windowFlag);
        }
    }

    //当程序退出时，清理静态变量窗口
    //当前程序不需要
    public static void recycle() {

    }
}
