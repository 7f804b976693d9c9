/*
 * Puts a BusyWebView on a plain Robolectric activity, with a Host plug-in interface that logs some
 * of its calls into hostCalls. Each test reaches the underlying WebView's shadow and the object
 * registered as _snappNative, which page script calls. The plug-in tests call exec on that object,
 * idle the main looper, and read the javascript: URL loaded back as the callback. The other tests
 * drive the WebViewClient and WebChromeClient through the shadow, pull a PullToRefreshWebview
 * down, and push page timing into the statistics bridge.
 */
package com.mivaro.mobile.ucwv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.content.FileProvider;
import android.webkit.WebChromeClient;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.ucwv.view.ptr.PullToRefreshWebview;
import com.mivaro.statistics.data.DataStore;
import com.mivaro.statistics.model.PageData;
import com.mivaro.statistics.tools.JSUCWebViewClient;
import com.mivaro.statistics.tools.SNJavaScriptBridge;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/**
 * A page in a BusyWebView: its load is shown to the host, its script calls plug-ins through the
 * bridge, its file inputs get pictures, it reloads when pulled down, and its timing goes to the
 * statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class BusyWebViewTest {
    /**
     * Host appends only the progress, title and finishSelf calls here, in the order they happen.
     */
    private final List<String> hostCalls = new ArrayList<>();
    private Activity activity;
    private BusyWebView webView;
    private android.webkit.WebView core;
    private ShadowWebView shadow;
    private ExposedJsApi page;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots across tests, while each test has its own storage folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so reflection is the only way to empty it between tests.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the app's start sets the network layer up; loadUrl reads its URL filter
        SuningCaller.getInstance().init(activity.getApplication());
        webView = new BusyWebView(activity);
        webView.setPluginInterface(new Host());
        // The core view is the platform WebView, whose shadow records loaded URLs, clients and
        // JavaScript interfaces.
        core = (android.webkit.WebView) webView.getCoreView();
        shadow = shadowOf(core);
        page = (ExposedJsApi) shadow.getJavascriptInterface("_snappNative");
    }

    private void idle() {
        // Plug-in answers and loads are posted to the main thread, so each exec must be followed
        // by this before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPageCallRunsItsPluginAndAnswersThePage() {
        // exec takes a service, an action, a callback id and a JSON argument array.
        page.exec("App", "clearHistory", "App1", "[]");
        idle();

        assertTrue(shadow.wasClearHistoryCalled());
        // The callback gives the id, a success flag, a status code, a message array and a final
        // false; success here is true, 0, [""].
        assertEquals("javascript:snapp.callbackFromNative(\"App1\",true,0,[\"\"],false);", shadow.getLastLoadedUrl());
    }

    @Test
    public void callsThatCannotRunAnswerWithTheirError() {
        // An unknown plug-in service answers with status 1 and CLASS_NOT_FOUND_EXCEPTION.
        page.exec("Camera", "take", "Camera1", "[]");
        idle();
        assertEquals("javascript:snapp.callbackFromNative(\"Camera1\",false,1,[\"CLASS_NOT_FOUND_EXCEPTION\"],false);",
                shadow.getLastLoadedUrl());

        // An argument that overrideButton cannot use gives status 3 and JSON_EXCEPTION.
        page.exec("App", "overrideButton", "App2", "[\"volumeup\"]");
        idle();
        assertEquals("javascript:snapp.callbackFromNative(\"App2\",false,3,[\"JSON_EXCEPTION\"],false);",
                shadow.getLastLoadedUrl());

        // Arguments that are not JSON at all give the same status 3 answer.
        page.exec("App", "clearCache", "App3", "not json");
        idle();
        assertEquals("javascript:snapp.callbackFromNative(\"App3\",false,3,[\"JSON_EXCEPTION\"],false);",
                shadow.getLastLoadedUrl());
    }

    @Test
    public void thePageLoadIsShownToTheHostWhichThePageMayClose() {
        String url = "http://127.0.0.1:8080/page.html";
        webView.loadUrl(url);
        idle();
        assertEquals(url, shadow.getLastLoadedUrl());

        // Robolectric loads no real pages, so the page events are sent to the client directly to
        // reach the host.
        shadow.getWebViewClient().onPageStarted(core, url, null);
        shadow.getWebViewClient().onPageFinished(core, url);
        assertTrue(hostCalls.toString(), hostCalls.contains("showLoadingProgress"));
        assertTrue(hostCalls.toString(), hostCalls.contains("hideLoadingProgress"));

        // The page closing itself reaches the host as finishSelf.
        page.exec("App", "close", "App4", "[]");
        idle();
        assertTrue(hostCalls.contains("finishSelf"));
    }

    @Test
    public void aFileInputOfThePageGetsThePickedPicture() {
        final Uri[][] picked = new Uri[1][];
        // The callback keeps whatever array of URIs the page would receive.
        shadow.getWebChromeClient().onShowFileChooser(core, value -> picked[0] = value,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SNWebChromeClient.REQUEST_CODE_FILE_CHOOSER, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());
        // the host hands the picked picture to the page
        Uri uri = Uri.parse("content://media/external/images/1");
        // The host passes back a single URI, and the page's callback receives it wrapped in a
        // one-element array.
        webView.getWebChromeClient().getValueCallback().onReceiveValue(uri);
        assertArrayEquals(new Uri[]{uri}, picked[0]);
    }

    @Test
    public void pullingThePageDownReloadsIt() {
        PullToRefreshWebview pull = new PullToRefreshWebview(activity, null);
        // The view is attached to the activity and laid out before touches can pull it.
        activity.setContentView(pull);
        idle();
        BusyWebView pulledView = pull.getContentView();
        pulledView.setPluginInterface(new Host());
        android.webkit.WebView pulledCore = (android.webkit.WebView) pulledView.getCoreView();

        long time = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Fifteen moves of 60 px each carry the finger from y=10 to y=900, well past any pull
        // threshold.
        for (int y = 60; y <= 900; y += 60) {
            pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 900, 0));
        // Idling 500 ms of main-looper time lets the release run its posted work, which reloads
        // the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(1, shadowOf(pulledCore).getReloadInvocations());
        // Refreshing stays on until the reloaded page reports it has finished.
        assertTrue(pull.isPullRefreshing());
        shadowOf(pulledCore).getWebViewClient().onPageFinished(pulledCore, "http://127.0.0.1:8080/page.html");
        assertFalse(pull.isPullRefreshing());
    }

    @Test
    public void thePageTimingGoesToTheStatistics() {
        SNJavaScriptBridge bridge = (SNJavaScriptBridge) shadow.getJavascriptInterface(JSUCWebViewClient.BRIDGE_NAME);
        // Twenty-two bar-separated fields, all "5", so index 21 maps to timing21.
        String[] timing = new String[22];
        Arrays.fill(timing, "5");
        // The static result list is emptied so that entry 0 is this page's result.
        DataStore.webViewResultList.clear();

        bridge.onPushPageData("uuid1", "http://127.0.0.1:8080/page.html?id=1", String.join("|", timing));
        bridge.onSaveResult("uuid1");

        PageData pageData = DataStore.webViewResultList.get(0).pageData;
        // The stored page URL drops the query string.
        assertEquals("http://127.0.0.1:8080/page.html", pageData.pageUrl);
        // The stored bridge name is the class name of the activity that holds the view.
        assertEquals(activity.getClass().getName(), pageData.bridgeName);
        assertEquals("5", pageData.timing21);
    }

    private class Host implements SNPluginInterface {
        public boolean isNotClose() { return false; }
        public boolean isShortCut() { return false; }
        public void setIsShotCut(boolean isShortCut) { }
        public void showTitle(String title) { hostCalls.add("showTitle:" + title); }
        public void showTitleFromJsonStr(JSONObject titleJson) { }
        public void enableTitleShow(boolean enable) { }
        public void enablePullRefresh(boolean enable) { }
        public void finishSelf() { hostCalls.add("finishSelf"); }
        public boolean onWebviewBackKeyPressed() { return false; }
        public String getPageTitle() { return null; }
        public void setMenuButtonList(JSONArray menuButtons) { }
        public void callCustomBlock(String block) { }
        public void setShareInfoStr(String shareInfo) { }
        public void setLoadingProgress(int progress) { }
        public void showLoadingProgress() { hostCalls.add("showLoadingProgress"); }
        public void hideLoadingProgress() { hostCalls.add("hideLoadingProgress"); }
        public void setSmarketFlag(boolean smarketFlag) { }
        public void setSATitle(String title) { }
    }
}
