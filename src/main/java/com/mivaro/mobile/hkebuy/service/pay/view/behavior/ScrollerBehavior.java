/*
 * CoordinatorLayout behavior that places a FixNestedScrollView below a LinearLayout sibling. Each
 * time that sibling changes, the child's Y is set to twice the sibling's height plus its
 * translationY, and never below 0.
 */
package com.mivaro.mobile.hkebuy.service.pay.view.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.service.pay.view.FixNestedScrollView;

public class ScrollerBehavior extends CoordinatorLayout.Behavior<FixNestedScrollView> {
    public ScrollerBehavior() {
        SuningLog.i("ScrollerBehavior");
    }

    public ScrollerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FixNestedScrollView child, View dependency) {
        return dependency instanceof LinearLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FixNestedScrollView child, View dependency) {
        if(dependency instanceof  LinearLayout){
            int height = dependency.getHeight();
            // 以依赖布局的高度和位移作为参照，得出定位点
            float beginPostionY = (height == 0 ? 60 : height) * 2 + dependency.getTranslationY();
            // Negative results are clamped to 0; height 50 with translationY -150 gives -50, so
            // the child sits at 0.
            child.setY(beginPostionY < 0 ? 0 : beginPostionY);
            return true;
        }
        return false;
    }

}
