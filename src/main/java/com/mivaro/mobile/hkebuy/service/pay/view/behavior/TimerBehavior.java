/*
 * Lets a LinearLayout header take part in vertical nested scrolls from a FixNestedScrollView.
 * While that view is scrolled to its top, each pre-scroll dy moves the header's translationY
 * within [-height, 0] and marks the whole dy as consumed. The header's translationX then follows
 * the new translationY in proportion to the free width beside the label layout. Scrolls from other
 * target types, and scrolls with dy of zero or more while the header is fully hidden, are left
 * entirely to the target.
 */
package com.mivaro.mobile.hkebuy.service.pay.view.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.service.pay.view.FixNestedScrollView;
import com.mivaro.mobile.utils.DimenUtils;

import java.math.BigDecimal;

public class TimerBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    public TimerBehavior() {
        SuningLog.i("TimerBehavior");
    }

    public TimerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * False only when the header is fully hidden (translationY equals minus its height) and dy is
     * zero or positive.
     */
    private boolean shouldTranslate(LinearLayout linearLayout, float dy) {
        return !((dy >= 0) && (linearLayout.getTranslationY() == -linearLayout.getHeight()));
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       LinearLayout timerLayout,
                                       View directTargetChild, View target,
                                       int nestedScrollAxes, int type) {
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }


    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                  LinearLayout linearLayout,
                                  View target, int dx, int dy, int[] consumed, int type) {
        FixNestedScrollView nestedScrollView;
        float translationX, translationRatio;
        int dpMargin;
        if (target instanceof FixNestedScrollView) {
            nestedScrollView = (FixNestedScrollView) target;
        } else {
            return;
        }

        boolean shouldTranslate = shouldTranslate(linearLayout, dy);

        if (!shouldTranslate) return;

        // Once the target has scrolled away from the top, the header stays still and the target
        // scrolls as usual.
        if (nestedScrollView.getScrollY() == 0) {
            // 通过translationY 滚动线性布局
            float translationY = linearLayout.getTranslationY() - dy;

            // translationY的有效区间为 (0, 0 - linearLayout.height)
            if (translationY < -linearLayout.getHeight()) {
                translationY = -linearLayout.getHeight();
            } else if (translationY > 0){
                translationY = 0;
            }

            linearLayout.setTranslationY(translationY);
            // 通过translationX 调整标题布局位置

            // labelLayout 为列表上方的小标签菜单
            LinearLayout labelLayout = (LinearLayout)((RelativeLayout)linearLayout.getChildAt(0)).getChildAt(0);

            // labelLayout的宽
            float labelWidth = labelLayout.getWidth();
            // 计算标题文本动画的有效距离
            float spaceDis = (linearLayout.getWidth() - labelWidth - DimenUtils.dip2px(target.getContext(), 18)) / 2.0f;

            dpMargin = DimenUtils.dip2px(target.getContext(), 40);
            BigDecimal bdSpace = BigDecimal.valueOf(spaceDis);
            BigDecimal bdMargin = BigDecimal.valueOf(dpMargin);
            translationRatio = bdSpace.divide(bdMargin, 5, BigDecimal.ROUND_HALF_UP).floatValue();
            BigDecimal result = BigDecimal.valueOf(translationY).multiply(BigDecimal.valueOf(translationRatio));
            translationX = result.floatValue();
            linearLayout.setTranslationX(translationX);

            // The full dy is claimed even when clamping used less, so the target does not scroll
            // in this pass.
            consumed[1] = dy;
        }
    }
}
