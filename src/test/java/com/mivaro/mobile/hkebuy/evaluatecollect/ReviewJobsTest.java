package com.mivaro.mobile.hkebuy.evaluatecollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.ui.StoreCollectedActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.ConsultActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.CourierEvaluteActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateSuccessActivitys;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.HasReviewDetailActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.PicFoldersActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.ProductOneBasicInfoActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.WaitEvaluateListActivity;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;
import com.mivaro.mobile.hkebuy.review.net.UploadRangeTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The member's reviews, favourite shops and questions, against the stand-in's orders, reviews, favourites and questions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // tall enough that the whole review form is laid out
public class ReviewJobsTest extends MyEbuyTestBase {

    private static final String EARPHONES = "Lumo 藍牙耳機 Air";
    private static final String CRISPS = "海鹽薯片 家庭裝";
    private static final String REVIEW = "音質清楚，戴得舒服。";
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
        waitFor(() -> texts(screen.get().getWindow().getDecorView()).contains(shown));
        return screen.get();
    }

    /** The texts of the views with the id, in their order on screen. */
    private static String textsOf(View root, int id) {
        List<String> found = new ArrayList<>();
        collect(root, id, found);
        return found.toString();
    }

    private static void collect(View view, int id, List<String> found) {
        if (view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private WaitEvaluateListActivity waitingList(String shown) throws InterruptedException {
        return open(WaitEvaluateListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WaitEvaluateListActivity.class), shown);
    }

    @Test
    public void itemsWaitingForAReviewAreListed() throws Exception {
        signIn();
        String items = textsOf(waitingList(CRISPS).getWindow().getDecorView(), R.id.detail_goods_desc);
        assertEquals("[" + EARPHONES + ", " + CRISPS + "]", items);
    }

    /** The list's first item's review button opens the review form; stars and the text are sent. */
    private GoodsEvaluateActivitys writeReview(WaitEvaluateListActivity list, String text) throws InterruptedException {
        tap(list.findViewById(R.id.btn_evaluate));
        // the form is made from the list's intent; its product text gives way to the tags once they are answered
        GoodsEvaluateActivitys review = open(GoodsEvaluateActivitys.class, shadowOf(list).getNextStartedActivity(), "續航長");
        // the goods, the seller and the delivery (the form asks all three until the shop's service is rated)
        for (int bar : new int[] {R.id.evau_ratingbar, R.id.seller_ratingbar, R.id.goods_consistent_bar}) {
            ((RatingBar) review.findViewById(bar)).setRating(4);
        }
        shadowOf(Looper.getMainLooper()).idle();
        String rated = Screen.visibleTexts(review); // each rating's word beside its stars
        assertTrue(rated, rated.contains("音質好\n續航長\n戴得舒服\n")); // the product's labels
        assertEquals(rated, 3, Arrays.stream(rated.split("\n")).filter(review.getString(R.string.eva_good)::equals).count());
        ((EditText) review.findViewById(R.id.evau_goods_text)).setText(text);
        tap(review.findViewById(R.id.btn_send));
        return review;
    }

    /**
     * An empty text is refused; stars, text and a picture from the phone's pictures are sent and the item leaves
     * the list; the product's review page (the detail's "全部評價") shows the review and its picture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture is read and sent as a JPEG
    public void writtenReviewIsSentAndTheItemLeavesTheList() throws Exception {
        signIn();
        GoodsEvaluateActivitys review = writeReview(waitingList(EARPHONES), "");
        assertEquals(review.getString(R.string.act_myebuy_content_notice), ShadowToast.getTextOfLatestToast());

        pickPictures(review, Color.BLUE);
        assertTrue(((GridView) review.findViewById(R.id.grid_view)).getChildAt(0).findViewById(R.id.showImageRl).isShown()); // uploaded
        Screen.shot(review, "review-form");

        ((EditText) review.findViewById(R.id.evau_goods_text)).setText(REVIEW);
        tap(review.findViewById(R.id.btn_send));
        waitFor(() -> review.isFinishing());
        assertEquals(GoodsEvaluateSuccessActivitys.class.getName(),
                shadowOf(review).getNextStartedActivity().getComponent().getClassName());
        String items = textsOf(waitingList(CRISPS).getWindow().getDecorView(), R.id.detail_goods_desc);
        assertEquals("[" + CRISPS + "]", items);

        NewGoodsDetailActivity product = earphonesDetail();
        tap(product.findViewById(R.id.tv_eve_all_evel));
        Intent web = shadowOf(product).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        URL address = new URL(web.getStringExtra("background"));
        String page = new String(read(address), StandardCharsets.UTF_8);
        assertTrue(page, page.contains(REVIEW) && page.contains("音質好，續航長。") && page.contains("左耳偶爾斷線。"));
        String mine = page.substring(page.indexOf(REVIEW));
        byte[] image = read(new URL(address, mine.substring(mine.indexOf("<img src=\"") + 10, mine.indexOf("\">"))));
        assertTrue(image[0] == (byte) 0xFF && image[1] == (byte) 0xD8); // the JPEG sent
    }

    /** Picks pictures of the colours from the phone's pictures on the review form and waits until they are uploaded. */
    private void pickPictures(GoodsEvaluateActivitys review, int... colours) throws Exception {
        tap(review.findViewById(R.id.upload));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture_selectfrom_storage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(review).getNextStartedActivityForResult();
        assertEquals(PicFoldersActivity.class.getName(), pick.intent.getComponent().getClassName());
        HashSet<String> selected = new HashSet<>();
        for (int colour : colours) {
            File picture = new File(review.getCacheDir(), Integer.toHexString(colour) + ".png");
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            try (OutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            selected.add(picture.getPath());
        }
        shadowOf(review).receiveResult(pick.intent, 4354, new Intent().putExtra("selected", selected));
        GridView pictures = review.findViewById(R.id.grid_view);
        waitFor(() -> pictures.getChildCount() > colours.length
                && pictures.getChildAt(colours.length - 1).findViewById(R.id.showImageRl).isShown());
    }

    /** The earphones' detail page, once its reviews summary is bound. */
    private NewGoodsDetailActivity earphonesDetail() throws InterruptedException {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), NewGoodsDetailActivity.class)
                .putExtra("productCode", "000000000101000004").putExtra("shopCode", "0070000001");
        NewGoodsDetailActivity product = open(NewGoodsDetailActivity.class, detail, EARPHONES);
        waitFor(() -> product.findViewById(R.id.tv_eve_all_evel).hasOnClickListeners());
        return product;
    }

    /** The earphones reviewed with the goods' stars and a blue and a red picture, sent. */
    private void reviewWithTwoPictures(int stars) throws Exception {
        GoodsEvaluateActivitys review = writeReview(waitingList(EARPHONES), "");
        ((RatingBar) review.findViewById(R.id.evau_ratingbar)).setRating(stars);
        pickPictures(review, Color.BLUE, Color.RED);
        ((EditText) review.findViewById(R.id.evau_goods_text)).setText(REVIEW);
        tap(review.findViewById(R.id.btn_send));
        waitFor(() -> review.isFinishing());
    }

    /** The waiting list turned to its reviewed tab (已評價), once the tab's rows show the button with the id. */
    private WaitEvaluateListActivity reviewedTab(int button) throws InterruptedException {
        WaitEvaluateListActivity list = waitingList(CRISPS);
        tap(list.findViewById(R.id.reviewedTv));
        waitFor(() -> list.findViewById(button) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager settles on the tab
        return list;
    }

    private static byte[] read(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * The reviewed tab opens the review's detail (its stars of five); a follow-up to it (an empty one is refused)
     * joins the detail.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reviewDetailShowsTheReviewAndTheFollowUpAddedToIt() throws Exception {
        signIn();
        GoodsEvaluateActivitys review = writeReview(waitingList(EARPHONES), REVIEW);
        waitFor(() -> review.isFinishing());
        WaitEvaluateListActivity list = reviewedTab(R.id.gotoReviewDetailTv);
        Screen.shot(list, "reviewed");
        tap(list.findViewById(R.id.gotoReviewDetailTv));
        Intent detail = shadowOf(list).getNextStartedActivity();
        HasReviewDetailActivity read = open(HasReviewDetailActivity.class, detail, REVIEW);
        RatingBar stars = read.findViewById(R.id.evaluaterRB); // the review's 4 of five stars, no more
        assertEquals(5, stars.getNumStars());
        assertEquals(4, stars.getRating(), 0);
        // as wide as five stars, not the whole row (which tiles more)
        assertTrue(stars.getWidth() + "px", stars.getWidth() <= 5 * stars.getProgressDrawable().getIntrinsicWidth());
        Screen.shot(read, "review-detail");

        tap(list.findViewById(R.id.addReviewDetailTv));
        AdditionalEvaluateNewActivity again = open(AdditionalEvaluateNewActivity.class,
                shadowOf(list).getNextStartedActivity(), REVIEW);
        String send = again.getString(R.string.eval_submit), form = Screen.visibleTexts(again);
        // the review followed up, the field, the picture button's word and the send button's
        assertTrue(form, form.contains(REVIEW + "\n") && form.endsWith("添加圖片\n" + send + "\n"));
        assertFalse(again.findViewById(R.id.evaPicLayout).isShown()); // the review had no pictures
        Screen.shot(again, "follow-up");
        assertTrue(clickText(again.getWindow().getDecorView(), send));
        assertEquals(again.getString(R.string.evalute_use_tips), ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.evau_goods_text)).setText("用了一個月，仍然很好。");
        assertTrue(clickText(again.getWindow().getDecorView(), send));
        waitFor(() -> again.isFinishing());
        assertEquals(again.getString(R.string.additional_success_toast), ShadowToast.getTextOfLatestToast());
        String shown = Screen.visibleTexts(open(HasReviewDetailActivity.class, detail, "一個月"));
        assertTrue(shown, shown.contains(REVIEW) && shown.contains("用了一個月，仍然很好。"));
    }

    /** Signs in and opens the member's favourite shops, once they are shown. */
    private StoreCollectedActivity favouriteShops() throws Exception {
        signIn();
        return open(StoreCollectedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreCollectedActivity.class), "數碼坊");
    }

    /** The favourite shops, newest first; a tag of the member's narrows them to its shops. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favouriteShopsAreListedAndNarrowedByTag() throws Exception {
        StoreCollectedActivity shops = favouriteShops();
        View all = ((ViewGroup) shops.findViewById(R.id.wed_viewpager_content)).getChildAt(0);
        assertEquals("[好味道食品, 數碼坊]", textsOf(all, R.id.storeName));
        // a shop's row: its name, then its new products' prices
        ListView list = all.findViewById(R.id.list);
        tap(list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.right_txt));
        waitFor(() -> Screen.visibleTexts(shops).contains("￥"));
        Screen.shot(shops, "favourites");
        String shown = Screen.visibleTexts(shops);
        assertTrue(shown, shown.contains("全部\n有優惠\n上新\n") && shown.contains("數碼坊\n上新\n￥499.00\n￥1899.00\n￥149.00\n"));
        // the tags drop over the list, which is dimmed; a touch on the dim closes them
        tap(all.findViewById(R.id.down));
        View dim = all.findViewById(R.id.tab_out_layout);
        shadowOf(Looper.getMainLooper()).idle();
        Screen.shot(shops, "favourites-tags");
        assertTrue(dim.isShown() && dim.getWidth() > 0 && dim.getHeight() > 0);
        View tags = all.findViewById(R.id.label_type);
        int[] dimAt = new int[2];
        int[] tagsAt = new int[2];
        dim.getLocationInWindow(dimAt);
        tags.getLocationInWindow(tagsAt);
        int below = tagsAt[1] + tags.getHeight();
        assertTrue(dimAt[1] + dim.getHeight() > below + 100); // the dim reaches below the tags, over the list
        touch(shops.getWindow().getDecorView(), dim.getWidth() / 2f, below + 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dim.isShown());
        tap(all.findViewById(R.id.down));
        assertTrue(clickText(all, "數碼"));
        waitFor(() -> textsOf(all, R.id.storeName).equals("[數碼坊]"));
        assertEquals("[數碼坊]", textsOf(all, R.id.storeName));
    }

    /** A favourite shop long pressed and confirmed leaves the list, and the other stays. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFavouriteShopConfirmedForRemovalLeavesTheList() throws Exception {
        StoreCollectedActivity shops = favouriteShops();
        View all = ((ViewGroup) shops.findViewById(R.id.wed_viewpager_content)).getChildAt(0);
        ListView list = all.findViewById(R.id.list);
        int row = list.getHeaderViewsCount() + 1; // 數碼坊
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shops.getString(R.string.pub_confirm)));
        waitFor(() -> textsOf(all, R.id.storeName).equals("[好味道食品]"));
        Screen.shot(shops, "favourites-removed");
    }

    /** Remade (as on a turn of the phone), the favourites still follow the tab chosen: the pager's fragments are restored. */
    @Test
    public void favouritesFollowTheTabChosenAfterTheScreenIsRemade() throws Exception {
        favouriteShops();
        ActivityController<?> screen = screens.get(screens.size() - 1);
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        StoreCollectedActivity shops = (StoreCollectedActivity) screen.get();
        ((ViewPager) shops.findViewById(R.id.wed_viewpager_content)).setCurrentItem(1);
        assertEquals(1, shops.getCurrentTab());
    }

    /** A question about a product (an empty one is refused) joins the product's questions. */
    @Test
    public void questionAskedJoinsTheProductsQuestions() throws Exception {
        signIn();
        CommodityInfo x5 = new CommodityInfo();
        x5.productCode = "000000000101000001";
        x5.shopCode = "0000000000";
        Intent questions = new Intent(RuntimeEnvironment.getApplication(), ProductOneBasicInfoActivity.class)
                .putExtra("productInfo", x5);
        ProductOneBasicInfoActivity product = open(ProductOneBasicInfoActivity.class, questions, "支持雙卡嗎？");
        tap(product.findViewById(R.id.btn_consult));
        ConsultActivity ask = open(ConsultActivity.class, shadowOf(product).getNextStartedActivity(), "");
        tap(ask.findViewById(R.id.btn_send));
        assertEquals(ask.getString(R.string.consult_tips), ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.consult_content_edit)).setText("有現貨嗎？");
        tap(ask.findViewById(R.id.btn_send));
        waitFor(() -> ask.isFinishing());
        assertEquals(ask.getString(R.string.act_consult_success_tips), ShadowToast.getTextOfLatestToast());
        // newest first: the new question tops the list
        String shown = texts(open(ProductOneBasicInfoActivity.class, questions, "有現貨嗎？").getWindow().getDecorView());
        assertTrue(shown, shown.contains("有現貨嗎？"));
    }

    /** After the review, the page offers the order's courier to review; an empty text is refused. */
    @Test
    public void courierOfTheReviewedOrderIsReviewed() throws Exception {
        signIn();
        GoodsEvaluateActivitys review = writeReview(waitingList(EARPHONES), REVIEW);
        waitFor(() -> review.isFinishing());
        GoodsEvaluateSuccessActivitys done = open(GoodsEvaluateSuccessActivitys.class,
                shadowOf(review).getNextStartedActivity(), "");
        String offer = done.getString(R.string.evaluate_btn_2);
        waitFor(() -> texts(done.getWindow().getDecorView()).contains(offer));
        assertTrue(clickText(done.getWindow().getDecorView(), offer));
        CourierEvaluteActivity courier = open(CourierEvaluteActivity.class, shadowOf(done).getNextStartedActivity(), "陳大文");
        tap(courier.findViewById(R.id.submit));
        assertEquals(courier.getString(R.string.act_myebuy_content_notice), ShadowToast.getTextOfLatestToast());
        ((EditText) courier.findViewById(R.id.evau_goods_text)).setText("送貨準時，態度很好。");
        tap(courier.findViewById(R.id.submit));
        waitFor(() -> courier.isFinishing());
        assertEquals(courier.getString(R.string.cart4_pay_result_submit_success), ShadowToast.getTextOfLatestToast());
    }

    /** A review sent with two pictures shows them in its row on the product's detail; a tap opens the viewer on both. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reviewPicturesShowInTheProductsReviewRow() throws Exception {
        signIn();
        reviewWithTwoPictures(4);
        NewGoodsDetailActivity product = earphonesDetail();
        View row = ((ViewGroup) product.findViewById(R.id.ll_goodsdetail_eva_info)).getChildAt(0); // the newest
        assertTrue(texts(row), texts(row).contains(REVIEW));
        assertTrue(row.findViewById(R.id.iv_commodity_evaluate_image_1).isShown());
        assertTrue(row.findViewById(R.id.iv_commodity_evaluate_image_2).isShown());
        assertFalse(row.findViewById(R.id.iv_commodity_evaluate_image_3).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pictures load
        Screen.shot(product, "detail-review-pictures");
        tap(row.findViewById(R.id.iv_commodity_evaluate_image_2));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ViewPager viewer = ShadowDialog.getLatestDialog().findViewById(R.id.vp_fragment_dialog_image);
        assertEquals(2, viewer.getAdapter().getCount());
        assertEquals(1, viewer.getCurrentItem());
    }

    /** Changing a review of under four stars (修改評價) opens the form with its two pictures carried over. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changedReviewFormCarriesItsPictures() throws Exception {
        signIn();
        reviewWithTwoPictures(3);
        WaitEvaluateListActivity list = reviewedTab(R.id.gotoEvaModifyTv);
        tap(list.findViewById(R.id.gotoEvaModifyTv));
        GoodsEvaluateActivitys change = open(GoodsEvaluateActivitys.class, shadowOf(list).getNextStartedActivity(), "續航長");
        GridView pictures = change.findViewById(R.id.grid_view);
        waitFor(() -> pictures.getChildCount() == 3);
        assertEquals(3, pictures.getChildCount()); // the two pictures, then the add slot
        assertTrue(pictures.getChildAt(0).findViewById(R.id.showImageRl).isShown());
        assertTrue(pictures.getChildAt(1).findViewById(R.id.showImageRl).isShown());
    }

    /** A follow-up (追評) to a review with two pictures shows them in the form's pictures row. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void followUpFormShowsTheReviewsPictures() throws Exception {
        signIn();
        reviewWithTwoPictures(5);
        WaitEvaluateListActivity list = reviewedTab(R.id.addReviewDetailTv);
        tap(list.findViewById(R.id.addReviewDetailTv));
        AdditionalEvaluateNewActivity again = open(AdditionalEvaluateNewActivity.class,
                shadowOf(list).getNextStartedActivity(), REVIEW);
        assertTrue(again.findViewById(R.id.evaPicLayout).isShown());
        assertTrue(again.findViewById(R.id.evaPicFirstShow).isShown());
        assertTrue(again.findViewById(R.id.evaPicSecondShow).isShown());
        assertFalse(again.findViewById(R.id.evaPicThirdShow).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pictures load
        Screen.shot(again, "follow-up-pictures");
    }

    /** The list opened at the reviewed tab (startIndex 4, as the review's success page asks) shows that tab. */
    @Test
    public void listOpensAtTheTabAskedFor() throws Exception {
        signIn();
        Intent reviewed = new Intent(RuntimeEnvironment.getApplication(), WaitEvaluateListActivity.class)
                .putExtra("startIndex", 4);
        WaitEvaluateListActivity list = open(WaitEvaluateListActivity.class, reviewed, "");
        assertEquals(2, ((ViewPager) list.findViewById(R.id.waitEvaViewPager)).getCurrentItem());
    }

    /** The reviewed tab heads its list with the member's counts: one review written. */
    @Test
    public void reviewedTabShowsTheMembersCounts() throws Exception {
        signIn();
        GoodsEvaluateActivitys review = writeReview(waitingList(EARPHONES), REVIEW);
        waitFor(() -> review.isFinishing());
        WaitEvaluateListActivity list = reviewedTab(R.id.gotoReviewDetailTv);
        TextView reviews = list.findViewById(R.id.public_num);
        assertTrue(Screen.visibleTexts(list), reviews != null && reviews.isShown());
        assertEquals("1" + list.getString(R.string.eva_tiao), reviews.getText().toString());
    }

    /**
     * A video upload whose range request fails (the stand-in serves no cloud-play file service, so it answers 404)
     * ends: the loading closes and the failure is shown, and the range is not asked for again.
     */
    @Test
    public void failedUploadRangeEndsTheVideoUpload() throws Exception {
        GoodsEvaluateActivitys review = reviewUploadingAVideo();
        Dialog loading = ShadowDialog.getLatestDialog();
        List<String> ranges = new CopyOnWriteArrayList<>();
        SuningCaller.getInstance().setRequestListener((request, headers) -> {
            if (request.getUrl().contains("/action/uploadrange")) {
                ranges.add(request.getUrl());
            }
        });
        try {
            // the range request as the screen sends it once the upload has its file id
            UploadRangeTask range = new UploadRangeTask();
            range.setParams("f1", "feature");
            range.setLoadingType(0);
            review.executeNetTask(range);
            waitFor(() -> !loading.isShowing() || ranges.size() > 1);
            assertFalse(loading.isShowing());
            assertEquals(review.getString(R.string.video_fail), ShadowToast.getTextOfLatestToast());
            assertTrue(review.findViewById(R.id.picLayout).isShown());
            assertEquals(ranges.toString(), 1, ranges.size());
        } finally {
            SuningCaller.getInstance().setRequestListener(null);
        }
    }

    /**
     * A range offered for upload (status "50") whose block upload fails (there is no video file here to send) ends
     * the upload: the loading closes and the failure is shown.
     */
    @Test
    public void failedBlockUploadEndsTheVideoUpload() throws Exception {
        GoodsEvaluateActivitys review = reviewUploadingAVideo();
        Dialog loading = ShadowDialog.getLatestDialog();
        // the file service's answer to the range request, as the task reads it
        UploadRangeTask range = new UploadRangeTask();
        range.setParams("f1", "feature");
        review.onNetResult(range, range.onNetResponse(new JSONObject("{\"err\":\"0\",\"data\":{\"status\":\"50\"}}")));
        waitFor(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        assertEquals(review.getString(R.string.video_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(review.findViewById(R.id.picLayout).isShown());
    }

    /** A review form whose video upload has started: its loading is up. */
    private GoodsEvaluateActivitys reviewUploadingAVideo() throws Exception {
        signIn();
        WaitEvaluateListActivity list = waitingList(EARPHONES);
        tap(list.findViewById(R.id.btn_evaluate));
        GoodsEvaluateActivitys review = open(GoodsEvaluateActivitys.class, shadowOf(list).getNextStartedActivity(), "續航長");
        review.showLoading(true); // as a recorded video's upload starts
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return review;
    }
}
