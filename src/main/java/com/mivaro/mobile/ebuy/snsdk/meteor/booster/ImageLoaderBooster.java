/*
 * Wraps the SDK's ImageLoader, created once per booster from the given Context, behind the Booster
 * interface. The view-bound overloads all funnel into the four-argument loadImage. It filters the
 * url, then dispatches on GIF, local file or network url, and on ImageView (image source) versus
 * other views (background), to the matching ImageLoader call. ImageLoader's completion callbacks
 * are translated into LoadListener calls carrying ImageInfo. The LoadOptions overload adds sized
 * disk loads and a fallback to a replace url. onDestroy sets isDestroyed and calls
 * imageLoader.destory(), while onStart only clears the flag and keeps the same ImageLoader.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * <p>基于ImageLoader的Booster</p>
 *
 * @see ImageLoader
 */
public class ImageLoaderBooster implements Booster {
    /**
     * The only loader this booster uses. It is created in the constructor and released by
     * onDestroy.
     */
    private ImageLoader imageLoader;
    /**
     * Set by onDestroy and cleared by onStart. While it is true, every load returns at once and
     * replace-url retries are dropped.
     */
    private boolean isDestroyed;

    /**
     * Used by the overloads without an explicit placeholder id. The value is passed straight to
     * ImageLoader or setPlaceholder.
     */
    private int defaultPlaceHolderResId = -1;

    /**
     * constructor
     * @param context  上下文
     * @param defaultPlaceHolderResId 默认占位图
     * @see ImageLoader
     * @see ImageLoader#ImageLoader(Context)
     */
    public ImageLoaderBooster(Context context, int defaultPlaceHolderResId) {
        // The Context is handed only to ImageLoader and is not kept by this class.
        imageLoader = new ImageLoader(context);
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
    }
    /**
     * 设置占位图：资源id大于0时显示该资源，为-2时保持原样，其余情况清空
     *
     * @see #loadImage(String, View, int, LoadListener)
     * @see #loadImage(String, LoadOptions)
     */
    private static void setPlaceholder(View target, int placeholderResId) {
        // A null view, such as a LoadOptions with only a callback, leaves nothing to update.
        if (target == null) {
            return;
        }
        try {
            // ImageViews get the placeholder as their image and other views as their background.
            // For example, id 7 sets that resource, -2 leaves the current content, and -1 or 0
            // clears it.
            if (target instanceof ImageView) {
                if (placeholderResId > 0) {
                    ((ImageView) target).setImageResource(placeholderResId);
                } else if (placeholderResId != -2) {
                    ((ImageView) target).setImageDrawable(null);
                }
            } else {
                if (placeholderResId > 0) {
                    target.setBackgroundResource(placeholderResId);
                } else if (placeholderResId != -2) {
                    target.setBackgroundDrawable(null);
                }
            }
        } catch (OutOfMemoryError oom) {
            // An OutOfMemoryError while decoding the placeholder is logged and swallowed, so
            // showing a placeholder for an empty url cannot crash the caller.
            SuningLog.e("ImageLoaderBooster", oom);
        }
    }

    /**
     * 使用默认占位图
     */
    @Override
    public void loadImage(String url, View target) {
        // The overloads chain through one another (two to three to four arguments), so every
        // view-bound load ends in the four-argument method.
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
        // A null listener is allowed, because each completion callback checks it before use.
        loadImage(url,target,placeHolderResId,null);
    }

    /**
     *
     * @param url  目标路径
     * @param target 目标控件
     * @param loadListener 加载监听器
     *
     * 使用默认图的结果监听
     */
    @Override
    public void loadImage(String url, View target, LoadListener loadListener) {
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
    public void loadImage(String url, View target, int placeHolderResId, final LoadListener loadListener) {
        // Returns without touching the view after onDestroy.
        if (isDestroyed){
            return;
        }
        if (target == null){
            return;
        }
        // An empty url shows the placeholder, or clears the view according to setPlaceholder's
        // rules. The listener is not called.
        if (TextUtils.isEmpty(url)) {
            setPlaceholder(target,placeHolderResId);
            return;
        }
        // Filtering happens before the GIF and file checks, so both see the normalized url.
        url = LoadUtil.httpFilter(url);

        if (LoadUtil.isGif(url)) {
            // render as gif
            final View finalTarget = target;
            // The GIF drawable is wrapped in an ImageInfo and reported against the original
            // target, not a view supplied by ImageLoader.
            ImageLoader.OnGifLoadCompleteListener onGifLoadCompleteListener = new ImageLoader.OnGifLoadCompleteListener() {
                @Override
                public void onGifLoadComplete(String url, Drawable gifDrawable) {
                    if (loadListener != null) {
                        loadListener.onLoadCompleted(finalTarget, new ImageInfo(gifDrawable));
                    }
                }
            };

            // ImageViews get the GIF as their image and other views as their background. The same
            // split applies to the static paths below.
            if (target instanceof ImageView) {
                imageLoader.loadGifImage(url, (ImageView) target, placeHolderResId, onGifLoadCompleteListener);
            } else {
                imageLoader.loadGifImageBackground(url, target, placeHolderResId, onGifLoadCompleteListener);
            }
        } else {
            // render as static image
            ImageLoader.OnLoadCompleteListener onLoadCompleteListener = new ImageLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(Bitmap loadedImage, View view, String url, ImageLoadedParams imageParams) {
                    if (loadListener != null) {
                        // The Resources come from the view ImageLoader reports. When that view is
                        // null, ImageInfo is given null Resources.
                        loadListener.onLoadCompleted(view, new ImageInfo(view != null ? view.getResources() : null, loadedImage));
                    }
                }
            };
            // A url that LoadUtil.isFile accepts is loaded through ImageLoader's disk methods, and
            // everything else through its network methods.
            if (LoadUtil.isFile(url)) {
                // disk image
                if (target instanceof ImageView) {
                    imageLoader.loadDiskImage(url, (ImageView) target, placeHolderResId, onLoadCompleteListener);
                } else {
                    imageLoader.loadDiskImageBackground(url, target, placeHolderResId, onLoadCompleteListener);
                }
            } else {
                // general image by http or https
                if (target instanceof ImageView) {
                    imageLoader.loadImage(url, (ImageView) target, placeHolderResId, onLoadCompleteListener);
                } else {
                    imageLoader.loadImageBackground(url, target, placeHolderResId, onLoadCompleteListener);
                }
            }
        }
    }

    /**
     * @param url 目标路径
     * @param loadListener 结果监听事件
     * 仅获得Bitmap或drawable
     *
     */
    @Override
    public void loadImage(String url, final LoadListener loadListener) {
        // A view-less load. The listener is the only consumer of the result.
        if (isDestroyed){
            return;
        }
        // An empty url returns without notifying the listener.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = LoadUtil.httpFilter(url);
        if (LoadUtil.isGif(url)) {
            // load as gif drawable, not bound to any view
            imageLoader.loadGifImage(url, new ImageLoader.OnGifLoadCompleteListener() {
                @Override
                public void onGifLoadComplete(String url, Drawable gifDrawable) {
                    if (loadListener != null) {
                        // The GIF result is reported with a null view, because no view is
                        // involved.
                        loadListener.onLoadCompleted(null, new ImageInfo(gifDrawable));
                    }
                }
            });
        } else {
            // load as bitmap
            ImageLoader.OnLoadCompleteListener onLoadCompleteListener = new ImageLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(Bitmap loadedImage, View view, String url, ImageLoadedParams imageParams) {
                    if (loadListener != null) {
                        // The bitmap is reported with whatever view ImageLoader passes back, and
                        // null Resources when that view is null.
                        loadListener.onLoadCompleted(view, new ImageInfo(view != null ? view.getResources() : null, loadedImage));
                    }
                }
            };

            // The same file versus network split as the view-bound overload, but without a
            // placeholder.
            if (LoadUtil.isFile(url)) {
                // disk image
                imageLoader.loadDiskImage(url, onLoadCompleteListener);
            } else {
                // general image by http or https
                imageLoader.loadImage(url, onLoadCompleteListener);
            }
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
        // A null loadOptions returns without side effects.
        if (loadOptions == null){
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // An empty url applies the options' placeholder to its view. setPlaceholder ignores a
            // null view, so a callback-only request just returns.
            setPlaceholder(loadOptions.getView(), loadOptions.getPlaceholderResId());
            return;
        }
        url = LoadUtil.httpFilter(url);

        View view = loadOptions.getView();
        // Without a view or a callback there is nothing to deliver to, so no load starts.
        if(view == null && loadOptions.getCallback() == null) {
            return;
        }

        if (view != null) {
            // Without a replace url, only local files use the sized disk methods with the output
            // width and height. GIFs and network urls go through the four-argument overload.
            if (TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                final View finalView = loadOptions.getView();
                int placeholderResId = loadOptions.getPlaceholderResId();
                if (LoadUtil.isFile(url)) {
                    // disk image
                    ImageLoader.OnLoadCompleteListener onLoadCompleteListener = new ImageLoader.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(Bitmap loadedImage, View view, String url, ImageLoadedParams imageParams) {
                            if (loadOptions.getCallback() != null) {
                                loadOptions.getCallback().onLoadCompleted(view, new ImageInfo(view != null ? view.getResources() : null, loadedImage));
                            }
                        }
                    };

                    if (view instanceof ImageView) {
                        imageLoader.loadDiskImage(url, (ImageView) view,
                                loadOptions.getOutputWidth(), loadOptions.getOutputHeight(), placeholderResId, onLoadCompleteListener);
                    } else {
                        imageLoader.loadDiskImageBackground(url, view,
                                loadOptions.getOutputWidth(), loadOptions.getOutputHeight(), placeholderResId, onLoadCompleteListener);
                    }
                } else {
                    // This path passes only the view, the placeholder and the callback, so the
                    // output size from loadOptions is not applied to network or GIF loads.
                    loadImage(url, finalView, placeholderResId, loadOptions.getCallback());
                }
            } else {
                // With a replace url, every kind of url goes through the four-argument overload,
                // file urls included, so the output size is not used. The wrapper below decides
                // between reporting and a fallback.
                loadImage(url, loadOptions.getView(), loadOptions.getPlaceholderResId(), new LoadListener() {
                @Override
                public void onLoadCompleted(View view, ImageInfo info) {
                    // Completions that arrive after onDestroy neither report nor retry.
                    if (isDestroyed){
                        return;
                    }
                    //加载失败，替换
                    if (info.isLoadSuccess()) {
                        if (loadOptions.getCallback() != null) {
                            loadOptions.getCallback().onLoadCompleted(view, info);
                        }
                    } else {
                        // The fallback url is read before replaceWith("") is applied to
                        // loadOptions, and the same options object is then reloaded. The failed
                        // result is not passed to the callback here.
                        String replaceUrl = loadOptions.getReplaceUrl();
                        loadOptions.replaceWith("");
                        loadImage(replaceUrl, loadOptions);
                    }
                }
            });
            }
        } else {
            // With no view, the call is forwarded to the callback-only overload, so the
            // placeholder, output size and replace url in loadOptions have no effect.
            loadImage(url, loadOptions.getCallback());
        }


    }

    /**
     * 加载资源中的gif图
     * @param resId        图片id
     * @param target       目标控件
     */
    @Override
    public void loadGifImage(int resId, View target) {
        if (isDestroyed){
            return;
        }
        // A null view returns. Unlike the url loads, there is no destroyed-state check past this
        // point and no listener.
        if (target == null){
            return;
        }
        // ImageViews get the resource GIF as their image and other views as their background.
        if (target instanceof ImageView) {
            imageLoader.loadDrawableGifImage(resId, (ImageView) target);
        } else {
            imageLoader.loadDrawableGifImageBackground(resId, target);
        }
    }

    /**
     * 生命周期 调用<br>
     *     <p>代表 isDestroyed置false</p>
     */
    @Override
    public void onStart() {
        // Only the flag is cleared. The ImageLoader that onDestroy passed to destory() is the one
        // later loads use.
        isDestroyed = false;
    }

    /**
     *  生命周期 调用
     */
    @Override
    public void onStop() {
        //do nothing
    }

    /**
     * 生命周期 调用<br>
     *     <p>并代表 isDestroyed置true</p>
     */
    @Override
    public void onDestroy() {
        // The flag is set before the loader is torn down, and from then on every load method
        // returns early until onStart.
        isDestroyed = true;
        imageLoader.destory();
    }

}
