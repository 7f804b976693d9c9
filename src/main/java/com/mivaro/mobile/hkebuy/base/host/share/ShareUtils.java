/*
 * Hands local product images to other installed apps through explicit ACTION_SEND_MULTIPLE
 * intents, and can first fetch a shared image off the main thread. Each share method checks that
 * its target activity exists via isActivityInstalled and converts the paths to file URIs with
 * toImageUris. If either step fails it shows a toast and stops; otherwise it starts the target
 * activity directly by component name. shareToChannels runs DmImageUtil.getDmImagePath on a worker
 * thread, posts the path to a Handler on the activity's main looper, and there picks one share
 * method from the channel string before reporting through ShareCallback.
 */
package com.mivaro.mobile.hkebuy.base.host.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.DmImageUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    /**
     * Targets ShareImgUI in com.tencent.mm. The installed check requires both share activities of
     * that package, not only this one.
     */
    public static void shareImagesToWeixin(Activity mContext, List<String> paths) {
        if (!isWeixinInstalled(mContext)) {
            ToastUtil.showToast(R.string.app_share_no_weixin);
            return;
        }

        ArrayList<Uri> imageUris = toImageUris(paths);
        if (imageUris.size() == 0) {
            ToastUtil.showToast(R.string.app_share_no_photo);
            return;
        }


        Intent shareIntent = new Intent();
        shareIntent.setType("image/*");

        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris);
        shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        // NEW_TASK together with MULTIPLE_TASK makes the target always start in a new task rather
        // than reuse an existing one.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(shareIntent);
    }

    /**
     * Unlike the other share methods, this passes the caller's text as EXTRA_TEXT and starts the
     * intent with startActivityForResult and request code 0, so the activity's onActivityResult
     * may see that code.
     */
    public static void shareImagesToWeibo(Activity mContext, String text, List<String> paths) {
        if (!isWeiboInstalled(mContext)) {
            ToastUtil.showToast(R.string.app_share_no_weibo);
            return;
        }

        ArrayList<Uri> imageUris = toImageUris(paths);
        if (imageUris.size() == 0) {
            ToastUtil.showToast(R.string.app_share_no_photo);
            return;
        }

        Intent shareIntent = new Intent();
        final ComponentName cn = new ComponentName("com.sina.weibo",
                "com.sina.weibo.composerinde.ComposerDispatchActivity");
        shareIntent.setComponent(cn);
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        mContext.startActivityForResult(shareIntent, 0);
    }

    public static boolean isWeiboInstalled(Context context) {
        return isActivityInstalled(context, "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
    }

    public static void shareImagesToQq(Activity mContext, List<String> paths) {
        if (!isQqInstalled(mContext)) {
            ToastUtil.showToast(R.string.app_share_no_qq);
            return;
        }

        ArrayList<Uri> imageUris = toImageUris(paths);
        if (imageUris.size() == 0) {
            ToastUtil.showToast(R.string.app_share_no_photo);
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setComponent(new ComponentName("com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity"));
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris);
        mContext.startActivity(shareIntent);
    }

    /**
     * Passes the text under the Kdescription extra rather than EXTRA_TEXT. Unlike the other share
     * methods, it adds no task flags.
     */
    public static void shareToWeixinTimeline(Activity mContext, String text, List<String> paths) {
        if (!isWeixinInstalled(mContext)) {
            ToastUtil.showToast(R.string.app_share_no_weixin);
            return;
        }

        ArrayList<Uri> imageUris = toImageUris(paths);
        if (imageUris.size() == 0) {
            ToastUtil.showToast(R.string.app_share_no_photo);
            return;
        }


        Intent mIntent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        mIntent.setComponent(comp);
        mIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        mIntent.setType("image/*");
        mIntent.putExtra(Intent.EXTRA_STREAM, imageUris);
        mIntent.putExtra("Kdescription", text);
        mContext.startActivity(mIntent);
    }

    /**
     * 检测微信应用是否已经安装
     */
    public static boolean isWeixinInstalled(Context context) {
        // Both activities must resolve; if either is absent the package counts as not installed.
        // This check gates both shareImagesToWeixin and shareToWeixinTimeline.
        boolean shareImgInstalled = isActivityInstalled(context, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        boolean timelineInstalled = isActivityInstalled(context, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        return shareImgInstalled && timelineInstalled;
    }

    public static void shareImagesToQzone(Activity mContext, String text, List<String> paths) {
        // A missing publish activity shows the same app_share_no_qq toast as shareImagesToQq.
        if (!isQzoneInstalled(mContext)) {
            ToastUtil.showToast(R.string.app_share_no_qq);
            return;
        }

        ArrayList<Uri> imageUris = toImageUris(paths);
        if (imageUris.size() == 0) {
            ToastUtil.showToast(R.string.app_share_no_photo);
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setComponent(new ComponentName("com.qzone",
                "com.qzonex.module.operation.ui.QZonePublishMoodActivity"));
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        mContext.startActivity(shareIntent);
    }

    public static boolean isQzoneInstalled(Context context) {
        return isActivityInstalled(context, "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
    }

    /**
     * Looks up the exact component through PackageManager. A missing package or activity throws
     * NameNotFoundException, which is logged and reported as false, as are any other exception and
     * a null result.
     */
    private static boolean isActivityInstalled(Context context, String packageName, String clsName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName component = new ComponentName(packageName, clsName);
            ActivityInfo activityInfo = packageManager.getActivityInfo(component, PackageManager.GET_META_DATA);
            if (null == activityInfo) {
                return false;
            }
        } catch (Exception e) {
            SuningLog.e("ShareUtils", e);
            return false;
        }

        return true;
    }

    public static boolean isQqInstalled(Context context) {
        return isActivityInstalled(context, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    }

    /**
     * Uri List
     */
    private static ArrayList<Uri> toImageUris(List<String> paths) {
        // Keeps only paths that end in lower-case .png or .jpg and whose file exists, in list
        // order. For [a.png, b.JPG, c.jpg], all existing, b.JPG is dropped. A null list yields an
        // empty list, which callers treat as having no photo, and a null element throws from the
        // File constructor.
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        if (paths != null) {
            for (String path : paths) {
                File file = new File(path);
                if ((path.endsWith(".png") || path.endsWith(".jpg")) && file.exists()) {
                    imageUris.add(Uri.fromFile(file));
                }
            }
        }
        return imageUris;
    }

    /**
     * Gets true after a matched channel's share method has been called and false when no image
     * path was obtained. It is not called when no channel matches.
     */
    public interface ShareCallback{
        void result(boolean isSuccess);
    }
    public static void shareToChannels(final Activity activity, final String imgUrl, final String channels, final ShareCallback callback) {
        // Returns without calling callback when activity is null or when imgUrl or channels is
        // empty.
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        if (TextUtils.isEmpty(channels)) {
            return;
        }
        // Bound to the activity's main looper, so the share intents and toasts run on the main
        // thread even though the path comes from a worker thread.
        final Handler shareHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String path = (String) msg.obj;

                // An empty or null path means no local image was obtained, and that is reported as
                // false.
                if (TextUtils.isEmpty(path)) {
                    if (callback != null) {
                        callback.result(false);
                    }
                } else {
                    List<String> paths = new ArrayList<String>();
                    paths.add(path);
                    boolean isSuccess = false;
                    // Channels are tested with contains in a fixed order, and only the first match
                    // runs. For example, "61" matches "1" and calls shareImagesToWeixin, never
                    // shareImagesToWeibo, while "5" matches nothing.
                    if (channels.contains("1")) {
                        ShareUtils.shareImagesToWeixin(activity, paths);
                        isSuccess = true;
                    } else if (channels.contains("2")) {
                        ShareUtils.shareToWeixinTimeline(activity, "", paths);
                        isSuccess = true;
                    } else if (channels.contains("3")) {
                        ShareUtils.shareImagesToQq(activity, paths);
                        isSuccess = true;
                    } else if (channels.contains("4")) {
                        ShareUtils.shareImagesToQzone(activity, "", paths);
                        isSuccess = true;
                    } else if (channels.contains("6")) {
                        ShareUtils.shareImagesToWeibo(activity, "", paths);
                        isSuccess = true;
                    }
                    // isSuccess only records that a channel matched. A share method that showed a
                    // toast and returned early still leads to true.
                    if (isSuccess) {
                        if (callback != null) {
                            callback.result(true);
                        }
                    }
                }
            }
        };

        // Runs getDmImagePath off the main thread. The what value 1000 is set, but handleMessage
        // does not check it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String path = DmImageUtil.getDmImagePath(imgUrl);
                Message msg = Message.obtain();
                msg.what = 1000;
                msg.obj = path;
                shareHandler.sendMessage(msg);
            }
        }.start();
    }
}
