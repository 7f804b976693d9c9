/*
 * Provides the shared machinery for loaders that get image bytes from a memory cache, a disk cache
 * or a NetConnector and hand results back through a Handler. Subclasses build LoadTask instances
 * and submit them to the executor. Each task's run checks through getCurrentTask that it is still
 * the task bound to its target, then calls doLoad on a pool thread. deliverResult repeats that
 * check and posts a ResultNotifier, so the subclass's deliver runs on the handler's thread. The
 * cache helpers honour CacheType: ONLY_SDCARD skips the memory cache and ONLY_MEMORY skips the
 * disk cache.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskImageCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.LoadedBitmap;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

/**
 * Image load Task manager
 * Loading pictures from the server,
 * and manages the callback after loading successful
 */
public abstract class BaseLoader<Target, Resource, Callback> implements ResultCallback<Target, Resource, Callback> {
    protected final ThreadPoolExecutor executor;

    protected final DiskImageCache diskCache;

    protected final MemoryCache memoryCache;

    /**
     * ResultNotifier is posted here, so deliver runs on this handler's thread rather than on the
     * pool thread that did the loading.
     */
    protected final Handler handler;

    protected final NetConnector fetcher;

    /**
     * Set by ImageViewLoader.isValidRequest to the URL the view was bound to before the latest
     * request; starts as an empty string.
     */
    protected String lastUrl = "";

    public BaseLoader(MemoryCache memoryCache, DiskImageCache diskCache, NetConnector fetcher,
                      ThreadPoolExecutor executor, Handler handler) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.fetcher = fetcher;
        this.executor = executor;
        this.handler = handler;
    }

    public static boolean isDifferentUrl(String url1, String url2) {
        boolean isDifferent = true;
        if (!TextUtils.isEmpty(url1) && !TextUtils.isEmpty(url2)) {
            int length1 = url1.length();
            int length2 = url2.length();
            // Strings of unequal length are always treated as different, so no URL parsing happens
            // unless the lengths match.
            if (length1 == length2) {
                if (url1.equals(url2)) {
                    isDifferent = false;
                } else {
                    // Protocol, file (path plus query) and port must each match before the hosts
                    // are compared; the first mismatch returns true at once.
                    try {
                        URL urlImage1 = new URL(url1);
                        URL urlImage2 = new URL(url2);
                        String protocol1 = urlImage1.getProtocol();
                        String protocol2 = urlImage2.getProtocol();
                        if (!protocol1.equals(protocol2)) {
                            return isDifferent;
                        }

                        String file1 = urlImage1.getFile();
                        String file2 = urlImage2.getFile();
                        if (!file1.equals(file2)) {
                            return isDifferent;
                        }

                        int port1 = urlImage1.getPort();
                        int port2 = urlImage2.getPort();
                        if (port1 != port2) {
                            return isDifferent;
                        }

                        String host1 = urlImage1.getHost().toLowerCase(Locale.ENGLISH);
                        String host2 = urlImage2.getHost().toLowerCase(Locale.ENGLISH);
                        // Both hosts must fall in the same numbered family; an image host paired
                        // with an imgservice host stays different.
                        if ((Pattern.compile("image[1-5].shopcdn.example").matcher(host1).find() && Pattern.compile("image[1-5].shopcdn.example").matcher(host2).find()) || (Pattern.compile("imgservice[1-5].shopcdn.example").matcher(host1).find() && Pattern.compile("imgservice[1-5].shopcdn.example").matcher(host2).find())) {
                            isDifferent = false;
                        }
                    } catch (MalformedURLException e) {
                        // A URL that cannot be parsed leaves isDifferent at true, so it never
                        // matches another URL.
                        SuningLog.w("BaseLoader", e);
                    }
                }
            }
        }
        return isDifferent;
    }

    /**
     * Returns null without touching memory when the URL is empty or the cache type is disk-only.
     * Otherwise it looks the bitmap up by md5 plus url when an md5 is given, and by url alone when
     * it is not.
     */
    protected Bitmap loadFromCache(String md5, String url, ImageLoader.CacheType cacheType) {
        if (TextUtils.isEmpty(url) || cacheType == ImageLoader.CacheType.ONLY_SDCARD) {
            return null;
        } else {
            return TextUtils.isEmpty(md5) ? memoryCache.getBitmap(url) : memoryCache.getBitmapByMd5(md5, url);
        }
    }

    /**
     * The connector receives the URL after appendMobileParam, so the request carries from=mobile
     * unless the URL ends in .webp.
     */
    public final NetResponse fetchResult(String url, ImageLoader.CacheType cacheType) throws IOException,
            OutOfMemoryError {
        return fetcher.fetch(appendMobileParam(url));
    }

    /**
     * Memory-only requests never read the disk and return null, which sends the task on to the
     * network.
     */
    public byte[] readDiskCache(String url, ImageLoader.CacheType cacheType) {
        return (cacheType == ImageLoader.CacheType.ONLY_MEMORY) ? null : diskCache.loadBytes(url);
    }

    /**
     * For an imgservice host, looks up the same path under each of the other four numbered
     * imgservice hosts in the memory cache and returns the first live, non-recycled bitmap. It
     * returns null for a non-http URL, for a host outside that family, when nothing is found, or
     * when the URL is malformed.
     */
    private Bitmap loadFromMirrorHost(String stringURL) {
        if (TextUtils.isEmpty(stringURL)) {
            return null;
        }

        try {
            URL url = new URL(stringURL);
            String protocol = url.getProtocol();
            Bitmap bitmap = null;
            if (protocol.startsWith("http")) {
                String host = url.getHost().toLowerCase(Locale.ENGLISH);

                if (Pattern.compile("^imgservice[1-5].shopcdn.example").matcher(host).find()) {
                    String imgServiceHeader = new StringBuffer(protocol).append("://").append(host).toString();
                    // Everything after scheme and host is kept, including any port, path and
                    // query, so the mirror key differs only in the host number.
                    String path = stringURL.substring(imgServiceHeader.length());
                    // The digit follows the ten letters of "imgservice"; for host imgservice3 this
                    // yields 3, and the loop tries hosts 1, 2, 4 and 5.
                    int idx = Integer.valueOf(host.substring(10, 11));
                    for (int i = 1; i <= 5; i++) {
                        if (i != idx) {
                            String key = new StringBuffer(protocol).append("://imgservice").append(i).append(".shopcdn.example").append(path).toString();
                            bitmap = memoryCache.get(key);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                return memoryCache.getBitmap(key);
                            }
                        }
                    }
                }
            }
        } catch (MalformedURLException e) {
            SuningLog.e("BaseLoader", e);
        }

        return null;
    }

    /**
     * Builds the network URL. An empty input gives an empty string, and a .webp URL is returned
     * unchanged. "…/a.gif" becomes "…/a.gif?from=mobile", "…/a.gif?" becomes
     * "…/a.gif?from=mobile", and "…/a.gif?w=2" becomes "…/a.gif?from=mobile&w=2".
     */
    protected static String appendMobileParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (url.endsWith(".webp")) {
            return url;
        } else {
            int idx = url.indexOf('?');
            if (idx == -1) {
                return url + "" + "?from=mobile";
            } else {
                String from = "from=mobile";
                String params = url.substring(idx + 1);
                // If the query text already contains the parameter, the URL is returned unchanged,
                // so calling this twice does not add it twice.
                if (params.contains(from)) {
                    return url;
                } else {
                    String head = url.substring(0, idx + 1);
                    return params.length() == 0 ? head + "" + from : head + "" + from + "&" + params;
                }
            }
        }
    }

    /**
     * Memory-cache lookup across the numbered image hosts, like loadFromMirrorHost. For host
     * image2 it probes the same path on image1, image3, image4 and image5. Any other http host is
     * handed to loadFromMirrorHost; non-http and malformed URLs give null.
     */
    protected Bitmap loadBitmap(String stringURL) {
        if (TextUtils.isEmpty(stringURL)) {
            return null;
        }

        try {
            URL url = new URL(stringURL);
            String protocol = url.getProtocol();
            Bitmap bitmap = null;
            if (protocol.startsWith("http")) {
                String host = url.getHost().toLowerCase(Locale.ENGLISH);

                if (Pattern.compile("^image[1-5].shopcdn.example").matcher(host).find()) {
                    String imgServiceHeader = new StringBuffer(protocol).append("://").append(host).toString();
                    String path = stringURL.substring(imgServiceHeader.length());
                    // The digit after the five letters of "image" is the current host's number,
                    // which the loop skips.
                    int idx = Integer.valueOf(host.substring(5, 6));
                    for (int i = 1; i <= 5; i++) {
                        if (i != idx) {
                            String key = new StringBuffer(protocol).append("://image").append(i).append(".shopcdn.example").append(path).toString();
                            bitmap = memoryCache.get(key);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                return memoryCache.getBitmap(key);
                            }
                        }
                    }
                } else {
                    return loadFromMirrorHost(stringURL);
                }
            }
        } catch (MalformedURLException e) {
            SuningLog.e("BaseLoader", e);
        }

        return null;
    }

    /**
     * Byte-level memory lookup used by the GIF tasks; a null result sends them on to the disk
     * cache, a file or the network.
     */
    public byte[] readMemoryCache(String url, ImageLoader.CacheType cacheType) {
        return (TextUtils.isEmpty(url) || cacheType == ImageLoader.CacheType.ONLY_SDCARD) ? null : memoryCache.getBytes(url);
    }

    /**
     * The memory puts write nothing for an empty URL, a null value or a disk-only cache type.
     */
    protected void putBitmapToMemory(String url, Bitmap bitmap, ImageLoader.CacheType cacheType) {
        if (!TextUtils.isEmpty(url) && cacheType != ImageLoader.CacheType.ONLY_SDCARD && bitmap != null) {
            memoryCache.putBitmap(url, bitmap);
        }
    }

    protected void putBytesToMemory(String url, byte[] bytes, ImageLoader.CacheType cacheType) {
        if (!TextUtils.isEmpty(url) && cacheType != ImageLoader.CacheType.ONLY_SDCARD && bytes != null) {
            memoryCache.putBytes(url, bytes);
        }
    }

    /**
     * Only ONLY_MEMORY skips the disk write; there is no null check here, and the GIF tasks call
     * this only with non-null bytes.
     */
    protected void putBytesToDisk(byte[] bytes, String url, ImageLoader.CacheType cacheType) {
        if (cacheType == ImageLoader.CacheType.ONLY_MEMORY) {
            return;
        }
        diskCache.saveImage(bytes, url);
    }

    /**
     * On a successful response the data is decoded into a Bitmap and wrapped with the response's
     * load time and status code. On failure the result holds a null bitmap, a load time of -2 and
     * the response's status code, or -1 when there is no response at all.
     */
    protected static synchronized LoadedBitmap toImageResult(NetResponse rawResult) {
        if (rawResult != null && rawResult.isSuccess()) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(rawResult.data, 0, rawResult.data.length);
            ImageLoadedParams imageLoadedParams = new ImageLoadedParams(rawResult.loadTime, rawResult.statusCode, "");
            return new LoadedBitmap(bitmap, imageLoadedParams);
        } else {
            int loadErrorCode = rawResult != null ? rawResult.statusCode : -1;
            ImageLoadedParams imageLoadedParams = new ImageLoadedParams(-2L, loadErrorCode, "");
            return new LoadedBitmap(null, imageLoadedParams);
        }
    }

    /**
     * Returns the task currently bound to the target, or null.
     */
    protected abstract Runnable getCurrentTask(Target target);

    /**
     * Loading pictures from the server threads
     * Support cancellation of
     */
    protected abstract class LoadTask implements Runnable {

        protected final String url;

        /**
         * Used as the key for getCurrentTask when the task starts and again when it delivers;
         * GifLoader passes null here.
         */
        protected final Target target;
        protected final ImageLoader.CacheType cacheType;
        protected final Callback callback;

        protected LoadTask(String url, ImageLoader.CacheType cacheType, Target target, Callback callback) {
            this.url = url;
            this.cacheType = cacheType;
            this.target = target;
            this.callback = callback;
        }

        /**
         * The loaded result is discarded if the target has been bound to a different task since
         * loading began, so a recycled view never receives an outdated image.
         */
        protected final void deliverResult(final Resource result) {
            Runnable currentTask = getCurrentTask(target);
            if (currentTask != null && currentTask != this) {
                SuningLog.w("BaseLoader", SystemClock.elapsedRealtime() + " | load other one, cancel this callback.");
                return;
            }

            handler.post(new ResultNotifier(this, result));
        }

        /**
         * Subclasses load bytes and call deliverResult; an IOException or OutOfMemoryError thrown
         * here is logged by run, and nothing is delivered.
         */
        public abstract void doLoad() throws IOException, OutOfMemoryError;

        @Override
        public void run() {
            // The same check as in deliverResult, applied before any work: a task replaced while
            // still queued or just started exits without loading.
            Runnable currentTask = getCurrentTask(target);
            if (currentTask != null && currentTask != this) {
                SuningLog.w("BaseLoader", SystemClock.elapsedRealtime() + " | load other one, cancel this task.");
                return;
            }

            // The pool thread's priority is lowered before loading begins.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            SuningLog.i("BaseLoader", SystemClock.elapsedRealtime() + " | start to load : " + url);

            try {
                doLoad();
            } catch (IOException e) {
                SuningLog.w("BaseLoader", e);
            } catch (OutOfMemoryError error) {
                SuningLog.w("BaseLoader", error);
            }
        }
    }

    /**
     * Captures the task's url, target and callback along with the result, so deliver gets a fixed
     * set of values when it runs on the handler thread.
     */
    protected class ResultNotifier implements Runnable {
        protected final String url;
        protected final Target target;
        protected final Callback callback;
        protected final Resource result;

        protected ResultNotifier(LoadTask task, Resource result) {
            this.url = task.url;
            this.target = task.target;
            this.callback = task.callback;
            this.result = result;
        }

        @Override
        public void run() {
            SuningLog.i("BaseLoader", "load completed callback : " + url);
            deliver(url, target, callback, result);
        }
    }
}
