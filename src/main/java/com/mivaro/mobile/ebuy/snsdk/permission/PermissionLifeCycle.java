/*
 * A one-shot ActivityLifecycleCallbacks bound to a single activity. Only that activity's resume or
 * destroy matters; every other callback is empty. A resume unregisters the callback and then hands
 * the activity to the listener. A destroy that comes first unregisters it without telling the
 * listener.
 */
package com.mivaro.mobile.ebuy.snsdk.permission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Waits for one activity to resume (after the settings screen), tells the listener once and
 * unregisters itself.
 */
public class PermissionLifeCycle implements Application.ActivityLifecycleCallbacks {

    public interface OnActivityResumeListener {
        void onActivityOnResume(Activity activity);
    }

    private final Activity activity;
    private final OnActivityResumeListener listener;

    public PermissionLifeCycle(Activity activity, OnActivityResumeListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onActivityResumed(Activity resumed) {
        // Compared by identity, so resumes of any other activity in the app are ignored.
        if (resumed != activity) {
            return;
        }
        // Unregistering before the listener runs means this instance can't fire a second time,
        // even if the listener causes another resume.
        resumed.getApplication().unregisterActivityLifecycleCallbacks(this);
        if (listener != null) {
            listener.onActivityOnResume(resumed);
        }
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        // If the activity dies without resuming, the application would otherwise keep this
        // callback, and through it the activity.
        if (destroyed == activity) {
            destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
