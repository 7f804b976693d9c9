package com.mivaro.mobile.hkebuy.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.Screen;

import com.mivaro.mobile.hkebuy.base.host.InitialActivity;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity;
import com.mivaro.mobile.hkebuy.display.category.CategoryFragment;
import com.mivaro.mobile.hkebuy.display.category.helper.CategoryDataLoader;
import com.mivaro.mobile.hkebuy.display.category.helper.CategoryFirstLevelView;
import com.mivaro.mobile.hkebuy.display.category.helper.CategoryRecommendView;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryBlock;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryList;
import com.mivaro.mobile.hkebuy.display.channelcategory.ui.ChannelCategoryActivity;
import com.mivaro.mobile.hkebuy.display.home.floor.SeckillFloor;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.model.HomeModels;
import com.mivaro.mobile.hkebuy.display.home.task.HomeFloorListTask;
import com.mivaro.mobile.hkebuy.display.home.task.HomeFloorTask;
import com.mivaro.mobile.hkebuy.display.home.view.KnowDialog;
import com.mivaro.mobile.hkebuy.display.home.view.PrivacyDialog;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackEnd;

/** The home and category tabs as MainActivity shows them, with the stand-in's floors and categories. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text laid out as on a device, for the texts in the window
public class DisplayJobsTest {

    private BackEnd backEnd;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void start() throws Exception {
        Screen.prepareNativeDecoding();
        backEnd = BackEnd.start();
    }

    @After
    public void stop() {
        closeScreens();
        backEnd.stop();
    }

    /** Closes the app's screens, which also takes them off its event bus (it outlives this test's application). */
    private void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        screens.clear();
    }

    private MainActivity launch() {
        screens.add(Robolectric.buildActivity(InitialActivity.class).setup());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        screens.add(main);
        return main.get();
    }

    @Test
    public void homeTabShowsTheStandInsFloorsAndEachEntryOpensItsPage() throws Exception {
        MainActivity main = launch();
        waitFor(() -> Screen.visibleTexts(main).contains("檸檬茶 24 盒裝"));
        String shown = Screen.visibleTexts(main);
        assertTrue(shown, shown.contains("Mivo 降噪頭戴式耳機\n"));
        // the icon floor: the icons in a row in the stand-in's order
        assertTrue(shown, shown.contains("手機\n耳機\n家電\n零食\n飲品\n"));
        View page = main.getWindow().getDecorView();

        // each banner, icon and floor item opens what it is: a channel, a product, a search, a category's products
        View floors = find(page, "檸檬茶 24 盒裝");
        while (!(floors instanceof ListView)) {
            floors = (View) floors.getParent();
        }
        int hotFloor = ((ListView) floors).getPositionForView(find(page, "檸檬茶 24 盒裝"));
        ((ListView) floors).setSelection(0); // the user scrolls up to the banners and icons
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> banners = page.findViewById(R.id.gallery);
        Thread.sleep(850); // taps closer than 800 ms are taken as one (DateUtil.isDoubleClick)
        banners.performItemClick(null, 0, 0);
        assertEquals("10", opened(ChannelCategoryActivity.class).getStringExtra("channelId"));
        Thread.sleep(850);
        banners.performItemClick(null, 1, 1);
        assertEquals("102000001", opened(NewGoodsDetailActivity.class).getStringExtra("productCode"));
        String[] icons = {"手機", "耳機", "家電", "零食", "飲品"};
        Class<?>[] iconPages = {SearchResultActivity.class, SearchResultActivity.class, ChannelCategoryActivity.class,
            SearchResultActivity.class, SearchResultActivity.class};
        String[][] values = {{"keyword", "手機"}, {"categoryCi", "1002"}, {"channelId", "20"}, {"categoryCi", "3001"}, {"keyword", "飲品"}};
        for (int i = 0; i < icons.length; i++) {
            Thread.sleep(850);
            assertTrue(((View) find(page, icons[i]).getParent()).performClick()); // the layout around picture and name
            assertEquals(values[i][1], opened(iconPages[i]).getStringExtra(values[i][0]));
        }
        ((ListView) floors).setSelection(hotFloor); // the user scrolls down to the hot floor
        shadowOf(Looper.getMainLooper()).idle();
        String[][] products = {{"檸檬茶 24 盒裝", "103000002"}, {"Mivo 降噪頭戴式耳機", "101000005"}, {"海鹽薯片 家庭裝", "103000001"}};
        for (String[] product : products) {
            View item = find(page, product[0]);
            while (!item.hasOnClickListeners()) {
                item = (View) item.getParent();
            }
            item.performClick();
            assertEquals(product[0], product[1], opened(NewGoodsDetailActivity.class).getStringExtra("productCode"));
        }
    }

    /** The hot floor shows each of its three products' price under its picture. */
    @Test
    public void hotFloorShowsThePriceOfEachProduct() throws Exception {
        MainActivity main = launch();
        String[] priced = {"檸檬茶 24 盒裝\n¥88\n", "Mivo 降噪頭戴式耳機\n¥1199\n", "海鹽薯片 家庭裝\n¥25\n"};
        waitFor(() -> Screen.visibleTexts(main).contains(priced[0]) && Screen.visibleTexts(main).contains(priced[1])
                && Screen.visibleTexts(main).contains(priced[2]));
        String shown = Screen.visibleTexts(main);
        for (String item : priced) {
            assertTrue(shown, shown.contains(item));
        }
    }

    /** The page the tap started, of the type given. */
    private static Intent opened(Class<?> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The brand floor's first picture opens its fifth entry's picture in a dialog: 知道了 and 關閉 close it, and a tap
     * on the picture opens the entry's page.
     */
    @Test
    public void brandFloorsFirstPictureOpensItsPictureDialog() throws Exception {
        MainActivity main = launch();
        View page = main.getWindow().getDecorView();
        waitFor(() -> find(page, "檸檬茶 24 盒裝") != null);
        View floors = find(page, "檸檬茶 24 盒裝");
        while (!(floors instanceof ListView)) {
            floors = (View) floors.getParent();
        }
        ((ListView) floors).setSelection(((ListView) floors).getCount() - 1); // the user scrolls to the end: the brand floor, then the picks
        shadowOf(Looper.getMainLooper()).idle();
        Screen.shot(main, "home-brand-floor");
        View first = page.findViewById(R.id.layout_33160).findViewById(R.id.iv_1);
        assertTrue(first.getWidth() > 0 && first.getHeight() > 0);
        Thread.sleep(850); // taps closer than 800 ms are taken as one (DateUtil.isDoubleClick)
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture.isShowing());
        Screen.shot(picture, "home-picture-dialog");
        assertEquals("知道了\n", Screen.visibleTexts(picture));
        View close = picture.findViewById(R.id.close_dialog);
        View ok = picture.findViewById(R.id.ok_dialog);
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0 && ok.getWidth() > 0 && ok.getHeight() > 0);
        ok.performClick();
        assertFalse(picture.isShowing());
        Thread.sleep(850);
        first.performClick();
        assertTrue(picture.isShowing());
        close.performClick();
        assertFalse(picture.isShowing());
        Thread.sleep(850);
        first.performClick();
        picture.findViewById(R.id.bg_dialog).performClick();
        assertFalse(picture.isShowing());
        assertEquals("20", opened(ChannelCategoryActivity.class).getStringExtra("channelId"));
    }

    @Test
    public void categoryTabListsTheFirstLevel() throws Exception {
        MainActivity main = launch();
        main.setCurrentTab(1);
        View page = main.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("食品"));
        String shown = texts(page);
        assertTrue(shown, shown.contains("手機及數碼\n家用電器\n食品\n"));
    }

    @Test
    public void choosingAFirstLevelCategoryShowsItsSecondAndThirdLevels() throws Exception {
        MainActivity main = launch();
        main.setCurrentTab(1);
        View page = main.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("食品"));
        ListView firstLevel = page.findViewById(R.id.lv_first_category);
        firstLevel.performItemClick(firstLevel.getChildAt(1), 1, 1); // 家用電器
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the lists' layout pass
        String shown = texts(page);
        assertTrue(shown, shown.contains("電飯煲\nKiro\n吸塵機\nKiro\n"));
        for (int i = 0; i < firstLevel.getChildCount(); i++) { // finger-high rows, the bar on the chosen one only
            View row = firstLevel.getChildAt(i);
            assertTrue(row.getHeight() >= 48 * row.getResources().getDisplayMetrics().density);
            assertEquals(i == 1, row.findViewById(R.id.v_first_category_logo).getVisibility() == View.VISIBLE);
        }
        Screen.shot(main, "category-tab");
        // a third-level cell searches its second-level category for its brand
        ((View) find(page, "Kiro").getParent()).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals("2001", search.getStringExtra("categoryCi"));
        assertEquals("brand:Kiro", search.getStringExtra("categoryCf"));
    }

    /**
     * A category page of another tree (not "999999") whose tree the server answers without data shows that tree as
     * last stored ("overseas_category"), not the whole catalogue's.
     */
    @Test
    public void anotherTreeWithoutAnAnswerShowsItsStoredTree() throws Exception {
        MainActivity main = launch();
        main.setCurrentTab(1);
        View page = main.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("食品")); // the whole catalogue's tree, stored as "category"
        CategoryBlock stored = new CategoryBlock();
        stored.title = "日本館";
        SuningSP.getInstance().putPreferencesObj("overseas_category", new CategoryList(List.of(stored)));
        CategoryRecommendView view = new CategoryRecommendView(main, new CategoryFirstLevelView(main, page), page);
        new CategoryDataLoader(main, view, "888888").loadCategory(); // a tree the stand-in has no categories for
        waitFor(() -> texts(page).contains("日本館"));
        String shown = texts(page);
        assertTrue(shown, shown.contains("日本館") && !shown.contains("食品"));
    }

    /** Offline, a category page of another tree shows that tree as last stored, not the whole catalogue's. */
    @Test
    public void anotherTreeOfflineShowsItsStoredTree() throws Exception {
        MainActivity main = launch();
        CategoryBlock stored = new CategoryBlock();
        stored.title = "日本館";
        SuningSP.getInstance().putPreferencesObj("overseas_category", new CategoryList(List.of(stored)));
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setCategoryId("888888");
        main.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> texts(fragment.getView()).contains("日本館"));
        String shown = texts(fragment.getView());
        assertTrue(shown, shown.contains("日本館"));
    }

    /** The flash-sale floor prices its products after one that the price answer leaves out. */
    @Test
    public void flashSaleFloorPricesTheProductsAfterOneWithoutAPrice() throws Exception {
        MainActivity main = launch();
        SeckillFloor floor = new SeckillFloor();
        View view = floor.createView(main, new HashMap<>());
        List<HKFloorModel.TagBean> tags = new ArrayList<>();
        for (String code : new String[]{"109999999", "101000001"}) { // a product the stand-in doesn't know, then one it does
            HKFloorModel.TagBean tag = new HKFloorModel.TagBean();
            tag.setPartnumber(code);
            tag.setVendorCode("0");
            tags.add(tag);
        }
        ReflectionHelpers.callInstanceMethod(floor, "showTags", ClassParameter.from(List.class, tags));
        waitFor(() -> texts(view).contains("¥2999"));
        String shown = texts(view);
        assertTrue(shown, shown.contains("¥2999"));
    }

    /** The first shown text view with the text. */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    interface Condition {
        boolean met();
    }

    static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.met(); i++) { // up to 20 s on a busy machine
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown views, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * A first start's home shows the privacy dialog, readable: its line, both agreements' links, 不同意 and 同意; 同意 keeps
     * the privacy text, and the next start shows none.
     */
    @Test
    public void homeAsksForPrivacyConsentOnceAgreed() throws Exception {
        launch();
        Dialog privacy = privacyDialog();
        Screen.shot(privacy, "home-privacy-dialog");
        String shown = Screen.visibleTexts(privacy);
        assertTrue(shown, shown.contains("請先閱讀並同意隱私政策\n《隱私政策》\n《用戶註冊協議》\n不同意\n同意\n"));
        View window = privacy.getWindow().getDecorView();
        assertTrue(window.getWidth() >= 300 * window.getResources().getDisplayMetrics().density);
        Thread.sleep(850); // taps closer than 800 ms are taken as one (DateUtil.isDoubleClick)
        privacy.findViewById(R.id.privacy_ok).performClick();
        assertFalse(privacy.isShowing());
        assertEquals("隱私政策 2024 年版：我們如何收集及使用你的個人資料。",
                SuningSP.getInstance().getPreferencesVal("yinsidata", ""));
        closeScreens(); // the app is closed, then started again
        MainActivity again = launch();
        waitFor(() -> Screen.visibleTexts(again).contains("檸檬茶 24 盒裝"));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PrivacyDialog && d.isShowing()));
    }

    /** 不同意 closes the privacy dialog and shows the notice, whose 我知道了 closes it. */
    @Test
    public void declinedPrivacyShowsTheNoticeThatClosesOnItsButton() throws Exception {
        launch();
        Dialog privacy = privacyDialog();
        Thread.sleep(850);
        privacy.findViewById(R.id.privacy_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(privacy.isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof KnowDialog && notice.isShowing());
        String shown = Screen.visibleTexts(notice);
        assertTrue(shown, shown.contains("我知道了\n"));
        notice.findViewById(R.id.know_btn).performClick();
        assertFalse(notice.isShowing());
    }

    /** The privacy dialog the home's answer opens. */
    private static Dialog privacyDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());
        return privacy;
    }

    /** A background floor whose own tag list is empty is only left unindexed; the home's floors still arrive. */
    @Test
    public void aBackgroundFloorWithAnEmptyTagListStillGivesTheFloors() throws Exception {
        JSONObject reply = new JSONObject("{\"code\":\"1\",\"data\":["
                + "{\"modelFullCode\":\"new_bg\",\"tag\":[],\"nodes\":["
                + "{\"modelFullCode\":\"new_lists\",\"tag\":[{\"partnumber\":\"103000002\"},"
                + "{\"partnumber\":\"101000005\"},{\"partnumber\":\"103000001\"}]},"
                + "{\"modelFullCode\":\"hot_right_icon\",\"tag\":[{\"elementName\":\"更多\"}]}]},"
                + "{\"modelFullCode\":\"new_title\",\"tag\":[{\"elementName\":\"熱賣推介\"}]}]}");
        SuningNetResult result = new HomeFloorTask().onNetResponse(reply);
        assertTrue(result.isSuccess());
        assertEquals(2, ((List<?>) result.getData()).size());
    }

    /** An entry whose extMap is empty (null) is read like one without it; the floor list is still built. */
    @Test
    public void aFloorEntryWithANullExtMapStillGivesTheFloorList() throws Exception {
        JSONObject reply = new JSONObject("{\"code\":\"1\",\"data\":["
                + "{\"modelFullCode\":\"33107\",\"sequence\":\"1\",\"tag\":["
                + "{\"elementName\":\"零食\",\"linkUrl\":\"https://m.mivaro.com/\",\"extMap\":null}]},"
                + "{\"modelFullCode\":\"version\",\"version\":\"5\"}]}");
        SuningNetResult result = new HomeFloorListTask().onNetResponse(reply);
        assertTrue(result.isSuccess());
        HomeModels floor = (HomeModels) ((List<?>) result.getData()).get(0);
        assertEquals("33107", floor.getId());
        assertEquals("零食", floor.getContents().get(0).getElementName());
    }
}
