/*
 * Gives each feature module one base for reaching the shared ModuleManager singleton. Module
 * lookup, page routing, named services, the database helper and the Application all go through
 * ModuleManager.getInstance(). Most accessors log and return null while no manager has been built,
 * but registerRouter, addDatabaseListener and serve require one to exist. Routing by id falls back
 * to a default page whenever the manager reports that no router handled the id. A module is handed
 * to ModuleManager.registerModule with an id, and that method then calls onCreate once.
 */
package com.mivaro.mobile.module;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import common.sdk.base.ui.util.toast.ToastUtil;

import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.database.DatabaseListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.pageroute.PRer;
import com.mivaro.mobile.service.SuningService;
import com.mivaro.mobile.service.sale.SaleService;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.service.system.NetConnectService;

public abstract class Module {
    private static String TAG = "Module";
    public static final int PAGE_ROUTER_ID_EBUY = 10;
    public static final int PAGE_ROUTER_ID_WEBVIEW = 11;
    public static final int PAGE_ROUTER_ID_CSHOP = 20;
    public static final int PAGE_ROUTER_ID_CONTENT_FIND = 21;
    public static final int PAGE_ROUTER_ID_STORE = 22;
    public static final int PAGE_ROUTER_ID_WALLET = 23;
    public static final int PAGE_ROUTER_ID_JALNOLIA = 24;
    public static final int PAGE_ROUTER_ID_COMMODITY = 25;

    public static final int PAGE_ROUTER_ID_OVERSEABUY = 26;
    public static final int PAGE_ROUTER_ID_TRANSACTION = 27;
    public static final int PAGE_ROUTER_ID_MEMBER = 28;
    public static final int PAGE_ROUTER_ID_MARKETING = 29;
    public static final int PAGE_ROUTER_ID_COMMUNITY = 30;
    public static final int PAGE_ROUTER_ID_MOTHERBABY = 31;

    public static final int PAGE_ROUTER_ID_FBRANDSALE = 32;

    public static final int PAGE_ROUTER_ID_BARCODE = 33;
    public static final int PAGE_ROUTER_ID_SEARCH = 34;
    public static final int PAGE_ROUTER_ID_CATEGORY = 35;
    public static final int PAGE_ROUTER_ID_PERSONAL = 36;
    public static final int PAGE_ROUTER_ID_HOME = 37;
    public static final int PAGE_ROUTER_ID_CHANNEL = 38;
    public static final int PAGE_ROUTER_ID_PINGOU = 39;

    public static final int PAGE_ROUTER_ID_ALIVE = 40;

    public static final int PAGE_ROUTER_ID_NEARBY = 41;

    /**
     * Runs only when routing has failed. It shows a toast from a string resource, then asks the
     * manager directly to route to the fixed id 100001 with the same sender and bundle. Because it
     * calls the manager instead of pageRouter, a second failure ends here rather than looping.
     */
    private void startDefaultPage(Context context, int sender, ModuleManager moduleManager, Bundle bundle) {
        ToastUtil.show(context, R.string.barcode_activity_over);
        moduleManager.pageRouter(context, sender, 100001, bundle);
    }

    /**
     * The empty-name check matters because ModuleManager.getModule throws on an empty name;
     * otherwise the result is null for any name that was never registered.
     */
    protected final static Module getModule(String moduleName) {
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager == null) {
            SuningLog.e(TAG, "moduleManager is null");
            return null;
        } else if (TextUtils.isEmpty(moduleName)) {
            SuningLog.e(TAG, "moduleName is null");
            return null;
        } else {
            return moduleManager.getModule(moduleName);
        }
    }

    /**
     * Called once by ModuleManager.registerModule after this module is stored under its id, so an
     * override can already call registerRouter.
     */
    protected void onCreate() {

    }

    /**
     * Needs a built manager and this module already registered, or ModuleManager throws; the
     * router is filed under this module's id.
     */
    protected void registerRouter(PRer pRouter) {
        ModuleManager moduleManager = ModuleManager.getInstance();
        moduleManager.registerPageRouter(this, pRouter);
    }

    /**
     * Uses whatever helper ModuleManagerBuilder supplied, so the manager and its helper must both
     * be set before this runs.
     */
    protected void addDatabaseListener(DatabaseListener dbListener) {
        Database dbHelper = ModuleManager.getInstance().getSuningDBHelper();
        dbHelper.addListener(dbListener);
    }

    public final SuningService getService(String serviceName) {
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager == null) {
            SuningLog.e(TAG, "moduleManager is null");
            return null;
        } else {
            return moduleManager.getServer(serviceName);
        }
    }

    /**
     * The cast throws ClassCastException if the service registered under this name is of another
     * type; a null lookup passes through as null.
     */
    public DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) getService("device_info");
    }

    public NetConnectService getNetConnectService() {
        return (NetConnectService) getService("net_connect");
    }

    public SaleService getSaleService() {
        return (SaleService) getService("SALE");
    }

    public SuningService getLocationService() {
        return getService("location");
    }

    public SuningService getUserService() {
        return getService("user");
    }

    public SuningService getTransactionService() {
        return getService("shop_cart");
    }

    /**
     * Forwards to the ServerManager with no manager check, so it may only be called after the
     * manager is built.
     */
    public boolean serve(Context context, String serviceName, String methodName, Bundle bundle) {
        return ModuleManager.getInstance().serve(context, serviceName, methodName, bundle);
    }

    /**
     * Parses moduleId as a decimal int, so "37" becomes 37. A null or non-numeric id is logged and
     * dropped, and no default page is shown.
     */
    public final void pageRouter(Context context, int sender, String moduleId, Bundle bundle) {
        int id;
        try {
            id = Integer.valueOf(moduleId);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
            return;
        }
        pageRouter(context, sender, id, bundle);
    }

    public final void pageRouter(Context context, int sender, int moduleId, Bundle bundle) {
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager == null) {
            SuningLog.e(TAG, "moduleManager is null");
        } else {
            boolean success = moduleManager.pageRouter(context, sender, moduleId, bundle);
            if (!success) {
                startDefaultPage(context, sender, moduleManager, bundle);
            }
        }
    }

    public final Application getApplication() {
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager == null) {
            SuningLog.e(TAG, "moduleManager is null");
            return null;
        } else {
            return moduleManager.getApplication();
        }
    }

    public final Database getDatabaseHelper() {
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager == null) {
            SuningLog.e(TAG, "moduleManager is null");
            return null;
        } else {
            return moduleManager.getSuningDBHelper();
        }
    }
}
