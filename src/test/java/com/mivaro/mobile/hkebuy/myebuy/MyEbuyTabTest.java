/*
 * Walks from the launch screen into MainActivity's MyEbuy tab after signing in. It checks the
 * fragment's visible text, then the unread-message badge after a message event, then the screens
 * opened from the head picture and the review entry. All text checks go through texts(), which
 * joins visible TextViews with newlines.
 */
package com.mivaro.mobile.hkebuy.myebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.event.MessageEvent;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.InitialActivity;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.WaitEvaluateListActivity;
import com.mivaro.mobile.hkebuy.myebuy.entrance.ui.MyEBuyNewFragment;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.PersonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The MyEbuy tab shows the signed-in member's name, order counts and entries (coupons) from the
 * stand-in, the unread-message badge, and opens the profile from the head picture and the items
 * waiting for a review from the orders' "待評價".
 */
@RunWith(RobolectricTestRunner.class)
public class MyEbuyTabTest extends MyEbuyTestBase {

    @Test
    public void myEbuyTabShowsTheMembersNameCountsEntriesAndMessages() throws Exception {
        // InitialActivity is run only to capture the intent it starts, which is then used to build
        // MainActivity as it would be launched.
        Robolectric.buildActivity(InitialActivity.class).setup().close();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Signing in before MainActivity is set up means the member is already signed in when the
        // tab first loads.
        signIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = screen.get();
        // Index 3 selects the MyEbuy tab, as the instanceof check confirms; idling lets the
        // fragment switch complete.
        main.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof MyEBuyNewFragment);
        View page = main.getCurrentFragment().getView();
        // Waits for both the coupon count "2" with its unit and the waiting-review count 2, since
        // each may arrive in a separate answer.
        waitFor(() -> texts(page).contains("2" + main.getString(R.string.myebuy_zhang))
                && texts(page).contains(main.getString(R.string.my_order_wait_review) + "\n2\n"));
        String shown = texts(page);
        assertTrue(shown, shown.contains("Amy\n"));
        assertTrue(shown, shown.contains(main.getString(R.string.my_order_wait_review) + "\n2\n"));
        assertTrue(shown, shown.contains(main.getString(R.string.act_ebuy_youhuiquan) + "\n2" + main.getString(R.string.myebuy_zhang)));

        // The badge is expected to show the "3" carried by this event once the main looper has
        // run.
        SuningApplication.getInstance().getUserService().updateMessage(new MessageEvent(2, "3"));
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = page.findViewById(R.id.msg_unread_count_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        // tap keeps this click apart from earlier ones so it is not ignored as a double click.
        tap(page.findViewById(R.id.iv_myebuy_header));
        assertEquals(PersonActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the orders' "待評價" entry follows its link to the items waiting for a review
        tap(page.findViewById(R.id.rl_orders_waitfor_evaluate));
        Intent waiting = shadowOf(main).getNextStartedActivity();
        assertEquals(WaitEvaluateListActivity.class.getName(), waiting.getComponent().getClassName());
        // The captured intent builds the waiting-review list, which loads its items itself; the
        // wait covers the first item before the second is checked.
        ActivityController<WaitEvaluateListActivity> list = Robolectric.buildActivity(WaitEvaluateListActivity.class, waiting).setup();
        View items = list.get().getWindow().getDecorView();
        waitFor(() -> texts(items).contains("海鹽薯片 家庭裝"));
        assertTrue(texts(items), texts(items).contains("Lumo 藍牙耳機 Air"));
        list.destroy();
        screen.destroy(); // off the app's event bus, which outlives this test's application
    }
}
