/*
 * Checks WheelView layout, item changes, drag scrolling and shrinking data with a text adapter
 * whose row i reads "n" followed by i. Each test builds a wheel of five visible rows, attaches it
 * and idles the looper so layout runs. The changing and scrolling listeners write to one event
 * list, so the assertions see old>new changes and start/end in the order they fire. The drag test
 * sends raw touch events through touch and then lets two seconds of looper time pass for the
 * settling animation.
 */
package com.mivaro.mobile.components.view.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wheel shows its adapter's rows around the current item, turns with a drag and rests on a row. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * Twenty rows of the platform simple_list_item_1 layout, whose text comes from getItemText.
     */
    static class Numbers extends AbstractWheelTextAdapter {
        Numbers(Context context) {
            super(context, android.R.layout.simple_list_item_1, 0);
        }

        @Override
        public int getItemsCount() {
            return 20;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "n" + index;
        }
    }

    @Test
    public void wheelShowsRowsTurnsWithDragAndRestsOnARow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(new Numbers(activity));
        activity.setContentView(wheel, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> events = new ArrayList<>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + ">" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("end");
            }
        });

        // five rows high; the rows around the current item are the adapter's texts
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        // Row height comes from the first laid-out row; with setVisibleItems(5) and wrap-content
        // height, the wheel must be exactly five rows high.
        int rowHeight = rows.getChildAt(0).getHeight();
        assertTrue(rowHeight > 0);
        assertEquals(5 * rowHeight, wheel.getHeight());
        // At current item 0 the first row in the container is n0, so no rows come before the
        // start.
        assertEquals("n0", ((TextView) rows.getChildAt(0)).getText().toString());

        wheel.setCurrentItem(3);
        wheel.setCurrentItem(40); // past the end: the last item
        assertEquals(19, wheel.getCurrentItem());
        // Each setCurrentItem fires one change with the value after clamping, so the 40 is
        // reported as 19.
        assertEquals("[0>3, 3>19]", events.toString());
        wheel.setCurrentItem(3);
        // Clearing after the reset to 3 drops the 19>3 event, so the drag's events start from an
        // empty list.
        events.clear();

        // dragged up by two rows and a bit, held, let go: it turns two rows on and comes to rest
        long t = SystemClock.uptimeMillis();
        // The drag starts at the vertical middle of the wheel.
        float y = wheel.getHeight() / 2f;
        touch(wheel, t, t, MotionEvent.ACTION_DOWN, y);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of (2 * rowHeight + 10) / 10 each; with 48 px rows that is 10.6 px every
            // 20 ms, 106 px in all.
            touch(wheel, t, t + i * 20, MotionEvent.ACTION_MOVE, y - i * (2 * rowHeight + 10) / 10f);
        }
        y -= 2 * rowHeight + 10;
        // A repeated move at the same point 800 ms after the last step makes the release carry
        // little speed, so the wheel settles instead of flinging on.
        touch(wheel, t, t + 1000, MotionEvent.ACTION_MOVE, y);
        touch(wheel, t, t + 1000, MotionEvent.ACTION_UP, y);
        // Two seconds of looper time lets the settling scroll finish and fire end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(5, wheel.getCurrentItem());
        // Passing two rows fires two one-step changes, 3>4 and 4>5, between start and end; the
        // extra 10 px does not reach another row.
        assertEquals("[start, 3>4, 4>5, end]", events.toString());
        // If the container starts at item k, item 5 sits (5 - k) rows down; with the translation
        // added, it must sit two rows from the top, the middle of five, within half a pixel. For
        // example, k = 3 gives 2 rows, so the translation must be 0.
        assertEquals(0f, rows.getTranslationY() + (5 - firstShown(rows)) * rowHeight - 2 * rowHeight, 0.5f);
    }

    /**
     * Reads the item index back from the first row's text by dropping the leading "n".
     */
    private static int firstShown(ViewGroup rows) {
        return Integer.parseInt(((TextView) rows.getChildAt(0)).getText().toString().substring(1));
    }

    private static void touch(WheelView wheel, long down, long time, int action, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, 150, y, 0);
        wheel.dispatchTouchEvent(event);
        // Recycled after dispatch because obtain takes events from a shared pool.
        event.recycle();
    }

    @Test
    public void wheelKeepsItsItemWithinTheRowsLeftAfterTheDataShrinks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous adapter read a count that the test changes later.
        final int[] count = {20};
        AbstractWheelTextAdapter adapter = new Numbers(activity) {
            @Override
            public int getItemsCount() {
                return count[0];
            }
        };
        WheelView wheel = new WheelView(activity);
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(adapter);
        activity.setContentView(wheel, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        wheel.setCurrentItem(15);

        // Shrinking to five items and notifying must clamp item 15 down to 4, the last valid
        // index.
        count[0] = 5;
        adapter.notifyDataChangedEvent();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, wheel.getCurrentItem());
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        // The last row shown must be n4, so no row past the new end remains.
        assertEquals("n4", ((TextView) rows.getChildAt(rows.getChildCount() - 1)).getText().toString());
    }
}
