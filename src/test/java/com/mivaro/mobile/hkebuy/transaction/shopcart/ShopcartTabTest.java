package com.mivaro.mobile.hkebuy.transaction.shopcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.InitialActivity;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.UrlConfig;
import com.mivaro.mobile.hkebuy.service.shopcart.model.DiscountInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.FareDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.EigenvalueVOModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart.ui.RecommedProductActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ConfirmOrderInfoActivity;

import backend.BackEnd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/** The Shopcart tab shows the signed-in member's cart from the stand-in: shops, prices and the total of the ticked lines, or that it is empty; its badge, the count. */
@RunWith(RobolectricTestRunner.class)
public class ShopcartTabTest extends MyEbuyTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts take the room they take on a device
    public void shopcartTabShowsTheMembersCartAndTotal() throws Exception {
        Robolectric.buildActivity(InitialActivity.class).setup().close();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        signIn("ben@example.hk", "ben98765"); // a member with nothing in the cart
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = screen.get();
        main.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof ShopcartFragment);
        String empty = main.getString(R.string.act_cart1_empty_go_around);
        waitFor(() -> Screen.visibleTexts(main).contains(empty));
        assertTrue(Screen.visibleTexts(main), Screen.visibleTexts(main).contains(empty));
        // Amy signs in instead: the tab loads her cart (the cart sends its requests after a delay)
        signIn();
        for (int i = 0; i < 500 && !(Screen.visibleTexts(main).contains("¥88.00")
                && Screen.visibleTexts(main).contains("¥675.00")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        String shown = Screen.visibleTexts(main);
        assertFalse(shown, shown.contains(empty));
        // ticked: 2 x 88.00 + 499.00, free of freight from 300.00; the unticked 1299.00 stays out
        assertTrue(shown, shown.contains("¥675.00"));
        assertTrue(shown, shown.contains("好味道食品\n"));
        assertTrue(shown, shown.contains("¥88.00"));
        // a line's price stands beside its picture, within the picture's height
        View line = first(main.getWindow().getDecorView(), v -> v.getId() == R.id.rl_cart1_product && v.isShown());
        View picture = line.findViewById(R.id.iv_cart1_product_img);
        View price = line.findViewById(R.id.tv_cart1_product_price);
        int[] at = new int[2];
        int[] priceAt = new int[2];
        picture.getLocationInWindow(at);
        price.getLocationInWindow(priceAt);
        assertTrue(priceAt[0] >= at[0] + picture.getWidth());
        assertTrue(priceAt[1] >= at[1] && priceAt[1] + price.getHeight() <= at[1] + picture.getHeight());
        Screen.shot(main, "cart");
        // 反饋 floats above the foot bar: a finger on it opens the feedback page
        View feedback = main.findViewById(R.id.iv_shopcart_feedback);
        assertTrue(feedback.isShown() && feedback.getWidth() > 0 && feedback.getHeight() > 0);
        touch(feedback);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(UrlConfig.feedbackUrl, opened.getStringExtra("background"));
        // 結算, tapped by its word, takes the member on to confirm the order
        tapText(main.getWindow().getDecorView(), main.getString(R.string.goods_balance));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the settle waits for the cart's updates
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfirmOrderInfoActivity.class.getName(), started.getComponent().getClassName());
        screen.destroy();
    }

    /**
     * In edit mode the lines whose boxes stay ticked are deleted, and only they: with the food's box untaken, the
     * earphones go alone (the food and the unticked phone stay).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deletingTheChosenLineRemovesItAlone() throws Exception {
        ActivityController<MainActivity> screen = cartOf();
        MainActivity main = screen.get();
        View page = main.getCurrentFragment().getView();
        ArrayList<View> edit = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(edit, main.getString(R.string.shoppingcart_edit_prompt),
                View.FIND_VIEWS_WITH_TEXT);
        tap(edit.get(0));
        shadowOf(Looper.getMainLooper()).idle(); // the list is laid out again in edit mode
        tap(page.findViewById(R.id.cb_cart1_product)); // the first line's box: the food's
        shadowOf(Looper.getMainLooper()).idle();
        Screen.shot(main, "cart-edit");
        tapText(page, main.getString(R.string.shoppingcart_product_delete)); // 刪除, by its word
        cartAnswered();
        ExpandableListView list = page.findViewById(R.id.pelv_cart1);
        StringBuilder lines = new StringBuilder();
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            for (int child = 0; child < list.getExpandableListAdapter().getChildrenCount(group); child++) {
                lines.append(texts(list.getExpandableListAdapter().getChildView(group, child, false, null, list)));
            }
        }
        assertTrue(lines.toString(), lines.toString().contains("¥88.00") && lines.toString().contains("¥1,299.00"));
        assertFalse(lines.toString(), lines.toString().contains("¥499.00"));
        screen.destroy();
    }

    /**
     * With the earphones unticked the food alone stays under the free-carriage amount: the foot bar reads the carriage
     * ¥30.00, and a finger on it opens the carriage dialog, whose total tells 運費說明 and the sum.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingTheCarriageShowsTheFareDialog() throws Exception {
        Screen.prepareNativeDecoding();
        ActivityController<MainActivity> screen = cartOf();
        MainActivity main = screen.get();
        View page = main.getCurrentFragment().getView();
        ExpandableListView list = page.findViewById(R.id.pelv_cart1);
        View earphones = first(list, v -> v.getId() == R.id.rl_cart1_product && texts(v).contains("¥499.00"));
        tap(((View) earphones.getParent()).findViewById(R.id.cb_cart1_product));
        TextView carriage = page.findViewById(R.id.tv_cart1_settle_ship);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return carriage.getText().toString().startsWith("¥30.00");
        });
        assertTrue(carriage.getText().toString(), carriage.isShown() && carriage.getWidth() > 0);
        Screen.shot(main, "cart-carriage");
        touch(carriage);
        Dialog fare = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(fare), fare instanceof FareDialog && fare.isShowing());
        String shown = Screen.visibleTexts(fare);
        assertTrue(shown, shown.contains(main.getString(R.string.cart1_fare_tips_info)) && shown.contains("¥30.00"));
        Screen.shot(fare, "cart-fare");
        screen.destroy();
    }

    /**
     * A line's + and − change the quantity it shows, and a long press on it offers 刪除, which takes the line out of the
     * cart (the food, here, with its shop).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLinesControlsChangeItsQuantityAndDeleteIt() throws Exception {
        ActivityController<MainActivity> screen = cartOf();
        MainActivity main = screen.get();
        View page = main.getCurrentFragment().getView();
        View food = first(page, v -> v.getId() == R.id.rl_cart1_product && v.isShown() && texts(v).contains("¥88.00"));
        TextView number = food.findViewById(R.id.no_edit_product_num);
        View plus = food.findViewById(R.id.no_edit_add_bt);
        View minus = food.findViewById(R.id.no_edit_sub_bt);
        assertTrue(plus.isShown() && plus.getWidth() > 0 && minus.isShown() && minus.getWidth() > 0);
        touch(plus);
        int once = Integer.parseInt(number.getText().toString());
        touch(plus);
        assertEquals(String.valueOf(once + 1), number.getText().toString());
        touch(minus);
        assertEquals(String.valueOf(once), number.getText().toString());
        cartAnswered();
        View line = first(page, v -> v.getId() == R.id.rl_cart1_product && v.isShown() && texts(v).contains("¥88.00"));
        longPress(line); // a finger held on the line
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        Button delete = popup.getContentView().findViewById(R.id.shoppingcart_item_longclick_delete);
        assertTrue(popup.isShowing() && delete.isShown() && delete.getWidth() > 0 && delete.getHeight() > 0);
        assertEquals(main.getString(R.string.shoppingcart_product_delete), delete.getText().toString());
        Screen.shot(popup, "cart-long-press");
        touch(delete);
        cartAnswered();
        waitFor(() -> !shown(main).contains("好味道食品"));
        String shown = Screen.visibleTexts(main);
        assertFalse(shown, shown.contains("¥88.00") || shown.contains("好味道食品"));
        assertTrue(shown, shown.contains("¥499.00"));
        screen.destroy();
    }

    /** The tab told it has become visible loads the cart again and does not settle it: no order confirmation opens. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void becomingVisibleReloadsTheCartWithoutSettling() throws Exception {
        ActivityController<MainActivity> screen = cartOf();
        ((ShopcartFragment) screen.get().getCurrentFragment()).onFragmentVisible(true);
        cartAnswered();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        screen.destroy();
    }

    /** Amy's cart on the Shopcart tab, once it has loaded. */
    private ActivityController<MainActivity> cartOf() throws Exception {
        Robolectric.buildActivity(InitialActivity.class).setup().close();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        signIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = screen.get();
        main.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getCurrentFragment().getView();
        waitFor(() -> texts(page).contains("675"));
        cartAnswered();
        return screen;
    }

    /** With the shop out of reach a visitor's cart tells it could not load and offers to retry, which asks for the cart again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCartThatDidNotLoadIsAskedForAgainByRetry() throws Exception {
        Field known = CartService.class.getDeclaredField("cartInfo"); // static: an earlier test's cart outlives it
        known.setAccessible(true);
        known.set(null, null); // as in a new process
        backEnd.stop();
        Robolectric.buildActivity(InitialActivity.class).setup().close();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = screen.get();
        main.setCurrentTab(2);
        String failed = main.getString(R.string.network_parser_error_two) + "\n" + main.getString(R.string.act_myebuy_eva_retry) + "\n";
        CartService cart = (CartService) SuningApplication.getInstance().getService("shop_cart");
        // the cart's calls made while the shop is out of reach answer first: one still retrying when it is back
        // would take in 重試's load and answer it with its failure (a kept sign-in's failed cart merge asks again)
        waitFor(() -> shown(main).contains(failed) && !cart.hasPendingRequests());
        Screen.shot(main, "cart-error");
        assertTrue(Screen.visibleTexts(main), Screen.visibleTexts(main).contains(failed));
        backEnd = BackEnd.start();
        tap(main.findViewById(R.id.btn_cart1_load_retry));
        waitFor(() -> !shown(main).contains(failed) && cart.getCartInfo() != null); // the cart has answered
        assertFalse(Screen.visibleTexts(main), Screen.visibleTexts(main).contains(failed));
        assertTrue(cart.getCartInfo() != null);
        screen.destroy();
    }

    /** What the tab shows once the main looper's clock has run on a little (the cart sends its requests after a delay). */
    private static String shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return Screen.visibleTexts(main);
    }

    /**
     * Lets the cart's updates wait out their delay and go out, until the cart's next answer is in. (The cart does not
     * settle here: a line's quantity is read under a key the code hides, so each answer binds empty quantity fields,
     * which the list sends again as quantity 1.)
     */
    private static void cartAnswered() throws InterruptedException {
        CartService cart = (CartService) SuningApplication.getInstance().getService("shop_cart");
        Object answered = cart.getCartInfo();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cart.getCartInfo() != answered;
        });
        assertTrue(cart.getCartInfo() != answered);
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

    @Test
    public void theNavigatorOpensTheCartAsItOpensItsOtherPages() throws Exception {
        // from the application: in a new task
        new ActivityNavigator(RuntimeEnvironment.getApplication()).openShopcart();
        Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopcartActivity.class.getName(), fromApp.getComponent().getClassName());
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // from a page that asks to be closed: it closes, and the cart is told the page it came from
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ActivityNavigator(caller, true).openShopcart();
        assertEquals(caller.toString(), shadowOf(caller).getNextStartedActivity().getStringExtra(ActivityNavigator.pageFrontKey));
        assertTrue(caller.isFinishing());
    }

    /** A discount's commodity lines are read past an entry that is not an object: the next line's allocation counts. */
    @Test
    public void aDiscountReadsItsLinesPastOneThatIsNotAnObject() throws Exception {
        DiscountInfo discount = new DiscountInfo(new JSONObject(
                "{\"cmmdtyLineInfos\":[null,{\"itemNo\":\"2\",\"shopCode\":\"S1\",\"allocatedAmount\":\"5.00\"}]}"));
        assertEquals("5.00", discount.allocations.get(0).getValue());
        assertEquals("S1", discount.items.get(discount.items.size() - 1).shopCode);
    }

    /** A colour-and-version model keeps its attributes through a parcel, as it does in an Intent. */
    @Test
    public void aColourModelKeepsItsAttributesThroughAParcel() {
        Parcel blank = Parcel.obtain();
        blank.writeString("c");
        blank.writeString("n");
        blank.writeString("v");
        for (int i = 0; i < 5; i++) {
            blank.writeInt(-1); // no lists, no maps
        }
        blank.setDataPosition(0);
        EigenvalueVOModel model = EigenvalueVOModel.CREATOR.createFromParcel(blank);
        model.attributes = new HashMap<>();
        model.attributes.put("colour", "red");
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("red", EigenvalueVOModel.CREATOR.createFromParcel(parcel).attributes.get("colour"));
    }

    /** The similar-goods page opened for a product out of its promotion is counted under the no-activity title. */
    @Test
    public void theRecommendationsForANoActivityProductAreCountedAsSuch() {
        new ActivityNavigator(RuntimeEnvironment.getApplication()).openRecommendProducts("type_no_activity", "000000000123456789");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<RecommedProductActivity> page = Robolectric.buildActivity(RecommedProductActivity.class, intent).create();
        RecommedProductActivity activity = page.get();
        assertEquals(activity.getString(R.string.act_cart_noactiviy_statistic_title),
                activity.getPageStatisticsData().getPageName());
        assertFalse(activity.isFinishing());
        page.destroy();
    }
}
