/*
 * Drives PageRouterUtils.route with page ids and inspects the next activity start recorded by the
 * Robolectric application, checking its target class and extras. The routed helper is shared by
 * all four tests and pops one recorded intent per call, or null when the route started nothing.
 * Plug-in pages are tested two ways: with nothing installed, through the plug-in loader's callback
 * and the DLPluginManager log, and with a package put straight into the plug-in manager's
 * loaded-package map.
 */
package com.mivaro.mobile.hkebuy.host.pageroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginPackage;
import com.mivaro.dl.ebuy.dynamicload.internal.DLProxyActivity;
import com.mivaro.dl.ebuy.dynamicload.utils.DLConstants;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.base.plugin.HaigouPlugin;
import com.mivaro.mobile.hkebuy.base.plugin.loader.PluginLoader;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.display.category.CategoryActivity;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchResultActivity;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.UrlConfig;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Page ids reach the screens their page constants name; an unknown id falls back to home; a plug-in's
 * page goes through the plug-in loader, and without its plug-in installed opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultPageRouterTest {

    /**
     * Each call consumes the intent it reads, so the next routed call sees only what its own route
     * started.
     */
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
        // The param string reaches the search screen unchanged as its keyword extra.
        Intent result = routed(PageConstants.PAGE_SEARCH_RESULT, "phone");
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("phone", result.getStringExtra("keyword"));
        assertEquals(CategoryActivity.class.getName(),
                routed(PageConstants.PAGE_NO_TABCATEGORY, "").getComponent().getClassName());
        // For this page the param is a code and only the tab index extra is checked; the -1
        // default makes a missing extra fail rather than pass.
        Intent cart = routed(PageConstants.PAGE_SHOPPINGCART, "101000001");
        assertEquals(2, cart.getIntExtra("main_tab_index", -1));
    }

    @Test
    public void pluginRouteWithoutItsPluginOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts as true so the assertion proves the callback ran and reported false;
        // requestPlugin must call back before returning for the check to pass.
        boolean[] installed = {true};
        new PluginLoader(app, new HaigouPlugin(app)).requestPlugin(isSucc -> installed[0] = isSucc);
        assertFalse(installed[0]);
        // the plug-in's main screen: the loader finds no apk, the plug-in manager nothing to launch
        boolean logged = SuningLog.logEnabled; // the start turns the log off outside test environments
        // Forcing logging on makes DLPluginManager write the two lines read below; the finally
        // block restores the earlier value for other tests.
        SuningLog.logEnabled = true;
        try {
            // The route for 1156 starts no activity, so the helper gets null from the application
            // shadow.
            assertNull(routed(1156, ""));
        } finally {
            SuningLog.logEnabled = logged;
        }
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("DLPluginManager");
        // The first logged line names the apk path that was looked for, and the second reports the
        // launch failure with the no-package result code.
        assertTrue(log.get(0).msg.endsWith("plugins/libcom_suning_ebuy_haigou.apk"));
        assertEquals("launch com.mivaro.mobile.ebuy.haigou failed: " + DLPluginManager.START_RESULT_NO_PKG, log.get(1).msg);
    }

    @Test
    public void unknownPageFallsBackToHome() {
        // An id with no mapping, such as 1999, ends on MainActivity at tab 0.
        Intent home = routed(1999, "");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("main_tab_index", -1));
    }

    /** The video plug-in's page (9011), its plug-in loaded, opens the plug-in's main screen. */
    @Test
    public void videoPluginPageOpensThePluginsMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.mivaro.ebuy.uvideo";
        info.activities = new ActivityInfo[]{new ActivityInfo()};
        info.activities[0].name = SuningDLBaseActivity.class.getName();
        // The manager's private loaded-package map is filled by reflection, so the route finds the
        // package as if it were loaded. The finally block removes it because the manager comes
        // from getInstance and is shared.
        Map<String, DLPluginPackage> loaded = ReflectionHelpers.getField(DLPluginManager.getInstance(app), "mPackagesHolder");
        loaded.put(info.packageName, new DLPluginPackage(app.getClassLoader(), app.getResources(), info));
        try {
            Intent video = routed(9011, "");
            // The plug-in screen opens through DLProxyActivity, which receives the real activity
            // class name in the EXTRA_CLASS extra.
            assertEquals(DLProxyActivity.class.getName(), video.getComponent().getClassName());
            assertEquals(info.activities[0].name, video.getStringExtra(DLConstants.EXTRA_CLASS));
        } finally {
            loaded.remove(info.packageName);
        }
    }
}
