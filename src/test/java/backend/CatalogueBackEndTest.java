/*
 * Drives the app's category, search-list, hot-word and default-word tasks through BackEndRun.run
 * against the local BackEnd, and checks their decoded results against its catalogue. The search
 * helper turns a keyword, a stock flag and a filter string into one SearchListTask round trip. The
 * test then narrows the same keyword step by step: first stock, then brand and price, then a brand
 * with nothing in stock.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivaro.mobile.hkebuy.category.model.FirstCategory;
import com.mivaro.mobile.hkebuy.category.request.ChannelCategoryTask;
import com.mivaro.mobile.hkebuy.channelsearch.net.DefaultWordTask;
import com.mivaro.mobile.hkebuy.display.search.model.SearchConditions;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.model.SearchWordResult;
import com.mivaro.mobile.hkebuy.search.history2.HotWordTask;
import com.mivaro.mobile.hkebuy.search.history2.SearchListTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Categories, search filters and search words come from the stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueBackEndTest extends BackEndRun {

    /**
     * The filter string goes into priceRange and can carry brand and price terms together, as
     * "brand:X,price:lo-hi". An empty string adds no filter.
     */
    private static SearchConditions search(String keyword, String stockFlag, String filters) throws Exception {
        SearchParams params = new SearchParams();
        params.keyword = keyword;
        params.stockFlag = stockFlag;
        params.priceRange = filters;
        return (SearchConditions) run(new SearchListTask(params, true, "HK4")).getData();
    }

    @Test
    public void categoriesSearchFiltersAndWordsFollowTheCatalogue() throws Exception {
        @SuppressWarnings("unchecked")
        List<FirstCategory> phones = (List<FirstCategory>) run(new ChannelCategoryTask("10")).getData();
        assertEquals("手機", phones.get(0).name);
        assertEquals(2, phones.size());

        // "mivo" names phones and headphones of one brand
        SearchConditions found = search("mivo", "0", "");
        assertEquals(2, found.categories.size());
        assertEquals(1, found.brandFilter.values.size());
        // in stock only, then a brand and a price band narrow the headphones
        assertEquals(2, search("耳機", "1", "").brandFilter.values.size());
        SearchConditions cheap = search("耳機", "1", "brand:Lumo,price:100-1000");
        assertEquals("Lumo", cheap.brandFilter.values.get(0).valueDesc);
        assertEquals(1, cheap.categories.size());
        // When a brand has no in-stock headphones, the result's categories are null rather than an
        // empty list.
        assertNull(search("耳機", "1", "brand:Kiro").categories);

        SearchWordResult words = (SearchWordResult) run(new HotWordTask()).getData();
        assertEquals(5, words.hotWords.size());
        // The DefaultWordTask result is a plain String, so it is compared directly.
        assertEquals("藍牙耳機", run(new DefaultWordTask("999999")).getData());
    }
}
