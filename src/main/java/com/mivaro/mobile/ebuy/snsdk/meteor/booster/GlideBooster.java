/*
 * Adapts a Glide RequestManager to the Booster interface. Each load method returns early once
 * onDestroy has set isDestroyed (onStart clears it), then checks its url and target and passes the
 * url through LoadUtil.httpFilter. LoadUtil.isGif then picks the path: GIFs are requested as byte
 * arrays decoded as GifDrawable, and other images as Drawable or Bitmap. Each request ends in one
 * of the project's target classes, which carries the LoadListener. Placeholder ids become
 * Drawables through getPlaceHolderDrawable, and the LoadOptions overload adds a fallback load from
 * the replace url when a load fails.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.BitmapTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.ByteArrayTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.DrawableTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.ViewByteArrayTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.ViewDrawableTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

/**
 * <p>基于Glide的Booster</p>
 *
 * @see RequestManager
 */

public class GlideBooster implements Booster {
    /**
     * Every request in this class is built from this manager. It is set only by the constructor.
     */
    private RequestManager requestManager;
    /**
     * Set by onDestroy and cleared by onStart. While it is true, each load method returns at once,
     * and the replace-url listeners neither report nor retry.
     */
    private boolean isDestroyed;

    /**
     * Used by the overloads that take no placeholder id. The load methods only look up a
     * placeholder when the id is greater than 0, so the -1 default means no placeholder.
     */
    private int defaultPlaceHolderResId = -1;
    /**
     * 构造方法
     *
     * @param requestManager   Glide请求管理器
     * @param defaultPlaceHolderResId 默认占位图
     * @see RequestManager
     */
    public GlideBooster(RequestManager requestManager, int defaultPlaceHolderResId) {
        this.requestManager = requestManager;
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
    }

    /**
     * 重构方法-----目的：获取占位图
     * @param resId
     * @return 占位图，获取失败时为null
     */
    private Drawable getPlaceHolderDrawable(Context context,int resId) {
        // Returns null instead of throwing, so callers can treat "no context" and "resource could
        // not be loaded" the same way: no placeholder.
        Drawable drawable = null;
        try {
            if(null != context) {
                // Any exception from the lookup, such as a missing resource id, is swallowed below
                // and leaves drawable null.
                drawable = ContextCompat.getDrawable(context, resId);
            }
        }catch (Exception e) {
            //do nothing
        }
        return drawable;
    }

    /**
     * @param url   目标路径
     * @param target 目标控件
     * @see  Booster#loadImage(String, View, int)
     *
     * 使用默认占位图
     */
    @Override
    public void loadImage(String url, View target) {
        // Delegates to the three-argument overload with the default placeholder and no listener.
        loadImage(url,target,defaultPlaceHolderResId);
    }


    /**
     *
     * @param url   目标路径
     * @param target 目标控件
     * @param placeHolderResId
     *
     * 使用参数占位图
     */
    @Override
    public void loadImage(String url, View target, int placeHolderResId) {
        // After onDestroy no new request is started until onStart runs.
        if (isDestroyed){
            return;
        }
        // A null or empty url, or a null target, leaves the view untouched. No placeholder is
        // shown, unlike ImageLoaderBooster, which shows or clears the placeholder for an empty
        // url.
        if(TextUtils.isEmpty(url)||target==null) {
            return;
        }
        // The filtered url is used both for the GIF check and for the request itself.
        url = LoadUtil.httpFilter(url);
        if(LoadUtil.isGif(url)) {
            // GIFs are fetched as raw bytes. Asking for GifDrawable as the decode type keeps
            // Glide's GIF handling, and ViewByteArrayTarget receives the bytes for the view.
            RequestBuilder<byte[]> requestBuilder = requestManager.as(byte[].class);
            RequestOptions options = RequestOptions.decodeTypeOf(GifDrawable.class);
            Drawable drawable;
            // The && short-circuits, so an id of 0 or -1 never reaches the resource lookup. An id
            // of, say, 5 that resolves to a Drawable becomes the placeholder, and one that fails
            // to resolve is skipped.
            if (placeHolderResId > 0 && (drawable = getPlaceHolderDrawable(target.getContext(),placeHolderResId)) != null) {
                options = options.placeholder(drawable);
            }
            // into() starts the request, so the options and the url must be set before it.
            requestBuilder.apply(options);
            requestBuilder.load(url);
            requestBuilder.into(new ViewByteArrayTarget(target));
        } else {
            // Non-GIF urls are loaded as Drawables into a ViewDrawableTarget bound to the view.
            RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
            Drawable drawable;
            if (placeHolderResId > 0 && (drawable = getPlaceHolderDrawable(target.getContext(),placeHolderResId)) != null) {
                requestBuilder.apply(RequestOptions.placeholderOf(drawable));
            }
            requestBuilder.load(url);
            requestBuilder.into(new ViewDrawableTarget(target));
        }
    }

    /**
     * @param url  目标路径
     * @param target 目标控件
     * @param loadListener 监听
     * @see Booster#loadImage(String, View, int, LoadListener)
     *
     * 使用默认图的结果监听
     */
    @Override
    public void loadImage(String url, View target, LoadListener loadListener) {
        // Delegates with the default placeholder and keeps the listener.
        loadImage(url,target,defaultPlaceHolderResId,loadListener);
    }


    /**
     *
     * @param url 目标路径
     * @param target 目标控件
     * @param placeHolderResId 占位图id
     * @param loadListener 结果监听
     *
     * 使用参数占位图的结果监听
     */
    @Override
    public void loadImage(String url, View target, int placeHolderResId, LoadListener loadListener) {
        // Same early exits as the overload without a listener: destroyed, empty url or null target
        // all return without calling loadListener.
        if (isDestroyed){
            return;
        }
        if(TextUtils.isEmpty(url)||target==null) {
            return;
        }
        url = LoadUtil.httpFilter(url);
        if(LoadUtil.isGif(url)) {
            RequestBuilder<byte[]> requestBuilder = requestManager.as(byte[].class);
            RequestOptions options = RequestOptions.decodeTypeOf(GifDrawable.class);
            Drawable drawable;
            if(placeHolderResId > 0 && (drawable = getPlaceHolderDrawable(target.getContext(),placeHolderResId)) != null) {
                options = options.placeholder(drawable);
            }
            requestBuilder.apply(options);
            ViewByteArrayTarget viewByteArrayTarget = new ViewByteArrayTarget(target);
            // The listener is attached before into() starts the request, so the target already
            // holds it when a result is delivered.
            viewByteArrayTarget.setLoadListener(loadListener);
            requestBuilder.load(url);
            requestBuilder.into(viewByteArrayTarget);
        } else {
            RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
            Drawable drawable;
            if(placeHolderResId > 0 && (drawable = getPlaceHolderDrawable(target.getContext(),placeHolderResId)) != null) {
                requestBuilder.apply(RequestOptions.placeholderOf(drawable));
            }
            ViewDrawableTarget drawableTarget = new ViewDrawableTarget(target);
            drawableTarget.setLoadListener(loadListener);
            requestBuilder.load(url);
            requestBuilder.into(drawableTarget);
        }
    }

    /**
     * @param url 目标路径
     * @param loadListener 结果监听事件
     * 仅获得Bitmap或gif数据
     *
     */
    @Override
    public void loadImage(String url, LoadListener loadListener) {
        // A load with no view and no placeholder. Only the listener sees the result.
        if (isDestroyed){
            return;
        }
        // An empty url returns without calling the listener.
        if(TextUtils.isEmpty(url)) {
            return ;
        }
        url = LoadUtil.httpFilter(url);
        if(LoadUtil.isGif(url)) {
            // GIF bytes go to a ByteArrayTarget, and other images are decoded as Bitmap into a
            // BitmapTarget, so the listener gets raw GIF data or a bitmap.
            RequestBuilder<byte[]> requestBuilder = requestManager.as(byte[].class);
            ByteArrayTarget byteArrayTarget = new ByteArrayTarget();
            byteArrayTarget.setLoadListener(loadListener);
            requestBuilder.load(url);
            requestBuilder.into(byteArrayTarget);
        } else {
            RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap();
            BitmapTarget bitmapTarget = new BitmapTarget();
            bitmapTarget.setLoadListener(loadListener);
            requestBuilder.load(url);
            requestBuilder.into(bitmapTarget);
        }
    }

    /**
     * 结合参数进行加载图片
     *
     * @param url 目标路径
     * @param loadOptions 传递参数
     * @see LoadOptions
     */
    @Override
    public void loadImage(String url, final LoadOptions loadOptions) {
        if (isDestroyed){
            return;
        }
        // A missing url or a null loadOptions returns without calling any callback.
        if(TextUtils.isEmpty(url) || loadOptions == null) {
            return ;
        }
        url = LoadUtil.httpFilter(url);
        final View view = loadOptions.getView();
        // Without a view and without a callback the result would have nowhere to go, so no request
        // is made.
        if(view == null && loadOptions.getCallback() == null) {
            return;
        }
        Drawable drawable;

        if(LoadUtil.isGif(url)) {
            RequestBuilder<byte[]> requestBuilder = requestManager.as(byte[].class);

            RequestOptions options = RequestOptions.decodeTypeOf(GifDrawable.class);
            // The memory-cache flag and the output size come from loadOptions.
            options.skipMemoryCache(loadOptions.isSkipMemoryCache());
            options.override(loadOptions.getOutputWidth(),loadOptions.getOutputHeight());
            // The placeholder context is taken from the view. When only a callback is given, the
            // context is null, getPlaceHolderDrawable returns null, and no placeholder is applied
            // even for a positive id.
            if(loadOptions.getPlaceholderResId() > 0 && (drawable = getPlaceHolderDrawable(view != null ? view.getContext() : null,loadOptions.getPlaceholderResId())) != null) {
                options = options.placeholder(drawable);
            }
            requestBuilder.apply(options);
            if(view != null) {
                ViewByteArrayTarget viewByteArrayTarget = new ViewByteArrayTarget(loadOptions.getView());
                // With a replace url, the callback is wrapped so that a failed load triggers
                // another load instead of reporting the failure directly.
                if(!TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                    viewByteArrayTarget.setLoadListener(new LoadListener() {
                        @Override
                        public void onLoadCompleted(View view, ImageInfo imageInfo) {
                            // A completion that arrives after onDestroy is ignored, so neither the
                            // callback nor the fallback load runs.
                            if (isDestroyed){
                                return;
                            }
                            // On success the caller's callback, if any, gets the original view and
                            // ImageInfo unchanged.
                            if(imageInfo.isLoadSuccess()) {
                                if (loadOptions.getCallback() != null) {
                                    loadOptions.getCallback().onLoadCompleted(view, imageInfo);
                                }
                            } else {
                                // The fallback url is read before replaceWith("") is applied, and
                                // the same loadOptions object, with its view, size and callback,
                                // is reused for the new load. The failure itself is not passed to
                                // the callback here.
                                String replaceUrl = loadOptions.getReplaceUrl();
                                loadOptions.replaceWith("");
                                loadImage(replaceUrl,loadOptions);
                            }
                        }
                    });
                } else {
                    // Without a replace url the caller's callback is attached directly and may be
                    // null.
                    viewByteArrayTarget.setLoadListener(loadOptions.getCallback());
                }
                requestBuilder.load(url);
                requestBuilder.into(viewByteArrayTarget);
            } else {
                // With no view, the GIF bytes go only to the callback through a ByteArrayTarget.
                ByteArrayTarget byteArrayTarget = new ByteArrayTarget();
                byteArrayTarget.setLoadListener(loadOptions.getCallback());
                requestBuilder.load(url);
                requestBuilder.into(byteArrayTarget);
            }
        } else {
            //设置option参数
            RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
            // The static-image path builds the same options through skipMemoryCacheOf, override
            // and, when resolvable, a placeholder.
            RequestOptions options = RequestOptions.skipMemoryCacheOf(loadOptions.isSkipMemoryCache());
            options = options.override(loadOptions.getOutputWidth(),loadOptions.getOutputHeight());
            if (loadOptions.getPlaceholderResId() > 0 && (drawable = getPlaceHolderDrawable(view != null ? view.getContext() : null, loadOptions.getPlaceholderResId())) != null) {
                options = options.placeholder(drawable);
            }
            requestBuilder.apply(options);
            if(view != null) {
                ViewDrawableTarget drawableTarget = new ViewDrawableTarget(loadOptions.getView());
                // The replace-url handling here mirrors the GIF branch above.
                if(!TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                    drawableTarget.setLoadListener(new LoadListener() {
                        @Override
                        public void onLoadCompleted(View view, ImageInfo imageInfo) {
                            if (isDestroyed){
                                return;
                            }
                            if(imageInfo.isLoadSuccess()) {
                                if (loadOptions.getCallback() != null) {
                                    loadOptions.getCallback().onLoadCompleted(view, imageInfo);
                                }
                            } else {
                                String replaceUrl = loadOptions.getReplaceUrl();
                                loadOptions.replaceWith("");
                                loadImage(replaceUrl,loadOptions);
                            }
                        }
                    });
                } else {
                    drawableTarget.setLoadListener(loadOptions.getCallback());
                }
                requestBuilder.load(url);
                requestBuilder.into(drawableTarget);
            } else {
                // With no view, the Drawable goes only to the callback through a DrawableTarget.
                DrawableTarget drawableTarget = new DrawableTarget();
                drawableTarget.setLoadListener(loadOptions.getCallback());
                requestBuilder.load(url);
                requestBuilder.into(drawableTarget);
            }
        }
    }

    /**
     * 加载资源中的gif图
     * @param resId        图片id
     * @param target       目标控件
     */
    @Override
    public void loadGifImage(int resId, View target) {
        // A raw resource id is loaded as GIF bytes into the view. No placeholder or listener
        // applies, and a null target returns.
        if (isDestroyed){
            return;
        }
        if(target == null) {
            return ;
        }
        RequestBuilder<byte[]> requestBuilder = requestManager.as(byte[].class);
        requestBuilder.apply(RequestOptions.decodeTypeOf(GifDrawable.class));
        requestBuilder.load(resId);
        requestBuilder.into(new ViewByteArrayTarget(target));
    }

    /**
     * 生命周期 调用
     */
    @Override
    public void onStart() {
        // Clears the flag set by onDestroy, so loads are accepted again on the same
        // RequestManager.
        isDestroyed = false;
    }

    @Override
    public void onStop() {
        //do nothing
    }

    /**
     * 生命周期 调用<br>
     * 标记为已销毁，之后的加载请求和替换图加载都会被忽略
     */
    @Override
    public void onDestroy() {
        // Only the flag changes. Requests already handed to Glide are left to the RequestManager.
        isDestroyed = true;
    }
}
