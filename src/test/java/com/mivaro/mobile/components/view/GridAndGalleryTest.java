/*
 * Runs two Robolectric checks on the list views. An EbuyGridView inside a ScrollView must lay out
 * and measure every row, not only the rows that fit the viewport. A GalleryFlow must turn a tap on
 * its centred item into an item click. Each test builds a bare Activity, attaches an ArrayAdapter
 * over the shared ten-item list and records click positions in a list. It then idles the main
 * looper so layout and posted work run before the assertions.
 */
package com.mivaro.mobile.components.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The grid in a scrolling page shows all its rows; the gallery clicks its tapped item. */
@RunWith(RobolectricTestRunner.class)
public class GridAndGalleryTest {

    /**
     * Ten items in two columns give the five rows the grid test counts on.
     */
    private static final List<String> ITEMS = Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h", "i", "j");

    @Test
    public void gridInScrollViewIsAsTallAsAllItsRowsAndTakesClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EbuyGridView grid = new EbuyGridView(activity);
        grid.setNumColumns(2);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, ITEMS));
        final List<Integer> clicks = new ArrayList<>();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicks.add(position);
            }
        });
        ScrollView page = new ScrollView(activity);
        page.addView(grid);
        // The page is 100 px high, shorter than five rows, so the height check below only passes
        // if the grid grew past the viewport.
        activity.setContentView(page, new ViewGroup.LayoutParams(480, 100));
        // Runs the pending layout pass; before it, children and heights are still zero.
        shadowOf(Looper.getMainLooper()).idle();

        // five rows, all laid out although the page is only 100 px high
        assertEquals(10, grid.getChildCount());
        int rowHeight = grid.getChildAt(0).getHeight();
        // With rows of, say, 48 px, the grid must be at least 240 px high, and 240 must exceed the
        // 100 px page, so the grid was not clipped to the viewport.
        assertTrue(grid.getHeight() >= 5 * rowHeight && 5 * rowHeight > 100);
        // performItemClick returns true only when a listener ran; position and id are both 9
        // because ArrayAdapter ids equal positions.
        assertTrue(grid.performItemClick(grid.getChildAt(9), 9, 9));
        assertEquals("[9]", clicks.toString());
    }

    @Test
    public void galleryClicksTheTappedMiddleItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryFlow gallery = new GalleryFlow(activity);
        gallery.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, ITEMS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Fixed 120 x 120 items let the tap below be placed in the middle of the selected
                // item.
                view.setLayoutParams(new Gallery.LayoutParams(120, 120));
                return view;
            }
        });
        final List<Integer> clicks = new ArrayList<>();
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicks.add(position);
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(gallery, new FrameLayout.LayoutParams(480, 200));
        activity.setContentView(root);
        // Item 3 is selected before layout, so it is the centred view that the tap targets.
        gallery.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();

        View middle = gallery.getSelectedView();
        long time = SystemClock.uptimeMillis();
        // Adding 60, half the 120 px item width, puts x at the horizontal centre of the selected
        // item.
        float x = middle.getLeft() + 60;
        // A down and then an up 50 ms later at the same point, with no movement between them,
        // forms a single tap rather than a scroll or fling.
        gallery.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 60, 0));
        gallery.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, 60, 0));
        // Runs whatever the tap posted to the main looper before the click list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[3]", clicks.toString());
    }
}
