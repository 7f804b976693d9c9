/*
 * Base for loaders that target an ImageView, keeping per-view state in three view tags: the bound
 * URL, the bound load task and the time of the last request. isValidRequest updates the URL and
 * time tags and decides whether a reload is needed. executeViewTask replaces the bound task, and
 * getCurrentTask reads it back so that BaseLoader's tasks can drop stale work. shouldUpdateView
 * compares the bound URL at delivery time.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskImageCache;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.ImageState;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Image load Task manager
 * Loading pictures from the server,
 * and manages the callback after loading successful
 */
public abstract class ImageViewLoader<Resource, Callback> extends BaseLoader<ImageView, Resource, Callback> {

    public ImageViewLoader(MemoryCache memoryCache, DiskImageCache diskCache, NetConnector fetcher,
                           ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, fetcher, executor, handler);
    }

    /**
     * Returns true, meaning the result no longer belongs to this view, when the view has no string
     * URL tag or its bound URL differs under isDifferentUrl. A result from a numbered mirror host
     * still counts as a match.
     */
    protected static boolean shouldUpdateView(ImageView target, String url) {
        // tag key holding the url bound to the view
        Object boundData = target.getTag(-16777216);
        if (boundData == null || !(boundData instanceof String)) {
            return true;
        }
        String boundUrl = (String) boundData;
        return BaseLoader.isDifferentUrl(boundUrl, url);
    }

    /**
     * Always rewrites the view's URL and time tags, even when it returns false. It returns false
     * for a null view or an empty URL, and otherwise returns whatever needsReload decides.
     */
    public boolean isValidRequest(String url, ImageView target, Callback callback) {
        if ((target != null) && !TextUtils.isEmpty(url)) {
            String lastUrl = swapViewUrl(target, url);
            this.lastUrl = lastUrl;
            return (needsReload(target, lastUrl, url));
        }
        return false;
    }

    /**
     * The pool's remove succeeds only for a task that is still queued; a task that already started
     * is not stopped, but its run and deliverResult see the new binding and drop their work.
     */
    protected void executeViewTask(ImageView target, Runnable task) {
        if (executor.isShutdown() || target == null) {
            return;
        }

        Runnable previous = getCurrentTask(target);
        if (previous != null) {
            if (executor.remove(previous)) {
                SuningLog.w("ImageViewLoader", SystemClock.elapsedRealtime() + " | cancel last load task .");
            }
        }

        // tag key holding the load task bound to the view
        target.setTag(-16777215, task);
        executor.execute(task);
    }

    @Override
    protected Runnable getCurrentTask(ImageView target) {
        if (target == null) {
            return null;
        }

        Object boundData = target.getTag(-16777215);
        if (boundData != null && boundData instanceof Runnable) {
            return (Runnable) boundData;
        }

        return null;
    }

    /**
     * Returns the URL previously bound to the view, or an empty string if none was bound, after
     * binding the new one.
     */
    protected String swapViewUrl(ImageView view, String url) {
        Object boundData = view.getTag(-16777216);
        view.setTag(-16777216, url);
        if (boundData != null && boundData instanceof String) {
            return boundData.toString();
        } else {
            return "";
        }
    }

    /**
     * The time tag is overwritten before any test, so each call measures from the previous
     * request, not from the previous completed load.
     */
    protected boolean needsReload(ImageView target, String boundUrl, String url) {
        // tag key holding the time of the last load request
        Object lastRequest = target.getTag(-16777214);
        long now = System.currentTimeMillis();
        target.setTag(-16777214, now);

        // The first request on a view always reloads, as does any change of URL under
        // isDifferentUrl.
        if (lastRequest == null || !(lastRequest instanceof Long)) {
            return true;
        } else {
            if (BaseLoader.isDifferentUrl(boundUrl, url)) {
                return true;
            }

            Drawable drawable = target.getDrawable();
            if (drawable != null && drawable instanceof ImageState) {
                ImageState state = (ImageState) drawable;
                // A drawable on the view that reports this same URL and a valid image means no
                // reload is needed.
                if (!BaseLoader.isDifferentUrl(state.getImageUrl(), url) && state.isImageValid()) {
                    return false;
                }
            }

            long lastTime = Long.parseLong(String.valueOf(lastRequest));
            // Otherwise a repeat request reloads only if more than 500 ms have passed since the
            // last one. Requests at 1000 and 1300 give 300, so no reload; requests at 1000 and
            // 1600 give 600, so it reloads.
            return (now - lastTime) > 500;
        }
    }
}
