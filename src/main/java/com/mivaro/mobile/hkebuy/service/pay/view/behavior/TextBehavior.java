/*
 * Moves a title TextView sideways against a LinearLayout dependency's translationX, scaled by a
 * ratio. The ratio is worked out on the first call that can measure both widths. It is half the
 * free space beside the title's first line divided by half the free space beside the label layout.
 * Once the ratio is nonzero, needsRatio is cleared and later calls reuse it. A zero result uses
 * 1.5 for that call and is worked out again next time.
 */
package com.mivaro.mobile.hkebuy.service.pay.view.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.math.BigDecimal;

@SuppressWarnings("unused")
public class TextBehavior extends CoordinatorLayout.Behavior<TextView> {

    /**
     * Cached scale factor shared across calls; 0 means none has been computed yet.
     */
    private float translationRatio = 0;
    private boolean needsRatio = true;

    public TextBehavior() {
        SuningLog.i("TextBehavior");
    }

    public TextBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, TextView child, View dependency) {
        return dependency instanceof LinearLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, TextView child, View dependency) {

        BigDecimal ratio;
        float translationX, childWidth, spaceX;

        if (!(dependency instanceof LinearLayout)) {
            return false;
        }

        ratio = BigDecimal.valueOf(translationRatio);

        // 当不需要计算参数 且 不为默认值时, 按照正常的倍数移动
        if (!needsRatio && ratio.compareTo(BigDecimal.ZERO) != 0) {
            translationX = dependency.getTranslationX();
            child.setTranslationX(-translationX * translationRatio);
            return true;
        }

        // Expects the dependency's first child to be a RelativeLayout whose first child is a
        // LinearLayout; other view types throw ClassCastException.
        RelativeLayout goodsInfoLayout = (RelativeLayout)((LinearLayout) dependency).getChildAt(0);
        if (null == goodsInfoLayout) {
            return false;
        }

        // 标签布局
        LinearLayout labelLayout = (LinearLayout)goodsInfoLayout.getChildAt(0);
        if (null == labelLayout) {
            return false;
        }

        // 标签的宽度
        childWidth = labelLayout.getWidth();

        // 标题文本
        Layout testLayout = child.getLayout();
        if (null == testLayout) {
            return false;
        }

        // 标题的宽度
        spaceX = testLayout.getLineWidth(0);

        BigDecimal bdChild = BigDecimal.valueOf(childWidth);
        BigDecimal bdSpace = BigDecimal.valueOf(spaceX);
        // 标签宽度或标题宽度为0时不处理
        if (bdChild.compareTo(BigDecimal.ZERO) == 0
                || bdSpace.compareTo(BigDecimal.ZERO) == 0) {
            return false;
        }
        // 参数计算
        float defaultMargin = (child.getWidth() - spaceX) / 2.0f;
        float showMargin = (dependency.getWidth() - childWidth) / 2.0f;

        BigDecimal bdDefaultMargin = BigDecimal.valueOf(defaultMargin);
        BigDecimal bdShowMargin = BigDecimal.valueOf(showMargin);


        // Rounded half-up to five decimals.
        translationRatio = bdDefaultMargin.divide(bdShowMargin, 5, BigDecimal.ROUND_HALF_UP).floatValue();
        ratio = BigDecimal.valueOf(translationRatio);

        // 只计算一次
        if (ratio.compareTo(BigDecimal.ZERO) != 0) {
            needsRatio = false;
        }

        // With a zero ratio, 1.5 is used only for this call; needsRatio stays true, so the next
        // call computes the ratio again.
        translationRatio = ratio.compareTo(BigDecimal.ZERO) == 0 ? 1.5f: translationRatio;
        translationX = dependency.getTranslationX();
        child.setTranslationX(-translationX * translationRatio);

        return true;
    }
}
