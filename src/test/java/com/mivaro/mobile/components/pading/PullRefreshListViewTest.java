/*
 * Builds a PullRefreshListView that holds 30 items and attaches a refresh listener that records
 * each call, then drives the view with synthetic drags. A short drag leaves the header in
 * PULL_TO_REFRESH and springs back without a refresh. A long drag refreshes and keeps the header
 * open until onPullRefreshCompleted, after which the view scrolls back and resets. Once the list
 * is scrolled away from its top, a drag no longer pulls.
 */
package com.mivaro.mobile.components.pading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivaro.mobile.commonview.pading.OnPullRefreshListener;
import com.mivaro.mobile.commonview.pading.PullStates.PullState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list refreshes when pulled down far enough at its top, and closes its header when told done. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshListViewTest {

    @Test
    public void pullDownAtTopRefreshesAndShortPullDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshListView view = new PullRefreshListView(activity, null);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            items.add("item " + i);
        }
        view.getContentView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        final List<String> refreshes = new ArrayList<>();
        view.setOnRefreshListener(new OnPullRefreshListener<ListView>() {
            @Override
            public void onRefresh(ListView list) {
                // Recording the item count shows that the listener receives the list view itself.
                refreshes.add("refresh " + list.getCount());
            }
        });
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 800));
        shadowOf(Looper.getMainLooper()).idle();

        // the header lies above the view, the list fills it
        int headerHeight = view.getHeaderLoadingLayout().getHeight();
        assertTrue(headerHeight > 0);
        // The header is hidden by a negative top padding equal to its height, which is why the
        // content still fills all 800 px.
        assertEquals(-headerHeight, view.getPaddingTop());
        assertEquals(800, view.getContentView().getHeight());

        // a short pull shows the header a little and closes it again
        drag(view, 100, 140);
        assertEquals(PullState.PULL_TO_REFRESH, view.getHeaderLoadingLayout().getState());
        // One second of looper time lets the return animation finish before scrollY is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, view.getScrollY());
        assertEquals("[]", refreshes.toString());

        // a long pull refreshes; the header stays open until the refresh is done
        drag(view, 100, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[refresh 30]", refreshes.toString());
        assertTrue(view.isPullRefreshing());
        assertEquals(PullState.REFRESHING, view.getHeaderLoadingLayout().getState());
        // A negative scrollY means the view stays scrolled so that the header is in view while
        // refreshing.
        assertTrue(view.getScrollY() < 0);
        view.onPullRefreshCompleted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(view.isPullRefreshing());
        assertEquals(0, view.getScrollY());
        assertEquals(PullState.RESET, view.getHeaderLoadingLayout().getState());

        // scrolled down, the list scrolls instead of pulling
        view.getContentView().setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        drag(view, 100, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[refresh 30]", refreshes.toString());
    }

    /**
     * Sends one DOWN, then ten MOVE events 16 ms apart, each adding a tenth of the distance, then
     * an UP at 200 ms, all at x 240. For example, a drag from 100 to 140 sends moves at y 104, 108
     * and so on up to 140.
     */
    private static void drag(ViewGroup view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        dispatch(view, t, t, MotionEvent.ACTION_DOWN, fromY);
        for (int i = 1; i <= 10; i++) {
            dispatch(view, t, t + i * 16, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 10);
        }
        dispatch(view, t, t + 200, MotionEvent.ACTION_UP, toY);
    }

    private static void dispatch(ViewGroup view, long down, long time, int action, float y) {
        // All events share the same down time so they form one gesture, and each event is recycled
        // after dispatch.
        MotionEvent event = MotionEvent.obtain(down, time, action, 240, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
