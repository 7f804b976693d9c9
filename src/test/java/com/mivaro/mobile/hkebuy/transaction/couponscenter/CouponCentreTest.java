/*
 * Robolectric tests of the coupon centre, signed in through MyEbuyTestBase, on a 400x2400 dp
 * screen with native graphics. centre builds the activity and waits for a coupon rule; showTab
 * switches the pager's page; button climbs from a coupon's text to its take button;
 * diamondExchange opens the exchange dialog of the 食品 tab's coupon. Each test takes a coupon,
 * checks the toast, the button's new label and the coupon in my coupons, then reopens the centre
 * and expects the "already taken" toast. Those steps depend on each other, so their order within a
 * test matters.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.ui.CouponsCenterActivity;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.CouponDiamondDialog;
import com.mivaro.mobile.hkebuy.transaction.myticket.ui.MyebuyTicketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The coupon centre lists the stand-in's activities by tab; taking one gives the member its coupon once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponCentreTest extends MyEbuyTestBase {

    /**
     * Builds and fully sets up the centre from a plain intent, then waits until its visible text
     * contains shown; the caller owns the controller and destroys it.
     */
    private static ActivityController<CouponsCenterActivity> centre(String shown) throws InterruptedException {
        ActivityController<CouponsCenterActivity> screen = Robolectric.buildActivity(CouponsCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponsCenterActivity.class)).setup();
        waitFor(() -> Screen.visibleTexts(screen.get()).contains(shown));
        return screen;
    }

    /**
     * Taps the tab and waits for its page to show the text: the pager slides to the page in the frames that drawing
     * the window runs (computeScroll), which Robolectric runs only when asked.
     */
    private static void showTab(CouponsCenterActivity centre, String tab, String shown) throws InterruptedException {
        View page = centre.getWindow().getDecorView();
        View pages = page.findViewById(R.id.coupon_center_viewpager);
        // Keeps this tab tap at least 850 ms after any earlier tap, the same spacing these tests
        // leave before every tap that must register separately.
        Thread.sleep(850);
        assertTrue(clickText(page, tab));
        waitFor(() -> {
            // Each check advances the main looper by one 16 ms frame and then steps the pager's
            // scroll by hand, so the page slides a little on every check until the wanted text
            // shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pages.computeScroll();
            return Screen.visibleTexts(centre).contains(shown);
        });
        // Fails with the visible text as the message if the wait ended without the text.
        assertTrue(Screen.visibleTexts(centre), Screen.visibleTexts(centre).contains(shown));
    }

    /** The take button of the coupon showing the text. */
    private static TextView button(View page, String text) {
        View row = find(page, text);
        // Climbs from the matched text to the first ancestor that holds a take button, which is
        // that coupon's own row; the text must sit inside such a row, or the climb leaves the view
        // tree.
        while (row.findViewById(R.id.bt_receive_in_confirm) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.bt_receive_in_confirm);
    }

    private static void take(View page, String text) throws InterruptedException {
        tap(button(page, text));
    }

    /** The 食品 tab's diamond coupon (滿 80 可用): its 立即領取 opens the exchange dialog. */
    private static Dialog diamondExchange(CouponsCenterActivity centre) throws InterruptedException {
        showTab(centre, "食品", "滿 80 可用");
        take(centre.getWindow().getDecorView(), "滿 80 可用");
        // Lets the dialog opened by the tap be shown and recorded before it is read as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static View find(View view, String text) {
        // Matches the whole text of a TextView with contentEquals, so "滿 80 可用" does not match a
        // longer text that only contains it.
        return first(view, each -> each instanceof TextView && text.contentEquals(((TextView) each).getText()));
    }

    @Test
    public void couponsByTabAndTakingOne() throws Exception {
        signIn();
        ActivityController<CouponsCenterActivity> screen = centre("滿 250 可用");
        View page = screen.get().getWindow().getDecorView();
        String first = Screen.visibleTexts(screen.get()); // the tabs, the first one's coupons
        // Opened on its first tab, the centre lists the tab names in order and does not yet show
        // the 數碼 tab's 500 coupon.
        assertTrue(first, first.contains("精選\n數碼\n") && !first.contains("滿 500 可用"));
        Screen.shot(screen.get(), "coupon-centre");
        showTab(screen.get(), "數碼", "滿 500 可用");

        take(page, "滿 500 可用");
        // The toast after taking the coupon is the success message, read from the string resource
        // so the check follows the app's text.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.get().getString(R.string.coupon_center_receive_success_msg), ShadowToast.getTextOfLatestToast());
        String use = screen.get().getString(R.string.coupon_center_use_coupon); // the coupon taken now offers its use
        waitFor(() -> use.contentEquals(button(page, "滿 500 可用").getText()));
        assertEquals(use, button(page, "滿 500 可用").getText().toString());
        Screen.shot(screen.get(), "coupon-taken");
        tap(page.findViewById(R.id.tv_coupon_main_mycoupon));
        // Robolectric records the started activity without launching it, so the test builds
        // MyebuyTicketActivity itself from the recorded intent.
        Intent mine = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MyebuyTicketActivity.class.getName(), mine.getComponent().getClassName());
        ActivityController<MyebuyTicketActivity> coupons = Robolectric.buildActivity(MyebuyTicketActivity.class, mine).setup();
        waitFor(() -> Screen.visibleTexts(coupons.get()).contains("滿 500 可用"));
        assertTrue(Screen.visibleTexts(coupons.get()).contains("滿 500 可用"));
        coupons.destroy();
        screen.destroy();

        // A new centre instance, so the refusal below must come from the coupon already taken on
        // the first visit, not from state kept in the destroyed screen.
        ActivityController<CouponsCenterActivity> again = centre("滿 250 可用");
        View second = again.get().getWindow().getDecorView();
        showTab(again.get(), "數碼", "滿 500 可用");
        // Clears the recorded toasts; otherwise the first visit's success toast would already
        // satisfy the wait below.
        ShadowToast.reset();
        take(second, "滿 500 可用");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您已領取過此優惠券", ShadowToast.getTextOfLatestToast());
        again.destroy();
    }

    /** A diamond coupon's 立即領取 opens its exchange at the window's foot; a finger on the clear strip over it closes it. */
    @Test
    public void aDiamondCouponsExchangeClosesByItsTopStrip() throws Exception {
        signIn();
        ActivityController<CouponsCenterActivity> screen = centre("滿 250 可用");
        Dialog exchange = diamondExchange(screen.get());
        assertTrue(exchange instanceof CouponDiamondDialog && exchange.isShowing());
        String shown = Screen.visibleTexts(exchange); // the shop, the value and its rule, the button
        // The dialog's text must name the shop and the rule, and end with the exchange button's
        // word.
        assertTrue(shown, shown.contains("好味道食品\n") && shown.contains("滿 80 可用\n") && shown.endsWith("雲鑽兌換\n"));
        Screen.shot(exchange, "coupon-diamond");
        View top = exchange.findViewById(R.id.vi_coupon_center_diamond_top);
        // The strip must be laid out with a real size, or the touch below could land on nothing
        // and the dismissal check would test nothing.
        assertTrue(top.isShown() && top.getWidth() > 0 && top.getHeight() > 0);
        Thread.sleep(850);
        touch(top);
        // The dialog is already dismissed right after the touch, with no looper idling in between.
        assertFalse(exchange.isShowing());
        screen.destroy();
    }

    /** A diamond coupon's 雲鑽兌換 makes the coupon the member's; a second exchange gets the stand-in's refusal. */
    @Test
    public void aDiamondCouponIsExchangedOnce() throws Exception {
        signIn();
        ActivityController<CouponsCenterActivity> screen = centre("滿 250 可用");
        View page = screen.get().getWindow().getDecorView();
        Dialog exchange = diamondExchange(screen.get());
        // Confirming the exchange is expected to close the dialog and toast the diamond success
        // string.
        tap(exchange.findViewById(R.id.bt_coupon_diamond_confirm));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.get().getString(R.string.coupon_center_diamond_text_success), ShadowToast.getTextOfLatestToast());
        assertFalse(exchange.isShowing());
        String use = screen.get().getString(R.string.coupon_center_use_coupon); // the coupon exchanged now offers its use
        // The diamond coupon's row, like a coupon taken for free, now offers its use.
        waitFor(() -> use.contentEquals(button(page, "滿 80 可用").getText()));
        assertEquals(use, button(page, "滿 80 可用").getText().toString());
        Screen.shot(screen.get(), "coupon-exchanged");
        tap(page.findViewById(R.id.tv_coupon_main_mycoupon));
        ActivityController<MyebuyTicketActivity> coupons = Robolectric.buildActivity(MyebuyTicketActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup();
        waitFor(() -> Screen.visibleTexts(coupons.get()).contains("滿 80 可用"));
        assertTrue(Screen.visibleTexts(coupons.get()).contains("滿 80 可用"));
        coupons.destroy();
        screen.destroy();

        ActivityController<CouponsCenterActivity> again = centre("滿 250 可用");
        // Clears the earlier success toast so the next wait sees only the refusal.
        ShadowToast.reset();
        tap(diamondExchange(again.get()).findViewById(R.id.bt_coupon_diamond_confirm));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您已領取過此優惠券", ShadowToast.getTextOfLatestToast());
        again.destroy();
    }
}
