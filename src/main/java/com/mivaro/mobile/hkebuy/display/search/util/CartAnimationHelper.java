/*
 * Plays the add-to-cart effect on the search result page. A small red dot is added to a parent
 * layout, flown along a curve from the tapped view to the cart icon, and removed when it lands;
 * the cart icon and count text then play a short animation. Every position is converted to the
 * parent's coordinates by subtracting the parent's window location, because the dot sits at the
 * parent's origin and is moved only by translation. The path measure and the position buffer are
 * static and are reused by every call, and the update listener reads them on each frame.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * Description: 搜索结果页添加购物车动画
 */
public class CartAnimationHelper {
    /**
     * Incremented once for each flight that reaches its end.
     */
    private static int flyCount;
    /**
     * Filled by getPosTan on every frame with the x and y of the current point on the path; no
     * tangent is requested.
     */
    private static float[] posTan = new float[2];
    private static PathMeasure pathMeasure;

    public static void startFlyAnimation(final Context context, View view,
                                         final ImageView cartIcon, final RelativeLayout parent,
                                         final TextView cartNumText) {
        // 创建移动View，并添加到parent
        final ImageView dot = new ImageView(context);
        dot.setBackgroundResource(R.drawable.bg_redshap_dot);
        // Size is in pixels, not dp. No layout rules are set, so the dot starts at the parent's
        // top-left and translation alone places it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(24,24);
        parent.addView(dot, params);

        // 计算出View移动过程的坐标起始点
        int[] parentLocation = new int[2];
        parent.getLocationInWindow(parentLocation);

        int[] startLocation = new int[2];
        view.getLocationInWindow(startLocation);

        int[] endLocation = new int[2];
        cartIcon.getLocationInWindow(endLocation);

        // Example: a view at window x 300 with width 100, inside a parent at window x 0, gives
        // startX 300 + 100/5 = 320. The division is integer, so a width of 104 still adds 20.
        float startX = startLocation[0] - parentLocation[0] + view.getWidth() / 5;
        float startY = startLocation[1] - parentLocation[1];
        // Unlike the other coordinates, valueX is not shifted by the parent's x; it only feeds the
        // control point's x, which lies halfway between valueX and endX.
        float valueX = startLocation[0] - 60;
        // Example: a view at window y 800 in a parent at y 100 gives 800 - 1000 = -200, so the
        // control point lies above the parent's top and the dot arcs upward before dropping to the
        // cart.
        float valueY = startLocation[1] - parentLocation[1]*10;
        float endX = endLocation[0] - parentLocation[0] + cartIcon.getWidth() / 5;
        float endY = endLocation[1] - parentLocation[1];

        // 构建移动轨迹
        Path path = new Path();
        path.moveTo(startX,startY);
        path.quadTo((valueX+endX)/2, valueY, endX, endY);

        pathMeasure = new PathMeasure(path,false);
        // Animating distance along the path, rather than x and y separately, keeps the dot on the
        // curve; with AccelerateInterpolator it starts slowly and is fastest near the cart.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,pathMeasure.getLength());
        valueAnimator.setDuration(1200);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float)valueAnimator.getAnimatedValue();
                pathMeasure.getPosTan(value,posTan,null);
                dot.setTranslationX(posTan[0]);
                dot.setTranslationY(posTan[1]);
            }
        });

        valueAnimator.start();
        // Registered after start, so onAnimationStart is not delivered to it; the end callback
        // still arrives, because the animation finishes on a later frame.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // 加入购物车动画
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.cart_anim);
                // The same Animation instance drives both views.
                cartIcon.startAnimation(animation);
                cartNumText.startAnimation(animation);

                flyCount++;
                // Removing the dot here stops the parent from gaining one extra child per tap.
                // ValueAnimator also calls onAnimationEnd after a cancel, so a cancelled flight is
                // removed as well.
                parent.removeView(dot);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

        });

    }
}
