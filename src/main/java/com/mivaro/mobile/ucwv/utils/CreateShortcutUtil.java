/*
 * Adds a home-screen shortcut through the launcher's install broadcast. createShortCut reads the
 * name, icon URL and route code from the intent and keeps them, with the context, in static
 * fields. It then queries the launcher favorites provider for the same title, and if none is found
 * it downloads the icon on a worker thread. The download result reaches mHandler, which calls
 * generateDesktopShortcut with the bitmap, or with null to use the bundled icon. Because the state
 * is static, a second call before the first message is handled overwrites name, routeCode and
 * context.
 */
package com.mivaro.mobile.ucwv.utils;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import common.sdk.base.ui.util.toast.ToastUtil;

import com.mivaro.mobile.ebuy.snsdk.statistics.HttpUrlConnectionUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 创建桌面快捷方式
 */
public class CreateShortcutUtil {
    public static final String SHORTCUT_NAME = "shortcut_name";
    public static final String SHORTCUT_PIC_URL = "shortcut_url";
    public static final String SHORTCUT_ROUTECODE="shortcut_routeCode";
    private static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final int GET_NETWORK_BITMAP_SUCCESS = 0X65;
    private static Context context;
    private static String name;
    private static String routeCode;
    private static final int GET_NETWORK_BITMAP_FAIL = 0X66;
    /**
     * The no-argument Handler is bound to the looper of the thread that initialises this class.
     * The default branch handles GET_NETWORK_BITMAP_FAIL and any other code, so every outcome
     * still builds a shortcut.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_NETWORK_BITMAP_SUCCESS:
                generateDesktopShortcut((Bitmap) msg.obj);
                break;
            default:
                generateDesktopShortcut(null);
                break;
            }
        };
    };

    public static void createShortCut(Context context,Intent intent){
        // These static fields must be set before the worker thread starts, because
        // generateDesktopShortcut reads them later on the handler's thread.
        name = intent.getStringExtra(SHORTCUT_NAME);
        final String urlpath=intent.getStringExtra(SHORTCUT_PIC_URL);
        routeCode=intent.getStringExtra(SHORTCUT_ROUTECODE);
        CreateShortcutUtil.context=context;
        if(CreateShortcutUtil.hasShortCut(context, name)){
            ToastUtil.showToast(context, R.string.shortcut_already_exist);
        }else{
            // Network work runs off the calling thread. An IOException from the URL or connection
            // becomes a fail message, so the shortcut is still created with the default icon.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getBitmap(urlpath);
                    } catch (IOException e) {
                       SuningLog.e(this,e);
                       mHandler.sendEmptyMessage(GET_NETWORK_BITMAP_FAIL);
                    }
                }
            }).start();
        }

    }

    /**
     * 生成桌面快捷图标
     *
     * @param bitmap
     *            快捷图标，为空时使用默认图标
     */
    private static void generateDesktopShortcut(Bitmap bitmap) {
        if(bitmap==null){
            bitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.icon_wv);
        }
        Intent shortCut = new Intent(ACTION_ADD_SHORTCUT);
        // Asks the launcher not to add a second copy of an existing shortcut.
        shortCut.putExtra("duplicate", false);
        shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        ComponentName comp = new ComponentName(context.getPackageName(),
                "com.mivaro.mobile.ebuy.base.host.InitialActivityAlias");
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.setComponent(comp);
        // The route code becomes the data URI of the launch intent, so the alias activity can read
        // which page to open.
        launchIntent.setData(Uri.parse(routeCode));
        shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        // The success toast follows the send directly, without any reply from the launcher.
        context.sendBroadcast(shortCut);
        ToastUtil.showToast(context, R.string.shortcut_create_success);
    }

    /**
     * 获取网络图片，结果通过 mHandler 发送
     *
     * @param path 图片的网络地址
     * @throws IOException IO异常
     */
    public static void getBitmap(String path) throws IOException {
        // Null or empty path takes the fail branch, which leads to the default icon.
        if (TextUtils.isEmpty(path)) {
            mHandler.sendEmptyMessage(GET_NETWORK_BITMAP_FAIL);
            return;
        }
        URL url = new URL(path);
        HttpURLConnection conn =HttpUrlConnectionUtils.openConnection(url);
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        int responseCode = conn.getResponseCode();
        // Only status 200 counts as success; for example, 404 or 304 gives the default icon. An
        // undecodable body makes decodeStream return null, which also falls back to the default
        // icon.
        if (responseCode == 200) {
            Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
            Message msg = mHandler.obtainMessage();
            msg.what = GET_NETWORK_BITMAP_SUCCESS;
            msg.obj = bitmap;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(GET_NETWORK_BITMAP_FAIL);
        }
    }

    /**
     * 判断桌面是否已存在同名快捷方式
     *
     * @param context 上下文
     * @param title 快捷方式名称
     * @return 是否已存在
     */
    public static boolean hasShortCut(Context context, String title) {
        String url = "";
        // SDK 19 and above query the launcher3 provider; SDK 18 and below query launcher2.
        if (Build.VERSION.SDK_INT > 18) {
            url = "content://com.android.launcher3.settings/favorites?notify=true";
        } else {
            url = "content://com.android.launcher2.settings/favorites?notify=true";
        }

        boolean isInstallShortcut = false;
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            // A match on the title alone counts, whatever the shortcut's target.
            c = cr.query(Uri.parse(url), null, "title=?", new String[] { title }, null);
            if (c != null && c.moveToFirst()) {
                isInstallShortcut = true;
                c.close();
                c = null;
            }
            if (c != null) {
                c.close();
                c = null;
            }
        } catch (Exception e) {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return isInstallShortcut;
    }
}
