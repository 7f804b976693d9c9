package com.mivaro.mobile.service;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the app's services by name and hands them the application's life cycle.
 */
public class ServerManager {

    private static final String TAG = "ServerManager";

    private final Application mApplication;
    private final Map<String, SuningService> mServerMap = new LinkedHashMap<>();

    public ServerManager(Application application) {
        mApplication = application;
    }

    /**
     * A later service under the same name replaces the earlier one.
     */
    public void registeServer(String serverName, SuningService server) {
        mServerMap.put(serverName, server);
    }

    public SuningService getServer(String serverName) {
        return mServerMap.get(serverName);
    }

    public Map<String, SuningService> getServerMap() {
        return mServerMap;
    }

    /**
     * False when no service has that name or the service does not carry out the operation.
     */
    public boolean serve(Context context, String serviceName, String methodName, Bundle bundle) {
        SuningService server = mServerMap.get(serviceName);
        if (server == null) {
            SuningLog.e(TAG, "no service " + serviceName);
            return false;
        }
        return server.serve(context, methodName, bundle);
    }

    public void onApplicationCreate() {
        for (SuningService server : mServerMap.values()) {
            server.onApplicationCreate(mApplication);
        }
    }

    public void onApplicationExit() {
        for (SuningService server : mServerMap.values()) {
            server.onApplicationExit(mApplication);
        }
    }

    public void onApplicationDestroy() {
        for (SuningService server : mServerMap.values()) {
            server.onApplicationDestroy(mApplication);
        }
    }
}
