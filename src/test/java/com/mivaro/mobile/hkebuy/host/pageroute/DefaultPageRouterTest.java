package com.mivaro.mobile.hkebuy.host.pageroute;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.display.category.CategoryActivity;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchResultActivity;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.UrlConfig;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Page ids reach the screens their page constants name; an unknown id falls back to home. */
@RunWith(RobolectricTestRunner.class)
public class DefaultPageRouterTest {

    private static Intent routed(int pageId, String param) {
        PageRouterUtils.getInstance().route(0, pageId, param);
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pageIdsOpenTheirScreens() {
        Intent feedback = routed(PageConstants.PAGE_USER_FEEDBACK, "");
        assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(UrlConfig.feedbackUrl, feedback.getStringExtra("background"));
        Intent result = routed(PageConstants.PAGE_SEARCH_RESULT, "phone");
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("phone", result.getStringExtra("keyword"));
        assertEquals(CategoryActivity.class.getName(),
                routed(PageConstants.PAGE_NO_TABCATEGORY, "").getComponent().getClassName());
        Intent cart = routed(PageConstants.PAGE_SHOPPINGCART, "101000001");
        assertEquals(2, cart.getIntExtra("main_tab_index", -1));
    }

    @Test
    public void unknownPageFallsBackToHome() {
        Intent home = routed(1999, "");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("main_tab_index", -1));
    }
}
