package com.mivaro.mobile.login;

import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.module.ModuleManager;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.service.ebuy.ServiceTestApp;
import com.mivaro.service.ebuy.config.SuningUrl;

/**
 * The service layer of ServiceTestApp plus what the login module takes from the application: its
 * services by name, the application and a database for the login histories. The sign-in, register
 * and picture-code hosts point at the test's local server.
 */
public class LoginTestApp extends ServiceTestApp {

    public void startLogin(String serverUrl) {
        startServices(serverUrl);
        SuningUrl.REG_SUNING_COM = serverUrl;
        SuningUrl.VCS_SUNING_COM = serverUrl;
        ModuleManager manager = ModuleManager.getInstance();
        manager.registerServer("device_info", new DeviceInfoService(this));
        manager.registerServer("net_connect", new NetConnectService(this));
        LoginEnvironment.setApplication(this);
        LoginEnvironment.getInstance().setServices(manager.getServiceMap());
        LoginEnvironment.getInstance().initDatabase(new Database(this, "login_test.db", 1));
    }
}
