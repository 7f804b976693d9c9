package com.mivaro.mobile.hkebuy.transaction.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.LogisticsDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderDetailNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListSearchResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's order list by state (as MyEbuy's order entries open it), cancelling and deleting from it,
 * and the order detail and logistics screens it opens, against the stand-in's orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // tall enough that every order of a list is laid out
public class OrderScreensTest extends MyEbuyTestBase {

    private static final String PHONE = "Mivo X5 智能手機 128GB";
    private static final String COOKER = "Kiro 智能電飯煲 1.8L";
    private static final String EARPHONES = "Lumo 藍牙耳機 Air";

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent, String shown) throws InterruptedException {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        waitFor(() -> texts(root(screen.get())).contains(shown));
        return screen.get();
    }

    private OrderListNewActivity orders(int enterFromFlag, String shown) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListNewActivity.class);
        return open(OrderListNewActivity.class, intent.putExtra("enter_from_flag", enterFromFlag), shown);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Taps the first view showing the text, or the nearest of its parents that takes taps. */
    private static void tapText(View view, String text) throws InterruptedException {
        View found = find(view, text);
        assertTrue(text + " in\n" + texts(view), found != null);
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        tap(found);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Dialog confirm(Activity screen) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tapText(dialog.getWindow().getDecorView(), screen.getString(R.string.pub_confirm));
        return dialog;
    }

    @Test
    public void orderListShowsTheMembersOrdersByState() throws Exception {
        signIn();
        String all = texts(root(orders(0, EARPHONES)));
        assertTrue(all, all.contains(PHONE) && all.contains(COOKER));
        String toPay = texts(root(orders(1, PHONE)));
        assertTrue(toPay, toPay.contains(PHONE) && !toPay.contains(COOKER) && !toPay.contains(EARPHONES));
        String toReceive = texts(root(orders(2, COOKER)));
        assertTrue(toReceive, toReceive.contains(COOKER) && !toReceive.contains(PHONE));
    }

    @Test
    public void cancelThenDeleteAnOrderUpdatesTheList() throws Exception {
        signIn();
        OrderListNewActivity toPay = orders(1, PHONE);
        tapText(root(toPay), "取消訂單");
        Dialog asked = confirm(toPay);
        waitFor(() -> ShadowDialog.getLatestDialog() != asked); // "cancelled": its confirm reloads the list
        confirm(toPay);
        waitFor(() -> !texts(root(toPay)).contains(PHONE));
        assertFalse(texts(root(toPay)).contains(PHONE));

        OrderListNewActivity all = orders(0, PHONE); // the cancelled order, newest, now offers deleting
        tapText(root(all), "刪除訂單");
        confirm(all);
        waitFor(() -> !texts(root(all)).contains(PHONE));
        String shown = texts(root(all));
        assertTrue(shown, !shown.contains(PHONE) && shown.contains(COOKER));
    }

    @Test
    public void confirmingReceiptFinishesTheOrder() throws Exception {
        signIn();
        OrderListNewActivity toReceive = orders(2, COOKER);
        tapText(root(toReceive), "確認收貨");
        waitFor(() -> ShadowDialog.getLatestDialog() != null); // the parcel's items, then "received?"
        Dialog asked = ShadowDialog.getLatestDialog();
        tapText(asked.getWindow().getDecorView(), toReceive.getString(R.string.geted_thing));
        waitFor(() -> ShadowDialog.getLatestDialog() != asked);
        String told = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(told, told.contains(toReceive.getString(R.string.act_myebuy_order_confirm_recept_success)));
        confirm(toReceive);
        waitFor(() -> !texts(root(toReceive)).contains(COOKER));
        assertFalse(texts(root(toReceive)).contains(COOKER));
    }

    /** The order centre's search icon opens the search; the keyword typed is searched. */
    private static Dialog search(OrderListNewActivity list, String keyword) throws InterruptedException {
        ImageView icon = icon(root(list), list.getDrawable(R.drawable.icon_search_home).getConstantState());
        assertTrue(icon != null);
        tap(icon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_order_search_text_search)).setText(keyword);
        dialog.findViewById(R.id.text_order_search_btn).performClick();
        return dialog;
    }

    private static ImageView icon(View view, Drawable.ConstantState drawn) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && drawn.equals(((ImageView) view).getDrawable().getConstantState())) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = icon(((ViewGroup) view).getChildAt(i), drawn);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void searchFindsOrdersByKeyword() throws Exception {
        signIn();
        OrderListNewActivity list = orders(0, EARPHONES);
        assertTrue(search(list, " ").isShowing()); // an empty keyword searches nothing
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        search(list, "電飯煲");
        Intent found = shadowOf(list).getNextStartedActivity();
        String shown = texts(root(open(OrderListSearchResultActivity.class, found, COOKER)));
        assertTrue(shown, shown.contains(COOKER) && !shown.contains(PHONE) && !shown.contains(EARPHONES));

        search(list, "吸塵機");
        String none = list.getString(R.string.act_myebuy_order_search_result_empty);
        String empty = texts(root(open(OrderListSearchResultActivity.class, shadowOf(list).getNextStartedActivity(), none)));
        assertTrue(empty, empty.contains(none) && !empty.contains(COOKER));
    }

    @Test
    public void orderDetailShowsTheReceiverAndItems() throws Exception {
        signIn();
        OrderListNewActivity list = orders(2, COOKER);
        tapText(root(list), COOKER);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailNewActivity.class.getName(), next.getComponent().getClassName());
        String shown = texts(root(open(OrderDetailNewActivity.class, next, COOKER)));
        assertTrue(shown, shown.contains("Amy Chan"));
    }

    @Test
    public void logisticsShowsThePackagesRecords() throws Exception {
        signIn();
        OrderListNewActivity list = orders(2, COOKER);
        tapText(root(list), "查看物流");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LogisticsDetailActivity.class.getName(), next.getComponent().getClassName());
        String shown = texts(root(open(LogisticsDetailActivity.class, next, "已出庫")));
        assertTrue(shown, shown.contains("2026-12-10 17:30:00"));
    }
}
