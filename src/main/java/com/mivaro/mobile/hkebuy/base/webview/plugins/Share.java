/*
 * Bridges share requests from web pages to native share channels. execute dispatches by action
 * name: callNativeShare opens a text share, callDirectShare fills in defaults, filters URLs and
 * routes by a numeric way to the com.tencent.mm app, the Tencent SDK, SMS or the clipboard, and
 * callMediaShare delegates to MediaShareHelper behind a loading view. The host activity, set in
 * pluginInitialize, and the callbackContext stored by the last direct or native share are shared
 * fields, so Wx listeners, QQUiListener and onActivityResult all report to that stored callback.
 * mTencent is created per QQ share and kept so onActivityResult can forward SDK results and
 * onDestroy can release it.
 */
package com.mivaro.mobile.hkebuy.base.webview.plugins;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.media.share.MediaShareHelper;
import com.mivaro.mobile.hkebuy.base.permission.PermissionCallback;
import com.mivaro.mobile.hkebuy.base.permission.PermissionManager;
import com.mivaro.mobile.hkebuy.base.host.share.main.BarCodeShareActivity;
import com.mivaro.mobile.hkebuy.util.ShareHelper;
import com.mivaro.mobile.hkebuy.util.DmImageUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.mobile.ucwv.plugin.PluginResult;
import com.mivaro.service.ebuy.share.ShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @description 分享插件
 */
public class Share extends Plugin {
    /**
     * Host activity taken from the webview in pluginInitialize; every share path uses it, so
     * execute must not run before initialization.
     */
    Activity activity;
    /**
     * Callback of the most recent callNativeShare or callDirectShare; asynchronous results from
     * listeners and onActivityResult are sent here, so a newer call replaces the target of any
     * share still pending.
     */
    CallbackContext callbackContext;
    protected static final String TAG = "SnappApp";
    /**
     * Holds the Tencent instance from the latest QQ share so onActivityResult can check it is
     * non-null before forwarding and onDestroy can release it.
     */
    private Tencent mTencent;

    /**
     * Returns true for every action, known or not, so the bridge never sees an unhandled action;
     * unknown actions simply do nothing.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("callNativeShare".equals(action)) {//Native分享对话框
            this.callbackContext = callbackContext;
            // With fewer than five arguments nothing is shared and no result is ever sent,
            // although the callback has already been stored.
            if (args.length() >= 5) {
                callNativeShare(args.optString(0), args.optString(1), args.optString(2), args.optString(3), args.optString(4));
            }
        } else if ("callDirectShare".equals(action)) {
            this.callbackContext = callbackContext;
            if (args.length() >= 5) {
                callDirectShare(args.optString(0), args.optString(1), args.optString(2), args.optString(3), args.optInt(4));
            }
        } else if ("saveShareInfo".equals(action)) {//保存分享内容
            if (args.length() >= 1) {
                saveShareInfo(args.optString(0));
            }
        } else if ("callMediaShare".equals(action)) {
            // callMediaShare uses the callbackContext parameter rather than the field, so it does
            // not change where other share results go.
            String title = args.optString(0);
            String shareURL = args.optString(1);
            // The loading view is shown only when the host is a SuningActivity; otherwise the
            // share runs without it and the callback still fires.
            SuningActivity loadingActivity = null;
            if (activity instanceof SuningActivity) {
                loadingActivity = (SuningActivity) activity;
            }
            if (loadingActivity != null) {
                loadingActivity.showLoadingView();
            }
            // A final copy is needed because the anonymous callback can only capture an
            // effectively final variable.
            final SuningActivity finalLoadingActivity = loadingActivity;
            MediaShareHelper.share(activity, title, shareURL, new MediaShareHelper.ShareResultCallback() {
                @Override
                public void result(boolean isSuccess) {
                    if (finalLoadingActivity != null) {
                        finalLoadingActivity.hideLoadingView();
                    }
                    // Hides the loading view before reporting, so the page gets the boolean
                    // success flag after the UI is restored.
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, isSuccess));
                }
            });
        }
        return true;
    }

    public void callNativeShare(String title, String sharePicURL, String shareContent, String shareURL, String shareType) {
        ShareHelper light_shareHelper = new ShareHelper();
        // Prefixes the title with the app's wap title in brackets, e.g. "Sale" becomes "【app
        // title】Sale".
        title = "【" + activity.getString(R.string.hkebuy_waptitle) + "】" + title;
        light_shareHelper.shareText(activity, title, shareContent, shareURL);
    }

    /**
     * Ways 1 and 2 use a bitmap (downloaded on a new thread when a picture URL is given, otherwise
     * a bundled icon); ways 3 and 4 go through the Tencent SDK, 5 sends SMS after a permission
     * check, 8 copies to the clipboard, and any other value shares nothing.
     */
    public void callDirectShare(String title, String shareContent, String shareURL, String picURL, int mShareWays) {
        if (TextUtils.isEmpty(title)) {
            title = ShareUtils.getDefaultShareText();
        }
        String shareContentWithOutUrl, shareContentWxcircle;
        if (!TextUtils.isEmpty(shareContent) && shareContent.contains("http")) {
            shareContentWithOutUrl = shareContent.substring(0, shareContent.indexOf("http"));
            shareContentWxcircle = shareContent;
        } else {
            // Without a link in the content, the circle text gets the default site URL appended
            // and the other paths get the content unchanged.
            shareContentWxcircle = shareContent + " http://m.mivaro.com";
            shareContentWithOutUrl = shareContent;
        }
        if (TextUtils.isEmpty(shareURL)) {
            shareURL = "http://m.mivaro.com";
        }
        String picUrl = picURL;
        // The filter is applied only when the caller provides one; both URLs are rewritten in
        // order, picture first.
        SuningHurlStack.UrlFilter filter = SuningCaller.getInstance().getTaskUrlFilter();
        if (filter != null) {
            // a failure while filtering the picture url leaves the share url unfiltered
            try {
                if (!TextUtils.isEmpty(picURL)) {
                    picUrl = filter.performFiltering(new URL(picURL)).toString();
                }
                if (!TextUtils.isEmpty(shareURL)) {
                    shareURL = filter.performFiltering(new URL(shareURL)).toString();
                }
            } catch (Exception e) {
                SuningLog.e(TAG, e);
            }
        }
        final String shareTitleAndUrl = title + shareURL;

        Bitmap bitmap = null;
        // The download runs off the calling thread, and the runnable itself makes the share calls
        // for ways 1 and 2 once the bitmap arrives.
        if (!TextUtils.isEmpty(picUrl)) {
            new Thread(new RequestBitmapRunnable(mShareWays, picUrl, title, shareContentWithOutUrl, title + "," + shareContentWxcircle, shareURL)).start();
        } else {
            // bitmap is always null here, so ways 1 and 2 without a picture URL always use the
            // bundled icon.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.square_lion_icon);
            }
            switch (mShareWays) {
                case 1:
                    ShareUtils.getWxApi(activity);
                    share2WxFriend(title, shareContentWithOutUrl, bitmap, shareURL);
                    break;
                case 2:
                    ShareUtils.getWxApi(activity);
                    share2WxCircle(title, title + "," + shareContentWxcircle, bitmap, shareURL);
                    break;
            }
        }
        // This switch runs whether or not a picture URL was given; for ways 3 and 4 the picture
        // URL goes to the SDK as imagePath and bitmap is null whenever that URL was non-empty.
        switch (mShareWays) {
            case 3:
                // A new instance is created on each QQ share and replaces the stored one.
                mTencent = Tencent.createInstance(ShareUtils.qqAppId, SuningApplication.getInstance());
                share2QQFriend(mTencent, title, shareContentWithOutUrl, picUrl, bitmap, shareURL);
                break;
            case 4:
                mTencent = Tencent.createInstance(ShareUtils.qqAppId, SuningApplication.getInstance());
                share2QZone(mTencent, title, shareContentWithOutUrl, picUrl, bitmap, shareURL);
                break;
            case 5:
                // SMS is sent only if permission is granted; on refusal nothing happens and the
                // page receives no result.
                PermissionManager.requestSmsPermission(activity, new PermissionCallback() {
                    @Override
                    public void allow() {
                        share2Msg(shareTitleAndUrl);
                    }

                    @Override
                    public void forbid() {
                    }
                });
                break;
            case 8:
                share2Copy(shareTitleAndUrl);
                break;
        }
    }

    /**
     * Runs before execute; captures the activity that every share path depends on.
     */
    @Override
    protected void pluginInitialize() {
        activity = mWebviewInterface.getActivity();
    }

    /**
     * 分享到微信好友
     */
    private void share2WxFriend(String title, String content, Bitmap bitmap, String url) {
        StatisticsTools.setClickEvent("121405");
        // checkAppInstalled is called again for each branch; 1 shares, 0, 2 and 3 each show their
        // own toast, and any other value does nothing and sends no result.
        if (ShareUtils.checkAppInstalled(activity, "com.tencent.mm") == 1) {
            // The listener reports "1" on success and "0" on failure through the shared
            // callbackContext field.
            ShareUtils.setShareListener(new ShareUtils.ShareListener() {

                public void onWXShareFailed() {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "0"));
                }

                public void onWXshareSuccess() {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "1"));
                }
            });
            // Differs from share2WxCircle only in this last argument, the click event id and the
            // log tag.
            ShareUtils.shareWebpageToWechat(activity, title, content, bitmap, url, "1");
            SuningLog.e("---sharewx---", "wx friend,title:" + title + ",content:" + content);
        } else if (ShareUtils.checkAppInstalled(activity, "com.tencent.mm") == 0) {
            ToastUtil.showToast(R.string.app_share_no_weixin);
        } else if (ShareUtils.checkAppInstalled(activity, "com.tencent.mm") == 2) {
            ToastUtil.showToast(R.string.app_share_huawei);
        } else if (ShareUtils.checkAppInstalled(activity, "com.tencent.mm") == 3) {
            ToastUtil.showToast(R.string.app_share_low_weixin);
        }
    }

    /**
     * 分享到微信朋友圈
     */
    private void share2WxCircle(String title, String content, Bitmap bitmap, String url) {
        StatisticsTools.setClickEvent("121406");
        if (ShareUtils.checkAppInstalled(activity, "com.tencent.mm") == 1) {
            ShareUtils.setShareListener(new ShareUtils.ShareListener() {

                public void onWXShareFailed() {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "0"));
                }

                public void onWXshareSuccess() {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "1"));
                }
            });
            // Empty final argument, where share2WxFriend passes "1"; content already carries the
            // "title," prefix added by callDirectShare.
            ShareUtils.shareWebpageToWechat(activity, title, content, bitmap, url, "");
            SuningLog.e("---share2wx---", "wx friend,title:" + title + ",content:" + content);
        } else if (ShareUtils.checkAppInstalled(activity, "com.tencent.mm") == 0) {
            ToastUtil.showToast(R.string.app_share_no_weixin);
        } else if (ShareUtils.checkAppInstalled(activity, "com.tencent.mm") == 2) {
            ToastUtil.showToast(R.string.app_share_huawei);
        } else if (ShareUtils.checkAppInstalled(activity, "com.tencent.mm") == 3) {
            ToastUtil.showToast(R.string.app_share_low_weixin);
        }
    }

    /**
     * 分享到腾讯QQ好友
     */
    private void share2QQFriend(Tencent tencent, String title, String content, String imagePath, Bitmap bitmap, String url) {
        // Unlike the Wx paths there is no branch for code 3; results arrive through QQUiListener,
        // directly or via onActivityResult.
        if (ShareUtils.checkAppInstalled(activity, "com.tencent.mobileqq") == 1) {
            ShareUtils.shareToQq(activity, tencent, title, content, imagePath, bitmap, url, new QQUiListener());
        } else if (ShareUtils.checkAppInstalled(activity, "com.tencent.mobileqq") == 0) {
            ToastUtil.showToast(R.string.app_share_no_qq);
        } else if (ShareUtils.checkAppInstalled(activity, "com.tencent.mobileqq") == 2) {
            ToastUtil.showToast(R.string.app_share_huawei);
        }
    }

    /**
     * 分享到腾讯QQ空间
     */
    private void share2QZone(Tencent tencent, String title, String content, String imagePath, Bitmap bitmap, String url) {
        if (ShareUtils.checkAppInstalled(activity, "com.tencent.mobileqq") == 1) {
            ShareUtils.shareToQzone(activity, tencent, title, content, imagePath, bitmap, url, new QQUiListener());
        } else if (ShareUtils.checkAppInstalled(activity, "com.tencent.mobileqq") == 0) {
            ToastUtil.showToast(R.string.app_share_no_qq);
        } else if (ShareUtils.checkAppInstalled(activity, "com.tencent.mobileqq") == 2) {
            ToastUtil.showToast(R.string.app_share_huawei);
        }
    }

    /**
     * 分享到短信
     */
    private void share2Msg(String content) {
        // Records the click event before handing the text to the SMS helper; no result is sent
        // back to the page.
        StatisticsTools.setClickEvent("121409");
        ShareUtils.sendSms(activity, content);

    }

    /**
     * 分享到复制
     */
    private void share2Copy(String content) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        // Stores the text as plain clip data under the label "sn", replacing the current primary
        // clip.
        ClipData clip = ClipData.newPlainText("sn", content);
        cmb.setPrimaryClip(clip);
        ToastUtil.showToast(R.string.act_shake_cloudbox_copy_toast);
        StatisticsTools.setClickEvent("121410");
        SuningLog.e("clipboard_content", content);
    }

    /**
     * 分享到二维码
     */
    private void share2Barcode(String url, String content) {
        StatisticsTools.setClickEvent("121411");
        Intent intent = new Intent(activity, BarCodeShareActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("desc", content);
        // Request code 203 ties this launch to the branch in onActivityResult that reads the share
        // result extras.
        mWebviewInterface.startActivityForResult(this, intent, 203);
    }

    /**
     * Carries the values computed in callDirectShare so the bitmap download and the following Wx
     * share happen on the worker thread.
     */
    private class RequestBitmapRunnable implements Runnable {

        private String iconUrl;
        private String title;
        private String targetUrl;
        private int shareWays;
        private Bitmap bitmap;
        private String shareContentWithOutUrl;
        private String shareContentWxCircle;

        public RequestBitmapRunnable(int shareWays, String iconUrl, String title, String shareContentWithOutUrl, String shareContentWxCircle, String targetUrl) {
            this.shareWays = shareWays;
            this.iconUrl = iconUrl;
            this.title = title;
            this.shareContentWithOutUrl = shareContentWithOutUrl;
            this.shareContentWxCircle = shareContentWxCircle;
            this.targetUrl = targetUrl;
        }

        @Override
        public void run() {
            // Blocks this worker thread for the download; the result is passed straight to the
            // share methods below.
            bitmap = DmImageUtil.downloadBitmap(iconUrl, false);

            // Only ways 1 and 2 are handled here; other ways were already dispatched by
            // callDirectShare's second switch.
            switch (shareWays) {
                case 1:
                    ShareUtils.getWxApi(activity);
                    share2WxFriend(title, shareContentWithOutUrl, bitmap, targetUrl);
                    break;
                case 2:
                    ShareUtils.getWxApi(activity);
                    share2WxCircle(title, shareContentWxCircle, bitmap, targetUrl);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a successful return from the barcode screen, the Wx result is preferred and the QQ
        // result is used only when the Wx one is empty.
        if (resultCode == Activity.RESULT_OK && requestCode == 203) {
            String wxResult = data.getStringExtra("wx_share_result");
            String qqResult = data.getStringExtra("qq_share_result");
            if (TextUtils.isEmpty(wxResult)) {
                wxResult = qqResult;
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, wxResult));
        } else if ((requestCode == 10103
                || requestCode == 10104) && mTencent != null) {
            // For the two Tencent request codes the SDK parses the returned data and calls a fresh
            // QQUiListener, which reports through the shared callback.
            Tencent.onActivityResultData(requestCode, resultCode, data, new QQUiListener());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a QQ share creates mTencent, so there is nothing to release otherwise.
        if (mTencent != null) {
            mTencent.releaseResource();
        }
    }

    public void saveShareInfo(String shareInfoStr) {
        SuningLog.d("==webview saveShareInfo==", shareInfoStr);
        // Stores the raw string on the plugin interface when present; this action sends no result
        // to the page.
        if (mPluginInterface != null) {
            mPluginInterface.setShareInfoStr(shareInfoStr);
        }
    }

    /**
     * Turns Tencent SDK outcomes into a toast plus a "1" or "0" result on the shared
     * callbackContext field.
     */
    public class QQUiListener implements IUiListener {

        @Override
        public void onCancel() {
            ToastUtil.showToast(R.string.act_share_send_cancel);
            finishShareAct(false);
        }

        /**
         * Success reports "1"; cancel and error both report "0", so the page cannot tell them
         * apart.
         */
        private void finishShareAct(boolean result) {
            if (result) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "1"));
            } else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "0"));
            }
        }

        @Override
        public void onComplete(Object arg0) {
            ToastUtil.showToast(R.string.act_share_send_success);
            finishShareAct(true);
        }

        @Override
        public void onError(UiError arg0) {
            SuningLog.i("share onError " + arg0.errorCode + "  " + arg0.errorMessage);
            ToastUtil.showToast(R.string.act_share_send_reject);
            finishShareAct(false);
        }

    }
}
