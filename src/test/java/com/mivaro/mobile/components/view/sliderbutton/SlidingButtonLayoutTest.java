/*
 * Drives SlidingButtonLayout with synthetic drags and checks when it reports completion. The drag
 * helper sends a down at x 20, eight evenly spaced moves and an up at the target x. The test keeps
 * each token passed to the finish listener, decodes it from Base64 as JSON and checks the recorded
 * width and track. It then checks that the done state ignores new drags until refreshToInitStatus
 * resets it.
 */
package com.mivaro.mobile.components.view.sliderbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The slide check passes only when the handle is dragged to the end; its token carries the drag. */
@RunWith(RobolectricTestRunner.class)
public class SlidingButtonLayoutTest {

    @Test
    public void dragToTheEndPassesWithTokenAndAShortDragSpringsBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingButtonLayout slider = new SlidingButtonLayout(activity);
        final List<String> tokens = new ArrayList<>();
        slider.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {
            @Override
            public void onFinshDragDone(String token) {
                tokens.add(token);
            }
        });
        // At 400 px wide, a drag to 200 stops halfway and a drag to 420 runs past the right edge.
        activity.setContentView(slider, new ViewGroup.LayoutParams(400, 40));
        shadowOf(Looper.getMainLooper()).idle();

        // A halfway drag must give no token, and the handle must spring back to a translation of
        // 0.
        drag(slider, 200);
        assertEquals(0, tokens.size());
        // Child 2 is read as the handle whose translation shows how far it moved.
        assertEquals(0f, slider.getChildAt(2).getTranslationX(), 0f);

        drag(slider, 420);
        assertEquals(1, tokens.size());
        // The token is Base64 text of a UTF-8 JSON object.
        JSONObject token = new JSONObject(new String(Base64.decode(tokens.get(0), Base64.NO_WRAP), "UTF-8"));
        // The width field equals the 400 px laid-out width.
        assertEquals(400, token.getInt("width"));
        // The down, eight moves and up give ten samples, and more than five must appear in the
        // track.
        assertTrue(token.getJSONArray("track").length() > 5);

        // done: further drags are ignored until it is reset
        drag(slider, 420);
        assertEquals(1, tokens.size());
        slider.refreshToInitStatus();
        assertEquals(0f, slider.getChildAt(2).getTranslationX(), 0f);
    }

    /**
     * Each move steps by (toX - 20) / 8 every 40 ms; for toX 420 that is 50 px, reaching 70, 120
     * and so on up to 420, with the up 400 ms after the down.
     */
    private static void drag(ViewGroup view, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, 20 + (toX - 20) * i / 8, 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, toX, 20, 0));
    }
}
