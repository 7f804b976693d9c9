/*
 * Lets one activity class run either as a normal Android activity or as a plugin driven by a host
 * proxy activity, with mFrom choosing between the two. In the normal case onCreate points
 * mProxyActivity and that at the activity itself. In the plugin case attach is called first and
 * points them at the proxy. Most lifecycle overrides then call super only in the normal case,
 * while view, window, resource and context lookups go to the proxy in the plugin case. Helpers
 * start host and plugin screens and services through that with slide animations, and login
 * requests queue listeners until a UserEvent reports the outcome.
 */
package com.mivaro.dl.ebuy.dynamicload;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginPackage;
import com.mivaro.dl.ebuy.dynamicload.utils.DLConfigs;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.BackstageEvent;
import com.mivaro.mobile.event.EventBusSubscriber;
import com.mivaro.mobile.event.ExitAppEvent;
import com.mivaro.mobile.event.MessageEvent;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.service.SuningService;
import com.mivaro.mobile.service.sale.SaleService;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.statistics.StatisticsActivity;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件化 activity基类
 */
public abstract class SuningDLBaseActivity extends StatisticsActivity implements DLPlugin,EventBusSubscriber {
    /**
     * Log tag used only by attach.
     */
    private static final String TAG = "DLBasePluginActivity";
    /**表示当前的代理是谁, 0表示app或dialog自身, 1表示是插件app或dialog*/
    protected int mFrom = FROM_INTERNAL;
    /**
     * getPackageName returns this instead of the plugin package name while is422ToastShow is true.
     */
    private static final String PACKAGE_NAME_FOR_422 = "com.mivaro.mobile";

    private static final int FROM_INTERNAL = 0;
    private static final int FROM_EXTERNAL = 1;
    
    /**
     * True only between the onToast(true) and onToast(false) calls around a toast, and only on
     * Android release 4.2.2.
     */
    private boolean is422ToastShow;
    
    /**
     * The activity itself in the normal case, or the proxy passed to attach; it receives forwarded
     * content, window, finish and result calls.
     */
    protected Activity mProxyActivity;
    protected DLPluginManager mPluginManager;
    protected DLPluginPackage mPluginPackage;

    private boolean isAddInnerLoadView = false;
    /**
     * Copied from the plugin manager in onCreate.
     */
    public Context ebuyContext;

    /**
     * Cleared in onResume and set in onPause, in both modes.
     */
    protected boolean mIsPaused;
    
    /**
     * Set by each of the three setContentView overloads.
     */
    protected boolean isSetContentView=false;
    protected boolean isOnCreate=false;
    
    /**
     * Context used to start activities, show toasts and reach the application; same object as
     * mProxyActivity once onCreate or attach has run.
     */
    public Activity that;
    /**
     * Created in onCreate; messages reach handleMessage through EBuyHandler.
     */
    protected Handler mHandler;

    /**
     * Extras of the launch intent, or the saved state when there is no intent.
     */
    private Bundle mBundle;
    protected View mTitleLayout;

    /**
     * Source codes read from the "source" extra; WAP, DM, PUSH and GO make a plugin-mode finish
     * reopen the host home tab, and WAP also prefixes the statistics title.
     */
    public static final int SOURCE_DEFAULT = 0;//默认
    public static final int SOURCE_DM = 1;
    public static final int SOURCE_PUSH = 2;//推送
    public static final int SOURCE_WAP = 3;//wap
    public static final int SOURCE_BARCODE = 4;//扫描方式
    public static final int SOURCE_DM_HOME = 5;
    public static final int SOURCE_WEBVIEW = 6;//webview跳转
    public static final int SOURCE_GO = 7;

    /**
     * Stays SOURCE_DEFAULT unless the launch extras carry a "source" key.
     */
    protected int mSource;

    /**
     * Transition pair used when this screen starts another screen.
     */
    private int enterAnimStart = R.anim.activity_slide_right_ins;
    private int exitAnimStart = R.anim.activity_slide_left_out;

    /**
     * Transition pair used by finish().
     */
    private int enterAnimEnd = R.anim.activity_slide_left_ins;
    private int exitAnimEnd = R.anim.activity_slide_right_outs;

    private StatisticsData mStatisticsData;

    @Override
    public StatisticsData getPageStatisticsData() {
        if (mStatisticsData == null) {
            mStatisticsData = new StatisticsData();
            mStatisticsData.setPageUrl(SuningDLBaseActivity.class.getName());
        }
        return mStatisticsData;
    }

    @Override
    public final String getPagerStatistics() {
        String statisticsTitle = getStatisticsTitle();
        if (mSource == SOURCE_WAP) {
            if (statisticsTitle != null && !statisticsTitle.startsWith("wap引流")) {
                statisticsTitle = "wap引流" + statisticsTitle;
            }
        }
        return statisticsTitle;
    }

    public abstract String getStatisticsTitle();


    @Override
    public void finish() {
        finish(true);
        mProxyActivity.overridePendingTransition(enterAnimEnd, exitAnimEnd);
    }

    /**
     * Normal case is a plain finish; in plugin mode, sources WAP, DM, PUSH and GO first start the
     * host main activity on tab 0, and every other source just finishes the proxy.
     */
    public void finish(boolean isRemoveFromQueue) {
        if (mFrom == FROM_INTERNAL) {
            super.finish();
        } else {
            SuningLog.d(this, "---sendBroadcast--1111--");
            if (mSource == SOURCE_WAP ||mSource== SOURCE_DM ||mSource== SOURCE_PUSH) {
                startHomeActivity();
                SuningLog.d(this, "---sendBroadcast--com.mivaro.mobile.ebuy.tabChanedHome--");
            } else if (mSource == SOURCE_GO) {
                startHomeActivity();
                SuningLog.d(this, "---sendBroadcast--com.mivaro.mobile.ebuy.tabChanedHome--");
            }
            mProxyActivity.finish();
        }
    }

    /**
     * Listeners waiting for a login result; filled by gotoLogin and emptied by
     * onSuningEvent(UserEvent).
     */
    private List<LoginListener> mLoginListenerList;

    public synchronized void gotoLogin() {
        gotoLogin(null);
    }

    /**
     * If a login is already pending (list not empty), the listener is queued once and no second
     * login screen opens. Otherwise, when the user service reports a logged-out user, the listener
     * (null included) is queued and the host login activity starts. If the user is already logged
     * in, or the service is null, the listener gets 1 at once and the list stays empty.
     */
    public synchronized void gotoLogin(LoginListener listener) {
        if (mLoginListenerList == null) {
            mLoginListenerList = new ArrayList<>();
        } else {
            if (!mLoginListenerList.isEmpty()) {
                if (!mLoginListenerList.contains(listener)) {
                    mLoginListenerList.add(listener);
                }
                return;
            }
        }
        UserService userService = (UserService) getUserService();
        if (userService != null && !userService.isLogin()) {
            mLoginListenerList.add(listener);
            Intent intent = new Intent();
            intent.setClassName(that.getPackageName(), DLConfigs.LOGIN_ACTIVITY_CLASS_NAME);
            startHostActivity(intent);
        } else {
            if (listener != null) {
                listener.onLoginResult(1);
            }
        }

    }

    /**
     * Opens the host main activity on tab 0 with CLEAR_TOP, so activities above it in the task are
     * removed.
     */
    public void startHomeActivity() {
        SuningLog.i(this,"startHomeActivity--1--");
        Intent intent = new Intent();
        intent.setClassName("com.mivaro.mobile.hkebuy", "com.mivaro.mobile.hkebuy.base.host.MainActivity");
        intent.putExtra("main_tab_index", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        that.startActivity(intent);
    }

    /**
     * Starts through that, so in plugin mode the proxy launches the host screen, then applies the
     * opening slide.
     */
    public void startHostActivity(Intent intent) {
        that.startActivity(intent);
        that.overridePendingTransition(enterAnimStart, exitAnimStart);
    }

    public void startHostActivityForResult(Intent intent, int requestCode) {
        that.startActivityForResult(intent, requestCode);
        that.overridePendingTransition(enterAnimStart, exitAnimStart);
    }

    /**
     * Request code -1 asks for no result; the two-argument overload below also adds the opening
     * slide.
     */
    public int startPluginActivity(DLIntent dlIntent) {
        return startPluginActivityForResult(dlIntent, -1);
    }

    /**
     * Calls the three-argument overload directly, so no transition is applied here.
     */
    public int startPluginActivity(DLIntent dlIntent,boolean isNeedAnim){
        return startPluginActivityForResult(dlIntent,-1,isNeedAnim);
    }
    
    public int startPluginActivityForResult(DLIntent dlIntent, int requestCode) {
        int i = startPluginActivityForResult(dlIntent, requestCode, true);
        that.overridePendingTransition(enterAnimStart, exitAnimStart);
        return i;
    }

    /**
     * In plugin mode an intent with no plugin package is given this plugin's package, so a plugin
     * can start its own screens by class name; the service helpers below do the same.
     */
    public int startPluginActivityForResult(DLIntent dlIntent, int requestCode,boolean mIsAddFlag) {
        if (mFrom == FROM_EXTERNAL && dlIntent.getPluginPackage() == null) {
            dlIntent.setPluginPackage(mPluginPackage.packageName);
        }
        return mPluginManager.startPluginActivityForResult(that, dlIntent, requestCode);
    }

    public int startPluginService(DLIntent dlIntent) {
        if (mFrom == FROM_EXTERNAL && dlIntent.getPluginPackage() == null) {
            dlIntent.setPluginPackage(mPluginPackage.packageName);
        }
        return mPluginManager.startPluginService(that, dlIntent);
    }

    public int stopPluginService(DLIntent dlIntent) {
        if (mFrom == FROM_EXTERNAL && dlIntent.getPluginPackage() == null) {
            dlIntent.setPluginPackage(mPluginPackage.packageName);
        }
        return mPluginManager.stopPluginService(that, dlIntent);
    }

    /**
     * Binding goes through the application context, not the activity, so it is not tied to this
     * screen's lifetime.
     */
    public int bindPluginService(DLIntent dlIntent, ServiceConnection conn, int flags) {
        if (mFrom == FROM_EXTERNAL && dlIntent.getPluginPackage() == null) {
            dlIntent.setPluginPackage(mPluginPackage.packageName);
        }

        return mPluginManager.bindPluginService(that.getApplicationContext(), dlIntent, conn, flags);
    }

    public int unBindPluginService(DLIntent dlIntent, ServiceConnection conn) {
        if (mFrom == FROM_EXTERNAL && dlIntent.getPluginPackage() == null) {
            dlIntent.setPluginPackage(mPluginPackage.packageName);
        }
        return mPluginManager.unBindPluginService(that.getApplicationContext(), dlIntent, conn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mFrom == FROM_INTERNAL) {
            super.onCreate(savedInstanceState);
            mProxyActivity = this;
            that = this;
        }
        mPluginManager = DLPluginManager.getInstance(that);
        ebuyContext = mPluginManager.ebuyContext;
        mHandler = new EBuyHandler(this);

        // In plugin mode getIntent returns the proxy's intent, so the source extra comes from the
        // proxy's launch.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            mBundle = bundle;
            if (bundle != null && bundle.containsKey("source")) {
                mSource = bundle.getInt("source", SOURCE_DEFAULT);
            }
        }

        // intent为空
        if (getIntent() == null && savedInstanceState != null) {
            // Wraps the saved state in a new intent so later getIntent callers see its extras;
            // mSource is not read from it here.
            mBundle = savedInstanceState;
            Intent intent = new Intent();
            intent.putExtras(mBundle);
            setIntent(intent);
        }
    }

    /**
     * Holds the activity only weakly so queued messages do not keep a closed screen alive;
     * messages arriving after the activity is collected are dropped.
     */
    private static class EBuyHandler extends Handler {
        WeakReference<SuningDLBaseActivity> mmActivityReference;

        EBuyHandler(SuningDLBaseActivity activity) {
            mmActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SuningDLBaseActivity activity = mmActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void handleMessage(Message msg) {
    }

    /**
     * Attaches the shared result listener before executing; a null task is ignored.
     */
    public final void executeNetTask(SuningJsonTask task) {
        if (task != null) {
            task.setOnResultListener(mNetResultLitener);
            task.execute();
        }
    }

    /**
     * Passes results on to onNetResult only for SuningJsonTask instances; other task types are
     * dropped.
     */
    private SuningNetTask.OnResultListener mNetResultLitener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (task instanceof SuningJsonTask) {
                onNetResult((SuningJsonTask) task, result);
            }
        }
    };

    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
    }


    /**
     * In plugin mode the result is set on the proxy, because the caller waits on the proxy
     * activity.
     */
    public void setPluginResult(int resultCode, Intent data) {
        if (mFrom == FROM_INTERNAL) {
            super.setResult(resultCode, data);
        } else {
            mProxyActivity.setResult(resultCode, data);
        }
    }

    @Override
    public void onStart() {
        // In plugin mode the proxy runs its own lifecycle, so this callback and the similar ones
        // below do nothing beyond subclass code.
        if (mFrom == FROM_INTERNAL) {
            super.onStart();
        }
    }

    @Override
    public void onRestart() {
        if (mFrom == FROM_INTERNAL) {
            super.onRestart();
        }
    }

    /**
     * Sets the flag only when bln is true and the release string is exactly "4.2.2".
     */
    private void onToast(boolean bln){
    	String release = Build.VERSION.RELEASE;
    	boolean is422 = "4.2.2".equals(release);
 
    	is422ToastShow=(bln&&is422);
    }
    
	/**
	 * Synchronized, and brackets the toast with onToast so the 4.2.2 package-name switch in
	 * getPackageName is on only while the toast is made and shown.
	 */
	public synchronized void displayToast(int resId)
	{
		onToast(true);
		Toast.makeText(that, resId, Toast.LENGTH_SHORT).show();
		onToast(false);
	}

	public synchronized void displayToast(CharSequence message)
	{
		onToast(true);
		Toast.makeText(that, message, Toast.LENGTH_SHORT).show();
		onToast(false);
	}
    
    /**
     * Same bracketing as displayToast, but with the long duration.
     */
    public synchronized void displayToastTwo(CharSequence text) {
    	onToast(true);
        Toast.makeText(that, text, Toast.LENGTH_LONG).show();
        onToast(false);
    }
    
    /**
     * Casts that's application to SNApplication, so a host whose application is another type
     * throws ClassCastException here and in the getters below.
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
    
    /**
     * Uses request code 3; results come back through onActivityResult.
     */
    public void startCropImageActivityForResult(Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(that.getPackageName(),DLConfigs.CROP_IMAGE_ACTIVITY_CLASS_NAME);
        intent.putExtras(bundle);
        startHostActivityForResult(intent, 3);
    }
    
    /**
     * Uses request code 2 and CLEAR_TOP.
     */
    public void startShareActivityForResult(Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(that.getPackageName(),DLConfigs.SHARE_ACTIVITY_CLASS_NAME);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startHostActivityForResult(intent, 2);
    }
    
    public void startSearchActivity(Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(that.getPackageName(), DLConfigs.SEARCH_ACTIVITY_CLASS_NAME);
        intent.putExtras(bundle);
        startHostActivity(intent);
    }
    
    public void startCargoDetailActivity(Bundle bundle){
        Intent intent=new Intent();
        intent.setClassName(that.getPackageName(), DLConfigs.CARGO_DETAIL_ACTIVITY_CLASS_NAME);
        intent.putExtras(bundle);
        startHostActivity(intent);
    }
    
    public void startWebViewActivity(Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(that.getPackageName(), DLConfigs.WEBVIEW_ACTIVITY_CLASS_NAME);
        intent.putExtras(bundle);
        startHostActivity(intent);
    }
    
    @Override
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        SuningLog.d(TAG, "attach: proxyActivity= " + proxyActivity);
        mFrom = FROM_EXTERNAL;
        SuningLog.i(this,"----SuningDLBaseActivity---attach---mFrom-"+mFrom);
        mProxyActivity = proxyActivity;
        that = proxyActivity;
        mPluginPackage = pluginPackage;
    }

    /**
     * Returns backRecycle's answer, which is false unless a subclass overrides it.
     */
    public boolean back() {
        return backRecycle();
    }
    
    protected boolean backRecycle() {
        return false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mFrom == FROM_INTERNAL) {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        if (mFrom == FROM_INTERNAL) {
            super.onResume();
        } else {
            SuningLog.d("", "onResume()----dl base-------");
        }
        mIsPaused = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mFrom == FROM_INTERNAL) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onPause() {
        if (mFrom == FROM_INTERNAL) {
            super.onPause();
        }
        mIsPaused = true;
    }

    @Override
    public void onStop() {
        if (mFrom == FROM_INTERNAL) {
            super.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mFrom == FROM_INTERNAL) {
            super.onDestroy();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mFrom == FROM_INTERNAL) {
            return super.onCreateOptionsMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mFrom == FROM_INTERNAL) {
            return super.onOptionsItemSelected(item);
        }
        return false;
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        if (mFrom == FROM_INTERNAL) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFrom == FROM_INTERNAL) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mFrom == FROM_INTERNAL) {
            return super.onKeyUp(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFrom == FROM_INTERNAL) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (mFrom == FROM_INTERNAL) {
            super.onWindowAttributesChanged(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mFrom == FROM_INTERNAL) {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (mFrom == FROM_INTERNAL) {
            super.addContentView(view, params);
        } else {
            mProxyActivity.addContentView(view, params);
        }
    }

    /**
     * Views live in the proxy's content in plugin mode, because setContentView forwards there.
     */
    @Override
    public View findViewById(int id) {
        if (mFrom == FROM_INTERNAL) {
            return super.findViewById(id);
        }
        return mProxyActivity.findViewById(id);
    }

    @Override
    public WindowManager getWindowManager() {
        if (mFrom == FROM_INTERNAL) {
            return super.getWindowManager();
        } else {
            return mProxyActivity.getWindowManager();
        }
    }

    @Override
    public Window getWindow() {
        if (mFrom == FROM_INTERNAL) {
            return super.getWindow();
        }
        return mProxyActivity.getWindow();
    }

    @Override
    public Context getApplicationContext() {
        if (mFrom == FROM_INTERNAL) {
            return super.getApplicationContext();
        }
        return mProxyActivity.getApplicationContext();
    }

    @Override
    public Looper getMainLooper() {
        return that.getMainLooper();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (mFrom == FROM_INTERNAL) {
            return super.getLayoutInflater();
        }
        return mProxyActivity.getLayoutInflater();
    }

    @Override
    public MenuInflater getMenuInflater() {
        if (mFrom == FROM_INTERNAL) {
            return super.getMenuInflater();
        }
        return mProxyActivity.getMenuInflater();
    }

    @Override
    public String getPackageName() {
        if (mFrom == FROM_INTERNAL) {
            return super.getPackageName();
        } else {
            if(is422ToastShow){
            	return PACKAGE_NAME_FOR_422;
            } else {
            	return mPluginPackage.packageName;
            }
        }
    }

    @Override
    public ClassLoader getClassLoader() {
        if (mFrom == FROM_INTERNAL) {
            return super.getClassLoader();
        }
        return mProxyActivity.getClassLoader();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        if (mFrom == FROM_INTERNAL) {
            return super.getSharedPreferences(name, mode);
        }
        return mProxyActivity.getSharedPreferences(name, mode);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mFrom == FROM_INTERNAL) {
            super.setContentView(layoutResID);
        } else {
            mProxyActivity.setContentView(layoutResID);
        }
        isSetContentView=true;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mFrom == FROM_INTERNAL) {
            super.setContentView(view, params);
        } else {
            mProxyActivity.setContentView(view, params);
        }
        isSetContentView=true;
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (mFrom == FROM_INTERNAL) {
            super.unregisterReceiver(receiver);
        } else {
            that.unregisterReceiver(receiver);
        }
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (mFrom == FROM_INTERNAL) {
            return super.registerReceiver(receiver, filter);
        } else {
            return that.registerReceiver(receiver, filter);
        }
    }
    
    @Override
    public Object getSystemService(String name) {
        if (mFrom == FROM_INTERNAL) {
            return super.getSystemService(name);
        }
        return mProxyActivity.getSystemService(name);
    }
    
    @Override
    public FragmentManager getFragmentManager() {
        if (mFrom == FROM_INTERNAL) {
            return super.getFragmentManager();
        }
        return mProxyActivity.getFragmentManager();
    }

    @Override
    public LoaderManager getLoaderManager() {
        if (mFrom == FROM_INTERNAL) {
            return super.getLoaderManager();
        }
        return mProxyActivity.getLoaderManager();
    }

    @Override
    public Intent getIntent() {
        if (mFrom == FROM_INTERNAL) {
            return super.getIntent();
        }
        return mProxyActivity.getIntent();
    }

    @Override
    public Resources getResources() {
        if (mFrom == FROM_INTERNAL) {
            return super.getResources();
        }
        return mProxyActivity.getResources();
    }

    @Override
    public void onBackPressed() {
        if (mFrom == FROM_INTERNAL) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
    @Override
    public void onSuningEvent(MessageEvent event) {
    }

    @Override
    public void onSuningEvent(BackstageEvent event) {
    }

    @Override
    public void onSuningEvent(UserEvent event) {
        if (mLoginListenerList != null && !mLoginListenerList.isEmpty()) {
            int loginResult = 3;

            UserService service = (UserService) getUserService();
            if (service != null && service.isLogin()) {
                loginResult = 1;
            }
            for(LoginListener loginListener : mLoginListenerList) {
                if(loginListener == null) continue;
                loginListener.onLoginResult(loginResult);
            }
            mLoginListenerList.clear();
        }
    }

    @Override
    public void onSuningEvent(ExitAppEvent event) {
        finish();
    }

    @Override
    public void setContentView(View view) {
        if (mFrom == FROM_INTERNAL) {
            super.setContentView(view);
        } else {
            mProxyActivity.setContentView(view);
        }
        isSetContentView=true;
    }
}
