/*
 * Checks HeaderBuilder and PopupMenu under Robolectric. The first test builds a header with a
 * title and a text action and sets the builder's header view as the activity content. It then
 * finds the title and back views by id and clicks them. The second test adds two menu items and
 * updates the count on the second. It shows the menu against an anchor and drives it through the
 * popup window that Robolectric recorded.
 */
package com.mivaro.mobile.components.view.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The header bar shows its title and actions and reacts to clicks; its menu lists and selects items. */
@RunWith(RobolectricTestRunner.class)
public class HeaderBuilderTest {

    @Test
    public void headerShowsTitleAndActionsAndReactsToClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeaderBuilder builder = new HeaderBuilder(activity);
        builder.setTitle("Cart");
        final List<String> clicks = new ArrayList<>();
        // addTextAction returns the TextView it created, so the test can click that view directly.
        TextView edit = builder.addTextAction("Edit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("edit");
            }
        });
        activity.setContentView(builder.getHeaderView());

        TextView title = builder.getHeaderView().findViewById(R.id.cpt_header_title);
        assertEquals("Cart", title.getText().toString());
        assertTrue(edit.performClick());
        assertEquals("[edit]", clicks.toString());

        // the back action finishes the screen until the screen sets its own
        builder.getHeaderView().findViewById(R.id.cpt_header_back).performClick();
        // isFinishing turns true once finish() has been called, which is how the default back
        // handling is observed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popupMenuSelectsItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        PopupMenu menu = new PopupMenu(activity);
        // Items are added by id and title with an empty third argument; updateMessageItem then
        // finds item 2 by its id and sets its count to "5".
        menu.add(1, "Home", "");
        menu.add(2, "Message", "");
        menu.updateMessageItem(2, "5");
        final List<Integer> selected = new ArrayList<>();
        menu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItem item) {
                selected.add(item.getItemId());
            }
        });
        menu.show(anchor);

        // The window comes from the shadow application's record of the latest popup shown, not
        // from PopupMenu itself.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup list = (ViewGroup) window.getContentView();
        // There is one row per added item, in the order they were added.
        assertEquals(2, list.getChildCount());
        ViewGroup message = (ViewGroup) list.getChildAt(1);
        // The third child of the Message row holds the count text set by updateMessageItem.
        assertEquals("5", ((TextView) message.getChildAt(2)).getText().toString());
        // Clicking a row must both call the listener with the item id and dismiss the window.
        message.performClick();
        assertEquals("[2]", selected.toString());
        assertFalse(window.isShowing());
    }
}
