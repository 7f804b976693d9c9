package com.mivaro.mobile.hkebuy.transaction.shopcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.InitialActivity;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Shopcart tab shows the signed-in member's cart from the stand-in: shops, prices and the total of the ticked lines; its badge, the count. */
@RunWith(RobolectricTestRunner.class)
public class ShopcartTabTest extends MyEbuyTestBase {

    @Test
    public void shopcartTabShowsTheMembersCartAndTotal() throws Exception {
        Robolectric.buildActivity(InitialActivity.class).setup().close();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        signIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = screen.get();
        main.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof ShopcartFragment);
        View page = main.getCurrentFragment().getView();
        waitFor(() -> texts(page).contains("675"));
        String shown = texts(page);
        // ticked: 2 x 88.00 + 499.00, free of freight from 300.00; the unticked 1299.00 stays out
        assertTrue(shown, shown.contains("¥675.00"));
        assertTrue(shown, shown.contains("好味道食品\n"));
        assertTrue(shown, shown.contains("¥88.00"));
        screen.destroy();
    }

    @Test
    public void shopcartTabBadgeFollowsTheMembersCount() throws Exception {
        Robolectric.buildActivity(InitialActivity.class).setup().close();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = screen.get();
        TextView badge = main.findViewById(R.id.tv_tab_mark);
        assertEquals(View.GONE, badge.getVisibility());
        signIn();
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("4", badge.getText().toString()); // 2 + 1 + 1 in the member's cart
        SuningApplication.getInstance().getUserService().logout(success -> { });
        waitFor(() -> badge.getVisibility() == View.GONE);
        assertEquals(View.GONE, badge.getVisibility());
        screen.destroy();
    }
}
