/*
 * Sends share content to WeChat, Weibo, QQ, Qzone and SMS through the vendor SDKs and the platform
 * intent system, with state kept in static fields across calls. initWeiboSdk and getWxApi build
 * the SDK handles that the send methods later read without creating them. Weibo sharing first
 * authorizes through SSO when no valid stored token exists, and its outcome goes to one static
 * ShareCallback. Helpers save, compress and scale bitmaps for thumbnails and image shares, and a
 * main-thread Handler shows error toasts.
 */
package com.mivaro.service.ebuy.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import common.sdk.base.ui.util.toast.ToastUtil;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
    /**
     * Created lazily by getWxApi and reused for the life of the process; the WeChat send methods
     * read it directly, so getWxApi has to run before them.
     */
    private static IWXAPI wxApi;
    private static AuthInfo weiboAuthInfo;
    public static IWeiboShareAPI weiboShareApi;
    public static SsoHandler weiboSsoHandler;

    /**
     * Empty by default; these credentials must be assigned before initWeiboSdk or getWxApi, which
     * read them when building the SDK objects.
     */
    public static String wechatAppId = "";
    public static String qqAppId = "";
    public static String weiboAppKey = "";
    public static String weiboRedirectUrl = ""; // 授权回调地址
    public static String weiboScope = ""; // 授权范围

    public interface ShareListener {
    }

    public interface ShareCallback {
        void onCancel();

        void onFailure();
    }

    /**
     * Single callback slot shared by all Weibo shares; it is set through setShareCallback, and the
     * send listener clears it after notifying it, so each share needs it set again.
     */
    private static ShareCallback shareCallback;

    /**
     * Bound to the main looper, so the toast is shown on the UI thread whichever thread posts the
     * message; each message carries the Context in obj and the text under the errorhint key.
     */
    private static Handler toastHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            Bundle bundle = message.getData();
            switch (message.what) {
                // The three codes are handled identically; only 100000 is posted in this class, by
                // shareImageToWechat.
                case 100000:
                    Context context = (Context) message.obj;
                    Toast.makeText(context, bundle.getString("errorhint"), Toast.LENGTH_LONG)
                            .show();
                    break;

                case 100001:
                    context = (Context) message.obj;
                    Toast.makeText(context, bundle.getString("errorhint"), Toast.LENGTH_LONG)
                            .show();
                    break;

                case 100002:
                    context = (Context) message.obj;
                    Toast.makeText(context, bundle.getString("errorhint"), Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }
    };


    public static String getDefaultShareText() {
        return "来自示例商城的分享";
    }


    /**
     * Opens the SMS composer prefilled with text; an Activity context starts it for a result with
     * request code 1001, so that Activity's onActivityResult sees the return.
     */
    public static void sendSms(Context context, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
            intent.putExtra("sms_body", text);

            if (context instanceof Activity)
                ((Activity) context).startActivityForResult(intent, 1001);
            else
                context.startActivity(intent);
        } catch (Exception e) {
            // Reached when the intent cannot be started, for example when no app handles the SMS
            // type.
            Toast.makeText(context, "您的设备不支持短信功能,无法分享", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getPackageInfo throws when the package is absent, so a missing app ends in the catch and
     * yields false.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            if (packageManager.getPackageInfo(packageName, 0) != null) {
                return true;
            }
        } catch (Exception e) {
            SuningLog.e("may", e);
        }
        return false;
    }

    /**
     * 初始化微博sdk
     */
    public static void initWeiboSdk(Activity context) {
        // Must run before shareToWeibo and sendWeiboMessage, which use weiboSsoHandler and
        // weiboShareApi without creating them.
        weiboAuthInfo = new AuthInfo(context, weiboAppKey,
                weiboRedirectUrl, weiboScope);
        weiboSsoHandler = new SsoHandler(context, weiboAuthInfo);

        weiboShareApi = WeiboShareSDK.createWeiboAPI(context, weiboAppKey);
        weiboShareApi.registerApp();
    }

    /**
     * 登录并微博分享，需要AccessToken
     */
    public static void shareToWeibo(final Context context,
                                    final String shareText, final Bitmap shareBitmap) {
        Oauth2AccessToken accessToken = WeiboTokenStore.loadToken(context);
        // With a valid stored token the message is sent at once; otherwise SSO authorization runs
        // first, and only a valid token from it leads to sending, after that token is saved for
        // later shares.
        if (accessToken.isSessionValid()) {
            // 已经授权登陆了
            sendWeiboMessage(context, shareText, shareBitmap);
        } else {
            // 微博授权登陆
            weiboSsoHandler.authorize(new WeiboAuthListener() {

                @Override
                public void onCancel() {
                    if (shareCallback != null) {
                        shareCallback.onCancel();
                    }
                    ToastUtil.show(context, "分享失败");
                }

                @Override
                public void onComplete(Bundle values) {
                    // The token is parsed from the authorization bundle; an invalid one shows a
                    // toast and reports onFailure instead of sending.
                    Oauth2AccessToken accessToken2 = Oauth2AccessToken.parseAccessToken(values);
                    if (accessToken2.isSessionValid()) {
                        WeiboTokenStore.saveToken(context, accessToken2);
                        // 获取accessToken分享
                        sendWeiboMessage(context, shareText, shareBitmap);
                    } else {
                        ToastUtil.show(context, "授权失败");
                        if (shareCallback != null) {
                            shareCallback.onFailure();
                        }
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    ToastUtil.show(context, "授权失败:" + e.getMessage());

                    if (shareCallback != null) {
                        shareCallback.onFailure();
                    }
                }
            });
        }
    }

    /**
     * 微信API
     */
    public static IWXAPI getWxApi(Context context) {
        // Only the first call creates and registers the API, so the context and wechatAppId in
        // effect at that moment are kept and later arguments are ignored.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, wechatAppId);
            wxApi.registerApp(wechatAppId);
        }

        return wxApi;
    }

    /**
     * Builds a Weibo message with the text and, when present, the image, then hands it to
     * weiboShareApi with the stored token; context must be an Activity because it is cast for
     * sendRequest.
     */
    private static void sendWeiboMessage(final Context context, String shareText, Bitmap bitmap) {
        // 创建微博多消息对象
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // 创建微博消息体
        TextObject textObject = new TextObject();
        textObject.text = shareText;
        // 设置文本文字消息
        weiboMessage.textObject = textObject;

        // 创建微博图片消息体
        if (bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            weiboMessage.imageObject = imageObject;
        }

        // 创建SendMultiMessageToWeiboRequest对象用于发送数据
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id of this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        AuthInfo authInfo = new AuthInfo(context, weiboAppKey,
                weiboRedirectUrl, weiboScope);

        Oauth2AccessToken accessToken = WeiboTokenStore.loadToken(context);
        String token = "";
        // A missing stored token is passed to sendRequest as an empty string.
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        weiboShareApi.sendRequest((Activity) context, request, authInfo, token,
                new WeiboAuthListener() {

                    // In all three outcomes below, the callback receives onCancel and is then
                    // cleared, so one registration serves one share.
                    @Override
                    public void onWeiboException(WeiboException e) {
                        if (shareCallback != null) {
                            shareCallback.onCancel();
                            shareCallback = null;
                        }
                    }

                    @Override
                    public void onComplete(Bundle bundle) {
                        if (shareCallback != null) {
                            shareCallback.onCancel();
                            shareCallback = null;
                        }
                        // A token returned with the response replaces the stored one.
                        Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                        WeiboTokenStore.saveToken(context, newToken);
                    }

                    @Override
                    public void onCancel() {
                        if (shareCallback != null) {
                            shareCallback.onCancel();
                            shareCallback = null;
                        }
                    }
                });
    }

    public static void shareImageToWechat(Context context,
                                          Bitmap bitmap, String shareType) {
        // A null bitmap makes the call do nothing.
        if (bitmap != null) {
            // When WeChat is not installed a toast is posted through toastHandler and nothing is
            // sent.
            if (!isPackageInstalled(context, "com.tencent.mm")
                    && toastHandler != null) {
                Message message = new Message();
                message.what = 100000;
                message.obj = context;

                Bundle bundle = new Bundle();
                bundle.putString("errorhint", "您未安装微信客户端，无法分享");
                message.setData(bundle);
                toastHandler.sendMessage(message);
                return;
            }
            WXImageObject wxImageObject = new WXImageObject(bitmap);

            // 创建WXMediaMessage对象，该对象作为SendMessageToWX.Req的msg传入
            WXMediaMessage mediaMessage = new WXMediaMessage(wxImageObject);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("img");
            req.message = mediaMessage;
            // shareType "1" targets a chat session and any other value targets the timeline; a
            // null shareType throws on equals.
            if (shareType.equals("1")) { // 分享到好友
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else { // 分享到朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            wxApi.sendReq(req);
        }
    }


    /**
     * 分享到QQ空间
     *
     * @param tencent   Tencent实例
     * @param title     标题
     * @param desc      描述
     * @param thumbUrl  缩略图Url
     * @param thumbBmp  缩略图Bitmap
     * @param targetUrl 点击跳转链接
     */
    public static void shareToQzone(Activity activity, Tencent tencent, String title,
                                    String desc, String thumbUrl, Bitmap thumbBmp, String targetUrl, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", targetUrl);
        // Holds thumbUrl when it is non-empty, otherwise the saved path of thumbBmp; if thumbBmp
        // is null or saving fails, saveBitmapToFile returns an empty string and the list stays
        // empty.
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(thumbUrl)) {
            imageUrls.add(thumbUrl);
        } else {
            String thumbPath = saveBitmapToFile(thumbBmp, "share.jpg");
            if (!TextUtils.isEmpty(thumbPath)) {
                imageUrls.add(thumbPath);
            }
        }
        params.putStringArrayList("imageUrl", imageUrls);
        tencent.shareToQzone(activity, params, listener);
    }


    /**
     * 分享图片/GIF到QQ
     */
    public static void shareImageToQq(Activity activity, Tencent tencent,
                                      String filePath, IUiListener listener) {
        // A null or empty path skips the share without calling the listener.
        if (!TextUtils.isEmpty(filePath)) {
            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", filePath);
            tencent.shareToQQ(activity, params, listener);
        }
    }

    /**
     * 分享网页链接到微信
     */
    public static void shareWebpageToWechat(Context context, String title,
                                            String description, Bitmap wbitmap, String url, String shareType) {
        // 初始化WXWebpageObject和WXMediaMessage对象
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        // For a chat session the message title is title; for the timeline, description is used as
        // the title as well as the description.
        if (shareType.equals("1")) {// 微信好友
            msg.title = title;
        } else {// 朋友圈
            msg.title = description;
        }

        msg.description = description;
        // Without a bitmap the drawable icon_dl supplies the thumbnail.
        if (wbitmap == null) {
            wbitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                    R.drawable.icon_dl);
        }
        // The thumbnail goes through compressBitmap first, which scales it down toward about 20 KB
        // of JPEG data.
        msg.setThumbImage(compressBitmap(wbitmap));
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;

        if (shareType.equals("1")) {// 微信好友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {// 朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }


    /**
     * 设置回调
     */
    public static void setShareCallback(ShareCallback callback) {
        shareCallback = callback;
    }

    public static void setShareListener(ShareListener listener) {
    }

    public static void shareToQq(Activity activity, Tencent tencent, String title, String summary, String thumbUrl, Bitmap thumbBmp, String targetUrl, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // Same thumbnail choice as shareToQzone, but stored as a single imageUrl string; when
        // neither source yields a value the key is left out.
        if (!TextUtils.isEmpty(thumbUrl)) {
            params.putString("imageUrl", thumbUrl);
        } else {
            String thumbPath = saveBitmapToFile(thumbBmp, "share.jpg");
            if (!TextUtils.isEmpty(thumbPath)) {
                params.putString("imageUrl", thumbPath);
            }
        }
        params.putString("appName", "示例商城");
        tencent.shareToQQ(activity, params, listener);
    }


    /**
     * 保存图片
     */
    public static String saveBitmapToFile(Bitmap image, String name) {
        String path = "";
        // Returns an empty string when there is no image or the write fails, which callers test
        // with TextUtils.isEmpty.
        if (image == null) {
            return path;
        }
        // A null or empty name falls back to share.jpg, so repeated calls with that name overwrite
        // the same file.
        if (name == null || name.length() == 0) {
            name = "share.jpg";
        }
        Bitmap realImage = Bitmap.createBitmap(image);
        String imagePath = "/sdcard/examplemall/image/share/";
        File file = new File(imagePath);
        if (!file.exists()) {
            // mkdirs also creates missing parent directories; if the directory still cannot be
            // used, opening the stream throws and the empty path is returned.
            file.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file.getPath() + "/" + name);
            // Written as JPEG at quality 100 whatever extension the name carries.
            realImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            return path;
        }
        // The returned path joins the same fixed directory with name, matching the file written
        // above.
        path = "/sdcard/examplemall/image/share/" + name;
        return path;
    }


    /**
     * 构造transaction
     */
    private static String buildTransactionId(String type) {
        // A null type yields only the millisecond time; otherwise the type is prefixed, as in img
        // followed by the current milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }


    /**
     * 压缩bitmap
     */
    public static Bitmap compressBitmap(Bitmap bit) {
        // Works on the given bitmap and returns either it unchanged or a scaled copy.
        Bitmap bitmap = bit;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes once at JPEG quality 100 only to measure the size; the bytes are then discarded.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int bytes = baos.toByteArray().length;
        double kbs = bytes / 1024.0;
        // 如果图片大于20kb，就要进行压缩处理了
        double standard = 20.0;
        // Both sides are divided by the square root of size/20, so the pixel count, and roughly
        // the encoded size, drops by that factor: 80 KB gives temp 4 and sqrt 2, and a 1000×800
        // image becomes 500×400, a quarter of the pixels.
        if (kbs > 20.0) {
            double temp = kbs / standard;
            bitmap = scaleBitmap(bitmap, bitmap.getWidth() / Math.sqrt(temp),
                    bitmap.getHeight() / Math.sqrt(temp));
        }
        return bitmap;
    }

    /**
     * bitmap进行比例缩放
     *
     * @param origin      原图
     * @param ratio       目标宽度
     * @param heightRatio 目标高度
     */
    public static Bitmap scaleBitmap(Bitmap origin, double ratio,
                                     double heightRatio) {
        // ratio and heightRatio are target sizes in pixels, not factors; dividing them by the
        // current size gives the scale, e.g. 500 over a width of 1000 gives 0.5.
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = (float) ratio / width;
        float scaleHeight = (float) heightRatio / height;
        matrix.postScale(scaleWidht, scaleHeight);
        // With filter set to true the scaled pixels are smoothed.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
                true);
        return newBM;
    }


    /**
     * 检查已安装微信、微博方法
     */
    public static int checkAppInstalled(final Context context, final String appPackageName) {
        // Return codes: 1 when the package is installed, 3 when it is com.tencent.mm with a
        // version code below 0x162, 2 when fewer than four packages are listed, and 0 otherwise,
        // including for a null list.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            int size = packages.size();
            // This short-list check runs before the search, so with fewer than four packages 2 is
            // returned even if the target is among them.
            if (size < 4) {
                return 2;
            }
            for (int i = 0; i < size; i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equals(appPackageName)) {
                    if (packageName.equals("com.tencent.mm")) {
                        int versionCode = packages.get(i).versionCode;
                        // Only WeChat is checked against this version threshold; any other package
                        // returns 1 whenever it is found.
                        if (versionCode < 0x162) {
                            return 3;
                        }
                    }
                    SuningLog.e("may", "packageName--" + packages.get(i).packageName + "--versionName--" + packages.get(i).versionName + "--versionCode--" + packages.get(i).versionCode);
                    return 1;
                }
            }
        }
        return 0;
    }

}
