/*
 * Hosts a pull-to-refresh web view inside a tab fragment and acts as the web view's plugin
 * callback. Arguments read in onCreate (URL, title, POST flag and body, title-bar and close
 * options) drive onCreateView, which builds the title bar, applies feature switches and loads the
 * page, optionally as a POST or only once the user is logged in. Page scripts call back through
 * the SNPluginInterface methods to set titles, progress, menu buttons and share info, which are
 * kept in a MenuManager. File-chooser and picture results arrive in onActivityResult. A picked
 * picture can be uploaded on a worker thread, with the resulting URL passed to the page's
 * uploadSuccess script.
 */
package com.mivaro.mobile.hkebuy.base.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningImageUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.MessageEvent;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.widget.SuningTabFrament;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.SNWebChromeClient;
import com.mivaro.mobile.ucwv.model.UFile;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.ucwv.ui.title.MenuManager;
import com.mivaro.mobile.ucwv.ui.title.ShareInfo;
import com.mivaro.mobile.ucwv.ui.title.TitleInfo;
import com.mivaro.mobile.ucwv.ui.title.WebviewTitleBar;
import com.mivaro.mobile.ucwv.utils.UploadUtils;
import com.mivaro.mobile.ucwv.utils.Utils;
import com.mivaro.mobile.ucwv.view.SelectPicture;
import com.mivaro.mobile.ucwv.view.ptr.PullToRefreshWebview;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.statistics.tools.SNUcInstrument;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * * WebView 页面
 * */
public class WebViewFragment extends SuningTabFrament implements SNPluginInterface {
    public static String TAG = "WebViewActivity";
    private PullToRefreshWebview pullRefreshView;
    /**
     * Assigned from outside this class; when non-null, file-chooser results are also passed to it
     * along with an output path.
     */
    public SelectPicture picSelector;

    /**
     * The web view
     */
    protected BusyWebView webView;

    /**
     * Upload context for request 241: a non-empty uploadKey is the server the picture is posted
     * to; otherwise title, index and tag go to ignoreUploadEvent.
     */
    public String uploadTitle;
    public int uploadIndex;
    public String uploadTag;
    public String uploadKey;

    private ProgressBar progressBar;
    private WebviewTitleBar titleBar;

    /**
     * One-shot statistics title set through setSATitle. getStatisticTitle returns it once and
     * clears it, otherwise falling back to the web view's own title.
     */
    private String statisticTitle;
    /**
     * Set when a file-chooser result is passed to picSelector; request 241 later reads the picture
     * from this path.
     */
    private String picturePath;
    /**
     * Starts as the "background" argument; the menu click overwrites it with the web view's
     * current URL, so share info built later refers to the page actually shown.
     */
    public String backgroundUrl = "";

    public String shareTitle = "";

    private String pageTitle;
    private boolean isShortcut = false;

    // 嵌套webview传递参数
    protected String param = "";

    // 默认显示title
    private boolean showTitleBar = true;

    /**
     * When true, param is sent as a UTF-8 POST body instead of loading the URL with GET.
     */
    private boolean isPost = false;

    private boolean clearTop = true;

    /**
     * When true, setupTitleBar hides the back button and disables the close button, and attaches
     * neither listener.
     */
    private boolean keepOpen = false;
    private String pageSource;

    /**
     * Set by the page through setSmarketFlag and cleared on the next onResume.
     */
    private boolean smarketFlag;


    private MenuManager menuManager;

    /**
     * Badge state passed to menuManager.showMenu: message type 1 sets the unread flag, and type 2
     * sets the count flag and its text.
     */
    private boolean hasUnreadMessage = false;
    private String messageNum = "";
    private boolean hasMessageNum = false;

    /**
     * 读取传入的参数
     */
    private void readArguments() {
        // Without arguments, every field keeps its default: empty URL, title bar shown, GET
        // request, clear-top on.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        // Defaults to an empty string so later contains() checks and loadPage do not get null;
        // param may still be null and is replaced with an empty string when loadPage is called.
        backgroundUrl = args.getString("background", "");
        pageTitle = args.getString("activityName");

        isShortcut = args.getBoolean("param_shortcut", false);
        param = args.getString("param");
        showTitleBar = args.getBoolean("isShowTitle", true);
        isPost = args.getBoolean("isPost", false);
        clearTop = args.getBoolean("isNeedClearTop", true);

        pageSource = args.getString("webview_source");

        args.getString("activity_name_on_back");

        keepOpen = args.getBoolean("webview_isnotclose", false);
    }


    private void setupTitleBar() {
        if (keepOpen) {
            titleBar.enableShowClose(false);
            titleBar.hideBack();
        } else {
            titleBar.setCloseListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    recordClickEvent("1100101");
                    finishSelf();
                }
            });

            titleBar.setBackListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    handleBackClick();
                }
            });
        }

        // 控制关闭按钮的显示和隐藏
        titleBar.hideClose();
        // Reads the latest message before the menu listener is set, so the badge is correct when
        // the bar is first shown.
        updateMessageState();
        titleBar.setMenuListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordClickEvent("1100102");
                // The URL and title are refreshed from the live page before the share script runs
                // and the menu opens.
                backgroundUrl = webView.getUrl();
                shareTitle = webView.getTitle();
                shareCurrentPage();
                menuManager.showMenu(titleBar.mBtnMenu, shareTitle, backgroundUrl, hasUnreadMessage, hasMessageNum, messageNum);
            }
        });
    }

    /**
     * For type 1 with a logged-in user, it shows the dot and stores the count text; for type 2, it
     * shows the count badge. A logged-out user gets the matching badge hidden. Any other type
     * clears both flags and hides both badges. Type 1 leaves hasMessageNum untouched, and type 2
     * leaves hasUnreadMessage untouched.
     */
    private void updateMessageState() {
        MessageEvent messageEvent = getUserService().getLatestMessage();
        int type = messageEvent.messageType;
        if (type == 1) {
            if(getUserService().isLogin()){
                this.hasUnreadMessage = true;
                messageNum = messageEvent.numText;
                titleBar.setURVisibility(View.VISIBLE);
            }else{
                this.hasUnreadMessage = false;
                titleBar.setURVisibility(View.INVISIBLE);
            }

        } else if (type == 2) {
            if(getUserService().isLogin()){
                messageNum = messageEvent.numText;
                titleBar.setURNumVisibility(View.VISIBLE, messageNum);
                hasMessageNum = true;
            }else{
                titleBar.setURNumVisibility(View.INVISIBLE, "");
                hasMessageNum = false;
            }
        } else {
            hasUnreadMessage = false;
            hasMessageNum = false;
            titleBar.setURVisibility(View.INVISIBLE);
            titleBar.setURNumVisibility(View.INVISIBLE, "");
        }


    }


    /**
     * 根据开关判断是否开启 WebView 数据库
     */
    public static boolean isDatabaseEnabled() {
        // Only the exact switch value "1" enables it; a missing switch defaults to "0".
        boolean bEnable = false;
        String dataBaseEnable = SwitchManager.getInstance(SuningApplication.getInstance()).getSwitchValue("dataBaseEnable", "0");
        if ("1".equals(dataBaseEnable)) {
            bEnable = true;
        }
        return bEnable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderShown(false);

        // 读取参数
        readArguments();
        if (TextUtils.isEmpty(backgroundUrl)) {
            showToast(R.string.request_no_data);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without a parent, so layout params are set explicitly on the next line.
        RelativeLayout flBase = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.activity_webview_uc, null);
        flBase.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        titleBar = (WebviewTitleBar) flBase.findViewById(R.id.webview_title_bar);
        progressBar = (ProgressBar) flBase.findViewById(R.id.webview_progressbar);

        // Needs titleBar, found above; setupTitleBar also reads keepOpen, which was set in
        // onCreate.
        setupTitleBar();

        /**
         * 过滤非法跳转 如果url是跳回本应用，就直接跳转到首页
         */
        if (null != backgroundUrl && backgroundUrl.contains("mapp.mivaro.com/a.php") && backgroundUrl.contains("pack=com.mivaro.mobile.hkebuy")) {
            showToast(R.string.act_webview_ebuy_already_open);
            new ActivityNavigator(getActivity()).gotoMainTab0();
        }

        // 设置主标题
        updateTitleVisibility(backgroundUrl);

        LinearLayout header = (LinearLayout) flBase.findViewById(R.id.header);
        pullRefreshView = (PullToRefreshWebview) flBase.findViewById(R.id.webview);

        // Pull-to-refresh is off unless the argument enables it; the page can change it later
        // through enablePullRefresh.
        Bundle args = getArguments();
        boolean pullRefreshable = false;
        if (args != null) {
            pullRefreshable = args.getBoolean("webview_enable_pull_refresh", false);
        }
        pullRefreshView.setPullRefreshEnabled(pullRefreshable);

        // webView and menuManager are first assigned here, so the plugin callbacks and the
        // lifecycle methods that use them without a null check depend on this view having been
        // built.
        webView = pullRefreshView.getContentView();

        webView.setPageTitle(pageTitle);
        webView.setPageSource(pageSource);

        webView.setClearTop(clearTop);

        // Registers this fragment so that page-side calls reach the SNPluginInterface methods
        // below.
        webView.setPluginInterface(this);
        menuManager = new MenuManager(getSuningActivity(), webView);

        // Like the database switch, only "1" enables finishing at 80 percent.
        boolean enableWapFinish = "1".equals(SwitchManager.getInstance(SuningApplication.getInstance()).getSwitchValue("hk_wapfinish80", "0"));
        if (enableWapFinish) {
            webView.setEnableFinishWhen80Percent(true);
        } else {
            webView.setEnableFinishWhen80Percent(false);
        }


        if (isDatabaseEnabled()) {
            webView.getSettings().setDatabaseEnabled(true);
        } else {
            webView.getSettings().setDatabaseEnabled(false);
        }

        loadPage(isPost, backgroundUrl, param == null ? "" : param);

        return flBase;
    }

    /**
     * URLs that contain the marker on the next line are wrapped in a trust-login redirect on the
     * passport base URL. The original URL is encoded with the single-argument URLEncoder.encode,
     * which uses the platform default charset.
     */
    protected void loadPage(boolean isPost, String url, String param) {
        String loadUrl = url;

        if (loadUrl.contains("manzuo")) {

            String passportUrl = SuningUrl.PASSPORT_SUNING_COM + "ids/trustLogin?sysCode=manzuowap&targetUrl=" + URLEncoder.encode(loadUrl) + "&mode=restrict&cancelOptimize=true";
            loadUrl = passportUrl;
        }

        SuningLog.e("---webview---", "url = " + loadUrl);

        final UserService loginInfoModel = getUserService();

        SuningLog.e("---webview---", "isLogin = " + loginInfoModel.isLogin());
        // A URL that contains isSNMobileLogin loads only for a logged-in user; otherwise it opens
        // login and nothing is loaded here. In both branches, a POST sends param as UTF-8 bytes.
        if (loadUrl.contains("isSNMobileLogin")) {
            if (!loginInfoModel.isLogin()) {
                gotoLogin();
            }else {
                if (isPost) {
                    webView.postUrl(loadUrl, EncodingUtils.getBytes(param, "utf-8"));
                } else {
                    webView.loadUrlIns(loadUrl);
                }
            }
        }else {
            if (isPost) {
                webView.postUrl(loadUrl, EncodingUtils.getBytes(param, "utf-8"));
            } else {
                webView.loadUrlIns(loadUrl);
            }
        }

    }

    /**
     * Called on the worker thread from uploadInBackground, so toasts are posted to the UI thread
     * through webView. An errorCode of "1" counts as failure and shows errorMessage, or a default
     * text if that is empty; any other code returns the "url" field. A RuntimeException during
     * upload, a null response, or a missing JSON key all lead to a null return.
     */
    private String uploadFile(String server, List<UFile> files) {
        String responseStr = null;

        try {
            responseStr = UploadUtils.uploadFile(server, null, files);
            SuningLog.d(" = UploadPicActivity upload = ", responseStr);

        } catch (RuntimeException e) {
            SuningLog.e(TAG, e);
        }

        if (responseStr != null) {
            try {
                JSONObject jsonResult = new JSONObject(responseStr);
                String errorCode = jsonResult.getString("errorCode");
                if (!"1".equalsIgnoreCase(errorCode)) {

                    return jsonResult.getString("url");
                } else {
                    String errorMsg = jsonResult.getString("errorMessage");
                    final String toastMsg = TextUtils.isEmpty(errorMsg) ? getString(R.string.bestie_upload_fail) : errorMsg;
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(toastMsg);
                        }
                    });
                }
            } catch (JSONException e) {
                SuningLog.e(TAG, e);
            }
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(R.string.bestie_upload_fail);
                }
            });
        }

        return null;
    }

    private void shareCurrentPage() {
        // Runs the page's doShareURL function through a javascript: URL before the menu opens.
        webView.loadUrl("javascript:doShareURL()");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1014/1015: 文件选择回调, 241: 图片上传, 1016: 通知页面展示成功
        if (requestCode == SNWebChromeClient.REQUEST_CODE_FILE_CHOOSER || requestCode == 1015 || requestCode == 241 || requestCode == 1016) {
            // A non-OK result for a file-chooser request still answers the pending callback with
            // null, so the page's chooser is not left waiting.
            if (resultCode != Activity.RESULT_OK) {
                if (requestCode == SNWebChromeClient.REQUEST_CODE_FILE_CHOOSER || requestCode == 1015) {
                    ValueCallback<Uri> cancelVc = this.webView.getWebChromeClient().getValueCallback();
                    if (cancelVc != null) {
                        cancelVc.onReceiveValue(null);
                    }
                }
                return;
            }
            switch (requestCode) {
                case SNWebChromeClient.REQUEST_CODE_FILE_CHOOSER:
                case 1015: {
                    ValueCallback<Uri> vc = this.webView.getWebChromeClient().getValueCallback();
                    if (vc != null) {
                        Uri result = null;
                        if (data == null) {
                            result = null;
                        } else {
                            result = data.getData();
                        }

                        // With no result intent, the pick is treated as a camera capture: the web
                        // view's recorded file name is looked up in a fixed folder on external
                        // storage, and its Uri is returned only if that file exists, otherwise
                        // null.
                        if (result == null && data == null) {
                            String cameraPath = Environment.getExternalStorageDirectory() + File.separator + "Suning" + File.separator;
                            String cameraFilename = webView.getFileName();
                            File cameraFile = new File(cameraPath + cameraFilename);
                            if (cameraFile.exists()) {
                                result = Uri.fromFile(cameraFile);
                            }
                        }
                        vc.onReceiveValue(result);

                    }

                    // 设置图片上传
                    if (picSelector != null) {
                        // The output name is always "pic_6.jpg", so each pick overwrites the
                        // previous one; the path is kept in picturePath for request 241.
                        File file = Utils.getImageFilePath(getActivity());
                        File fileName = new File(file, "pic_" + 6 + ".jpg");
                        String path = fileName.getPath();
                        picturePath = path;
                        picSelector.setFileOutPath(path);
                        picSelector.handlePicResult(resultCode, data);
                    }
                    break;
                }

                case 241: {
                    // Depends on picturePath having been set by an earlier file-chooser result.
                    // The upload file name is the bitmap's hashCode followed by ".jpg".
                    if (picturePath != null) {
                        if (TextUtils.isEmpty(uploadKey)) {
                            ignoreUploadEvent(uploadTitle, uploadIndex, uploadTag, picturePath);
                        } else {
                            UFile file = new UFile();
                            file.setFormName("images");
                            Bitmap bitmap = SuningImageUtil.getBitmapFromSd(picturePath);
                            if (bitmap != null) {
                                file.setFileName(bitmap.hashCode() + ".jpg");
                                file.setData(Utils.bitmap2byteArr(bitmap));
                            }

                            List<UFile> fileList = new ArrayList<UFile>();
                            fileList.add(file);
                            uploadInBackground(uploadKey, fileList);
                        }
                    }
                    break;
                }

                case 1016:
                    webView.loadUrl("javascript:sendGuiMiShowSuccess()");
            }

        } else {

            // Every other request code is forwarded to the web view.
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void ignoreUploadEvent(String uploadTitle, int uploadIndex, String uploadTag, String picturePath) {
    }

    /**
     * Each call starts a new thread; the result is posted back to the UI thread and skipped if the
     * web view was destroyed during the upload. A failed upload returns null, which String.valueOf
     * turns into the text "null", so the page receives uploadSuccess("null").
     */
    private void uploadInBackground(final String server, final List<UFile> files) {
        new Thread() {
            @Override
            public void run() {
                final String imgUrl = uploadFile(server, files);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!webView.hasDestroyed()) {
                            webView.loadUrl("javascript:uploadSuccess(" + toJsStringLiteral(String.valueOf(imgUrl)) + ")");
                        }
                    }
                });
            }
        }.start();
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }

        if (smarketFlag) {
            smarketFlag = false;
        }
    }

    @Override
    public void onDestroy() {

        // JavaScript is switched off before handleDestroy and destroy. The view is removed from
        // its parent first, and any exception is logged, so super.onDestroy always runs.
        if (webView != null) {
            try {
                SNUcInstrument.quitWebView(webView);
                if (webView.getSettings() != null) {
                    webView.getSettings().setJavaScriptEnabled(false);
                }
                webView.handleDestroy();
                //先从父容器中移除webview,然后再销毁webview
                ((ViewGroup) webView.getParent()).removeAllViews();
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                SuningLog.e(TAG, e);
            }
        }
        super.onDestroy();
    }

    private void updateTitleVisibility(String url) {

        // The bar is hidden when the argument disables it or the URL contains the shop-info
        // marker; the page title is shown only when it is non-empty.
        if (!showTitleBar || (null != url && url.contains("SNMWCshopInfoView"))) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(pageTitle)) {
                titleBar.showTitleTxt(pageTitle);
            }
        }
    }

    @Override
    public boolean goBackIfPossible() {
        // Returns true when the web view's own history consumed the back action, and false so the
        // caller can handle it otherwise.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            SuningLog.i(this, "back pressed true");
            return true;
        }
        SuningLog.i(this, "back pressed false");
        return false;
    }

    /**
     * Gets the statistic title.
     *
     * @return the statistic title
     */
    public String getStatisticTitle() {
        // An explicitly set title is returned once and then cleared, so later calls fall back to
        // the web view's statistic title until setSATitle is called again.
        String title;
        if (TextUtils.isEmpty(statisticTitle)) {
            title = webView.getStatisticTitle();
        } else {
            title = statisticTitle;

            statisticTitle = null;
        }

        return title;
    }

    @Override
    public String getPagerStatistics() {
        return getStatisticTitle();
    }

    @Override
    public void callCustomBlock(String customBlockId) {
    }

    @Override
    public void enablePullRefresh(boolean enable) {
        pullRefreshView.setPullRefreshEnabled(enable);
    }

    @Override
    public void enableTitleShow(boolean show) {
        if (show) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageTitle() {
        return webView.getPageTitle();
    }

    @Override
    public void hideLoadingProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isNotClose() {
        return false;
    }

    @Override
    public boolean isShortCut() {
        return isShortcut;
    }

    @Override
    public boolean onWebviewBackKeyPressed() {
        return goBackIfPossible();
    }

    @Override
    public void setIsShotCut(boolean isShortCut) {
        this.isShortcut = isShortCut;
    }

    @Override
    public void setLoadingProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void setMenuButtonList(JSONArray btnList) {
        // A null array clears the menu buttons. Each element must be a JSON object, or the cast
        // throws ClassCastException, which is not caught here. A temporary MenuManager only serves
        // as the outer instance for creating the inner MenuButton objects; the list goes to
        // menuManager. On a JSONException mid-loop, no buttons are set.
        if (btnList == null) {
            menuManager.setMenuButtonList(null);
            return;
        }
        try {
            int count = btnList.length();
            MenuManager manager = new MenuManager(getSuningActivity(), webView);
            List<MenuManager.MenuButton> buttons = new ArrayList<MenuManager.MenuButton>();
            for (int i = 0; i < count; i++) {
                JSONObject btnJson = (JSONObject) btnList.get(i);
                MenuManager.MenuButton btn = manager.new MenuButton(btnJson);
                buttons.add(btn);
            }
            menuManager.setMenuButtonList(buttons);
        } catch (JSONException e) {
            SuningLog.e("showRightButtons", e);
        }
    }

    @Override
    public void setSATitle(String saTitle) {
        // Page statistics are paused and resumed while the old title is still in statisticTitle;
        // an empty saTitle leaves the stored title unchanged.
        if (!TextUtils.isEmpty(statisticTitle)) {
            pagerStatisticsOnPause();
            pagerStatisticsOnResume();
        }

        if (!TextUtils.isEmpty(saTitle)) {
            this.statisticTitle = saTitle;
        }
    }

    @Override
    public void setShareInfoStr(String shareInfoStr) {
        // Reads comma-separated fields in order: app type, title, text, image, share URL and a
        // flag. Empty, "undefined" or "null" values fall back to defaults, though title and app
        // type do not check "null". For example, "0,Sale,Hi,img.png,,1" keeps the page URL with
        // "_1." replaced because field five is empty, and the flag "1" makes wxCircleTitle just
        // "Sale". A null string passes an empty ShareInfo to menuManager.
        ShareInfo shareInfo = new ShareInfo();
        String pageUrl = backgroundUrl == null ? "" : backgroundUrl;
        String pageTitle = shareTitle == null ? "" : shareTitle;
        if (shareInfoStr != null) {
            // 把_1的参数替换为_0
            shareInfo.shareurl = pageUrl.replace("_1.", "_0.");
            String[] stays = shareInfoStr.split(",");
            if (stays.length > 0) {
                shareInfo.appType = stays[0];
                SuningLog.d("==webview saveShareInfo== appType", shareInfo.appType);
                if (TextUtils.isEmpty(shareInfo.appType) || "undefined".equalsIgnoreCase(shareInfo.appType)) {
                    shareInfo.appType = "0";
                }
            }
            if (stays.length > 1) {
                shareInfo.title = stays[1];
                SuningLog.d("==webview saveShareInfo== title ", shareInfo.title);
                if (TextUtils.isEmpty(shareInfo.title) || "undefined".equalsIgnoreCase(shareInfo.title)) {
                    shareInfo.title = pageTitle;
                }
            }
            if (stays.length > 2) {
                shareInfo.context = stays[2];
                SuningLog.d("==webview saveShareInfo== context", shareInfo.context);
                if (TextUtils.isEmpty(shareInfo.context) || "undefined".equalsIgnoreCase(shareInfo.context) || "null".equals(shareInfo.context)) {
                    String defaultShareInfo = getString(R.string.act_webview_shareinfo_default);
                    shareInfo.context = defaultShareInfo;
                }
            }
            if (stays.length > 3) {
                shareInfo.shareimg = stays[3];
                SuningLog.d("==webview saveShareInfo== shareimg", shareInfo.shareimg);
                if ("undefined".equalsIgnoreCase(shareInfo.shareimg) || "null".equals(shareInfo.shareimg) || TextUtils.isEmpty(shareInfo.shareimg)) {
                    shareInfo.shareimg = "";
                }
            }
            if (stays.length > 4) {
                String shareurl = stays[4];
                SuningLog.d("==webview saveShareInfo== shareurl", shareurl);
                if (!TextUtils.isEmpty(shareurl) && !"undefined".equalsIgnoreCase(shareurl) && !"null".equalsIgnoreCase(shareurl)) {
                    shareInfo.shareurl = shareurl;
                }
            }

            boolean wxCircle = false;
            if (stays.length > 5) {
                String wxCirclestr = stays[5];
                SuningLog.d("==webview saveShareInfo== wxCircle", wxCirclestr);
                if (!TextUtils.isEmpty(wxCirclestr) && "1".equals(wxCirclestr)) {
                    wxCircle = true;
                } else {
                    wxCircle = false;
                }
            }
            if (TextUtils.isEmpty(shareInfo.context)) {
                String defaultShareInfo = getString(R.string.act_webview_shareinfo_default);
                shareInfo.context = defaultShareInfo;
            }
            if (wxCircle) {
                shareInfo.wxCircleTitle = shareInfo.title;
            } else {
                shareInfo.wxCircleTitle = shareInfo.title + "," + shareInfo.context;
            }
        }
        menuManager.setShareInfo(shareInfo);
    }

    @Override
    public void setSmarketFlag(boolean flag) {
        this.smarketFlag = flag;
    }


    @Override
    public void showLoadingProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTitle(String title) {
        titleBar.showTitleTxt(title);
    }

    @Override
    public void showTitleFromJsonStr(JSONObject json) {
        TitleInfo info = new TitleInfo(json);
        titleBar.showTitle(info);
    }

    @Override
    protected void onMessageEvent(MessageEvent event) {
        int bestieType = event.messageType;
        if (bestieType == 1) {
            if(getUserService().isLogin()){
                this.hasUnreadMessage = true;
                messageNum = event.numText;
                titleBar.setURVisibility(View.VISIBLE);

            }else{
                this.hasUnreadMessage = false;
                titleBar.setURVisibility(View.INVISIBLE);
            }


        } else if (bestieType == 2) {

            if(getUserService().isLogin()){
                messageNum = event.numText;
                titleBar.setURNumVisibility(View.VISIBLE, messageNum);
                hasMessageNum = true;
                menuManager.updateMessageNum(true, messageNum);
            }else{
                titleBar.setURNumVisibility(View.INVISIBLE, "");
                hasMessageNum = false;
            }

        } else {
            hasUnreadMessage = false;
            hasMessageNum = false;
            titleBar.setURVisibility(View.INVISIBLE);
            titleBar.setURNumVisibility(View.INVISIBLE, "");
        }

    }
    @Override
    public void finishSelf() {

    }
}
