/*
 * Defines easing curves that map an animation fraction through separate accelerate and decelerate
 * functions, and offers two shared instances picked by a numeric id. The accelerate-decelerate
 * curve delegates to Android's accelerate and decelerate interpolators of equal power. The linear
 * curve returns the fraction unchanged and keeps the base derivative of 1.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 缓动曲线
 */
public abstract class EasingCurve {

    public static final EasingCurve accelerateDecelerate = new AccelerateDecelerateEasingCurve();
    public static final EasingCurve linear = new LinearEasingCurve();

    /**
     * Id 0 gives the shared accelerate-decelerate curve and 1 gives the linear one; any other id
     * throws, so stored ids must stay within these two.
     */
    public static EasingCurve forId(int easingCurveId) {
        switch (easingCurveId) {
            case 0:
                return accelerateDecelerate;
            case 1:
                return linear;
            default:
                throw new IllegalArgumentException("Unknown id: " + easingCurveId);
        }
    }

    public abstract float accelerate(float fraction);

    public abstract float decelerate(float fraction);

    /**
     * Constant 1, which the linear curve keeps because its two functions are identical.
     */
    public float getDerivative(float x) {
        return 1;
    }

    public static class AccelerateDecelerateEasingCurve extends EasingCurve {

        private final Interpolator accelerateInterpolator;
        private final Interpolator decelerateInterpolator;

        public AccelerateDecelerateEasingCurve() {
            // Power 3 is used by the shared instance.
            this(3);
        }

        public AccelerateDecelerateEasingCurve(float power) {
            accelerateInterpolator = new AccelerateInterpolator(power);
            decelerateInterpolator = new DecelerateInterpolator(power);
        }

        @Override
        public float accelerate(float fraction) {
            return accelerateInterpolator.getInterpolation(fraction);
        }

        @Override
        public float decelerate(float fraction) {
            return decelerateInterpolator.getInterpolation(fraction);
        }

        @Override
        public float getDerivative(float x) {
            // With power 3 at x = 0.5, accelerate gives 0.5^6 = 0.015625 and decelerate gives 1 -
            // 0.015625 = 0.984375, so the result is 1/1.96875 ≈ 0.508. At x = 0 or 1 the two terms
            // cancel and the result is 1.
            return 1 / (1 - accelerate(x) + decelerate(x));
        }
    }

    public static class LinearEasingCurve extends EasingCurve {
        @Override
        public float accelerate(float fraction) {
            return fraction;
        }

        @Override
        public float decelerate(float fraction) {
            return fraction;
        }
    }
}
