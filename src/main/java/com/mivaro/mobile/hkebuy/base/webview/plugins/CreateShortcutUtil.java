/*
 * Creates a home-screen shortcut that opens a fixed activity alias, with a route code as its data
 * URI and an icon downloaded from a URL. createShortCut stores name, routeCode and context in
 * static fields and checks the launcher's favorites for a shortcut with the same title. It then
 * fetches the icon on a new thread and reports the result as a message to mHandler, which builds
 * and broadcasts the install intent. The static fields are read when that message is handled, not
 * when the download starts.
 */
package com.mivaro.mobile.hkebuy.base.webview.plugins;

import android.content.ComponentName;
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
import com.mivaro.mobile.hkebuy.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CreateShortcutUtil {
    private static final int GET_NETWORK_BITMAP_SUCCESS = 101;
    private static final int GET_NETWORK_BITMAP_FAIL = 102;
    public static final String SHORTCUT_NAME = "shortcut_name"; // 快捷方式名字
    public static final String SHORTCUT_PIC_URL = "shortcut_url";// 快捷方式图标路径
    public static final String SHORTCUT_ROUTECODE = "shortcut_routeCode";
    private static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    private static String name;
    private static String routeCode;
    private static Context context;

    public static void createShortCut(Context context, Intent intent) {
        name = intent.getStringExtra(SHORTCUT_NAME); // 快捷方式名字
        final String urlpath = intent.getStringExtra(SHORTCUT_PIC_URL);// 快捷方式图标路径
        routeCode = intent.getStringExtra(SHORTCUT_ROUTECODE);
        CreateShortcutUtil.context = context;
        // An existing shortcut with this title ends the call with a toast, and no download starts.
        if (hasShortCut(CreateShortcutUtil.context, name)) {
            ToastUtil.showToast(CreateShortcutUtil.context, R.string.shortcut_already_exist);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An IOException from the URL, connection or response sends FAIL, so a shortcut is
                // still made with the default icon.
                try {
                    getBitmap(urlpath);
                } catch (IOException e) {
                    SuningLog.e(this, e);
                    mHandler.sendEmptyMessage(GET_NETWORK_BITMAP_FAIL);
                }
            }
        }).start();
    }

    private static void generateDesktopShortcut(Bitmap bitmap) {
        // A null bitmap, from a failed download or a stream BitmapFactory cannot decode, falls
        // back to the icon_wv drawable.
        if (null == bitmap) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wv);
        }
        Intent shortcut = new Intent(ACTION_ADD_SHORTCUT);
        // 快捷方式名称
        shortcut.putExtra("duplicate", false); // 不允许重复创建
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        String mainActivityClass = "com.mivaro.mobile.ebuy.base.host.InitialActivityAlias";
        ComponentName componentName = new ComponentName(context.getPackageName(), mainActivityClass);
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.setComponent(componentName);
        // The route code travels as the shortcut intent's data URI, which the alias activity
        // receives on launch.
        shortcutIntent.setData(Uri.parse(routeCode));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(shortcut);
        ToastUtil.showToast(context, R.string.shortcut_create_success);
    }


    /**
     * A Handler built without a looper binds to the looper of the thread that first loads this
     * class. generateDesktopShortcut runs on that thread, not on the download thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any code other than SUCCESS, FAIL included, builds the shortcut with the default
            // icon.
            if (msg.what != GET_NETWORK_BITMAP_SUCCESS) {
                generateDesktopShortcut(null);
            } else {
                Bitmap bitmap = (Bitmap) msg.obj;
                generateDesktopShortcut(bitmap);
            }
        }
    };

    public static void getBitmap(String urlpath) throws IOException {

        // An empty or null URL reports FAIL straight away from the calling thread.
        if (TextUtils.isEmpty(urlpath)) {
            mHandler.sendEmptyMessage(GET_NETWORK_BITMAP_FAIL);
            return;
        }

        URL url = new URL(urlpath);
        HttpURLConnection conn = HttpUrlConnectionUtils.openConnection(url);
        // Only a 5 second connect timeout is set. Any status other than 200 counts as failure and
        // falls back to the default icon.
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            InputStream inputstream = conn.getInputStream();
            Bitmap bitmap = null;
            bitmap = BitmapFactory.decodeStream(inputstream);

            Message message = mHandler.obtainMessage();
            message.what = GET_NETWORK_BITMAP_SUCCESS;
            message.obj = bitmap;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(GET_NETWORK_BITMAP_FAIL);
        }
    }

    public static boolean hasShortCut(Context context, String title) {
        boolean result = false;
        // Above API 18 this queries the launcher3 favorites provider, otherwise launcher2,
        // matching on the exact title.
        final String uriStr = Build.VERSION.SDK_INT > 18 ? "content://com.android.launcher3.settings/favorites?notify=true" : "content://com.android.launcher2.settings/favorites?notify=true";
        final Uri CONTENT_URI = Uri.parse(uriStr);
        Cursor c = null;
        try {
            c = context.getContentResolver().query(CONTENT_URI, null, "title=?", new String[]{title}, null);
            if (c != null && c.moveToFirst()) {
                result = true;
                c.close();
            } else {
                if (c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            if (c != null) {
                c.close();
            }
        }


        return result;
    }

}
