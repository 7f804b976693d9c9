package com.mivaro.mobile.hkebuy.base.statistics;

import android.os.SystemClock;

import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Times a page's modules and views: start marks the time under the page's name, end sends the
 * time since then (ms) as a custom statistics event ("moduletime" or "viewtime").
 */
public class ModuleStatistics {

    private static ModuleStatistics instance;

    private final Map<String, Long> moduleStarts = new HashMap<String, Long>();
    private final Map<String, Long> viewStarts = new HashMap<String, Long>();

    public static synchronized ModuleStatistics getInstance() {
        if (instance == null) {
            instance = new ModuleStatistics();
        }
        return instance;
    }

    public synchronized void startModule(String name) {
        moduleStarts.put(name, SystemClock.elapsedRealtime());
    }

    public synchronized void endModule(String name) {
        send("moduletime", name, moduleStarts.remove(name));
    }

    public synchronized void startView(String name) {
        viewStarts.put(name, SystemClock.elapsedRealtime());
    }

    public synchronized void endView(String name) {
        send("viewtime", name, viewStarts.remove(name));
    }

    private void send(String event, String name, Long start) {
        if (start != null) {
            long time = SystemClock.elapsedRealtime() - start;
            StatisticsTools.customEvent(event, "name$@$time", name + "$@$" + time);
        }
    }
}
