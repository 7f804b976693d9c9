package com.mivaro.mobile.hkebuy;

import com.mivaro.mobile.config.ConfigManager;
import com.mivaro.mobile.config.IEnvInitListener;
import com.mivaro.mobile.config.url.ModuleUrl;
import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionService;
import com.mivaro.mobile.ebuy.snsdk.permission.SunnyPermissionImpl;
import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.event.EventBusSubscriber;
import com.mivaro.mobile.event.ExitAppEvent;
import com.mivaro.mobile.event.SuningEvent;
import com.mivaro.mobile.hkebuy.base.statistics.SaStatisticsImpl;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.database.AppDatabaseHelper;
import com.mivaro.mobile.hkebuy.host.pageroute.DefaultPageRouter;
import com.mivaro.mobile.module.ModuleManager;
import com.mivaro.mobile.module.ModuleManagerBuilder;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.service.sale.SaleService;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.mobile.statistics.StatisticsManager;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.user.UserService;

/**
 * The app's Application (named in the manifest): sets up the environment, preferences, the net
 * caller, the database, the services by name, statistics, the page router and push, and tracks
 * the activities.
 */
public class SuningApplication extends SNApplication {

    private static final String DATABASE_NAME = "hkebuy.db";
    private static final int DATABASE_VERSION = 1;

    private static SuningApplication instance;

    /** Set when an update is being installed. */
    public boolean initialized;

    private PermissionService permissionService;
    private SuningActivity currentActivity;

    public static SuningApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // the service environment from the manifest's ENV_SERVICE chooses the URL tables
        ConfigManager.getInstance().registerEnvInitListener(new IEnvInitListener() {
            @Override
            public void initEnv(String env) {
                SuningUrl.initEnvironment(env);
                ModuleUrl.initEnvironment(env);
            }
        });
        ConfigManager.getInstance().initEnvironment(this);

        SuningSP.init(this);
        SuningCaller.getInstance().init(this);
        permissionService = new SunnyPermissionImpl();

        Database database = new Database(this, DATABASE_NAME, DATABASE_VERSION);
        database.setDatabaseCallback(AppDatabaseHelper.getInstance());
        ModuleManager moduleManager = ModuleManagerBuilder.setModuleManagerImpl(new ModuleManager(this) {
            @Override
            protected void registerModule() {
            }
        }).setSuningDBHelper(database).build();
        moduleManager.registerServer("device_info", new DeviceInfoService(this));
        moduleManager.registerServer("net_connect", new NetConnectService(this));
        moduleManager.registerServer("SALE", new SaleService());
        moduleManager.registerServer("location", new LocationService());
        moduleManager.registerServer("user", new UserService());
        moduleManager.registerServer("shop_cart", new CartService());
        moduleManager.onApplicationCreate(this);

        StatisticsManager.getInstance().buildSAStatistics(SaStatisticsImpl.class);
        StatisticsManager.getInstance().initStatistics(this);

        PageRouterUtils.init(new DefaultPageRouter(this));
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
    }

    @Override
    public UserService getUserService() {
        return (UserService) super.getUserService();
    }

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
        postEvent(new ExitAppEvent());
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            moduleManager.onApplicationExit(this);
        }
    }
}
