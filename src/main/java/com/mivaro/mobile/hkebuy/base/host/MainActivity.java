/*
 * Hosts the app's four bottom tabs (Home, Category, Shopcart, MyEbuy) and adds the behaviour
 * around them: a login gate on MyEbuy, per-tab status-bar styling and click statistics, a cart
 * badge, and a press-twice-to-exit back flow. getTabList fixes the tab order, so indices 0 to 3
 * mean those tabs everywhere in the class, and index 2 is the cart. A tap first reaches
 * onBeforeTabChange, which can stop the switch, and then onBottomTabChanged, which posts a
 * MainTabChangedEvent and restores tab icons. Event handlers keep the cart badge in step with
 * login state, and onCreate may overlay a full-screen Dm advert that a five-second countdown or a
 * tap hides through dmHandler.
 */
package com.mivaro.mobile.hkebuy.base.host;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.CompatGifDrawable;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.BackstageEvent;
import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.event.MainTabChangedEvent;
import com.mivaro.mobile.event.OnNewIntentEvent;
import com.mivaro.mobile.event.ProcessStateEvent;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.permission.PermissionManager;
import com.mivaro.mobile.hkebuy.base.plugin.download.PluginDownloadManager;
import com.mivaro.mobile.hkebuy.base.config.HotfixInfo;
import com.mivaro.mobile.hkebuy.base.host.dm.model.DmAdInfo;
import com.mivaro.mobile.hkebuy.base.host.initial.LocationInitializer;
import com.mivaro.mobile.hkebuy.base.host.push.ui.AlarmReceiver;
import com.mivaro.mobile.hkebuy.base.host.widget.SuningTabActivity;
import com.mivaro.mobile.hkebuy.base.host.widget.SuningTabFrament;
import com.mivaro.mobile.hkebuy.base.host.widget.SuningTabHost;
import com.mivaro.mobile.hkebuy.base.host.widget.TabItem;
import com.mivaro.mobile.hkebuy.base.version.view.NotificationProgressService;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.display.category.CategoryFragment;
import com.mivaro.mobile.hkebuy.display.home.HKHomeFragment;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;
import com.mivaro.mobile.hkebuy.display.home.util.StatusBarHelper;
import com.mivaro.mobile.hkebuy.history.storage.HistoryDbManager;
import com.mivaro.mobile.hkebuy.myebuy.entrance.ui.MyEBuyNewFragment;
import com.mivaro.mobile.hkebuy.service.shopcart.event.ShopcartEvent;
import com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartFragment;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartMemoryCache;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends SuningTabActivity implements SuningTabHost.OnPreTabChangedListener {

    public static int lastTabIndex = 0;

    /**
     * Throttle flag for refreshCurrentTab: it is cleared on each accepted tap and set back by a
     * Timer three seconds later.
     */
    private boolean tabSwitchAllowed = true;

    /**
     * Static, so it is shared by every instance; finish() stamps it when it sends the user back to
     * Home instead of closing.
     */
    private static long lastFinishTime;


    /**
     * Set by the first back press on Home so that the second press really leaves; dmHandler clears
     * it on a message whose what is 0.
     */
    private boolean exitPending;

    private ActivityHandler weakHandler;

    private String sp1212Flag;

    /**
     * Badge on the normal cart tab indicator, captured in createMarkTab; setBadgeCount returns
     * early while it is null.
     */
    private TextView shopcartBadgeView;// 角标view

    /**
     * Badge on the large variant of the cart tab, which exists only after createLargeTabView(2)
     * has run.
     */
    private TextView largeTabBadgeView;

    private static class ActivityHandler extends Handler {
        ActivityHandler(MainActivity activity) {
            new WeakReference<>(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used by applyTabStatusBar as the handler for delayed padding work.
        weakHandler = new ActivityHandler(this);
        StatusBarHelper.applyStatusBar(this, true);
        // Scales the tab bar height from a 720-pixel-wide baseline with integer arithmetic; for
        // example, a 1080-pixel-wide screen gives 98 * 1080 / 720 = 147.
        setTabHeight(98 * getScreenWidth() / 720);
        setTabBackgroundColor(Color.WHITE);
        // Starts with the badge hidden; a count of 0 takes the hide branch of setBadgeCount.
        setBadgeCount(0);
        if (isLogin()) {
            // The logged-in event is posted to the decor view so that it runs after onCreate
            // returns, once the tab views are in place to receive the badge update.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    onSuningEvent(new UserEvent(UserEvent.TYPE_LOGIN));
                }
            });
        }
        // Sends the launch intent through the same path as later intents, so that main_tab_index
        // and the cart event are honoured on a cold start too.
        this.onNewIntent(getIntent());
        setOnPreTabChangedListener(this);
        scheduleAlarm();
        addDmViewIfNeeded(true);
        new LocationInitializer().startLocation();
        // Saves the height computed above under "tabHeight" in preferences, where other code can
        // read it.
        SuningSP.getInstance().putPreferencesVal("tabHeight", getTabHeight());
    }

    @Override
    protected List<TabItem> getTabList() {
        // Caches the flag here; onRestart compares against it, so getTabList must have run before
        // the activity restarts.
        sp1212Flag = SuningSP.getInstance().getPreferencesVal("sp_isshow1212", "0");
        // The order of these entries sets the tab indices used elsewhere: Home 0, Category 1,
        // Shopcart 2, MyEbuy 3.
        List<TabItem> list = new ArrayList<>();
        list.add(createImageTab("Home", HKHomeFragment.class, R.drawable.tab_home, null));
        list.add(createImageTab("Category", CategoryFragment.class, R.drawable.tab_category, null));
        list.add(createMarkTab("Shopcart", ShopcartFragment.class, R.drawable.tab_shopping, null));
        list.add(createImageTab("MyEbuy", MyEBuyNewFragment.class, R .drawable.tab_myebuy, null));
        return list;
    }

    @SuppressLint("InflateParams")
    private TabItem createMarkTab(String tabTag, Class<?> clazz, int drawableId, Bundle bundle) {
        final TabHost.TabSpec tabSpec = createTabSpec(tabTag);
        View indicatorView = this.getLayoutInflater().inflate(R.layout.tab_item_icon_mark, null, false);
        indicatorView.setFocusable(true);
        if (indicatorView.findViewById(R.id.iv_tab_icon) != null) {
            ((ImageButton) indicatorView.findViewById(R.id.iv_tab_icon)).setImageResource(drawableId);
        }
        shopcartBadgeView = (TextView) indicatorView.findViewById(R.id.tv_tab_mark);
        tabSpec.setIndicator(indicatorView);
        return new TabItem(tabSpec, clazz, bundle);
    }

    /**
     * Builds a plain tab whose indicator is a transparent, unpadded ImageButton that fits the icon
     * inside its bounds.
     */
    private TabItem createImageTab(String tabTag, Class<?> clazz, int drawableId, Bundle bundle) {
        final TabHost.TabSpec tabSpec = createTabSpec(tabTag);
        ImageButton itemButton = new ImageButton(this);
        itemButton.setPadding(0, 0, 0, 0);
        itemButton.setBackgroundColor(Color.TRANSPARENT);
        itemButton.setImageResource(drawableId);
        itemButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tabSpec.setIndicator(itemButton);
        return new TabItem(tabSpec, clazz, bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent is ignored and the current intent is kept.
        if (null == intent) {
            return;
        }
        this.setIntent(intent);
        EventBusProvider.postEvent(new OnNewIntentEvent(MainActivity.class, intent));
        // A missing extra gives index 0, so intents with no tab request fall back to Home.
        int newIndex = intent.getIntExtra("main_tab_index", 0);
        setCurrentTab(newIndex);
        // Index 2 is the cart. The adId extra is posted as a sticky event, so a cart fragment that
        // subscribes later can still read which product to locate.
        if (newIndex == 2) {
            String productInfo = intent.getStringExtra("adId");
            EventBusProvider.postSticky(new ShopcartEvent(ShopcartEvent.ID_CART_PRODUCT_LOC, productInfo));
        }
    }

    @Override
    public boolean onBeforeTabChange(String tabTag) {
        updateTabStatus(tabTag);
        refreshCurrentTab(tabTag);
        if (!TextUtils.isEmpty(tabTag)&& tabTag.equals("MyEbuy")) {
            /*统计我的苏宁 start*/
            StatisticsTools.setClickEvent("129009005");
            StatisticsTools.setSPMClick("e5ja", "020", "e5ja0200004", null, null);
            //统计我的苏宁 end
            if (!isLogin()) {
                gotoLogin(new LoginListener() {
                    @Override
                    public void onLoginResult(int result) {
                        if (result == 1) {
                            setCurrentTab(3);
                            EventBusProvider.postSticky(new UserEvent(UserEvent.TYPE_LOGIN));
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onBottomTabChanged(String tabTag) {
        super.onBottomTabChanged(tabTag);
        EventBusProvider.postEvent(new MainTabChangedEvent(getTabIndex(tabTag)));
        applyTabStatusBar(tabTag);
        trackTabClick(tabTag);
        refreshTabIcon();
    }

    /**
     * Does something only when static bitmaps are cached for the selected tab. If that tab also
     * has a cached GIF, its static bitmaps are restored; otherwise every other tab gets its cached
     * GIF back.
     */
    private void refreshTabIcon() {
        int currentTabIndex = getCurrentTab();
        String tabIndexKey = String.valueOf(currentTabIndex);
        if (tabBitmapCache.containsKey(tabIndexKey)) {
            if (tabGifCache.containsKey(tabIndexKey)) {
                restoreTabIcon(tabIndexKey, currentTabIndex);
            } else {
                resetTabIconsExcept(currentTabIndex);
            }
        }
    }



    /**
     * Home and MyEbuy get the first status-bar style. The other tabs get the second style, and
     * their fragment view is padded down by the status-bar height in a delayed task so that the
     * view exists by then; a fragment with no view is skipped.
     */
    private void applyTabStatusBar(String tabTag) {
        if (Home.equals(tabTag)) {
            StatusBarHelper.applyStatusBar(this, true);
        } else if (MyEbuy.equals(tabTag)) {
            StatusBarHelper.applyStatusBar(this, true);
        } else {
            StatusBarHelper.applyStatusBar(this, false);
            final Fragment currentFragment = getCurrentFragment();
            doDelayLoad(new Runnable() {
                @Override
                public void run() {
                    if (currentFragment != null && currentFragment.getView() != null) {
                        currentFragment.getView().setPadding(0, StatusBarHelper.getStatusBarHeight(MainActivity.this), 0, 0);
                    }
                }
            }, weakHandler);
        }
    }

    @Override
    public boolean isPagerStatisticsEnable() {
        return false;
    }

    @Override
    public void pagerStatisticsOnResume() {
    }

    @Override
    public void pagerStatisticsOnPause() {
    }

    @Override
    public String getStatisticsTitle() {
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        SuningLog.e("--------hou----onResume-------------" + exitPending);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SuningLog.e("--------hou----onRestart-------------");
        String sp1212flag_1 = SuningSP.getInstance().getPreferencesVal("sp_isshow1212", "0");
        // Re-reads the preference on restart and keeps the newest value in sp1212Flag.
        if (!sp1212Flag.equals(sp1212flag_1)) {
            sp1212Flag = sp1212flag_1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending advert-hide and exit-reset messages so that none runs against a destroyed
        // activity.
        if (dmHandler != null) {
            dmHandler.removeCallbacksAndMessages(null);
        }


    }

    /**
     * Registers a repeating wakeup broadcast to AlarmReceiver that first fires now and then every
     * 900000 ms, which is 15 minutes. Request code 0 with the same intent targets a single
     * PendingIntent, so each onCreate replaces the alarm instead of adding another.
     */
    private void scheduleAlarm() {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, new Date().getTime(), 900000L, pendingIntent);
    }

    /**
     * Records a click and an SPM click for each tab. The MyEbuy branch is empty because
     * onBeforeTabChange already records that tab's click.
     */
    private void trackTabClick(String tabTag) {
        if ("Home".equals(tabTag)) {
            StatisticsTools.setClickEvent("129009002");
            StatisticsTools.setSPMClick("e5ja", "020", "e5ja0200001", null, null);
        } else if ("Category".equals(tabTag)) {
            StatisticsTools.setClickEvent("129009003");
            StatisticsTools.setSPMClick("e5ja", "020", "e5ja0200002", null, null);
        } else if ("Shopcart".equals(tabTag)) {
            StatisticsTools.setClickEvent("129009004");
            StatisticsTools.setSPMClick("e5ja", "020", "e5ja0200003", null, null);
        } else if ("MyEbuy".equals(tabTag)) {
        }
    }

    /**
     * 3秒内只响应一次；点击当前Tab时刷新当前Fragment
     *
     * @param tabTag
     */
    private void refreshCurrentTab(String tabTag) {
        // Only the first tap in any three-second window does anything. A tap on the tab that is
        // already showing asks a tab fragment to refresh itself.
        if (tabSwitchAllowed) {
            tabSwitchAllowed = false;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    tabSwitchAllowed = true;
                }
            }, 3000);

            if (tabTag.equals(getCurrentTabTag())) {
                Fragment fragment = getCurrentFragment();
                if (fragment != null && fragment instanceof SuningTabFrament) {
                    ((SuningTabFrament) fragment).refreshTab();
                }
            }
        }
    }

    /**
     * Keeps the per-tab status views in sync with the tab being entered. Entering Home restores
     * its status from the home view's tag ("1" gives status 1, any other non-empty tag gives 0, an
     * empty tag does nothing). Entering Category from elsewhere sets status 0. In every case that
     * leaves a tab, the status on the tab being left is cleared.
     */
    private void updateTabStatus(String tabTag) {
        int currentTab = getCurrentTab();

        if (Home.equals(tabTag)) {
            String digitFlag = getStatusTabTag();
            if (!TextUtils.isEmpty(digitFlag)) {
                if ("1".equals(digitFlag)) {
                    setTabStatus(0, 1);
                } else {
                    setTabStatus(0, 0);
                }
            }
            if (currentTab != 0) {
                clearStatusTab(currentTab);
            }
        } else if (Category.equals(tabTag)) {
            if (currentTab != 1) {
                setTabStatus(1, 0);

                clearStatusTab(currentTab);
            }
        } else {//Shopcart+MyEbuy
            clearStatusTab(currentTab);
        }
    }

    /**
     * 获得首页Tab状态视图的tag
     *
     * @return tag，没有时为空字符串
     */
    private String getStatusTabTag() {
        // Reads the tag of tab 0's status view; a missing view, a null tag or an empty tag all
        // yield "".
        View contentView = getStatusTabContentView(0);
        if (contentView != null && contentView.getTag() != null) {
            String statusTag = (String) contentView.getTag();
            if (!TextUtils.isEmpty(statusTag)) {
                return statusTag;
            }
        }
        return "";
    }

    @Override
    public void finish() {
        // Leaving from a non-Home tab goes back to Home instead of closing and stamps
        // lastFinishTime. On Home, the activity finishes only when at least 50 ms have passed
        // since that stamp. For example, a finish() 20 ms after a redirect is ignored, while one
        // 60 ms later closes the activity.
        if (getCurrentTab() > 0) {
            lastFinishTime = System.currentTimeMillis();
            setCurrentTab(0);
        } else if (System.currentTimeMillis() - lastFinishTime >= 50) {
            super.finish();
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Always consumes the back key. On a non-Home tab the fragment first gets a chance to go
        // back inside itself, and only if it declines does the tab return to Home; on Home, back
        // goes to the exit flow.
        int currentTab = getCurrentTab();
        if (currentTab > 0) {
            Fragment fragment = getCurrentFragment();
            if (fragment != null && fragment instanceof SuningTabFrament && ((SuningTabFrament) fragment).goBackIfPossible()) {
                return true;
            }
            setCurrentTab(0);
        } else {
            handleExit();
        }
        return true;
    }

    public void onSuningEvent(ProcessStateEvent event) {
        // A process state of 1 wipes all stored history.
        if (event.state == 1) {
            new HistoryDbManager().clearAll();
        }
    }

    /**
     * The first call only arms exitPending and shows a toast. The second call clears a cart cache
     * entry and posts a BackstageEvent. It fully exits the app only when no notification progress
     * service is running and at least one of the three flags is set, and in every case it then
     * moves the task to the back instead of finishing.
     */
    private void handleExit() {
        if (!exitPending) {
            exitPending = true;
            displayToast(R.string.click_twice_to_exit_app);
        } else {
            CartMemoryCache.getInstance().remove("check_popup_guesslike");
            BackstageEvent event = new BackstageEvent();
            SuningApplication.getInstance().postEvent(event);
            if (!NotificationProgressService.isRunning && (PermissionManager.enabled || PluginDownloadManager.pluginDownloaded || HotfixInfo.hotfixEnabled)) {
                SuningApplication.getInstance().exitApp();
            }
            moveTaskToBack(true);
            getDeviceInfoService().onMainActivityFinish();
        }
    }


    public boolean isExitPending() {
        return exitPending;
    }

    public void setExitPending(boolean exitPending) {
        this.exitPending = exitPending;
    }

    @Override
    public void onSuningEvent(UserEvent userEvent) {
        super.onSuningEvent(userEvent);
        if (isLogin()) {
            refreshShopCart();
        } else {
            ((CartService) getService("shop_cart")).setCartNum("");
            setBadgeCount(0);
            handleLoginCancel(userEvent);
        }
    }

    /**
     * Called when cart contents change; the badge shows the count reported by the cart service.
     */
    public void onSuningEvent(ShopcartEvent event) {
        //购物车图标角标数量改变
        setBadgeCount(((CartService) getService("shop_cart")).getCartNum2());
    }

    private void handleLoginCancel(UserEvent userEvent) {
        // Only TYPE_LOGIN_CANCEL events change anything, and what changes depends on which tab is
        // current: tab 0 restores its status from the home tag, and tabs 1 and 2 are reset to
        // status 0 when their status view exists.
        int type = userEvent.getEventType();
        if (userEvent != null && type == UserEvent.TYPE_LOGIN_CANCEL) {
            int currentTab = getCurrentTab();
            if (currentTab == 0) {
                boolean isTabShowing = getStatusTabContentView(1) != null;
                if (isTabShowing) {
                    String digitFlag = getStatusTabTag();
                    if (!TextUtils.isEmpty(digitFlag)) {
                        if ("1".equals(digitFlag)) {
                            setTabStatus(0, 1);
                        } else {
                            setTabStatus(0, 0);
                        }
                    }
                }

            } else if (currentTab == 1) {
                boolean isTabShowing = getStatusTabContentView(1) != null;
                if (isTabShowing) {
                    setTabStatus(1, 0);
                }
            } else if (currentTab == 2) {
                boolean isTabShowing = getStatusTabContentView(2) != null;
                if (isTabShowing) {
                    setTabStatus(2, 0);
                }
            }
        }
    }

    /**
     * Does nothing while finishing. It syncs with the server only when no cart fragment has been
     * created yet; once the fragment exists, the method returns without syncing.
     */
    private void refreshShopCart() {
        if (isFinishing()) {
            return;
        }

        Fragment fragment = getFragmentManager().findFragmentByTag(Shopcart);

        if (null != fragment) {
            return;

        } else {
            CartService cartService = (CartService) getService("shop_cart");
            cartService.syncCartWithServer(null);
        }
    }

    /**
     * Drives both cart badges together. A count of 0 or less hides them. A count from 1 to 99
     * shows the number, so 5 shows "5". A count above 99, such as 150, shows the nine_num string
     * instead. Visibility is changed only when it differs from the current state.
     */
    public void setBadgeCount(int num) {
        if (shopcartBadgeView == null) {
            return;
        }
        if (num <= 0) {
            if (shopcartBadgeView.getVisibility() != View.GONE) {
                shopcartBadgeView.setVisibility(View.GONE);
            }
            if(largeTabBadgeView!=null){
                if (largeTabBadgeView.getVisibility() != View.GONE) {
                    largeTabBadgeView.setVisibility(View.GONE);
                }
            }
        } else if (num > 99) {
            if (shopcartBadgeView.getVisibility() != View.VISIBLE) {
                shopcartBadgeView.setVisibility(View.VISIBLE);
            }
            shopcartBadgeView.setText(getText(R.string.nine_num));
            if(largeTabBadgeView!=null){
                if (largeTabBadgeView.getVisibility() != View.VISIBLE) {
                    largeTabBadgeView.setVisibility(View.VISIBLE);
                }
                largeTabBadgeView.setText(getText(R.string.nine_num));
            }
        } else {
            if (shopcartBadgeView.getVisibility() != View.VISIBLE) {
                shopcartBadgeView.setVisibility(View.VISIBLE);
            }
            shopcartBadgeView.setText(String.valueOf(num));
            if(largeTabBadgeView!=null){
                if (largeTabBadgeView.getVisibility() != View.VISIBLE) {
                    largeTabBadgeView.setVisibility(View.VISIBLE);
                }
                largeTabBadgeView.setText(String.valueOf(num));
            }
        }
    }

    /**
     * Per-tab static icon pairs keyed by tab index as a string; restoreTabIcon reads entries 0 and
     * 1 of each list.
     */
    private Map<String, List<Bitmap>> tabBitmapCache = new HashMap<>();

    /**
     * Per-tab animated icons keyed by tab index as a string; resetTabIconsExcept puts these back
     * on unselected tabs.
     */
    private Map<String, CompatGifDrawable> tabGifCache = new HashMap<>();

    @Override
    protected View createLargeTabView(int drawableId) {
        if (drawableId == 2) {
            View indicatorView = this.getLayoutInflater().inflate(R.layout.tab_item_icon_mark, null, false);
            indicatorView.setFocusable(true);
            largeTabBadgeView = (TextView) indicatorView.findViewById(R.id.tv_tab_mark);
            return indicatorView;
        }
        return super.createLargeTabView(drawableId);

    }

    @Override
    public void setLargerTab(int drawableId, Bitmap bitmap, Bitmap bitmap1) {
        // For the cart tab, enables the large view, gives its icon a state-list drawable built
        // from the two bitmaps, and then disables the normal cart tab, so that only one of the
        // pair stays enabled. If the large view is missing, the method returns after enabling it.
        if (drawableId == 2) {
            setLargerTabEnabled(drawableId, true);

            View contentView = getLargeTabContentView(drawableId);
            if (contentView == null) {
                return;
            }
            View iconView = contentView.findViewById(R.id.iv_tab_icon);
            if (iconView != null && iconView instanceof ImageView) {
                ImageView v = (ImageView) iconView;
                SuningDrawable mDrawable = new SuningDrawable(getResources(), bitmap);
                SuningDrawable mDrawable1 = new SuningDrawable(getResources(), bitmap1);
                v.setImageDrawable(getStateListDrawable(mDrawable, mDrawable1));
                setTabEnabled(drawableId, false);
            }
            return;
        } else {
            super.setLargerTab(drawableId, bitmap, bitmap1);
        }
    }

    @Override
    public void setTab(int drawableId, Bitmap bitmap, Bitmap bitmap1) {
        // The reverse of setLargerTab for the cart tab: the normal view is enabled and given the
        // two-state icon, and then the large view is disabled.
        if (drawableId == 2) {
            setTabEnabled(drawableId, true);

            View contentView = getTabContentView(drawableId);
            if (contentView == null) {
                return;
            }
            View iconView = contentView.findViewById(R.id.iv_tab_icon);
            if (iconView != null && iconView instanceof ImageView) {
                ImageView v = (ImageView) iconView;
                SuningDrawable mDrawable = new SuningDrawable(getResources(), bitmap);
                SuningDrawable mDrawable1 = new SuningDrawable(getResources(), bitmap1);
                v.setImageDrawable(getStateListDrawable(mDrawable, mDrawable1));
                setLargerTabEnabled(drawableId, false);
            }
            return;
        } else {
            super.setTab(drawableId, bitmap, bitmap1);
        }
    }

    @Override
    public void setTab(int drawableId, Drawable drawable) {
        // Used for cached GIF icons. The cart icon view is switched once to a software layer with
        // an anti-aliased paint before the drawable is set, and the large cart view is then
        // disabled.
        if (drawableId == 2) {
            setTabEnabled(drawableId, true);

            View contentView = getTabContentView(drawableId);
            if (contentView == null) {
                return;
            }
            View iconView = contentView.findViewById(R.id.iv_tab_icon);
            if (iconView != null && iconView instanceof ImageView) {
                if (((ImageView) iconView).getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    ((ImageView) iconView).setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
                }
                ImageView v = (ImageView) iconView;
                v.setImageDrawable(drawable);
                setLargerTabEnabled(drawableId, false);
            }
            return;
        } else {
            super.setTab(drawableId, drawable);
        }
    }

    @Override
    public void setTab(int drawableId, int resId) {
        // Used to put back a default resource icon; for the cart tab it also disables the large
        // view, as the other setTab overloads do.
        if (drawableId == 2) {
            setTabEnabled(drawableId, true);

            View contentView = getTabContentView(drawableId);
            if (contentView == null) {
                return;
            }
            View iconView = contentView.findViewById(R.id.iv_tab_icon);
            if (iconView != null && iconView instanceof ImageView) {
                ImageView v = (ImageView) iconView;
                v.setImageResource(resId);
                setLargerTabEnabled(drawableId, false);
            }
            return;
        } else {
            super.setTab(drawableId, resId);
        }
    }


    /**
     * Scans indices 0 to 4 and reapplies the cached GIF to every tab except the selected one;
     * indices without a cached GIF are skipped.
     */
    private void resetTabIconsExcept(int selectIndex) {
        for (int i = 0; i < 5; i++) {
            String indexStr = String.valueOf(i);
            if (tabGifCache.containsKey(indexStr)) {
                CompatGifDrawable drawable = tabGifCache.get(indexStr);
                if (selectIndex != i) {
                    setTab(i, drawable);
                }
            }
        }
    }

    /**
     * 恢复Tab图标
     */
    private void restoreTabIcon(String indexStr, int i) {
        // Both cached bitmaps must exist and must not be recycled. If they pass, they go to setTab
        // with the second list entry first; otherwise the tab falls back to its default resource
        // icon.
        Bitmap bitmap, bitmap1;
        if (tabBitmapCache.containsKey(indexStr) && tabBitmapCache.get(indexStr).get(0) != null && !tabBitmapCache.get(indexStr).get(0).isRecycled() &&
                tabBitmapCache.get(indexStr).get(1) != null && !tabBitmapCache.get(indexStr).get(1).isRecycled()) {
            bitmap = tabBitmapCache.get(indexStr).get(0);
            bitmap1 = tabBitmapCache.get(indexStr).get(1);
        } else {
            bitmap = null;
            bitmap1 = null;
        }

        if (bitmap != null && !bitmap.isRecycled() && bitmap1 != null && !bitmap1.isRecycled()) {
            setTab(i, bitmap1, bitmap);
        } else {
            //如果图片为空的话，则恢复默认图片
            setTabIconByIndex(i);
        }
    }

    /**
     * Maps indices 0 to 3 to the default icons used in getTabList; any other index is left
     * unchanged.
     */
    private void setTabIconByIndex(int i) {
        if (i == 0) {
            setTab(0, R.drawable.tab_home);
        } else if (i == 1) {
            setTab(1, R.drawable.tab_category);
        } else if (i == 2) {
            setTab(2, R.drawable.tab_shopping);
        } else if (i == 3) {
            setTab(3, R.drawable.tab_myebuy);
        }
    }

    /**
     * Tab tags; they must match the strings passed to createTabSpec in getTabList for the tag
     * comparisons and the fragment lookup to work.
     */
    private static final String Home = "Home";
    private static final String Category = "Category";
    private static final String Shopcart = "Shopcart";
    private static final String MyEbuy = "MyEbuy";





    /**
     * Full-screen overlay added to the content root, found again through the tag
     * "dm_add_content_view_tag".
     */
    private FrameLayout dmContainerView;

    /**
     * Set while the advert is on screen, so a second addDmViewIfNeeded call does nothing; the
     * DM_HIDDEN_VIEW message clears it.
     */
    private boolean dmShowing = false;



    private void addDmViewIfNeeded(boolean isResume) {
        // The advert is shown only when the launching intent asks for it and none is already
        // showing.
        if (dmShowing || !getIntent().getBooleanExtra("is_need_add_dm_view", false)) {
            return;
        }
        FrameLayout parentView = (FrameLayout) findViewById(android.R.id.content);
        View dmView = parentView.findViewWithTag("dm_add_content_view_tag");
        // Reuses an overlay already attached under the tag instead of adding a second one. A new
        // overlay starts as GONE and becomes visible only if showDmView finds a usable advert.
        if (dmView == null) {
            FrameLayout mDmView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.dm_layout, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mDmView.setVisibility(View.GONE);
            dmContainerView = mDmView;
            dmContainerView.setTag("dm_add_content_view_tag");
            parentView.addView(dmContainerView, layoutParams);
        } else if (dmContainerView == null) {
            dmContainerView = (FrameLayout) dmView;
        }
        // buildDmAd can return null, and showDmView then leaves the overlay hidden.
        showDmView(buildDmAd());
    }

    private void openDmAd(View view) {
        // Reads the DmAdInfo that showDmView stored as the clicked view's tag.
        DmAdInfo mDmAdInfo = (DmAdInfo) view.getTag();
        HomeFloorHelper.openTarget(this, "", mDmAdInfo.getLinkUrl());
    }

    /**
     * 展示弹窗广告
     */
    private void showDmView(final DmAdInfo dmInfo) {
        // Stops at a null advert, an empty image URL or a missing container; only after these
        // checks is the overlay made visible.
        if (null == dmInfo) {
            return;
        }

        String imgeUrl = dmInfo.getImageUrl();
        ImageView bigImageView = (ImageView) findViewById(R.id.big_dm_view);
        if (TextUtils.isEmpty(imgeUrl) || dmContainerView == null) {
            return;
        }
        Meteor.with(this).loadImage(imgeUrl, bigImageView);
        dmShowing = true;
        dmContainerView.setVisibility(View.VISIBLE);
        bigImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        LinearLayout countDownView = (LinearLayout) findViewById(R.id.count_down_view);
        // Five-second countdown ticking every second; the DmCountDownTimer callbacks hide the
        // overlay when it runs out.
        final DmCountDownTimer timer = new DmCountDownTimer(5 * 1000, 1000);
        timer.start();
        // Tapping the countdown skips the advert: the timer stops, the overlay hides at once, and
        // the flag reset follows 200 ms later through dmHandler.
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                StatisticsTools.setClickEvent("129013002");
                dmHandler.sendEmptyMessageDelayed(DM_HIDDEN_VIEW, 200);
                if (dmContainerView != null) {
                    dmContainerView.setVisibility(View.GONE);
                }
            }
        });
        TextView btnDmView = (TextView) findViewById(R.id.btn_dm_view);
        btnDmView.setTag(dmInfo);
        // The advert opens only when it has a non-empty link. Any pending hide is replaced with
        // one fresh message, so only one hide message is ever pending.
        btnDmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(dmInfo.getLinkUrl())) {
                    StatisticsTools.setClickEvent("129013001");
                    getSaleService().setOneLevelSource(getString(R.string.one_level_source_dm));
                    openDmAd(v);
                    dmHandler.removeMessages(DM_HIDDEN_VIEW);

                    dmHandler.sendEmptyMessageDelayed(DM_HIDDEN_VIEW, 200);
                }
            }
        });
    }

    /**
     * Message code for hiding the advert; it is distinct from the 0 code that resets exitPending.
     */
    private static final int DM_HIDDEN_VIEW = 1000;

    /**
     * Main-thread handler that carries both delayed jobs: hiding the advert overlay
     * (DM_HIDDEN_VIEW) and clearing exitPending (what == 0).
     */
    private Handler dmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DM_HIDDEN_VIEW) {
                if (dmContainerView != null) {
                    SuningLog.e("--------hou----onResume-----DM_HIDDEN_VIEW");
                    dmShowing = false;
                    dmContainerView.setVisibility(View.GONE);
                }
            }
            if (msg.what == 0) {
                SuningLog.e("--------hou----onResume-------------"+isExitPending());

                exitPending = false;
            }
        }
    };

    /**
     * Countdown for the advert overlay; when it ends it posts one DM_HIDDEN_VIEW message 200 ms
     * later.
     */
    public class DmCountDownTimer extends CountDownTimer {
        /**
         *
         * @param millisInFuture    The number of millis in the future from the call
         *   to {@link #start()} until the countdown is done and {@link #onFinish()}
         *   is called.
         * @param countDownInterval The interval along the way to receive
         *   {@link #onTick(long)} callbacks.
         */
        public DmCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Removing the pending message first keeps at most one hide message queued when onTick
            // has already scheduled one.
            dmHandler.removeMessages(DM_HIDDEN_VIEW);
            dmHandler.sendEmptyMessageDelayed(DM_HIDDEN_VIEW,200);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division is 0 only on a tick with under one second left; for example, 800 /
            // 1000 is 0, so the hide can start before onFinish runs.
            if((millisUntilFinished/1000)==0){
                dmHandler.removeMessages(DM_HIDDEN_VIEW);
                dmHandler.sendEmptyMessageDelayed(DM_HIDDEN_VIEW,200);
            }
        }
    }

    /**
     * 获取弹窗广告信息
     */
    private DmAdInfo buildDmAd() {
        // Builds the advert from the first stored tag bean, which must have both time fields
        // filled. Start and end must parse as "yyyy:MM:dd:HH" and, when formatted again, must
        // equal the stored strings exactly. That check rejects values the lenient parser accepts,
        // such as a month written "5" instead of "05", or a month of 13.
        DmAdInfo dmAdInfo = null;
        Object object = SuningSP.getInstance().getPreferencesObj("dm_history_data");
        if (object != null) {
            List<HKFloorModel.TagBean> beans = (ArrayList<HKFloorModel.TagBean>) object;
            if (beans != null && beans.size() > 0) {
                HKFloorModel.TagBean bean = beans.get(0);
                String startTime = bean.getElementDesc(); // 开始时间
                String endTime = bean.getProductSpecialFlag(); // 结束时间

                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd:HH");
                    try {
                        // 结束时间、开始时间
                        Date endDate = formatter.parse(endTime);
                        Date startDate = formatter.parse(startTime);

                        startTime = formatter.format(startDate);
                        endTime = formatter.format(endDate);

                        if (startTime.equals(bean.getElementDesc()) && endTime.equals(bean.getProductSpecialFlag())) {
                            // 查询时间段
                            Date nowDate = new Date(System.currentTimeMillis());
                            // The current time must lie strictly between start and end, and an
                            // image URL is required. A missing link becomes "", and the image URL
                            // gets the image host prefix added.
                            if (startDate != null && endDate != null && nowDate.after(startDate) && nowDate.before(endDate)) {
                                String imgUrl = bean.getPicUrl();
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    dmAdInfo = new DmAdInfo();
                                    if (!TextUtils.isEmpty(bean.getLinkUrl())) {
                                        dmAdInfo.setLinkUrl(bean.getLinkUrl()); // 跳转地址
                                    } else {
                                        dmAdInfo.setLinkUrl("");
                                    }
                                    dmAdInfo.setImageUrl(HomeUtils.prefixImageHost(imgUrl));
                                }
                            }
                        }
                    } catch (ParseException e) {
                        // An unparseable date is only logged, and the method returns null, so no
                        // advert is shown.
                        SuningLog.e(e.toString());
                    }
                }
            }
        }
        return dmAdInfo;
    }
}
