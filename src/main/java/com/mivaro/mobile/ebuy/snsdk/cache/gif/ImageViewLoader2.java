/*
 * Ties image requests to a View through three view tags: the last requested url, the last request
 * time and the queued load task. isValidRequest rejects a null view or empty url, swaps in the new
 * url tag while keeping the previous one in the loader's lastUrl field, then asks isLoadNeeded
 * whether to load. executeTask removes the view's earlier task from the executor if it has not
 * started, then records and queues the new one.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskImageCache;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.ImageState;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class ImageViewLoader2<Resource, Callback> extends BaseLoader<View, Resource, Callback> {

    public ImageViewLoader2(MemoryCache memCache, DiskImageCache diskCache, NetConnector netConnector,
                            ThreadPoolExecutor executor, Handler handler) {
        super(memCache, diskCache, netConnector, executor, handler);
    }

    /**
     * Returns isDifferentUrl for the url stored on the view against the given url, and true when
     * the view holds no String url tag.
     */
    protected static boolean matchesTagUrl(View view, String url) {
        Object old = view.getTag(0xff100000);
        if (old != null && old instanceof String) {
            return isDifferentUrl((String) old, url);
        }
        return true;    // never set tag-url.
    }

    /**
     * lastUrl lives on the loader, not the view, so it holds the url swapped out by the most
     * recent call for any view.
     */
    public boolean isValidRequest(String url, View view, Callback callback) {
        if (view == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // The swap must come first because isLoadNeeded compares against the url that was on the
        // view before this request.
        lastUrl = swapUrlTag(view, url);
        return isLoadNeeded(view, lastUrl, url);
    }

    /**
     * Does nothing once the executor is shut down, so no task runs and no callback fires.
     */
    protected final void executeTask(View view, Runnable newTask) {
        if (executor.isShutdown()) {
            return;
        }

        Runnable oldTask = getCurrentTask(view);
        // remove succeeds only for a task still waiting in the queue; a task already running keeps
        // running.
        if (oldTask != null && executor.remove(oldTask)) {
            SuningLog.w("ImageViewLoader", SystemClock.elapsedRealtime() + " | cancel last load task .");
        }

        // The tag is set before execute so the next call finds this task as the one to cancel.
        view.setTag(0xff100001, newTask);
        executor.execute(newTask);
    }

    @Override
    protected Runnable getCurrentTask(View view) {
        if (view == null) {
            return null;
        }

        Object task = view.getTag(0xff100001);
        if (task != null && task instanceof Runnable) {
            return (Runnable) task;
        } else {
            return null;
        }
    }

    /**
     * Stores newUrl on the view and returns the previous String tag, or an empty string when none
     * was stored.
     */
    protected String swapUrlTag(View view, String newUrl) {
        Object old = view.getTag(0xff100000);
        view.setTag(0xff100000, newUrl);
        if (old != null && old instanceof String) {
            return old.toString();
        } else {
            return "";
        }
    }

    /**
     * Checks in order: a first request on the view loads; a changed url loads; the same url over
     * an ImageState background for that url with a valid image does not load; otherwise it loads
     * only if more than 500 ms passed since the previous request.
     */
    protected boolean isLoadNeeded(View view, String lastUrl, String newUrl) {
        Object lastRequest = view.getTag(0xff000002);

        // The time is stored before any check, so every call restarts the window: same-url calls
        // at 1000, 1300 and 1600 ms each compare 300 against 500, and neither of the last two
        // loads.
        long time = System.currentTimeMillis();
        view.setTag(0xff000002, time);

        if (lastRequest != null && lastRequest instanceof Long) {
            if (isDifferentUrl(lastUrl, newUrl)) {
                return true;
            }
            Drawable back = view.getBackground();
            if (back != null && back instanceof ImageState) {
                ImageState state = (ImageState) back;
                if (!isDifferentUrl(state.getImageUrl(), newUrl) && state.isImageValid()) {
                    return false;
                }
            }
            return time - (Long) lastRequest > 500;
        } else {
            return true;    // 第一次加载
        }
    }
}
