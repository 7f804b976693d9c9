/*
 * Refresh header for the home list. While the user pulls past the release point, it switches
 * between a release-to-refresh state and a show-animation state, changing the hint text only when
 * a state is entered. `mCurState` is written only in `onPull`, so it keeps its value through
 * release, where `PullToRefreshListView` reads it through `isShowAnimation`. It can also load a
 * background image, hiding the car animation and shifting the parent's top padding before setting
 * that image as the header background.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.commonview.pading.PullStates;
import com.mivaro.mobile.components.pading.ptr.RefreshLoadingLayout;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;

/**
 * 兼容首页刷新新增自定义相关接口
 */
public class RotateLoadingLayout extends RefreshLoadingLayout {

    public interface HeaderBackgroundCallback {
        public void onBackgroundResult(Bitmap result);
    }

    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_RELEASE_SHOW_ANIMA = 2;
    /**
     * Starts at -1 so the first pull into the release state always sets a hint.
     */
    private int mCurState = -1;
    /**
     * Hint shown on entering the animation state, supplied by `setAnimationHintText`.
     */
    private CharSequence mAnimaHintText;

    public RotateLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateLoadingLayout(Context context) {
        super(context);
    }

    @Override
    protected float getScaleFlag() {
        // 离底部1/3位置，根据具体拉伸效果而定
        return 3f;
    }

    private void onHeaderBackgroundSuccess(Bitmap bitmap) {
        // 隐藏小车动画
        setCarVisibility(View.GONE);

        if (bitmap != null && getParent() != null && getParent() instanceof View) {
            // 未隐藏title之前，需要把父view高度压缩，告诉可滑动limit，界面才会在释放之后回到期望位置
            // 如果不需要下拉隐藏title，可以屏蔽这段代码
            View parent = (View) getParent();
            int parentTop = parent.getPaddingTop();
            // Padding changes only when it is already negative but not yet as far as the image
            // height. Example: bitmap height 300 and padding -100 becomes -300; padding 0 or -400
            // is left alone.
            if (parentTop < 0 && parentTop > -bitmap.getHeight()) {
                parent.setPadding(parent.getPaddingLeft(), -bitmap.getHeight(),
                        parent.getPaddingRight(), parent.getPaddingBottom());
            }
        }

        // 更换背景图片
        setHeaderContainerBackground(new SuningDrawable(getResources(), bitmap));
    }

    @Override
    public int getContentHeight() {
        return getHeight();
    }

    /**
     * Package-private: read by `PullToRefreshListView` to choose between the animation and refresh
     * callbacks.
     */
    boolean isShowAnimation() {
        return mCurState == STATE_RELEASE_SHOW_ANIMA;
    }

    public void loadHeaderBackground(String imageUrl, final HeaderBackgroundCallback callback) {
        ImageLoader.OnLoadCompleteListener listener = new ImageLoader.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(Bitmap loadedImage, View container, String loadedUrl, ImageLoadedParams params) {
                // Recycled bitmaps are treated like a failed load.
                if (loadedImage != null && !loadedImage.isRecycled()) {
                    SuningLog.e("refresh pull update bitmap------------->" + loadedImage);
                    onHeaderBackgroundSuccess(loadedImage);
                    if (callback != null) {
                        callback.onBackgroundResult(loadedImage);
                    }
                } else {
                    // On failure the header reverts and the callback receives null.
                    resetHeaderBackground();
                    if (callback != null) {
                        callback.onBackgroundResult(null);
                    }
                }
            }
        };

        // A new loader is created for each call.
        ImageLoader loader = new ImageLoader(getContext());
        loader.loadImage(imageUrl, listener);
    }

    @Override
    public void onPull(float scale) {
        super.onPull(scale);
        // The sub-states are tracked only while the base state is `RELEASE_TO_REFRESH`.
        if (getState() != PullStates.PullState.RELEASE_TO_REFRESH) {
            return;
        }

        // Progress is content height times scale, measured against twice the refresh trigger.
        // Example: trigger 150 gives a threshold of 300; height 400 at scale 0.8 gives 320,
        // entering the animation state.
        int progress = (int) (getContentHeight() * scale);
        int sixTimes = getRefreshTrigger() * 2;
        int prevState = mCurState;
        if (progress >= sixTimes) {
            mCurState = STATE_RELEASE_SHOW_ANIMA;
            // The hint is set only on a state change, not on every pull frame.
            if (mCurState != prevState) {
                // 初次进入
                setHintText(mAnimaHintText);
            }
        } else {
            mCurState = STATE_RELEASE_TO_REFRESH;
            if (STATE_RELEASE_TO_REFRESH != prevState) {
                // 初次进入
                setHintText(getResources().getString(R.string.pull_to_refresh_header_hint_ready));
            }
        }
    }

    protected void reset() {
        // Gives `PullToRefreshListView` a way to run the base reset after a blink.
        super.onReset();
    }

    public void resetHeaderBackground() {
        resetHeader();
    }

    public void setAnimationHintText(CharSequence text) {
        mAnimaHintText = text;
    }

    @Override
    protected void setCarVisibility(int visibility) {
        super.setCarVisibility(visibility);
    }

    @Override
    protected void setHintText(CharSequence text) {
        super.setHintText(text);
    }
}
