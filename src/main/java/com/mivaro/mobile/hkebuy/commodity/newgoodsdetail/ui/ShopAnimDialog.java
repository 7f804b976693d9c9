/*
 * Plays a full-screen fly-to-target animation. A source image's drawable is placed at the source's
 * window position, then rotated, shrunk, moved toward a target view and faded. Callers take a
 * snapshot with captureParams and pass it, with an optional finish listener, to show.
 * onViewCreated sizes and positions the image from that snapshot, and onResume starts the
 * animation; when it ends, the listener is notified and the dialog dismisses itself. params must
 * be set before the view is created, because both callbacks read it without a null check.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.view.BaseDialogFragment;

public class ShopAnimDialog extends BaseDialogFragment {
    private OnAnimFinishListener listener;
    private AnimParams params;
    private ImageView animView;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_fragment_shop;
    }

    @Override
    protected int[] getContentSize() {
        // The content covers the whole screen so that window coordinates taken from the source
        // views can be used as margins.
        return new int[]{screenSize.x, screenSize.y};
    }

    @Override
    protected int getWindowAnimation() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The deltas are the offsets from the source to the target. For example, startX 100 and
        // endX 600 give deltaX 500.
        int deltaY = params.endY - params.startY;
        int deltaX = params.endX - params.startX;
        // Passing true makes all four child animations share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        // The rotation angle is the product of the two deltas. For example, deltaX 500 and deltaY
        // -800 give -400000 degrees, and the sign flips when the deltas have opposite signs.
        RotateAnimation rotate = new RotateAnimation(0, deltaX * deltaY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The four-argument ScaleAnimation pivots at the view's top-left corner while shrinking
        // from 1.2x to 0.1x.
        ScaleAnimation scale = new ScaleAnimation(1.2f, 0.1f, 1.2f, 0.1f);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, deltaX, 0, deltaY);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1,0.5f);
        animationSet.addAnimation(rotate);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // The set waits 300 ms and then runs for 400 ms, so it ends about 700 ms after it starts.
        animationSet.setStartOffset(300);
        animationSet.setDuration(400);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onFinish();
                }
                // The listener runs before dismissal, so it still sees the dialog attached.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // This runs on every onResume, so if the dialog is resumed again before it is dismissed,
        // the animation restarts.
        animView.startAnimation(animationSet);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animView = view.findViewById(R.id.iv_dialog_shop_anim);
        // A scaleMode of 0 means FIT_XY and any other value means CENTER_CROP, which mirrors the
        // encoding in captureParams.
        animView.setScaleType(params.scaleMode == 0 ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
        animView.setImageDrawable(params.drawable);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) animView.getLayoutParams();
        layoutParams.width = params.width;
        layoutParams.height = params.height;
        // The status bar height comes from the platform dimen. If that resource is not found,
        // getIdentifier returns 0 and the offset stays 0.
        int statusId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int status = 0;
        if ( statusId > 0 ) {
            status = getActivity().getResources().getDimensionPixelSize(statusId);
        }
        layoutParams.leftMargin = params.startX;
        // The top margin is the window y minus the status bar height. For example, startY 400 with
        // a 60 px status bar gives 340.
        layoutParams.topMargin = params.startY - status;
        animView.setLayoutParams(layoutParams);
    }

    /**
     * Call this after both views have been laid out; before that, their window locations and
     * measured sizes are 0.
     */
    public static AnimParams captureParams(ImageView fromImg, View toView) {
        int[] fromPostion = new int[2];
        int[] toPosition = new int[2];
        fromImg.getLocationInWindow(fromPostion);
        toView.getLocationInWindow(toPosition);
        AnimParams animParams = new AnimParams();
        animParams.startX = fromPostion[0];
        animParams.startY = fromPostion[1];
        animParams.endX = toPosition[0];
        animParams.endY = toPosition[1];
        // Only FIT_XY is kept. Every other scale type is recorded as 1 and replayed as
        // CENTER_CROP.
        animParams.scaleMode = fromImg.getScaleType() == ImageView.ScaleType.FIT_XY ? 0 : 1;
        // This stores the source's Drawable object itself, so the animated image and the source
        // share it.
        animParams.drawable = fromImg.getDrawable();
        animParams.width = fromImg.getMeasuredWidth();
        animParams.height = fromImg.getMeasuredHeight();
        return animParams;
    }

    public void setFinishListener(OnAnimFinishListener listener) {
        this.listener = listener;
    }

    public void setParams(AnimParams params) {
        this.params = params;
    }

    public interface OnAnimFinishListener {
        void onFinish();
    }

    /**
     * The constructor is private, so captureParams is the only way to obtain an instance.
     */
    public static final class AnimParams {
        int endY;
        int endX;
        int startX, startY, width, height;
        Drawable drawable;
        int scaleMode;

        private AnimParams() {
        }
    }

    public static void show(Activity activity, AnimParams params, OnAnimFinishListener listener) {
        ShopAnimDialog animDialog = new ShopAnimDialog();
        animDialog.setFinishListener(listener);
        animDialog.setParams(params);
        animDialog.showIfNotSaved(activity.getFragmentManager(), "Shop_Dialog");
    }
}
