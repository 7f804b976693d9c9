package com.mivaro.service.ebuy;

import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.module.ModuleManager;
import com.mivaro.mobile.module.ModuleManagerBuilder;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.user.UserService;

/**
 * The application as the app joins the service layer: preferences and the net caller first, then a
 * module manager with the database, the location and user services registered by name, and their
 * onApplicationCreate. The back end's hosts are pointed at the test's local server.
 */
public class ServiceTestApp extends SNApplication {

    public void startServices(String serverUrl) {
        SuningSP.init(this);
        SuningCaller.getInstance().init(this);
        // a new process starts with no cookies (the caller is a process-wide singleton)
        SuningCaller.getInstance().removeAllCookies();
        SuningUrl.initEnvironment("sit");
        SuningUrl.PASSPORT_SUNING_COM = serverUrl;
        SuningUrl.MY_API_SUNING_COM = serverUrl;
        SuningUrl.IPSERVICE_SUNING_COM = serverUrl;
        SuningUrl.WWW_SUNING_COM = serverUrl;
        SuningUrl.SOLP_SUNING_COM = serverUrl;
        ModuleManager manager = ModuleManagerBuilder.setModuleManagerImpl(new ModuleManager(this) {
            @Override
            protected void registerModule() {
            }
        }).setSuningDBHelper(new Database(this, "service_test.db", 1)).build();
        manager.registerServer("location", new LocationService());
        manager.registerServer("user", new UserService());
        manager.onApplicationCreate(this);
    }
}
