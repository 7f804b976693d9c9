/*
 * Tracks every activity of the app through the lifecycle callbacks it is registered for, keeping a
 * list of created activities and a count of started top-level ones. Creation and destruction add
 * and remove an activity, and its event-bus subscription, through the application singleton. Pause
 * and resume drive per-page statistics and the DNS processor. When start and stop move the count
 * up from zero or down to zero, the app is treated as coming to the front or going to the back,
 * which is posted as a ProcessStateEvent and mirrored in AlarmReceiver.isAppInFront. The tracker
 * also joins the event bus, but its UserEvent and ExitAppEvent handlers are empty.
 */
package com.mivaro.mobile.hkebuy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mivaro.dnscache.SNDnsProcessor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.event.EventBusSubscriber;
import com.mivaro.mobile.event.ExitAppEvent;
import com.mivaro.mobile.event.ProcessStateEvent;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.event.YXChannelEvent;
import com.mivaro.mobile.hkebuy.base.host.push.ui.AlarmReceiver;
import com.mivaro.mobile.statistics.IPagerStatistics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import common.global.base.bridge.app.activity.ActivityStateReporter;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks, EventBusSubscriber {
    private static ActivityLifecycleTracker instance;
    /**
     * -1 means no top-level activity has started yet. The first start sets it to 0, reports the
     * foreground without posting an event, then increments it to 1. After that it is the number of
     * started activities with no parent, so a stop that takes it from 1 to 0 means the app went to
     * the background.
     */
    private int activityCount = -1;
    // 已创建且尚未销毁的Activity
    private List<Activity> activities = new ArrayList<>();

    private ActivityLifecycleTracker() {
    }

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot build
     * two.
     */
    public static synchronized ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The contains check keeps an activity from being listed or subscribed twice if create is
        // reported for it again.
        if (!activities.contains(activity)) {
            activities.add(activity);
            if (activity instanceof EventBusSubscriber) {
                SuningApplication.getInstance().registerSubscriber((EventBusSubscriber) activity);
            }
        }
        SuningLog.d("SuningActivityAspector", "onActivityCreated ..." + activity.getClass().getSimpleName());
        // The tracker joins the event bus with the first created activity.
        if (activities.size() == 1) {
            EventBusProvider.register(this);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only activities recorded at creation are unsubscribed, mirroring onActivityCreated.
        if (activities.contains(activity)) {
            activities.remove(activity);
            if (activity instanceof EventBusSubscriber) {
                SuningApplication.getInstance().unregisterSubscriber((EventBusSubscriber) activity);
            }
        }
        SuningLog.d("SuningActivityAspector", "onActivityDestroyed ..." + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Statistics hooks run only for pages that implement IPagerStatistics and have it enabled,
        // while the DNS processor is told about every pause.
        if (activity instanceof IPagerStatistics) {
            IPagerStatistics statistics = (IPagerStatistics) activity;
            if (statistics.isPagerStatisticsEnable()) {
                statistics.pagerStatisticsOnPause();
            }
        }
        SuningLog.d("SuningActivityAspector", "onActivityPaused ..." + activity.getClass().getSimpleName());
        SNDnsProcessor.onPause();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof IPagerStatistics) {
            IPagerStatistics statistics = (IPagerStatistics) activity;
            if (statistics.isPagerStatisticsEnable()) {
                statistics.pagerStatisticsOnResume();
            }
        }
        SuningLog.d("SuningActivityAspector", "onActivityResumed ..." + activity.getClass().getSimpleName());
        SNDnsProcessor.onResume();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        SuningLog.d("SuningActivityAspector", "onActivitySaveInstanceState ..." + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        SuningLog.d("SuningActivityAspector", "onActivityStarted ..." + activity.getClass().getSimpleName());
        // Child activities hosted inside another activity have a parent and are left out, so only
        // top-level screens move the count.
        if (activity.getParent() == null) {
            // Example: after the last activity was stopped the count is 0, so this start posts
            // ProcessStateEvent(2), marks the app in front and reports the foreground, and the
            // count then becomes 1.
            if (activityCount == 0) {
                SuningLog.i("SuningActivityAspector", "Application process back to front.");
                EventBusProvider.postEvent(new ProcessStateEvent(2));
                AlarmReceiver.isAppInFront = true;
                ActivityStateReporter.onAppForeground(activity);
            } else if (activityCount == -1) {
                activityCount = 0;
                ActivityStateReporter.onAppForeground(activity);
            }
            activityCount++;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        SuningLog.d("SuningActivityAspector", "onActivityStopped ..." + activity.getClass().getSimpleName());
        if (activity.getParent() == null) {
            // Example: with one started top-level activity the count falls from 1 to 0 here, which
            // posts ProcessStateEvent(1), clears the in-front flag and saves the login cookie
            // through the user service.
            activityCount--;
            if (activityCount == 0) {
                SuningLog.i("SuningActivityAspector", "Application process front to back.");
                EventBusProvider.postEvent(new ProcessStateEvent(1));
                AlarmReceiver.isAppInFront = false;
                SuningApplication.getInstance().getUserService().saveAccountLoginCookie();
            }
        }
    }

    @Override
    public void onSuningEvent(UserEvent event) {

    }

    @Override
    public void onSuningEvent(ExitAppEvent event) {
    }

    public void onSuningEvent(YXChannelEvent event) {
        try {
            // The event data is cast to a JSON string; a failed cast or parse is caught below and
            // only logged.
            String msg = (String) event.data;
            SuningLog.e("spring redpack", "push msg = " + msg);
            JSONObject msgJson = new JSONObject(msg);
            if (msgJson.has("type")) {
                msgJson.optString("type");
            }
            if (msgJson.has("activityCode")) {
                msgJson.optString("activityCode");
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
    }
}
