package com.mivaro.mobile.hkebuy.base.host.guidesupport.controller;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.guide.ui.GuideImagePage;
import com.mivaro.mobile.hkebuy.base.host.guide.ui.GuidePage;

/**
 * The guide with a picture over the pager for each page (iv_guide_over_1 to _3), shown only
 * while its page is; a tap that no view takes on the last page opens the home tab.
 */
public class AnimatedGuide extends StaticGuide {

    private static final int[] OVER_IDS = {R.id.iv_guide_over_1, R.id.iv_guide_over_2, R.id.iv_guide_over_3};

    public AnimatedGuide(Activity activity) {
        super(activity);
    }

    @Override
    protected GuidePage createPage(int index, int drawableId) {
        return new GuideImagePage(activity, drawableId, (ImageView) activity.findViewById(OVER_IDS[index]));
    }

    public boolean handleTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isLastPage()) {
            enterApp();
            return true;
        }
        return false;
    }
}
