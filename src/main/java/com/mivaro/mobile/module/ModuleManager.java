/*
 * Keeps the process-wide registry of modules, their page routers and named services, along with
 * the Application and database helper that modules share. The singleton is set only by init.
 * ModuleManagerBuilder.build calls init, then sets the database helper, then calls build, which
 * runs the subclass's registerModule. There each module is stored under an int id and indexed by
 * its class simple name. Router registration finds a module's id through that name, and routing
 * and service calls are forwarded to the PRManager and ServerManager created in the constructor.
 */
package com.mivaro.mobile.module;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.pageroute.I4PageRouter;
import com.mivaro.mobile.pageroute.PRManager;
import com.mivaro.mobile.pageroute.PRer;
import com.mivaro.mobile.service.ServerManager;
import com.mivaro.mobile.service.SuningService;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块管理器
 */
public abstract class ModuleManager {

    private static String TAG = "ModuleManager";

    /**
     * Null until init runs, which is why Module checks getInstance() for null.
     */
    private static ModuleManager instance;

    public static ModuleManager getInstance() {
        return instance;
    }

    /**
     * Rejects a null implementation and replaces any earlier instance.
     */
    static ModuleManager init(ModuleManager impl) {
        if (impl != null) {
            instance = impl;
            instance.addMarker("mm-init");
            return instance;
        } else {
            throw new RuntimeException("moduleManager is null");
        }
    }

    private Application mApplication;

    private Map<Integer, Module> mModuleMap;
    /**
     * Keyed by getClass().getSimpleName(), so two module classes with the same simple name share
     * one entry and the later registration takes it over.
     */
    private Map<String, Integer> mModuleIdNameMap;

    private Database mSuningDBHelper;

    private ServerManager mServerManager;
    private PRManager mPRManager;

    protected ModuleManager(Application app) {
        mApplication = app;
        mModuleMap = new HashMap<>();
        mModuleIdNameMap = new HashMap<>();
        mPRManager = new PRManager();
        mServerManager = new ServerManager(mApplication);
    }


    void build() {
        registerModule();
        instance.addMarker("mm-build-completed");
    }

    void setSuningDBHelper(Database dbHelper) {
        mSuningDBHelper = dbHelper;
    }

    /**
     * With a module of class EbuyModule registered under 10, getModule("EbuyModule") finds 10 in
     * the name map and returns that module. An empty name throws and an unknown name gives null.
     */
    Module getModule(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            throw new RuntimeException("module name is null");
        }
        if (!mModuleIdNameMap.containsKey(moduleName)) {
            return null;
        }
        int moduleId = mModuleIdNameMap.get(moduleName);
        if (!mModuleMap.containsKey(moduleId)) {
            return null;
        }
        return mModuleMap.get(moduleId);
    }


    protected abstract void registerModule();

    /**
     * A second module for an id that is already taken is ignored without error and never gets
     * onCreate. onCreate runs after both maps are filled, so the module can register its router
     * from it.
     */
    protected final void registerModule(int id, Module module) {
        if (module == null) {
            throw new RuntimeException("module is null");
        }
        String moduleSimpleName = module.getClass().getSimpleName();
        if (!mModuleMap.containsKey(id)) {
            mModuleMap.put(id, module);
            mModuleIdNameMap.put(moduleSimpleName, id);

            module.onCreate();

            addMarker("mm-build-" + id);
        }

    }


    /**
     * Throws unless forModule was registered first, since its id can be found only through its
     * class simple name.
     */
    void registerPageRouter(Module forModule, PRer pageRouter) {
        if (pageRouter == null) {
            throw new RuntimeException("pageRouter is null");
        } else if (forModule == null) {
            throw new RuntimeException("module is null");
        }
        String moduleSimpleName = forModule.getClass().getSimpleName();
        if (!mModuleIdNameMap.containsKey(moduleSimpleName)) {
            throw new RuntimeException(moduleSimpleName + " is not registed");
        }
        int id = mModuleIdNameMap.get(moduleSimpleName);
        mPRManager.registerPRer(id, pageRouter);

    }

    public void set4PageRouter(I4PageRouter i4PageRouter) {
        mPRManager.set4PageRouter(i4PageRouter);
    }

    /**
     * Returns the PRManager's result; Module treats false as unrouted and shows the default page.
     */
    boolean pageRouter(Context context, int sender, int moduleId, Bundle bundle) {
        return mPRManager.route(context, sender, moduleId, bundle);
    }

    public void registerServer(String serverName, SuningService server) {
        if (server != null) {
            mServerManager.registeServer(serverName, server);
        } else {
            throw new RuntimeException("server is null");
        }
    }

    boolean serve(Context context, String serviceName, String methodName, Bundle bundle) {
        return mServerManager.serve(context, serviceName, methodName, bundle);
    }

    public SuningService getServer(String serverName) {
        return mServerManager.getServer(serverName);
    }

    Application getApplication() {
        return mApplication;
    }

    public Database getSuningDBHelper() {
        return mSuningDBHelper;
    }

    public Map getServiceMap() {
        return mServerManager.getServerMap();
    }

    protected void addMarker(String markerPoint) {
        SuningLog.d(markerPoint);
    }

    public void onApplicationCreate(Application application) {
        mServerManager.onApplicationCreate();
    }

    public void onApplicationExit(Application application) {
        mServerManager.onApplicationExit();
    }

    public void onApplicationDestroy(Application application) {
        mServerManager.onApplicationDestroy();
    }
}
