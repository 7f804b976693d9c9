/*
 * Holds the service environment and the debug flag, fills them from the app manifest meta-data,
 * and pushes the result to registered listeners. initEnvironment maps ENV_SERVICE to one of the
 * ENV values, sets the debug flag, and notifies listeners under the same lock that registration
 * takes. Each listener therefore hears the environment exactly once per initialization: either
 * from the notification loop or at the moment it registers.
 */
package com.mivaro.mobile.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Config environment
 */
public class EnvirManager {

	public interface ENV {
		String PRE = "pre";
		String SIT = "sit";
		String PRD = "prd";
		String PREXG = "prexg";
	}

	/**
	 * Set only after listeners have been notified; registration checks it to decide whether to
	 * call the new listener at once.
	 */
	private boolean isInited = false;

	private String mEnvService = ENV.PRD;

	private boolean isDebugEnv = false;
	private List<IEnvInitListener> mEnvInitListeners = new ArrayList<>();

	EnvirManager() {
	}

	/**
	 * set environment variables
	 */
	private synchronized void initEnv(String env) {
		if (!mEnvService.equals(env)) {
			mEnvService = env;
		}
		notifyListener(env);
		isInited = true;
	}

	private void notifyListener(String env) {
		for (int i = 0, size = mEnvInitListeners.size(); i < size; i++) {
			mEnvInitListeners.get(i).initEnv(env);
        }
    }

	/**
	 * get debug model environment
	 */
	boolean getDebugEnv() {
		return isDebugEnv;
	}

	/**
	 * get service environment
	 */
	String getServiceEnv() {
		return mEnvService;
	}

	/**
     * Reads the service environment and the debug flag from the manifest meta-data
     * and notifies the registered listeners.
     */
    public void initEnvironment(Context context) {

        // get resource config env
        ApplicationInfo app = null;
        try {
            app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e("module", e);
        }
        // A missing package, missing meta-data or missing key each leave service null, which falls
        // to the production branch below.
        String service = app != null && app.metaData != null ? app.metaData.getString("ENV_SERVICE") : null;
        String env = ENV.PRD;
        // The String switch is case-sensitive, so a value such as PRE, or any unknown name, goes
        // to default and yields prd.
        switch (service != null ? service : "") {
            case EnvirManager.ENV.PRE:
                isDebugEnv = true;
                env = EnvirManager.ENV.PRE;
                break;
            case EnvirManager.ENV.SIT:
                isDebugEnv = true;
                env = EnvirManager.ENV.SIT;
                break;
            case ENV.PREXG:
                isDebugEnv = true;
                env = ENV.PREXG;
                break;
            case EnvirManager.ENV.PRD:
            default:
                // production: debug only when the client flag says so
                isDebugEnv = app != null && app.metaData != null && "debug".equalsIgnoreCase(app.metaData.getString("ENV_CLIENT"));
                env = EnvirManager.ENV.PRD;
                break;
        }
        mEnvService = env;
        initEnv(env);

        // The log switch is set after listeners run, so log calls made inside listener callbacks
        // still see the previous setting.
        SuningLog.logEnabled = isDebugEnv;
    }

	synchronized void registerEnvInitListener(IEnvInitListener envInitListener) {
		mEnvInitListeners.add(envInitListener);
		if (isInited) {
			envInitListener.initEnv(mEnvService);
		}
	}



}
