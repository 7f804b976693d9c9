/*
 * Drives a product detail screen that loads one product over several network requests and renders
 * it through a presenter and a two-page pager. onCreate reads and normalizes the launch
 * parameters, builds the view holder, pager, presenter and model, then calls startLoading, which
 * sends the main detail request. onNetResult routes each answer by task id. A successful detail
 * answer leads to reportDetailLoaded, which applies the promotion and spec selection and calls
 * showDeliveryRule; that sends the extra-info request and, through resolveLocation, the
 * spec/service request. All requests fill the shared goodsHolder model, and child views send
 * events back through tabCallback using integer type codes.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivaro.detect.service.Detect;
import com.mivaro.detect.service.DeviceParams;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.event.MessageEvent;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.barcode.CaptureActivity;
import com.mivaro.mobile.hkebuy.base.host.initial.SessionManager;
import com.mivaro.mobile.hkebuy.base.statistics.ModuleInfo;
import com.mivaro.mobile.hkebuy.base.statistics.SaleSourceTools;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.commodity.home.custom.BundleCallback;
import com.mivaro.mobile.hkebuy.commodity.home.custom.CommodityPullScrollView;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemOptionInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemRelation;
import com.mivaro.mobile.hkebuy.commodity.home.model.SpecGroupInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.TreatyInfo;
import com.mivaro.mobile.hkebuy.commodity.home.ui.adapter.ViewPagerAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.RefreshListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.GoodsDetailPageTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.GoodsEvaluateTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.GoodsInfoTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GoodsDetailCommodityView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GoodsDetailMoreInfoView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GoodsDetailViewHolder;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel.GoodsDetailPresenter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel.HistoryRecorder;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel.ServicesPanel;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel.ThirdPartyAppBanner;
import com.mivaro.mobile.hkebuy.display.home.config2.ABTestManager;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.CommodityEvaluateView;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.service.sale.SaleService;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.service.ebuy.service.location.localization.Localizer;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新商品详情页
 */
public class NewGoodsDetailActivity extends SuningActivity implements View.OnClickListener {
    /**
     * 网络请求 - 商品详情
     */
    private static final int LOAD_DATA = 1001;

    /***
     * 网络请求 - 商品扩展信息
     * **/
    private static final int LOAD_PRICE = 1002;

    /**
     * 网络请求 - 规格及服务信息
     */
    private static final int LOAD_SERVICE = 1003;

    /**
     * 标识moduleId- 登陆
     */
    private static final int STAGE_LOGIN = 1005;

    /**
     * 标识tab状态-点击图文详情
     */
    private static final int TYPE_UPDATE_MORE_IMAGE_TEXT = 2004;

    /**
     * 商品id
     */
    private String productCode;
    /**
     * 商家编码
     */
    private String shopCode;
    /**
     * 供应商编码
     */
    private String vendorCode;
    /**
     * 页面参数
     */
    private String pageType;

    /**
     * Taken from the launch intent, saved across recreation, and copied into the loaded price info
     * by reportDetailLoaded.
     */
    private String allianceId;

    /**
     * Sent with the main detail request and copied into the price info after each successful load.
     */
    private String barCode;
    /**
     * Defaults to "0"; readIntentParams turns "0" into "1" when the device A/B version is "1", and
     * the value is sent with the detail request.
     */
    private String itemType = "0";

    /**
     * Launch-time group preference; reportDetailLoaded copies it into the price info and then
     * empties it, so it only steers the first load.
     */
    private String buyType;

    /**
     * Launch-time spec preference, handled like buyType: it becomes the price info's treatyCode on
     * the first load and is then cleared.
     */
    private String treatyType;

    /**
     * Snapshot of the location codes used for the last detail request; reportDetailLoaded stores
     * them in the price info, and onResume compares them with the current location to detect a
     * change.
     */
    private String provinceCode;

    private String cityCode;
    private String districtCode;

    private String wapSrc;
    /**
     * Set by startLoading; reportDetailLoaded subtracts it from the current time to get the load
     * duration, e.g. a start at 1000 ms and a report at 1850 ms gives 850 ms.
     */
    private long requestStartTime = 0L;

    /**
     * Set when the delivery location changes and cleared by switchProduct; child views read it
     * through tabCallback request type 2000.
     */
    private boolean cityChanged = false;

    /**
     * 动画栏标识
     */

    private int currentTab;

    /**
     * Width of the first title tab, measured once the window has focus; it sets how far the tab
     * indicator slides in onPageSelected.
     */
    private int tabWidth;

    /**
     * Rebuilt in onPageSelected from the previous and new tab index before it is started on the
     * indicator line.
     */
    private Animation tabAnimation;

    /**
     * Model shared with every network task, which fill it in; it is created in initControllers, so
     * the lifecycle methods that read it rely on onCreate having run.
     */
    private GoodsDetailModel goodsHolder;
    private GoodsDetailViewHolder viewHolder;

    /**
     * Receives the loaded price info so the product can enter the browse history.
     */
    private HistoryRecorder trackHelper;

    /**
     * Presenter that binds the model to the views; onDestroy sets it to null, which is why most
     * callers test it first.
     */
    private GoodsDetailPresenter detailController;

    /**
     * Second pager page; it takes the model only when its own flag says it needs data, and that
     * flag is cleared on each new load.
     */
    private GoodsDetailMoreInfoView moreInfoView;

    /**
     * Stores the evaluation tab chosen by the user in the price info, so it needs getPriceInfo to
     * be non-null when a tab is picked.
     */
    private CommodityEvaluateView.EvaluateTabChangeListener evaluateTabChangeListener = new CommodityEvaluateView.EvaluateTabChangeListener() {

        @Override
        public void onTabSelected(int type) {
            goodsHolder.getPriceInfo().evaluateTabType = type;
        }
    };

    /**
     * True until the first report finishes and again after a location change; while it is false,
     * each new report restarts the page statistics.
     */
    private boolean needReload = true;


    private PageChangeListener pageListener;

    /**
     * One-shot action to run after a successful login; loginListener runs it and then drops it.
     */
    private RefreshListener pendingLoginCallback;

    /**
     * Created lazily in onDetailResult; it posts the delayed report after a pull refresh and is
     * cleared in onDestroy.
     */
    private MainHandler mainHandler;

    /**
     * Stops the location-change reload on the first onResume, because onCreate has already started
     * a load.
     */
    private boolean firstResume = true;

    /**
     * Built by resolveStoreId before the presenter exists and handed to it in initControllers.
     */
    private String saleStoreCode = "";

    /**
     * Paired with backUrl from the intent: when backUrl is not empty, a banner offering a way back
     * to the calling app is shown with this name.
     */
    private String appName;

    private String backUrl;

    /**
     * Passed unchanged from the intent's "union" extra to the presenter.
     */
    private String unionCode;

    /**
     * Runs on the looper it is given; onDetailResult gives it the main looper, so the delayed
     * report touches views on the UI thread.
     */
    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled; it carries the delayed report that follows a pull
            // refresh.
            switch (msg.what) {
                case 0:
                    reportDetailLoaded();
                    break;
            }
        }
    }

    /**
     * Both pull gestures mark a refresh and reload without the full-page loading indicator; the
     * refreshing flag later makes onDetailResult close the pull header and delay the report.
     */
    private CommodityPullScrollView.PullRefreshListener scrollListener = new CommodityPullScrollView.PullRefreshListener() {

        @Override
        public void onRecommend() {
            refreshing = true;
            startLoading(false);
        }

        @Override
        public void onRefresh() {
            refreshing = true;
            startLoading(false);
        }
    };
    /**
     * Makes the one-time layout, refresh-listener hookup and tab color setup run on the first
     * window focus only, once the title views have a measured width.
     */
    private boolean needInitView = true;

    /**
     * Two-way channel for child views: requestBundle answers queries, and deliverBundle turns
     * numbered events into actions on this screen or the presenter.
     */
    private BundleCallback tabCallback = new BundleCallback() {

        @Override
        public Bundle requestBundle(int type, Bundle bundle) {
            Bundle result = new Bundle();
            // Only type 2000 is answered, with the city-change flag; any other type gets an empty
            // bundle.
            switch (type) {
                case 2000:
                    result.putBoolean("isCityChange", cityChanged);
                    break;
                default:
                    break;
            }
            return result;
        }

        @Override
        public void deliverBundle(int type, Bundle bundle) {
            // 1008 continues a buy after login, 1009 refreshes the cart panel, 1000 updates the
            // detail page, 1001 reacts to a spec change, 1002 refreshes the cart count, 1003
            // switches product, 1004 goes back, 1006 returns from the cart and 1007 broadcasts a
            // city change.
            switch (type) {
                case 1008:
                    refreshTopBar();
                    break;
                case 1009:
                    if (detailController != null) {
                        detailController.refreshCartPanel();
                    }
                    break;
                case 1000:
                    // A missing bundle counts as no page switch.
                    boolean switchTab = bundle != null ? bundle.getBoolean("cutPage") : false;
                    updateDetailPage(switchTab);
                    break;
                case 1001:
                    handleSkuChange();
                    break;
                case 1002:
                    refreshDetailPanel();
                    break;
                case 1003:
                    // Without a bundle nothing happens; empty codes inside the bundle leave the
                    // current ones in place, as switchProduct checks them.
                    if (bundle != null)
                        switchProduct(
                                bundle.getString("productCode"),
                                bundle.getString("shopCode")
                        );

                    break;
                case 1004:
                    back();
                    break;
                case STAGE_LOGIN:
                    if (bundle != null) {
                        // Stores the requested action, 0 when absent, before login starts, so
                        // loginListener can run it on success or reset it to 0 on failure.
                        detailController.pendingAction = bundle.getInt(
                                "flag", 0
                        );
                    }
                    requireLogin();
                    break;
                case 1006:
                    reloadController();
                    break;

                case 1007:
                    broadcastCityChanged();
                    break;
                // Moves to the detail page first, then tells it which inner tab to show; the flag
                // defaults to 0.
                case TYPE_UPDATE_MORE_IMAGE_TEXT:
                    if (moreInfoView != null) {
                        viewHolder.mainViewPager.setCurrentItem(1);
                        int tabAction = 0;
                        if (bundle != null) {
                            tabAction = bundle.getInt("flag", 0);
                        }
                        moreInfoView.setOnPageSelected(tabAction);
                    }
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Confirm handler for the error dialogs: when the page was opened from the barcode scanner it
     * reopens the scanner, and in every case it closes this screen.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // 从扫码进入需要跳转回二维码首页
            if ("isFromBarcode".equals(pageType)) {
                Intent intent = new Intent();
                intent.setClassName(NewGoodsDetailActivity.this, CaptureActivity.class.getName());
                NewGoodsDetailActivity.this.startActivity(intent);
            }
            finish();
        }

    };

    @Override
    public boolean isLogin() {
        // Asks the "user" service, so the answer can change while this screen is open.
        return ((UserService) getService("user")).isLogin();
    }

    /**
     * 登录结果监听
     */
    private LoginListener loginListener = new LoginListener() {

        @Override
        public void onLoginResult(int result) {
            // Result 1 counts as success: the presenter resumes and any pending callback runs once
            // and is cleared; any other result drops the action stored before login.
            if (1 == result) {
                detailController.onResume();
                if (pendingLoginCallback != null) {
                    pendingLoginCallback.onRefresh();
                    pendingLoginCallback = null;
                }
            } else {
                detailController.pendingAction = 0;
            }
        }

    };

    /**
     * Set by the pull listener and cleared in onDetailResult once the refreshed answer arrives.
     */
    private boolean refreshing = false;

    /**
     * Handles callback type 1002 by refreshing only the cart count.
     */
    private void refreshDetailPanel() {
        if (detailController != null)
            detailController.refreshCartCount();
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        // Builds the analytics record: layer1 is fixed, layer3 comes from the page mode, layers 5
        // to 7 hold the product, shop and vendor codes, and layer4 is the page name with "-"
        // turned into "/".
        final StatisticsData statisticsData = super.getPageStatisticsData();
        String pageName = buildPageName(true);
        statisticsData.setPageName(pageName);
        // replaceAll takes a regular expression, but a single "-" matches only itself, so "a-b"
        // becomes "a/b".
        String pn = pageName.replaceAll("-", "/");
        statisticsData.setLayer1("10008");
        String temp = null;
        // Page mode is checked before the presale flag, so a presale product in mode "4-12" still
        // gets "100036"; a result of "100036" is written to layer3 as "100036/null", and no match
        // gives "null/null".
        if (goodsHolder != null && goodsHolder.priceInfo != null) {
            if ("4-1".equals(goodsHolder.priceInfo.pageMode)) {
                temp = "100035";
            } else if ("4-12".equals(goodsHolder.priceInfo.pageMode)) {
                temp = "100036";
            } else if ("4-14".equals(goodsHolder.priceInfo.pageMode)) {
                temp = "100041";
            } else if (goodsHolder.priceInfo.isPresale) {
                // 预售商品
                temp = "100038";
            }
        }
        if (goodsHolder != null && goodsHolder.priceInfo != null) {
            statisticsData.setLayer5(goodsHolder.priceInfo.productCode);
            statisticsData.setLayer6(goodsHolder.priceInfo.shopCode);
            statisticsData.setLayer7(goodsHolder.priceInfo.vendorCode);
        }
        if (!TextUtils.isEmpty(temp)) {
            statisticsData.setLayer3(temp +"/null");
        } else {
            statisticsData.setLayer3("null/null");
        }
        statisticsData.setLayer4(pn);
        return statisticsData;
    }

    @Override
    public String getStatisticsTitle() {
        // Uses the same prefixed name as the page statistics, so both stay in step.
        return buildPageName(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 is handled, whatever the result code; the no-store view is hidden
        // and GONE is stored in its tag, which onPageSelected reads to restore its state after a
        // page change.
        if (requestCode == 101) {
            if (detailController != null && detailController.cartAddView != null) {
                viewHolder.noStoreView.setVisibility(View.GONE);
                viewHolder.noStoreView.setTag(View.GONE);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
                viewHolder.recommendLayout.setVisibility(View.GONE);
                viewHolder.placeholderText1.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // The two title tabs only move the pager; the colors, indicator animation and click
        // tracking come from PageChangeListener.
        switch (view.getId()) {
            case R.id.tv_goods_title:
                viewHolder.mainViewPager.setCurrentItem(0);
                break;
            case R.id.tv_detail_title:
                viewHolder.mainViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the store code must exist before the presenter is built, the view
        // holder before the pager and presenter, and the model, created in initControllers, before
        // startLoading fills it.
        super.onCreate(savedInstanceState);
        SessionManager.ensureSession();
        // The device information is sent only while no device token is held.
        if (TextUtils.isEmpty(DeviceParams.token)) {
            Detect.sendDeviceInfo(this, SuningUrl.mDetectUrl);
        }
        resolveStoreId();
        readIntentParams(savedInstanceState);
        setContentView(R.layout.activity_goodsdetail_main_layout);
        setHeaderBackVisible(true);
        setSatelliteMenuVisible(true);
        initViewHolder();// 初始化UI
        initPager();
        initControllers();
        startLoading(true);
        logTrackingEvents();
    }

    @Override
    protected void onDestroy() {
        // The presenter and views are released first; removing the handler's messages stops a
        // pending delayed report from running after destruction.
        if (detailController != null) {
            detailController.onDestroyView();
        }
        if (viewHolder != null) {
            viewHolder.scrollViewContainer.onDestroy();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (moreInfoView != null) {
            moreInfoView.destoryVidio();
            moreInfoView = null;
        }

        // Dropping the listeners and presenter lets callbacks that arrive later find null, and the
        // null checks elsewhere then skip their work.
        confirmClickListener = null;
        loginListener = null;
        tabCallback = null;
        scrollListener = null;
        pageListener = null;
        detailController = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here and back() always consumes it; repeats from a
        // held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            StatisticsTools.setClickEvent("1210148");
            return back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMessageUpdate(MessageEvent event) {
        if (detailController != null) {
            detailController.refreshMessageBadge();
        }
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Answers that arrive while the screen is closing are ignored.
        if (isFinishing()) {
            return;
        }

        // The task id chosen when each request was built picks the handler: detail, extra info or
        // spec/service.
        switch (task.getId()) {
            case LOAD_DATA:
                onDetailResult(result);
                break;
            case LOAD_PRICE:
                onExtraResult(result);
                break;
            case LOAD_SERVICE:
                onStockResult(result);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Pauses the presenter and stops the detail-page video before the platform pause.
        if (detailController != null) {
            detailController.pause();
        }

        if (moreInfoView != null) {
            moreInfoView.stopGraphicVidio();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Compares the current district and city codes with those stored at the last load; if
        // either differs, e.g. stored city "A" and current city "B", it marks the city changed and
        // reloads, except on the first resume.
        String districtLevelCode = getLocationService().getDistrictB2CCode();
        String cityLevelCode = getLocationService().getCityB2CCode();
        if (goodsHolder.priceInfo != null) {
            if ((districtLevelCode != null && !districtLevelCode.equals(goodsHolder.priceInfo.districtCode)) ||
                    (cityLevelCode != null && !cityLevelCode.equals(goodsHolder.priceInfo.cityCode))) {
                if (!firstResume) {
                    cityChanged = true;
                    needReload = true;
                    startLoading(true);
                }
            }
        }
        // Refreshes the browse-history record with the latest price info on each return to the
        // screen.
        if (goodsHolder.priceInfo != null) {
            trackHelper.setGoodsDetail(goodsHolder.priceInfo);
        }
        if (detailController != null) {
            detailController.refreshCartCount();
            // loginChecked starts as the login state at creation, so only a login that happens
            // later triggers this block, and only once.
            if (isLogin() && !loginChecked) {
                //登录未重复调用onResume
                loginChecked = true;
                detailController.pendingAction = 0;
                detailController.onResume();
            }
            detailController.onStart();
        }
        // Cleared after the first pass so later resumes can react to location changes.
        firstResume = false;
    }

    /**
     * 是否登录过
     */
    private boolean loginChecked = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys match those read by readIntentParams, including the lower-case "pagetype"; buyType,
        // treatyType and the other intent extras are not stored.
        outState.putString("productCode", productCode);
        outState.putString("shopCode", shopCode);
        outState.putString("vendorCode", vendorCode);
        outState.putString("pagetype", pageType);
        outState.putString("allianceId", allianceId);
        outState.putString("barCode", barCode);
        outState.putString("itemType", itemType);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, on the first focus change, when the views have a real size for layout and for
        // the tab width measurement.
        if (needInitView) {
            needInitView = false;
            viewHolder.layoutViews();
            viewHolder.setRefreshListener(scrollListener);
            initTabColors();
        }
    }

    @Override
    public void showNetworkErrorToast() {
        // Shows a dialog with only a confirm button, whose handler closes the screen.
        String title = "";
        String msg = getString(R.string.network_parser_error_two);
        String conactLeft = "";
        View.OnClickListener cancel = null;
        String conactRight = getString(R.string.pub_confirm);
        displayDialog(title, msg, conactLeft, cancel, conactRight,
                confirmClickListener);
    }

    /**
     * 请求商品详情
     *
     * @param showInitialLoading
     */
    private void requestGoodsInfo(boolean showInitialLoading) {
        // Location codes are read at send time; province, city and district are also kept in
        // fields so that reportDetailLoaded and onResume work with the values this request used.
        String ciytyPDCode = getLocationService().getCityPDCode();
        String countyMDMCode = getLocationService().getDistrictB2CCode();
        String cityMDMCode = getLocationService().getCityMDMCode();
        String justCode = "";
        // When no receiver is selected the code sent stays empty.
        if (getUserService().getSelectedReceiver() != null) {
            justCode = getUserService().getSelectedReceiver().getJurstCode();
        }
        provinceCode = getLocationService().getProvinceB2CCode();
        cityCode = getLocationService().getCityB2CCode();
        districtCode = getLocationService().getDistrictB2CCode();
        GoodsDetailPageTask detailTask = new GoodsDetailPageTask(goodsHolder);
        // Loading type 0 shows no full-page indicator (pull refresh); 1 shows the initial loading
        // view.
        if (!showInitialLoading) {
            detailTask.setLoadingType(0);
        } else {
            detailTask.setLoadingType(1);
        }
        // This id makes onNetResult send the answer to onDetailResult.
        detailTask.setId(LOAD_DATA);
        String custNumParam = getCustomerLevel();
        detailTask.setParams(productCode, shopCode, provinceCode, ciytyPDCode, countyMDMCode, barCode,
                itemType, vendorCode, custNumParam, justCode, cityMDMCode);
        executeNetTask(detailTask);
    }

    private void reportDetailLoaded() {
        // Reports the load time, moves the launch-time fields into the freshly loaded price info,
        // hands the model to the presenter and starts the dependent steps; without price info it
        // shows the default error dialog.
        long currentTime = System.currentTimeMillis();
        long loadTime = currentTime - requestStartTime;
        BPSTools.success(NewGoodsDetailActivity.this, getString(R.string.cp_goods_detial_name_two), loadTime);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "2");
        params.put("costTime", currentTime - requestStartTime);
        StatisticsTools.customData("IPCC", "appGoodsDetailTime", params);
        CommodityInfo priceInfo = goodsHolder.priceInfo;
        if (priceInfo != null) {
            priceInfo.barCode = barCode;
            priceInfo.buyType = buyType;
            priceInfo.treatyCode = treatyType;
            priceInfo.allianceId = allianceId;

            // Emptied so that later reloads keep the group and spec the user chose instead of
            // reapplying the launch values.
            buyType = "";
            treatyType = "";

            // Later requests use the product code from the server answer instead of the one the
            // screen was opened with.
            productCode = priceInfo.productCode;

            // When vendorFlag is set, both vendor and shop codes come from the answer; otherwise
            // the vendor code is emptied and the shop code is kept.
            if (priceInfo.vendorFlag) {
                vendorCode = priceInfo.vendorCode;
                shopCode = priceInfo.shopCode;
            } else {
                vendorCode = "";
            }
            if (detailController != null) {
                detailController.setDetailData(goodsHolder);
            }
            if (goodsHolder.priceInfo != null) {
                // Cleared here and set back to true by showDeliveryRule later in this method.
                goodsHolder.priceInfo.refreshing = false;
            }

            priceInfo.provinceCode = provinceCode;
            priceInfo.cityCode = cityCode;
            priceInfo.districtCode = districtCode;
            String cityPdCode = getLocationService().getCityPDCode();
            priceInfo.cityPdCode = cityPdCode;
            // The package list is loaded only when the item type contains "4-" and the promotion
            // flag is "Y", e.g. "4-0" with "Y"; otherwise, e.g. type "1", the package view is
            // hidden.
            if (priceInfo.itemType.contains("4-")
                    && "Y".equals(priceInfo.getPromotionFlag())) {
                detailController
                        .refreshPackageList();
            } else {
                viewHolder.packageProductView.setVisibility(View.GONE);
            }
            // The group and spec selection is applied before showDeliveryRule binds the model and
            // sends the follow-up requests.
            applyPromotionSelection();
            showDeliveryRule();
            initServiceEntry();
            hideLoadingView();
            showShopEntry();
            // A non-empty back URL from the intent shows the return banner; otherwise its
            // container is hidden.
            if (!TextUtils.isEmpty(backUrl)) {
                ThirdPartyAppBanner bannerHelper = new ThirdPartyAppBanner(this);
                bannerHelper.showBanner(backUrl, appName, viewHolder.flowIconLayout);
            } else {
                viewHolder.flowIconLayout.setVisibility(View.GONE);
            }
        } else {
            showDetailErrorDialog(2000, "");
        }
        // On ordinary reloads the page statistics are restarted by a pause and resume; the first
        // load and location-change reloads, where needReload is true, skip this.
        if (!needReload) {
            this.pagerStatisticsOnPause();
            this.pagerStatisticsOnResume();
        }

        needReload = false;
    }

    /**
     * 商品信息加载完成之后获取
     */
    private void requestDetailExtra() {
        // Second request, built from the loaded price info, so it must only be sent after a
        // successful detail load; it uses the current location codes rather than the stored
        // snapshot.
        String mProvinceCode = getLocationService().getProvinceB2CCode();
        String mCityPdCode = getLocationService().getCityPDCode();
        String mDistrictCode = getLocationService().getDistrictB2CCode();
        String cityMDMCode = getLocationService().getCityMDMCode();
        CommodityInfo priceInfo = goodsHolder.priceInfo;
        GoodsInfoTask commodityTask = new GoodsInfoTask(goodsHolder);
        commodityTask.setLoadingType(0);
        commodityTask.setId(LOAD_PRICE);
        String picImgUrl = priceInfo.imageUrl;

        // For presale products the presale image is sent in place of the main image.
        if (priceInfo.isPresale) {
            picImgUrl = priceInfo.presaleImage;
        }
        String isCollect = "";
        // The raw customer number is sent here, while the main detail request sends the mapped
        // V-level from getCustomerLevel.
        String customerLevel = getUserService().getCustNum();

        commodityTask.setParams(priceInfo.productCode, priceInfo.shopCode,
                mCityPdCode, mDistrictCode, priceInfo.brandName,
                priceInfo.channelCode,
                picImgUrl,
                priceInfo.appName,
                mProvinceCode,
                priceInfo.channelType,
                priceInfo.sellerCode,
                priceInfo.vendorCode,
                priceInfo.categoryCode,
                TextUtils.equals(priceInfo.itemType, "4-0") ? "1" : "0",
                priceInfo.brandCode,
                priceInfo.pageMode,
                priceInfo.promotionId,
                isCollect,
                priceInfo.activityId,
                priceInfo.sellerType,
                priceInfo.itemType,
                cityMDMCode,
                customerLevel, priceInfo.hasPromotion);
        executeNetTask(commodityTask);
    }

    private void resolveStoreId() {
        // Picks the label of the newest recent sale source that is present and labeled, looking at
        // most three back from the end of the array.
        ModuleInfo[] sourceModuleArray = SaleSourceTools
                .getRecentSaleSources(this);
        String saleSource = "";
        if (sourceModuleArray != null && sourceModuleArray.length > 0) {
            try {
                if (sourceModuleArray[sourceModuleArray.length - 1] != null
                        && !TextUtils
                        .isEmpty(sourceModuleArray[sourceModuleArray.length - 1].label)) {
                    saleSource = sourceModuleArray[sourceModuleArray.length - 1].label;
                } else if (sourceModuleArray.length > 1
                        && sourceModuleArray[sourceModuleArray.length - 2] != null
                        && !TextUtils
                        .isEmpty(sourceModuleArray[sourceModuleArray.length - 2].label)) {
                    saleSource = sourceModuleArray[sourceModuleArray.length - 2].label;
                } else if (sourceModuleArray.length > 2
                        && sourceModuleArray[sourceModuleArray.length - 3] != null
                        && !TextUtils
                        .isEmpty(sourceModuleArray[sourceModuleArray.length - 3].label)) {
                    saleSource = sourceModuleArray[sourceModuleArray.length - 3].label;
                }
            } catch (NullPointerException e) {
                saleStoreCode = "";
                return;
            }
        }
        SaleService saleService = ((SuningApplication) getApplication()).getSaleService();
        // saleStoreCode 格式 :storeId%&%moduleCode ||  moduleCode
        if (null == saleService || TextUtils.isEmpty(saleService.getStoreId())) {
            saleStoreCode = saleSource;
        } else if (TextUtils.isEmpty(saleSource)
                || saleSource.contains("%&%")) {
            saleStoreCode = saleSource;
        } else {
            saleStoreCode = saleService.getStoreId()
                    + "%&%" + saleSource;
        }
    }

    private String getCustomerLevel() {
        // Logged-in users get "V1" to "V4" for the four listed level numbers and "V0" for any
        // other; logged-out users or missing user info give an empty string.
        UserInfo userInfo = getUserService().getUserInfo();
        boolean needQueryCustomerLevel = getUserService().isLogin();
        String cusLevel = "";
        if (needQueryCustomerLevel && userInfo != null) {
            if ("161000000110".equals(userInfo.custLevelNum)) {
                cusLevel = "V1";
            } else if ("161000000120".equals(userInfo.custLevelNum)) {
                cusLevel = "V2";
            } else if ("161000000130".equals(userInfo.custLevelNum)) {
                cusLevel = "V3";
            } else if ("161000000140".equals(userInfo.custLevelNum)) {
                cusLevel = "V4";
            } else {
                cusLevel = "V0";
            }
        }
        return cusLevel;
    }

    /**
     * 跳转登录页面
     */
    private void requireLogin() {
        // loginListener receives the result, so pendingLoginCallback and the presenter's pending
        // action are handled there.
        gotoLogin(loginListener);
    }

    private void initPager() {
        // The pager holds two pages: index 0 is the commodity view and index 1 the more-info view,
        // which also takes the scroll container.
        ArrayList<View> viewPagerList = new ArrayList<>();
        GoodsDetailCommodityView commFragment = new GoodsDetailCommodityView(this, viewHolder);
        moreInfoView = new GoodsDetailMoreInfoView(this, viewHolder.scrollViewContainer, true);
        viewPagerList.add(commFragment);
        viewPagerList.add(moreInfoView);
        viewHolder.goodsTitle.setOnClickListener(this);
        viewHolder.detailTitle.setOnClickListener(this);

        pageListener = new PageChangeListener();
        ViewPagerAdapter adapter = new ViewPagerAdapter(viewPagerList);
        viewHolder.mainViewPager.setAdapter(adapter);
        // Selecting a page runs PageChangeListener, which owns the indicator movement, the tab
        // colors and the tracking for each page.
        viewHolder.mainViewPager.setOnPageChangeListener(pageListener);
    }

    /**
     * 初始化Controller
     */
    private void initControllers() {
        // The model, presenter and history recorder are created together; the presenter gets
        // tabCallback so it can send events back to this screen.
        goodsHolder = new GoodsDetailModel();
        detailController = new GoodsDetailPresenter(this, viewHolder, tabCallback, unionCode, saleStoreCode);
        trackHelper = new HistoryRecorder();
    }

    private void initViewHolder() {
        // Gets tabCallback as well, so views built by the holder can send events.
        viewHolder = new GoodsDetailViewHolder(this, tabCallback);
    }

    private void initTabColors() {
        // Called after the first window focus so the measured width is real; it also highlights
        // the first tab and resets the current tab index to 0.
        tabWidth = viewHolder.goodsTitle.getWidth();
        viewHolder.goodsTitle.setTextColor(getResources().getColor(R.color.cart1_text_ff6600));
        viewHolder.detailTitle.setTextColor(getResources().getColor(R.color.cart_color_444444));
        currentTab = 0;
    }

    /**
     * Only page selection matters here; scroll progress and scroll state are ignored.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {

            // Exits early once the views are gone; otherwise it restores the no-store view from
            // the visibility stored in its tag, which is used only when the tag is an Integer.
            if (viewHolder == null) {
                return;
            }
            if (viewHolder.scrollViewContainer != null) {
                viewHolder.scrollViewContainer.isdispatch = false;
            }
            if (viewHolder.noStoreView != null
                    && viewHolder.noStoreView.getTag() != null
                    && viewHolder.noStoreView.getTag() instanceof Integer
                    && viewHolder.bottomLine != null) {
                if ((int) viewHolder.noStoreView.getTag() == View.VISIBLE) {
                    viewHolder.noStoreView.setVisibility(View.VISIBLE);
                    viewHolder.bottomLine.setVisibility(View.GONE);
                } else {
                    viewHolder.noStoreView.setVisibility(View.GONE);
                    viewHolder.bottomLine.setVisibility(View.VISIBLE);
                }
            }


            // Indicator offsets are multiples of the tab width plus a 20dp margin, e.g. width 200
            // px and margin 40 px means moving from page 0 to page 1 animates from 0 to 240 px.
            int tabMargin = viewHolder.goodsTitle.getResources().getDimensionPixelSize(R.dimen.android_public_space_20dp);
            switch (index) {
                case 0:
                    if (currentTab == 1) {
                        tabAnimation = new TranslateAnimation(tabWidth + tabMargin, 0, 0,
                                0);
                    } else if (currentTab == 2) {
                        tabAnimation = new TranslateAnimation(tabWidth * 2 + tabMargin,
                                0, 0, 0);
                    }
                    viewHolder.goodsTitle.setTextColor(getResources().getColor(R.color.cart1_text_ff6600));
                    viewHolder.detailTitle.setTextColor(getResources().getColor(R.color.cart_color_444444));
                    StatisticsTools.setClickEvent("14000002");
                    ClickStatHelper.trackClick("140", "1", "14000002");
                    break;
                case 1:
                    if (currentTab == 0) {
                        tabAnimation = new TranslateAnimation(0, tabWidth + tabMargin, 0, 0);
                    } else if (currentTab == 2) {
                        tabAnimation = new TranslateAnimation(tabWidth * 2 + tabMargin, tabWidth, 0, 0);
                    }
                    viewHolder.goodsTitle.setTextColor(getResources().getColor(R.color.cart_color_444444));
                    viewHolder.detailTitle.setTextColor(getResources().getColor(R.color.cart1_text_ff6600));

                    StatisticsTools.setClickEvent("14000003");
                    ClickStatHelper.trackClick("140", "1", "14000003");
                    break;
                case 2:
                    // The no-store view is hidden for index 2, whatever its tag says.
                    if (viewHolder.noStoreView != null && viewHolder.bottomLine != null) {
                        viewHolder.noStoreView.setVisibility(View.GONE);
                        viewHolder.bottomLine.setVisibility(View.VISIBLE);
                    }

                    if (currentTab == 0) {
                        tabAnimation = new TranslateAnimation(0, tabWidth * 2 + tabMargin, 0, 0);
                    } else if (currentTab == 1) {
                        tabAnimation = new TranslateAnimation(tabWidth + tabMargin, tabWidth * 2 + tabMargin, 0,
                                0);
                    }
                    // Index 2 records a comment-page entry event in addition to the click event.
                    trackCommentEntry();
                    StatisticsTools.setClickEvent("14000004");
                    viewHolder.goodsTitle.setTextColor(getResources().getColor(R.color.cart_color_444444));
                    viewHolder.detailTitle.setTextColor(getResources().getColor(R.color.cart_color_444444));
                    break;
                default:
                    break;
            }
            // Runs before currentTab is updated; back() later reads currentTab to decide whether
            // to return to page 0.
            onPageSwitched(index);
            currentTab = index;
            // Lasts 150 ms, and fill-after keeps the indicator at its end position once the
            // animation stops.
            tabAnimation.setDuration(150);
            tabAnimation.setFillAfter(true);
            viewHolder.tabLine.startAnimation(tabAnimation);

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    private boolean back() {
        // Away from page 0, back first returns to it; on page 0 it finishes the screen. It returns
        // true in both cases.
        final CommodityInfo detail = goodsHolder.priceInfo;
        if (currentTab != 0 && viewHolder != null && viewHolder.mainViewPager != null) {
            viewHolder.mainViewPager.setCurrentItem(0);
            return true;
        }
        // When opened from favorites with favoriteFlag "0", the caller gets the product and shop
        // codes as a RESULT_OK result.
        if (detail != null && "favorite".equals(pageType) && "0".equals(detail.favoriteFlag)) {
            Intent intent = new Intent();
            intent.putExtra("productCode", detail.productCode);
            intent.putExtra("shopCode", detail.shopCode);
            this.setResult(RESULT_OK, intent);
        }
        finish();
        return true;
    }

    private void onExtraResult(SuningNetResult result) {
        // The browse history takes the product once its shop is known from this answer.
        trackHelper.setGoodsDetail(goodsHolder.priceInfo);
        // The answer itself is not checked here; the task has already filled the shared model, so
        // the presenter redraws everything from it.
        if (detailController != null) {
            detailController.refreshAll();
        }
        // The detail page gets the data only when its flag shows it still needs it.
        if (moreInfoView != null && moreInfoView.getflag()) {
            moreInfoView.sendData(goodsHolder);
            moreInfoView.setParamData();
        }
    }
    /**
     * 商品详情请求结果
     * @param result
     */
    private void onDetailResult(SuningNetResult result) {
        // On failure or a missing model, a "delete" payload swaps in the missing-product layout
        // with a link to the home tab; any other failure shows the error dialog for its code.
        if (!result.isSuccess() || viewHolder == null || goodsHolder == null || goodsHolder.priceInfo == null) {
            // The cast assumes that any payload on a failed answer is a String.
            if(!"delete".equals((String) result.getData())){
                showDetailErrorDialog(result.getErrorCode(), result.getErrorMessage());
            }else{
                setContentView(R.layout.commodity_empty_layout, false);
                // 显示商品失踪页面
                setHeaderTitle(getString(R.string.act_commodity_goods_cannot_find));
                setHeaderBackVisible(false);
                findViewById(R.id.tv_commodity_empty_to_home).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ActivityNavigator(NewGoodsDetailActivity.this).gotoMainTab0();
                    }
                });
            }
            return;
        }

        String updateMessage = goodsHolder.priceInfo.updateMessage;
        // The server's update message is shown at most once per day.
        if (!TextUtils.isEmpty(updateMessage)) {
            showUpdateMessageOncePerDay(updateMessage);
        }

        // After a pull refresh, the pull header is closed and the report is delayed by 400 ms;
        // earlier pending reports are removed, so quick repeated refreshes report once.
        if (refreshing) {
            viewHolder.finishRefresh();
            refreshing = false;
            if (mainHandler == null) {
                mainHandler = new MainHandler(Looper.getMainLooper());
            }
            mainHandler.removeMessages(0);
            mainHandler.sendEmptyMessageDelayed(0, 400);
        } else {
            reportDetailLoaded();
        }

        // Firebase统计
        Bundle bundle = new Bundle();
        // Sends a Firebase "view_item" event: item_id joins product and vendor, e.g. "123_" when
        // the vendor is empty, and item_location_id is "1" for delivery flag "1" or "2", otherwise
        // "2".
        String itemId = "";
        String currentId = "";
        String itemName = "";
        String itemCategory = "";
        CommodityInfo priceInfo = goodsHolder.priceInfo;
        if (priceInfo != null) {
            itemId = TextUtils.isEmpty(priceInfo.productCode) ? "" : goodsHolder.priceInfo.productCode;
            currentId = TextUtils.isEmpty(goodsHolder.priceInfo.vendorCode) ? "" : goodsHolder.priceInfo.vendorCode;
            itemName = TextUtils.isEmpty(goodsHolder.priceInfo.itemName) ? "" : goodsHolder.priceInfo.itemName;
            itemCategory = TextUtils.isEmpty(goodsHolder.priceInfo.itemCategory) ? "" : goodsHolder.priceInfo.itemCategory;


            bundle.putString("item_id", itemId + "_" + currentId);
            bundle.putString("item_name", itemName);
            bundle.putString("item_category", itemCategory);
            if ("1".equals(goodsHolder.priceInfo.deliveryFlag) || "2".equals(goodsHolder.priceInfo.deliveryFlag)) {
                bundle.putString("item_location_id", "1");
            } else {
                bundle.putString("item_location_id", "2");
            }
        }
        FirebaseAnalytics.getInstance(this).logEvent("view_item", bundle);
    }

    private void onStockResult(SuningNetResult result) {

        // The answer is not checked; the presenter redraws the spec and service views from the
        // model the task filled.
        if (detailController != null) {
            detailController.refreshDetailViews();
        }
    }

    private void startLoading(boolean showInitialLoading) {
        // 初始化或者刷新都在开始加载的时候初始化时间
        BPSTools.start(this, getString(R.string.cp_goods_detial_name_two));
        // Shared start point for the first load, pull refresh, product switch, location change and
        // spec change; it resets the timer and the data flags of the detail page and presenter
        // before the main request.
        requestStartTime = System.currentTimeMillis();
        if (moreInfoView != null) {
            moreInfoView.clearFlag();
        }
        if (detailController != null) {
            detailController.resetMoreInfoFlag();
        }
        requestGoodsInfo(showInitialLoading);
    }

    private void showDetailErrorDialog(int errorCode,
                                  String message) {
        // Code 2000 shows the server message or a default text, 2001 shows the parsing error, and
        // any other code only hides the loading view.
        switch (errorCode) {
            case 2000:
                hideLoadingView();
                if (!TextUtils.isEmpty(message)) {
                    displayDialog("", message, "",
                            null, getString(R.string.pub_confirm),
                            confirmClickListener);
                } else {
                    String msg = getString(R.string.no_relevant_information);
                    displayDialog("", msg, "",
                            null, getString(R.string.pub_confirm),
                            confirmClickListener);
                }
                break;
            case 2001:
                hideLoadingView();
                displayDialog("", getString(R.string.network_parser_error_two),
                        "", null, getString(R.string.pub_confirm),
                        confirmClickListener);
                break;

            default:
                hideLoadingView();
                break;
        }

    }

    // 点击进入别的商品
    public void switchProduct(String productCode, String shopCode) {
        // Empty arguments keep the current product or shop code; the shop code is not padded here
        // the way readIntentParams pads it.
        cityChanged = false;
        if (!TextUtils.isEmpty(productCode)) {
            this.productCode = productCode;
        }
        if (!TextUtils.isEmpty(shopCode)) {
            this.shopCode = shopCode;
        }
        startLoading(true);
    }

    private void readIntentParams(Bundle savedInstanceState) {
        // Records the login state at creation so onResume can spot a login that happens later.
        loginChecked = isLogin();
        Intent intent = getIntent();
        // Intent extras are used when an intent exists; the saved-state branch is used only
        // without one.
        if (null != intent) {
            productCode = intent.getStringExtra("productCode");
            shopCode = intent.getStringExtra("shopCode");
            vendorCode = intent.getStringExtra("vendorCode");
            pageType = intent.getStringExtra("pagetype");
            allianceId = intent.getStringExtra("allianceId");
            barCode = intent.getStringExtra("barCode");
            buyType = intent.getStringExtra("buyType");
            treatyType = intent.getStringExtra("treatyType");
            intent.getStringExtra("channeltype");
            wapSrc = intent.getStringExtra("wapSrc");
            unionCode = intent.getStringExtra("union");
            backUrl = intent.getStringExtra("backUrl");
            appName = intent.getStringExtra("appName");
            itemType = intent.getStringExtra("itemType");
        } else if (null != savedInstanceState) {
            // 恢复
            productCode = savedInstanceState.getString("productCode");
            shopCode = savedInstanceState.getString("shopCode");
            vendorCode = savedInstanceState.getString("vendorCode");
            pageType = savedInstanceState.getString("pagetype");
            allianceId = savedInstanceState.getString("allianceId");
            barCode = savedInstanceState.getString("barCode");
            itemType = savedInstanceState.getString("itemType");
        }
        // Normalizes the codes: a null vendor becomes empty, an empty shop becomes ten zeros, an
        // 8-character shop is padded to 10, e.g. "12345678" becomes "0012345678", and a vendor
        // equal to the shop is emptied.
        if (vendorCode == null) {
            vendorCode = "";
        }
        if (TextUtils.isEmpty(shopCode)) {
            shopCode = "0000000000";
        }
        if (shopCode == null) {
            shopCode = "";
        }
        if (shopCode.length() == 8) {
            shopCode = "00" + shopCode;
        }
        if (shopCode.equals(vendorCode)) {
            vendorCode = "";
        }
        // A missing item type becomes "0", and "0" is switched to "1" when the device A/B version
        // is "1".
        if (TextUtils.isEmpty(itemType)) {
            itemType = "0";
        }
        if ("0".equals(itemType)) {
            if ("1".equals(ABTestManager.getInstance().getDeviceAbVersion())) {
                itemType = "1";
            } else {
                itemType = "0";
            }
        }
    }

    /**
     * 构建页面名称
     *
     * @param withStatic 页面名称前面是否加来源参数
     * @return
     */
    private String buildPageName(boolean withStatic) {

        // Adds "src=<wapSrc>*" first when a source is set and requested, then a label plus the
        // product code; big-sale mode 3 and bundles also add "_" and the shop code. The product
        // code comes from the field, not from the price info.
        StringBuilder b = new StringBuilder();
        CommodityInfo priceInfo = goodsHolder.priceInfo;
        if (!TextUtils.isEmpty(wapSrc) && withStatic) {
            b.append("src=" + wapSrc + "*");
        }
        if (priceInfo != null && priceInfo.priceMode == 3) {
            b.append(getString(R.string.sales_promotion_big_sale));
            b.append(productCode);
            b.append("_");
            b.append(priceInfo.shopCode);
        } else if (priceInfo != null) {
            if (priceInfo.isBundle) {
                b.append(getString(R.string.display_for_cdetails));
                b.append(productCode);
                b.append("_");
                b.append(priceInfo.shopCode);
            } else {
                b.append(getString(R.string.display_for_details));
                b.append(productCode);
            }
        } else {
            b.append(getString(R.string.display_for_details));
            b.append(productCode);
        }
        return b.toString();
    }

    private String joinItemIds(List<ItemOptionInfo> data) {
        // Joins the getUrl values of at most the first 50 options with commas, e.g. three options
        // give "u1,u2,u3"; a null or empty list gives "".
        String value = "";
        if (data == null || data.size() == 0) {
            return value;
        }
        int count = 50;
        if (data.size() <= count) {
            count = data.size();
        }
        for (int i = 0; i < count; i++) {
            // A comma is added only once something has been collected, so leading empty values add
            // no separator.
            if (!TextUtils.isEmpty(value)) {
                value += ",";
            }
            value += data.get(i).getUrl();
        }
        return value;
    }

    /**
     * 页面切换
     *
     * @param position
     */
    private void onPageSwitched(int position) {
        // Does nothing before a model is loaded; otherwise it stops the detail-page video on every
        // switch and feeds page 1 its data when its flag shows it needs it.
        if (goodsHolder == null || goodsHolder.priceInfo == null) {
            return;
        }
        if (null != moreInfoView) {
            moreInfoView.stopGraphicVidio();
        }
        if (position == 1) {
            if (moreInfoView != null) {
                if (moreInfoView.getflag()) {
                    moreInfoView.sendData(goodsHolder);
                }
            }
        }
    }

    /**
     * 请求SKU
     */
    private void requestSkuDetail(CommodityInfo priceInfo, String userLevel, String cityLevelCode, String cityLevel2Code) {
        // Third request, sent once the location is known; its id sends the answer to
        // onStockResult, and the selected item ids come from joinSelectedIds.
        String countyMDMCode = getLocationService().getDistrictB2CCode();
        GoodsEvaluateTask task = new GoodsEvaluateTask(goodsHolder);
        task.setLoadingType(0);
        task.setId(LOAD_SERVICE);
        task.setParams(userLevel, priceInfo.productCode, priceInfo.shopCode,
                cityLevelCode, "18", "18", priceInfo.brandName,
                priceInfo.sellerType, priceInfo.isBundle ? "1" : "0",
                priceInfo.itemType,
                priceInfo.brandCode,
                TextUtils.equals(priceInfo.itemType, "4-0") ? "1" : "0",
                priceInfo.imageUrl,
                getLocationService().getCityPDCode(), priceInfo.itemType, countyMDMCode, priceInfo.priceRange, priceInfo.saleFlag
                , priceInfo.vendorCode, joinSelectedIds(priceInfo.colorOptions, priceInfo.versionOptions, priceInfo.itemRelations), priceInfo.extraParam);
        executeNetTask(task);
    }

    private String joinSelectedIds(List<ItemOptionInfo> firstOptions, List<ItemOptionInfo> secondOptions, List<ItemRelation> relations) {
        // Part numbers from the item relations take priority; without relations the first option
        // list is used, then the second. Each is capped at 50 entries and joined with commas.
        String value = "";
        if (relations != null && relations.size() > 0) {
            int count = 50;
            if (relations.size() <= count) {
                count = relations.size();
            }
            for (int i = 0; i < count; i++) {
                if (!TextUtils.isEmpty(value)) {
                    value += ",";
                }
                value += relations.get(i).getPartNumber();
            }
        } else if (firstOptions != null && firstOptions.size() > 0) {
            value = joinItemIds(firstOptions);
        } else if (secondOptions != null && secondOptions.size() > 0) {
            value = joinItemIds(secondOptions);
        }
        return value;
    }

    /**
     * 登录后执行回调
     */
    public void requestLoginThen(RefreshListener listener) {
        // Replaces any earlier pending callback, so only the latest one runs after login.
        pendingLoginCallback = listener;
        requireLogin();
    }

    private void applySelectedSku(SpecGroupInfo selectedGroup) {
        // Marks as selected the spec whose treaty code matches the current one, or the first spec
        // when no code is set, and copies its fields into the price info; every non-matching spec
        // is deselected.
        if (selectedGroup == null) {
            return;
        }
        CommodityInfo info = goodsHolder.priceInfo;
        int length = selectedGroup.getSpecValues().size();
        // useSpecial becomes true only if a spec matched, and applyPromotionSelection uses that to
        // decide whether to keep the group.
        info.useSpecial = false;
        for (int i = 0; i < length; i++) {
            TreatyInfo data = selectedGroup.getSpecValues().get(i);
            String treatyCode = info.treatyCode;
            if ((TextUtils.isEmpty(treatyCode) && i == 0) || (!TextUtils.isEmpty(treatyCode) && treatyCode.equals(data.getTreatyCode()))) {
                info.selectedSpecIndex = i;
                data.setSelected(true);
                info.treatyCode = data.getTreatyCode();
                info.specialName = data.getSellPoint();
                info.specialFlag = data.getArrivalQty();
                info.specialPriceText = data.getShipOffSetText();
                info.groupId = selectedGroup.getGroupId();
                info.treatyName = data.getTreatyName();
                info.specialImage = data.getSalePrice();
                info.phoneSupplierCode = data.getPhoneSupplierCode();
                info.treatyCommodityName = data.getTreatyCommodityName();
                info.treatyParam = data.getTreatyParam();
                info.partNumber = data.getPartNumber();

                viewHolder.treatyView.setText(data.getShoppingCartText());
                info.shoppingCartText = data.getShoppingCartText();
                info.useSpecial = true;
                // An active flag of "1" switches the price mode to 3 (big sale); any other value
                // sets mode 0.
                if (TextUtils.equals("1", data.activeFlag)) {
                    info.priceMode = 3;
                    info.bigSaleFlag = true;
                } else {
                    info.priceMode = 0;
                    info.bigSaleFlag = false;
                }
            } else {
                data.setSelected(false);
            }
        }
    }

    private void applyPromotionSelection() {
        // Applies only when the promotion flag is "Y" and spec groups exist; otherwise the spec
        // flags are cleared.
        CommodityInfo info = goodsHolder.priceInfo;
        SparseArray<SpecGroupInfo> specGroup = goodsHolder.specGroups;
        if ("Y".equals(info.promotionFlag) && specGroup != null && specGroup.size() > 0) {
            info.hasSpecGroups = true;
            int groupsize = specGroup.size();
            for (int i = 0; i < groupsize; i++) {
                // SparseArray.get looks up by key, so the groups are expected under keys 0 to
                // size-1.
                SpecGroupInfo groupInfo = specGroup.get(i);
                // The selected group is the one named by buyType, or the first group when buyType
                // is empty, e.g. empty buyType and three groups selects group 0.
                if (!TextUtils.isEmpty(info.buyType) && info.buyType.equals(groupInfo.getGroupName()) ||
                        (i == 0 && TextUtils.isEmpty(info.buyType))) {
                    info.selectedGroupIndex = i;
                    groupInfo.setSelected(true);
                    info.buyType = groupInfo.getGroupName();
                    // A "bare" group drops any treaty code and special pricing.
                    if ("bare".equals(info.buyType)) {
                        info.treatyCode = "";
                        info.useSpecial = false;
                    } else {
                        // The price mode is saved before the spec is applied, so it can be
                        // restored if no spec matches.
                        info.savedPriceMode = info.priceMode;
                        applySelectedSku(groupInfo);
                        // When no spec matched, the old price mode is restored and the group
                        // selection is undone.
                        if (!info.useSpecial) {
                            if (info.savedPriceMode != info.priceMode) {
                                info.priceMode = info.savedPriceMode;
                            }
                            info.treatyCode = "";
                            groupInfo.setSelected(false);
                            info.buyType = "";
                        }
                    }
                } else {
                    specGroup.get(i).setSelected(false);
                }
            }

        } else {
            info.hasSpecGroups = false;
            info.useSpecial = false;
        }
    }

    /**
     * 规格切换后刷新
     */
    private void handleSkuChange() {
        // With a non-bare group chosen, a non-zero saved price mode is restored and the selection
        // is reapplied locally; otherwise a changed price mode forces a full reload, and an
        // unchanged one reapplies locally.
        CommodityInfo info = goodsHolder.priceInfo;
        if (!"bare".equals(info.buyType) && !TextUtils.isEmpty(info.buyType)) {
            int savedMode = info.savedPriceMode;
            if (savedMode != 0) {
                info.priceMode = savedMode;
            }
            reloadSelectedSku();
        } else if (info.savedPriceMode != info.priceMode) {
            startLoading(true);
        } else {
            reloadSelectedSku();
        }
    }

    /**
     * Handles callback type 1008 by letting the presenter continue a buy that waited for login.
     */
    private void refreshTopBar() {
        if (detailController != null) {
            detailController.buyNowAfterLogin();
        }
    }


    private void broadcastCityChanged() {
        // Runs only when a district code is known: it marks the location change, tells other
        // screens with a local broadcast, and reloads with the loading indicator.
        LocationService locationService = (LocationService) getService("location");
        if (locationService.getDistrictlesCode() != null) {
            cityChanged = true;
            needReload = true;
            Intent intent = new Intent();
            intent.setAction("com.mivaro.mobile.ebuy.CITY_CHANGED");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            startLoading(true);
        }
    }

    private void reloadController() {

        // Handles callback type 1006, telling the presenter the user came back from the cart.
        detailController.onBackFromCart();
    }

    private void reloadSelectedSku() {
        // Clears part of the model and redoes the selection and binding; showDeliveryRule also
        // sends the extra and spec requests again.
        goodsHolder.clearPartialData();
        applyPromotionSelection();
        showDeliveryRule();
    }


    private void updateDetailPage(boolean evaluate) {
        // Passes whether the delivery step was already shown and then sets it, so the first call
        // after showDeliveryRule passes false and later calls pass true.
        if (detailController != null) {
            detailController.onCartButtonVisibility(evaluate, deliveryShown);
            deliveryShown = true;
        }

    }

    private boolean deliveryShown = false;

    private void showShopEntry() {
        // Only a loaded product can open the shop dialog; it uses the shop and product codes from
        // the price info.
        CommodityInfo info = goodsHolder.priceInfo;
        if (info != null) {
            CartService cartService = new CartService();
            cartService.openShopDialog(this, info.shopCode, info.productCode);
        }
    }

    private void showDeliveryRule() {
        // Marks the model as refreshing, resets deliveryShown and binds the presenter;
        // detailController must not be null here.
        goodsHolder.priceInfo.refreshing = true;
        deliveryShown = false;
        detailController.bindData();
        if (viewHolder != null) {
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
            // Delivery flag "1" shows the rule picture scaled to the screen width minus 24dp with
            // its aspect ratio kept, e.g. width 1008 px for a 500x250 image gives height 504 px.
            if ("1".equals(goodsHolder.priceInfo.deliveryFlag)) {
                viewHolder.deliveryLayout.setVisibility(View.VISIBLE);
                viewHolder.deliveryView.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_commodity_delivery_rule);
                int drawableWidth = drawable.getIntrinsicWidth();
                int drawableHeight = drawable.getIntrinsicHeight();
                int width = getDeviceInfoService().getScreenWidth(getApplicationContext()) - getResources().getDimensionPixelSize(R.dimen.android_public_space_24dp);
                int height = width * drawableHeight / drawableWidth;

                ViewGroup.LayoutParams params = viewHolder.deliveryPicture.getLayoutParams();
                params.width = width;
                params.height = height;
                viewHolder.deliveryPicture.setLayoutParams(params);

                viewHolder.deliveryPicture.setImageDrawable(drawable);
            } else {
                viewHolder.deliveryLayout.setVisibility(View.GONE);
                viewHolder.deliveryView.setVisibility(View.GONE);
            }
        }
        // The extra-info request and the location lookup, which leads to the spec request, are
        // both sent from here.
        requestDetailExtra();
        resolveLocation();
    }

    /**
     * 显示服务入口和反馈入口
     */
    private void initServiceEntry() {
        // Shows the service and feedback area; a tap on feedback is tracked and then routed
        // through the page router.
        viewHolder.metalLayout.setVisibility(View.VISIBLE);
        viewHolder.metalFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("129009006");
                PageRouterUtils.getInstance().route(0, 1044, "");
            }
        });
        // A new panel object sets up the service entries from the model each time this runs.
        new ServicesPanel(this, goodsHolder).setup();
    }

    private void trackCommentEntry() {
        // Builds "product$@$shop$@$seconds$@$member" to match the field pattern, e.g.
        // "P$@$S$@$100$@$" when logged out, where the member part is empty.
        long currentTime = System.currentTimeMillis() / 1000;
        StringBuilder result = new StringBuilder();
        result.append(goodsHolder.priceInfo.productCode).append("$@$");
        result.append(goodsHolder.priceInfo.shopCode).append("$@$");
        result.append(currentTime).append("$@$");
        if (isLogin()) {
            UserService userServer = getUserService();
            result.append(userServer.getCustNum());

        } else {
            result.append("");
        }
        StatisticsTools.customEvent("comment", "productid$@$shopcode$@$time$@$memberId", result.toString());
    }

    /**
     * Preference key that holds the time, in seconds, when the update message was last shown.
     */
    private static final String PREF_UPDATA_UPDATAMSG = "updataMsg";

    private void showUpdateMessageOncePerDay(String message) {
        // Shows the message when no time is stored, or when more than 86400 seconds have passed,
        // e.g. stored 1000 and now 90000 gives 89000, so it shows; each show stores the current
        // time.
        SuningSP sp = SuningSP.getInstance();
        String lastPeroid = sp.getPreferencesVal(PREF_UPDATA_UPDATAMSG, "");
        long currentTime = System.currentTimeMillis() / 1000;
        if (TextUtils.isEmpty(lastPeroid)) {
            displayAlertMessag(message);
            sp.putPreferencesVal(PREF_UPDATA_UPDATAMSG, String.valueOf(currentTime));
        } else {
            try {
                long lastTime = Long.parseLong(lastPeroid);
                long timeInterval = currentTime - lastTime;
                if (timeInterval > 24 * 60 * 60) {

                    displayAlertMessag(message);
                    sp.putPreferencesVal(PREF_UPDATA_UPDATAMSG, String.valueOf(currentTime));
                }
            } catch (NumberFormatException e) {
                sp.putPreferencesVal(PREF_UPDATA_UPDATAMSG, String.valueOf(currentTime));
            }
        }
    }

    private void resolveLocation() {
        // Without a city id from the localizer, the spec request is sent at once with the current
        // city codes; otherwise the city id is resolved to an address first and the request is
        // sent from the callback.
        final CommodityInfo info = goodsHolder.priceInfo;
        EBuyLocation loc = Localizer.getSmartLocalizer(SuningApplication.getInstance()).getLocationData();
        final String cityLevel2Code = getLocationService().getCityB2CCode();
        if (TextUtils.isEmpty(loc.cityId)) {
            info.locationCityPdCode = getLocationService().getCityPDCode();
            requestSkuDetail(info, cityLevel2Code, cityLevel2Code, getLocationService().getCityPDCode());

        } else {
            final String cityId = loc.cityId;
            getLocationService().queryAddressByCityCode(
                    cityId,
                    new LocationService.QueryAddressCallback() {

                        // Both branches send the city id as the first parameter; only the city
                        // code source differs: the resolved address when it has one, or the
                        // current location service code.
                        public void onQueryResult(SNAddress address) {
                            if (address != null
                                    && !TextUtils.isEmpty(address.getCityPDCode())) {
                                info.locationCityPdCode = address.getCityPDCode();
                                String cityPdCode = address.getCityPDCode();
                                String userLevel = cityId;
                                requestSkuDetail(info, userLevel, cityLevel2Code, cityPdCode);
                            } else {
                                info.locationCityPdCode = getLocationService().getCityPDCode();
                                String cityPdCode = getLocationService().getCityPDCode();
                                String userLevel = cityId;
                                requestSkuDetail(info, userLevel, cityLevel2Code, cityPdCode);
                            }
                        }
                    });
        }
    }

    private void logTrackingEvents() {
        // Sends the fixed set of exposure events once per creation, after the first load has been
        // started.
        ClickStatHelper.trackExposure("140", "1", "14000001");
        ClickStatHelper.trackExposure("140", "1", "14000002");
        ClickStatHelper.trackExposure("140", "1", "14000003");
        ClickStatHelper.trackExposure("140", "1", "14000005");
        ClickStatHelper.trackExposure("140", "1", "14000006");
        ClickStatHelper.trackExposure("140", "1", "14000007");
        ClickStatHelper.trackExposure("140", "1", "14000008");
        ClickStatHelper.trackExposure("140", "1", "14000009");
        ClickStatHelper.trackExposure("140", "1", "14000012");
        ClickStatHelper.trackExposure("140", "1", "14000015");
        ClickStatHelper.trackExposure("140", "1", "14000016");
        ClickStatHelper.trackExposure("140", "1", "14000019");
        ClickStatHelper.trackExposure("140", "1", "14000026");
        ClickStatHelper.trackExposure("140", "1", "14000027");
        ClickStatHelper.trackExposure("140", "1", "14000028");
        ClickStatHelper.trackExposure("140", "1", "14000032");
        ClickStatHelper.trackExposure("140", "1", "14000033");
        ClickStatHelper.trackExposure("140", "5", "14000050");
        ClickStatHelper.trackExposure("140", "5", "14000051");
        ClickStatHelper.trackExposure("140", "5", "14000052");
        ClickStatHelper.trackExposure("140", "5", "14000053");
        ClickStatHelper.trackExposure("140", "1", "14000129");
    }
}
