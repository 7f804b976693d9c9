/*
 * Hosts a web page in an activity. It reads the target URL and display flags from the launching
 * intent, sets up the title bar, cookies and a pull-to-refresh web view, then loads the URL by GET
 * or POST, or sends the user to login first. While the page runs, the web view's plugin calls back
 * through the SNPluginInterface methods to change the title, progress bar, menu items, share data
 * and statistics names. Native events such as network changes, login cancel, refresh requests,
 * unread counts and praise updates are pushed into the page as javascript: URLs. Picker and camera
 * results go either to the page's file-chooser callback or to a background picture upload whose
 * returned URL is handed back to the page. Back presses walk the web history before closing, and
 * onDestroy tears down the web view and the receiver.
 */
package com.mivaro.mobile.hkebuy.base.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.fpinterface.DeviceFpInter;
import com.mivaro.mobile.commonview.pading.PullBaseView;
import com.mivaro.mobile.ebuy.snsdk.util.SuningImageUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.MessageEvent;
import com.mivaro.mobile.event.PraisedEvent;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.event.WebViewEvent;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.MyOrderListActivity;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.SNWebChromeClient;
import com.mivaro.mobile.ucwv.model.UFile;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.ucwv.ui.UCWebviewManager;
import com.mivaro.mobile.ucwv.ui.title.ShareInfo;
import com.mivaro.mobile.ucwv.ui.title.TitleInfo;
import com.mivaro.mobile.ucwv.ui.title.WebviewTitleBar;
import com.mivaro.mobile.ucwv.utils.UploadUtils;
import com.mivaro.mobile.ucwv.utils.Utils;
import com.mivaro.mobile.ucwv.view.SelectPicture;
import com.mivaro.mobile.ucwv.view.ptr.PullToRefreshWebview;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.statistics.tools.SNUcInstrument;
import com.uc.webview.export.CookieManager;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.extension.UCCore;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 承载H5页面的WebView容器，处理JSAPI插件回调
 */
public class WebViewActivity extends SuningActivity implements SNPluginInterface {

    public static String TAG = "WebViewActivity";

    /**
     * Upload settings read in onActivityResult case 241: when uploadUrl is empty, picUploadUrl,
     * type and picFormName go to handleFileSelected; otherwise the picture at picPath is posted to
     * uploadUrl.
     */
    public String picUploadUrl;
    public int type;
    public String picFormName;
    public String uploadUrl;

    /**
     * Assigned in onCreate from the pull-to-refresh view's content view and set to null in
     * onDestroy, so the upload, menu and network callbacks that may run later check it for null
     * first.
     */
    public BusyWebView webView;

    /**
     * Set only in the file-chooser branch of onActivityResult when selectPicture exists; case 241
     * does nothing while this is still null.
     */
    private String picPath;

    public SelectPicture selectPicture;

    /**
     * Starts as the intent's "background" extra plus any built query, is the URL loaded first, is
     * replaced by the current page URL each time the menu is tapped, and is the default share URL.
     */
    public String backgroundUrl = "";
    private boolean shortcut = false;
    /** webview title **/
    public String pageTitle = "";
    /**
     * Request parameters from the intent; null is turned into "" before loading, and they are sent
     * as the UTF-8 body only when isPost is true.
     */
    protected String param = "";
    private boolean showTitle = true;
    private boolean isPost = false;
    /**
     * Passed to the web view unchanged; defaults to true when the intent does not set it.
     */
    private boolean clearTop = true;

    /**
     * Statistics layer name, always stored padded to at least seven dash-separated segments by
     * setLayerPageName.
     */
    private String layerPageName;

    private String activityName;

    private String webviewSource;

    /**
     * Owns the share/menu popup; setMenuButtonList and refreshMenuForCurrentPage replace its
     * items, and setShareInfoStr supplies its share data.
     */
    private WebViewMenuManager menuHelper;

	private LinearLayout headerLayout;

	private WebviewTitleBar titleBar;

	/**
	 * Set through the plugin interface; onResume resets it to false.
	 */
	private boolean smarketFlag;
	private ProgressBar loadingProgressBar;
	/**
	 * One-shot statistics title: getStatisticsTitle returns it once and then clears it, falling
	 * back to the web view's own title afterwards.
	 */
	private String saTitle;
	private PullToRefreshWebview pullRefreshWebView;
	/**
	 * 网络连接管理对象
	 */
	private ConnectivityManager connectivityManager;

	/**
	 * When true, finishSelf returns without closing and the title bar gets no back or close
	 * handlers.
	 */
	private boolean notClose = false;
	private String backActivityName;

	/**
	 * Menu entries keyed by back-forward list index, so going back through history can restore the
	 * menu that page set, through refreshMenuForCurrentPage.
	 */
	private Map<Integer, List<WebViewMenuManager.MenuEntry>> menuButtons = new HashMap<Integer, List<WebViewMenuManager.MenuEntry>>();

    /**
     * Unread-message state mirrored from the title bar badge; all three values are passed to the
     * share menu when it opens.
     */
    private boolean hasUnreadDot = false;

    private String unreadNum = "";

    private boolean hasUnreadNum = false;

	/**
	 * 更新title显示状态
	 */
	private void updateTitleVisibility(String url) {
		// A null URL counts as not containing the marker, so the title bar shows whenever
		// showTitle is true; the activity name replaces the title text only when it is non-empty.
		if (showTitle && (url == null || !url.contains("SNMWCshopInfoView"))) {
			titleBar.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(activityName)) {
				titleBar.showTitleTxt(activityName);
			}
		} else {
			titleBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取网络状态变化的广播接收器
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		/**
		 * 接收到网络变化的广播时调用
		 * @param context
		 * @param intent
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Maps connectivity to a code for the page: "0" for no network or an unavailable one,
			// "1" for Wi-Fi, "2" for anything else. For example, switching to mobile data runs
			// notice('2') in the current page.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 获得链接管理服务
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// 获取网络链接对象
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				String type;
				// 判断是否存在网络且可用
				if (null == info || !info.isAvailable()) {
					type = "0";
				} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					// 连接到WiFi网络
					type = "1";
				} else {
					// 连接到其他网络
					type = "2";
				}
				// The field is copied to a local so the null check and the call use the same
				// reference even if onDestroy clears the field.
				BusyWebView webviewOne = webView;
				if (null != webviewOne) {
					webviewOne
							.loadUrl("javascript:window.networkChangeShopNotice.notice('"
									+ type + "')");
				}
			}
		}
	};

	/**
	 * Must run before initTitleBar, which reads notClose, and before onCreate checks backgroundUrl
	 * for emptiness.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		// 活动名称
		activityName = intent.getStringExtra("activityName");
		backgroundUrl = intent.getStringExtra("background");
		shortcut = intent.getBooleanExtra("param_shortcut", false);
		// 请求参数
		param = intent.getStringExtra("param");
		showTitle = intent.getBooleanExtra("isShowTitle", true);
		isPost = intent.getBooleanExtra("isPost", false);
		clearTop = intent.getBooleanExtra("isNeedClearTop", true);
		webviewSource = intent.getStringExtra("webview_source");
		backActivityName = intent.getStringExtra("activity_name_on_back");
		notClose = intent.getBooleanExtra("webview_isnotclose", false);

        // 拼接查询参数
        String builtQueryStringFourHops = HomeFloorHelper.buildProductQuery(getIntent().getExtras(), this);
        if (!TextUtils.isEmpty(builtQueryStringFourHops)) {
            if (backgroundUrl.contains("?")) {
                if (backgroundUrl.endsWith("?")) {
                    backgroundUrl += builtQueryStringFourHops;
                } else {
                    backgroundUrl += "&" + builtQueryStringFourHops;
                }
            } else {
                backgroundUrl += "?" + builtQueryStringFourHops;
            }
            SuningLog.e(TAG, "second bundleUrl==" + backgroundUrl);
        }
	}

	/**
	 * On API 17 and later, registers the device fingerprint object under the JavaScript name
	 * "nativeProto" once it is delivered. The callback checks webView, so it only attaches while
	 * the view exists, and a failure to obtain the object leaves the page without it.
	 */
	private void initDeviceFpInterface() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DeviceFpManager.getDeviceFpInter(new DeviceFpManager.IDeviceFpCallback() {
				@Override
				public void fpInterSucc(DeviceFpInter fpInterFace) {
					if (webView != null && fpInterFace != null) {
						try {
							webView.addJavascriptInterface(fpInterFace, "nativeProto");
						} catch (Exception e) {
							SuningLog.e(TAG, "DeviceFp exception");
						}

					}
				}

				@Override
				public void fpInterFail(String errMsg) {
				}
			});
		}
    }

	/**
	 * 初始化标题栏控件
	 */
	private void initTitleBar() {

		// When closing is disabled, back and close are hidden and no listeners are attached.
		// Otherwise close records a click event and finishes, while back goes through
		// onBackKeyPressed so web history is walked first.
		if (isNotClose()){
			titleBar.enableShowClose(false);
			titleBar.hideBack();
		} else {
			titleBar.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	setClickEvent("1100101");
                    finishSelf();
                }
            });
			titleBar.setBackListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackKeyPressed();
				}
			});
		}

		// Close starts hidden and is shown by onBackKeyPressed after the first in-page back
		// navigation.
		titleBar.hideClose();
		// 更新未读消息显示
		updateMessageState();
		// 菜单按钮初始化
		titleBar.setMenuListener(new View.OnClickListener() {
			// Before the menu opens, backgroundUrl and pageTitle are refreshed from the current
			// page and the page's doShareURL script is called, so share data defaults to the page
			// actually on screen.
			@Override
			public void onClick(View v) {
				setClickEvent("1100102");
				backgroundUrl = webView.getUrl();
		        pageTitle = webView.getTitle();
		        callShareJs();
		        menuHelper.showShareMenu(titleBar.mBtnMenu, pageTitle, backgroundUrl, hasUnreadDot, hasUnreadNum, unreadNum);
			}
		});
	}

	@Override
	public void setIsShotCut(boolean isShortCut) {
		shortcut = isShortCut;
	}

	/**
	 * 刷新消息图标状态
	 */
	private void updateMessageState(){
		// Message type 1 drives the dot badge and type 2 the number badge, each shown only when
		// logged in; any other type clears both. A logged-out type 1 leaves hasUnreadNum as it
		// was.
		MessageEvent event = getUserService().getLatestMessage();
		if (event.messageType == 1){
			if (getUserService().isLogin()) {
	            hasUnreadDot = true;
	            unreadNum = event.numText;
	            titleBar.setURVisibility(View.VISIBLE);
	        } else {
	            hasUnreadDot = false;
	            titleBar.setURVisibility(View.INVISIBLE);
	        }
		}else if (event.messageType == 2){
			if (getUserService().isLogin()) {
	            unreadNum = event.numText;
	            titleBar.setURNumVisibility(View.VISIBLE, unreadNum);
	            hasUnreadNum = true;
	        } else {
	            titleBar.setURNumVisibility(View.INVISIBLE, "");
	            hasUnreadNum = false;
	        }
		}else{
			hasUnreadDot = false;
			hasUnreadNum = false;
			 titleBar.setURVisibility(View.INVISIBLE);
	            titleBar.setURNumVisibility(View.INVISIBLE, "");
		}
	}

	private void callShareJs() {
		webView.loadUrl("javascript:doShareURL()");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 禁用悬浮按钮
		setSatelliteMenuVisible(false);

		// A switch value of "0", which is also the default, sets the core parameter swv=true and
		// any other value sets swv=false; this happens before setContentView inflates the web
		// view.
		if ("0".equals(SwitchManager.getInstance(this).getSwitchValue("hk_CIFUSeUCWebHK", "0"))) {
			UCCore.setParam("swv=true");
		} else {
			UCCore.setParam("swv=false");
		}

		// The theme is chosen before setContentView because a theme set afterwards does not apply
		// to views already inflated.
		boolean transparent = getIntent().getBooleanExtra("bg_color_transparent", false);

		if (transparent) {
			setTheme(R.style.TransNoTitleBar);
		} else {
			setTheme(android.R.style.Theme_NoTitleBar);
		}

		setContentView(R.layout.activity_webview_uc);

		// The root, the pull-to-refresh wrapper and the web view inside it are all cleared, so the
		// transparent background reaches the page.
		if (transparent) {
			findViewById(R.id.layout_webview_root).setBackgroundColor(Color.TRANSPARENT);
			findViewById(R.id.webview).setBackgroundColor(Color.TRANSPARENT);
			PullBaseView pullView = (PullBaseView) findViewById(R.id.webview);
			pullView.getContentView().setBackgroundColor(Color.TRANSPARENT);
		}

		titleBar = (WebviewTitleBar) findViewById(R.id.webview_title_bar);
		loadingProgressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
		// Runs after the title bar is looked up and before initTitleBar, which needs the flags
		// read here.
		readIntentExtras();
		initTitleBar();

		// The receiver is registered before the early returns below, so the unconditional
		// unregister in onDestroy finds it registered even when the activity closes at once.
		IntentFilter filter = new IntentFilter();
		// 监听网络连接变化
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 注册接收网络变化广播
		registerReceiver(networkReceiver, filter);

		// With no URL there is nothing to show, so a toast is displayed and the activity closes
		// through finishSelf.
		if (TextUtils.isEmpty(backgroundUrl)) {
			displayToast(R.string.request_no_data);
			this.finishSelf();
			return;
		}
		// 访问本应用的下载页时直接返回主页
		if((backgroundUrl != null) && backgroundUrl.contains("mapp.mivaro.com/a.php") && backgroundUrl.contains("pack=com.mivaro.mobile.hkebuy")){
			displayToast(R.string.act_webview_ebuy_already_open);
			ActivityNavigator activityNavigator = new ActivityNavigator(this);
			activityNavigator.gotoMainTab0();
			this.finish();
			return;
		}
		updateTitleVisibility(backgroundUrl);

		headerLayout = (LinearLayout) this.findViewById(R.id.header);

		pullRefreshWebView = (PullToRefreshWebview) findViewById(R.id.webview);
		// Pull-to-refresh is off unless the intent enables it; the page can toggle it later
		// through enablePullRefresh.
		boolean pullRefresh = (getIntent().getBooleanExtra("webview_enable_pull_refresh", false));
		pullRefreshWebView.setPullRefreshEnabled(pullRefresh);
		webView = pullRefreshWebView.getContentView();

		webView.setPageTitle(activityName);
		webView.setPageSource(webviewSource);

		webView.setClearTop(clearTop);

		webView.setPluginInterface(this);

		// On API 21 and later, third-party cookies are enabled on the cookie manager matching the
		// active core: coreType 3 uses the exported manager, and any other type uses the platform
		// manager on the underlying core view. Older versions only turn cookie acceptance on.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			if (UCWebviewManager.coreType == 3) {
				CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
			} else {
				android.webkit.CookieManager wvCookieManager = android.webkit.CookieManager.getInstance();
				try {
					wvCookieManager.setAcceptThirdPartyCookies((android.webkit.WebView) webView.getCoreView(), true);
				} catch (Exception e) {
					SuningLog.e("setAcceptThirdPartyCookies", e);
				}
			}
		} else {
			CookieManager.getInstance().setAcceptCookie(true);
		}
		initDeviceFpInterface();

		menuHelper = new WebViewMenuManager(this, webView);

		// A switch value of "1" enables finishing the load at 80 percent; the default "0" leaves
		// it off.
		if ("1".equals(SwitchManager.getInstance(SuningApplication.getInstance()).getSwitchValue("hk_wapfinish80", "0"))) {
            webView.setEnableFinishWhen80Percent(true);
        } else {
            webView.setEnableFinishWhen80Percent(false);
        }

		// A non-blank "backurl" extra shows the return-to-app bar; blank or whitespace-only values
		// are ignored.
		String backUrl = this.getIntent().getStringExtra("backurl");
		if (backUrl != null && !TextUtils.isEmpty(backUrl.trim())) {
			showTopLineBar(backUrl);
		}

		// The first URL is cleared right after an immediate load, so it stays set only when the
		// network was down at start; in that case the progress bar is left at 15.
		webView.setFirstLoadUrl(backgroundUrl);

        if (SuningApplication.getInstance().getNetConnectService().isNetworkAvailable()) {
        	this.loadUrlWithParams(isPost, backgroundUrl, param == null ? "" : param);
            webView.setFirstLoadUrl("");
        } else {
            setLoadingProgress(15);
        }

		// The web database setting follows the app-wide flag each time the activity is created.
		if (SuningActivity.isDataBaseEnable()) {
			webView.getSettings().setDatabaseEnabled(true);
		} else {
			webView.getSettings().setDatabaseEnabled(false);
		}
	}

	public void reloadPage() {
		webView.reload();
	}

	@Override
	protected void onDestroy() {

		// 取消注册接收网络变化广播
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}

		// Teardown order: statistics hook, JavaScript off, hide, the view's own cleanup, detach
		// from its parent, destroy, then null the field. Any exception is logged so
		// super.onDestroy still runs.
		if (webView != null) {
			try {
				SNUcInstrument.quitWebView(webView);

				if (webView.getSettings() != null) {
					webView.getSettings().setJavaScriptEnabled(false);
				}
				webView.setVisibility(ViewGroup.GONE);
				webView.handleDestroy();
                ((ViewGroup) webView.getParent()).removeAllViews();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
			} catch (Exception e) {
				SuningLog.e(TAG, e);
			}
		}
		// Cleared and nulled after the web view is destroyed.
		if (null != menuButtons) {
			menuButtons.clear();
			menuButtons = null;
		}
		super.onDestroy();
	}

	/**
	 * Handles four request codes here and forwards every other code to the web view's own
	 * onActivityResult.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SNWebChromeClient.REQUEST_CODE_FILE_CHOOSER:
			case 1015:
			case 241:
			case 1016:

		// On cancel or failure, the two chooser codes answer the pending chooser callback with
		// null so the page's file request completes.
		if (resultCode != RESULT_OK) {
			if (requestCode == SNWebChromeClient.REQUEST_CODE_FILE_CHOOSER || requestCode == 1015) {
				ValueCallback<Uri> cancelCallBack = webView.getWebChromeClient().getValueCallback();
				if (cancelCallBack != null) {
					cancelCallBack.onReceiveValue(null);
				}
			}
			return;
		}

		switch (requestCode) {
			case SNWebChromeClient.REQUEST_CODE_FILE_CHOOSER:
			case 1015:   // 可选择相册中的图片或者本地文件作为获取图片的方式
				ValueCallback<Uri> callBack = webView.getWebChromeClient().getValueCallback();
				if (callBack != null) {
					Uri uri = data == null ? null : data.getData();
					// Some cameras return no intent at all; the photo is then looked up under a
					// fixed folder on external storage by the file name the web view recorded, and
					// is passed on only if that file exists, otherwise null is passed.
					if (uri == null && data == null) {    // 有些手机会拍照的时候会返回null，所以需要在外面把照片保存到文件里面
						String savePath = Environment.getExternalStorageDirectory() + File.separator + "Suning"
								+ File.separator;
						String saveFileName = webView.getFileName(); 
						saveFileName = savePath + saveFileName;
						File saveFile = new File(saveFileName);
						if (saveFile.exists()) {
							uri = Uri.fromFile(saveFile);
						}
					}
					callBack.onReceiveValue(uri);
				}
				// The same result is also given to selectPicture with output file pic_6.jpg in the
				// image directory; that path becomes picPath for the later 241 result.
				if (selectPicture != null) {
					picPath = new File(Utils.getImageFilePath(this), "pic_6.jpg").getPath();
					selectPicture.setFileOutPath(picPath);
					selectPicture.handlePicResult(resultCode, data);
				}
				break;
			case 241:
				if (picPath != null) {
					if(TextUtils.isEmpty(uploadUrl)){
						handleFileSelected(picUploadUrl, type, picFormName, picPath);										
					}else{
						// Builds a single upload part named "images" whose file name is the
						// bitmap's hash code plus ".jpg". If the bitmap cannot be read, the part
						// is still added, without a name or data.
						List<UFile> businState = new ArrayList<UFile>();
						UFile bestiePic = new UFile();
						bestiePic.setFormName("images");
						Bitmap bitmap = SuningImageUtil.getBitmapFromSd(picPath);
						if (bitmap != null) {
							bestiePic.setFileName(bitmap.hashCode() + ".jpg");
							bestiePic.setData(Utils.bitmap2byteArr(bitmap));
						}
						businState.add(bestiePic);
						uploadPictures(uploadUrl, businState);
					}
				}
				break;
			case 1016:
				// Tells the page through its sendGuiMiShowSuccess script.
				webView.loadUrl("javascript:sendGuiMiShowSuccess()");
			default:
			}
        break;
        default:
			// Every request code not listed above goes to the web view.
			webView.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void handleFileSelected(String url, int type, String formName, String filePath) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press is handled, so holding the key does not pop several
		// pages. Other keys return false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return onBackKeyPressed();
		}
		return false;
	}

	@Override
	public void enablePullRefresh(boolean enable) {
		// Called through the plugin interface to toggle pull-to-refresh after the page has loaded.
		pullRefreshWebView.setPullRefreshEnabled(enable);
	}

	@Override
	public void enableTitleShow(boolean enable) {
		if (enable) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void setLoadingProgress(int progress) {
		loadingProgressBar.setProgress(progress);
	}

	@Override
	public void showLoadingProgress() {
		loadingProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoadingProgress() {
		loadingProgressBar.setVisibility(View.GONE);
	}

	@Override
	public String getPageTitle() {
		return webView.getPageTitle();
	}

	@Override
	public void setSATitle(String title) {
		// If a title is already pending, pausing and resuming statistics closes the current page
		// record before the new title is taken; an empty title is ignored.
		if(!TextUtils.isEmpty(saTitle)){
			pagerStatisticsOnPause();
			pagerStatisticsOnResume();
		}
		if(!TextUtils.isEmpty(title)){
			this.saTitle = title;
		}
	}

	@Override
	public void showTitle(String title) {
		titleBar.showTitleTxt(title);
	}

	@Override
	public void showTitleFromJsonStr(
			JSONObject jsonObject) {
		TitleInfo titleInfo = new TitleInfo(jsonObject);
		titleBar.showTitle(titleInfo);
	}

	public void setLayerPageName(String layerName) {
		if(!TextUtils.isEmpty(layerPageName)){
			pagerStatisticsOnPause();
			pagerStatisticsOnResume();
		}
		// Pads the name to seven dash-separated parts with "null". For example, "a-b-c" becomes
		// "a-b-c-null-null-null-null". For "a-b-", split drops the trailing empty part, leaving 2
		// parts, so five pads are added without the leading dash, giving
		// "a-b-null-null-null-null-null". Names with seven or more parts are kept unchanged.
		if(!TextUtils.isEmpty(layerName)){
			String names[] = layerName.split("-");
			if(names.length < 7){
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < (7 - names.length); i++) {
					stringBuffer.append("-").append("null");
				}
				if(layerName.endsWith("-")){
					layerName += stringBuffer.toString().replaceFirst("-", "");
				}else{
					layerName += stringBuffer.toString();
				}
			}
			layerPageName = layerName;
		}
	}

	@Override
	public StatisticsData getPageStatisticsData() {
		// Adds the current layer name to the base statistics data.
		StatisticsData statisticsData = super.getPageStatisticsData();
		statisticsData.setLayerPageName(layerPageName);
		return statisticsData;
	}

	@Override
	public String getStatisticsTitle() {
		String title = "";
		if(TextUtils.isEmpty(saTitle)){
            title = webView.getStatisticTitle();
		}else{
			title = saTitle;
			saTitle = null;
		}
		return title;
	}

	@Override
	public boolean onBackKeyPressed() {
		// Goes back in web history when possible and shows close so the user can still leave from
		// a deep page; otherwise finishSelf runs. Both paths report the key as handled.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			titleBar.showClose();
			return true;
		}

		finishSelf();
		return true;
	}

	@Override
	public void finishSelf() {
		if (notClose){
			return;
		}

		// When the caller asked to return to the order list, that list is opened instead of
		// calling finish here.
		if (!TextUtils.isEmpty(backActivityName)
				&& backActivityName.equals(MyOrderListActivity.class.getSimpleName())) {
			new ActivityNavigator(this).openOrderList();
		} else {
			finish();
		}

	}

	@Override
	public boolean isShortCut() {
		return shortcut;
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		// Zoom controls are kept off each time the activity pauses and resumes.
		webView.getSettings().setDisplayZoomControls(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
			webView.getSettings().setBuiltInZoomControls(false);
		}

		if (smarketFlag) {
			smarketFlag = false;
		}
	}

	@Override
	public void setSmarketFlag(boolean flag) {
		smarketFlag = flag;
	}

	@Override
	public void onSuningEvent(UserEvent event) {
		super.onSuningEvent(event);
		// Cancelling login closes this page, subject to the notClose rule in finishSelf.
		if (event.getEventType() == UserEvent.TYPE_LOGIN_CANCEL){
			finishSelf();
		}
	}

	@Override
	public void setMenuButtonList(JSONArray jo) {
		// A null array clears the menu items but leaves the per-history-index map untouched.
		if (jo == null) {
			menuHelper.setMenuItems(null);
			return;
		}

		try {
			int count = jo.length();
			// A separate manager instance is created only to construct the inner MenuEntry
			// objects. A JSONException stops parsing and leaves the previous menu in place.
			WebViewMenuManager menu = new WebViewMenuManager(this, webView);

			List<WebViewMenuManager.MenuEntry> entries = new ArrayList<WebViewMenuManager.MenuEntry>();
			for (int i = 0; i < count; i++) {
				JSONObject json = (JSONObject) jo.get(i);
				WebViewMenuManager.MenuEntry entry = menu.new MenuEntry(json);
				entries.add(entry);
			}
			menuHelper.setMenuItems(entries);
			updateMenuButtons(entries);
		} catch (JSONException e) {
			SuningLog.e("showRightButtons", e);
		}
	}

	public void refreshMenuForCurrentPage() {
		// Restores the menu stored for the current history index; when none was stored, null is
		// passed.
		if (webView == null || webView.copyBackForwardList() == null) {
			return;
		}

		int index = webView.copyBackForwardList().getCurrentIndex();
		List<WebViewMenuManager.MenuEntry> menuItems = menuButtons.get(index);
		menuHelper.setMenuItems(menuItems);
	}

	private void updateMenuButtons(final List<WebViewMenuManager.MenuEntry> entries) {
		// The current history index is read on the UI thread. Empty or null lists are not stored,
		// so an earlier entry for the same index remains.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView != null && entries != null && !entries.isEmpty()) {
					WebBackForwardList list = webView.copyBackForwardList();
					if (list != null) {
						menuButtons.put(list.getCurrentIndex(), entries);
					}
				}
			}
		});
	}

	@Override
	public void setShareInfoStr(String rbs) {
		// Parses comma-separated fields in this order: app type, title, text, image, share URL,
		// circle flag; split drops trailing empty fields. "undefined", "null" or empty values fall
		// back to "0", the page title, the default text, "" or the current URL. For example,
		// "2,Deal,Low price,,,1" gives app type "2", title "Deal" and circle title "Deal", while
		// the same string without the final flag gives circle title "Deal,Low price". A null
		// string still sets an empty ShareInfo.
		ShareInfo info = new ShareInfo();
		String url = (backgroundUrl == null) ? "" : backgroundUrl;
		String cTitle = (pageTitle == null) ? "" : pageTitle;

		if (rbs != null) {
			// Every "_1." in the default share URL is replaced by "_0."; a valid fifth field
			// overrides the result.
			info.shareurl = url.replace("_1.", "_0.");
			String[] array = rbs.split(",");

			if (array.length > 0) {
				info.appType = array[0];
				SuningLog.d("==webview saveShareInfo== appType", info.appType);
				if (TextUtils.isEmpty(info.appType) ||
						"undefined".equalsIgnoreCase(info.appType)){
					info.appType = "0";
				}
			}

			if (array.length > 1) {
				info.title = array[1];
				SuningLog.d("==webview saveShareInfo== title ", info.title);
				if (TextUtils.isEmpty(info.title) ||
						"undefined".equalsIgnoreCase(info.title)){
					info.title = cTitle;
				}
			}

			if (array.length > 2) {
				info.context = array[2];
				SuningLog.d("==webview saveShareInfo== context", info.context);
				if (TextUtils.isEmpty(info.context) ||
						"undefined".equalsIgnoreCase(info.context) ||
						"null".equals(info.context)){
					info.context = getString(R.string.act_webview_shareinfo_default);
				}
			}

			if (array.length > 3) {
				info.shareimg = array[3];
				SuningLog.d("==webview saveShareInfo== shareimg", info.shareimg);
				if ("undefined".equalsIgnoreCase(info.shareimg)
						|| "null".equals(info.shareimg)
						|| TextUtils.isEmpty(info.shareimg)) {
					info.shareimg = "";
				}
			}

			if (array.length > 4) {
				String shareurl = array[4];
				SuningLog.d("==webview saveShareInfo== shareurl", shareurl);
				if (!TextUtils.isEmpty(shareurl) &&
						!"undefined".equalsIgnoreCase(shareurl) &&
					!"null".equalsIgnoreCase(shareurl)) {
					info.shareurl = shareurl;
				}
			}

			boolean wxCircle = false;
			if (array.length > 5) {
				String wxCircleTemp = array[5];
				SuningLog.d("==webview saveShareInfo== wxCircle", wxCircleTemp);
				if (!TextUtils.isEmpty(wxCircleTemp) && "1".equals(wxCircleTemp)) {
					wxCircle = true;
				}
			}

			if (TextUtils.isEmpty(info.context)){
				info.context = getString(R.string.act_webview_shareinfo_default);
			}
			if (wxCircle) {
				info.wxCircleTitle = info.title;
			} else {
				info.wxCircleTitle = info.title + ","
						+ info.context;
			}
		}
		menuHelper.setShareInfo(info);
	}

	/**
	 * 执行异步上传
	 *
	 * @param url
	 */
	private void uploadPictures(final String url,final List<UFile> pics) {
		// The upload runs off the UI thread, and the result is posted back to the page. A failed
		// upload yields a null id, which reaches the page as the string 'null'.
		new Thread() {
			@Override
			public void run() {
				final String fileId = uploadFile(url, pics);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (webView != null) {
							webView.loadUrl("javascript:uploadSuccess('"+fileId+"')");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 上传文件
	 */
	private String uploadFile(String url, List<UFile> pics) {
		// Runtime exceptions from the upload are logged and treated as no response, which shows
		// the default failure toast. An errorCode of "1" shows the server message, or the default
		// one, and returns null; any other code returns the "url" field. JSON errors return null.
		String responseStr = null;
		try {
			responseStr = UploadUtils.uploadFile(url, null, pics);
			SuningLog.d(" = UploadPicActivity upload = ", responseStr);
		} catch (RuntimeException e) {
			SuningLog.e(TAG, e);
		}
		if (responseStr != null) {
			try {
				JSONObject json = new JSONObject(responseStr);
				if ("1".equalsIgnoreCase(json.getString("errorCode"))) {
					String msgStr = json.getString("errorMessage");
					if (TextUtils.isEmpty(msgStr)) {
						msgStr = getString(R.string.bestie_upload_fail);
					}
					final String toastMsg = msgStr;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(toastMsg);
						}
					});
				} else {
					return json.getString("url");
				}
			} catch (JSONException e) {
				SuningLog.e(TAG, e);
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showToast(R.string.bestie_upload_fail);
				}
			});
		}
		return null;
	}

	protected void loadUrl(String itemUrl) {
		// Plain GET; the null params are never used because isPost is false.
		loadUrlWithParams( false, itemUrl, null);
	}

	protected void loadUrlWithParams( boolean isPost, String itemUrl, String params) {

		// URLs containing "manzuo" are wrapped in a passport trust-login URL with the original
		// URL-encoded as targetUrl.
		if (itemUrl.contains("manzuo")){
			itemUrl = SuningUrl.PASSPORT_SUNING_COM + "ids/trustLogin?sysCode=manzuowap&targetUrl="
					+ URLEncoder.encode(itemUrl) + "&mode=restrict&cancelOptimize=true";
		}

		SuningLog.e("---webview---", "url = " + itemUrl);
		UserService userService = this.getUserService();
		SuningLog.e("---webview---", "isLogin = " + userService.isLogin());
        // Pages marked isSNMobileLogin are not loaded for logged-out users; login opens instead.
        if ((itemUrl.contains("isSNMobileLogin"))
                && (!userService.isLogin())) {
            gotoLogin();
        } else {
            if (isPost) {
                webView.postUrl(itemUrl, EncodingUtils.getBytes(params, "utf-8"));
            } else {
                webView.loadUrlIns(itemUrl);
            }
        }
	}

    public void onSuningEvent(WebViewEvent event) {
        // Only refresh events are acted on; other web view event types are ignored.
        if (event.getEventType() == WebViewEvent.TYPE_REFRESH) {
            reloadPage();
        }
    }

    @Override
    protected void onMessageUpdate(MessageEvent evnet) {
        // Follows the same badge rules as updateMessageState, and in the logged-in number case
        // also pushes the count into the open menu.
        if (evnet.messageType == 1) {
            if (getUserService().isLogin()) {
                SuningLog.e("---message---", "WebViewActivity onMessageUpdate showDot login");
                hasUnreadDot = true;
                unreadNum = evnet.numText;
                titleBar.setURVisibility(View.VISIBLE);
            } else {
                SuningLog.e("---message---", "WebViewActivity onMessageUpdate showDot not login");
                hasUnreadDot = false;
                titleBar.setURVisibility(View.INVISIBLE);
            }
        } else if (evnet.messageType == 2) {
            if (getUserService().isLogin()) {
                SuningLog.e("---message---", "WebViewActivity onMessageUpdate showNum login");
                unreadNum = evnet.numText;
                titleBar.setURNumVisibility(View.VISIBLE, unreadNum);
                hasUnreadNum = true;
                menuHelper.updateMessageNum(true, unreadNum);
            } else {
                SuningLog.e("---message---", "WebViewActivity onMessageUpdate showNum not login");
                titleBar.setURNumVisibility(View.INVISIBLE, "");
                hasUnreadNum = false;
            }
        } else {
            hasUnreadDot = false;
            hasUnreadNum = false;
            titleBar.setURVisibility(View.INVISIBLE);
            titleBar.setURNumVisibility(View.INVISIBLE, "");
        }
    }

    public void onSuningEvent(PraisedEvent event) {
        String id = event.contentId;
        String from = event.userId;
        int praised = event.isPraised ? 1 : 0;

        // Values are inserted without quotes. For example, content "12", user "34" and praised
        // gives updateList(12,34,1).
        webView.loadUrl("javascript:updateList(" + id + "," + from + "," + praised + ")");
    }

    @Override
    public boolean onWebviewBackKeyPressed() {
        return onBackKeyPressed();
    }

    @Override
    public void callCustomBlock(String protocolStr) {
        // Only logs the protocol string.
        SuningLog.e(TAG, "into callCustomBlock\nprotocolStr = " + protocolStr);
    }

    @Override
    public boolean isNotClose(){
        return notClose;
    }

    private void showTopLineBar(final String backUrl) {

        // The app name comes from the "appName" extra, or from a scheme marker in backUrl. If
        // neither gives a name, the bar stays hidden.
        String tmpAppName = getIntent().getStringExtra("appName");
        if (TextUtils.isEmpty(tmpAppName)) {
            if (backUrl.contains("qqnews://")) {
                tmpAppName = getString(R.string.act_webview_tencent_news);
            } else if (backUrl.contains("snssdk")) {
                tmpAppName = getString(R.string.act_webview_today_top_line);
            } else {
                return;
            }
        }

        final String url = backUrl;
        final ViewGroup barLayout = (ViewGroup) findViewById(R.id.layout_flow_icon);
        ImageView backBtn = (ImageView) findViewById(R.id.img_topline_back);
        TextView title = (TextView) findViewById(R.id.txt_from_app);
        ImageView closeBtn = (ImageView) findViewById(R.id.img_topline_close);
        title.setText(tmpAppName);

        // Tapping the back icon or the title opens backUrl as a view intent and hides the bar. A
        // failure to start the intent is logged and the bar is still hidden.
        View.OnClickListener backOriginalAppClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
                try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
				} catch (Exception e) {
					SuningLog.e(this, e);
				}
                barLayout.setVisibility(View.GONE);
            }
        };
        backBtn.setOnClickListener(backOriginalAppClickListener);
        title.setOnClickListener(backOriginalAppClickListener);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barLayout.setVisibility(View.GONE);
            }
        });

        barLayout.setVisibility(View.VISIBLE);

    }
}
