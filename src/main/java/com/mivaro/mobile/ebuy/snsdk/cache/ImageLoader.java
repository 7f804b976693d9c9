/*
 * Loads still images and GIFs into ImageView content, view backgrounds or listeners, backed by a
 * memory cache sized from available memory and a disk cache. Each public load method builds a
 * fresh loader task over the same caches, connector, thread pool and Handler, and drops requests
 * the task rejects. For still images it then asks the task for a cached result and ends if
 * deliverIfValid accepts it. Otherwise it sets the placeholder resource and starts the task's
 * asynchronous load with the current CacheType. GIF loads skip the cached-result check.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.gif.BackgroundLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.gif.BitmapLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.gif.GifDrawableLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.gif.GifFileLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.gif.GifLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.gif.ImageViewGifFileLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.gif.ImageViewGifLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.gif.ImageViewResultLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.gif.ResizingImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.gif.SizedBackgroundLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.gif.SizedBitmapLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.gif.VoidLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.net.BaseNetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载类
 */
public class ImageLoader {

    public static interface OnLoadCompleteListener {
        /**
         * Complete callback
         */
        void onLoadComplete(Bitmap bitmap, View iv, String diskImagePath, ImageLoadedParams params);
    }

    public static interface OnGifLoadCompleteListener {
        /**
         * Complete callback
         */
        void onGifLoadComplete(String path, Drawable drawable);
    }

    /**
     * Selects the storage tiers: ONLY_MEMORY makes the disk getters return null, ONLY_SDCARD makes
     * removeFromMemory do nothing, and the value is passed to each task's cache lookup and load.
     */
    public static enum CacheType {
        ONLY_MEMORY, ONLY_SDCARD, MEMORY_SDCARD
    }

    private static final String TAG = "ImageLoader";

    /**
     * Upper bound of the memory cache in KB, 30720 KB (30 MB); also used when memory info cannot
     * be read.
     */
    private static final int MAX_MEMORY_SIZE = 30 * 1024;

    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    /**
     * Static, so one connector is shared by every ImageLoader; setNetConnector changes it for
     * tasks created afterwards.
     */
    private static NetConnector mNetConnector = new BaseNetConnector();

    private MemoryCache mMemoryCache;

    private DiskImageCache mDiskLruCache;
    
    /**
     * A pool of NUMBER_OF_CORES threads; with an unbounded queue it never grows past core size,
     * and the 1 ms keep-alive does not apply to core threads by default.
     */
    private ThreadPoolExecutor mRequestExecutor;
    
    private CacheType mCacheType;
    
    /**
     * Handler() binds to the Looper of the constructing thread, so the constructor must run on a
     * thread that has a Looper, or it throws.
     */
    private final Handler mHandler = new Handler();

    public ImageLoader(Context context) {
        mRequestExecutor = new ThreadPoolExecutor(
        		NUMBER_OF_CORES, NUMBER_OF_CORES, 1,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        mCacheType = CacheType.MEMORY_SDCARD;
        // Budget in KB, as computed by getMemoryCacheSize.
        mMemoryCache = new MemoryCache(getMemoryCacheSize(context));
        mDiskLruCache = DiskImageCache.getInstance(context);
    }

    /**
     * Returns one sixteenth of currently available system memory in KB, capped at MAX_MEMORY_SIZE,
     * or the cap itself when there is no context or ActivityManager.
     */
    private static int getMemoryCacheSize(Context context) {
        if (context == null) {
            return MAX_MEMORY_SIZE;
        }
        final Object manager = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || !(manager instanceof ActivityManager)) {
            return MAX_MEMORY_SIZE;
        }
        final ActivityManager activityManager = (ActivityManager) manager;

        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        
        // availMem is in bytes, and shifting right by 14 divides by 16384, that is bytes/1024/16;
        // with 512 MB free, 536870912 >> 14 = 32768 KB, which the next line caps to 30720.
        final int memCacheSize = (int) (memoryInfo.availMem >> 14);
        
        SuningLog.d(TAG, "available memory 1/16 [KB] : " + memCacheSize);

        final int actCacheSize = memCacheSize > MAX_MEMORY_SIZE ? MAX_MEMORY_SIZE : memCacheSize;
        SuningLog.d(TAG, "memory cache size [KB] : " + actCacheSize);
        return actCacheSize;
    }
    
    // resId > 0 sets the resource, -2 leaves the view unchanged, anything else clears it
    private static void setImageResource(ImageView iv, int resId) {
        if (iv == null) {
            return;
        }
        try {
        	if (resId > 0) {
        		iv.setImageResource(resId);
        	} else if (resId != -2) {
        		iv.setImageDrawable(null);
        	}
        } catch (OutOfMemoryError error) {
            SuningLog.e(TAG, error);
        }
    }
    
    /**
     * Background counterpart of setImageResource with the same resId rules; a missing resource is
     * logged instead of thrown.
     */
    private static void setImageBackgroundResource(View iv, int resId) {
        if (iv == null) {
            return;
        }
        try {
        	if (resId > 0) {
				iv.setBackgroundResource(resId);
			} else if (resId != -2) {
        		iv.setBackgroundDrawable(null);
        	}
        } catch (Resources.NotFoundException e) {
            SuningLog.e(TAG, e);
        } catch (OutOfMemoryError error) {
            SuningLog.e(TAG, error);
        }
	}

    /**
     * Only requests started afterwards see the new type, since each load reads mCacheType when it
     * begins.
     */
    public void setBitmapCacheType(CacheType type) {
		mCacheType = type;
	}

	/**
	 * A null connector is ignored, so the shared field never becomes null.
	 */
	public static void setNetConnector(NetConnector connector) {
        if (connector != null) {
            mNetConnector = connector;
        }
    }

    /**
     * Direct disk read that returns null without touching the disk when caching is memory-only.
     */
    public Bitmap getBitmapFromDiskCache(String imageUrl) {
		if (mCacheType == CacheType.ONLY_MEMORY) {
			return null;
		}
		
		return mDiskLruCache.getBitmap(imageUrl);
	}
    
    /**
     * Same as the one-argument version, but the disk cache is asked for a bitmap scaled toward
     * reqWidth and reqHeight.
     */
    public Bitmap getBitmapFromDiskCache(String imageUrl, int reqWidth, int reqHeight) {
		if (mCacheType == CacheType.ONLY_MEMORY) {
			return null;
		}
		
		return mDiskLruCache.getScaledBitmap(imageUrl, reqWidth, reqHeight);
	}
    
    /**
     * Returns the raw stored bytes, a form GifDrawables.decodeGif accepts.
     */
    public byte[] getGifDataFromDiskCache(String url) {
		if (mCacheType == CacheType.ONLY_MEMORY) {
			return null;
		}
		
		return mDiskLruCache.loadBytes(url);
	}
    
    /**
     * Load the Image to ImageView, and get the Bitmap from cache/sdcard/net.
     */
    public void loadImage(String imagePath, ImageView view) {
        // A defaultId of -1 clears the view's current image before loading.
        loadImage(imagePath, view, -1);
    }
    
    /**
     * Load the Image to ImageView, and get the Bitmap from cache/sdcard/net.
     *
     * @param defaultId default ResourceID.
     */
    public void loadImage(String imagePath, ImageView view, int defaultId) {
    	loadImage(imagePath, view, defaultId, null);
    }
    
    /**
     * Load the Image to ImageView, and get the Bitmap from cache/sdcard/net.
     *
     * @param defaultId default ResourceID.
     */
    public void loadImage(String imagePath, ImageView view, int defaultId, OnLoadCompleteListener listener) {
    	// A new BitmapLoader is built per call; only the caches, connector, pool and Handler are
    	// shared between calls.
    	BitmapLoader task = new BitmapLoader(mMemoryCache, mDiskLruCache, 
    			mNetConnector, mRequestExecutor, mHandler);
    	if (!task.isValidRequest(imagePath, view, listener)) {
    		SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imagePath) ? "" : imagePath));
    		return;
    	}
    	
    	// When deliverIfValid accepts the cached result, it returns true and the method ends
    	// without a placeholder or a queued request.
    	if (task.deliverIfValid(imagePath, view, listener, task.loadFromCache(imagePath, mCacheType))) {
			SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imagePath) ? "" : imagePath));
			return;
		}
    	
    	// The placeholder is set before the async load, so the view does not keep an older image
    	// meanwhile; with defaultId -2 the current image stays.
    	setImageResource(view, defaultId);
		task.load(imagePath, view, listener, mCacheType);
    }

    /**
     * View-less variant: null is passed as the view, no placeholder is set, and the listener is
     * the only target handed to the task.
     */
    public void loadImage(String imagePath, OnLoadCompleteListener listener) {
    	VoidLoader task = new VoidLoader(mMemoryCache, mDiskLruCache,
    			mNetConnector, mRequestExecutor, mHandler);
    	if (!task.isValidRequest(imagePath, null, listener)) {
    		SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imagePath) ? "" : imagePath));
    		return;
    	}

    	if (task.deliverIfValid(imagePath, null, listener, task.loadFromCache(imagePath, mCacheType))) {
			SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imagePath) ? "" : imagePath));
			return;
		}
		task.load(imagePath, null, listener, mCacheType);
    }
    
    /**
     * Load the Image to ImageView, and get the Bitmap from cache/sdcard.
     */
    public void loadDiskImage(String imagePath, ImageView view, int defaultId) {
    	loadDiskImage(imagePath, view, defaultId, null);
    }
    
    /**
     * Load the Image to ImageView, and get the Bitmap from cache/sdcard.
     *
     * @param defaultId default ResourceID.
     */
    public void loadDiskImage(String imagePath, ImageView view, int defaultId, OnLoadCompleteListener listener) {
    	loadDiskImage(imagePath, view, -1, -1, defaultId, listener);
    }

    /**
	 * Load the Image to ImageView from SDCard, sized by the given width and height.
	 */
	public void loadDiskImage(String imagePath, ImageView iv, int maxWidth, int maxHeight, int resId) {
		loadDiskImage(imagePath, iv, maxWidth, maxHeight, resId, null);
	}

	public void loadDiskImage(String url, ImageView iv, int maxWidth, int maxHeight, int resId,
			OnLoadCompleteListener listener) {
		// Same validate, cached-result, placeholder, load sequence as the plain ImageView load,
		// but SizedBitmapLoader first receives the maximum size.
		SizedBitmapLoader task = new SizedBitmapLoader(
				mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
		task.setSize(maxWidth, maxHeight);
		if (!task.isValidRequest(url, iv, listener)) {
			SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
			return;
		}

		if (task.deliverIfValid(url, iv, listener, task.loadFromCache(url, mCacheType))) {
			SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(url) ? "" : url));
			return;
		}

		setImageResource(iv, resId);
		task.load(url, iv, listener, mCacheType);
	}
    
    public void loadDiskImage(String imagePath, OnLoadCompleteListener listener) {
		loadDiskImage(imagePath, -1, -1, listener);
	}

	/**
	 * No view and no placeholder; SizedBackgroundLoader gets the size, then the same cached-result
	 * check and load follow.
	 */
	public void loadDiskImage(String url, int maxWidth, int maxHeight, OnLoadCompleteListener listener) {
		SizedBackgroundLoader task = new SizedBackgroundLoader(
				mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
		task.setSize(maxWidth, maxHeight);
		if (!task.isValidRequest(url, null, listener)) {
			SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
			return;
		}

		if (task.deliverIfValid(url, null, listener, task.loadFromCache(url, mCacheType))) {
			SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(url) ? "" : url));
			return;
		}
		task.load(url, null, listener, mCacheType);
	}

    public void loadDiskImageBackground(String imagePath, View view, int defaultId) {
    	loadDiskImageBackground(imagePath, view, defaultId, null);
	}

	public void loadDiskImageBackground(String imagePath, View view, int defaultId,
			OnLoadCompleteListener listener) {
		loadDiskImageBackground(imagePath, view, -1, -1, defaultId, listener);
	}
	
	public void loadDiskImageBackground(String imagePath, View view, int maxWidth, int maxHeight, int defaultId) {
		loadDiskImageBackground(imagePath, view, maxWidth, maxHeight, defaultId, null);
	}

	public void loadDiskImageBackground(String imagePath, View view, 
			int reqWidth, int reqHeight, int defaultId,
			OnLoadCompleteListener listener) {
	    // Targets the view's background: ResizingImageLoader receives the requested size, and the
	    // placeholder goes through setImageBackgroundResource.
	    ResizingImageLoader task = new ResizingImageLoader(
				mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        task.setSize(reqWidth, reqHeight);
        if (!task.isValidRequest(imagePath, view, listener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imagePath) ? "" : imagePath));
            return;
        }
        
        if (task.deliverIfValid(imagePath, view, listener, task.loadFromCache(imagePath, mCacheType))) {
			SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imagePath) ? "" : imagePath));
			return;
		}
        
        setImageBackgroundResource(view, defaultId);
        task.load(imagePath, view, listener, mCacheType);
    }

    /**
     * There is no cached-result check here; every valid call goes straight to the task's load.
     */
    @Deprecated
	public void loadGifImage(String imagePath, OnGifLoadCompleteListener listener) {
	    GifLoader task = new GifLoader(mMemoryCache, mDiskLruCache, mNetConnector,
				mRequestExecutor, mHandler);
	    if (!task.isValidRequest(imagePath, null, listener)) {
	    	SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imagePath) ? "" : imagePath));
			return;
		}
		
	    task.load(imagePath, null, listener, mCacheType);
	}

    public void loadGifImage(String imagePath, ImageView view) {
    	loadGifImage(imagePath, view, -1);
	}
    
    public void loadGifImage(String imagePath, ImageView view, int defaultId) {
    	loadGifImage(imagePath, view, defaultId, null);
    }

    /**
     * Also skips the up-front cache check: the placeholder is set, then ImageViewGifFileLoader
     * loads.
     */
    public void loadGifImage(String imagePath, ImageView view, int defaultId, OnGifLoadCompleteListener listener) {
    	ImageViewGifFileLoader task = new ImageViewGifFileLoader(
				mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
		if (!task.isValidRequest(imagePath, view, listener)) {
			SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imagePath) ? "" : imagePath));
			return;
		}
		
		setImageResource(view, defaultId);
		task.load(imagePath, view, listener, mCacheType);
    }

    public void loadDrawableGifImage(int resId, ImageView view) {
    	final ImageViewGifLoader task = new ImageViewGifLoader(
				mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
    	// The resource id becomes a URL string, so it passes through the same request path as
    	// other images.
    	String imagePath = LoadUtil.resIdToUrl(resId);
		if (!task.isValidRequest(imagePath, view, null)) {
			SuningLog.w(TAG, "No need to load : " + resId);
			return;
		}
		
		// A value of -1 clears the current image, so nothing shows until the task sets a result.
		setImageResource(view, -1);
		task.load(imagePath, view, null, mCacheType);
	}

    public void loadGifImageBackground(String imagePath, View view) {
    	loadGifImageBackground(imagePath, view, -1);
	}
    
    public void loadGifImageBackground(String imagePath, View view, int defaultId) {
    	loadGifImageBackground(imagePath, view, defaultId, null);
    }
    
    public void loadGifImageBackground(String imagePath, View view, 
    		int defaultId, OnGifLoadCompleteListener listener) {
    	GifFileLoader task = new GifFileLoader(mMemoryCache, mDiskLruCache, mNetConnector,
				mRequestExecutor, mHandler);
		if (!task.isValidRequest(imagePath, view, listener)) {
	    	SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imagePath) ? "" : imagePath));
			return;
		}
		
		setImageBackgroundResource(view, defaultId);
	    task.load(imagePath, view, listener, mCacheType);
    }

    public void loadDrawableGifImageBackground(int resId, View view) {
    	GifDrawableLoader task = new GifDrawableLoader(mMemoryCache, mDiskLruCache, 
    			mNetConnector, mRequestExecutor, mHandler);
    	String imagePath = LoadUtil.resIdToUrl(resId);
		if (!task.isValidRequest(imagePath, view, null)) {
			SuningLog.w(TAG, "No need to load : " + resId);
			return;
		}
		
		// Likewise clears the background before the resource GIF is loaded.
		setImageBackgroundResource(view, -1);
	    task.load(imagePath, view, null, mCacheType);
	}

    public void loadImageBackground(String imagePath, View view) {
        loadImageBackground(imagePath, view, -1);
    }
    
    public void loadImageBackground(String imagePath, View view, int defaultId) {
    	loadImageBackground(imagePath, view, defaultId, null);
    }
    
    /**
     * Background load through ImageViewResultLoader; unlike the GIF background loads, it checks
     * for a cached result first.
     */
    public void loadImageBackground(String imagePath, View view, int defaultId, OnLoadCompleteListener listener) {
    	ImageViewResultLoader task = new ImageViewResultLoader(
				mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
		if (!task.isValidRequest(imagePath, view, listener)) {
			SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imagePath) ? "" : imagePath));
			return;
		}
        
		if (task.deliverIfValid(imagePath, view, listener, task.loadFromCache(imagePath, mCacheType))) {
			SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imagePath) ? "" : imagePath));
			return;
		}
		
		setImageBackgroundResource(view, defaultId);
        task.load(imagePath, view, listener, mCacheType);
    }

	public void loadImageInCache(String imagePath, OnLoadCompleteListener listener) {
		// Loads with no view and no placeholder through BackgroundLoader, after the same
		// cached-result check.
		BackgroundLoader task = new BackgroundLoader(
				mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
		if (!task.isValidRequest(imagePath, null, listener)) {
			SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imagePath) ? "" : imagePath));
			return;
		}

		if (task.deliverIfValid(imagePath, null, listener, task.loadFromCache(imagePath, mCacheType))) {
			SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imagePath) ? "" : imagePath));
			return;
		}
		task.load(imagePath, null, listener, mCacheType);
	}

	
    /*=============================================================================
    		Remove operation
	 *=============================================================================*/

	public void remove(String key) {
		// Memory first, then disk; removeFromMemory's guards can skip the memory step while the
		// disk entry is still deleted.
		removeFromMemory(key);
		removeFromSDCard(key);
	}
	
	public void removeFromMemory(String key) {
		// Null or empty keys are ignored, and nothing is removed in ONLY_SDCARD mode.
		if (!TextUtils.isEmpty(key) && (mCacheType != CacheType.ONLY_SDCARD)) {
			mMemoryCache.remove(key);
		}
	}
	
	public void removeFromSDCard(String key) {
		// Runs for every cache type, including ONLY_MEMORY, and does no key check of its own.
		mDiskLruCache.deleteEntry(key);
	}
	
	public void clearMemoryCache() {
	    // Clears only memory; disk entries remain.
	    mMemoryCache.clear();
	}
	
	/*=============================================================================
			Destroy operation
	 *=============================================================================*/
	
	public void destory() {
        // Drops callbacks and messages already queued on mHandler; shutdown then lets submitted
        // tasks finish but accepts no new ones.
        mHandler.removeCallbacksAndMessages(null);
        
        mRequestExecutor.shutdown();
        
        mMemoryCache.destroy();
    }

}
