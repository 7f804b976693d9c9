package com.mivaro.mobile.hkebuy.display.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.InitialActivity;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity;
import com.mivaro.mobile.hkebuy.display.channelcategory.ui.ChannelCategoryActivity;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchCityView;
import com.mivaro.mobile.hkebuy.display.channelsearch.ui.ChannelSearchActivity;
import com.mivaro.mobile.hkebuy.display.channelsearch.ui.ChannelSearchResultActivity;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.NewSearchCityView;
import com.mivaro.mobile.hkebuy.display.search.custom.ExpandFilterItemView;
import com.mivaro.mobile.hkebuy.display.search.custom.ExpandFilterView;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchCityView;
import com.mivaro.mobile.hkebuy.display.search.custom.ShopProductView;
import com.mivaro.mobile.hkebuy.display.search.model.SearchConditions;
import com.mivaro.mobile.hkebuy.display.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.display.search.model.ShopInfo;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchActivity;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchResultActivity;
import com.mivaro.mobile.hkebuy.display.search.ui.ShopSearchResultActivity;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;
import com.mivaro.mobile.hkebuy.search.adapter2.CommonItemAdapter;
import com.mivaro.mobile.hkebuy.search.adapter2.NewSearchResultAdapter;
import com.mivaro.mobile.hkebuy.search.result.GoodsItem;
import com.mivaro.mobile.hkebuy.search.result.SearchResult;
import com.mivaro.service.ebuy.service.location.LocationService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The search page (suggestions, hot words, history), its result page (sorts, filters, pages, list and grid),
 * shop search, and a channel's category page and search, with the stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text laid out as on a device, for the texts in the window
public class SearchJobsTest extends MyEbuyTestBase {

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private SearchResultActivity search(String keyword) throws Exception {
        SearchActivity page = open(SearchActivity.class, null);
        ((EditText) page.findViewById(R.id.et_search_input)).setText(keyword);
        tap(page.findViewById(R.id.tv_search_input_btn));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        return open(SearchResultActivity.class, next);
    }

    /** The names of the list's products laid out in the result page's window, in the list's order. */
    private static List<String> names(Activity page) {
        return names(page, R.id.tv_search_product_samll_name);
    }

    /** The texts of the list rows' name views (of the given id) laid out in the window, in the list's order. */
    private static List<String> names(Activity page, int nameId) {
        String shown = Screen.visibleTexts(page);
        List<String> names = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.pull_load_recycle_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(nameId);
            if (name != null && shown.contains(name.getText() + "\n")) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Runs the frames of the drawer's slide, as drawing the window does. */
    private static void slide(View drawer) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** Opens the result page's filter drawer. */
    private static void openFilters(SearchResultActivity result) throws Exception {
        tap(result.findViewById(R.id.layout_new_search_filter_sort));
        slide(result.findViewById(R.id.search_drawer_layout));
    }

    /** Opens the filter drawer and gives its group of the given field, once the groups are there. */
    private static ExpandFilterItemView filterGroup(SearchResultActivity result, String field) throws Exception {
        openFilters(result);
        ExpandFilterView filters = result.findViewById(R.id.new_search_filter_expand_view);
        waitFor(() -> !filters.getFilterViews().isEmpty());
        for (ExpandFilterItemView group : filters.getFilterViews()) {
            if (field.equals(((CommonItemAdapter) group.getAdapter()).getFilterGroup().field)) {
                return group;
            }
        }
        throw new AssertionError("no filter group " + field);
    }

    /** Taps the values of the given names in a grid of the drawer's filter values. */
    private static void choose(GridView grid, String... names) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (List.of(names).contains(((SearchFilter.FilterValue) grid.getAdapter().getItem(i)).valueDesc)) {
                grid.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void keywordSearchShowsTheMatchingProducts() throws Exception {
        SearchResultActivity result = search("智能");
        waitFor(() -> !names(result).isEmpty());
        assertEquals(List.of("Mivo X5 智能手機 128GB", "Mivo X5 Pro 智能手機 256GB", "Kiro 智能電飯煲 1.8L"), names(result));
        // a row's price has its place in the window
        RecyclerView list = result.findViewById(R.id.pull_load_recycle_view);
        assertTrue(list.getChildAt(0).findViewById(R.id.view_search_small_show_price).getGlobalVisibleRect(new Rect()));
        // tapping a result opens that product's detail
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list's layout pass
        // the row shows its price, asked for the result's rows after the search (SearchPriceTask)
        waitFor(() -> texts(list.getChildAt(0)).contains("2999.00"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Mivo X5 智能手機 128GB")) {
                assertTrue(texts(list.getChildAt(i)), texts(list.getChildAt(i)).contains("2999.00"));
                list.getChildAt(i).performClick();
            }
        }
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(NewGoodsDetailActivity.class.getName() + " 000000000101000001",
                detail.getComponent().getClassName() + " " + detail.getStringExtra("productCode"));
    }

    /**
     * With the app's switches fetched at its start, a result row of a product the shop offers to the cart shows
     * 加入購物車 under its praise; the others don't.
     */
    @Test
    public void aResultRowOffersToAddToTheCart() throws Exception {
        Screen.prepareNativeDecoding();
        open(InitialActivity.class, null);
        MainActivity main = open(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(SearchViewUtil::isSsgwckgEnabled); // the switches' answer
        tap(main.findViewById(R.id.home_a_btn_search_layout));
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SearchResultActivity result = search("耳機");
        RecyclerView list = result.findViewById(R.id.pull_load_recycle_view);
        // the rows' cart offers come with their prices, asked for after the search
        waitFor(() -> first(list, each -> each.getId() == R.id.img_search_small_addto_shopcart && each.isShown()) != null);
        assertEquals(2, names(result).size());
        for (int i = 0; i < list.getChildCount(); i++) {
            View cart = list.getChildAt(i).findViewById(R.id.img_search_small_addto_shopcart);
            if (cart != null) { // a product's row
                String row = texts(list.getChildAt(i));
                assertEquals(row, row.contains("Lumo 藍牙耳機 Air"), cart.getGlobalVisibleRect(new Rect()));
            }
        }
        Screen.shot(result, "search-cart");
    }

    @Test
    public void anEmptyKeywordGetsItsMessage() throws Exception {
        SearchActivity.defaultHotWord = null; // no default word to search instead (the home page sets one)
        SearchActivity page = open(SearchActivity.class, null);
        tap(page.findViewById(R.id.tv_search_input_btn));
        assertEquals(page.getString(R.string.please_input_keyword), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void priceTabSortsUpThenDown() throws Exception {
        SearchResultActivity result = search("耳機");
        waitFor(() -> names(result).size() == 2);
        tap(result.findViewById(R.id.layout_new_search_price_sort));
        waitFor(() -> names(result).equals(List.of("Lumo 藍牙耳機 Air", "Mivo 降噪頭戴式耳機")));
        assertEquals(List.of("Lumo 藍牙耳機 Air", "Mivo 降噪頭戴式耳機"), names(result));
        tap(result.findViewById(R.id.layout_new_search_price_sort));
        waitFor(() -> names(result).equals(List.of("Mivo 降噪頭戴式耳機", "Lumo 藍牙耳機 Air")));
        assertEquals(List.of("Mivo 降噪頭戴式耳機", "Lumo 藍牙耳機 Air"), names(result));
    }

    /** 篩選 opens the drawer: a brand and a price range picked there by taps narrow the rows. */
    @Test
    public void brandAndPriceFiltersNarrowTheResults() throws Exception {
        Screen.prepareNativeDecoding();
        SearchResultActivity result = search("手機");
        waitFor(() -> !names(result).isEmpty());
        openFilters(result);
        waitFor(() -> Screen.visibleTexts(result).contains("Lumo\n"));
        Screen.shot(result, "search-filter");
        String shown = Screen.visibleTexts(result);
        assertTrue(shown, shown.contains("品牌\nMivo\nLumo\n") && shown.contains("重置\n確定\n"));
        View window = result.getWindow().getDecorView();
        touch(result, first(window, each -> each instanceof TextView && "Lumo".contentEquals(((TextView) each).getText())));
        touch(result, result.findViewById(R.id.et_new_search_low_price));
        ((EditText) window.findFocus()).setText("60");
        touch(result, result.findViewById(R.id.et_new_search_high_price));
        ((EditText) window.findFocus()).setText("200");
        touch(result, first(window, each -> each instanceof TextView && "確定".contentEquals(((TextView) each).getText())));
        slide(result.findViewById(R.id.search_drawer_layout));
        waitFor(() -> names(result).equals(List.of("Lumo 手機充電器 20W", "Lumo 手機支架 桌面")));
        assertEquals(List.of("Lumo 手機充電器 20W", "Lumo 手機支架 桌面"), names(result));
    }

    /** Touches the window at the middle of the view, which must lie in it with a size, as a finger does. */
    private static void touch(Activity page, View view) throws InterruptedException {
        Rect place = new Rect();
        assertTrue(view + " is not in the window", view.getGlobalVisibleRect(place));
        Thread.sleep(850); // as tap(view)
        touch(page.getWindow().getDecorView(), place.centerX(), place.centerY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Values of one attribute widen the choice, and the products without them are left out. */
    @Test
    public void attributeFiltersNarrowTheResults() throws Exception {
        SearchResultActivity result = search("手機");
        waitFor(() -> !names(result).isEmpty());
        ExpandFilterItemView colours = filterGroup(result, "顏色");
        colours.findViewById(R.id.search_filter_expand_title_layout).performClick(); // all its values
        choose(colours.findViewById(R.id.search_filter_list_view), "黑色", "藍色");
        tap(result.findViewById(R.id.tv_new_search_btn_confirm));
        waitFor(() -> names(result).equals(List.of("Mivo X5 智能手機 128GB", "Mivo 手機殼 X5 Pro 黑色", "Lumo 手機防水袋")));
        assertEquals(List.of("Mivo X5 智能手機 128GB", "Mivo 手機殼 X5 Pro 黑色", "Lumo 手機防水袋"), names(result));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        SearchResultActivity result = search("手機");
        waitFor(() -> !names(result).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list's layout pass
        RecyclerView list = result.findViewById(R.id.pull_load_recycle_view);
        list.scrollBy(0, 100000);
        waitFor(() -> {
            list.scrollBy(0, 100000); // on to the page that came
            return names(result).contains("Mivo 手機掛繩");
        });
        List<String> shown = names(result); // the end of the list: the next page's one product last
        assertEquals(shown.toString(), "Mivo 手機掛繩", shown.get(shown.size() - 1));
        Screen.shot(result, "search-scrolled");
    }

    @Test
    public void switchShowsTheResultsAsAGridAndBack() throws Exception {
        SearchResultActivity result = search("耳機");
        waitFor(() -> names(result).size() == 2);
        List<String> shown = names(result);
        Screen.shot(result, "search-list");
        RecyclerView list = result.findViewById(R.id.pull_load_recycle_view);
        tap(result.findViewById(R.id.img_search_switch_list));
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        waitFor(() -> names(result, R.id.tv_search_product_big_name).size() == 2); // the grid's cells
        assertEquals(shown, names(result, R.id.tv_search_product_big_name));
        Screen.shot(result, "search-grid");
        tap(result.findViewById(R.id.img_search_switch_list));
        assertEquals(1, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        waitFor(() -> names(result).size() == 2);
        assertEquals(shown, names(result));
    }

    @Test
    public void typingShowsTheWordsThatHoldTheText() throws Exception {
        SearchActivity page = open(SearchActivity.class, null);
        ((EditText) page.findViewById(R.id.et_search_input)).setText("Lumo");
        waitFor(() -> Screen.visibleTexts(page).contains("Lumo A2 手機 64GB"));
        String shown = Screen.visibleTexts(page);
        assertTrue(shown, shown.contains("\nLumo\nLumo A2 手機 64GB\nLumo 藍牙耳機 Air\n"));
    }

    @Test
    public void aHotWordSearchesForIt() throws Exception {
        SearchActivity page = open(SearchActivity.class, null);
        waitFor(() -> Screen.visibleTexts(page).contains("電飯煲"));
        assertTrue(((ViewGroup) page.findViewById(R.id.view_hot_words_flow)).getChildAt(2).performClick()); // 電飯煲
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("電飯煲", next.getStringExtra("keyword"));
    }

    /** A guest's history is kept on the device. */
    @Test
    public void aSearchedWordIsKeptUntilTheHistoryIsCleared() throws Exception {
        keepAndClearHistory();
    }

    /** A member's history is kept by the server. */
    @Test
    public void aMembersHistoryIsKeptByTheServer() throws Exception {
        signIn();
        keepAndClearHistory();
    }

    private void keepAndClearHistory() throws Exception {
        SearchActivity page = open(SearchActivity.class, null);
        ((EditText) page.findViewById(R.id.et_search_input)).setText("薯片");
        tap(page.findViewById(R.id.tv_search_input_btn));
        SearchActivity again = open(SearchActivity.class, null);
        View root = again.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("薯片"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.history_layout).getVisibility());
        tap(again.findViewById(R.id.btn_clear_history));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(clickText(confirm.getWindow().getDecorView(), again.getString(R.string.pub_confirm)));
        waitFor(() -> again.findViewById(R.id.history_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, again.findViewById(R.id.history_layout).getVisibility());
    }

    @Test
    public void shopSearchFindsTheShopsSellingTheWord() throws Exception {
        SearchActivity page = open(SearchActivity.class, null);
        ((EditText) page.findViewById(R.id.et_search_input)).setText("Lumo");
        waitFor(() -> ((ListView) page.findViewById(R.id.list_view_react_word)).getAdapter() != null);
        assertTrue(page.findViewById(R.id.layout_search_react_shop).performClick());
        Intent shops = shadowOf(page).getNextStartedActivity();
        ShopSearchResultActivity result = open(ShopSearchResultActivity.class, shops);
        View root = result.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("數碼坊"));
        String shown = texts(root);
        // the one shop selling the brand, its three products and its score from their praise rates
        assertTrue(shown, shown.contains("1299.00\n") && shown.contains("499.00\n") && shown.contains("149.00\n"));
        assertTrue(shown, shown.contains("满意度:4.9分") && !shown.contains("自營旗艦店"));
        // its head: the name over its score and 收藏人數 (the one member keeping it); its products side by side
        assertTrue(shown, shown.contains("數碼坊\n") && shown.contains("满意度:4.9分\n收藏人数:1\n"));
        Rect one = new Rect(), two = new Rect(), three = new Rect(), picture = new Rect();
        result.findViewById(R.id.tv_shop_price1).getGlobalVisibleRect(one);
        result.findViewById(R.id.tv_shop_price2).getGlobalVisibleRect(two);
        result.findViewById(R.id.tv_shop_price3).getGlobalVisibleRect(three);
        result.findViewById(R.id.img_shop_product2).getGlobalVisibleRect(picture);
        assertTrue(one + " " + two + " " + three, one.top == two.top && two.top == three.top
                && one.right <= two.left && two.right <= three.left && picture.bottom <= two.top);
        Screen.shot(result, "shop-search");
        View back = result.findViewById(R.id.img_shop_search_back); // its back icon closes it
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        touch(result, back);
        assertTrue(result.isFinishing());
    }

    /**
     * The drawer's 分類 opens the categories over it, 全部 at the top; their back icon closes them and leaves the
     * drawer. A category chosen there narrows the results, and 全部 brings them all back.
     */
    @Test
    public void theCategoryPageOpensFromTheDrawerAndGoesBack() throws Exception {
        SearchResultActivity result = search("智能");
        waitFor(() -> !names(result).isEmpty());
        List<String> all = names(result);
        openFilters(result);
        waitFor(() -> Screen.visibleTexts(result).contains("分類\n全部\n"));
        touch(result, result.findViewById(R.id.layout_search_open_all_category));
        View categories = result.findViewById(R.id.view_search_all_category);
        assertTrue(categories.isShown());
        assertTrue(texts(categories), texts(categories).startsWith("分類\n全部\n手機\n電飯煲\n"));
        Screen.shot(result, "search-categories");
        View back = result.findViewById(R.id.img_search_all_category_back);
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        touch(result, back);
        assertEquals(View.GONE, categories.getVisibility());
        assertTrue(result.findViewById(R.id.layout_search_open_all_category).isShown());
        List<String> phones = List.of("Mivo X5 智能手機 128GB", "Mivo X5 Pro 智能手機 256GB");
        touch(result, result.findViewById(R.id.layout_search_open_all_category)); // 手機 narrows the results
        touch(result, first(categories, each -> each instanceof TextView && "手機".contentEquals(((TextView) each).getText())));
        tap(result.findViewById(R.id.tv_new_search_btn_confirm));
        slide(result.findViewById(R.id.search_drawer_layout));
        waitFor(() -> names(result).equals(phones));
        assertEquals(phones, names(result));
        openFilters(result); // 全部 brings them all back
        touch(result, result.findViewById(R.id.layout_search_open_all_category));
        touch(result, result.findViewById(R.id.tv_search_all_category));
        tap(result.findViewById(R.id.tv_new_search_btn_confirm));
        slide(result.findViewById(R.id.search_drawer_layout));
        waitFor(() -> names(result).equals(all));
        assertEquals(all, names(result));
    }

    @Test
    public void channelPageShowsTheChannelsCategoriesAndOpensItsSearch() throws Exception {
        ChannelCategoryActivity page = open(ChannelCategoryActivity.class, channel(ChannelCategoryActivity.class));
        View root = page.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("耳機"));
        String shown = Screen.visibleTexts(page);
        assertTrue(shown, shown.startsWith("手機\n耳機\n"));
        assertTrue(shown, shown.contains("Mivo") && shown.contains("Lumo"));
        ListView firstLevel = page.findViewById(R.id.list_view_channel_first_category);
        for (int i = 0; i < firstLevel.getChildCount(); i++) { // finger-high rows, the bar on the chosen one only
            View row = firstLevel.getChildAt(i);
            assertTrue(row.getHeight() >= 48 * row.getResources().getDisplayMetrics().density);
            assertEquals(i == 0, row.findViewById(R.id.v_first_category_logo).getVisibility() == View.VISIBLE);
        }
        Screen.shot(page, "channel-category");
        tap(page.findViewById(R.id.layout_channel_category_title));
        assertEquals("10", shadowOf(page).getNextStartedActivity().getStringExtra("channelId"));
    }

    @Test
    public void channelSearchShowsHotWordsAndFindsOnlyInTheChannel() throws Exception {
        ChannelSearchActivity page = open(ChannelSearchActivity.class, channel(ChannelSearchActivity.class));
        View root = page.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("電飯煲"));
        ((EditText) page.findViewById(R.id.et_channel_search_input)).setText("智能");
        tap(page.findViewById(R.id.tv_channel_search_input_btn));
        ChannelSearchResultActivity result = open(ChannelSearchResultActivity.class, shadowOf(page).getNextStartedActivity());
        waitFor(() -> Screen.visibleTexts(result).contains("全站"));
        // the channel's goods, then (being few) a tip and the goods of the whole shop: the rice cooker too
        String shown = Screen.visibleTexts(result);
        assertTrue(shown, shown.contains("手機及數碼频道内没有更多了~\n")); // the tip names the channel
        String channel = shown.substring(0, shown.indexOf("全站"));
        assertTrue(shown, channel.contains("Mivo X5 智能手機 128GB\n") && channel.contains("Mivo X5 Pro 智能手機 256GB\n")
                && !channel.contains("電飯煲"));
        Screen.shot(result, "channel-search");
        tap(result.findViewById(R.id.img_channel_search_switch_big)); // the grid
        waitFor(() -> names(result, R.id.tv_channel_search_product_big_name)
                .containsAll(List.of("Mivo X5 智能手機 128GB", "Mivo X5 Pro 智能手機 256GB")));
        Screen.shot(result, "channel-search-grid");
        ((RecyclerView) result.findViewById(R.id.pull_load_recycle_view)).scrollBy(0, 100000);
        waitFor(() -> Screen.visibleTexts(result).contains("Kiro 智能電飯煲 1.8L\n"));
        assertTrue(Screen.visibleTexts(result), Screen.visibleTexts(result).contains("Kiro 智能電飯煲 1.8L\n"));
    }

    @Test
    public void aChannelCellShowsItsGoods() throws Exception {
        ChannelCategoryActivity page = open(ChannelCategoryActivity.class, channel(ChannelCategoryActivity.class));
        waitFor(() -> Screen.visibleTexts(page).contains("Lumo\n"));
        assertTrue(cell(page.getWindow().getDecorView(), "Lumo").performClick()); // 手機's cell of the brand
        ChannelSearchResultActivity result = open(ChannelSearchResultActivity.class, shadowOf(page).getNextStartedActivity());
        waitFor(() -> Screen.visibleTexts(result).contains("Lumo A2 手機 64GB\n"));
        String shown = Screen.visibleTexts(result);
        assertTrue(shown, shown.contains("Lumo 手機充電器 20W\n") && !shown.contains("Mivo") && !shown.contains("耳機"));
    }

    @Test
    public void theChannelsFilterDrawerNarrowsTheResultsToABrand() throws Exception {
        ChannelSearchActivity page = open(ChannelSearchActivity.class, channel(ChannelSearchActivity.class));
        ((EditText) page.findViewById(R.id.et_channel_search_input)).setText("手機");
        tap(page.findViewById(R.id.tv_channel_search_input_btn));
        ChannelSearchResultActivity result = open(ChannelSearchResultActivity.class, shadowOf(page).getNextStartedActivity());
        waitFor(() -> Screen.visibleTexts(result).contains("Mivo X5 智能手機 128GB\n"));
        tap(result.findViewById(R.id.tv_channel_search_open_filter_menu));
        slide(result.findViewById(R.id.channel_search_drawer_layout));
        String shown = Screen.visibleTexts(result);
        assertTrue(shown, shown.contains("品牌\nMivo\nLumo\n") && shown.contains("重置\n確定\n"));
        GridView brands = result.findViewById(R.id.grid_view_channel_search_filter_brand);
        for (int i = 0; i < brands.getChildCount(); i++) { // the user taps the brand's cell
            if (texts(brands.getChildAt(i)).contains("Lumo\n")) {
                brands.performItemClick(brands.getChildAt(i), i, i);
            }
        }
        tap(result.findViewById(R.id.tv_channel_search_btn_confirm));
        slide(result.findViewById(R.id.channel_search_drawer_layout));
        waitFor(() -> Screen.visibleTexts(result).contains("Lumo 手機充電器 20W\n")); // lower down before
        shown = Screen.visibleTexts(result);
        assertTrue(shown, shown.contains("Lumo A2 手機 64GB\n") && !shown.contains("Mivo"));
    }

    /** The channel search's sales sort lists the goods by sales, and its default sort in the shop's order again. */
    @Test
    public void theChannelSearchSortsBySalesAndBackByDefault() throws Exception {
        ChannelSearchActivity page = open(ChannelSearchActivity.class, channel(ChannelSearchActivity.class));
        ((EditText) page.findViewById(R.id.et_channel_search_input)).setText("手機");
        tap(page.findViewById(R.id.tv_channel_search_input_btn));
        ChannelSearchResultActivity result = open(ChannelSearchResultActivity.class, shadowOf(page).getNextStartedActivity());
        List<String> byShop = List.of("Mivo X5 智能手機 128GB", "Mivo X5 Pro 智能手機 256GB", "Lumo A2 手機 64GB", "Mivo 手機殼 X5 透明");
        List<String> bySales = List.of("Mivo X5 智能手機 128GB", "Mivo X5 Pro 智能手機 256GB", "Lumo A2 手機 64GB", "Lumo 手機充電器 20W");
        waitFor(() -> firstFour(result).equals(byShop));
        tap(result.findViewById(R.id.tv_channel_search_sales_sort));
        waitFor(() -> firstFour(result).equals(bySales));
        assertEquals(bySales, firstFour(result));
        tap(result.findViewById(R.id.layout_channel_zonghe_check)); // 综合 in the sort panel
        waitFor(() -> firstFour(result).equals(byShop));
        assertEquals(byShop, firstFour(result));
    }

    /** The first four names of the channel search's list rows laid out in the window. */
    private static List<String> firstFour(Activity result) {
        List<String> names = names(result, R.id.tv_channel_search_product_samll_name);
        return names.subList(0, Math.min(4, names.size()));
    }

    /** The third-level cell, the view a user taps, that holds the name. */
    private static View cell(View view, String name) {
        return first(view, each -> each.getId() == R.id.layout_third_category && texts(each).equals(name + "\n"));
    }

    private static Intent channel(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("channelId", "10");
    }
    /**
     * A long press on a result row opens its menu, whose 加入收藏 makes the product the member's favourite; in the
     * grid the menu's squares lie in the cell.
     */
    @Test
    public void aLongPressedResultIsAddedToTheFavourites() throws Exception {
        signIn();
        SearchResultActivity result = search("耳機");
        RecyclerView list = result.findViewById(R.id.pull_load_recycle_view);
        waitFor(() -> texts(list).contains("499.00")); // the rows' prices: the menu waits for them
        View row = first(list, each -> each.getParent() == list && texts(each).contains("Lumo 藍牙耳機 Air"));
        for (String answer : List.of("收藏成功", "您已收藏過該商品")) {
            longPress(row);
            View favourite = row.findViewById(R.id.tv_search_add_favorite);
            assertTrue(favourite.isShown());
            Screen.shot(result, "search-list-menu");
            tap(favourite);
            waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
        }
        tap(result.findViewById(R.id.img_search_switch_list));
        waitFor(() -> names(result, R.id.tv_search_product_big_name).size() == 2);
        View cell = first(list, each -> each.getParent() == list && texts(each).contains("Mivo 降噪頭戴式耳機"));
        longPress(cell);
        Rect inCell = new Rect();
        cell.getGlobalVisibleRect(inCell);
        int shown = 0; // 加入收藏 and one of 加入購物車 and 查看詳情
        for (int id : new int[]{R.id.tv_search_add_favorite, R.id.tv_search_add_cart, R.id.tv_search_to_detail}) {
            View square = cell.findViewById(id);
            Rect at = new Rect();
            if (square.isShown()) {
                shown++;
                assertTrue(square.getGlobalVisibleRect(at) && inCell.contains(at) && at.width() == square.getWidth());
            }
        }
        assertEquals(2, shown);
        Screen.shot(result, "search-grid-menu");
    }

    /** A filter that takes one value (the price bands) keeps only the band chosen last. */
    @Test
    public void aSingleChoiceFilterKeepsOnlyTheLastValueChosen() throws Exception {
        SearchResultActivity result = search("手機");
        waitFor(() -> !names(result).isEmpty());
        GridView bands = filterGroup(result, "price").findViewById(R.id.search_filter_list_view);
        choose(bands, "0-100", "100-1000");
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < bands.getAdapter().getCount(); i++) {
            TextView band = bands.getAdapter().getView(i, null, bands).findViewById(R.id.tv_item_common);
            if (band.isSelected()) {
                chosen.add(band.getText().toString());
            }
        }
        assertEquals(List.of("100-1000"), chosen);
    }

    /** A volume key on the result page is left to the system, which sets the volume. */
    @Test
    public void theResultPageLeavesTheVolumeKeysToTheSystem() throws Exception {
        SearchResultActivity result = search("耳機");
        waitFor(() -> names(result).size() == 2);
        assertFalse(result.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    /** A shop row reused for a shop of four products shows that shop's first three. */
    @Test
    public void aShopOfFourProductsShowsItsFirstThree() throws Exception {
        ShopProductView row = new ShopProductView(RuntimeEnvironment.getApplication());
        row.setProductData(new ShopInfo(new JSONObject("{'shopId':'70000001','gDetails':[{'partnumber':'1','price':'5.00'}]}")), "tv", 0);
        row.setProductData(new ShopInfo(new JSONObject("{'shopId':'70000002','gDetails':[{'partnumber':'2','price':'11.00'},"
                + "{'partnumber':'3','price':'12.00'},{'partnumber':'4','price':'13.00'},{'partnumber':'5','price':'14.00'}]}")), "tv", 1);
        String shown = texts(row);
        assertTrue(shown, shown.contains("11.00\n") && shown.contains("12.00\n") && shown.contains("13.00\n")
                && !shown.contains("5.00\n") && !shown.contains("14.00"));
    }

    /** A result's filter data (a Serializable) with categories and hot price ranges serializes and reads back. */
    @Test
    public void filterDataWithCategoriesAndHotPricesSerializes() throws Exception {
        SearchConditions conditions = new SearchConditions(new JSONObject(
                "{'categories':[{'id':'1','name':'手機'}],'hotPrices':[{'start':'100','end':'1000','percent':'50%'}]}"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(conditions);
        SearchConditions read = (SearchConditions) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("手機 100_1000", read.categories.get(0).name + " " + read.hotPrices.get(0).range);
    }

    /** A result of the shop's shortened search (resultType 3) shows its tip in the list's first row. */
    @Test
    public void aShortenedSearchShowsItsTipInTheFirstRow() throws Exception {
        NewSearchResultAdapter adapter = new NewSearchResultAdapter(RuntimeEnvironment.getApplication(), null, null);
        adapter.setSearchResult(new SearchResult(new JSONObject("{'resultType':'3'}"), 0));
        adapter.appendData(List.of(new GoodsItem()));
        BaseSearchViewHolder tip = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(tip, 0);
        assertTrue(texts(tip.itemView), texts(tip.itemView).contains("清除篩選條件"));
    }

    /** Whether the location service still calls the given city view after the screen showing it is closed. */
    private static boolean watchedAfterItsScreenCloses(View cityView) {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.get().setContentView(cityView);
        screen.pause().stop().destroy();
        LocationService service = (LocationService) SuningApplication.getInstance().getService("location");
        List<?> watchers = ReflectionHelpers.getField(service, "mCityListeners");
        return watchers.contains(cityView);
    }

    /** The search pages' city views stop being called by the location service once their screen is closed. */
    @Test
    public void closedSearchCityPagesAreNoLongerCalled() {
        assertFalse(watchedAfterItsScreenCloses(new ChannelSearchCityView(RuntimeEnvironment.getApplication())));
        assertFalse(watchedAfterItsScreenCloses(new NewSearchCityView(RuntimeEnvironment.getApplication())));
        assertFalse(watchedAfterItsScreenCloses(new SearchCityView(RuntimeEnvironment.getApplication())));
    }
}
