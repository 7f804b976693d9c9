package com.mivaro.mobile.download.core;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs download tasks, three at a time; the others wait in the queue.
 */
public class DownloadThreadPool {

    private static DownloadThreadPool instance;

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private DownloadThreadPool() {
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized DownloadThreadPool getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadThreadPool();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** Takes a task that has not started yet out of the queue. */
    public boolean remove(Runnable task) {
        return executor.remove(task);
    }
}
