/*
 * Base class that lets one service class run as a real Android service or behind a host proxy
 * service. attach switches mFrom to 1 and points that at the proxy, and the resource helpers then
 * read plugin drawables and strings through SuningDLProxyService. Lifecycle callbacks only log,
 * and the application service getters reach the host application through that.
 */
package com.mivaro.dl.ebuy.dynamicload;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginPackage;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.service.SuningService;
import com.mivaro.mobile.service.sale.SaleService;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.SNApplication;

public class SuningDLBaseService extends Service implements DLServicePlugin
{
    public static final String TAG = "SuningDLBaseService";
    /**表示当前的代理是谁, 0表示是app或dialog自身, 1表示是插件app或dialog*/
	protected int mFrom = 0;

	private Service mProxyService;
	
	/**
	 * The service itself until attach replaces it with the proxy.
	 */
	protected Service that = this;
	
	@Override
	public void attach(Service proxyService, DLPluginPackage pluginPackage)
	{
		SuningLog.d(TAG, "SuningDLBaseService attach");
		mProxyService = proxyService;
		that = proxyService;
		mFrom = 1;
	}
	
	
	protected boolean isInternalCall() {
		return mFrom == 0;
    }
	 
	@Override
	public IBinder onBind(Intent intent) {
		SuningLog.d(TAG, "SuningDLBaseService onBind");
		return null;
	}

	@Override
	public void onCreate() {
		SuningLog.d(TAG, "SuningDLBaseService onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SuningLog.d(TAG, "SuningDLBaseService onStartCommand");
		return 0;
	}

	@Override
	public void onDestroy() {
		SuningLog.d(TAG, "SuningDLBaseService onDestroy");
	}

	
	@Override
	public void onLowMemory() {
		SuningLog.d(TAG, "SuningDLBaseService onLowMemory");
	}

	@Override
	public void onTrimMemory(int level) {
		SuningLog.d(TAG, "SuningDLBaseService onTrimMemory");
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		SuningLog.d(TAG, "SuningDLBaseService onConfigurationChanged");
	}

	@Override
	public void onRebind(Intent intent) {
		SuningLog.d(TAG, "SuningDLBaseService onRebind");
		
	}

	@Override
	public boolean onUnbind(Intent intent) {
		SuningLog.d(TAG, "SuningDLBaseService onUnbind");
		return false;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		SuningLog.d(TAG, "SuningDLBaseService onTaskRemoved");
	}
	
	/**
	 * In plugin mode the drawable is read through the proxy's plugin resources; otherwise from
	 * this service's own resources.
	 */
	public Drawable getPluginDrawable(int id) {
        if (mFrom == 1) {
        	return ((SuningDLProxyService)that).getResPluginDrawable(id);
        }
        return this.getResources().getDrawable(id);
    }
	
	public String getPluginString(int id) {
        if (mFrom == 1) {
        	return ((SuningDLProxyService)that).getResPluginString(id);
        }
        return this.getString(id);
    }
	
    /**
     * Casts that's application to SNApplication, which throws if the host application is another
     * type.
     */
    public SuningService getLocationService() {
        return ((SNApplication) that.getApplication()).getLocationService();
    }
    
    public DeviceInfoService getDeviceInfoService() {
        return ((SNApplication) that.getApplication()).getDeviceInfoService();
    }
    
    public SaleService getSaleService() {
        return ((SNApplication) that.getApplication()).getSaleService();
    }
    
    public SuningService getUserService() {
        return ((SNApplication) that.getApplication()).getUserService();
    }

    public SNApplication getSNApplication() {
        return (SNApplication) that.getApplication();
    }
	
}
