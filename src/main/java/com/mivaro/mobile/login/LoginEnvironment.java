/*
 * Holds process-wide settings for the login screens in one eagerly created singleton: the
 * Application, a map of named services, the database helper, the login activity class name and
 * header styling values. Activities look up services by name through it, and initDatabase installs
 * a callback that creates the login history tables. setServices must run before getService, which
 * reads the map directly.
 */
package com.mivaro.mobile.login;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.common.model.LoginHistory;
import com.mivaro.mobile.login.common.model.LoginPhoneHistory;
import com.mivaro.mobile.service.SuningService;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.service.system.NetConnectService;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Map;

public class LoginEnvironment {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static LoginEnvironment instance = new LoginEnvironment();

    public static final LoginEnvironment getInstance() {
        return instance;
    }

    private Map<String, SuningService> services;
    private Database databaseHelper;
    private String loginActivityClassName;

    private LoginEnvironment() {
    }

    public void initDatabase(Database database) {
        this.databaseHelper = database;
        database.setDatabaseCallback(databaseCallback);
    }

    public DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) getService("device_info");
    }

    /**
     * Creation makes both history tables only if they are absent; an SQLException is logged, not
     * thrown.
     */
    private com.mivaro.mobile.ebuy.snsdk.database.DatabaseCallback databaseCallback = new com.mivaro.mobile.ebuy.snsdk.database.DatabaseCallback() {
        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, LoginHistory.class);
                TableUtils.createTableIfNotExists(connectionSource, LoginPhoneHistory.class);
            } catch (SQLException e) {
                SuningLog.e(this, e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // An upgrade only reruns creation, so tables that already exist are kept as they are
            // and only missing ones are added.
            onCreate(database, connectionSource);
        }
    };

    /**
     * 0 means no resource, because LoginBaseActivity applies these only when they are above 0.
     * They are package-private, so only code in this package sets them.
     */
    int backActionImageRes = 0;
    int headerBackgroundRes = 0;
    int tabMode = 0;
    /**
     * The default login mode is 1.
     */
    int loginMode = 1;

    public int getBackActionImageRes() {
        return backActionImageRes;
    }

    public int getHeaderBackgroundRes() {
        return headerBackgroundRes;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public int getTabMode() {
        return tabMode;
    }

    public NetConnectService getNetConnectService() {
        return (NetConnectService) getService("net_connect");
    }

    public String getHeaderTitleColor() {
        return headerTitleColor;
    }

    /**
     * An empty string means no title color override.
     */
    String headerTitleColor = "";

    public String getLoginActivityClassName() {
        return loginActivityClassName;
    }

    public void setLoginActivityClassName(String loginActivityClassName) {
        this.loginActivityClassName = loginActivityClassName;
    }

    public static void setApplication(Application application) {
        LoginEnvironment.application = application;
    }

    public void setServices(Map<String, SuningService> services) {
        this.services = services;
    }

    public SuningService getService(String serviceName) {
        // Returns null for a name that is not in the map.
        return services.get(serviceName);
    }

    public Database getDatabaseHelper() {
        return this.databaseHelper;
    }

    public void setLoginMode(int mode) {
        this.loginMode = mode;
    }
}
