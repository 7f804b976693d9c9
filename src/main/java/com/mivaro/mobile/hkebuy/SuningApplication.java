/*
 * onCreate wires the app in a fixed order. The environment comes first so the URL tables are set.
 * Then come preferences, the net caller and the permission service, then the database and the
 * named services. The login module, statistics, web views and page router follow, with push last.
 * Push messages flow into the event bus or the page router. The static instance, the current
 * activity and the ModuleManager are shared across the app.
 */
package com.mivaro.mobile.hkebuy;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import com.jalnolia.umeng.lib.YXPushHWMessageReceiver;
import com.jalnolia.umeng.lib.YXPushManager;
import com.jalnolia.umeng.lib.YXPushMessageReceiver;
import com.jalnolia.umeng.lib.YXPushRegisterResultReceiver;
import com.mivaro.mobile.config.ConfigManager;
import com.mivaro.mobile.config.IEnvInitListener;
import com.mivaro.mobile.config.url.ModuleUrl;
import com.mivaro.mobile.download.DownloadLauncher;
import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionService;
import com.mivaro.mobile.ebuy.snsdk.permission.SunnyPermissionImpl;
import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.event.EventBusSubscriber;
import com.mivaro.mobile.event.ExitAppEvent;
import com.mivaro.mobile.event.SuningEvent;
import com.mivaro.mobile.event.YXChannelEvent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.base.statistics.SaStatisticsImpl;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.database.AppDatabaseHelper;
import com.mivaro.mobile.hkebuy.base.webview.UserAgentUtil;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.base.webview.plugins.BaseApi;
import com.mivaro.mobile.hkebuy.base.webview.plugins.Cities;
import com.mivaro.mobile.hkebuy.base.webview.plugins.Goods;
import com.mivaro.mobile.hkebuy.base.webview.plugins.Location;
import com.mivaro.mobile.hkebuy.base.webview.plugins.NetworkApi;
import com.mivaro.mobile.hkebuy.base.webview.plugins.Pay;
import com.mivaro.mobile.hkebuy.base.webview.plugins.Search;
import com.mivaro.mobile.hkebuy.base.webview.plugins.Share;
import com.mivaro.mobile.hkebuy.base.webview.plugins.Shopcart;
import com.mivaro.mobile.hkebuy.host.pageroute.DefaultPageRouter;
import com.mivaro.mobile.login.LoginEnvironment;
import com.mivaro.mobile.module.ModuleManager;
import com.mivaro.mobile.module.ModuleManagerBuilder;
import com.mivaro.mobile.pageroute.routerUtil.IPageRouter;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.service.sale.SaleService;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.mobile.statistics.StatisticsManager;
import com.mivaro.mobile.ucwv.model.PluginExposeModel;
import com.mivaro.mobile.ucwv.ui.PluginExposeManager;
import com.mivaro.mobile.ucwv.ui.UCWebviewManager;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.user.UserService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application (named in the manifest): sets up the environment, preferences, the net
 * caller, the database, the services by name, statistics, the web views, the page router and push,
 * and tracks the activities.
 */
public class SuningApplication extends SNApplication {

    /**
     * The main database. The download launcher and the module manager share one Database object
     * built from this name.
     */
    private static final String DATABASE_NAME = "hkebuy.db";
    /**
     * A separate file for the login module, at the same version.
     */
    private static final String LOGIN_DATABASE_NAME = "hkebuy_login.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static SuningApplication instance;

    /** Set when an update is being installed. */
    public boolean initialized;

    /**
     * Created once in onCreate; callers get the same SunnyPermissionImpl for the app's lifetime.
     */
    private PermissionService permissionService;
    /**
     * Only held here; it changes only through setCurrentActivity.
     */
    private SuningActivity currentActivity;

    public static SuningApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate, before any setup below, so code called during setup
        // can already reach the instance.
        instance = this;
        // the service environment from the manifest's ENV_SERVICE chooses the URL tables
        ConfigManager.getInstance().registerEnvInitListener(new IEnvInitListener() {
            @Override
            public void initEnv(String env) {
                SuningUrl.initEnvironment(env);
                ModuleUrl.initEnvironment(env);
            }
        });
        // The listener is registered before initEnvironment, so it is already in place when the
        // environment is set.
        ConfigManager.getInstance().initEnvironment(this);

        SuningSP.init(this);
        SuningCaller.getInstance().init(this);
        permissionService = new SunnyPermissionImpl();

        // One Database object, with AppDatabaseHelper as its callback, is given to both the
        // download launcher and the module manager.
        Database database = new Database(this, DATABASE_NAME, DATABASE_VERSION);
        database.setDatabaseCallback(AppDatabaseHelper.getInstance());
        DownloadLauncher.getInstance().setDatabase(database);
        // registerModule is left empty; services are added by name just below instead.
        ModuleManager moduleManager = ModuleManagerBuilder.setModuleManagerImpl(new ModuleManager(this) {
            @Override
            protected void registerModule() {
            }
        }).setSuningDBHelper(database).build();
        // These names are the lookup keys. Callers must use them exactly, including the upper-case
        // "SALE".
        moduleManager.registerServer("device_info", new DeviceInfoService(this));
        moduleManager.registerServer("net_connect", new NetConnectService(this));
        moduleManager.registerServer("SALE", new SaleService());
        moduleManager.registerServer("location", new LocationService());
        moduleManager.registerServer("user", new UserService());
        moduleManager.registerServer("shop_cart", new CartService());
        // Runs after all six registrations, so every named service exists when the manager handles
        // application creation.
        moduleManager.onApplicationCreate(this);

        // the login module's application, services and its own database for the login histories
        LoginEnvironment.setApplication(this);
        // The service map is read only after all registrations, so it holds all six entries.
        LoginEnvironment.getInstance().setServices(moduleManager.getServiceMap());
        LoginEnvironment.getInstance().initDatabase(new Database(this, LOGIN_DATABASE_NAME, DATABASE_VERSION));
        // The login module is told to use WebViewActivity as its login screen.
        LoginEnvironment.getInstance().setLoginActivityClassName(WebViewActivity.class.getName());

        // The statistics implementation class is given before initStatistics runs.
        StatisticsManager.getInstance().buildSAStatistics(SaStatisticsImpl.class);
        StatisticsManager.getInstance().initStatistics(this);

        // the web views: their core, the app's mark in their user agent, and the plug-ins their pages call
        UCWebviewManager.init(this, "", "0");
        PluginExposeManager.setSelfishUA(UserAgentUtil.getUserAgent(this));
        List<PluginExposeModel> plugins = new ArrayList<>();
        // Each plug-in is exposed under its simple class name, mapped to its full name. For
        // example, Share maps to com.mivaro.mobile.hkebuy.base.webview.plugins.Share.
        for (Class<?> plugin : new Class<?>[]{BaseApi.class, Cities.class, Goods.class, Location.class, NetworkApi.class,
                Pay.class, Search.class, Share.class, Shopcart.class}) {
            plugins.add(new PluginExposeModel(plugin.getSimpleName(), plugin.getName()));
        }
        PluginExposeManager.newInstance().setPluginClazzes(plugins);

        // The router must exist before push is set up, because a clicked push calls
        // PageRouterUtils.getInstance.
        PageRouterUtils.init(new DefaultPageRouter(this));
        // Activities are tracked from here on; activities created before this call are not seen.
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
        // Last, so every service and the router are ready when a push arrives.
        initPush();
    }

    /**
     * Registers for push, Umeng's and Huawei's. A custom message goes on the event bus as a
     * YXChannelEvent; a clicked notification opens its page through the page router: the page id
     * under "adTypeCode" and its parameter under "adId" of the message's extras (a Huawei message's
     * content is that JSON object), the home page without them.
     */
    private void initPush() {
        // One receiver is shared by both registrations; it only logs the device token or the
        // failure.
        YXPushRegisterResultReceiver registered = new YXPushRegisterResultReceiver() {
            @Override
            public void onPushRegisterSuccess(String deviceToken) {
                SuningLog.i("push", "registered " + deviceToken);
            }

            @Override
            public void onPushRegisterFailure(String s, String s1) {
                SuningLog.e("push", "register failed " + s + " " + s1);
            }
        };
        YXPushManager.initPush(this, registered);
        YXPushManager.initHuaWeiPush(this, registered);
        YXPushManager.setYXPushHWMessageReceiver(new YXPushHWMessageReceiver() {
            @Override
            public void onMessageReceive(Context context, String content) {
                // The message content goes on the bus unchanged, with id 0.
                postEvent(new YXChannelEvent(0, content));
            }

            @Override
            public void onActionReceive(Context context, String content) {
                // Starts as an empty object, so content that isn't JSON leaves both optString
                // calls returning "" and the home page opens.
                JSONObject extra = new JSONObject();
                try {
                    extra = new JSONObject(content);
                } catch (Exception e) {
                    SuningLog.e("push", e);
                }
                // optString returns "" for a missing key, and openPushPage treats that like no id.
                openPushPage(extra.optString("adTypeCode"), extra.optString("adId"));
            }
        });
        YXPushManager.setYXCustomMessageReceiver(new YXPushMessageReceiver() {
            @Override
            public void onMessageReceive(Context context, UMessage message) {
                // Only the custom payload is posted; the rest of the message is dropped.
                postEvent(new YXChannelEvent(0, message.custom));
            }

            @Override
            public Notification onNotification(Context context, UMessage message) {
                return null;
            }

            @Override
            public void onActionReceive(Context context, UMessage message) {
                // A key missing from the extras map gives null, which openPushPage handles the
                // same way as "".
                openPushPage(message.extra.get("adTypeCode"), message.extra.get("adId"));
            }
        });
    }

    /**
     * Example: pageId "205" routes to type 205. A null, empty or non-digit id such as "a1" keeps
     * 1001. The param is passed through as is, null included.
     */
    private static void openPushPage(String pageId, String param) {
        int type = 1001;
        if (!TextUtils.isEmpty(pageId) && TextUtils.isDigitsOnly(pageId)) {
            type = Integer.parseInt(pageId);
        }
        PageRouterUtils.getInstance().route(IPageRouter.SOURCE_PUSH, type, param);
    }

    /**
     * Narrows the base type. The cast holds only if the base class returns a UserService.
     */
    @Override
    public UserService getUserService() {
        return (UserService) super.getUserService();
    }

    /**
     * Likewise, this cast needs the base class to return a LocationService.
     */
    @Override
    public LocationService getLocationService() {
        return (LocationService) super.getLocationService();
    }

    public PermissionService getPermissionService() {
        return permissionService;
    }

    public SuningActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Nothing here clears this field; a caller must reset it when that activity goes away.
     */
    public void setCurrentActivity(SuningActivity activity) {
        currentActivity = activity;
    }

    public void postEvent(SuningEvent event) {
        EventBusProvider.postEvent(event);
    }

    public void registerSubscriber(EventBusSubscriber subscriber) {
        EventBusProvider.register(subscriber);
    }

    public void unregisterSubscriber(EventBusSubscriber subscriber) {
        EventBusProvider.unregister(subscriber);
    }

    /**
     * Closes every screen (each SuningActivity finishes on ExitAppEvent) and tells the services
     * that the app exits.
     */
    public void exitApp() {
        // The exit event is posted before the services are told. A ModuleManager that was never
        // built is skipped.
        postEvent(new ExitAppEvent());
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            moduleManager.onApplicationExit(this);
        }
    }
}
