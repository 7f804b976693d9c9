/*
 * Web view that shows a 3D item from a JSON descriptor. show3DView reads its type and url fields,
 * sets a default background and loads the url. A JSInterface registered under the name
 * SN3DShowNative lets the page query gyro support, read gyro angles and more. All three
 * constructors run setUp, which applies the web settings and H5ViewClient and then attaches the
 * bridge. Gyro start and stop are passed on to that bridge. windowType, mDefaultUrl and windowFlag
 * are package-visible so the client can read them. The static isSupport3DShow checks a descriptor
 * before any view is built.
 */
package com.mivaro.show3d.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.show3d.R;
import com.mivaro.show3d.Utils.JSInterface;
import com.mivaro.show3d.Utils.Show3DLogger;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SN3DShowH5View extends WebView implements Show3DInterface {
    private Context mContext;
    private String mSDKVersion = "1.0.0";
    private String type = "";
    private Bitmap mBitmap;

    private static boolean isSupportGyro = false;
    private static String jsContent = "";

    private static final String SMALL_SCREEN_SHOW = "0";
    private static final String FULL_SCREEN_SHOW = "1";
    String windowType = SMALL_SCREEN_SHOW;
    String mDefaultUrl;
    boolean windowFlag = false;

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    public SN3DShowH5View(Context context) {
        super(context);
        setUp(context);
        // Remote debugging is enabled only on KitKat or later and only in a debuggable build. Only
        // this constructor disables the scroll bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }

        // 存在滚动条,默认禁用
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    public SN3DShowH5View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp(context);
    }

    public SN3DShowH5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    /** The settings, client and JavaScript interface that every constructor gives the view. */
    private void setUp(Context context) {
        mContext = context;
        init();
        // The bridge needs mContext, which is assigned on the line before.
        mJSInterface = new JSInterface(mContext);
        addJavascriptInterface(mJSInterface, "SN3DShowNative");
    }

    private JSInterface mJSInterface;

    @Override
    public void startGyro() {
        mJSInterface.startGyro();
    }

    @Override
    public void stopGyro() {
        mJSInterface.stopGyro();
    }

    private void init() {
        // client is a field initializer, so it is already set when the constructor body calls
        // init.
        setWebViewClient(client);
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置WebView属性。能够执行Java Script脚本
        // SN3DSHOW is appended directly to the default user agent, so pages can detect this
        // container.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "SN3DSHOW");
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
    }

    private WebViewClient client = new H5ViewClient(SN3DShowH5View.this);

    private SensorManager sensorManager;
    private float timestamp;
    private static final float NS2S = 1.0f / 1000000000.0f;
    private String threeDInfo;
    private String gyroParams;
    private boolean isGyroOpen = false;
    float[] angle = new float[3];
    private boolean mRegistered;

    public static void recycle() {
        // Clears only this class's static cache.
        jsContent = "";
    }

    @Override
    public void show3DView(String threeDUrl, String defaultImgUrl) {
        threeDInfo = threeDUrl;
        mDefaultUrl = defaultImgUrl;
        JSONObject jsonObject;
        String url = "";
        try {
            // Example descriptor: {"type":"0","url":"page.html"}. If the JSON is invalid, url
            // stays "" and loadUrl("") is called.
            jsonObject = new JSONObject(threeDInfo);
            type = jsonObject.optString("type");
            url = jsonObject.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The transparent color is then replaced by the default drawable as background.
        setBackgroundColor(Color.TRANSPARENT);
        setBackgroundResource(R.drawable.default_background_3dshow);
        loadUrl(url);
    }

    @Override
    public void show3DView(String threeDUrl, Bitmap bitmap, String defaultImgUrl) {
        threeDInfo = threeDUrl;
        // Works like the two-argument form but also keeps the bitmap.
        mBitmap = bitmap;
        mDefaultUrl = defaultImgUrl;
        JSONObject jsonObject;
        String url = "";
        try {
            jsonObject = new JSONObject(threeDInfo);
            type = jsonObject.optString("type");
            url = jsonObject.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setBackgroundColor(Color.TRANSPARENT);
        setBackgroundResource(R.drawable.default_background_3dshow);
        loadUrl(url);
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
        // Returns true for a non-empty url, except with type "0" on API 21 or lower. Examples:
        // type "0" on SDK 21 gives false, on SDK 22 true; type "1" or no type gives true.
        if (url != null && url.length() > 0) {
            if (FULL_SCREEN_SHOW.equals(type)) {
                Show3DLogger.debug("IMGSEQ0");
            } else if (SMALL_SCREEN_SHOW.equals(type)) {
                Show3DLogger.debug("3D");
                if (Build.VERSION.SDK_INT <= 21) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public void setWindowType(boolean windowFlag) {
        // The client reads this flag when the next page finishes loading.
        this.windowFlag = windowFlag;
    }
}
