/*
 * Implements PermissionService by turning a PermissionRequest into a grant callback, its own
 * rationale UI or a system permission dialog. executePermissionRequest moves the work onto the
 * Activity's main looper. Pending system requests wait in a static map until
 * handleRequestPermissionsResult finds them by key, and dispatchGrantedResult then picks the
 * callback, the RejectPolicy or the UI. Default SharedPreferences record, per permission, whether
 * a complete rejection was seen and, per key, how often the UI was shown.
 */
package com.mivaro.mobile.ebuy.snsdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.permission.system.AndroidSystem;
import com.mivaro.mobile.ebuy.snsdk.permission.ui.DefaultPermissionUi;
import com.mivaro.mobile.ebuy.snsdk.permission.ui.PermissionUi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @description PermissionService的默认实现类
 */
public class SunnyPermissionImpl implements PermissionService {

    /**
     * Shared by all instances; filled just before the system dialog and emptied when its result
     * arrives. A second request with the same key replaces the first.
     */
    private static final Map<String, PermissionRequest> REQUESTS = new LinkedHashMap<>();

    private PermissionUi permissionUi;
    private static final AndroidSystem mSystem = AndroidSystemFactory.findAndroidSystem();

    public SunnyPermissionImpl() {
        this(null);
    }

    private String buildKey(PermissionRequest request) {
        // For example, MainActivity, android.permission.CAMERA and code 1 give
        // "MainActivityandroid.permission.CAMERA1"; it must stay in step with the three-argument
        // buildKey below.
        return request.getActivity().getClass().getSimpleName() + request.getPermission() + request.getRequestCode();
    }

    private void dispatchGrantedResult(Activity activity, PermissionRequest pRequest, int grantResult) {
        if (grantResult == PackageManager.PERMISSION_DENIED) {
            //被拒绝
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, pRequest.getPermission());
            // After a denial, a true rationale flag means the system will still show its dialog on
            // a later request.
            if (shouldShow) {
                //用户拒绝，但仍可再次请求
                pRequest.getRejectPolicy().onReject(this, pRequest);
            } else {
                //用户拒绝且系统不再弹框
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(activity);
                // The flag is keyed by the permission alone, so after one complete rejection every
                // later one for that permission, from any Activity, goes to the UI.
                boolean isRejected = pre.getBoolean(pRequest.getPermission(), false);
                if (isRejected) {
                    //已记录过彻底拒绝，再请求系统不会弹框，此时用自定义ui提示可以去设置里手动开启权限
                    onShowUI(activity, pRequest, true);
                } else {
                    //第一次彻底拒绝，回调并记录下来
                    pRequest.getRejectPolicy().onRejectCompletely(this, pRequest);
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(pRequest.getPermission(), true).apply();
                }
            }
        } else {
            // Even after the system reports a grant, the app-op check can refuse, and then the UI
            // is shown instead of the callback.
            boolean granted = hasPermission(activity, pRequest.getPermission());
            if (granted) {
                onDispatchCallBack(pRequest, 10010);
            } else {
                onShowUI(activity, pRequest, true);
            }
        }
    }

    private void executePInternal(PermissionRequest pRequest) {
        Activity activity = pRequest.getActivity();
        // Before M, or when the permission is already granted, the request goes straight to the
        // granted path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isPermissionGranted(activity, pRequest.getPermission())) {//已经被允许的可直接执行方法
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, pRequest.getPermission());
            if (shouldShow) {
                onShowUI(activity, pRequest, false);
            } else {
                executeSystemPermissionRequest(pRequest);
            }
        } else {

            dispatchGrantedResult(activity, pRequest, PackageManager.PERMISSION_GRANTED);
        }
    }


    private void executePermissionRequestInternal(PermissionRequest pRequest) {
        REQUESTS.put(buildKey(pRequest), pRequest);
        // The map entry is stored before requestPermissions, so it is in place when the result
        // comes back.
        ActivityCompat.requestPermissions(pRequest.getActivity(), new String[]{pRequest.getPermission()}, pRequest.getRequestCode());
    }

    /**
     * 可直接调用权限是否被允许的方法
     */
    public static boolean hasPermission(Context context, String permission) {

        // Returns true below API 23, when the permission has no app op, or when the check throws;
        // it returns false only for MODE_IGNORED.
        if (Build.VERSION.SDK_INT < 23) {//6.0才用动态权限
            return true;
        }
        try {
            String op = AppOpsManagerCompat.permissionToOp(permission);
            if (TextUtils.isEmpty(op)) {
                return true;
            }
            int result = AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName());
            if (result == AppOpsManagerCompat.MODE_IGNORED) {
                return false;
            }
        } catch (Exception e) {

        }
        return true;
    }


    private void onDispatchCallBack(PermissionRequest pRequest, int resultCode) {
        if (pRequest.getCallBack() != null) {
            pRequest.getCallBack().onPermissionResult(new PermissionResult(resultCode, pRequest.getPermission()));
        }
    }


    private void onShowUI(Activity activity, PermissionRequest pRequest, boolean isShowSystemDialog) {
        // With a max show count of 2, stored counts 0 and 1 show the UI and store 1 and 2; at 2
        // nothing is shown and no callback fires. The request must carry a UIConfig.
        int times = PreferenceManager.getDefaultSharedPreferences(activity).getInt(buildKey(pRequest), 0);
        if (pRequest.getUIConfig().getMaxShowCount() > times) {
            shouldShowPermissionUi(pRequest, isShowSystemDialog);
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit()
                    .putInt(buildKey(pRequest), ++times)
                    .apply();
        }
    }

    @Override
    public void executePermissionRequest(final PermissionRequest pRequest) {
        // Off the Activity's main thread, the work is posted to that thread's looper, so the UI
        // and the system request start from it.
        if (Looper.myLooper() != (pRequest.getActivity().getMainLooper())) {
            new Handler(pRequest.getActivity().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    executePInternal(pRequest);
                }
            });
        } else {
            executePInternal(pRequest);
        }

    }

    @Override
    public void executeSystemPermissionRequest(PermissionRequest pRequest) {
        executePermissionRequestInternal(pRequest);

    }


    @Override
    public void handleRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array is ignored; otherwise only the first permission and its result are
        // used.
        if (grantResults.length <= 0) {
            return;
        }

        // remove drops the entry even when the permission does not match, so each stored request
        // is handled at most once.
        PermissionRequest pRequest = REQUESTS.remove(buildKey(activity, permissions[0], requestCode));
        if (pRequest != null && pRequest.getPermission().equals(permissions[0])) {
            dispatchGrantedResult(activity, pRequest, grantResults[0]);
        }
    }

    private String buildKey(Activity activity, String permission, int requestCode) {
        return activity.getClass().getSimpleName() + permission + requestCode;
    }

    @Override
    public boolean isPermissionGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }



    @Override
    public void jumpSystemSettings(final PermissionRequest pRequest) {
        final Activity activity = pRequest.getActivity();
        // When an Activity resumes after the settings screen, the listener runs
        // dispatchGrantedResult again with a fresh checkSelfPermission value.
        PermissionLifeCycle lifeCycle = new PermissionLifeCycle(activity, new PermissionLifeCycle.OnActivityResumeListener() {
            @Override
            public void onActivityOnResume(Activity activity) {
                dispatchGrantedResult(activity, pRequest, ContextCompat.checkSelfPermission(activity, pRequest.getPermission()));
            }
        });
        activity.getApplication().registerActivityLifecycleCallbacks(lifeCycle);
        mSystem.jumpToSettings(activity);
    }


    @Override
    public void shouldShowPermissionUi(PermissionRequest pRequest, boolean isShowSystemDialog) {
        permissionUi.showRequestPermissionRationale(pRequest, isShowSystemDialog);
    }



    /**
     * 构造方法，注入定制的UI层ui
     *
     * @param permissionUi PermissionUi
     */
    public SunnyPermissionImpl(PermissionUi permissionUi) {
        // A null UI falls back to DefaultPermissionUi, which gets this service so it can call back
        // into it.
        this.permissionUi = permissionUi == null ? new DefaultPermissionUi(this) : permissionUi;
    }
}
