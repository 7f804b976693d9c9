/*
 * Full-screen launch guide that, on API 21 and above, inflates the animated guide layout and
 * drives an AnimatedGuide, and otherwise inflates the plain layout and shows a StaticGuide.
 * onCreate picks the mode, sets the matching layout and then builds and shows the guide. In
 * animated mode touch events go to the guide, and onDestroy releases whichever guide was built.
 */
package com.mivaro.mobile.hkebuy.base.host.guide.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.guidesupport.controller.AnimatedGuide;
import com.mivaro.mobile.hkebuy.base.host.guidesupport.controller.StaticGuide;

public class GuideActivity extends SuningActivity {
	/**
	 * Only one of the two guides is created per activity, chosen in onCreate; the other stays
	 * null, which is why onDestroy checks each.
	 */
	private StaticGuide staticGuide;
    private AnimatedGuide animationGuide;
    /**
     * Set in onCreate before showGuide and onTouchEvent read it; true means the API 21+ animated
     * path.
     */
    private boolean useAnimation;

    private void showGuide() {
        if (useAnimation) {
            animationGuide = new AnimatedGuide(this);
            animationGuide.show();
        } else {
            staticGuide = new StaticGuide(this);
            staticGuide.show();
        }
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.guide_static_page_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // API 21 and above get the animated layout; a device on API 19, for example, falls to the
        // static layout.
        if (Build.VERSION.SDK_INT >= 21) {
            useAnimation = true;
            setContentView(R.layout.guide_activity_anim);
        } else {
            useAnimation = false;
            setContentView(R.layout.guide_activity);
        }
        // Called after setContentView so the guide is built once its layout is in place.
        showGuide();
    }

    @Override
    protected void onDestroy() {
        if (staticGuide != null) {
            staticGuide.release();
        }
        if (animationGuide != null) {
            animationGuide.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In animated mode the guide decides whether the touch is consumed; animationGuide is
        // non-null here because onCreate builds it whenever useAnimation is true.
        return useAnimation ? animationGuide.handleTouchEvent(event) : super.onTouchEvent(event);
    }
}
