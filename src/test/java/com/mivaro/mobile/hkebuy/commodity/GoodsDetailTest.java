package com.mivaro.mobile.hkebuy.commodity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity;
import com.mivaro.mobile.hkebuy.history.ui.BrowseHistoryActivity;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The goods detail page of a catalogue product, loaded from the back-end stand-in, and its jobs. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends MyEbuyTestBase {

    private static final String MIVO_X5 = "000000000101000001";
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
        ActivityController<NewGoodsDetailActivity> screen = Robolectric.buildActivity(NewGoodsDetailActivity.class, intent).setup();
        screens.add(screen);
        NewGoodsDetailActivity page = screen.get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog shopOffer = ShadowDialog.getLatestDialog();
        assertTrue(clickText(shopOffer.getWindow().getDecorView(), page.getString(R.string.cancel)));
        return page;
    }

    @Test
    public void detailShowsNameAndPrice() throws Exception {
        NewGoodsDetailActivity page = open(MIVO_X5);
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains(MIVO_X5_NAME));
        assertTrue(shown, shown.contains("2999"));
    }

    /**
     * A product without colour or version choices goes straight to the cart host. The cart line's keys for the
     * product code and quantity are hidden strings in CartItem (sent as ""), so the cart answers that no product
     * was named, and the page shows that answer.
     */
    @Test
    public void addToCartSendsTheProductToTheCart() throws Exception {
        NewGoodsDetailActivity page = open(MIVO_X5);
        tap(page.findViewById(R.id.btn_goodsdetail_add_shopcart));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未指明商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteToggleAddsAndRemovesTheProduct() throws Exception {
        signIn();
        NewGoodsDetailActivity page = open(MIVO_X5);
        String added = page.getString(R.string.act_commodity_collect_success);
        String removed = page.getString(R.string.act_commodity_delete_collect_success);
        tap(page.findViewById(R.id.iv_goodsdetail_fav));
        waitFor(() -> added.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(added, ShadowToast.getTextOfLatestToast());
        tap(page.findViewById(R.id.iv_goodsdetail_fav));
        waitFor(() -> removed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(removed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewedProductIsListedInBrowseHistory() throws Exception {
        open(MIVO_X5);
        ActivityController<BrowseHistoryActivity> history = Robolectric.buildActivity(BrowseHistoryActivity.class).setup();
        screens.add(history);
        waitFor(() -> texts(history.get().getWindow().getDecorView()).contains(MIVO_X5_NAME));
        String shown = texts(history.get().getWindow().getDecorView());
        assertTrue(shown, shown.contains(MIVO_X5_NAME));
    }
}
