/*
 * Android service that keeps one DownloadTask per private file id and starts, pauses or restarts
 * tasks on the operations the launcher sends. onStartCommand reads the operation and the
 * DownloadInfo from the intent extras and routes them to start() or to the task's pause(). A task
 * drops itself from the map through the callback once it completes. Every access to the map holds
 * its lock. appContext, saved in onCreate, lets the static shouldFailDirectly() check connectivity
 * for the download threads.
 */
package com.mivaro.mobile.download.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.mivaro.mobile.download.DownloadLauncher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs the downloads the launcher asks for. Operations (extra "download_operation"): 100 start a
 * download, 103 pause a running one or start it again, 105 the network changed: downloads stopped
 * by a network error start again.
 */
public class SuningDownloadService extends Service {

    private static final int OPERATION_START = 100;
    private static final int OPERATION_TOGGLE = 103;
    private static final int OPERATION_NET_CHANGED = 105;

    private static final DownloadDeleter DOWNLOAD_MANAGER = new DownloadDeleter();

    /**
     * Null until onCreate has run, in which case shouldFailDirectly() answers true.
     */
    private static Context appContext;

    /** Tasks by private file id, until they complete or are canceled. */
    private final Map<Integer, DownloadTask> tasks = new LinkedHashMap<Integer, DownloadTask>();

    /**
     * Given to each new task; removes the task under the same private file id that start() used to
     * add it.
     */
    private final BaseModel2 callback = new BaseModel2() {
        @Override
        public void onTaskComplete(DownloadTask task) {
            synchronized (tasks) {
                tasks.remove(task.getDownloadInfo().getPrivateFileId());
            }
        }
    };

    public static DownloadDeleter getDownloadManager() {
        return DOWNLOAD_MANAGER;
    }

    /**
     * A failed download ends for good (9) when the network is up; without a network it waits
     * (6) until the network is back.
     */
    public static boolean shouldFailDirectly() {
        Context context = appContext;
        // Without a context connectivity can't be checked, so failures are treated as final.
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return START_NOT_STICKY;
        }
        // Set so the Bundle can find the DownloadInfo class when unparceling it below.
        extras.setClassLoader(DownloadInfo.class.getClassLoader());
        int operation = extras.getInt("download_operation");
        DownloadInfo info = extras.getParcelable(DownloadLauncher.downloadDataKey);
        if (operation == OPERATION_START && info != null) {
            start(info);
        } else if (operation == OPERATION_TOGGLE && info != null) {
            DownloadTask task;
            synchronized (tasks) {
                task = tasks.get(info.getPrivateFileId());
            }
            // -1 stands for no known task. Statuses 1, 2 and 3 lead to pause(); any other status,
            // or no task, leads to start().
            int status = task == null ? -1 : task.getStatus();
            if (status == 1 || status == 2 || status == 3) {
                task.pause();
            } else {
                start(info);
            }
        } else if (operation == OPERATION_NET_CHANGED && shouldFailDirectly()) {
            ArrayList<DownloadTask> waiting = new ArrayList<DownloadTask>();
            synchronized (tasks) {
                for (DownloadTask task : tasks.values()) {
                    if (task.getStatus() == 6) {
                        waiting.add(task);
                    }
                }
            }
            for (DownloadTask task : waiting) {
                start(task.getDownloadInfo());
            }
        }
        return START_NOT_STICKY;
    }

    /** Starts (or resumes) the download unless it is already running. */
    private void start(DownloadInfo info) {
        // Built on every call, even when it ends up unused because a task for the id is kept.
        DownloadTask task = new DownloadTask(this, info, callback);
        synchronized (tasks) {
            DownloadTask running = tasks.get(info.getPrivateFileId());
            int status = running == null ? -1 : running.getStatus();
            // A task with status 1, 2, 3 or 8 for the same id is left alone; otherwise the new
            // task takes its place in the map before it starts.
            if (status == 1 || status == 2 || status == 3 || status == 8) {
                return;
            }
            tasks.put(info.getPrivateFileId(), task);
        }
        task.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
