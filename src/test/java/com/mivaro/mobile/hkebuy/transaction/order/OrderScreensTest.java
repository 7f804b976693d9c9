/*
 * Robolectric tests of the member's order screens: the newer order list and its search, the older
 * order list and detail, always-buy, store orders, phone top-ups, invoices and logistics. Most
 * tests call signIn first. open builds each activity, records its controller so closeScreens
 * destroys it after the test, and waits until the window's text contains a given string. orders
 * opens the newer list with an enter_from_flag picking the state tab: in these tests 1 lists only
 * the unpaid phone order and 2 only the cooker awaiting receipt. confirm and dialogWith drive the
 * latest dialog, and tests that cancel, delete or confirm orders change the orders that later
 * steps see.
 */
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.MyHeightListView;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.LogisticsDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.adapter.LogisticsPackageAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.MyElectircInvoiceActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.MyOrderComfirmReceptActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.MyOrderListActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.MyPhonePayHistoryActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderDetailNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListSearchResultActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.StoreOrderDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.StoreOrderListActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.AlwaysBuyListNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.OrderSearchDialog;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderPackage;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import org.junit.After;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The member's order list by state (as MyEbuy's order entries open it), cancelling and deleting from it,
 * and the order detail and logistics screens it opens, against the stand-in's orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // tall enough that every order of a list is laid out
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderScreensTest extends MyEbuyTestBase {

    /**
     * Product names that identify the three orders in the shown text.
     */
    private static final String PHONE = "Mivo X5 智能手機 128GB";
    private static final String COOKER = "Kiro 智能電飯煲 1.8L";
    private static final String EARPHONES = "Lumo 藍牙耳機 Air";

    /**
     * Every controller built in a test, whether through open or added by hand, so that each one is
     * destroyed after the test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    /**
     * The wait uses contains, so an empty shown string passes on the first check and open returns
     * at once.
     */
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

    /**
     * Idles the main looper so the dialog is shown, asserts it is showing, taps its confirm word,
     * and returns it so the caller can wait for a different dialog.
     */
    private static Dialog confirm(Activity screen) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tapText(dialog.getWindow().getDecorView(), screen.getString(R.string.pub_confirm));
        return dialog;
    }

    /** The latest dialog's window once it shows the text (not the loading one shown while asking). */
    private static View dialogWith(String text) throws InterruptedException {
        // Returns the window of the matched dialog so the caller taps inside it rather than
        // anywhere on screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && Screen.visibleTexts(ShadowDialog.getLatestDialog()).contains(text));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void orderListShowsTheMembersOrdersByState() throws Exception {
        signIn();
        OrderListNewActivity centre = orders(0, EARPHONES);
        String all = Screen.visibleTexts(centre); // the title, the state tabs above the orders
        // The all tab lists the title and the four state tabs in order, followed by the phone and
        // cooker orders.
        assertTrue(all, all.startsWith("我的訂單\n全部訂單\n待付款\n待收貨\n已完成\n") && all.contains(PHONE) && all.contains(COOKER));
        Screen.shot(centre, "order-list");
        tapText(root(centre), "待收貨");
        // Tapping the tab reloads the list, and the wait ends once the unpaid phone order is gone.
        waitFor(() -> !Screen.visibleTexts(centre).contains(PHONE));
        String received = Screen.visibleTexts(centre);
        assertTrue(received, received.contains(COOKER) && !received.contains(PHONE) && !received.contains(EARPHONES));
        String toPay = Screen.visibleTexts(orders(1, PHONE));
        assertTrue(toPay, toPay.contains(PHONE) && !toPay.contains(COOKER) && !toPay.contains(EARPHONES));
        String toReceive = Screen.visibleTexts(orders(2, COOKER));
        assertTrue(toReceive, toReceive.contains(COOKER) && !toReceive.contains(PHONE));
    }

    @Test
    public void orderListSignedOutAsksLoginOnceWhenItIsCancelled() throws Exception {
        SuningCaller.getInstance().removeAllCookies(); // another test's sign-in is not kept
        SuningApplication.getInstance().getUserService().setLoginState(false);
        // The empty shown string makes open return at once, without waiting for any content.
        OrderListNewActivity list = orders(0, "");
        // getNextStartedActivity takes the recorded intent off the queue, so the later null check
        // sees only activities started after this one.
        Intent login = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, login).setup();
        screens.add(screen);
        // A back key on the login screen cancels it; idling runs what the cancellation posts.
        screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // cancelled
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        // Null means the list did not start a second login after the cancellation.
        assertEquals(null, shadowOf(list).getNextStartedActivity()); // no second login screen
    }

    @Test
    public void orderListLoadsTheNextPageAtItsEnd() throws Exception {
        signIn();
        OrderListNewActivity page = orders(0, EARPHONES);
        // The first ListView that first finds under the window is the order list; its first page
        // does not reach the oldest order.
        ListView list = first(root(page), ListView.class); // ten a page: the oldest is on the second
        String oldest = "Mivo 降噪頭戴式耳機";
        assertFalse(Screen.visibleTexts(page).contains(oldest));
        waitFor(() -> {
            // Every check scrolls to the current last row again, so after the next page is
            // appended the following check reaches the new rows.
            list.setSelection(list.getCount() - 1);
            return Screen.visibleTexts(page).contains(oldest);
        });
        assertTrue(Screen.visibleTexts(page), Screen.visibleTexts(page).contains(oldest));
    }

    private static <T extends View> T first(View view, Class<T> type) {
        // Class.cast passes null through, so a missing view gives null instead of a
        // ClassCastException.
        return type.cast(first(view, type::isInstance));
    }

    @Test
    public void cancelThenDeleteAnOrderUpdatesTheList() throws Exception {
        signIn();
        OrderListNewActivity toPay = orders(1, PHONE);
        tapText(root(toPay), "取消訂單");
        // The first dialog asks whether to cancel; a second dialog follows after the cancellation,
        // and its confirm reloads the list.
        Dialog asked = confirm(toPay);
        waitFor(() -> ShadowDialog.getLatestDialog() != asked); // "cancelled": its confirm reloads the list
        confirm(toPay);
        waitFor(() -> !Screen.visibleTexts(toPay).contains(PHONE));
        assertFalse(Screen.visibleTexts(toPay).contains(PHONE));

        // In the all tab the cancelled phone order now offers deleting, and deleting it leaves the
        // cooker listed.
        OrderListNewActivity all = orders(0, PHONE); // the cancelled order, newest, now offers deleting
        tapText(root(all), "刪除訂單");
        confirm(all);
        waitFor(() -> !Screen.visibleTexts(all).contains(PHONE));
        String shown = Screen.visibleTexts(all);
        assertTrue(shown, !shown.contains(PHONE) && shown.contains(COOKER));
    }

    @Test
    public void alwaysBuyListsTheProductsOfTheOrdersReceived() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlwaysBuyListNewActivity.class);
        AlwaysBuyListNewActivity page = open(AlwaysBuyListNewActivity.class, intent, "常買清單");
        String bought = Screen.visibleTexts(page); // the most bought first, each with its price and count
        String twice = page.getString(R.string.already_buy_count_, "2");
        String once = page.getString(R.string.already_buy_count_, "1"); // the cooker, not received yet, is not there
        // (?s) lets the dots span newlines: after the title come ¥25.00 with the bought-twice
        // count, then ¥499.00 with the bought-once count, and the next line does not start with ¥,
        // so only two products are listed.
        assertTrue(bought, bought.matches("(?s).*常買清單\n¥25\\.00\n" + twice + "\n¥499\\.00\n" + once + "\n[^¥].*"));
    }

    @Test
    public void confirmingReceiptFinishesTheOrder() throws Exception {
        signIn();
        OrderListNewActivity toReceive = orders(2, COOKER);
        tapText(root(toReceive), "確認收貨");
        // the parcel's items, then "received?"; the loading dialog in between shows no text
        tapText(dialogWith(toReceive.getString(R.string.geted_thing)), toReceive.getString(R.string.geted_thing));
        String success = toReceive.getString(R.string.act_myebuy_order_confirm_recept_success);
        dialogWith(success);
        String told = Screen.visibleTexts(ShadowDialog.getLatestDialog());
        assertTrue(told, told.contains(success));
        // Confirming the success dialog returns to the list, which then drops the cooker.
        confirm(toReceive);
        waitFor(() -> !Screen.visibleTexts(toReceive).contains(COOKER));
        assertFalse(Screen.visibleTexts(toReceive).contains(COOKER));
    }

    /** The order centre's search icon opens the search. */
    private static OrderSearchDialog searchDialog(OrderListNewActivity list) throws InterruptedException {
        // Drawables loaded from the same resource share a ConstantState, so matching on it finds
        // the view that shows the search icon.
        ImageView icon = icon(root(list), list.getDrawable(R.drawable.icon_search_home).getConstantState());
        assertTrue(icon != null);
        tap(icon);
        shadowOf(Looper.getMainLooper()).idle();
        return (OrderSearchDialog) ShadowDialog.getLatestDialog();
    }

    /** The keyword typed in the search is searched. */
    private static Dialog search(OrderListNewActivity list, String keyword) throws InterruptedException {
        Dialog dialog = searchDialog(list);
        ((EditText) dialog.findViewById(R.id.edit_order_search_text_search)).setText(keyword);
        dialog.findViewById(R.id.text_order_search_btn).performClick();
        return dialog;
    }

    private static ImageView icon(View view, Drawable.ConstantState drawn) {
        return (ImageView) first(view, each -> each instanceof ImageView && ((ImageView) each).getDrawable() != null
                && drawn.equals(((ImageView) each).getDrawable().getConstantState()));
    }

    @Test
    public void searchFindsOrdersByKeyword() throws Exception {
        signIn();
        OrderListNewActivity list = orders(0, EARPHONES);
        // A single space counts as empty: the dialog stays open and no result screen is started.
        assertTrue(search(list, " ").isShowing()); // an empty keyword searches nothing
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        search(list, "電飯煲");
        // A found keyword starts the search result screen, which the test builds from the recorded
        // intent.
        Intent found = shadowOf(list).getNextStartedActivity();
        String shown = Screen.visibleTexts(open(OrderListSearchResultActivity.class, found, COOKER));
        assertTrue(shown, shown.contains(COOKER) && !shown.contains(PHONE) && !shown.contains(EARPHONES));

        search(list, "吸塵機");
        // A keyword with no orders still opens the result screen, which shows the empty-result
        // string.
        String none = list.getString(R.string.act_myebuy_order_search_result_empty);
        String empty = Screen.visibleTexts(open(OrderListSearchResultActivity.class, shadowOf(list).getNextStartedActivity(), none));
        assertTrue(empty, empty.contains(none) && !empty.contains(COOKER));

        OrderSearchDialog again = searchDialog(list); // the keywords searched are kept, the latest last
        // Both searched keywords are kept in the history grid in the order they were searched.
        assertEquals("電飯煲\n吸塵機\n", texts(again.historyGrid));
        again.historyGrid.performItemClick(again.historyGrid.getChildAt(0), 0, 0);
        // Clicking the first history entry starts a search whose search_key extra is that keyword.
        assertEquals("電飯煲", shadowOf(list).getNextStartedActivity().getStringExtra("search_key"));
    }

    @Test
    public void orderDetailShowsTheReceiverAndItems() throws Exception {
        signIn();
        OrderListNewActivity list = orders(2, COOKER);
        tapText(root(list), COOKER);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailNewActivity.class.getName(), next.getComponent().getClassName());
        OrderDetailNewActivity detail = open(OrderDetailNewActivity.class, next, COOKER);
        String shown = Screen.visibleTexts(detail); // the amounts by their labels, the order's buttons at the foot
        // The detail shows the receiver's name and the amounts by label, and its text ends with
        // the order's two buttons.
        assertTrue(shown, shown.contains("Amy Chan") && shown.contains("訂單金額\n¥719.00\n商品金額\n¥699.00\n")
                && shown.contains("運費\n¥20.00\n實付款\n¥719.00\n") && shown.endsWith("確認收貨\n查看物流\n"));
        // the product's 64dp picture with its name, price and quantity beside it; the bar's buttons hold their words
        float dp = detail.getResources().getDisplayMetrics().density;
        View picture = detail.findViewById(R.id.image_icon);
        View name = detail.findViewById(R.id.text_product_name);
        int[] pictureAt = new int[2];
        int[] nameAt = new int[2];
        picture.getLocationInWindow(pictureAt);
        name.getLocationInWindow(nameAt);
        assertTrue(picture.getWidth() + "x" + picture.getHeight(), picture.isShown() && picture.getWidth() >= 63 * dp && picture.getHeight() >= 63 * dp);
        // The name starts right of the picture's right edge and above its bottom, so it sits
        // beside the picture and not under it.
        assertTrue(nameAt[0] >= pictureAt[0] + picture.getWidth() && nameAt[1] < pictureAt[1] + picture.getHeight());
        // The price and quantity share the quantity view's parent, in that order.
        assertEquals("¥699.00\nx1\n", texts((View) detail.findViewById(R.id.text_product_qty).getParent()));
        for (int id : new int[] {R.id.btn_0, R.id.btn_1}) {
            Button button = detail.findViewById(R.id.linear_button).findViewById(id);
            // Each button must be at least one text line tall plus its compound padding above and
            // below, so its word is not clipped.
            assertTrue(button.getText() + " " + button.getHeight(), button.isShown() && button.getHeight()
                    >= button.getLineHeight() + button.getCompoundPaddingTop() + button.getCompoundPaddingBottom());
        }
        Screen.shot(detail, "order-detail");
    }

    @Test
    public void olderOrderListShowsTheOrdersByTabAndOtherOrdersEntries() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class);
        MyOrderListActivity list = open(MyOrderListActivity.class, intent, EARPHONES);
        String shown = Screen.visibleTexts(list); // the member's orders, newest first, a row for each shop of an order
        assertTrue(shown, shown.startsWith("我的訂單\n") && shown.contains("門市訂單\n充值記錄\n水費繳費\n")
                && shown.contains("全部訂單\n待付款\n待收貨\n待評價\n自營旗艦店\n訂單號\n待支付\n" + PHONE + "\n¥2,999.00\nx1\n")
                && shown.contains("訂單金額\n¥\n2999.00\n（含運費¥0.00）\n取消訂單\n去支付\n") && shown.contains(COOKER));
        Screen.shot(list, "older-order-list");
        tapText(root(list), "訂單號"); // the order number's popup shows the number and offers to copy it
        // The popup's content is the order number's digits followed by the copy word.
        String pop = texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertTrue(pop, pop.matches("\\d+\n複製\n"));
        tapText(root(list), "待收貨");
        waitFor(() -> Screen.visibleTexts(list).contains(COOKER) && !Screen.visibleTexts(list).contains(PHONE));
        String received = Screen.visibleTexts(list);
        // The to-receive tab lists only the cooker's order, and its buttons in this list are in
        // the opposite order from the detail's.
        assertTrue(received, received.contains(COOKER) && !received.contains(PHONE) && received.endsWith("查看物流\n確認收貨\n"));
        MyHeightListView products = first(root(list), MyHeightListView.class); // a product opens its order's detail
        // Clicking the first product row starts the older detail with the cooker order's id.
        products.performItemClick(products.getChildAt(0), 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName() + " 30000002", detail.getComponent().getClassName() + " " + detail.getStringExtra("orderId"));
        OrderDetailActivity older = open(OrderDetailActivity.class, detail, COOKER);
        String read = Screen.visibleTexts(older); // the state and each value by its label, the order's buttons at the foot
        assertTrue(read, read.startsWith("訂單詳情\n待收貨\n訂單號：\n30000002\n複製\n") && read.contains("發票資料\n不需要發票\n下單時間\n")
                && read.contains("訂單金額\n¥719.00\n商品金額\n¥699.00\n優惠金額\n¥0.00\n運費\n¥20.00\n實付款\n¥719.00\n")
                && read.endsWith("確認收貨\n查看物流\n"));
        // No shown button on the older detail may have empty text.
        assertEquals(null, first(root(older), each -> each instanceof Button && each.isShown() && ((Button) each).getText().length() == 0));
        Screen.shot(older, "older-order-detail");
        // The 充值記錄 entry of the list's header opens the phone top-up history.
        tapText(root(list), "充值記錄");
        assertEquals(MyPhonePayHistoryActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderOrderListsRedPacketIsShared() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class);
        MyOrderListActivity list = open(MyOrderListActivity.class, intent, EARPHONES);
        // the finished order of the earphones offers its red packet: 紅包 by its first shop's name
        View red = first(root(list), each -> each.getId() == R.id.image_red && each.isShown());
        assertTrue(texts(root(list)), red != null && red.getWidth() > 0 && red.getHeight() > 0);
        assertEquals("數碼坊", ((TextView) ((View) red.getParent()).findViewById(R.id.view_shop_name)).getText().toString());
        Screen.shot(list, "older-order-red-packet");
        // Touching the image starts the share activity, whose extras carry the packet's title and
        // link.
        touch(red); // a finger on it opens the share of its title, content, link and tip
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("送你一個購物紅包,好友下單即領 10 元紅包，先到先得", share.getStringExtra("specialTitle"));
        assertEquals("https://m.mivaro.com/redpacket.html?orderId=30000001", share.getStringExtra("webpageUrl"));
        ShareActivity sheet = open(ShareActivity.class, share, "分享紅包");
        String shown = Screen.visibleTexts(sheet);
        assertTrue(shown, shown.contains("分享紅包\n分享給好友，好友領取紅包後下單可用\n"));
        Screen.shot(sheet, "older-order-red-packet-share");
    }

    @Test
    public void olderOrderListsTitleShowsTheAlwaysBuyEntry() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class);
        MyOrderListActivity list = open(MyOrderListActivity.class, intent, EARPHONES);
        tapText(root(list), "我的訂單");
        View entry = list.findViewById(R.id.view_always_buy_enter);
        // Tapping the title shows the always-buy entry; the wait ends once the entry has been laid
        // out with a height.
        waitFor(() -> entry.getHeight() > 0);
        assertTrue(entry.isShown());
        Screen.shot(list, "older-order-list-title");
        touch(entry); // a finger on it opens the always-buy list
        assertEquals(AlwaysBuyListNewActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderOrderDetailConfirmsReceipt() throws Exception {
        // Declining the review leaves the detail open, and it reloads as finished without the
        // receipt button.
        OrderDetailActivity detail = cookerReceived(R.string.not_to_eva); // a review is offered
        waitFor(() -> Screen.visibleTexts(detail).startsWith("訂單詳情\n已完成\n"));
        String shown = Screen.visibleTexts(detail);
        assertTrue(shown, shown.startsWith("訂單詳情\n已完成\n") && !shown.contains("確認收貨"));
        Screen.shot(detail, "older-order-received");
    }

    @Test
    public void olderOrderDetailReopensTheListAfterGoingToEvaluate() throws Exception {
        OrderDetailActivity detail = cookerReceived(R.string.act_order_empty_to_eva); // leaves for the evaluation page
        // Choosing to evaluate starts another screen, which Robolectric only records.
        assertTrue(shadowOf(detail).getNextStartedActivity() != null);
        // The last controller recorded is the detail's, because cookerReceived opened it last;
        // pausing and resuming it stands for coming back from the evaluation.
        screens.get(screens.size() - 1).pause().resume(); // and comes back
        waitFor(() -> Screen.visibleTexts(detail).startsWith("訂單詳情\n已完成\n"));
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from the changed detail starts the older list with updateAgain set, so the list
        // reloads.
        Intent list = shadowOf(detail).getNextStartedActivity(); // the changed order's list, reloaded
        assertTrue(String.valueOf(list), list != null && MyOrderListActivity.class.getName().equals(list.getComponent().getClassName())
                && list.getBooleanExtra("updateAgain", false));
    }

    /** Signed in, the older order's detail (the cooker, on its way) confirms its receipt and answers the review offer. */
    private OrderDetailActivity cookerReceived(int answer) throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        // Order 30000002 with this supplier code is the cooker's order, still waiting for receipt.
        intent.putExtra("orderId", "30000002").putExtra("supplierCode", "0000000000");
        OrderDetailActivity detail = open(OrderDetailActivity.class, intent, COOKER);
        tapText(root(detail), "確認收貨"); // the parcel's items, then "received?"
        tapText(dialogWith(detail.getString(R.string.geted_thing)), detail.getString(R.string.geted_thing));
        // The answer is a string resource id; the dialog offering the review is matched and tapped
        // by that string.
        tapText(dialogWith(detail.getString(answer)), detail.getString(answer));
        return detail;
    }

    @Test
    public void electronicInvoiceShowsTheShopsProductsInvoices() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        // Order 30000001 under the earphones' shop code opens the detail of that shop's part.
        intent.putExtra("orderId", "30000001").putExtra("supplierCode", "0070000001"); // the earphones' shop
        OrderDetailActivity detail = open(OrderDetailActivity.class, intent, EARPHONES);
        tap(detail.findViewById(R.id.linear_invoke_click));
        Intent next = shadowOf(detail).getNextStartedActivity();
        String shown = texts(root(open(MyElectircInvoiceActivity.class, next, EARPHONES)));
        // The invoice screen shows that shop's invoice numbers only, not the number of another
        // product's invoice.
        assertTrue(shown, shown.contains("144032600111\n08812301\n5521") && !shown.contains("08812302"));

        // putExtra replaces the earlier values, so the same intent now opens the cooker order,
        // which has no invoice; tapping the invoice row then starts nothing.
        intent.putExtra("orderId", "30000002").putExtra("supplierCode", "0000000000"); // no invoice asked for
        OrderDetailActivity none = open(OrderDetailActivity.class, intent, COOKER);
        tap(none.findViewById(R.id.linear_invoke_click));
        assertEquals(null, shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void reserveOrderDetailShowsItsDepositPaidAndItsBalanceDue() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("orderId", "29100001").putExtra("supplierCode", "0000000000");
        OrderDetailActivity detail = open(OrderDetailActivity.class, intent, "Mivo X5 Pro 智能手機 256GB");
        String shown = texts(detail.findViewById(R.id.reserve_layout));
        // The deposit amount, formatted by the yuan string, is followed by the paid label, and the
        // balance by the due label.
        assertTrue(shown, shown.contains(detail.getString(R.string.act_order_yuan, "500.00") + "\n已支付\n")
                && shown.contains(detail.getString(R.string.act_order_yuan, "3499.00") + "\n待支付\n"));
    }

    @Test
    public void storeOrdersListTheOrdersMadeInStoresAndOpenTheirDetail() throws Exception {
        signIn();
        StoreOrderListActivity list = open(StoreOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreOrderListActivity.class), "有機豆奶 12 盒裝");
        String shown = texts(root(list)); // newest first, each with its shops' products and its amount
        // (?s) lets the dots span newlines; the X5 Pro order with its amount comes before the
        // order holding both drinks, newest first.
        assertTrue(shown, shown.matches("(?s).*Mivo X5 Pro.*¥3999\\.00\n.*有機豆奶.*檸檬茶.*¥226\\.00\n.*"));
        tapText(root(list), "有機豆奶 12 盒裝");
        Intent next = shadowOf(list).getNextStartedActivity();
        String detail = texts(root(open(StoreOrderDetailActivity.class, next, "有機豆奶 12 盒裝"))); // that shop's part
        // The detail covers only the tapped shop's part: its store and amount, without the other
        // shop's drink.
        assertTrue(detail, detail.contains("銅鑼灣門市") && detail.contains("¥138.00") && !detail.contains("檸檬茶"));
    }

    @Test
    public void phonePayHistoryListsTheMembersTopUpsNewestFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPhonePayHistoryActivity.class);
        open(MyPhonePayHistoryActivity.class, intent, "");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Opened before this test's signIn, the screen toasts the sign-in prompt.
        assertEquals("請先登入", ShadowToast.getTextOfLatestToast()); // no member: the host's message

        signIn();
        // A one-element array lets the anonymous callback store the result for the wait below; a
        // failed query leaves it null.
        UserInfo[] info = new UserInfo[1]; // the member's number, as MyEbuy loads it
        SuningApplication.getInstance().getUserService().queryUserInfo(false, new UserService.QueryUserInfoCallback() {
            @Override
            public void onQueryFail(int errorCode, String errorMsg) {
            }

            @Override
            public void onQuerySuccess(UserInfo userInfo) {
                info[0] = userInfo;
            }
        });
        waitFor(() -> info[0] != null);
        // Reopened once the member's number is loaded, the history shows it; the regex expects the
        // newest top-up, with its amount and time, before the older one to another number.
        String shown = texts(root(open(MyPhonePayHistoryActivity.class, intent, "91234567")));
        assertTrue(shown, shown.matches("(?s).*91234567\n.*50\\.00\n2026-12-08 18:40:00\n61234567\n.*100\\.00\n.*"));
    }

    @Test
    public void logisticsShowsThePackagesRecords() throws Exception {
        signIn();
        OrderListNewActivity list = orders(2, COOKER);
        tapText(root(list), "查看物流");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LogisticsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The logistics screen opens from the cooker order's button and shows that parcel's
        // records, with their times.
        String shown = texts(root(open(LogisticsDetailActivity.class, next, "已出庫")));
        assertTrue(shown, shown.contains("2026-12-10 17:30:00"));
    }

    /** An order in two packages: choosing the second package's tab moves the underline from the first to it. */
    @Test
    public void logisticsPackageTabsUnderlineTheChosenPackage() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screens.add(screen);
        // The tab strip is hosted alone in a bare activity, so only the adapter's own rows are
        // checked.
        RecyclerView tabs = new RecyclerView(screen.get());
        tabs.setLayoutManager(new LinearLayoutManager(screen.get(), LinearLayoutManager.HORIZONTAL, false));
        LogisticsPackageAdapter adapter = new LogisticsPackageAdapter(screen.get());
        adapter.setPackageCount(2);
        tabs.setAdapter(adapter);
        screen.get().setContentView(tabs);
        // The wait ends once both package tabs have been laid out as children.
        waitFor(() -> tabs.getChildCount() == 2);
        adapter.setSelectedIndex(1);
        // Waits until no layout is pending, so the rows rebound after the selection have been laid
        // out.
        waitFor(() -> !tabs.isLayoutRequested());
        assertEquals(2, tabs.getChildCount());
        // Only the chosen tab shows its underline; the first tab's line becomes invisible but
        // keeps its space.
        assertEquals(View.INVISIBLE, tabs.getChildAt(0).findViewById(R.id.view_bottom_line).getVisibility());
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.view_bottom_line).getVisibility());
    }

    // --- the packages' confirm ---

    /** A package as the order list builds it from the parcels' answer for the confirm screen. */
    private static MyOrderPackage parcel(String orderId, String itemId, String product) {
        MyOrderPackage pack = new MyOrderPackage();
        pack.setOrderId(orderId);
        pack.setSupplierCode("0000000000");
        // The confirm flag is set so the package offers its receipt button.
        pack.setConfirmFlag("true");
        MyProductOrderDetail item = new MyProductOrderDetail();
        item.setItemId(itemId);
        item.setProductName(product);
        pack.setProductList(new ArrayList<>(List.of(item)));
        pack.buildItemIds();
        return pack;
    }

    /** An order in more than one parcel: each parcel's row confirms its receipt by a finger on its 確認收貨. */
    @Test
    public void eachPackageConfirmsItsReceipt() throws Exception {
        signIn();
        // Two parcels of two different orders, each holding one product.
        ArrayList<MyOrderPackage> parcels = new ArrayList<>(List.of(parcel("30000002", "1", COOKER), parcel("30000001", "1", EARPHONES)));
        // The parcels go to the confirm screen as a Parcelable list under orderPack, the same way
        // the order list passes them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderComfirmReceptActivity.class)
                .putParcelableArrayListExtra("orderPack", parcels).putExtra("packageFlag", "0");
        MyOrderComfirmReceptActivity screen = open(MyOrderComfirmReceptActivity.class, intent, EARPHONES);
        String shown = Screen.visibleTexts(screen); // each parcel's products over its button
        // Each parcel's product is followed by its own button, in the order the parcels were
        // passed.
        assertTrue(shown, shown.contains(COOKER + "\n確認收貨\n" + EARPHONES + "\n確認收貨\n"));
        Screen.shot(screen, "order-packages");
        // Finds the row whose product view's text is exactly the cooker's name, so the button
        // found next belongs to the cooker's parcel.
        View row = first(root(screen), each -> each.findViewById(R.id.package_products) != null
                && COOKER.contentEquals(((TextView) each.findViewById(R.id.package_products)).getText()));
        View confirm = row.findViewById(R.id.package_confirm);
        assertTrue(confirm.isShown() && confirm.getWidth() > 0 && confirm.getHeight() > 0);
        // Leaves 850 ms since any earlier tap before touching, so the touch registers on its own.
        Thread.sleep(850);
        touch(confirm);
        String success = screen.getString(R.string.act_myebuy_order_confirm_recept_success);
        // The success dialog appears once the cooker's order has been confirmed as received.
        dialogWith(success); // the stand-in finished the cooker's order
        assertTrue(Screen.visibleTexts(ShadowDialog.getLatestDialog()), Screen.visibleTexts(ShadowDialog.getLatestDialog()).contains(success));
    }
}
