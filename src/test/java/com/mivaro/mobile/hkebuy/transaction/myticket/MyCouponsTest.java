package com.mivaro.mobile.hkebuy.transaction.myticket;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;
import com.mivaro.mobile.hkebuy.transaction.myticket.ui.MyebuyTicketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** My coupons (MyEbuy's coupons entry) lists the member's coupons by state from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MyCouponsTest extends MyEbuyTestBase {

    @Test
    public void myCouponsListByState() throws Exception {
        signIn();
        ActivityController<MyebuyTicketActivity> screen = Robolectric.buildActivity(MyebuyTicketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyebuyTicketActivity.class)).setup();
        View page = screen.get().getWindow().getDecorView();
        waitFor(() -> texts(page).contains("滿 200 可用"));
        String usable = texts(page);
        assertTrue(usable, usable.contains("滿 1000 可用") && !usable.contains("滿 100 可用"));

        Thread.sleep(850); // taps closer than 800 ms count as one
        assertTrue(clickText(page, screen.get().getString(R.string.mytickets_ticket_menu_used) + "(1)"));
        waitFor(() -> texts(page).contains("滿 100 可用"));
        String other = texts(page);
        assertTrue(other, other.contains("10.00") && !other.contains("滿 1000 可用"));
        screen.destroy();
    }
}
