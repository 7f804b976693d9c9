package com.mivaro.mobile.hkebuy.transaction.shopcart2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.InitialActivity;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart3NewActivity;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart4Activity;
import com.mivaro.mobile.hkebuy.service.pay.view.OrderRedPackageDialog;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.DeliverTimeDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.RemoveOldDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.VerificationCodeDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Coupon;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Date;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.CouponListAdapter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.ProductListActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.SelectDeliveryInfoActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.SelfPickAddressListActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.UpdateDeliveryInfoActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.UseCouponActivity;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Shopcart tab settles the ticked lines into order confirmation, whose order goes to the pay screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutTest extends MyEbuyTestBase {

    /** The cart's total at settling, without its currency sign. */
    private String cartTotal;
    private ActivityController<MainActivity> tabs;
    /** The requests that opened the address list and its editor. */
    private ShadowActivity.IntentForResult select;
    private ShadowActivity.IntentForResult add;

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
        return confirmation(false);
    }

    /** As confirmation(), without the earphones if asked (the food alone stays under the free carriage's amount). */
    private Activity confirmation(boolean withoutEarphones) throws Exception {
        Robolectric.buildActivity(InitialActivity.class).setup().close();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        signIn();
        tabs = Robolectric.buildActivity(MainActivity.class, main).setup();
        tabs.get().setCurrentTab(2);
        View cart = tabs.get().getCurrentFragment().getView();
        TextView total = cart.findViewById(R.id.tv_cart1_settle_total_price);
        waitFor(() -> total.getText().toString().contains("¥"));
        if (withoutEarphones) {
            Predicate<View> earphones = row -> row.findViewById(R.id.cb_cart1_product) != null && texts(row).contains("¥499.00")
                    && !texts(row).contains("¥88.00");
            tap(first(cart, earphones).findViewById(R.id.cb_cart1_product));
            waitFor(() -> total.getText().toString().contains("176.00"));
        }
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
        Activity page = confirmation();
        String shown = Screen.visibleTexts(page);
        assertTrue(shown, shown.contains("Amy Chan\n61234567\n香港香港特別行政區九龍城區紅磡德民街"));
        assertTrue(shown, shown.contains(((TextView) page.findViewById(R.id.all_product_nums)).getText() + "\n")); // the goods
        assertTrue(shown, shown.contains("¥" + cartTotal + "\n" + page.getString(R.string.cart2_continue_submit_order)));
        // scrolled down, the amounts
        ScrollView scroll = page.findViewById(R.id.sv_root);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shown = Screen.visibleTexts(page);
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

    /** The cashier counts down the order's 30 minutes to pay, second by second (give or take the tick that the 5 s end on), and tells of no expiry meanwhile. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCashiersTimerCountsDownTheTimeToPay() throws Exception {
        tap(confirmation().findViewById(R.id.tv_cart2_submit));
        Cart3NewActivity cashier = Robolectric.buildActivity(Cart3NewActivity.class, nextScreen()).setup().get();
        waitFor(() -> TIME_LEFT.matcher(Screen.visibleTexts(cashier)).find()); // the colons show before the time
        int first = secondsLeft(cashier);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int later = secondsLeft(cashier);
        Screen.shot(cashier, "cashier");
        assertTrue(first + " s, then " + later + " s", first > 29 * 60 + 50 && first <= 30 * 60 && Math.abs(first - 5 - later) <= 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !Screen.visibleTexts(dialog).contains(cashier.getString(R.string.ts_pay_countdown_to_order_content)));
    }

    private static final Pattern TIME_LEFT = Pattern.compile("(\\d\\d)\n:\n(\\d\\d)\n:\n(\\d\\d)\n");

    /** The time left to pay that the cashier shows (hours : minutes : seconds), in seconds. */
    private static int secondsLeft(Activity cashier) {
        Matcher time = TIME_LEFT.matcher(Screen.visibleTexts(cashier));
        assertTrue(Screen.visibleTexts(cashier), time.find());
        return Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60 + Integer.parseInt(time.group(3));
    }

    /** The screen the page opened for a result, once its request has answered. */
    private static ShadowActivity.IntentForResult opened(Activity page) throws InterruptedException {
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        return shadowOf(page).getNextStartedActivityForResult();
    }

    /** The member's addresses, from the confirmation's delivery (the request that opened them in select), laid out in their window. */
    private SelectDeliveryInfoActivity addresses(Activity page) throws Exception {
        tap(page.findViewById(R.id.rl_cart2_delivery));
        select = opened(page);
        SelectDeliveryInfoActivity list = Robolectric.buildActivity(SelectDeliveryInfoActivity.class, select.intent).setup().get();
        waitFor(() -> Screen.visibleTexts(list).contains("德民街"));
        return list;
    }

    /** Opens the address editor the address list started, with the receiver typed in. */
    private UpdateDeliveryInfoActivity editor(SelectDeliveryInfoActivity list, String name, String phone) {
        add = shadowOf(list).getNextStartedActivityForResult();
        UpdateDeliveryInfoActivity editor = Robolectric.buildActivity(UpdateDeliveryInfoActivity.class, add.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_cart2_ea_receiver_name)).setText(name);
        ((EditText) editor.findViewById(R.id.et_cart2_ea_receiver_phone)).setText(phone);
        return editor;
    }

    /** Saves the editor's address, hands its result back through the list to the page and waits for the page to show it. */
    private String saved(Activity page, SelectDeliveryInfoActivity list, UpdateDeliveryInfoActivity editor, String name)
            throws InterruptedException {
        editor.findViewById(R.id.btn_cart2_ea_save_and_use).performClick();
        waitFor(editor::isFinishing);
        shadowOf(list).receiveResult(add.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(page).receiveResult(select.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitFor(() -> texts(page.getWindow().getDecorView()).contains(name));
        return texts(page.getWindow().getDecorView());
    }

    /** Submits the order and shows what its detail page for the shop of the cart's earphones tells of it. */
    private String submittedOrder(Activity page) throws Exception {
        return submittedOrder(page, "0070000001", "Lumo 藍牙耳機 Air");
    }

    /** Submits the order and shows what its detail page for the shop (whose product it names) tells of it. */
    private String submittedOrder(Activity page, String shop, String product) throws Exception {
        tap(page.findViewById(R.id.tv_cart2_submit));
        Intent detail = new Intent(page, OrderDetailActivity.class).putExtra("orderId", nextScreen().getStringExtra("orderId"))
                .putExtra("supplierCode", shop);
        View shown = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get().getWindow().getDecorView();
        waitFor(() -> texts(shown).contains(product));
        return texts(shown);
    }

    @Test
    public void aShopsRemarkReachesTheOrder() throws Exception {
        Activity page = confirmation();
        ((View) page.findViewById(R.id.product_layout_cart2).getParent()).performClick();
        ShadowActivity.IntentForResult products = shadowOf(page).getNextStartedActivityForResult();
        Parcel parcel = Parcel.obtain(); // the list gets its own copy of the shops, as it does in another process
        products.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        assertTrue(Screen.visibleTexts(list), Screen.visibleTexts(list).contains("好味道食品\n檸檬茶 24 盒裝\n")); // its goods
        ((EditText) list.findViewById(R.id.et_cart2_oshop)).setText("請下午送貨");
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(page).receiveResult(products.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        String shown = submittedOrder(page, "0070000002", "檸檬茶 24 盒裝"); // the first shop's remark
        assertTrue(shown, shown.contains("請下午送貨"));
    }

    @Test
    public void anotherOrANewAddressOfTheMemberIsChosen() throws Exception {
        Activity page = confirmation();
        SelectDeliveryInfoActivity list = addresses(page);
        ExpandableListView rows = list.findViewById(R.id.lv_cart2_sa);
        assertTrue(texts(rows), texts(rows).contains("上環干諾道中 200 號 5 樓"));
        list.onChildClick(rows, null, 0, 1, 1);
        waitFor(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(page).receiveResult(select.intent, Activity.RESULT_OK, null);
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("上環干諾道中"));
        assertTrue(texts(page.getWindow().getDecorView()).contains("香港香港特別行政區中西區上環干諾道中 200 號 5 樓"));
    }

    @Test
    public void aNewAddressIsTypedInTheEditorAndSaved() throws Exception {
        Activity page = confirmation();
        SelectDeliveryInfoActivity list = addresses(page);
        Screen.shot(list, "cart2-addresses");
        String rows = Screen.visibleTexts(list); // whole rows under their group's header
        assertTrue(rows, rows.contains(list.getString(R.string.cart2_ship_address) + "\n" + list.getString(R.string.cart2_add_pickup_address)
                + "\n預設\nAmy Chan\n61234567\n香港香港特別行政區九龍城區紅磡德民街"));
        assertTrue(rows, rows.contains("香港香港特別行政區中西區上環干諾道中 200 號 5 樓"));
        // the list draws its first group's header pinned over its top: its two words have their room there
        View pinned = ((ViewGroup) list.findViewById(R.id.ll_sticky_header)).getChildAt(0);
        TextView name = pinned.findViewById(R.id.pick_address_name);
        TextView add = pinned.findViewById(R.id.pick_address_add);
        assertEquals(list.getString(R.string.cart2_ship_address), name.getText().toString());
        assertEquals(list.getString(R.string.cart2_add_pickup_address), add.getText().toString());
        float word = add.getPaint().measureText(add.getText().toString());
        assertTrue(name.getWidth() + "x" + name.getHeight(), name.getWidth() >= name.getPaint().measureText(name.getText().toString())
                && name.getHeight() > 0);
        assertTrue(add.getWidth() + "x" + add.getHeight(), add.getWidth() >= word && add.getHeight() > 0);
        // a finger on 新增收貨地址 where the list draws it (right-aligned in its view) opens the editor
        int[] at = new int[2];
        list.findViewById(R.id.lv_cart2_sa).getLocationInWindow(at);
        View area = (View) add.getParent();
        float x = at[0] + pinned.getLeft() + area.getLeft() + add.getRight() - add.getPaddingRight() - word / 2;
        float y = at[1] + pinned.getTop() + area.getTop() + add.getTop() + add.getHeight() / 2f;
        touch(list.getWindow().getDecorView(), x, y);
        // a new address, from the list's add: without its area it gets its message
        UpdateDeliveryInfoActivity editor = editor(list, "陳大文", "91234567");
        tap(editor.findViewById(R.id.btn_cart2_ea_save_and_use));
        assertEquals(editor.getString(R.string.shoppingcart_choose_ssqx_prompt), ShadowToast.getTextOfLatestToast());
        tap(editor.findViewById(R.id.rl_cart2_select_area));
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> clickText(picker, "油尖旺區"));
        waitFor(() -> clickText(picker, "尖沙咀"));
        ((EditText) editor.findViewById(R.id.et_cart2_ea_address_content)).setText("廣東道 30 號");
        Screen.shot(editor, "cart2-address-editor");
        String fields = Screen.visibleTexts(editor);
        assertTrue(fields, fields.contains("收貨人\n陳大文\n手機號碼\n91234567\n")
                && fields.contains("所在地區\n香港香港特別行政區油尖旺區尖沙咀\n詳細地址\n廣東道 30 號\n") && fields.endsWith("保存並使用\n"));
        saved(page, list, editor, "陳大文");
        String shown = Screen.visibleTexts(page);
        assertTrue(shown, shown.contains("陳大文\n91234567\n香港香港特別行政區油尖旺區尖沙咀廣東道30號"));
        String order = submittedOrder(page);
        assertTrue(order, order.contains("陳大文") && order.contains("油尖旺區尖沙咀廣東道30號"));
    }

    @Test
    public void theAddressListTagsARecommendedRowAndGreysADisabledOne() throws Exception {
        SelectDeliveryInfoActivity list = addresses(confirmation());
        ExpandableListView rows = list.findViewById(R.id.lv_cart2_sa);
        waitFor(() -> texts(rows).contains("馬頭角道"));
        Screen.shot(list, "cart2-address-flags");
        View recommended = first(rows, row -> row.getParent() == rows && texts(row).contains("沙田正街"));
        String shown = ((TextView) recommended.findViewById(R.id.tv_address)).getText().toString();
        assertTrue(shown, shown.startsWith(list.getString(R.string.act_cart2_delivery_recommand) + " 香港"));
        assertEquals(R.drawable.ticket_item_arrow_unuse, shadowOf(((ImageView) recommended.findViewById(R.id.iv_address_edit)).getDrawable()).getCreatedFromResId());
        View disabled = first(rows, row -> row.getParent() == rows && texts(row).contains("馬頭角道"));
        int grey = list.getResources().getColor(R.color.pub_color_cccccc);
        assertEquals(grey, ((TextView) disabled.findViewById(R.id.tv_address_name)).getCurrentTextColor());
        assertEquals(grey, ((TextView) disabled.findViewById(R.id.tv_address)).getCurrentTextColor());
        assertFalse(disabled.findViewById(R.id.iv_address_edit).isEnabled());
        // the member's own rows stay as they were
        View own = first(rows, row -> row.getParent() == rows && texts(row).contains("干諾道中"));
        assertTrue(own.findViewById(R.id.iv_address_edit).isEnabled());
    }

    @Test
    public void theEditorsClearEmptiesTheName() throws Exception {
        UpdateDeliveryInfoActivity editor = ownAddressEditor();
        EditText name = editor.findViewById(R.id.et_cart2_ea_receiver_name);
        assertEquals("Amy Chan", name.getText().toString());
        View clear = editor.findViewById(R.id.di_cart2_ea_receiver_name);
        Screen.shot(editor, "cart2-address-editor-clear");
        assertTrue(clear.isShown());
        tap(clear);
        assertEquals("", name.getText().toString());
        assertFalse(clear.isShown());
    }

    /** A receiver's name with a hyphen and brackets (the brackets make the editor's filter rewrite it) keeps its hyphen. */
    @Test
    public void theEditorKeepsTheHyphenOfANameWithBrackets() throws Exception {
        UpdateDeliveryInfoActivity editor = ownAddressEditor();
        EditText name = editor.findViewById(R.id.et_cart2_ea_receiver_name);
        name.setText("Amy Chan-Wong (HK)");
        assertEquals("Amy Chan-Wong (HK)", name.getText().toString());
        assertTrue(Screen.visibleTexts(editor), Screen.visibleTexts(editor).contains("\nAmy Chan-Wong (HK)\n"));
    }

    /** The editor of the member's own 干諾道中 address, opened by its edit icon in the order's address list. */
    private UpdateDeliveryInfoActivity ownAddressEditor() throws Exception {
        SelectDeliveryInfoActivity list = addresses(confirmation());
        ExpandableListView rows = list.findViewById(R.id.lv_cart2_sa);
        tap(first(rows, row -> row.getParent() == rows && texts(row).contains("干諾道中")).findViewById(R.id.iv_address_edit));
        return Robolectric.buildActivity(UpdateDeliveryInfoActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void aChosenCouponTakesItsAmountOffTheOrder() throws Exception {
        Activity page = confirmation();
        tap(page.findViewById(R.id.rl_coupon));
        ShadowActivity.IntentForResult use = opened(page);
        UseCouponActivity coupons = Robolectric.buildActivity(UseCouponActivity.class, use.intent).setup().get();
        ListView list = coupons.findViewById(R.id.lv_use_discount);
        waitFor(() -> list.getAdapter().getCount() > 1);
        shadowOf(list).populateItems();
        // of the member's coupons, the one of 20 off from 200 is of use for the cart; the shop's from 1000 is not
        assertEquals(texts(list), 1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertTrue(texts(list), texts(list).contains("滿 200 可用"));
        list.getChildAt(0).performClick();
        // the tabs above the ticked coupon, the confirm bar at the foot: a finger on its 確定 confirms
        shadowOf(Looper.getMainLooper()).idle();
        Screen.shot(coupons, "use-coupon");
        String shown = Screen.visibleTexts(coupons);
        assertTrue(shown, shown.contains("可用（1）\n不可用（1）\n優惠券\n¥20.00\n滿 200 可用\n")
                && shown.endsWith("\n" + coupons.getString(R.string.btn_ok) + "\n"));
        Button confirm = coupons.findViewById(R.id.btn_use_discount_confirm);
        assertTrue(confirm.getWidth() + "x" + confirm.getHeight(), confirm.isShown() && confirm.getWidth() > 0 && confirm.getHeight() > 0);
        touch(confirm);
        waitFor(coupons::isFinishing);
        shadowOf(page).receiveResult(use.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        String less = new BigDecimal(cartTotal).subtract(new BigDecimal(20)).toString();
        TextView total = page.findViewById(R.id.tv_cart2_total_price);
        waitFor(() -> total.getText().toString().contains(less));
        assertEquals("¥" + less, total.getText().toString());
        tap(page.findViewById(R.id.tv_cart2_submit));
        Cart3NewActivity cashier = Robolectric.buildActivity(Cart3NewActivity.class, nextScreen()).setup().get();
        waitFor(() -> cashier.bottomButton.getText().toString().contains("$"));
        assertTrue(cashier.bottomButton.getText().toString(), cashier.bottomButton.getText().toString().endsWith("$" + less));
    }

    @Test
    public void theOrderIsPickedUpAtAStore() throws Exception {
        Activity page = confirmation();
        SelectDeliveryInfoActivity list = addresses(page);
        // the pick-up addresses' group (the member has none yet) is the last, below the address rows
        ExpandableListView rows = list.findViewById(R.id.lv_cart2_sa);
        rows.setSelection(rows.getCount() - 1);
        waitFor(() -> rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.area) != null);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.area).performClick();
        UpdateDeliveryInfoActivity editor = editor(list, "Amy Chan", "61234567");
        editor.findViewById(R.id.btn_cart2_ea_save_and_use).performClick();
        assertEquals(editor.getString(R.string.shoppingcart_self_pickup_choose_prompt), ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.rl_cart2_ea_pick_address).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        SelfPickAddressListActivity stores = Robolectric.buildActivity(SelfPickAddressListActivity.class, pick.intent).setup().get();
        ListView sites = stores.findViewById(R.id.lv_cart2_pick_sites);
        waitFor(() -> sites.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        Screen.shot(stores, "cart2-pick-sites");
        // none is in the district of the member's address: all the stores are listed
        assertTrue(Screen.visibleTexts(stores), Screen.visibleTexts(stores).contains("中環自提點\n中環德輔道中 68 號地下\n"));
        tap(sites.getChildAt(0).findViewById(R.id.ll_pick_address_item));
        shadowOf(editor).receiveResult(pick.intent, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        Screen.shot(editor, "cart2-pick-editor");
        assertTrue(Screen.visibleTexts(editor), Screen.visibleTexts(editor).contains("自提地址\n中環德輔道中 68 號地下\n保存並使用\n"));
        String shown = saved(page, list, editor, "中環自提點");
        assertTrue(shown, shown.contains("Amy Chan\n61234567\n香港香港特別行政區中西區中環自提點中環德輔道中 68 號地下"));
        String order = submittedOrder(page);
        assertTrue(order, order.contains("中西區中環自提點中環德輔道中 68 號地下"));
    }

    // ---- the checkout's dialogs, laid out as their code uses them ----

    /** The dialog's control shows with a size, and a tap on it closes the dialog. */
    private static void closes(Dialog dialog, View control) throws InterruptedException {
        assertTrue(control + " " + control.getWidth() + "x" + control.getHeight(),
                control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        tap(control);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** The dialog the page opened last, laid out. */
    private static Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(ShadowToast.getTextOfLatestToast(), dialog != null && dialog.isShowing());
        return dialog;
    }

    @Test
    public void theConfirmationsDialogsCloseByTheirButtons() throws Exception {
        Screen.prepareNativeDecoding();
        Activity page = confirmation(true);
        // the pay-mode row: the sheet of the cart's pay modes (its goods' type 01), closed by 確定, its top right close, a tap above it
        tap(page.findViewById(R.id.ll_cart2_pay_mode));
        Dialog pay = shownDialog();
        Screen.shot(pay, "cart2-pay-mode");
        String shown = Screen.visibleTexts(pay);
        assertEquals(page.getString(R.string.act_cart2_pay_mode_title) + "\n" + page.getString(R.string.act_cart2_pay_online) + "\n"
                + page.getString(R.string.act_cart2_pay_online_desc) + "\n" + page.getString(R.string.btn_ok) + "\n", shown);
        assertTrue("the cart's mode is chosen", pay.findViewById(R.id.tv_pay_name).isEnabled() && pay.findViewById(R.id.iv_pay_check).isShown());
        closes(pay, pay.findViewById(R.id.tv_close));
        tap(page.findViewById(R.id.ll_cart2_pay_mode));
        pay = shownDialog();
        closes(pay, pay.findViewById(R.id.iv_title_close));
        tap(page.findViewById(R.id.ll_cart2_pay_mode));
        Dialog again = shownDialog();
        View space = again.findViewById(R.id.space);
        assertTrue(space.getHeight() > 0 && space instanceof ViewGroup && ((ViewGroup) space).getChildCount() == 0);
        touch(space);
        assertFalse(again.isShowing());
        // the carriage (¥30.00 under ¥300.00 of goods): each shop's, closed by the bar at its bottom
        tap(page.findViewById(R.id.tv_price_ship));
        Dialog fare = shownDialog();
        Screen.shot(fare, "cart2-shop-fare");
        assertTrue(Screen.visibleTexts(fare), Screen.visibleTexts(fare).endsWith(page.getString(R.string.act_cart2_dialog_i_know) + "\n"));
        closes(fare, fare.findViewById(R.id.btn_service_dialog_bottom));
        // the delivery time, as a goods' time row makes it (the stand-in's goods have none): cancel and confirm in its bar
        List<Cart2Date> dates = Arrays.asList(new Cart2Date(new JSONObject(
                "{arrivalDate:'2026-12-16',arrivalIntervals:[{arrivalInterval:'09:00-13:00'},{arrivalInterval:'14:00-18:00'}]}")));
        new DeliverTimeDialog(page, dates, 0, 0);
        Dialog time = shownDialog();
        Screen.shot(time, "cart2-deliver-time");
        shown = Screen.visibleTexts(time);
        assertTrue(shown, shown.startsWith(page.getString(R.string.cancel) + "\n" + page.getString(R.string.act_cart2_deliver_time_title)
                + "\n" + page.getString(R.string.btn_ok) + "\n"));
        closes(time, time.findViewById(R.id.btn_time_cancel));
        new DeliverTimeDialog(page, dates, 0, 0);
        Dialog confirmTime = shownDialog();
        closes(confirmTime, confirmTime.findViewById(R.id.btn_time_confirm));
        // the old appliance's recycling, as its row's word opens it
        RemoveOldDialog.showDialog(page);
        Dialog removeOld = shownDialog();
        Screen.shot(removeOld, "cart2-remove-old");
        closes(removeOld, removeOld.findViewById(R.id.btn_dialog_remove_old));
        // the SMS code the order asks for, as the submit's answer opens it: cancel tells the page and closes
        UserInfo[] member = {null};
        SuningApplication.getInstance().getUserService().queryUserInfo(false, new UserService.QueryUserInfoCallback() {
            @Override
            public void onQueryFail(int errorCode, String errorMsg) {
            }

            @Override
            public void onQuerySuccess(UserInfo info) {
                member[0] = info;
            }
        });
        waitFor(() -> member[0] != null);
        VerificationCodeDialog code = new VerificationCodeDialog(page, "", "1", false);
        code.setUserInfo(member[0]);
        boolean[] cancelled = {false};
        code.setCodeListener(new VerificationCodeDialog.VerificationCodeListener() {
            @Override
            public void onCancel() {
                cancelled[0] = true;
            }

            @Override
            public void onConfirm(CharSequence typed) {
            }
        });
        code.show();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.shot(code, "cart2-verification");
        assertTrue(Screen.visibleTexts(code), Screen.visibleTexts(code).contains(page.getString(R.string.act_cart2_vft_change_mobile) + "\n"
                + page.getString(R.string.getCheckCode) + "\n"));
        closes(code, code.findViewById(R.id.btn_vd_cancel));
        assertTrue(cancelled[0]);
    }

    /** With the shop out of reach the pay result page tells that it could not load, and its loading (not cancelable) goes. */
    @Test
    public void aPayResultThatDidNotLoadSaysSoAndEndsItsLoading() throws Exception {
        backEnd.stop();
        Cart4Activity result = Robolectric.buildActivity(Cart4Activity.class, new Intent().putExtra("pay_orderId", "1")).setup().get();
        String failed = result.getString(R.string.network_parser_error);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading != null && !shadowOf(loading).isCancelable());
        assertFalse(loading.isShowing());
    }

    @Test
    public void thePayResultsRedPacketClosesAndGets() throws Exception {
        Screen.prepareNativeDecoding();
        Cart4Activity result = Robolectric.buildActivity(Cart4Activity.class, new Intent().putExtra("pay_orderId", "1")).setup().get();
        int[] tapped = {0};
        OrderRedPackageDialog packet = new OrderRedPackageDialog(result, v -> tapped[0] = v.getId());
        packet.show();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.shot(packet, "cart4-red-package");
        assertTrue(Screen.visibleTexts(packet), Screen.visibleTexts(packet).endsWith(result.getString(R.string.act_myebuy_cpacps_grs) + "\n"));
        for (int id : new int[]{R.id.btn_close_red_package, R.id.btn_get_red_package}) {
            View button = packet.findViewById(id);
            assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
            tap(button);
            assertEquals(id, tapped[0]);
        }
    }

    // ---- the coupon list's rows, as the list hands a row on to another coupon ----

    /** A coupon of the member's (usable when useful is "1"). */
    private static Cart2Coupon coupon(String number, String useful) throws Exception {
        return new Cart2Coupon(new JSONObject().put("couponNum", number).put("couponType", "1").put("amount", "20").put("usefulFlag", useful));
    }

    /** The usable coupons' list with A chosen (it goes with no other). */
    private static CouponListAdapter couponsWithAChosen() throws Exception {
        CouponListAdapter adapter = new CouponListAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        adapter.setUsableMode(true);
        adapter.setCoupons(Arrays.asList(coupon("A", "1"), coupon("B", "1")), new ArrayList<>(), null, Arrays.asList("A"));
        return adapter;
    }

    @Test
    public void aRowOfTheChosenCouponShowsACouponThatCannotJoinItUnticked() throws Exception {
        CouponListAdapter adapter = couponsWithAChosen();
        View row = adapter.getView(0, null, null);
        CheckBox tick = row.findViewById(R.id.iv_udl_coupon);
        assertTrue(tick.isChecked());
        adapter.getView(1, row, null);
        assertFalse(tick.isChecked());
    }

    /** A usable coupon's row, handed on to an unusable one on the other tab, chooses no coupon when tapped. */
    @Test
    public void tappingAnUnusableCouponChoosesNone() throws Exception {
        CouponListAdapter adapter = new CouponListAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        adapter.setUsableMode(true);
        adapter.setCoupons(Arrays.asList(coupon("A", "1")), Arrays.asList(coupon("X", "0")), null, null);
        View row = adapter.getView(0, null, null);
        adapter.setUsableMode(false);
        adapter.getView(0, row, null).performClick();
        assertEquals("", adapter.buildCouponJson());
    }

    /** An unusable coupon's reason, in a row handed on from a coupon whose reason opens its goods, opens no goods. */
    @Test
    public void theReasonOfAnUnusableCouponOpensNoOtherCouponsGoods() throws Exception {
        CouponListAdapter adapter = new CouponListAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        Cart2Coupon ofGoods = new Cart2Coupon(new JSONObject().put("couponNum", "X").put("usefulFlag", "0").put("reasonDesc", "4")
                .put("useCouponCommodityList", new JSONArray().put(new JSONObject().put("useCouponCommodity", "000000000101"))));
        adapter.setCoupons(new ArrayList<>(), Arrays.asList(ofGoods, coupon("Y", "0")), null, null);
        View row = adapter.getView(0, null, null);
        adapter.getView(1, row, null).findViewById(R.id.tv_reason).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.phv_products).getVisibility());
    }
}
