package com.mivaro.mobile.hkebuy.commodity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.home.custom.ChildViewpager;
import com.mivaro.mobile.hkebuy.commodity.home.model.EvaluateSummary;
import com.mivaro.mobile.hkebuy.commodity.home.model.EveLuateToplabel;
import com.mivaro.mobile.hkebuy.commodity.home.model.FirstGoodEveluateInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.ImageUrlInfo;
import com.mivaro.mobile.hkebuy.commodity.home.ui.CommodityImageActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.ItemProvider;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.CommodityTextCategoryLayout;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.QuickColorAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ColorItem;
import com.mivaro.mobile.hkebuy.history.ui.BrowseHistoryActivity;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;
import com.mivaro.service.ebuy.config.SuningUrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The goods detail page of a catalogue product, loaded from the back-end stand-in, and its jobs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // for the screenshots
public class GoodsDetailTest extends MyEbuyTestBase {

    private static final String MIVO_X5 = "000000000101000001";
    private static final String LUMO_A2 = "000000000101000003";
    private static final String EARPHONES = "000000000101000004";
    private static final String MIVO_X5_NAME = "Mivo X5 智能手機 128GB";
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    /** Opens the product's page and declines the shop the page offers once it has loaded. */
    private NewGoodsDetailActivity open(String productCode) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGoodsDetailActivity.class)
                .putExtra("productCode", productCode).putExtra("shopCode", "0000000000");
        // shown, the window takes the focus, as on a device
        ActivityController<NewGoodsDetailActivity> screen = Robolectric.buildActivity(NewGoodsDetailActivity.class, intent).setup()
                .windowFocusChanged(true);
        screens.add(screen);
        NewGoodsDetailActivity page = screen.get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog shopOffer = ShadowDialog.getLatestDialog();
        assertTrue(clickText(shopOffer.getWindow().getDecorView(), page.getString(R.string.cancel)));
        return page;
    }

    /** Taps the view and returns the dialog that the tap opens. */
    private static Dialog dialogOpenedBy(View view) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        tap(view);
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailShowsNameAndPrice() throws Exception {
        NewGoodsDetailActivity page = open(MIVO_X5);
        Screen.shot(page, "detail");
        String shown = Screen.visibleTexts(page);
        assertTrue(shown, shown.contains("¥2999.00\n"));
        assertTrue(shown, shown.contains(page.getString(R.string.goodsdetail_add_cart) + "\n" + page.getString(R.string.goodsdetail_buy_now)));
        // scrolled down past the pictures, the name
        page.findViewById(R.id.slv_commodity_scroll).scrollTo(0, page.findViewById(R.id.rl_goodsdetail_image_show).getHeight());
        shown = Screen.visibleTexts(page);
        assertTrue(shown, shown.contains(MIVO_X5_NAME));
    }

    /**
     * A product without colour or version choices goes straight to the cart host. The cart line's keys for the
     * product code and quantity are hidden strings in CartItem (sent as ""), so the cart answers that no product
     * was named, and the page shows that answer.
     */
    @Test
    public void addToCartSendsTheProductToTheCart() throws Exception {
        NewGoodsDetailActivity page = open(EARPHONES);
        tap(page.findViewById(R.id.btn_goodsdetail_add_shopcart));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未指明商品", ShadowToast.getTextOfLatestToast());
    }

    /** The page shows picture 2 first, then 1 and 3; tapping the second opens the big-image viewer at it. */
    @Test
    public void tappedPictureOpensTheBigImageViewerAtIt() throws Exception {
        NewGoodsDetailActivity page = open(MIVO_X5);
        ChildViewpager pager = page.findViewById(R.id.vp_goodsdetail_image_show);
        pager.setCurrentItem(1);
        assertEquals("2/3", ((TextView) page.findViewById(R.id.tv_commdoity_content_pager)).getText().toString());
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
        Intent shown = shadowOf(page).getNextStartedActivity();
        ActivityController<CommodityImageActivity> viewer = Robolectric.buildActivity(CommodityImageActivity.class, shown).setup();
        screens.add(viewer);
        assertEquals("2/3", viewer.get().<TextView>findViewById(R.id.tv_image_count).getText().toString());
        ArrayList<ImageUrlInfo> urls = shown.getParcelableArrayListExtra("imageUrl");
        String url = urls.get(shown.getIntExtra("position", -1)).getImageUrl();
        assertTrue(url, url.contains(MIVO_X5 + "_1."));

        // a long press on the picture offers 保存圖片 and 取消 at the bottom; 保存圖片 saves it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View window = viewer.get().getWindow().getDecorView();
        longPress(window);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        Screen.shot(sheet, "big-picture-sheet");
        assertEquals("保存圖片\n取消\n", Screen.visibleTexts(sheet));
        Button save = sheet.findViewById(R.id.btn_save_picture_to_sd);
        Button cancel = sheet.findViewById(R.id.btn_picture_cancal);
        assertTrue(save.isShown() && save.getHeight() > 0 && cancel.getHeight() > 0);
        assertEquals(window.getWidth(), save.getWidth()); // a sheet across the screen
        tap(save);
        waitFor(() -> !sheet.isShowing());
        assertEquals(viewer.get().getString(R.string.act_goods_detail_save_pic_success), ShadowToast.getTextOfLatestToast());
        longPress(window);
        assertTrue(sheet.isShowing());
        tap(cancel);
        assertFalse(sheet.isShowing());
    }

    /** The parameters row opens the product's parameters, its core ones first under their heading; 確定 closes them. */
    @Test
    public void parametersAreListed() throws Exception {
        NewGoodsDetailActivity page = open(EARPHONES);
        Dialog params = dialogOpenedBy(page.findViewById(R.id.icd_commodity_param_layout));
        ListView list = params.findViewById(R.id.goodsdetail_parame_list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.append(texts(list.getAdapter().getView(i, null, list)));
        }
        assertEquals(page.getString(R.string.act_goods_kernel_param) + "   \n顏色\n白色\n連接\n藍牙5.3\n", shown.toString());
        Screen.shot(params, "detail-parameters");
        String window = Screen.visibleTexts(params);
        assertTrue(window, window.startsWith("規格參數\n") && window.endsWith("\n確定\n"));
        Button ok = params.findViewById(R.id.bt_parame_ok);
        assertTrue(ok.isShown() && ok.getWidth() > 0 && ok.getHeight() > 0);
        tap(ok);
        assertFalse(params.isShowing());
    }

    /**
     * The page recommends its shop's best sellers, the first three ranked, and, in the other tab, products like
     * this one; tapping one opens that product's page.
     */
    @Test
    public void recommendationsAreShownAndATappedOneOpensItsPage() throws Exception {
        NewGoodsDetailActivity page = open(MIVO_X5);
        View recommended = page.findViewById(R.id.guess_you_like_view);
        waitFor(() -> texts(recommended).contains("電飯煲")); // the recommendations are answered after the page
        assertTrue(texts(recommended), texts(recommended).contains("1\nKiro 智能電飯煲 1.8L"));
        tap(page.findViewById(R.id.tv_commodity_like_recommend));
        assertFalse(texts(recommended), texts(recommended).contains("電飯煲"));
        ArrayList<View> found = new ArrayList<>();
        recommended.findViewsWithText(found, "Lumo 手機充電器 20W", View.FIND_VIEWS_WITH_TEXT);
        View card = found.get(0);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("000000000101000008", next.getStringExtra("productCode"));
    }

    /** An own-shop product lists every service; another shop's only the first and the payment, which its dialog details. */
    @Test
    public void servicesShownDependOnTheShop() throws Exception {
        String[] keys = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.hkebuy_commodity_services_key);
        String[] values = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.hkebuy_commodity_services_value);
        assertEquals(String.join("\n", keys) + "\n", texts(open(MIVO_X5).findViewById(R.id.gfl_activity_commodity_service)));
        NewGoodsDetailActivity page = open(EARPHONES);
        View services = page.findViewById(R.id.gfl_activity_commodity_service);
        assertEquals(keys[0] + "\n" + keys[4] + "\n", texts(services));
        tap(services);
        waitFor(() -> page.getFragmentManager().findFragmentByTag("tag_service_dialog") != null);
        String shown = texts(page.getFragmentManager().findFragmentByTag("tag_service_dialog").getView());
        assertEquals(keys[0] + "\n" + values[0] + "\n" + keys[4] + "\n" + values[4] + "\n", shown);
    }

    /**
     * Buy now first asks a signed-out visitor to sign in. (What it then sends goes through CartItem, whose
     * product code and quantity keys are hidden strings, like add to cart.)
     */
    @Test
    public void buyNowAsksToSignInFirst() throws Exception {
        SuningCaller.getInstance().removeAllCookies(); // another test's sign-in is not kept
        SuningApplication.getInstance().getUserService().setLoginState(false);
        NewGoodsDetailActivity page = open(EARPHONES);
        tap(page.findViewById(R.id.btn_goodsdetail_buy_now));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertTrue(String.valueOf(next), next.getComponent().getClassName().endsWith("LoginActivity"));
    }

    /**
     * 詳情 in the title bar shows the product's web detail; each button shown there takes its tap. The list
     * detail's 目錄 toggle is not among them: a web detail has no list to open or close.
     */
    @Test
    public void detailTabTakesEveryTap() throws Exception {
        Screen.prepareNativeDecoding();
        NewGoodsDetailActivity page = open(MIVO_X5);
        tap(page.findViewById(R.id.tv_detail_title));
        View detail = page.findViewById(R.id.ll_goodsdetial_security_1);
        waitFor(detail::isShown);
        View more = (View) detail.getParent().getParent(); // the detail page with its floating buttons
        List<View> shown = new ArrayList<>();
        first(more, each -> each.isShown() && each.hasOnClickListeners() && !shown.add(each));
        ImageView top = page.findViewById(R.id.iv_goodsdetail_go_to_top); // 頂部 draws its picture
        assertTrue(shown.contains(top) && top.getDrawable() != null);
        for (View each : shown) {
            tap(each);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(page.findViewById(R.id.tv_goodsdetail_moreinfo_graphic)); // back on 詳情 after the packing tab
        assertTrue(detail.isShown());
        assertFalse(page.findViewById(R.id.rl_native_btn_layout).isShown());
        Screen.shot(page, "detail-web");
    }

    /** The detail's packing tab loads the product's packing list page (the detail's third tab). */
    @Test
    public void packingTabLoadsThePackingList() throws Exception {
        NewGoodsDetailActivity page = open(MIVO_X5);
        tap(page.findViewById(R.id.tv_goodsdetail_moreinfo_packing));
        WebView web = page.findViewById(R.id.ll_goodsdetial_security_3).findViewById(R.id.goodsDetailWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/m/fourthtab3/00/" + MIVO_X5 + "/0000000000/"));
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(MIVO_X5_NAME + " × 1\nUSB-C 充電線 × 1\n取卡針 × 1\n說明書 × 1",
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A guest's tap asks to sign in first, and the sign-in adds the product; a member's tap removes it again. */
    @Test
    public void favouriteToggleAddsAndRemovesTheProduct() throws Exception {
        SuningCaller.getInstance().removeAllCookies(); // another test's sign-in is not kept
        SuningApplication.getInstance().getUserService().setLoginState(false);
        NewGoodsDetailActivity page = open(MIVO_X5);
        String added = page.getString(R.string.act_commodity_collect_success);
        String removed = page.getString(R.string.act_commodity_delete_collect_success);
        waitFor(() -> page.findViewById(R.id.iv_goodsdetail_fav).hasOnClickListeners()); // the detail's views are bound
        tap(page.findViewById(R.id.iv_goodsdetail_fav));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertTrue(String.valueOf(next), next.getComponent().getClassName().endsWith("LoginActivity"));
        signIn();
        waitFor(() -> added.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(added, ShadowToast.getTextOfLatestToast());
        Screen.shot(page, "detail-favourite");
        tap(page.findViewById(R.id.iv_goodsdetail_fav));
        waitFor(() -> removed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(removed, ShadowToast.getTextOfLatestToast());
    }

    /** The share icon opens the share panel; a platform picked there gets the product's title and link. */
    @Test
    public void shareOpensThePanelWithTheProductsTitleAndLink() throws Exception {
        NewGoodsDetailActivity page = open(MIVO_X5);
        Dialog shopOffer = ShadowDialog.getLatestDialog();
        waitFor(() -> page.findViewById(R.id.iv_goodsdetail_shera_name).hasOnClickListeners());
        tap(page.findViewById(R.id.iv_goodsdetail_shera_name));
        assertTrue(ShadowDialog.getLatestDialog() != shopOffer);
        ListView platforms = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int wechat = 0;
        while (!"Wechat".equals(platforms.getAdapter().getItem(wechat).toString())) {
            wechat++;
        }
        platforms.performItemClick(platforms.getAdapter().getView(wechat, null, platforms), wechat, wechat);
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals("【" + page.getString(R.string.app_name) + "】" + MIVO_X5_NAME + " "
                + SuningUrl.PRODUCT_SUNING_COM + "m/0000000000/" + MIVO_X5 + ".html", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private BrowseHistoryActivity history(String shown) throws InterruptedException {
        ActivityController<BrowseHistoryActivity> history = Robolectric.buildActivity(BrowseHistoryActivity.class).setup();
        screens.add(history);
        waitFor(() -> texts(history.get().getWindow().getDecorView()).contains(shown));
        return history.get();
    }

    @Test
    public void viewedProductIsListedInBrowseHistory() throws Exception {
        open(MIVO_X5);
        String shown = texts(history(MIVO_X5_NAME).getWindow().getDecorView());
        assertTrue(shown, shown.contains(MIVO_X5_NAME));
    }

    /** A long press on a viewed product offers to delete it or to keep it as a favourite; 刪除 takes it off the list,
     * and with the last one gone the header's delete icon finds nothing to edit. */
    @Test
    public void longPressedHistoryItemIsDeleted() throws Exception {
        open(MIVO_X5);
        BrowseHistoryActivity history = history(MIVO_X5_NAME);
        ArrayList<View> found = new ArrayList<>();
        history.getWindow().getDecorView().findViewsWithText(found, MIVO_X5_NAME, View.FIND_VIEWS_WITH_TEXT);
        View item = found.get(0);
        while (!item.isLongClickable()) {
            item = (View) item.getParent();
        }
        item.performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(history.getString(R.string.cp_lottery_delete) + "\n" + history.getString(R.string.shoppingcart_move_to_favorite) + "\n", texts(menu));
        menu.findViewsWithText(found, history.getString(R.string.cp_lottery_delete), View.FIND_VIEWS_WITH_TEXT);
        View delete = found.get(1); // the button around the word
        while (!delete.hasOnClickListeners()) {
            delete = (View) delete.getParent();
        }
        tap(delete);
        waitFor(() -> !Screen.visibleTexts(history).contains(MIVO_X5_NAME));
        assertFalse(Screen.visibleTexts(history), Screen.visibleTexts(history).contains(MIVO_X5_NAME));
        // with the last row gone, the header's delete icon finds nothing to edit
        waitFor(() -> history.findViewById(R.id.rl_empty_layout).getVisibility() == View.VISIBLE);
        Field edit = BrowseHistoryActivity.class.getDeclaredField("deleteIcon");
        edit.setAccessible(true);
        tap((View) edit.get(history));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Screen.visibleTexts(history), Screen.visibleTexts(history).contains("全選"));
        assertEquals(history.getString(R.string.phone_tv_prod_empty), ShadowToast.getTextOfLatestToast());
    }

    /** Deleting every trace asks first, then clears the member's history here and at the trace host. */
    @Test
    public void browseHistoryIsCleared() throws Exception {
        signIn();
        open(MIVO_X5);
        BrowseHistoryActivity history = history(MIVO_X5_NAME);
        Field edit = BrowseHistoryActivity.class.getDeclaredField("deleteIcon"); // the header's delete icon
        edit.setAccessible(true);
        assertFalse(Screen.visibleTexts(history).contains("全選")); // the bar shows in edit mode only
        tap((View) edit.get(history));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screen.visibleTexts(history).endsWith("全選\n刪除\n"));
        history.findViewById(R.id.id_cb_select_all).performClick();
        Dialog confirm = dialogOpenedBy(history.findViewById(R.id.id_tv_delete_all));
        assertTrue(clickText(confirm.getWindow().getDecorView(), history.getString(R.string.btn_ok)));
        waitFor(() -> history.findViewById(R.id.rl_empty_layout).getVisibility() == View.VISIBLE);
        // opened again, it finds none here nor at the trace host: once the host has answered, the empty view
        ActivityController<BrowseHistoryActivity> again = Robolectric.buildActivity(BrowseHistoryActivity.class).setup();
        screens.add(again);
        View list = again.get().findViewById(R.id.lst_history_list_expand);
        waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(View.GONE, list.getVisibility());
        String shown = Screen.visibleTexts(again.get());
        assertTrue(shown, shown.contains(again.get().getString(R.string.act_history_empty)));
        assertFalse(shown, shown.contains(MIVO_X5_NAME));
    }

    /** The reviews summary shows the good rate and the newest reviews; its link opens the product's review pages. */
    @Test
    public void reviewsSummaryShowsTheNewestReviewsAndOpensTheReviewPages() throws Exception {
        NewGoodsDetailActivity page = open(EARPHONES);
        String shown = texts(page.findViewById(R.id.ll_goodsdetail_eva_info));
        assertTrue(shown, shown.indexOf("左耳偶爾斷線。") < shown.indexOf("音質好，續航長。") && shown.startsWith("Ben"));
        assertEquals(page.getString(R.string.act_goods_detail_good_rate) + "50%",
                ((TextView) page.findViewById(R.id.tv_goodsdetail_evaluate_rate)).getText().toString());
        View all = page.findViewById(R.id.tv_eve_all_evel); // the user scrolls down to the link
        page.findViewById(R.id.slv_commodity_scroll).scrollTo(0, all.getBottom() - page.findViewById(R.id.slv_commodity_scroll).getHeight());
        assertTrue(Screen.visibleTexts(page), Screen.visibleTexts(page).contains(page.getString(R.string.goodsdetail_all_evaluate) + "\n"));
        Screen.shot(page, "detail-reviews");
        tap(all);
        String url = shadowOf(page).getNextStartedActivity().getStringExtra("background");
        assertTrue(url, url.endsWith("/m/review/review_page/general/" + EARPHONES + "/0070000001"));
    }

    /**
     * The X5 and the X5 Pro are one product in two colours and capacities: the choices open with the X5's
     * selected; a colour without the chosen capacity leaves the capacity to choose, and adding to the
     * cart then asks for it.
     */
    @Test
    public void missingChoiceIsAskedFor() throws Exception {
        NewGoodsDetailActivity page = open(MIVO_X5);
        View choices = dialogOpenedBy(page.findViewById(R.id.btn_goodsdetail_add_shopcart)).getWindow().getDecorView();
        assertTrue(texts(choices), texts(choices).contains("藍色  128GB"));
        assertTrue(clickText(choices, "紫色"));
        tap(choices.findViewById(R.id.btn_goodsdetail_add_shopcart_two));
        assertEquals(page.getString(R.string.select_question) + "  容量", ShadowToast.getTextOfLatestToast());
    }

    /** The choices stand at the window's foot; a finger on the area above them closes them. */
    @Test
    public void choicesCloseByATapAboveThem() throws Exception {
        NewGoodsDetailActivity page = open(MIVO_X5);
        Dialog choices = dialogOpenedBy(page.findViewById(R.id.btn_goodsdetail_add_shopcart));
        shadowOf(Looper.getMainLooper()).idle();
        View above = choices.findViewById(R.id.v_subsidiary_dialog_up);
        assertTrue(above.isShown() && above.getWidth() > 0 && above.getHeight() > 0);
        Screen.shot(choices, "goods-choices");
        touch(above);
        assertFalse(choices.isShowing());
    }

    /**
     * The page names the delivery area, which the area picker changes (the page is loaded again for it);
     * a product none of which is left can't be bought.
     */
    @Test
    public void deliveryAreaIsChosenAndAProductOutOfStockCannotBeBought() throws Exception {
        NewGoodsDetailActivity page = open(LUMO_A2);
        TextView area = page.findViewById(R.id.tv_goodsdetail_city_content);
        assertTrue(area.getText().toString(), area.getText().toString().startsWith("香港特別行政區"));
        dialogOpenedBy(page.findViewById(R.id.rl_goodsdetail_city_fare_effectiveness));
        // the districts are answered after the picker opens
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("油尖旺區"));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(picker), clickText(picker, "油尖旺區"));
        waitFor(() -> area.getText().toString().contains("油尖旺區"));
        assertEquals("香港特別行政區  油尖旺區", area.getText().toString().trim());

        Button buy = page.findViewById(R.id.btn_goodsdetail_buy_now);
        assertEquals(page.getString(R.string.cart1_no_product), buy.getText().toString());
        assertFalse(buy.isEnabled());
        assertTrue(open(MIVO_X5).<Button>findViewById(R.id.btn_goodsdetail_buy_now).isEnabled());
    }

    /** The big-image viewer's save button stores the picture shown, not the first one. */
    @Test
    public void bigImageViewerSavesThePictureShown() throws Exception {
        NewGoodsDetailActivity page = open(MIVO_X5);
        ChildViewpager pager = page.findViewById(R.id.vp_goodsdetail_image_show);
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
        Intent shown = shadowOf(page).getNextStartedActivity();
        ActivityController<CommodityImageActivity> viewer = Robolectric.buildActivity(CommodityImageActivity.class, shown).setup();
        screens.add(viewer);
        ArrayList<ImageUrlInfo> urls = shown.getParcelableArrayListExtra("imageUrl");
        viewer.get().<ViewPager>findViewById(R.id.vp_commodity_big).setCurrentItem(2);
        assertEquals("3/3", viewer.get().<TextView>findViewById(R.id.tv_image_count).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(viewer.get().findViewById(R.id.iv_commodity_save_picture_bt));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(viewer.get().getString(R.string.act_goods_detail_save_pic_success), ShadowToast.getTextOfLatestToast());
        List<ShadowContentResolver.InsertStatement> saved = shadowOf(viewer.get().getContentResolver()).getInsertStatements();
        String name = saved.get(saved.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        assertTrue(name, name.startsWith(urls.get(2).getImageUrl()));
    }

    /** The category stack of the picture-and-text tab, with the given number of items, laid out 360 by 900 px. */
    private static CommodityTextCategoryLayout categoryLayout(int items) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommodityTextCategoryLayout layout = new CommodityTextCategoryLayout(activity);
        layout.setAdapter(new ItemProvider() {
            @Override
            public View getView(int itemIndex) {
                return new View(activity);
            }

            @Override
            public int getCount() {
                return items;
            }
        });
        layout.changeDataView();
        layout.layout(0, 0, 360, 900);
        return layout;
    }

    /** A product with one category: dragging the stack does not crash the page. */
    @Test
    public void categoryStackOfOneItemIsDragged() {
        CommodityTextCategoryLayout layout = categoryLayout(1);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0);
        layout.onScroll(down, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 60, 0), 0, -10);
        assertEquals(0, layout.getChildAt(0).getTop());
    }

    /** A downward fling widens the stack's spacing (160 px) gradually, from its first frame on. */
    @Test
    public void categoryStackFlungDownWidensGradually() {
        CommodityTextCategoryLayout layout = categoryLayout(3);
        assertEquals(160, layout.getChildAt(1).getTop());
        layout.onFling(null, null, 0, 1000);
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 900, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 2; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.draw(canvas);
        }
        int top = layout.getChildAt(1).getTop();
        assertTrue("child 1 at " + top, top > 160 && top < 175);
    }

    /** The reviews summary, with its labels and reviews, is serialized whole (as for an intent's Serializable extra). */
    @Test
    public void reviewsSummaryIsSerialized() throws Exception {
        EvaluateSummary summary = new EvaluateSummary();
        summary.setLabelList(new ArrayList<>(List.of(new EveLuateToplabel())));
        summary.setEvalList(new ArrayList<>(List.of(new FirstGoodEveluateInfo())));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(summary);
        EvaluateSummary read = (EvaluateSummary) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(1, read.getEvalList().size());
    }

    private static Field field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A colour picked in the colour popup (here the X5 Pro's, after the X5 itself) shows that colour's picture. */
    @Test
    @SuppressWarnings("unchecked")
    public void pickedColourShowsItsPicture() throws Exception {
        NewGoodsDetailActivity page = open(MIVO_X5);
        Object presenter = field(page, "detailController").get(page);
        Object gallery = field(presenter, "contentView").get(presenter);
        ColorItem self = new ColorItem();
        ColorItem purple = new ColorItem();
        self.name = MIVO_X5;
        purple.name = "000000000101000002";
        field(gallery, "itemList").set(gallery, new ArrayList<>(List.of(self, purple)));
        ((QuickColorAdapter.OnColorClickListener) field(gallery, "popupClickListener").get(gallery)).onColorClick(null, purple, 1);
        ImageView first = (ImageView) ((List<View>) field(gallery, "imageViews").get(gallery)).get(0).getTag();
        waitFor(() -> first.getDrawable() instanceof SuningDrawable && ((SuningDrawable) first.getDrawable()).getImageUrl().contains(purple.name));
        assertTrue(((SuningDrawable) first.getDrawable()).getImageUrl(), ((SuningDrawable) first.getDrawable()).getImageUrl().contains(purple.name));
    }

    private View colourRow(NewGoodsDetailActivity page, List<ColorItem> colours, int position) {
        QuickColorAdapter adapter = new QuickColorAdapter(page);
        adapter.setColorList(colours);
        QuickColorAdapter.ColorViewHolder row = adapter.onCreateViewHolder(new FrameLayout(page), 0);
        adapter.onBindViewHolder(row, position);
        return row.itemView;
    }

    /** A colour in the colour popup shows its name. */
    @Test
    public void colourRowShowsTheColoursName() throws Exception {
        ColorItem purple = new ColorItem();
        purple.image = "紫色";
        View row = colourRow(open(MIVO_X5), List.of(new ColorItem(), purple), 1);
        assertEquals("紫色", ((TextView) row.findViewById(R.id.tv_quick_color_name)).getText().toString());
    }

    /** The current colour, first in the colour popup, shows its label. */
    @Test
    public void currentColourShowsItsLabel() throws Exception {
        ColorItem current = new ColorItem();
        current.url = "當前";
        TextView label = colourRow(open(MIVO_X5), List.of(current), 0).findViewById(R.id.roundiv_item_image_text);
        assertEquals(View.VISIBLE, label.getVisibility());
    }
}
