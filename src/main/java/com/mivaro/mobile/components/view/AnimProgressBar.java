package com.mivaro.mobile.components.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that shows a destination value at once (setDestPro) and can run up to
 * it from zero (progressAnim).
 */
public class AnimProgressBar extends ProgressBar {

    private static final long ANIM_DURATION = 800;

    private int destPro;
    private ObjectAnimator animator;

    public AnimProgressBar(Context context) {
        this(context, null);
    }

    public AnimProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public AnimProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param destPro the progress to show, 0 to the bar's max
     */
    public void setDestPro(int destPro) {
        this.destPro = destPro;
        if (animator != null) {
            animator.cancel();
        }
        setProgress(destPro);
    }

    /**
     * Runs the bar from 0 up to the destination set with setDestPro.
     */
    public void progressAnim() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofInt(this, "progress", 0, destPro);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }
}
