/*
 * Builds the home tab: a pull-to-refresh list of server-defined floors, with a footer
 * recommendation block made of a horizontally scrolling tab strip over a ViewPager of item grids.
 * onCreateView wires the views, then loadInitialData shows cached floors and starts network tasks
 * whose replies all come back through onResult and are routed by task id. The id 1118482 reply
 * yields a code that starts the floor task (id 1118481). Its floors are scanned, by the user type
 * from the id 1118484 reply, for a timed promotion overlay and a privacy text, then handed to the
 * adapter. Overlay display is capped per day through counters in the default SharedPreferences.
 */
package com.mivaro.mobile.hkebuy.display.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.PullRefreshListener;
import com.mivaro.mobile.components.view.MessageTextView;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionCallBack;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionRequest;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionResult;
import com.mivaro.mobile.ebuy.snsdk.permission.policy.UIRejectPolicy;
import com.mivaro.mobile.ebuy.snsdk.permission.ui.UIConfig;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.event.MessageEvent;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.barcode.CaptureActivity;
import com.mivaro.mobile.hkebuy.base.permission.PermissionCallback;
import com.mivaro.mobile.hkebuy.base.permission.PermissionManager;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.base.host.widget.SuningTabFrament;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.display.home.adapter.HomeFloorAdapter;
import com.mivaro.mobile.hkebuy.display.home.adapter.ItemViewPagerAdapter;
import com.mivaro.mobile.hkebuy.display.home.config.HomeConstants;
import com.mivaro.mobile.hkebuy.display.home.config.HomeCountEvent;
import com.mivaro.mobile.hkebuy.display.home.config.HomeSimpleEvent;
import com.mivaro.mobile.hkebuy.display.home.config.HomeStateEvent;
import com.mivaro.mobile.hkebuy.display.home.config.HomeTypedEvent;
import com.mivaro.mobile.hkebuy.display.home.config2.HomeConfigLoader;
import com.mivaro.mobile.hkebuy.display.home.config2.HomeConfigUpdater;
import com.mivaro.mobile.hkebuy.display.home.floor.FloorFactory;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.model.SpecialSaleData;
import com.mivaro.mobile.hkebuy.display.home.task.HkDeviceInfoTask;
import com.mivaro.mobile.hkebuy.display.home.task.HkQualificationTask;
import com.mivaro.mobile.hkebuy.display.home.task.HomeFloorCacheTask;
import com.mivaro.mobile.hkebuy.display.home.task.HomeFloorTask;
import com.mivaro.mobile.hkebuy.display.home.task.HotSearchHintTask;
import com.mivaro.mobile.hkebuy.display.home.task.RecommendStatusTask;
import com.mivaro.mobile.hkebuy.display.home.task.VersionTask;
import com.mivaro.mobile.hkebuy.display.home.util.ClickTracker;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.MessageBadgeHelper;
import com.mivaro.mobile.hkebuy.display.home.view.FloorListView;
import com.mivaro.mobile.hkebuy.display.home.view.PrivacyCallback;
import com.mivaro.mobile.hkebuy.display.home.view.PrivacyDialog;
import com.mivaro.mobile.hkebuy.display.home.view.PullToRefreshListView;
import com.mivaro.mobile.hkebuy.display.home.view.RecommendView2;
import com.mivaro.mobile.hkebuy.display.search.model.WordItem;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchActivity;
import com.mivaro.mobile.hkebuy.jalnolia.ChatLauncher;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.BusyStatistic;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.NetUtils;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class HKHomeFragment extends SuningTabFrament implements SuningNetTask.OnResultListener, View.OnClickListener {
    /*浮标区域*/
    private LinearLayout searchBar;//搜索栏父容器
    private MessageTextView unreadBadge;//未读消息标记
    private LinearLayout titleContainer;//浮标标题父容器
    private TextView searchHintText;//搜索栏提示文字
    private ImageView moveToTopButton;//回到顶部按钮
    private RelativeLayout searchHeadView;//搜索栏头布局
    /**
     * Index-aligned with tabItemViews and, on the data branch of renderCategoryTabs, with
     * categoryTabs; selectTab reads all three with one position.
     */
    private final List<RecommendView2> tabViews;//浮标内容列表
    private final List<View> tabItemViews;//浮标标题列表
    private ViewPager contentPager;//浮标内容区域ViewPager
    private GridView collocationGrid;//浮标下的网格列表
    private HorizontalScrollView titleScrollView;//浮标标题区域
    /**
     * Set from the id 1118483 reply; renderCategoryTabs reads only element 0.
     */
    private List<SpecialSaleData> categories;//分类数据
    /*登录状态和提示*/
    private String userType;//用户类型：0-新用户，1-老用户
    private GoodsDetailModel alertDialog;//弹框
    private RelativeLayout newPersonLayout;//新人领取布局容器
    private boolean pendingDialogDismiss;//标记需要关闭弹框
    /*请求和回调*/
    private SuningActivity activity;//宿主 Activity
    private HomeConfigLoader homeRequestManager;//首页配置管理器
    private PullToRefreshListView refreshListView;//下拉刷新 ListView
    private FloorListView floorListView;//楼层列表控件
    /**
     * Kept only so renderCategoryTabs can attach it to the failure statistic it records when too
     * few items arrive.
     */
    private SuningNetTask lastCategoryTask;//分类数据任务
    /*适配器和楼层*/
    private View rootView;//Fragment 根视图
    private HomeFloorAdapter floorAdapter;//楼层适配器
    private FloorFactory viewFactory;//楼层视图工厂
    private ViewStub newPersonStub;//新人领取布局
    private ImageView newPersonImage;//新人领取图片
    /*其他*/
    private RecommendView2 selectedTabView;//最近创建的浮标内容视图
    /**
     * Items shown on tab 0; renderCategoryTabs caps them at 20 and keeps an even count.
     */
    private List<SpecialSaleData.SaleSku> manzuItems;//好货推荐列表
    /**
     * On the data branch, index 0 is a locally added label and later indexes are server labels,
     * matching tab positions.
     */
    private List<SpecialSaleData.SaleLabel> categoryTabs;//好货推荐标签
    /**
     * While true, the footer scroll listener keeps the back-to-top button hidden even at the
     * bottom of the list.
     */
    private boolean noLikeData;//猜你喜欢楼层无数据标记
    /**
     * Kept across re-renders so renderCategoryTabs can restore the same tab, falling back to 0
     * when it no longer exists.
     */
    private int selectedPosition;//当前tab选项
    /**
     * showSearchBar checks this flag, so the bar stays hidden while the list reports scroll state
     * 2.
     */
    private boolean searchBarHidden;//搜索栏是否隐藏
    /**
     * Shown only when non-empty and different from the value stored under "yinsidata".
     */
    private String privacyValue;//隐私弹框内容
    /**
     * Filled by applyNewMemberData and applyOldMemberData: name is the full image URL, link the
     * click target, count the daily cap, subtitle the seconds before auto-hide.
     */
    private final GoodsDetailModel.DetailItem alertInfo;//弹框信息
    private Handler mainHandler;//主线程Handler
    /**
     * Posted with a delay once the overlay is visible; onDestroy removes it so it does not run
     * after the fragment is gone.
     */
    private final Runnable hideAlertRunnable;
    private PullRefreshListener<ListView> refreshListener;//下拉刷新监听器

    /**
     * The lists are created here so the first renderCategoryTabs call, made from initViews, can
     * clear and fill them.
     */
    public HKHomeFragment() {
        new Handler();
        tabViews = new ArrayList<>();
        tabItemViews = new ArrayList<>();
        manzuItems = new ArrayList<>();
        categoryTabs = new ArrayList<>();
        this.selectedPosition = 0;
        this.searchBarHidden = false;
        this.alertInfo = new GoodsDetailModel.DetailItem();
        this.mainHandler = new Handler(Looper.getMainLooper());
        hideAlertRunnable = new Runnable() {
            @Override
            public void run() {
                hideNewPersonLayout();
            }
        };
        // Offline, only the spinner is stopped. Online, it repeats the startup loads except the
        // cached-floor step, plus a config refresh; the spinner stops when the id 1118481 reply
        // arrives.
        refreshListener = new PullRefreshListener<ListView>() {
            @Override
            public void onRefresh(ListView view) {
                if (!isNetworkAvailable()) {
                    finishRefresh();
                } else {
                    homeRequestManager.loadConfig(3);
                    loadCityFloors();
                    loadMemberInfo();
                    loadFloorData();
                    new HomeConfigUpdater().refresh();
                    postStickyEvents();
                }
            }
        };
    }

    /**
     * 初始化搜索栏：绑定控件、点击事件与滚动隐藏逻辑。
     */
    private void initSearchBar() {
        // Looks up children under searchBar and rootView, so onCreateView must have set rootView
        // and initViews must have set refreshListView first.
        searchBar = rootView.findViewById(R.id.home_top_search_bar);
        searchHeadView = rootView.findViewById(R.id.search_head_view);
        LinearLayout linearLayout = searchBar.findViewById(R.id.category_linear);
        RelativeLayout a_btn_search_layout = searchBar.findViewById(R.id.home_a_btn_search_layout);
        ImageView home_title_btn_barcode = searchBar.findViewById(R.id.home_title_btn_barcode);
        RelativeLayout message = searchBar.findViewById(R.id.message_icon);
        searchHintText = searchBar.findViewById(R.id.text_hint02);
        unreadBadge = searchBar.findViewById(R.id.msg_unread_count_tv01);
        a_btn_search_layout.setOnClickListener(this);
        home_title_btn_barcode.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        message.setOnClickListener(this);
        // State 2 hides the bar and any other state shows it. The flag is set before showSearchBar
        // runs because showSearchBar refuses while the flag is true.
        refreshListView.setOnScrollChangedListener(new PullToRefreshListView.OnScrollChangedListener() {
            @Override
            public void onScroll(int state) {
                SuningLog.i("setOnScrollChangedListener--------------state--->" + state);
                if (state == 2) {
                    searchBarHidden = true;
                    hideSearchBar();
                } else {
                    searchBarHidden = false;
                    showSearchBar();
                }
            }
        });
        // Runs last, once searchHeadView has been looked up.
        adjustSearchBarHeight(searchHeadView);
    }

    /**
     * 渲染首页推荐浮标分类Tab
     */
    private void renderCategoryTabs() {
        ItemViewPagerAdapter adapter = new ItemViewPagerAdapter();
        // Everything is cleared first because this runs twice: once from initViews with no data
        // and again on each category reply.
        titleContainer.removeAllViews();
        tabItemViews.clear();
        tabViews.clear();
        categoryTabs.clear();
        // With no categories, such as the initViews call before any reply, a single placeholder
        // tab and page are built and tab 0 shows manzuItems.
        if (categories != null && categories.size() > 0) {
            SpecialSaleData sSData = categories.get(0);
            if (sSData != null) {
                manzuItems = sSData.getSkus();
                // The label list from the data is used as is and gets the local featured label
                // inserted at index 0, so tab 0 maps to manzuItems and tab i to server label i.
                categoryTabs = sSData.getLabels();
                if (categoryTabs == null) {
                    categoryTabs = new ArrayList<>();
                }
                SpecialSaleData.SaleLabel saleLabel = new SpecialSaleData.SaleLabel();
                saleLabel.setLabelName(activity.getResources().getString(R.string.hk_home_jingxuan));
                categoryTabs.add(0, saleLabel);
                int tabCount = categoryTabs == null ? 0 : categoryTabs.size();
                // Fewer than 6 items hides the strip, pager and back-to-top button, posts the
                // sticky state with true and records a failure statistic; the tabs are still built
                // below.
                if (manzuItems == null || manzuItems.size() < 6) {
                    titleScrollView.setVisibility(View.GONE);
                    contentPager.setVisibility(View.GONE);
                    EventBusProvider.postSticky(new HomeStateEvent(HomeStateEvent.STATE_FOUR, true));
                    moveToTopButton.setVisibility(View.GONE);
                    BusyStatistic.fail(activity.getString(R.string.home_page), activity, "", activity.getString(R.string.home_error_code_caininomanzu),
                            activity.getString(R.string.home_error_message_nomanzu), lastCategoryTask);
                } else {
                    // Caps at 20, then drops one item if the count is odd: 25 items become 20, and
                    // 7 become 6.
                    if (manzuItems != null && manzuItems.size() > 20) {
                        manzuItems = manzuItems.subList(0, 20);
                    }
                    if (manzuItems != null && manzuItems.size() % 2 == 1) {
                        int size = manzuItems.size();
                        manzuItems.remove(size - 1);
                    }
                    titleScrollView.setVisibility(View.VISIBLE);
                    contentPager.setVisibility(View.VISIBLE);
                    EventBusProvider.postSticky(new HomeStateEvent(HomeStateEvent.STATE_FOUR, false));
                    moveToTopButton.setVisibility(View.VISIBLE);
                }
                // Each tab is screen width / 4.8 wide, so with five or more tabs four fit fully
                // and the fifth shows at 80%. With fewer than five, the width is split evenly:
                // three tabs on a 1080 px screen get 360 px each.
                float showTabCount = 4.8F;
                if (tabCount < 5) {
                    showTabCount = (float) tabCount;
                }
                for (int i = 0; i < tabCount; i++) {
                    RecommendView2 recommendView = new RecommendView2(activity);
                    selectedTabView = recommendView;
                    tabViews.add(recommendView);
                    // Tab height is 36 dp, converted with the device density; at density 3 that is
                    // 108 px.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (getScreenWidth() / showTabCount), (int) (36 * getDeviceInfoService().density));
                    View tabView = createTabView(categoryTabs.get(i).getLabelName(), i);
                    titleContainer.addView(tabView, params);
                    tabItemViews.add(tabView);
                }
            }
        } else {
            // Uses the same 4.8 divisor as the data branch, so the lone placeholder tab is as wide
            // as a normal tab and not full width.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) ((double) getScreenWidth() / 4.8), (int) (36 * getDeviceInfoService().density));
            selectedTabView = new RecommendView2(activity);
            tabViews.add(selectedTabView);
            View tabView = createTabView("手机", 0);
            titleContainer.addView(tabView, params);
            tabItemViews.add(tabView);
        }
        // The adapter is attached only when at least one page exists, which both branches above
        // provide.
        if (tabViews.size() > 0) {
            adapter.setViews(tabViews);
            contentPager.setAdapter(adapter);
            contentPager.addOnPageChangeListener(new PageSelectedListener());
        }
        // Reapplies the last selected position after a re-render, falling back to tab 0 when it
        // no longer exists. selectTab indexes tabItemViews and tabViews with it.
        if (selectedPosition >= tabItemViews.size()) {
            selectedPosition = 0;
        }
        contentPager.setCurrentItem(selectedPosition);
        selectTab(selectedPosition);
    }

    /**
     * Checked before touching views from asynchronous replies and image callbacks.
     */
    private boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * 申请相机权限后启动扫码页面。
     */
    private void openCameraScan() {
        // Reached only after the barcode click's permission request reports result code 10010; the
        // scanner opens from this second request's allow callback.
        PermissionManager.requestCameraPermission(getActivity(), new PermissionCallback() {
            @Override
            public void allow() {
                Intent intent = new Intent();
                intent.setClassName(getActivity(), CaptureActivity.class.getName());
                startActivity(intent);
            }

            @Override
            public void forbid() {
                SuningLog.i("camera forbid");
            }
        });
    }

    /**
     * 停止下拉刷新动画。
     */
    private void finishRefresh() {
        // Ends the pull-to-refresh animation; called on every id 1118481 reply and when a pull
        // happens offline.
        if (null != refreshListView) {
            refreshListView.onPullRefreshCompleted();
        }
    }

    /**
     * 请求楼层加载参数，结果用于加载楼层数据。
     */
    private void loadUserType() {
        // Runs the task whose reply, id 1118482, carries an integer code that onResult passes to
        // loadFloorsByCode; a failed reply passes -1.
        VersionTask versionTask = new VersionTask();
        versionTask.setOnResultListener(this);
        versionTask.setId(1118482);
        versionTask.setLoadingType(0);
        versionTask.execute();
    }

    /**
     * 拉取搜索栏关键词
     */
    private void loadMemberInfo() {
        // Sends the customer number as the keyword; the id TASK_DEF_HINT reply carries a WordItem
        // whose word replaces the search bar hint.
        HotSearchHintTask hotSearchHintTask = new HotSearchHintTask();
        hotSearchHintTask.setOnResultListener(this);
        hotSearchHintTask.setKeyword(getUserService().getCustNum());
        hotSearchHintTask.setId(HomeConstants.TASK_DEF_HINT);
        hotSearchHintTask.setLoadingType(0);
        hotSearchHintTask.execute();
    }

    /**
     * 按城市加载推荐分类数据。
     */
    private void loadCityFloors() {
        // Uses the current city code; the id 1118483 reply is a list of SpecialSaleData that feeds
        // renderCategoryTabs.
        RecommendStatusTask recommendStatusTask = new RecommendStatusTask();
        recommendStatusTask.setOnResultListener(this);
        recommendStatusTask.setId(1118483);
        recommendStatusTask.setCityId(getLocationService().getCityB2CCode());
        recommendStatusTask.setActivity(activity);
        recommendStatusTask.setLoadingType(0);
        recommendStatusTask.execute();
    }

    /**
     * 记录当天已弹框次数。
     */
    private void recordAlertShown() {
        // Adds one to alert_count and stamps alert_time with today's date. shouldShowAlert
        // compares that stamp, so a count of 2 from yesterday is treated as 0 today.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putInt("alert_count", prefs.getInt("alert_count", 0) + 1).putString("alert_time", todayDate()).apply();
    }

    /**
     * 按登录态拉取用户类型，并请求楼层数据。
     */
    private void loadFloorData() {
        // Picks the qualification task when logged in and a device-id task otherwise. Both reply
        // as id 1118484, whose String data becomes userType.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        SuningNetTask<JSONObject> currentTask;
        if (getUserService().isLogin()) {
            currentTask = new HkQualificationTask();
        } else {
            HkDeviceInfoTask deviceTask = new HkDeviceInfoTask(getDeviceInfoService().deviceId);
            currentTask = deviceTask;
        }
        currentTask.setOnResultListener(this);
        currentTask.setId(1118484);
        currentTask.setLoadingType(0);
        currentTask.execute();
        // Starts the floor chain right after the user-type task without waiting for it, so the
        // floor reply can arrive before userType is known; then neither member branch in onResult
        // runs.
        loadUserType();
    }

    private void postStickyEvents() {
        // Re-posts five sticky events, all with false, including the STATE_FOUR state that
        // renderCategoryTabs and onResult set to true when the recommendation block is hidden.
        // Because they are sticky, subscribers that register later still receive them.
        EventBusProvider.postSticky(new HomeCountEvent(HomeCountEvent.TYPE_FOUR, false));
        EventBusProvider.postSticky(new HomeCountEvent(HomeCountEvent.TYPE_THREE, false));
        EventBusProvider.postSticky(new HomeTypedEvent(HomeTypedEvent.TYPE_TWO, false));
        EventBusProvider.postSticky(new HomeTypedEvent(HomeTypedEvent.TYPE_ONE, false));
        EventBusProvider.postSticky(new HomeStateEvent(HomeStateEvent.STATE_FOUR, false));
    }

    /**
     * 根据隐私数据变化显示隐私弹框。
     */
    private void showPrivacyDialog() {
        String localPrivacy = SuningSP.getInstance().getPreferencesVal("yinsidata", "");
        // Casts the host to MainActivity, so the fragment must be hosted by a MainActivity and
        // attached when this runs.
        String currentTabTag = ((MainActivity) getActivity()).getCurrentTabTag();
        // Returns when there is no text, the text equals the stored copy, the page is not shown,
        // or the current tab is not Home. The stored copy is never written here, so the check
        // depends on other code saving it.
        if (TextUtils.isEmpty(privacyValue) || privacyValue.equals(localPrivacy) || !isPageShown()
                || !currentTabTag.equals("Home")) {
            return;
        }
        PrivacyDialog dialog = new PrivacyDialog(this.activity);
        dialog.setPrivacyData(privacyValue);
        // Cancelling the dialog sets the login state to false.
        dialog.setCallback(new PrivacyCallback() {
            @Override
            public void onCancel() {
                if (getUserService() != null) {
                    getUserService().setLoginState(false);
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 显示新人弹框图标。
     */
    private void showAlertImage(String url) {
        if (isActivityGone()) {
            return;
        }
        // Inflates the stub first so newPersonImage exists for the check below.
        inflateNewPersonStub();
        // Hides the overlay when there is no image URL, no image view, today's cap is reached, or
        // no click target is set.
        if (TextUtils.isEmpty(url) || newPersonImage == null || !shouldShowAlert(this.activity) || TextUtils.isEmpty(alertInfo.link)) {
            hideNewPersonLayout();
            return;
        }
        //显示弹框图片
        Meteor.with(this).loadImage(url, newPersonImage, new LoadListener() {
            @Override
            public void onLoadCompleted(View view, ImageInfo imageInfo) {
                // A failed load clears the image and keeps the overlay hidden.
                if (imageInfo == null || imageInfo.getDrawable() == null || getActivity() == null) {
                    newPersonImage.setImageDrawable(null);
                    hideNewPersonLayout();
                    return;
                }
                // The image loads asynchronously, so the tab is checked again on completion; the
                // overlay is shown and counted only if Home is still current.
                if (((MainActivity) getActivity()).getCurrentTabTag().equals("Home")) {
                    showNewPersonLayout();
                    recordAlertShown();
                    if (!TextUtils.isEmpty(alertInfo.subtitle)) {
                        // subtitle holds seconds: "5" schedules the hide after 5000 ms. With no
                        // subtitle the overlay stays until tapped.
                        mainHandler.postDelayed(hideAlertRunnable, Integer.parseInt(alertInfo.subtitle) * 1000);
                    }
                }
            }
        });
    }

    private static String todayDate() {
        // Returns the date in "yyyy:MM:dd" form; callers compare it by string equality to detect a
        // new day.
        return new SimpleDateFormat("yyyy:MM:dd", Locale.getDefault()).format(new Date());
    }

    /**
     * 获取状态栏高度。
     */
    private int statusBarHeight() {
        // Returns -1 when the system dimension is missing, which makes the pager height computed
        // in initViews 1 px larger.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : -1;
    }

    /**
     * 显示新人弹框布局。
     */
    private void showNewPersonLayout() {
        if (newPersonLayout != null) {
            newPersonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏新人弹框布局。
     */
    private void hideNewPersonLayout() {
        if (newPersonLayout != null) {
            newPersonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示搜索栏。
     */
    private void showSearchBar() {
        if (searchBar != null && !searchBarHidden) {
            searchBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏搜索栏。
     */
    private void hideSearchBar() {
        if (searchBar != null) {
            searchBar.setVisibility(View.GONE);
        }
    }

    /**
     * 外部触发首页刷新。
     */
    public void refreshData() {
        // Unlike a pull, only reloads floor data and resets the sticky events; categories, the
        // hint and the config are not reloaded.
        loadFloorData();
        postStickyEvents();
    }

    private void loadInitialData() {
        // Floors cached under "hk_cms_listInfo" are shown before any network reply, so the list is
        // not empty while the tasks run.
        if (SuningSP.getInstance().getPreferencesObj("hk_cms_listInfo") != null) {
            List<Map<String, HKFloorModel>> listInfo = (List) SuningSP.getInstance().getPreferencesObj("hk_cms_listInfo");
            this.floorAdapter.setFloorData(listInfo);
        }
        // The same request sequence as a pull-to-refresh, minus the config refresh.
        homeRequestManager.loadConfig(3);
        postStickyEvents();
        loadCityFloors();
        loadMemberInfo();
        loadFloorData();
    }

    /**
     * 延迟初始化新人弹框布局。
     */
    private void inflateNewPersonStub() {
        // Inflates only once: after the first call newPersonLayout is set and later calls return
        // at once.
        if (newPersonLayout != null || newPersonStub == null) {
            return;
        }
        newPersonStub.inflate();
        // The exposure statistic fires only during inflation, and only if userType is already "0"
        // or "1" at that moment.
        if ("0".equals(userType)) {
            StatisticsTools.customEvent("exposure", "expvalue", "129012003");
        } else if ("1".equals(userType)) {
            StatisticsTools.customEvent("exposure", "expvalue", "129012008");
        }
        newPersonLayout = rootView.findViewById(R.id.newperson_layout);
        newPersonImage = rootView.findViewById(R.id.iv_dialog_fragment_user);
        ImageView newPersonClose = rootView.findViewById(R.id.iv_dialog_fragment_user_dismiss);
        // The image opens the link, while the close button and the dimmed layout only hide the
        // overlay; all three go through onClick.
        newPersonImage.setOnClickListener(this);
        newPersonClose.setOnClickListener(this);
        newPersonLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case records its statistics before acting; the new-person cases pick the event code
        // by userType.
        switch (view.getId()) {
            case R.id.category_linear:
                StatisticsTools.setClickEvent("129001001");
                ClickTracker.trackClick("e5ja", "001", "e5ja0010001", null, null, null);
                (new ActivityNavigator(getSuningActivity())).gotoMainTab1();
                break;
            case R.id.home_a_btn_search_layout:
                // The double-click guard stops a fast second tap from opening the search page
                // twice.
                if (!DateUtil.isDoubleClick()) {
                    StatisticsTools.setClickEvent("129001002");
                    ClickTracker.trackClick("e5ja", "001", "e5ja0010002", null, null, null);
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                }
                break;
            case R.id.home_title_btn_barcode:
                // Without an active network the click is ignored and nothing is recorded.
                if (NetUtils.getActiveNetwork(getActivity()) == null) {
                    return;
                }
                StatisticsTools.setClickEvent("129001003");
                ClickTracker.trackClick("e5ja", "001", "e5ja0010003", null, null, null);
                ((SuningActivity) getActivity())
                        .getPermissionService()
                        .executePermissionRequest(
                                new PermissionRequest(getActivity())
                                        .requestCode(10099)
                                        .permission("android.permission.CAMERA")
                                        .withRejectPolicy(new UIRejectPolicy())
                                        .withUIConfig(new UIConfig()
                                                .withRejectExplain(R.string.hkebuy_permisson_camera_qrcode)
                                                .withRejectExplainCompletely(R.string.hkebuy_permisson_camera_qrcode_reject))
                                        .callBack(new PermissionCallBack() {
                                            @Override
                                            public void onPermissionResult(PermissionResult permissionResult) {
                                                // Result code 10010 counts as granted and leads to
                                                // openCameraScan; any other code shows the failure
                                                // toast.
                                                if (permissionResult.resultCode == 10010) {
                                                    openCameraScan();
                                                } else {
                                                    ToastUtil.showToast(R.string.hkebuy_permisson_open_camera_failed);
                                                }
                                            }
                                        }));
                break;
            case R.id.iv_dialog_fragment_user:  // 新人弹框图片
                if ("0".equals(userType)) {
                    StatisticsTools.setClickEvent("129012002");
                } else if ("1".equals(userType)) {
                    StatisticsTools.setClickEvent("129012007");
                }
                // Without a link the tap does nothing and the overlay stays visible.
                if (!TextUtils.isEmpty(alertInfo.link)) {
                    HomeFloorHelper.openTarget(activity, "", alertInfo.link);
                    hideNewPersonLayout();
                }
                break;
            case R.id.iv_dialog_fragment_user_dismiss:  // 新人弹框关闭
                if ("0".equals(userType)) {
                    StatisticsTools.setClickEvent("129012001");
                } else if ("1".equals(userType)) {
                    StatisticsTools.setClickEvent("129012006");
                }
                hideNewPersonLayout();
                break;
            case R.id.message_icon:  // 消息中心
                StatisticsTools.setClickEvent("129001004");
                ClickTracker.trackClick("e5ja", "001", "e5ja0010004", null, null, null);
                ChatLauncher.startNewsList(getActivity());
                break;
            case R.id.move_to_feedback_btn:
                StatisticsTools.setClickEvent("129009006");
                PageRouterUtils.getInstance().route(0, 1044, "");
                break;
            case R.id.move_to_top_btn:
                StatisticsTools.setClickEvent("129009001");
                // Scrolls both the floor list and the current tab's grid back to their first item
                // before refocusing the list.
                floorListView.setSelection(0);
                collocationGrid.setSelection(0);
                floorListView.setFocus();
                break;
            case R.id.newperson_layout:
                hideNewPersonLayout();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is stored before initViews, which reads rootView for the stub and the
        // search bar.
        View rootView = inflater.inflate(R.layout.activity_hk_home, container, false);
        this.rootView = rootView;
        initViews(rootView);
        loadInitialData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles and clears the floor views created by the factory.
        if (viewFactory != null) {
            viewFactory.recycle();
            viewFactory.clear();
        }
        // Removing the callback stops a pending auto-hide from running after the fragment is
        // destroyed.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(hideAlertRunnable);
            mainHandler = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On returning to the tab, the overlay and privacy dialog are retried with the data
        // already held; shouldShowAlert still enforces the daily cap.
        if (!hidden) {
            showAlertImage(alertInfo.name);
            showPrivacyDialog();
        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Replies that arrive after the activity is gone or finishing are dropped before any view
        // is touched.
        if (isActivityGone()) {
            return;
        }
        switch (task.getId()) {
            case HomeConstants.TASK_DEF_HINT:
                if (result != null && result.isSuccess() && result.getData() != null) {
                    WordItem wordItem = (WordItem) result.getData();
                    showSearchHint(wordItem.word);
                }
                break;
            // Any failure still loads floors, using -1 as the code.
            case 1118482:
                if (result == null || !result.isSuccess() || result.getData() == null) {
                    loadFloorsByCode(-1);
                } else {
                    loadFloorsByCode(((Integer) result.getData()).intValue());
                }
                break;
            case 1118483:
                // A failed category reply hides the recommendation block, like the too-few-items
                // case in renderCategoryTabs.
                if (result == null || !result.isSuccess() || result.getData() == null) {
                    titleScrollView.setVisibility(View.GONE);
                    contentPager.setVisibility(View.GONE);
                    EventBusProvider.postSticky(new HomeStateEvent(HomeStateEvent.STATE_FOUR, true));
                    moveToTopButton.setVisibility(View.GONE);
                } else {
                    categories = (List) result.getData();
                    // Kept for the failure statistic in renderCategoryTabs, which reads it right
                    // after.
                    this.lastCategoryTask = task;
                    renderCategoryTabs();
                }
                break;
            case 1118484:
                if (result != null && result.isSuccess() && result.getData() != null) {
                    // A failed reply leaves userType at its previous value, so after a login
                    // change the old type may still apply.
                    userType = (String) result.getData();
                }
                break;
            case 1118481:
                // The spinner stops on failure too; the floors already shown, cached or earlier,
                // stay.
                if (result == null || !result.isSuccess() || result.getData() == null) {
                    finishRefresh();
                    return;
                }
                floorListView.setHover(searchHeadView, "#ffae00");
                finishRefresh();
                List<Map<String, HKFloorModel>> maps = (List) result.getData();
                // The member branches edit the floor models in place and fill alertInfo before the
                // adapter receives the list.
                if ("0".equals(userType)) {
                    ClickTracker.trackClick("e5ja", "006", "e5ja0060001", "cuxiao", null, null);
                    applyNewMemberData(maps);
                } else if ("1".equals(userType)) {
                    ClickTracker.trackClick("e5ja", "006", "e5ja0060002", "cuxiao", null, null);
                    applyOldMemberData(maps);
                }
                floorAdapter.setFloorData(maps);
                // Reset before the scan so a later reply with like data shows the block again.
                noLikeData = false;
                // The break ends the whole scan, so floors after an empty like floor are not
                // checked for new_launch_ad or yinsi.
                for (int i = 0, size = maps.size(); i < size; i++) {
                    if (maps.get(i).containsKey("like_title")) {
                        HKFloorModel likeFloor = maps.get(i).get("like_title");
                        if (likeFloor == null || likeFloor.getTag() == null || likeFloor.getTag().size() <= 0) {
                            titleScrollView.setVisibility(View.GONE);
                            EventBusProvider.postSticky(new HomeStateEvent(HomeStateEvent.STATE_FOUR, true));
                            contentPager.setVisibility(View.GONE);
                            moveToTopButton.setVisibility(View.GONE);
                            noLikeData = true;
                            break;
                        }
                    } else if (maps.get(i).containsKey("new_launch_ad")) {
                        HKFloorModel hkFloorModel = maps.get(i).get("new_launch_ad");
                        if (hkFloorModel != null && hkFloorModel.getTag() != null && hkFloorModel.getTag().size() > 0) {
                            // A missing or empty tag list is stored as null, clearing any earlier
                            // history.
                            saveDmHistory(hkFloorModel.getTag());
                        } else {
                            saveDmHistory((List<HKFloorModel.TagBean>) null);
                        }
                    } else if (maps.get(i).containsKey("yinsi")) {
                        HKFloorModel yinsiModel = maps.get(i).get("yinsi");
                        if (yinsiModel != null && yinsiModel.getTag() != null && yinsiModel.getTag().size() > 0) {
                            // Only the first tag's description is used; showPrivacyDialog then
                            // decides whether to show it.
                            privacyValue = yinsiModel.getTag().get(0).getElementDesc();
                            showPrivacyDialog();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the host has an exit pending, the flag is cleared after 150 ms, but only if the
        // list has items by then.
        if (((MainActivity) getActivity()).isExitPending()) {
            floorListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (floorListView != null && floorListView.getCount() > 0) {
                        ((MainActivity) getActivity()).setExitPending(false);
                    }
                }
            }, 150L);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 处理首页预览
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null && intent.hasExtra("previewUrl")) {
                String url = intent.getStringExtra("previewUrl");
                SuningLog.i("home capture-------url--------->" + url);
                loadPreviewPage(url);
            }
        }
    }

    @Override
    public void onSuningEvent(UserEvent event) {
        super.onSuningEvent(event);
        int type = event.getEventType();
        // Logout, auto-login and login all reload floor data, because the user-type task differs
        // by login state.
        boolean shouldRefresh = (type == UserEvent.TYPE_LOGOUT || type == UserEvent.TYPE_AUTO_LOGIN || type == UserEvent.TYPE_LOGIN);
        if (shouldRefresh) {
            if (pendingDialogDismiss) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                pendingDialogDismiss = false;
            }
            loadFloorData();
        }
    }

    /**
     * For the hk_old_member floor, sets type 1. For the hk_old_alert floor, reads the overlay
     * settings from its nodes, then tries to show the overlay.
     */
    private void applyOldMemberData(List<Map<String, HKFloorModel>> maps) {
        if (maps == null || maps.isEmpty()) {
            return;
        }

        for (int index = 0; index < maps.size(); index++) {
            Map<String, HKFloorModel> map = maps.get(index);
            if (map != null && map.containsKey("hk_old_member")) {
                map.get("hk_old_member").setmType(1);
            } else if (map != null && map.containsKey("hk_old_alert")) {
                HKFloorModel entity = map.get("hk_old_alert");
                if (entity != null) {
                    List<HKFloorModel.NodesBean> nodes = entity.getNodes();
                    if (nodes != null && !nodes.isEmpty()) {
                        for (HKFloorModel.NodesBean nodesBean : nodes) {
                            // trim is called on the code, so every node must carry a non-null full
                            // code.
                            String fullCode = nodesBean.getModelFullCode();
                            List<HKFloorModel.TagBean> tagData = nodesBean.getTag();
                            if (tagData != null && !tagData.isEmpty()) {
                                // Each node's first tag is the only one read. The image node gives
                                // the image path, prefixed with the image host, and the link.
                                if ("old_alert_image".equals(fullCode.trim())) {
                                    alertInfo.name = SuningUrl.IMAGE_SUNING_CN + tagData.get(0).getPicUrl();
                                    alertInfo.link = tagData.get(0).getLinkUrl();
                                } else if ("old_alert_count".equals(fullCode.trim())) {
                                    // The count node's element name is parsed as an integer and
                                    // saved as the daily cap that shouldShowAlert reads.
                                    alertInfo.count = Integer.parseInt(tagData.get(0).getElementName());
                                    saveAlertTotalCount(alertInfo.count);
                                } else if ("old_alert_time".equals(fullCode.trim())) {
                                    alertInfo.subtitle = tagData.get(0).getElementName();
                                }
                            }
                        }
                    }
                    // Runs once per alert floor, after all its nodes are read, so the image, count
                    // and time are all set before the check.
                    showAlertImage(alertInfo.name);
                }
            }
        }
    }

    /**
     * Loads preview floors from the given URL. An empty URL does nothing.
     */
    private void loadPreviewPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (viewFactory != null) {
                viewFactory.clear();
            }
            HomeFloorCacheTask homeFloorCacheTask = new HomeFloorCacheTask();
            // Loading type 1, while every other task here uses 0.
            homeFloorCacheTask.setLoadingType(1);
            // The reply to this id is handled in onJsonTaskResult, not onResult.
            homeFloorCacheTask.setId(HomeConstants.GET_CMS_FLOOR_TEST_ID);
            homeFloorCacheTask.setUrl(url);
            SuningLog.i("home test url------------->" + url);
            // Goes through executeTask and not execute with this listener, matching the reply
            // being handled in onJsonTaskResult.
            executeTask(homeFloorCacheTask);
        }
    }

    /**
     * An empty word keeps the current hint.
     */
    private void showSearchHint(String word) {
        if (!TextUtils.isEmpty(word)) {
            searchHintText.setText(word);
        }
    }

    /**
     * 按参数加载首页楼层数据。
     */
    private void loadFloorsByCode(int code) {
        // Old floor views are cleared before the new floor list is requested.
        if (viewFactory != null) {
            viewFactory.clear();
        }
        HomeFloorTask homeFloorTask = new HomeFloorTask();
        homeFloorTask.setOnResultListener(this);
        homeFloorTask.setId(1118481);
        // The code from the id 1118482 reply, or -1, is passed on with the activity.
        homeFloorTask.configure(code, activity);
        homeFloorTask.setLoadingType(0);
        homeFloorTask.execute();
    }

    /**
     * 判断当天是否还未达到弹框配置次数上限。
     */
    private boolean shouldShowAlert(Context context) {
        // Returns false when the cap is 0 or unset, so no overlay appears until a member branch
        // saves a positive count.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int totalCount = preferences.getInt("alert_total_count", 0);
        if (totalCount <= 0) {
            return false;
        }
        String lastShownDate = PreferenceManager.getDefaultSharedPreferences(context).getString("alert_time", "");
        // No stamp yet means it was never shown, so it is allowed.
        if (TextUtils.isEmpty(lastShownDate)) {
            return true;
        }
        // On a new day, alert_count is reset to 0 and the overlay is allowed.
        if (!lastShownDate.equals(todayDate())) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("alert_count", 0).apply();
            return true;
        }
        // Same day with cap 3: count 2 allows one more; after recordAlertShown makes it 3 the
        // check fails until the date changes.
        int shownCount = PreferenceManager.getDefaultSharedPreferences(context).getInt("alert_count", 0);
        return shownCount < totalCount;
    }

    /**
     * 切换浮标选中态。
     */
    private void selectTab(int pos) {
        // The previous tab is reset only when it differs, so re-selecting the same index just
        // re-applies the highlight and reloads items.
        if (selectedPosition != pos) {
            ((TextView) tabItemViews.get(selectedPosition).findViewById(R.id.tv_collsition_name)).setTextColor(0xFF222222);
            tabItemViews.get(selectedPosition).findViewById(R.id.v_collsition_line).setVisibility(View.INVISIBLE);
        }
        ((TextView) tabItemViews.get(pos).findViewById(R.id.tv_collsition_name)).setTextColor(0xFFFF6600);
        tabItemViews.get(pos).findViewById(R.id.v_collsition_line).setVisibility(View.VISIBLE);
        selectedPosition = pos;
        // pos must be within tabItemViews and tabViews; renderCategoryTabs resets selectedPosition
        // to keep that true.
        String cityCode = getLocationService().getCityB2CCode();
        // Tab 0 shows the locally held items. Other tabs load by their label code, which is why
        // categoryTabs must match tab indexes.
        if (pos == 0) {
            tabViews.get(pos).loadItems(manzuItems, cityCode);
        } else {
            tabViews.get(pos).loadItems(null, cityCode, categoryTabs.get(pos).getLabelCode());
        }
        // The current page's grid is handed to the floor list, and the back-to-top click scrolls
        // it too.
        collocationGrid = (GridView) tabViews.get(pos).getView().findViewById(R.id.gdv_collsition_view);
        floorListView.setChildView(collocationGrid);
    }

    /**
     * Ids 3 and 4 are only logged and their sticky event removed so it is not delivered again;
     * other ids are ignored.
     */
    public void onSuningEvent(HomeSimpleEvent event) {
        int id = event.id;
        if (id == 3) {
            // 切换成功
            SuningLog.e("sevenevent", "========SwitchEvent=========>ID_SWITCH_SUCCESS");
            EventBusProvider.removeStickyEvent(event);
        } else if (id == 4) {
            // 切换失败
            SuningLog.e("sevenevent", "=========SwitchEvent========>ID_SWITCH_FAIL");
            EventBusProvider.removeStickyEvent(event);
        }
    }

    /**
     * 初始化核心视图和监听。
     */
    private void initViews(View view) {
        // Sets the page statistics layers before any view work.
        getPageStatisticsData().setLayer1("10001");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getResources().getString(R.string.hk_home_page));
        //宿主Activity 获取Activity
        activity = getSuningActivity();
        //首页配置获取管理器
        homeRequestManager = new HomeConfigLoader(getActivity());
        //设置下拉刷新 ListView
        refreshListView = view.findViewById(R.id.home_floor_scrollview);
        // 支持下拉
        refreshListView.setOnRefreshListener(refreshListener);
        // Pull-down refresh stays on while automatic loading at the bottom is turned off.
        refreshListView.setPullAutoLoadEnabled(false);
        //回到顶部按钮
        moveToTopButton = view.findViewById(R.id.move_to_top_btn);
        //意见反馈按钮
        ImageView moveToFeedbackBtn = view.findViewById(R.id.move_to_feedback_btn);
        //设置楼层列表控件（FloorListView）
        floorListView = (FloorListView) refreshListView.getContentView();

        // Disables the overscroll glow and bounce on the floor list.
        floorListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //推荐 View
        View footView = activity.getLayoutInflater().inflate(R.layout.hk_home_recommend, null);
        //滑动标题布局
        titleScrollView = footView.findViewById(R.id.hscll_evaluate_pagetitle_whole);
        //滑动标题父容器
        titleContainer = footView.findViewById(R.id.hscll_evaluate_pagetitle_layout);
        //楼层内容区域 ViewPager
        contentPager = footView.findViewById(R.id.wed_viewpager_content);
        //初始化视图工厂
        viewFactory = new FloorFactory(activity);
        // The adapter shares this factory, which loadFloorsByCode and onDestroy clear.
        floorAdapter = new HomeFloorAdapter(activity, floorListView, viewFactory);

        // The footer is added before setAdapter, which older Android versions require for footers
        // to appear.
        floorListView.addFooterView(footView);
        floorListView.setAdapter(floorAdapter);

        //新人领取布局
        newPersonStub = (ViewStub) rootView.findViewById(R.id.view_stub_new_person);
        //渲染浮标分类
        renderCategoryTabs();
        //初始化搜索栏
        initSearchBar();
        //设置回到顶部按钮点击事件
        moveToTopButton.setOnClickListener(this);
        moveToFeedbackBtn.setOnClickListener(this);
        //滚动到推荐区域时控制回到顶部按钮
        floorListView.setOnScrolledAtTuiJianListener(new FloorListView.OnTuiJianScrollListener() {
            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //判断页面滚动情况显示回到顶部按钮
                if (firstVisibleItem + visibleItemCount >= totalItemCount && !noLikeData) {
                    moveToTopButton.setVisibility(View.VISIBLE);
                } else {
                    moveToTopButton.setVisibility(View.GONE);
                }
            }
        });

        //设置浮标内容区域高度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentPager.getLayoutParams();
        // Pager height is the screen height minus the status bar, 56 dp and 80 dp (70 dp before
        // Lollipop). On a 1920 px screen at density 3 with a 72 px status bar: 1920 − 72 − 168 −
        // 240 = 1440 px.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            params.height = (int) (getScreenHeight() - statusBarHeight() - 56 * getDeviceInfoService().density - 80 * getDeviceInfoService().density);
        } else {
            params.height = (int) (getScreenHeight() - statusBarHeight() - 56 * getDeviceInfoService().density - 70 * getDeviceInfoService().density);
        }
        contentPager.setLayoutParams(params);
    }

// ==================== 内部类 ====================

    private class PageSelectedListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Resets the grid held so far to the top, then selects the new tab, which swaps
            // collocationGrid.
            collocationGrid.setSelection(0);
            selectTab(position);
            selectedTabView.setPageType(position);
            // The strip is scrolled after selection so the chosen tab is brought on screen.
            scrollTabIntoView(titleContainer.getChildAt(position), position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    }

    /**
     * 浮标点击切换到对应内容页。
     */
    public class TabClickListener implements View.OnClickListener {

        private int position = 0;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Changing the page fires onPageSelected, which does the selection. Tapping the tab
            // already shown changes nothing.
            contentPager.setCurrentItem(position);
        }
    }

    private void adjustSearchBarHeight(RelativeLayout layout) {
        // Before Lollipop the layout is left as inflated. From Lollipop on it is made 69 dp tall
        // with 25 dp of top padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height = (int) ScreenAdapter.getInstance().dpToPx(69.0);
        layout.setPadding(0, (int) ScreenAdapter.getInstance().dpToPx(25.0), 0, 0);
    }

    private View createTabView(String tabName, int pos) {
        // Inflated without a parent; renderCategoryTabs supplies the layout params when adding it.
        View tabItem = ((LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_recommend_item, null);
        ((TextView) tabItem.findViewById(R.id.tv_collsition_name)).setText(tabName);
        // Each tab keeps its own index, so a tap moves the pager to the matching page.
        tabItem.setOnClickListener(new TabClickListener(pos));
        return tabItem;
    }

    /**
     * 更新首页消息未读提示
     */
    @Override
    protected void onMessageEvent(MessageEvent event) {
        // Passes each message event to the badge helper to update the unread count in the search
        // bar.
        MessageBadgeHelper.updateBadge(unreadBadge, event);
    }

    @Override
    public void onJsonTaskResult(SuningJsonTask task, SuningNetResult result) {
        // Handles only the preview reply requested by loadPreviewPage; on success its floors
        // replace the list.
        switch (task.getId()) {
            case HomeConstants.GET_CMS_FLOOR_TEST_ID:
                if (result.isSuccess() && result.getData() != null) {
                    List<Map<String, HKFloorModel>> maps = (List) result.getData();
                    floorAdapter.setFloorData(maps);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isPagerStatisticsEnable() {
        // Turns on page statistics for this fragment.
        return true;
    }

    /**
     * Handles new members the same way applyOldMemberData handles old members, with different
     * keys. It flags the new_member_floor floor and reads new_floor, new_alertCount and
     * disappear_time nodes.
     */
    private void applyNewMemberData(List<Map<String, HKFloorModel>> maps) {
        if (maps == null || maps.isEmpty()) {
            return;
        }

        for (int index = 0; index < maps.size(); index++) {
            Map<String, HKFloorModel> map = maps.get(index);
            if (map != null && map.containsKey("new_member_floor")) {
                map.get("new_member_floor").setNewUser(true);
            } else if (map != null && map.containsKey("new_alert_floor")) {
                HKFloorModel entity = map.get("new_alert_floor");
                if (entity != null) {
                    List<HKFloorModel.NodesBean> nodes = entity.getNodes();
                    if (nodes != null && !nodes.isEmpty()) {
                        for (HKFloorModel.NodesBean nodesBean : nodes) {
                            String fullCode = nodesBean.getModelFullCode();
                            List<HKFloorModel.TagBean> tagData = nodesBean.getTag();
                            if (tagData != null && !tagData.isEmpty()) {
                                if ("new_floor".equals(fullCode.trim())) {
                                    alertInfo.name = SuningUrl.IMAGE_SUNING_CN + tagData.get(0).getPicUrl();
                                    alertInfo.link = tagData.get(0).getLinkUrl();
                                } else if ("new_alertCount".equals(fullCode.trim())) {
                                    alertInfo.count = Integer.parseInt(tagData.get(0).getElementName());
                                    saveAlertTotalCount(alertInfo.count);
                                } else if ("disappear_time".equals(fullCode.trim())) {
                                    alertInfo.subtitle = tagData.get(0).getElementName();
                                }
                            }
                        }
                    }
                    // The overlay check runs after every node of the alert floor is read.
                    showAlertImage(alertInfo.name);
                }
            }
        }
    }

    private void saveAlertTotalCount(int count) {
        // Overwrites the daily cap; alert_count is left as is, so raising the cap mid-day allows
        // the extra shows at once.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        preferences.edit().putInt("alert_total_count", count).apply();
    }

    private void saveDmHistory(List<HKFloorModel.TagBean> data) {
        // Null or empty input is stored as null, so readers see one form for "no history".
        if (data == null || data.size() == 0) {
            SuningSP.getInstance().putPreferencesObj("dm_history_data", null);
        } else {
            SuningSP.getInstance().putPreferencesObj("dm_history_data", data);
        }
    }

    /**
     * Uses the tab's on-screen x. Tab 0 resets the strip. A tab off the left edge at x = −50
     * scrolls by −50. A 216 px tab at x = 1000 on a 1080 px screen scrolls by 1000 − 1080 + 216 =
     * 136 px, so its right edge lines up with the screen.
     */
    private void scrollTabIntoView(View tabView, int position) {
        int[] location = new int[2];
        tabView.getLocationOnScreen(location);
        if (position == 0) {
            titleScrollView.scrollTo(0, 0);
        } else if (location[0] < 0) {
            titleScrollView.scrollBy(location[0], 0);
        } else if (location[0] > getScreenWidth() - tabView.getWidth()) {
            titleScrollView.scrollBy(location[0] - getScreenWidth() + tabView.getWidth(), 0);
        }
    }
}
