/*
 * Checks that an AutoSwitchADView started with two notices and then given an adapter with none
 * hides itself and survives its next timed switch. The strip is a bare activity's content view.
 * Its timer posts to the main looper, so the test sleeps past one interval and then idles the
 * looper before reading the visibility.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.evaluate.adapter.ADItemAdapter;
import com.mivaro.mobile.hkebuy.review.ReviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The notice strip switches its notices every 3 s. */
@RunWith(RobolectricTestRunner.class)
public class AutoSwitchADViewTest {

    /** Notices switching, then a load with none: the strip hides and the next switch passes without a crash. */
    @Test
    public void stripLeftWithoutNoticesSwitchesOnWithoutACrash() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        AutoSwitchADView strip = new AutoSwitchADView(screen.get());
        screen.get().setContentView(strip);
        List<ReviewActivity> notices = new ArrayList<>();
        notices.add(new ReviewActivity().setPhoneContent("曬單送雲鑽").setCount(R.drawable.comment_zuan_icon));
        notices.add(new ReviewActivity().setPhoneContent("評價送禮券").setCount(R.drawable.comment_gift_icon));
        strip.setAdapter(new ADItemAdapter(notices));
        strip.start();
        // Swapping in an empty adapter after start() leaves the running switch timer with zero
        // items, which is the case the assertion checks.
        strip.setAdapter(new ADItemAdapter(new ArrayList<ReviewActivity>()));
        Thread.sleep(3500); // one switch interval
        // Runs the switch posted during the sleep; without idling, no posted switch would execute
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, strip.getVisibility());
        screen.destroy();
    }
}
