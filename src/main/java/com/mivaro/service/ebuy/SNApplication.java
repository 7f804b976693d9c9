/*
 * Application base class that looks up services and the database by fixed names in ModuleManager.
 * Every service getter goes through getService, which logs and returns null when there is no
 * ModuleManager instance, so callers must check for null.
 */
package com.mivaro.service.ebuy;

import android.app.Application;

import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.module.ModuleManager;
import com.mivaro.mobile.service.SuningService;
import com.mivaro.mobile.service.sale.SaleService;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.service.system.NetConnectService;

/**
 * 应用基类：按名称取模块管理器中注册的服务与数据库。管理器未建立时都返回 null。
 */
public class SNApplication extends Application {

    private static final String TAG = "SNApplication";

    public Application getApplication() {
        return this;
    }

    public SuningService getService(String serviceName) {
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager == null) {
            SuningLog.e(TAG, "moduleManager is null");
            return null;
        }
        // What comes back for an unregistered name is up to ModuleManager.getServer.
        return moduleManager.getServer(serviceName);
    }

    public SuningService getUserService() {
        return getService("user");
    }

    public SuningService getLocationService() {
        return getService("location");
    }

    public SuningService getTransactionService() {
        return getService("shop_cart");
    }

    public DeviceInfoService getDeviceInfoService() {
        // The cast assumes the service registered as "device_info" is a DeviceInfoService. Another
        // type throws ClassCastException; null passes through.
        return (DeviceInfoService) getService("device_info");
    }

    public NetConnectService getNetConnectService() {
        // Same cast rule for "net_connect" and NetConnectService.
        return (NetConnectService) getService("net_connect");
    }

    public SaleService getSaleService() {
        // Same cast rule for "SALE" and SaleService.
        return (SaleService) getService("SALE");
    }

    public Database getSuningDBHelper() {
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager == null) {
            SuningLog.e(TAG, "moduleManager is null");
            return null;
        }
        return moduleManager.getSuningDBHelper();
    }
}
