package com.mivaro.mobile.hkebuy.transaction.shopcart2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.InitialActivity;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart3NewActivity;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart4Activity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Shopcart tab settles the ticked lines into order confirmation, whose order goes to the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends MyEbuyTestBase {

    /** The cart's total at settling, without its currency sign. */
    private String cartTotal;
    private ActivityController<MainActivity> tabs;

    @After
    public void closeTabs() {
        if (tabs != null) {
            tabs.destroy();
        }
    }

    /** Runs the main looper's clock on until the app starts a screen (the cart batches its requests on a delay). */
    private static Intent nextScreen() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** Signs in, settles the cart from the Shopcart tab and opens the order confirmation it leads to. */
    private Activity confirmation() throws Exception {
        Robolectric.buildActivity(InitialActivity.class).setup().close();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        signIn();
        tabs = Robolectric.buildActivity(MainActivity.class, main).setup();
        tabs.get().setCurrentTab(2);
        View cart = tabs.get().getCurrentFragment().getView();
        TextView total = cart.findViewById(R.id.tv_cart1_settle_total_price);
        waitFor(() -> total.getText().toString().contains("¥"));
        tap(cart.findViewById(R.id.tv_cart1_settle_button));
        Intent confirm = nextScreen();
        cartTotal = total.getText().toString().replaceAll(".*¥", "");
        assertEquals(ConfirmOrderInfoActivity.class.getName(), confirm.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ConfirmOrderInfoActivity.class, confirm).setup().get();
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("Amy Chan"));
        return page;
    }

    @Test
    public void settleShowsTheAddressAndTheCartsAmounts() throws Exception {
        String shown = texts(confirmation().getWindow().getDecorView());
        assertTrue(shown, shown.contains("Amy Chan\n61234567\n香港香港特別行政區九龍城區紅磡德民街"));
        assertTrue(shown, shown.contains("¥" + cartTotal + "\n"));
        assertTrue(shown, shown.contains("¥0.00\n")); // free of freight from 300.00
    }

    @Test
    public void submittedOrderGoesToPayAndStaysUnpaid() throws Exception {
        Activity page = confirmation();
        tap(page.findViewById(R.id.tv_cart2_submit));
        Intent pay = nextScreen();
        assertEquals(Cart3NewActivity.class.getName(), pay.getComponent().getClassName());
        // the pay screen asks the cashier for the new order's amount: it waits for payment
        Cart3NewActivity cashier = Robolectric.buildActivity(Cart3NewActivity.class, pay).setup().get();
        waitFor(() -> cashier.bottomButton.getText().toString().contains("$"));
        assertTrue(cashier.bottomButton.getText().toString(), cashier.bottomButton.getText().toString().endsWith("$" + cartTotal));
        // the pay stand-in pays nothing: the order's result page tells it submitted, not paid
        Intent result = new Intent(cashier, Cart4Activity.class).putExtra("pay_orderId", pay.getStringExtra("orderId"));
        View page4 = Robolectric.buildActivity(Cart4Activity.class, result).setup().get().getWindow().getDecorView();
        waitFor(() -> texts(page4).contains(cartTotal));
        String shown = texts(page4);
        assertTrue(shown, shown.contains(cashier.getString(R.string.cart4_pay_result_submit_success)));
        assertTrue(shown, shown.contains(cartTotal));
    }
}
