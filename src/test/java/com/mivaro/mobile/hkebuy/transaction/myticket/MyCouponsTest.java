/*
 * Robolectric tests of my coupons and of a coupon's detail, signed in through MyEbuyTestBase
 * unless a test signs out first. myCoupons builds the list from a plain intent and waits for a
 * given coupon rule, and row and tappable find a coupon's text and the clickable view around it.
 * The tests switch state tabs, open a detail from the list and delete it there (the still-open
 * list then reloads), sign in while a detail waits, ask for notifications when they are off, close
 * the tip above the list, and pull the list to refresh. Taps that must register separately are
 * spaced 850 ms apart.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;
import com.mivaro.mobile.hkebuy.transaction.myticket.ui.MyebuyTicketActivity;
import com.mivaro.mobile.hkebuy.transaction.myticket.ui.TicketDetailActivity;
import com.mivaro.service.ebuy.view.RemindOpenNotifiDialog;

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

/** My coupons (MyEbuy's coupons entry) lists the member's coupons by state from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCouponsTest extends MyEbuyTestBase {

    /** My coupons, opened as MyEbuy opens it, once its list shows the text. */
    private static ActivityController<MyebuyTicketActivity> myCoupons(String shown) throws InterruptedException {
        // Builds the list as a fresh activity each time; the caller destroys the controller, and
        // tests that reopen it get a new instance.
        ActivityController<MyebuyTicketActivity> screen = Robolectric.buildActivity(MyebuyTicketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyebuyTicketActivity.class)).setup();
        waitFor(() -> Screen.visibleTexts(screen.get()).contains(shown));
        return screen;
    }

    @Test
    public void myCouponsListByState() throws Exception {
        signIn();
        ActivityController<MyebuyTicketActivity> screen = myCoupons("滿 200 可用");
        View page = screen.get().getWindow().getDecorView();
        String usable = Screen.visibleTexts(screen.get()); // the state tabs with their counts, then the coupons
        Screen.shot(screen.get(), "my-coupons");
        // The used tab's label is the string resource followed by its count in brackets; one used
        // coupon gives e.g. "<label>(1)".
        String used = screen.get().getString(R.string.mytickets_ticket_menu_used) + "(1)";
        // The usable tab is shown first: its 1000 coupon is listed and the used 100 coupon is not.
        assertTrue(usable, usable.contains(used) && usable.contains("滿 1000 可用") && !usable.contains("滿 100 可用"));

        Thread.sleep(850); // taps closer than 800 ms count as one
        // clickText reports whether a view with that text was found and clicked, so a missing tab
        // fails here rather than during the wait.
        assertTrue(clickText(page, used));
        waitFor(() -> Screen.visibleTexts(screen.get()).contains("滿 100 可用"));
        String other = Screen.visibleTexts(screen.get());
        // The used tab shows the used coupon's amount and no longer shows the usable coupon.
        assertTrue(other, other.contains("10.00") && !other.contains("滿 1000 可用"));
        screen.destroy();
    }

    @Test
    public void couponDetailOpensFromTheList() throws Exception {
        signIn();
        ActivityController<MyebuyTicketActivity> list = myCoupons("滿 1000 可用");
        View page = list.get().getWindow().getDecorView();
        // row matches the first TextView whose text contains the rule, and tappable climbs to the
        // nearest ancestor with a click listener, which is the coupon's clickable row.
        tap(tappable(row(page, "滿 1000 可用")));
        // The started detail is only recorded by Robolectric, so the test builds it from that
        // intent.
        Intent next = shadowOf(list.get()).getNextStartedActivity();
        ActivityController<TicketDetailActivity> detail = Robolectric.buildActivity(TicketDetailActivity.class, next).setup();
        // The detail shows once its answer arrives and the coupon number appears; it shows the
        // shop and the validity range.
        waitFor(() -> Screen.visibleTexts(detail.get()).contains("C9001"));
        String text = Screen.visibleTexts(detail.get());
        assertTrue(text, text.contains("數碼坊") && text.contains("2026.12.01 00:00:00 - 2027.01.31 23:59:59"));
        View goods = detail.get().findViewById(R.id.recycler_view_goods); // the shop's goods it is used on, priced
        // The goods strip loads separately from the detail, so the test waits for a price sign in
        // it before reading it.
        waitFor(() -> texts(goods).contains("¥"));
        // The first goods item is the named earphones with its price, and goods of another brand
        // are absent, so the strip shows only goods the coupon applies to.
        assertTrue(texts(goods), texts(goods).startsWith("Lumo 藍牙耳機 Air\n¥499.00\n") && !texts(goods).contains("Mivo"));
        Screen.shot(detail.get(), "coupon-detail");
        // its number is copied by the word beside it
        String number = ((TextView) detail.get().findViewById(R.id.txt_ticket_num)).getText().toString();
        // The number is directly followed by the copy word in the visible order, which is how the
        // test ties the word to the number.
        assertTrue(text, text.contains(number + "\n複製\n"));
        assertTrue(clickText(detail.get().getWindow().getDecorView(), "複製"));
        ClipboardManager clip = (ClipboardManager) detail.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item holds the number alone, without the copy word.
        assertEquals("C9001", clip.getPrimaryClip().getItemAt(0).getText().toString());

        Thread.sleep(850); // taking it off by its button's word, once confirmed
        assertTrue(clickText(detail.get().getWindow().getDecorView(), "刪除"));
        shadowOf(Looper.getMainLooper()).idle();
        // The first 刪除 opens a confirmation whose text ends with its own 刪除 button; the second
        // click taps that button.
        String asked = Screen.visibleTexts(ShadowDialog.getLatestDialog());
        assertTrue(asked, asked.endsWith("\n刪除\n"));
        Thread.sleep(850);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "刪除"));
        // After a confirmed delete the detail finishes itself and toasts the success string.
        waitFor(() -> detail.get().isFinishing());
        assertEquals(detail.get().getString(R.string.ebuy_ticket_delete_success), ShadowToast.getTextOfLatestToast());
        // The list activity is still alive behind the detail and reloads on its own, so the
        // deleted coupon disappears from it while the 200 coupon stays.
        waitFor(() -> !Screen.visibleTexts(list.get()).contains("滿 1000 可用")); // the list heard it and reloaded
        String left = Screen.visibleTexts(list.get());
        assertTrue(left, !left.contains("滿 1000 可用") && left.contains("滿 200 可用"));
        detail.destroy();
        list.destroy();
    }

    /** A coupon's detail opened while signed out asks for the sign-in; once signed in it shows with its goods strip. */
    @Test
    public void couponDetailOpenedSignedOutLoadsItsGoodsAfterTheSignIn() throws Exception {
        // Clearing the cookies and the login flag makes the detail start signed out.
        SuningCaller.getInstance().removeAllCookies(); // another test's sign-in is not kept
        SuningApplication.getInstance().getUserService().setLoginState(false);
        // The extras are the ones the detail reads to load a coupon and its goods.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class)
                .putExtra("serialNumber", "C9001").putExtra("couponTmpId", "R9001").putExtra("couponSource", "1");
        ActivityController<TicketDetailActivity> detail = Robolectric.buildActivity(TicketDetailActivity.class, intent).setup();
        // The detail starts the login screen from its setup; only the class name's ending is
        // compared.
        Intent next = shadowOf(detail.get()).getNextStartedActivity();
        assertTrue(String.valueOf(next), next.getComponent().getClassName().endsWith("LoginActivity"));
        // The same detail instance, never recreated, loads its coupon and goods once signIn
        // completes.
        signIn();
        waitFor(() -> Screen.visibleTexts(detail.get()).contains("C9001"));
        assertTrue(Screen.visibleTexts(detail.get()), Screen.visibleTexts(detail.get()).contains("數碼坊"));
        View goods = detail.get().findViewById(R.id.recycler_view_goods);
        waitFor(() -> texts(goods).contains("¥"));
        assertTrue("goods: " + texts(goods), texts(goods).startsWith("Lumo 藍牙耳機 Air\n¥499.00\n"));
        detail.destroy();
    }

    @Test
    public void myCouponsAsksToTurnOnNotificationsWhenOff() throws Exception {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        // With notifications reported off, opening the list shows the reminder dialog.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ActivityController<MyebuyTicketActivity> screen = Robolectric.buildActivity(MyebuyTicketActivity.class,
                new Intent(app, MyebuyTicketActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the reminder among every dialog shown; get throws NoSuchElementException, failing
        // the test, if no such dialog was shown.
        Dialog asked = ShadowDialog.getShownDialogs().stream().filter(RemindOpenNotifiDialog.class::isInstance).findFirst().get();
        String text = Screen.visibleTexts(asked);
        // The dialog's text must be exactly the hint followed by its two buttons, close then open.
        assertTrue(text, asked.isShowing() && text.equals(app.getString(R.string.ebuy_ticket_push_hint) + "\n關閉\n去開啟\n"));
        screen.destroy();
    }

    /** The tip over the list closes by a finger on the strip under its middle, as by its close mark; once it has been
     *  closed, my coupons opened again lists each coupon once. */
    @Test
    public void theTipsStripClosesTheTip() throws Exception {
        signIn();
        ActivityController<MyebuyTicketActivity> screen = myCoupons("滿 200 可用");
        View strip = screen.get().findViewById(R.id.rl_more_coupon);
        // The strip must be laid out with a real size, or the touch could land nowhere.
        assertTrue(strip.isShown() && strip.getWidth() > 0 && strip.getHeight() > 0);
        Thread.sleep(850);
        touch(strip);
        // Touching the strip hides the whole tip container, the same result the close image gives
        // below.
        assertEquals(View.GONE, screen.get().findViewById(R.id.rl_finance_tip).getVisibility());
        screen.get().onBackPressed();
        screen.destroy();

        // The reopened list shows the tip again with its close image drawn.
        ActivityController<MyebuyTicketActivity> again = myCoupons("滿 200 可用");
        ImageView close = again.get().findViewById(R.id.image_close);
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0 && close.getDrawable() != null);
        Screen.shot(again.get(), "my-coupons-tip");
        tap(close);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, again.get().findViewById(R.id.rl_finance_tip).getVisibility());
        String listed = Screen.visibleTexts(again.get()); // the coupons once, then the list's last-page row
        // split with limit -1 keeps empty pieces at both ends, so the piece count minus one is the
        // number of times the rule appears; "a滿 200 可用b" gives two pieces, so one coupon.
        assertEquals(listed, 1, listed.split("滿 200 可用", -1).length - 1);
        // The footer row shown inside the pull view marks the end of the list.
        assertTrue(first(again.get().findViewById(R.id.pull_my_ebuy_ticket), each -> each.getId() == R.id.layout_ticket_footer && each.isShown()) != null);
        again.destroy();
    }

    /** A finger pulling the list down 450 px uncovers the pull header's words; letting go refreshes the list. */
    @Test
    public void pullingTheListDownShowsTheHeaderAndRefreshes() throws Exception {
        signIn();
        ActivityController<MyebuyTicketActivity> screen = myCoupons("滿 200 可用");
        View page = screen.get().getWindow().getDecorView();
        View pull = screen.get().findViewById(R.id.pull_my_ebuy_ticket);
        TextView words = pull.findViewById(R.id.tv_prl);
        View list = pull.findViewById(R.id.pul_prl);
        int[] at = new int[2];
        pull.getLocationInWindow(at);
        // The finger goes down at the pull view's horizontal middle, 20 px below the tip's height
        // measured from the pull view's top, so it lands on the list and not on the tip.
        float x = at[0] + pull.getWidth() / 2f;
        float y = at[1] + screen.get().findViewById(R.id.rl_finance_tip).getHeight() + 20; // below the tip's strip
        long time = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Forty-five moves of 10 px each, from 10 to 450, with event times rising by the same
        // amount; idling after each move lets the header apply it.
        for (int moved = 10; moved <= 450; moved += 10) { // the first step only hands the move to the header
            page.dispatchTouchEvent(MotionEvent.obtain(time, time + moved, MotionEvent.ACTION_MOVE, x, y + moved, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list's top moves below zero once the header has opened above it.
        waitFor(() -> list.getTop() > 0);
        int[] wordsAt = new int[2];
        words.getLocationInWindow(wordsAt);
        int[] listAt = new int[2];
        list.getLocationInWindow(listAt);
        // Describes where the words and the list sit, so a failed check shows the positions.
        String pulled = "words at " + wordsAt[1] + "-" + (wordsAt[1] + words.getHeight()) + ", list from " + listAt[1];
        assertEquals(screen.get().getString(R.string.pull_to_refresh_from_bottom_release_label), words.getText().toString());
        // The header's words must be shown between the pull view's top and the list's top, so the
        // list no longer covers them.
        assertTrue(pulled, words.isShown() && words.getHeight() > 0 && wordsAt[1] >= at[1] && wordsAt[1] + words.getHeight() <= listAt[1]);
        Screen.shot(screen.get(), "my-coupons-pulled");

        // Letting go at the full 450 px pull switches the header to its refreshing label at once.
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, x, y + 450, 0));
        assertEquals(screen.get().getString(R.string.pull_to_refresh_refreshing_label), words.getText().toString());
        String pullLabel = screen.get().getString(R.string.pull_to_refresh_from_bottom_pull_label);
        // When the refreshed coupons arrive the header returns to its pull label, and the 200
        // coupon is listed again.
        waitFor(() -> pullLabel.contentEquals(words.getText())); // the refreshed coupons came, the header closes
        assertEquals(pullLabel, words.getText().toString());
        assertTrue(Screen.visibleTexts(screen.get()).contains("滿 200 可用"));
        screen.destroy();
    }

    private static View tappable(View view) {
        // Climbs parents until a view has a click listener; the start view must lie inside such a
        // view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View row(View view, String text) {
        // Unlike an exact match, this finds the first TextView whose text contains the given text.
        return first(view, each -> each instanceof TextView && ((TextView) each).getText().toString().contains(text));
    }
}
