/*
 * Bridges calls from a web page's JavaScript to native screens, device data, login and uploads,
 * and screens the page's navigations. execute dispatches on the action name: quick actions answer
 * the callback at once, while picture, scan and photo actions store it in mCallbackContext and
 * answer later from onActivityResult, a permission callback or an upload handler.
 * onOverrideUrlLoading tests each navigated URL in a fixed order and may send it to native login,
 * close the activity, share, dial or route it. Login state lives in isWebLogin, transCount,
 * lastWholeUrl and isBackFinish, which later navigations read. pluginInitialize must run first,
 * since almost every path uses the stored activity.
 */
package com.mivaro.mobile.hkebuy.base.webview.plugins;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import com.mivaro.mobile.ebuy.easyphotos.EasyPhotos;
import com.mivaro.mobile.ebuy.easyphotos.builder.PhotoPickerBuilder;
import com.mivaro.mobile.ebuy.easyphotos.models.album.entity.Photo;
import com.mivaro.mobile.ebuy.easyphotos.ui.EasyPhotosActivity;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionCallBack;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionRequest;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionResult;
import com.mivaro.mobile.ebuy.snsdk.permission.policy.UIRejectPolicy;
import com.mivaro.mobile.ebuy.snsdk.permission.ui.UIConfig;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.SlideConflictEvent;
import com.mivaro.mmds.MmdsCollector.PageType;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.barcode.CaptureActivity;
import com.mivaro.mobile.hkebuy.base.host.initial.SessionManager;
import com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity;
import com.mivaro.mobile.hkebuy.base.statistics.SaleSourceTools;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.base.webview.utils.AesCipher;
import com.mivaro.mobile.hkebuy.base.webview.utils.CalendarEventHelper;
import com.mivaro.mobile.hkebuy.base.webview.utils.camera.TakePhotoActivity;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.chat.model.B2CCustomParams;
import com.mivaro.mobile.hkebuy.chat.model.ChatExtraInfo;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.UrlUtil;
import com.mivaro.mobile.hkebuy.home.task.MemberInfoTask;
import com.mivaro.mobile.hkebuy.host.pageroute.DefaultPageRouter;
import com.mivaro.mobile.hkebuy.util.ApkUtils;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.hkebuy.util.photo.PhotoSourceHelper;
import com.mivaro.mobile.hkebuy.jalnolia.ChatLauncher;
import com.mivaro.mobile.hkebuy.transaction.myticket.ui.MyebuyTicketActivity;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.ucwv.plugin.Args;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.mobile.ucwv.plugin.PluginManager;
import com.mivaro.mobile.ucwv.plugin.PluginResult;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.ucwv.utils.UploadUtils;
import com.mivaro.mobile.ucwv.utils.WebviewUtils;
import com.mivaro.mobile.ucwv.utils.shake.ShakeApiForJS;
import com.mivaro.mobile.ucwv.view.DialNumberDialog;
import com.mivaro.mobile.ucwv.view.SelectPictureDialog;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.mobile.utils.PBECoder;
import com.mivaro.mobile.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.mmds.MmUtils;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi extends Plugin {


    protected static final String TAG = "SnappApp";

    private static final String AUTHORITY = "com.mivaro.mobile.hkebuy.fileprovider";
    /**
     * Login page paths for checkHKLogon. They are matched with String.contains, so any URL that
     * embeds one of these substrings anywhere, including inside its query string, counts as a
     * store login page.
     */
    private final static String HEK_BUY_LOGIN_PRD = "//hk.hkstore.example/m/login";
    private static final String HEK_BUY_LOGIN_PRD2 = "//www.hkstore.example/m/login";
    private final static String HEK_BUY_LOGIN_PRE = "//hk-pre.teststore.example/m/login";
    private static final String HEK_BUY_LOGIN_PREXG = "hk-xgpre.teststore.example/m/login";
    private final static String HEK_BUY_LOGIN_SIT = "//hk-sit.teststore.example/m/login";
    /**
     * Set in pluginInitialize; every dialog, intent, system-service and login call below goes
     * through it, so it must be non-null before execute or the URL hook runs.
     */
    Activity activity;
    /**
     * Request codes for startActivityForResult. onActivityResult tells the flows apart by these
     * values and by the literal 101, which both the camera picker and the gallery picker use.
     */
    private final int REQUESTCODE_SCANCODE = 10001;
    private final int REQCODE_FROM_CAMERA = 10002;
    private final int REQCODE_FROM_IMGDATA = 10003;
    private final int REQCODE_CONTACT = 10004;
    private final int REQUSET_CODE_TAKE_PHOTO = 10005;
    private ShakeApiForJS shakeForJS;
    /**
     * The single pending JavaScript callback for deferred answers. scanCode, optPictures and
     * takePhoto all overwrite it, so a new deferred request replaces the callback of an earlier
     * one that has not answered yet, and onActivityResult answers whichever request set it last.
     */
    private CallbackContext mCallbackContext;
    /**
     * Upload endpoint chosen by the most recent optPictures call; both upload branches of
     * onActivityResult post the chosen image to it.
     */
    private String imgServerUrl = "";
    /**
     * Clamped to the range 1 to 5 by optPictures, with 5 as the fallback.
     */
    private int maxNum = 5;
    /**
     * Local file path read by the REQCODE_FROM_CAMERA branch of onActivityResult; an empty value
     * makes that branch do nothing, and a successful upload resets it to empty.
     */
    private String pathFromCamera = "";
    private SelectPictureDialog selectPictureDialog;
    /**
     * Set by checkLogon when a passport login URL carries both authCode and appCode. The next
     * onOverrideUrlLoading call reads the login cookies and then clears it, so it only affects the
     * navigation after the one that set it.
     */
    private boolean isWebLogin = false;
    /**
     * Lets checkLogon let one passport login URL through while an ids_r_me cookie exists;
     * onDestroy resets it to 0.
     */
    private int transCount = 0;

    @Override
    protected void pluginInitialize() {
        // Caches the host activity from the WebView interface; execute and the URL hook assume
        // this has already run.
        activity = mWebviewInterface.getActivity();
    }

    @Override
    public boolean execute(String action, Args args, CallbackContext mCallbackContext) throws JSONException {
        // Dispatches on the action name. Quick actions call success("") right after their work;
        // scanCode, shaking, the picture pickers, takePhoto, ticketEncrypt, checkAppNofityStatus
        // and memberInfo answer through their own paths; setSNSATitle, setTitle, hideTitle,
        // dialNumber, savePicture and several others return true without ever answering. Any
        // unknown action gets error("") and false.
        if ("getClientInfo".equals(action)) {
            mCallbackContext.success(getClientInfo().toString());
            return true;
        } else if ("getIdentifier".equals(action)) {
            mCallbackContext.success(getIdentifier().toString());
            return true;
        } else if ("showTip".equals(action)) {
            showTip(args.optString(0));
            mCallbackContext.success("");
            return true;
        } else if ("enableLoading".equals(action)) {
            enableLoading(args.optString(0));
            mCallbackContext.success("");
            return true;
        } else if ("copyToClipBoard".equals(action)) {
            copyToClipBoard(args.optString(0));
            mCallbackContext.success("");
            return true;
        } else if ("pageRouter".equals(action)) {
            pageRouter(args.optString(0));
            mCallbackContext.success("");
            return true;
        } else if ("scanCode".equals(action)) {
            scanCode(args.optBoolean(0), mCallbackContext);
            return true;
        } else if ("gotoCustom".equals(action)) {
            gotoCustom(args.optString(0), args.optString(1));
            mCallbackContext.success("");
            return true;
        } else if ("goB2CCustom".equals(action)) {
            goB2CCustom(args.optString(0), args.optString(1), args.optString(2), args.optString(3));
            mCallbackContext.success("");
            return true;
        } else if ("closeWapPage".equals(action)) {
            mPluginInterface.finishSelf();
            mCallbackContext.success("");
            return true;
        } else if ("shaking".equals(action)) {
            toShaking(mCallbackContext);
            return true;
        } else if ("stopShaking".equals(action)) {
            stopShaking();
            return true;
        } else if ("optPictures".equals(action)) {
            // optPictures and optOnePicture differ only in the limit string passed, "5" or "1",
            // which optPictures parses into maxNum.
            optPictures(args.optString(0), mCallbackContext, "5");
            return true;
        } else if ("optOnePicture".equals(action)) {
            optPictures(args.optString(0), mCallbackContext, "1");
            return true;
        } else if ("setSNSATitle".equalsIgnoreCase(action)) {
            String title = args.optString(0);
            mPluginInterface.setSATitle(title);
            return true;
        } else if ("showRightButtons".equals(action)) {
            showRightButtons(args.optString(0));
            mCallbackContext.success("");
            return true;
        } else if ("setTitle".equals(action)) {
            setTitle(args.optString(0));
            return true;
        } else if ("enableTitleShow".equals(action) || "hideTitle".equals(action)) {
            enableTitleShow(args.optBoolean(0));
            return true;
        } else if ("enablePullRefresh".equals(action)) {
            enablePullRefresh(args.optBoolean(0));
            return true;
        } else if ("addDesktopShortcut".equals(action)) {
            addDesktopShortcut(args.optString(0), args.optString(1), args.optString(2));
            return true;
        } else if ("takePhoto".equals(action)) {
            // Stored before launching so onActivityResult can answer when TakePhotoActivity
            // returns under REQUSET_CODE_TAKE_PHOTO.
            this.mCallbackContext = mCallbackContext;
            takePhoto(args.optString(0), args.optString(1), args.optInt(2));
            return true;
        } else if ("dialNumber".equals(action)) {
            // No callback answer is sent on either outcome of this check.
            if (args.optString(0) != null) {
                DialNumberDialog dialog = new DialNumberDialog(activity, args.optString(0));
                dialog.show();
            }
            return true;
        } else if ("savePicture".equals(action)) {
            String picUrl = args.optString(0);
            savePicture(picUrl);
            return true;
        } else if ("ticketEncrypt".equals(action)) {
            String onlytag = args.optString(0);
            ticketEncrypt(onlytag, mCallbackContext);
            return true;
        } else if ("openNotifySetting".equals(action)) {
            openSysNotifySetting();
            return true;
        } else if ("checkAppNofityStatus".equals(action)) {
            checkAppNofityStatus(mCallbackContext);
            return true;
        } else if ("memberInfo".equals(action)) {
            requestBaseInfo(mCallbackContext);
            return true;
        } else if ("calendarRemind".equals(action)) {
            // success is reported right after addEvent returns, whatever the helper did with the
            // reminder.
            CalendarEventHelper calendarHelper = new CalendarEventHelper(activity);
            String remindTime = args.optString(0);
            String remindContent = args.optString(1);
            String describe = args.optString(2);
            calendarHelper.addEvent(remindTime, remindContent, describe);
            mCallbackContext.success("");
            return true;
        } else if ("addNotice".equals(action)) {
            String title = args.optString(0);
            String describe = args.optString(1);
            String uri = args.optString(2);
            String time = args.optString(3);
            String delaySeconds = args.optString(4);
            addNotice(title, describe, uri, time, delaySeconds);
            mCallbackContext.success("");
            return true;
        } else if ("setNativeClickNo".equals(action)) {
            StatisticsTools.setClickEvent(args.optString(0));
            return true;
        } else if ("getHumanMachine".equals(action)) {
            mCallbackContext.success(MmUtils.getMMParam(SuningApplication.getInstance(), PageType.OTHER));
            return true;
        } else if ("getDeviceToken".equals(action)) {
            mCallbackContext.success(SessionManager.getSessionId());
            return true;
        } else if ("getNewDeviceIdentifier".equals(action)) {
            mCallbackContext.success(DeviceFpManager.getToken());
            return true;
        } else if ("callCustomBlock".equals(action)) {
            String param = args.optString(0);
            mPluginInterface.callCustomBlock(param);
            return true;
        } else if ("sellSourceForH5".equals(action)) {
            sellSourceForH5(args.optString(0));
            return true;
        } else if ("needWebViewScreenRotation".equals(action)) {
            changeScreen(args.optString(0));
            return true;
        } else if ("isSurportWebGL".equals(action)) {
            boolean isSupport = args.optBoolean(0);
            // The listener, when one is set, hears the page's answer first; the flag is then
            // stored on the view as 1 or 0.
            if (webView.getWebGLStatusListener() != null) {
                webView.getWebGLStatusListener().surportWebGL(isSupport);
            }
            webView.setSurportWebGL(isSupport ? 1 : 0);
            return true;
        } else if ("setNewPageTitle".equals(action)) {
            String param = args.optString(0);
            // Only WebViewActivity hosts can name a layer page; other activity types ignore the
            // call.
            if (activity instanceof WebViewActivity) {
                ((WebViewActivity) activity).setLayerPageName(param);
            }
            return true;
        } else if ("disallowIntercept".equals(action)) {
            if (args != null) {
                SuningApplication.getInstance().postEvent(new SlideConflictEvent(args.optBoolean(0)));
            }
            return true;
        }
        mCallbackContext.error("");
        return false;
    }

    /**
     * Arguments saved while the user logs in, so the login callback can replay gotoCustom with the
     * same values.
     */
    private String parameters1, parameters2;
    /**
     * Marker value for flag; the login listener replays gotoCustom only while flag equals it.
     */
    private static int WILL_TO_CUSTOM = 1;
    private int flag;

    /**
     * Opens a shop chat, first sending a logged-out user to the native login screen. On a login
     * result of 1 the listener calls gotoCustom again with the saved arguments, and that call
     * takes the logged-in branch; if the activity is finishing by then the replay is dropped. A
     * null user service skips the login check and opens the chat directly.
     */
    public void gotoCustom(String parameters1, String parameters2) {
        UserService userService = (UserService) ((SNApplication) activity.getApplicationContext()).getUserService();
        if (userService != null && !userService.isLogin()) {
            flag = WILL_TO_CUSTOM;
            this.parameters1 = parameters1;
            this.parameters2 = parameters2;
            if (activity instanceof SuningActivity) {
                ((SuningActivity) activity).gotoLogin(new LoginListener() {

                    @Override
                    public void onLoginResult(int result) {
                        if (result == 1) {
                            if (activity.isFinishing()) {
                                return;
                            }
                            if (WILL_TO_CUSTOM == flag) {
                                gotoCustom(BaseApi.this.parameters1, BaseApi.this.parameters2);
                            }
                        }
                    }

                });
            }
        } else {
            if (parameters1 != null && !parameters1.equals("")) {
                // An 8-character shop code is left-padded with two zeros, so "12345678" becomes
                // "0012345678"; other lengths pass unchanged. An empty or null first argument
                // opens no chat.
                if (parameters1.length() == 8) {
                    parameters1 = "00" + parameters1;
                }
                ChatExtraInfo info = new ChatExtraInfo();
                info.reserveText = parameters1;
                info.isCShop = true;
                info.reserveNote = parameters2;
                info.comeFrompage = ChatLauncher.wapCustomType;
                ChatLauncher.startShopChat(activity, info);
            }
        }
    }

    /**
     * Copies the four page arguments, in order, into the product-chat parameters and starts the
     * chat; no login check happens here.
     */
    private void goB2CCustom(String paramG, String paramE, String paramI, String paramGId) {
        B2CCustomParams b2cCustomParams = new B2CCustomParams();
        b2cCustomParams.g = paramG;
        b2cCustomParams.e = paramE;
        b2cCustomParams.i = paramI;
        b2cCustomParams.comeFrompage = ChatLauncher.wapCustomType;
        b2cCustomParams.gId = paramGId;
        ChatLauncher.startProductChat(activity, b2cCustomParams);
    }

    public void copyToClipBoard(String str) {
        Object clipMgr = activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // SDK levels above 10 get the content clipboard service, older ones the text-only manager.
        // The text is trimmed first, so " ab " is copied as "ab".
        if (android.os.Build.VERSION.SDK_INT > 10) {
            ((ClipboardManager) clipMgr).setText(str.trim());
        } else {
            ((android.text.ClipboardManager) clipMgr).setText(str.trim());
        }

    }

    /**
     * Builds appVersion=<versionCode>&mobileLicense=<PBE-encoded
     * deviceId>&channel=0&timstamp=<current millis>, AES-encrypts it and returns {"data": Base64
     * of the cipher bytes}. The millisecond timestamp makes results from separate calls usually
     * differ. Any failure other than JSONException is swallowed and yields an empty object.
     */
    public JSONObject getIdentifier() {
        DeviceInfoService deviceInfoService = SuningApplication.getInstance().getDeviceInfoService();
        JSONObject json = new JSONObject();
        try {
            byte[] data = AesCipher.getInstance().encrypt(
                    new StringBuilder()
                            .append(
                                    (new StringBuilder()).append("appVersion=").append(deviceInfoService.versionCode)
                                            .toString()).append("&mobileLicense=")
                            .append(PBECoder.encode("YOUR_PBE_PASSWORD", deviceInfoService.deviceId))
                            .append("&channel=0&timstamp=")
                            .append(System.currentTimeMillis()).toString());
            json.put("data", new String(Base64.encodeBase64(data)));
        } catch (JSONException e) {
            SuningLog.e("JSONException", e);
        } catch (Exception e) {
        }

        return json;
    }

    /**
     * Collects device, location, cart and network values into one flat JSON object for the page.
     * Preference-backed fields fall back to their defaults when unset; density is height then
     * width, for example "1920*1080"; custNum is empty with no logged-in user; isRoot is "1" or
     * "0". A JSONException stops filling midway and returns the keys already put.
     */
    public JSONObject getClientInfo() {
        DeviceInfoService deviceInfoService = SuningApplication.getInstance().getDeviceInfoService();
        UserService userService = SuningApplication.getInstance().getUserService();
        NetConnectService netConnectService = SuningApplication.getInstance().getNetConnectService();
        JSONObject json = new JSONObject();
        try {
            json.put("versionCode", "" + deviceInfoService.versionCode);
            json.put("version", deviceInfoService.versionName);
            json.put("cityCode", SuningSP.getInstance().getPreferencesVal("cityCode", "9173"));
            json.put("cityName", SuningSP.getInstance().getPreferencesVal("city",
                    activity.getString(R.string.goods_detail_send_city)));
            json.put("gpsCityCode", SuningSP.getInstance().getPreferencesVal("gpsCityCode", "9173"));
            json.put("gpsCity", SuningSP.getInstance().getPreferencesVal("gpsCity",
                    activity.getString(R.string.goods_detail_send_city)));
            json.put("shopCartQuantity", ((CartService) SuningApplication.getInstance()
                    .getService("shop_cart")).getCartNum2());
            json.put("imei", deviceInfoService.deviceId);
            json.put("channelId", deviceInfoService.channelID);
            json.put("custNum", userService.getUserInfo() != null ? userService
                    .getUserInfo().custNum : "");
            json.put("density", deviceInfoService.getScreenHeight(activity) + "*"
                    + deviceInfoService.getScreenWidth(activity));
            json.put("provinceCode", SuningApplication.getInstance().getLocationService().getProvinceB2CCode());
            json.put("provinceName", SuningApplication.getInstance().getLocationService().getProvinceName());
            json.put("imsi", deviceInfoService.deviceId);
            json.put("phoneNum", deviceInfoService.getPhoneNumber());
            json.put("isRoot", deviceInfoService.isRootSystem() ? "1" : "0");
            json.put("networkType", netConnectService.getMobileNetType());
            json.put("wifiName", netConnectService.getWifiSSID());
            json.put("macAddr", netConnectService.getMacAddress());
            json.put("phoneBrand", Build.MODEL);
        } catch (JSONException e) {
            SuningLog.e("JSONException", e);
        }
        return json;
    }

    public void showTip(String str) {
        common.sdk.base.ui.util.toast.ToastUtil.showToast(activity, str);
    }

    /**
     * 显示右上按钮
     *
     * @param jsonStr
     */
    public void showRightButtons(String jsonStr) {
        // Malformed JSON is logged and the menu is left as it was.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonStr);
            mPluginInterface.setMenuButtonList(jsonArray);
        } catch (JSONException e) {
            SuningLog.e("showRightButtons", e);
        }
    }

    /**
     * Acts only on a BusyWebView. Boolean.valueOf yields true only for "true" in any case, so null
     * or "1" count as false; true hides the activity's loading view and false shows it. The view
     * toggle runs on the calling thread, while the activity toggle is posted to the main looper.
     */
    public void enableLoading(String str) {
        if (webView instanceof BusyWebView) {
            final Boolean disableLoading = Boolean.valueOf(str);
            ((BusyWebView) webView).enableLoading(disableLoading);
            Handler hander = new Handler(Looper.getMainLooper());
            hander.post(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        if (!disableLoading) {
                            if (activity instanceof SuningActivity) {
                                ((SuningActivity) activity).showLoadingView();
                            }
                        } else {
                            if (activity instanceof SuningActivity) {
                                ((SuningActivity) activity).hideLoadingView();
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * 设置顶部title(中间显示的标题)
     *
     * @param jsonStr
     */
    private void setTitle(String jsonStr) {
        // Parses before switching threads so malformed JSON is logged and dropped; the title
        // update then runs on the activity's main looper through a one-shot Handler message.
        final JSONObject paramJson;
        try {
            paramJson = new JSONObject(jsonStr);
        } catch (JSONException e) {
            SuningLog.e("JSONException", e);
            return;
        }
        Handler enableHander = new Handler(activity.getMainLooper()) {
            public void handleMessage(Message msg) {
                mPluginInterface.showTitleFromJsonStr(paramJson);
            }
        };
        enableHander.sendEmptyMessage(0);
    }

    /**
     * 显示/隐藏title
     *
     * @param enableTitleShow
     */
    private void enableTitleShow(final boolean enableTitleShow) {
        // Posts the show flag to the main looper so the title bar is only touched on the UI
        // thread.
        Handler enableHander = new Handler(activity.getMainLooper()) {
            public void handleMessage(Message msg) {
                mPluginInterface.enableTitleShow(enableTitleShow);
            }
        };
        enableHander.sendEmptyMessage(0);

    }

    /**
     * 是否启用下拉刷新
     *
     * @param enablePullRefresh
     */
    private void enablePullRefresh(boolean enablePullRefresh) {
        // With no plugin interface the call is only logged.
        if (mPluginInterface != null) {
            mPluginInterface.enablePullRefresh(enablePullRefresh);
        } else {
            SuningLog.d(TAG, "the activity do not support the api");
        }
    }

    @Override
    public boolean onOverrideUrlLoading(String url) {
        // Returns true when this plugin consumed the navigation. The checks run in order and the
        // first match wins, so a URL matching two checks takes the earlier branch. Some branches
        // return directly: an ad URL without adId, tel: links and the ticket case give their own
        // results. The offline-binding branch logs the user out but still returns false.
        boolean handled = false;
        HashMap<String, String> map = UrlUtil.parseQueryMap(url);
        SuningLog.i("onOverrideUrlLoading url " + url);
        // Consumes the flag set by checkLogon on an earlier navigation; it is cleared below
        // whether or not the cookies were found.
        if (isWebLogin) {
            String cookie = CookieManager.getInstance().getCookie(SuningUrl.PASSPORT_SUNING_COM + "ids/login");
            // Both ids_r_me and TGC must appear in the cookie string. Each piece is split on '=':
            // "a=1; b" gives a→"1" and b→"", and "x=y=z" keeps only "y".
            if (cookie != null && cookie.contains("ids_r_me") && cookie.contains("TGC")) {
                String[] cookies = cookie.split(";");
                HashMap<String, String> cookiesMap = new HashMap<>();
                if (cookies.length > 0) {
                    for (int i = 0; i < cookies.length; i++) {
                        String[] keyValues = cookies[i].split("=");
                        cookiesMap.put(keyValues[0].trim(), keyValues.length > 1 ? keyValues[1].trim() : "");
                    }
                }
                SuningLog.i("BaseApi", "before ids_r_me");
                // Copies the two web cookies into the native network layer, saves the customer
                // number when present, marks the user logged in and then finishes the activity
                // through toReturn.
                setLoginCookie(cookiesMap.get("ids_r_me"), cookiesMap.get("TGC"));
                if (!TextUtils.isEmpty(cookiesMap.get("custno"))) {
                    SuningSP.getInstance().putPreferencesVal("hk_custno", cookiesMap.get("custno"));
                }
                SuningApplication.getInstance().getUserService().saveAccountLoginCookie();
                SuningApplication.getInstance().getUserService().setLoginState(true);
                SuningSP.getInstance().putPreferencesVal("is_Forget_Pwd_Login", true);
                toReturn(url);
            }
            isWebLogin = false;
        }

        if (isOfflineSuccess(url)) {// 线下绑定成功
            SuningApplication.getInstance().getUserService().logoutByWeb();
        } else if (isYFBUnion(url)) {
            // The authorization code goes back to the caller activity as the "code" extra with
            // RESULT_OK and the page closes; without a code the URL is still consumed but nothing
            // is returned.
            HashMap<String, String> params = UrlUtil.parseQueryMap(url);
            String authCode = params.get("code");
            SuningLog.i("onOverrideUrlLoading code received: " + !TextUtils.isEmpty(authCode));
            if (!TextUtils.isEmpty(authCode)) {
                Intent data = new Intent();
                data.putExtra("code", authCode);
                activity.setResult(Activity.RESULT_OK, data);
                toReturn(url);
            }
            handled = true;
        } else if (checkLogon(url)) {
            toLogon(url);
            handled = true;
            // isBackFinish becomes the negation of isLoadedOneFinish(); sendLoginMessage reads it
            // if the native login is cancelled.
            isBackFinish = !webView.getSNWebViewClient().isLoadedOneFinish();
        } else if (this.checkHKLogon(url)) {
            // The real target is the service query parameter, null when absent; sendLoginMessage
            // opens native login and loads that target after success.
            HashMap<String, String> mHashMap = UrlUtil.parseQueryMap(url);
            if (mHashMap != null) {
                String realUrl = mHashMap.containsKey("service") ? mHashMap.get("service") : null;
                sendLoginMessage(realUrl, url);
            }
            handled = true;
            isBackFinish = !webView.getSNWebViewClient().isLoadedOneFinish();
        } else if (url.contains("adTypeCode=") && map != null && map.containsKey("adTypeCode")) {
            if (url.contains("adTypeCode=1002") && !mPluginInterface.isNotClose()) {
                String adId = UrlUtil.parseQueryMap(url).get("adId");
                if (TextUtils.isEmpty(adId)) {
                    return handled;
                }
                this.webView.loadUrl(adId);
            } else {
                new DefaultPageRouter(activity).getDirectionActivity(6, url);
                // 如果是快捷方式，进行统计
                if (mPluginInterface != null && mPluginInterface.isShortCut()) {
                    mPluginInterface.setIsShotCut(false);
                    parseBarCode(url);
                }
            }
            handled = true;
        } else if (isToShare(url)) {
            toShare(url);
            handled = true;
        } else if (yfbActiveSuccess(url)) {
            toPreviousPage(url);
            handled = true;
        } else if (isToReturn(url)) {
            toReturn(url);
            handled = true;
        } else if (isToCall(url)) {
            return call(url);
        } else if (isToMyTickets(url)) {
            toMyTickets();
            handled = true;
        } else if (isBindSuccess(url)) {
            // Marks the cached user as mobile-bound, then loads the same URL itself and reports it
            // handled.
            if (SuningApplication.getInstance().getUserService().getUserInfo() != null) {
                SuningApplication.getInstance().getUserService().getUserInfo().mobileNumStat = "1";
            }
            webView.loadUrl(url);
            handled = true;
        } else if (isToManzuo(url)) {
            return toManzuo(url);
        } else if (isToPayme(url) && ApkUtils.isPackageInstalled(activity, "hk.com.hsbc.paymefromhsbc")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            handled = true;
        }
        return handled;
    }

    /**
     * Holds a passport URL seen by toLogon, or the callback URL of a logged-in login request, so
     * sendLoginMessage can notice the same URL arriving again.
     */
    private String lastWholeUrl;

    /**
     * Chooses the callback URL for native login from the login URL itself: redirect:login links
     * carry it in the URL parameter, main passport links go through handleEbuyPassport, and
     * payment-passport links through handleEppPassport. A URL whose query does not parse into a
     * map is ignored.
     */
    private void toLogon(String url) {
        HashMap<String, String> map = UrlUtil.parseQueryMap(url);
        if (map != null) {
            if (url.contains("redirect:login") || url.contains("suningredirect:login")) {
                String realUrl = map.containsKey("URL") ? map.get("URL") : null;
                sendLoginMessage(realUrl, url);

            } else if (url.contains("//passportpre.teststore.example" + "/ids/login") ||
                    url.contains("//passportprexg.teststore.example" + "/ids/login") ||
                    url.contains("//passport.store.example" + "/ids/login") ||
                    url.contains("//passportsit.teststore.example" + "/ids/login")) {

                lastWholeUrl = url;
                handleEbuyPassport(map, url);
            }
           /* 易付宝登录 */
            if (url.contains("//prepaypassport.teststore.example" + "/ids/login")
                    || url.contains("//xgprepaypassport.teststore.example" + "/ids/login")
                    || url.contains("//paypassport.store.example" + "/ids/login")
                    || url.contains("//sitpaypassport.teststore.example" + "/ids/login")) {
                handleEppPassport(map);
            }
        }
    }


    /**
     * Reads the service parameter and, when its own query has targetUrl, uses that instead. The
     * target is wrapped in a trust-login URL with sysCode epp and loaded directly through
     * handlerLoginSuccess, without native login; an empty target gives null and nothing loads.
     */
    private void handleEppPassport(HashMap<String, String> params) {
        String targeturl = params.containsKey("service") ? params.get("service") : null;
        if (!TextUtils.isEmpty(targeturl)) {
            HashMap<String, String> shopParams = UrlUtil.parseQueryMap(targeturl);
            if (shopParams != null && shopParams.containsKey("targetUrl")) {
                targeturl = shopParams.get("targetUrl");
            }
        }
        String trustLogonUrl = null;
        if (!TextUtils.isEmpty(targeturl)) {
            trustLogonUrl = SuningUrl.PASSPORT_SUNING_COM + "ids/trustLogin?sysCode="
                    + "epp&targetUrl=" + URLEncoder.encode(targeturl) + "&mode=restrict&cancelOptimize=true&agentType=wap";
        }
        handlerLoginSuccess(trustLogonUrl);
    }

    private void handleEbuyPassport(HashMap<String, String> params, String
            url) {
        String jsonTargetUrl = null;
        String targeturl = null;
        if (params.containsKey("service")) {
            jsonTargetUrl = params.get("service");
        }
        if (!TextUtils.isEmpty(jsonTargetUrl)) {
            HashMap<String, String> shopParams = UrlUtil.parseQueryMap(jsonTargetUrl);
            if (shopParams != null && shopParams.containsKey("targetUrl")) {
                targeturl = shopParams.get("targetUrl");
            }
        }
        if (TextUtils.isEmpty(targeturl)) {
            String trustUrl = null;
            if (params.containsKey("trust_redirect")) {
                trustUrl = params.get("trust_redirect");
            }
            if (!TextUtils.isEmpty(trustUrl)) {
                if (!trustUrl.contains("mode=")) {
                    trustUrl += "&mode=restrict";
                }
                targeturl = trustUrl;
            }
        }
        sendLoginMessage(targeturl, url);
    }

    /**
     * Substring test against the store login paths held in the constants above.
     */
    public boolean checkHKLogon(String sourceUrl) {

        return sourceUrl.contains(HEK_BUY_LOGIN_SIT)
                || sourceUrl.contains(HEK_BUY_LOGIN_PRE)
                || sourceUrl.contains(HEK_BUY_LOGIN_PREXG)
                || sourceUrl.contains(HEK_BUY_LOGIN_PREXG)
                || sourceUrl.contains(HEK_BUY_LOGIN_PRD)
                || sourceUrl.contains(HEK_BUY_LOGIN_PRD2);
    }

    /**
     * Decides whether a navigation is replaced by native login. Mobile logon views and
     * redirect:login links always qualify, isSNMobileLogin only while logged out. On main passport
     * URLs, authCode plus appCode sets isWebLogin and lets the page load. Payment passport URLs
     * qualify unless sysCode= is present. An oauth_redirect URL outside the passport hosts never
     * qualifies.
     */
    public boolean checkLogon(String sourceUrl) {

        if ((sourceUrl.contains("mpre.teststore.example/emall/SNMWLogonView")
                || sourceUrl.contains("m.store.example/emall/SNMWLogonView")
                || sourceUrl.contains("msit.teststore.example/emall/SNMWLogonView"))
                || sourceUrl.contains("suningredirect:login")
                || sourceUrl.contains("redirect:login")
                || (sourceUrl.contains("isSNMobileLogin") && !SuningApplication.getInstance().getUserService().isLogin())) {
            return true;
        } else if (sourceUrl.contains("//passportpre.teststore.example" + "/ids/login") ||
                sourceUrl.contains("//passportprexg.teststore.example" + "/ids/login") ||
                sourceUrl.contains("//passport.store.example" + "/ids/login") ||
                sourceUrl.contains("//passportsit.teststore.example" + "/ids/login")) {
            if (sourceUrl.contains("authCode") && sourceUrl.contains("appCode")) {
                SuningLog.i("BaseApi", " id_rm_me authCode appCode");
                isWebLogin = true;
                return false;
            } else {
                // transCount below 1 lets exactly one passport URL through while an ids_r_me
                // cookie exists; later ones qualify unless they carry oauth_redirect or
                // gateway=true.
                if (transCount < 1 && !TextUtils.isEmpty(SuningCaller.getInstance().getCookieValue("ids_r_me"))) {
                    transCount++;
                    return false;
                }
                return !sourceUrl.contains("oauth_redirect") && !sourceUrl.contains("gateway=true");
            }

        } else if (sourceUrl.contains("oauth_redirect")) {
            return false;
        } else if (sourceUrl.contains("//prepaypassport.teststore.example" + "/ids/login") ||
                sourceUrl.contains("//xgprepaypassport.teststore.example" + "/ids/login") ||
                sourceUrl.contains("//paypassport.store.example" + "/ids/login") ||
                sourceUrl.contains("//sitpaypassport.teststore.example" + "/ids/login")) {
            return !sourceUrl.contains("sysCode=");
        }
        return false;
    }

    private boolean isYFBUnion(String url) {
        return url.contains("oauth_provider=EppProvider");
    }

    private boolean isToCall(String url) {
        return url.startsWith("tel:");
    }

    /**
     * 判断是否绑定帐号成功
     *
     * @param url
     * @return boolean
     */
    private boolean isBindSuccess(String url) {
        // Picks the success path for the current environment: "prd" and "pre" are compared
        // ignoring case, and any other value uses the sit host.
        String env = SuningUrl.ENVIRONMENT;
        String bindSuccessUrl = "";
        if (env.equalsIgnoreCase("prd")) {
            bindSuccessUrl = "aq.store.example/asc/wap/mobile/mobile/bindsuccess_1.do";
        } else if (env.equalsIgnoreCase("pre")) {
            bindSuccessUrl = "aqpre.teststore.example/asc/wap/mobile/bindsuccess_1.do";
        } else {
            bindSuccessUrl = "aqsit.teststore.example/asc/wap/mobile/bindsuccess_1.do";
        }

        return url.contains(bindSuccessUrl);
    }

    /**
     * 判断是否APP线下绑定OK后的返回
     *
     * @param url
     * @return boolean
     */
    private boolean isOfflineSuccess(String url) {
        return url.contains("offlinesucc_1.do");
    }

    /**
     * 判断是否跳转到我的卡券
     *
     * @param url
     * @return boolean
     */
    private boolean isToMyTickets(String url) {
        return url.contains("toMyCoupon=1");
    }

    /**
     * 判断是否跳转到满座
     *
     * @param url
     * @return boolean
     */
    private boolean isToManzuo(String url) {
        return url.contains("isNeedTicket");
    }

    private boolean isToPayme(String url) {
        return url.contains("hsbcpaymepay://");
    }

    /**
     * 判断是否跳转到分享
     *
     * @param url
     * @return boolean
     */
    private boolean isToShare(String url) {
        return url.contains("/suningwapactivityshare.do?");
    }

    /**
     * 判断跳转返回
     *
     * @param url
     * @return boolean
     */
    private boolean isToReturn(String url) {
        // redirect:back must start the URL, while snbookgoback: may appear anywhere in it.
        return url.startsWith("redirect:back") || url.contains("snbookgoback:");
    }

    private boolean call(String url) {
        // Removes every "tel:" occurrence, so "tel:123" dials "123".
        return dialTelephone(url.replace("tel:", ""));
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in without placing the call. A blank
     * number or a failed startActivity returns false, so the navigation is not consumed.
     */
    private boolean dialTelephone(String number) {
        if (number.trim().length() != 0) {
            try {
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + number));
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    // 跳转到我的卡券页面
    private void toMyTickets() {
        Intent toMyTicketspage = new Intent(activity, MyebuyTicketActivity.class);
        activity.startActivity(toMyTicketspage);
    }

    /**
     * 满座：已登录直接加载信任登录地址，未登录先去登录
     *
     * @param url
     * @return boolean
     */
    private boolean toManzuo(String url) {
        // Without targetUrl the URL is left to the WebView. A logged-in user gets the trust-login
        // URL loaded at once and false is returned; otherwise native login opens with that URL as
        // callback and the original navigation is consumed.
        String targetUrl = UrlUtil.parseQueryMap(url).get("targetUrl");
        if (targetUrl == null) {
            return false;
        }
        String trustLogonUrl = SuningUrl.PASSPORT_SUNING_COM + "ids/trustLogin?sysCode=manzuowap&targetUrl="
                + URLEncoder.encode(targetUrl) + "&mode=restrict&cancelOptimize=true";
        if (!TextUtils.isEmpty(trustLogonUrl)) {
            if (SuningApplication.getInstance().getUserService().isLogin()) {
                webView.loadUrlIns(trustLogonUrl);
                return false;
            }
            sendLoginMessage(trustLogonUrl, url);
        }
        return true;
    }

    /**
     * 关闭当前页面
     */
    private void toReturn(String url) {
        // The URL argument is ignored; every caller of this simply finishes the activity.
        activity.finish();
    }

    /**
     * 易付宝激活成功时更新用户的激活状态
     *
     * @param url
     * @return boolean
     */

    private boolean yfbActiveSuccess(String url) {
        // Requires an exact match of the whole URL, so an added query string or trailing slash
        // does not match.
        boolean isSuccess = false;
        if (url != null && "https://mpay.store.example/androidYFBActiveSuccess".equals(url)) {
            SuningApplication.getInstance().getUserService().getUserInfo().eppActiveStat = "1";
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 激活成功后返回上一页并带回结果
     */
    private void toPreviousPage(String url) {
        // Hands isActiveSuccess=true back to the caller with RESULT_OK before finishing.
        Intent intent = new Intent();
        intent.putExtra("isActiveSuccess", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }


    /**
     * 跳转到APP的登录页面，登录成功后加载回调地址
     *
     * @param callBackUrl
     * @param url
     */
    public void sendLoginMessage(final String callBackUrl, String url) {
        // When the same URL as lastWholeUrl arrives again, the user service is marked logged out
        // and the memory cleared before login opens. A logged-in user instead has callBackUrl
        // remembered, so a repeat of that URL triggers the reset next time.
        if (!TextUtils.isEmpty(lastWholeUrl) && lastWholeUrl.equals(url)) {
            SuningApplication.getInstance().getUserService().setLoginState(false);
            lastWholeUrl = null;
        }
        if (SuningApplication.getInstance().getUserService().isLogin()) {
            lastWholeUrl = callBackUrl;
        }

        // Only this activity type can show the native login; other hosts get no login screen and
        // no listener call. Result 1 loads callBackUrl through handlerLoginSuccess; result 3 runs
        // the page's loginCancel(), rebuilds the menu and, when isBackFinish is set, runs the
        // back-key handling.
        if (activity instanceof SuningActivity) {
            ((SuningActivity) activity).gotoLogin(new LoginListener() {
                @Override
                public void onLoginResult(int result) {
                    if (result == 1) {
                        handlerLoginSuccess(callBackUrl);
                    } else if (result == 3) {
                        webView.loadUrl("javascript:loginCancel()");
                        logonCancelResetMenus();
                        if (isBackFinish && mPluginInterface != null) {
                            mPluginInterface.onWebviewBackKeyPressed();
                        }
                    }
                }

            }, null, callBackUrl);
        }
    }

    // 取消登录后在UI线程重置菜单
    private void logonCancelResetMenus() {
        if (activity instanceof WebViewActivity) {
            final WebViewActivity webViewActivity = (WebViewActivity) activity;
            webViewActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webViewActivity.refreshMenuForCurrentPage();
                }
            });
        }
    }

    /**
     * Writes ids_r_me with path / and TGC with path /ids/ as secure, version-0 cookies with no
     * domain into the network caller's store under the passport login URI. An empty ids_r_me
     * writes neither cookie; TGC is not checked.
     */
    private void setLoginCookie(String ids_r_me, String TGC) {

        if (TextUtils.isEmpty(ids_r_me))
            return;
        URI uri;

        try {
            uri = new URI(SuningUrl.PASSPORT_SUNING_COM + "ids/login");
        } catch (URISyntaxException e) {
            SuningLog.e("setLoginCookie", e);
            return;
        }
        HttpCookie idsCookie = new HttpCookie("ids_r_me", ids_r_me);
        idsCookie.setVersion(0);
        idsCookie.setDomain(null);
        idsCookie.setPath("/");
        idsCookie.setSecure(true);
        HttpCookie TGCCookie = new HttpCookie("TGC", TGC);
        TGCCookie.setVersion(0);
        TGCCookie.setDomain(null);
        TGCCookie.setPath("/ids/");
        TGCCookie.setSecure(true);

        SuningCaller.getInstance().addCookie(uri, idsCookie);
        SuningCaller.getInstance().addCookie(uri, TGCCookie);
    }

    /**
     * An empty URL does nothing. An HTTP URL is first offered to the plugins through the plugin
     * manager, and is loaded in this WebView only if none consumes it; with no plugin manager
     * nothing loads. Other schemes show the act_webview_update toast.
     */
    private void handlerLoginSuccess(String callBackUrl) {
        if (!TextUtils.isEmpty(callBackUrl)) {
            if (UrlUtil.isHttpUrl(callBackUrl)) {
                PluginManager pluginManager = webView.getPluginManager();
                if (pluginManager != null && !pluginManager.onOverrideUrlLoading(callBackUrl)) {
                    webView.loadUrlIns(callBackUrl);
                }
            } else {
                common.sdk.base.ui.util.toast.ToastUtil.showToast(activity, R.string.act_webview_update);
            }
        }
    }

    /**
     * 请求基本信息
     */
    private void requestBaseInfo(CallbackContext callbackContext) {
        // The task answers the page's callback itself; this method only starts it.
        MemberInfoTask memberInfoTask = new MemberInfoTask(callbackContext);
        memberInfoTask.setEppActiveStat("1");
        memberInfoTask.execute();
    }

    /**
     * 处理扫二维码的统计
     *
     * @param url
     */
    private void parseBarCode(String url) {
        // Collects ad type and ad id, preferring adTypeCode and adId over utm_term and
        // utm_content. For types 1019, 1020 and 1050 a non-empty mtsid replaces the ad id: type
        // "1019" with mtsid "m7" reports "m7", while type "1002" reports adId. storeName stays
        // empty, so the store field is sent as "null".
        String adType = "", adID = "", activityTitle = "", activityRule = "", storeName = "", mtsID = "";
        Bundle map = UrlUtil.parseQueryBundle(url);
        if (map.containsKey("adTypeCode")) {
            adType = map.getString("adTypeCode");
        } else if (map.containsKey("utm_term")) {
            adType = map.getString("utm_term");
        }

        if (map.containsKey("adId")) {
            adID = map.getString("adId");
        } else if (map.containsKey("utm_content")) {
            adID = map.getString("utm_content");
        }

        if (map.containsKey("qiangId")) {
            activityTitle = map.getString("qiangId");
        }
        if (map.containsKey("chanId")) {
            activityRule = map.getString("chanId");

        }

        if (map.containsKey("mtsid")) {
            mtsID = map.getString("mtsid");

        }
        String posId = "1019".equals(adType) || "1020".equals(adType) || "1050".equals(adType) ? !TextUtils.isEmpty(mtsID) ? mtsID : adID : adID;

        map.putString("activityTitle", activityTitle);
        map.putString("activityRule", activityRule);
        map.putString("store", storeName);
        onQrcode(adType, posId, storeName, "");
    }

    /* 统计二维码扫描 */
    private void onQrcode(String adType, String posId, String storeId, String channelType) {
        // Joins four values with "$@$", writing the literal null for empty ones, in the order of
        // the key list: ("1019","m7","","") becomes "1019$@$m7$@$null$@$null".
        StringBuilder eventAttrs = new StringBuilder();
        if (TextUtils.isEmpty(adType)) {
            eventAttrs.append("null");
        } else {
            eventAttrs.append(adType);
        }
        eventAttrs.append("$@$");
        if (TextUtils.isEmpty(posId)) {
            eventAttrs.append("null");
        } else {
            eventAttrs.append(posId);
        }
        eventAttrs.append("$@$");
        if (TextUtils.isEmpty(storeId)) {
            eventAttrs.append("null");
        } else {
            eventAttrs.append(storeId);
        }
        eventAttrs.append("$@$");
        if (TextUtils.isEmpty(channelType)) {
            eventAttrs.append("null");
        } else {
            eventAttrs.append(channelType);
        }
        StatisticsTools.customEvent("qrcode", "adtype$@$adid$@$storeid$@$channeltype", eventAttrs.toString());
    }

    /**
     * 打开分享页面
     *
     * @param url
     */
    private void toShare(String url) {
        // Only shareFrom "1103" is passed on as 1103; any other value or none becomes 1000. Title,
        // content, icon path and target URL are copied from the query, null when absent.
        Bundle params = UrlUtil.parseQueryBundle(url);
        Intent intent = new Intent(activity, ShareActivity.class);
        String shareFrom = params.getString("shareFrom");
        if (!TextUtils.isEmpty(shareFrom) && shareFrom.equals("1103")) {
            intent.putExtra("shareFrom", 1103);
        } else {
            intent.putExtra("shareFrom", 1000);
        }
        intent.putExtra("title", params.getString("title"));
        intent.putExtra("content", params.getString("content"));
        intent.putExtra("imgUrl", params.getString("iconpath"));
        intent.putExtra("webpageUrl", params.getString("targeturl"));
        activity.startActivity(intent);
    }

    private void savePicture(String picUrl) {
        // Downloads on a background thread; progress and outcome reach the user through
        // savePicHandler on the main looper.
        SavePicthread SavePicthread = new SavePicthread(picUrl);
        SavePicthread.start();
    }

    class SavePicthread extends Thread {

        private String url;

        SavePicthread(String url) {
            this.url = url;
        }

        @SuppressLint("SdCardPath")
        @Override
        public void run() {
            // Message 700 shows the start toast before the download, 701 success and 702 failure,
            // either from a null bitmap or an insert exception. The bitmap is recycled in finally,
            // after the insert has finished with it.
            savePicHandler.sendEmptyMessage(700);
            Bitmap bitmap = new WebviewUtils().loadBitmaoFromUrl(url);
            if (bitmap != null) {
                try {
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                            bitmap, "title", "description");
                    activity.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File("/sdcard/Boohee/image.jpg"))));
                    savePicHandler.sendEmptyMessage(701);
                } catch (Exception e) {
                    savePicHandler.sendEmptyMessage(702);
                } finally {
                    bitmap.recycle();
                }
            } else {
                savePicHandler.sendEmptyMessage(702);
            }

        }
    }

    /**
     * Bound to the main looper so the worker thread can trigger toasts; it shows them with the
     * application context.
     */
    private Handler savePicHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 700:
                    common.sdk.base.ui.util.toast.ToastUtil.showToast(activity.getApplicationContext(), R.string.baseapi_save_pic_start);
                    break;
                case 701:
                    common.sdk.base.ui.util.toast.ToastUtil.showToast(activity.getApplicationContext(), R.string.baseapi_save_pic_success);
                    break;
                case 702:
                    common.sdk.base.ui.util.toast.ToastUtil.showToast(activity.getApplicationContext(), R.string.baseapi_save_pic_failed);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the imgApi folder path under external storage, creating missing parent folders, and
     * returns the path even when creation failed.
     */
    private String ensureCacheDirExist() {
        StringBuilder path = new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/suning.hkebuy/image/imgApi");
        File forderDir = new File(path.toString(), "");
        if (!forderDir.exists()) {
            forderDir.mkdirs();
        }
        return path.toString();
    }


    /********************************************* 扫一扫 ***************************************************/
    private void scanCode(boolean isFromCart, CallbackContext mCallbackContext) {
        // Only the cart flow waits for a result: it stores the callback and receives the barCode
        // extra in onActivityResult. Otherwise the scanner opens plainly and the page's callback
        // is never answered.
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("isFromShoppingCartCoppon", isFromCart);
        if (isFromCart) {
            this.mCallbackContext = mCallbackContext;
            mWebviewInterface.startActivityForResult(this, intent, REQUESTCODE_SCANCODE);
        } else {
            activity.startActivity(intent);
        }
    }

    /********************************************* 震动头 ***************************************************/
    private void stopShaking() {
        if (shakeForJS != null) {
            shakeForJS.stopShake();
        }
    }

    /**
     * 震动
     *
     * @param mCallbackContext
     */
    private void toShaking(final CallbackContext mCallbackContext) {
        // Each call builds a fresh shaker bound to this callback; stopShaking and onDestroy act on
        // the latest one held in shakeForJS.
        shakeForJS = new ShakeApiForJS(activity, mCallbackContext);
        shakeForJS.startShake();
    }

    @Override
    public void onDestroy() {
        // Stops shaking and resets transCount to 0 before the base cleanup.
        if (shakeForJS != null) {
            shakeForJS.stopShake();
        }
        transCount = 0;
        super.onDestroy();
    }

    /********************************************* 选择/拍照上传图片 ***************************************************/
    private void optPictures(String serverUrl, CallbackContext callbackContext, String maxNumStr) {
        // Saves the callback and upload URL for onActivityResult. A limit that fails to parse
        // keeps the previous maxNum, and anything outside 1 to 5 becomes 5, so "0" or "9" both end
        // as 5. The picture dialog is built once and reused.
        this.mCallbackContext = callbackContext;
        this.imgServerUrl = serverUrl;
        try {
            maxNum = Integer.parseInt(maxNumStr);
        } catch (NumberFormatException e) {
        }
        if (maxNum < 1 || maxNum > 5) {
            maxNum = 5;
        }

        if (selectPictureDialog == null) {
            selectPictureDialog = new SelectPictureDialog(activity, lsnSelect);
        }
        selectPictureDialog.show();
    }

    private View.OnClickListener lsnSelect = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Camera and gallery buttons start permission flows that end in an activity result
            // with code 101; cancel answers "cancel" at once. The dialog is dismissed after any
            // button.
            if (v.getId() == R.id.btn_picture_selectfrom_camera) {
                gotoCamera();
            } else if (v.getId() == R.id.btn_picture_selectfrom_storage) {
                gotoSingalPhoto();
            } else if (v.getId() == R.id.btn_picture_select_cancel) {
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "cancel"));// 取消按钮
            }
            if (selectPictureDialog != null && selectPictureDialog.isShowing()) {
                selectPictureDialog.dismiss();
            }
        }

    };

    public void gotoCapture() {
        gotoCamera30();
    }

    private void gotoCamera30() {
        // this picker keeps the camera's own picture: it takes no file provider (AUTHORITY)
        PhotoPickerBuilder builder = EasyPhotos.with(activity);
        builder.setCameraEnabled(true);
        builder.setReservedFlag(false);
        Intent intent = new Intent(activity, EasyPhotosActivity.class);
        // Launched under code 101, the same code as the gallery path, so both results share one
        // onActivityResult branch.
        mWebviewInterface.startActivityForResult(this, intent, 101);
    }

    /**
     * 拍照：先申请相机权限，再申请存储权限
     */
    private void gotoCamera() {
        // Camera permission uses request code 1999; when granted on JELLY_BEAN or later, storage
        // is requested with code 1990, and gotoCapture runs only when both are granted. Below
        // JELLY_BEAN the storage request is skipped. Hosts other than WebViewActivity do nothing
        // and the page gets no answer.
        if (activity instanceof WebViewActivity) {
            ((WebViewActivity) activity).getPermissionService().executePermissionRequest(new PermissionRequest(this.activity)
                    .requestCode(1999).permission(Manifest.permission.CAMERA).withRejectPolicy(new UIRejectPolicy()).withUIConfig(new UIConfig().withRejectExplain(R.string.hkebuy_permisson_camera).withRejectExplainCompletely(R.string.hkebuy_permisson_camera_reject)).callBack(new PermissionCallBack() {
                @Override
                public void onPermissionResult(PermissionResult permissionResult) {
                    if (permissionResult.resultCode == PermissionResult.GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            if (activity instanceof WebViewActivity) {
                                ((WebViewActivity) activity).getPermissionService().executePermissionRequest(new PermissionRequest(BaseApi.this.activity)
                                        .requestCode(1990).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withRejectPolicy(new UIRejectPolicy()).withUIConfig(new UIConfig().withRejectExplain(R.string.hkebuy_permisson_storage)
                                                .withRejectExplainCompletely(R.string.hkebuy_permisson_storage_reject)).callBack(new PermissionCallBack() {

                                    @Override
                                    public void onPermissionResult(PermissionResult permissionResult) {
                                        if (permissionResult.resultCode == PermissionResult.GRANTED) {
                                            gotoCapture();
                                        } else {
                                            ToastUtil.showToast(R.string.hkebuy_permisson_storage_reject);
                                        }
                                    }

                                }));
                            }
                        } else {
                            gotoCapture();
                        }
                    } else {
                        ToastUtil.showToast(R.string.hkebuy_permisson_open_camera_failed);
                    }
                }

            }));
        }
    }

    /**
     * Requests storage with code 199 and, when granted, configures the picker and launches it
     * under code 101. Below JELLY_BEAN or outside WebViewActivity nothing happens and the page
     * gets no answer.
     */
    private void gotoSingalPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (activity instanceof WebViewActivity) {
                ((WebViewActivity) activity).getPermissionService().executePermissionRequest(new PermissionRequest(this.activity)
                        .requestCode(199).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withRejectPolicy(new UIRejectPolicy()).withUIConfig(new UIConfig().withRejectExplain(R.string.hkebuy_permisson_storage)
                                .withRejectExplainCompletely(R.string.hkebuy_permisson_storage_reject)).callBack(new PermissionCallBack() {

                    @Override
                    public void onPermissionResult(PermissionResult permissionResult) {
                        if (permissionResult.resultCode == PermissionResult.GRANTED) {
                            EasyPhotos.withOptions(activity, false, PhotoSourceHelper.getInstance()).setReservedFlag(false);
                            Intent intent1 = new Intent(activity, EasyPhotosActivity.class);
                            mWebviewInterface.startActivityForResult(BaseApi.this, intent1, 101);
                        } else {
                            ToastUtil.showToast(R.string.hkebuy_permisson_storage_reject);
                        }
                    }

                }));
            }
        }

    }

    /**
     * Routes each finished activity by request code. A non-OK result ends here without answering,
     * except that the contact flow still answers with "unselect". Every answering branch writes to
     * the shared mCallbackContext.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String name = "";
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQCODE_CONTACT) {
                operationContact("unselect", "", null);
            }
            return;
        }
        if (requestCode == REQUESTCODE_SCANCODE) {
            // The barCode extra is passed back as it is, null when the scanner set none.
            String result = intent.getStringExtra("barCode");
            mCallbackContext.success(result);
        } else if (requestCode == REQCODE_FROM_CAMERA) {
            // Uploads the single camera file; the loading view shown here is hidden by the handler
            // on any message.
            if (!TextUtils.isEmpty(pathFromCamera)) {
                if (activity instanceof SuningActivity) {
                    ((SuningActivity) activity).showLoadingView();
                }
                UploadUtils uploadUtils = new UploadUtils();
                Set<String> pathSet = new HashSet<String>();
                pathSet.add(pathFromCamera);
                Handler mUploadImgHandler = new Handler(Looper.getMainLooper()) {
                    public void handleMessage(final android.os.Message msg) {
                        if (activity instanceof SuningActivity) {
                            ((SuningActivity) activity).hideLoadingView();
                        }
                        switch (msg.what) {
                            case UploadUtils.MSG_UPLOAD_FAIL:
                                final Object messageShow = msg.obj;
                                if (messageShow != null) {
                                    String attr = (String) messageShow;
                                    common.sdk.base.ui.util.toast.ToastUtil.showToast(activity, attr);
                                }
                                break;
                            case UploadUtils.MSG_UPLOAD_SUCCESS:
                                // Only success clears the path; after a failure it stays set.
                                pathFromCamera = "";
                                final String picUrls = (String) msg.obj;
                                mCallbackContext.sendPluginResult(new PluginResult(
                                        PluginResult.Status.OK, picUrls));
                                break;
                            default:
                                break;
                        }
                    }

                };
                uploadUtils.uploadImage(imgServerUrl, pathSet, mUploadImgHandler);
            }
        } else if (requestCode == 101) {
            // 选图/拍照后按Uri上传第一张照片
            if (activity instanceof SuningActivity) {
                ((SuningActivity) activity).showLoadingView();
            }

            // Only the first selected photo is uploaded, by content Uri; an empty result list
            // returns without answering the page.
            ArrayList<Photo> resultPhotos = intent.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos == null || resultPhotos.isEmpty()) {
                return;
            }
            Photo photo = resultPhotos.get(0);

            try {
                Uri originalUri = photo.a;
                UploadUtils uploadUtils = new UploadUtils();
                final Set<Uri> pathSet = new HashSet<Uri>();
                pathSet.add(originalUri);
                Handler mUploadImgHandler = new Handler(Looper.getMainLooper()) {
                    public void handleMessage(final android.os.Message msg) {
                        if (activity instanceof SuningActivity) {
                            ((SuningActivity) activity).hideLoadingView();
                        }
                        switch (msg.what) {
                            case UploadUtils.MSG_UPLOAD_FAIL:
                                final Object messageShow = msg.obj;
                                if (messageShow != null) {
                                    String attr = (String) messageShow;
                                    common.sdk.base.ui.util.toast.ToastUtil.showToast(activity, attr);
                                }
                                break;
                            case UploadUtils.MSG_UPLOAD_SUCCESS:
                                final String picUrls = (String) msg.obj;
                                mCallbackContext.sendPluginResult(new PluginResult(
                                        PluginResult.Status.OK, picUrls));
                                break;
                            default:
                                break;
                        }
                    }
                };

                uploadUtils.uploadImageWithUri(imgServerUrl, pathSet, mUploadImgHandler, activity);
            } catch (Exception e) {
                SuningLog.e(this, e);
            }

        } else if (requestCode == REQCODE_FROM_IMGDATA) {
            String picsUrl = intent.getStringExtra("picsUrlOnServer");
            mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, picsUrl));
        } else if (requestCode == REQCODE_CONTACT) {
            // Reads the picked contact's name and id from the first row, then every phone row for
            // that id; each number is normalised and kept only if StringUtil.isValidPhone accepts
            // it. With no data the answer is "selected" with an empty name and no numbers.
            List<String> phoneList = new ArrayList<String>();
            if (intent != null) {
                ContentResolver reContentResolverol = activity.getContentResolver();
                Uri contactData = intent.getData();

                @SuppressWarnings("deprecation")
                Cursor cursor = activity.managedQuery(contactData, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {// 取得联系人名字
                        int nameFieldColumnIndex = cursor
                                .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                        name = cursor.getString(nameFieldColumnIndex);
                        // 取得联系人ID
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor phone = reContentResolverol.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId},
                                null);
                        if (phone != null && phone.getCount() > 0) {
                            // 取得电话号码
                            while (phone.moveToNext()) {
                                int phoneFieldColumnIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                String phoneNumber = phone.getString(phoneFieldColumnIndex);
                                phoneNumber = StringUtil.normalizePhone(phoneNumber);
                                if (StringUtil.isValidPhone(phoneNumber)) {
                                    phoneList.add(phoneNumber);
                                }
                            }
                        }
                    }
                }
            }
            String[] phoneStr = phoneList.toArray(new String[phoneList.size()]);
            operationContact("selected", name, phoneStr);
        } else if (requestCode == REQUSET_CODE_TAKE_PHOTO) {
            // An empty picUrl still answers OK, with an empty string, after the failure toast.
            String picUrl = intent.getStringExtra("picUrl");
            if (TextUtils.isEmpty(picUrl)) {
                common.sdk.base.ui.util.toast.ToastUtil.showToast(activity, R.string.take_pic_upload_fail);
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
            } else {
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, picUrl));
            }
        }
    }

    /**
     * 选择联系人名字返回的值处理 json接口返回给js
     *
     * @param state
     * @param name
     * @param mobiles
     */
    private void operationContact(String state, String name, String[] mobiles) {
        // Shapes the answer as
        // {"operation":state,"userName":name,"phoneNums":[{"phoneNum":n},...]}; for example
        // ("selected","X",["123"]) gives one phoneNums entry. A null or empty array gives an empty
        // list. Without a stored callback nothing is sent.
        Map<String, Object> context = new HashMap<String, Object>();
        context.put("operation", state);
        context.put("userName", name);
        List<HashMap<String, String>> phoneNums = new ArrayList<HashMap<String, String>>();
        if (mobiles != null && mobiles.length > 0) {
            for (int i = 0; i < mobiles.length; i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("phoneNum", mobiles[i]);
                phoneNums.add(map);
            }
        }
        context.put("phoneNums", phoneNums);
        JSONObject jsonMsg = new JSONObject(context);
        if (mCallbackContext != null) {
            mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonMsg.toString()));
        }
    }

    /**
     * Delegates capture and upload to TakePhotoActivity, passing title, upload URL and size limit;
     * the uploaded URL comes back as the picUrl extra.
     */
    private void takePhoto(String serverUrl, String text, int maxweight) {
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        intent.putExtra("title", text);
        intent.putExtra("uploadUrl", serverUrl);
        intent.putExtra("size", maxweight);
        mWebviewInterface.startActivityForResult(this, intent, REQUSET_CODE_TAKE_PHOTO);
    }

    /**
     * 数字指纹加密
     *
     * @param starStr
     * @param resultCallback
     */
    private void ticketEncrypt(String starStr, CallbackContext resultCallback) {
        // Answers {"destStr": MD5 string of the input with a fixed suffix appended}; if hashing or
        // the JSON put fails, the object is sent empty as "{}".
        JSONObject json = new JSONObject();
        String destStr = null;
        try {
            destStr = SNEncryptionUtil.getMD5Str(starStr + "YOUR_TICKET_SALT");
            json.put("destStr", destStr);
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        resultCallback.success(json.toString());
    }

    /**
     * 打开系统消息设置
     */
    private void openSysNotifySetting() {
        final String ACTION_NOTIFICATION_SETTING = "android.settings.NOTIFICATION_SETTINGS";
        Intent intent = new Intent();
        intent.setAction(ACTION_NOTIFICATION_SETTING);
        activity.startActivity(intent);
    }

    /**
     * 检查app消息推送状态
     */
    @SuppressLint("NewApi")
    private void checkAppNofityStatus(CallbackContext callbackContext) {
        // Answers "unknown", "enable" or "disable". Below JELLY_BEAN_MR2 it is "unknown" at once;
        // on JELLY_BEAN_MR2 itself the KITKAT check fails and it stays "unknown". From KITKAT it
        // reads OP_POST_NOTIFICATION and calls checkOpNoThrow by reflection, with MODE_ALLOWED
        // meaning enable. Any reflection failure is logged and leaves "unknown".
        String result = "unknown";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            callbackContext.success(result);
            return;
        }
        ApplicationInfo appInfo = activity.getApplicationInfo();
        String pkg = activity.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Class<?> appOpsClass = null;
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(
                        "checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the object passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                boolean status = ((int) checkOpNoThrowMethod.invoke(appOpsManager,
                        value, uid, pkg)) == AppOpsManager.MODE_ALLOWED;
                if (status) {
                    result = "enable";
                } else {
                    result = "disable";
                }
            }
        } catch (ClassNotFoundException e) {
            SuningLog.e(this, e);
        } catch (NoSuchMethodException e) {
            SuningLog.e(this, e);
        } catch (NoSuchFieldException e) {
            SuningLog.e(this, e);
        } catch (InvocationTargetException e) {
            SuningLog.e(this, e);
        } catch (IllegalAccessException e) {
            SuningLog.e(this, e);
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        callbackContext.success(result);
    }

    /**
     * 定时提醒：用AlarmManager在指定时间加上延迟后发送广播
     *
     * @param title        消息框的标题
     * @param describe     消息框的描述
     * @param uri          消息框跳转uri
     * @param time         提醒时间，格式：yyyy-MM-dd HH:mm:ss
     * @param delaySeconds 延迟秒数，解析失败时为5分钟
     */
    private void addNotice(String title, String describe, String uri, String time, String delaySeconds) {
        // The alarm fires at the parsed time plus the delay: delaySeconds "30" gives 30000 ms
        // after it, and an unparseable time falls back to now. Request code 0 with
        // FLAG_UPDATE_CURRENT makes every notice share one PendingIntent, since intent matching
        // ignores extras, so a new call replaces the previous pending alarm and its extras.
        Intent intent = new Intent("baseApi_add_notice");
        intent.putExtra("title", title);
        intent.putExtra("content", describe);
        intent.putExtra("targetUrl", uri);

        long when = System.currentTimeMillis();
        // SimpleDateFormat parses in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(time);
            when = date.getTime();
        } catch (Exception e) {
            SuningLog.e(this, e);
        }

        long interval = 1000 * 60 * 5;
        try {
            interval = Long.parseLong(delaySeconds) * 1000;
        } catch (NumberFormatException e) {
            SuningLog.e(this, e);
        }

        PendingIntent pi = PendingIntent.getBroadcast(activity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, when + interval, pi);
    }


    private void pageRouter(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("adTypeCode=1013")) {
            } else if (url.contains("adTypeCode=1063")) {
            }
        }
        // Every URL, empty or not, reaches the default page router with route code 6.
        DefaultPageRouter defaultPageRouter = new DefaultPageRouter(activity);
        defaultPageRouter.getDirectionActivity(6, url);
    }

    /**
     * 保存H5传入的销售来源
     *
     * @param jsonStr
     */
    public void sellSourceForH5(String jsonStr) {
        // Malformed JSON returns without saving. Missing keys become empty strings through
        // optString, and the first-level source comes from the app's sale service, not from the
        // page.
        JSONObject paramsObj = null;
        try {
            paramsObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            SuningLog.d(this, e.toString());
        }
        if (paramsObj == null) {
            return;
        }
        String orderId = paramsObj.optString("orderId");
        String pc = paramsObj.optString("productCode");
        String subSource = paramsObj.optString("sourceDetail");
        String productPrice = paramsObj.optString("productPrice");
        SaleSourceTools.saveSaleSource(orderId, SuningApplication.getInstance()
                .getSaleService().getOneLevelSource(), subSource, pc, productPrice);
    }

    /*判断WebView页面是否需要横屏*/
    private void changeScreen(String needChange) {
        // "1" locks landscape, "0" portrait and "2" follows the sensor; any other value, null
        // included, leaves the orientation unchanged.
        if ("1".equals(needChange)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
        }
        if ("0".equals(needChange)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        if ("2".equals(needChange)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * 添加桌面快捷方式
     *
     * @param cxt
     * @param url
     * @param routeCode
     */
    private void addDesktopShortcut(String cxt, String url, String routeCode) {
        // An empty or null name falls back to the app name; URL and route code are stored
        // unchecked in the shortcut intent.
        Intent shortcut = new Intent();
        shortcut.putExtra("shortcut_name", TextUtils.isEmpty(cxt) ? activity.getString(R.string.app_name) : cxt);
        shortcut.putExtra("shortcut_url", url);
        shortcut.putExtra("shortcut_routeCode", routeCode);
        CreateShortcutUtil.createShortCut(activity, shortcut);
    }

    /**
     * Set from the negation of isLoadedOneFinish() when a login URL is diverted; when true, a
     * cancelled native login calls onWebviewBackKeyPressed.
     */
    private boolean isBackFinish = false;
}
