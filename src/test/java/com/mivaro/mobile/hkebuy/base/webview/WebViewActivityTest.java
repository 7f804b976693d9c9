/*
 * Builds WebViewActivity around a loopback URL and drives it the way its page would: through the
 * "_snappNative" JavaScript interface on the shadowed core WebView, the title bar's menu,
 * redirects and activity results. Plug-in calls go in via ExposedJsApi.exec. Their effects are
 * observed as the title text, the popup menu's items or the last URL loaded into the core view,
 * which is how answers reach the page. Most tests take the activity to visible first so the title
 * bar and popup can show. The file-chooser and upload tests also embed a WebViewFragment and run
 * the same results through it.
 */
package com.mivaro.mobile.hkebuy.base.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.webview.plugins.BaseApi;
import com.mivaro.mobile.hkebuy.base.webview.plugins.Share;
import com.mivaro.mobile.hkebuy.base.webview.utils.camera.TakePhotoActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity;
import com.mivaro.mobile.ucwv.ExposedJsApi;
import com.mivaro.mobile.ucwv.SNWebChromeClient;
import com.mivaro.mobile.ucwv.ui.title.MenuItem;
import com.mivaro.mobile.ucwv.ui.title.WebviewTitleBar;
import com.mivaro.mobile.ucwv.view.SelectPicture;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * WebViewActivity shows a page under its title bar; the page's plug-in calls set the title and the
 * share entry, and take and upload a photo whose URL goes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SuningApplication.class)
public class WebViewActivityTest {
    /**
     * Passed as the "background" extra; the first test expects it to be the URL the core view
     * loads.
     */
    private static final String URL = "http://127.0.0.1:8080/wap/activity.html";

    /**
     * Only creates the activity; callers that need it shown go on through start, resume and
     * visible. The "activityName" extra becomes the initial title.
     */
    private ActivityController<WebViewActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("background", URL).putExtra("activityName", "Activity");
        return Robolectric.buildActivity(WebViewActivity.class, intent).create();
    }

    private static String title(WebViewActivity activity) {
        WebviewTitleBar bar = activity.findViewById(R.id.webview_title_bar);
        return ((TextView) bar.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void opensThePageUnderItsTitleBar() {
        WebViewActivity activity = open().get();

        assertEquals("Activity", title(activity));
        // The core view is a platform WebView, so its Robolectric shadow records the URL it was
        // asked to load.
        assertEquals(URL, shadowOf((android.webkit.WebView) activity.webView.getCoreView()).getLastLoadedUrl());
    }

    @Test
    public void thePageSetsItsTitleAndShareInfoThroughItsPlugins() {
        WebViewActivity activity = open().start().resume().visible().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) activity.webView.getCoreView());
        // The page reaches native plug-ins through this interface. exec takes the plug-in name,
        // the action, a callback id and the arguments as a JSON array.
        ExposedJsApi page = (ExposedJsApi) web.getJavascriptInterface("_snappNative");

        // The single argument is itself a JSON string holding an object, hence the double
        // escaping.
        page.exec("BaseApi", "setTitle", "BaseApi1", "[\"{\\\"titleText\\\":\\\"New goods\\\"}\"]");
        // The title change is posted to the main thread, so the looper must be idled before the
        // title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New goods", title(activity));

        // the menu asks the page for its share info, which the page gives through its Share plug-in
        WebviewTitleBar bar = activity.findViewById(R.id.webview_title_bar);
        bar.mBtnMenu.performClick();
        // Opening the menu first asks the page for share info by loading doShareURL; the share
        // entry depends on the page's answer.
        assertEquals("javascript:doShareURL()", web.getLastLoadedUrl());
        page.exec("Share", "saveShareInfo", "Share1", "[\"1,Good buy,Come and see,,http://127.0.0.1:8080/share\"]");
        // 200 ms of main-looper time lets the popup menu be built and shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.items);
        boolean share = false;
        // Any item with the share title is enough; the order of items is not checked.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            share |= activity.getString(R.string.act_webview_menu_share).equals(((MenuItem) items.getAdapter().getItem(i)).getTitle());
        }
        assertTrue(share);
    }

    @Test
    public void aPhotoTakenAndUploadedForThePageGoesBackToIt() {
        WebViewActivity activity = open().start().resume().visible().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) activity.webView.getCoreView());
        ExposedJsApi page = (ExposedJsApi) web.getJavascriptInterface("_snappNative");

        page.exec("BaseApi", "takePhoto", "BaseApi2", "[\"http://127.0.0.1:8080/upload\",\"Photo\",100]");
        // The photo is taken by TakePhotoActivity, started for a result, and the upload URL from
        // the first argument is passed on as "uploadUrl".
        Intent take = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TakePhotoActivity.class.getName(), take.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/upload", take.getStringExtra("uploadUrl"));

        shadowOf(activity).receiveResult(take, Activity.RESULT_OK,
                new Intent().putExtra("picUrl", "http://127.0.0.1:8080/img/1.jpg"));
        shadowOf(Looper.getMainLooper()).idle();
        // The answer names callback BaseApi2 and carries the returned picUrl as a JSON string
        // built with JSONObject.quote, so its escaping is compared exactly.
        assertEquals("javascript:snapp.callbackFromNative(\"BaseApi2\",true,0,["
                + JSONObject.quote("http://127.0.0.1:8080/img/1.jpg") + "],false);", web.getLastLoadedUrl());
    }

    /** An item of the page's own menu, tapped after a new page has started (which drops that menu), still acts. */
    @Test
    public void anOpenMenusItemStillActsAfterANewPageStarts() {
        WebViewActivity activity = open().start().resume().visible().get();
        android.webkit.WebView core = (android.webkit.WebView) activity.webView.getCoreView();
        ShadowWebView web = shadowOf(core);
        ExposedJsApi page = (ExposedJsApi) web.getJavascriptInterface("_snappNative");
        // The page adds its own menu button, which is expected to be listed first under the
        // refresh title.
        page.exec("BaseApi", "showRightButtons", "BaseApi3", "[\"[{\\\"title\\\":\\\"Refresh\\\",\\\"params\\\":\\\"102\\\"}]\"]");
        shadowOf(Looper.getMainLooper()).idle();
        WebviewTitleBar bar = activity.findViewById(R.id.webview_title_bar);
        bar.mBtnMenu.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView items = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.items);
        assertEquals(activity.getString(R.string.act_webview_menu_refresh), ((MenuItem) items.getAdapter().getItem(0)).getTitle());

        // Starting a new page drops the page's menu entries, yet the popup already built still
        // holds the item, and tapping it must still reload the view exactly once.
        web.getWebViewClient().onPageStarted(core, "http://127.0.0.1:8080/wap/next.html", null);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        assertEquals(1, web.getReloadInvocations());
    }

    /** A payment return without a result code opens the order list. */
    @Test
    public void aPaymentReturnWithoutAResultCodeOpensTheOrderList() {
        WebViewActivity activity = open().start().resume().visible().get();

        // rspcode is present but empty. handleRedirect returns true to show it took the URL, and
        // the next activity must be the order list.
        assertTrue(activity.webView.handleRedirect(null,
                "http://127.0.0.1:8080/cart4?rspcode=&customizeddata=1001%2300"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListNewActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * commitNow attaches the fragment at once, so its creation, and any toast it shows, has
     * happened by the time this returns.
     */
    private static WebViewFragment addFragment(WebViewActivity activity, Bundle args) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The web page fragment opened without a page's URL says there is nothing to show, and does not crash. */
    @Test
    public void theWebFragmentWithoutAUrlSaysThereIsNoPage() {
        WebViewActivity activity = open().start().resume().visible().get();
        addFragment(activity, new Bundle());
        // With no "background" argument the fragment shows the no-data toast instead of loading a
        // page.
        assertEquals(activity.getString(R.string.request_no_data), ShadowToast.getTextOfLatestToast());
    }

    /** Waits up to 5 s, as the upload runs on its own thread, for the page to be given the answer. */
    private static void assertAnswered(Object core, String answer) throws InterruptedException {
        // Polls up to 100 times at 50 ms each, idling the main looper every time so that the
        // answer posted from the upload thread gets loaded.
        ShadowWebView web = shadowOf((android.webkit.WebView) core);
        for (int i = 0; i < 100 && !answer.equals(web.getLastLoadedUrl()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(answer, web.getLastLoadedUrl());
    }

    /** A picture whose upload fails still answers the fragment's page, with "null". */
    @Test
    public void aFailedUploadInTheWebFragmentStillAnswersThePage() throws Exception {
        WebViewActivity activity = open().start().resume().visible().get();
        Bundle args = new Bundle();
        args.putString("background", URL);
        WebViewFragment fragment = addFragment(activity, args);
        // The picture selector and upload target are set directly; port 9 on the loopback address
        // makes the upload request fail.
        fragment.picSelector = new SelectPicture(activity);
        fragment.uploadKey = "http://127.0.0.1:9/upload";
        // First comes an empty file-chooser result, then a result under request code 241 with no
        // data. After that pair the page must still get uploadSuccess, quoted here with double
        // quotes.
        fragment.onActivityResult(SNWebChromeClient.REQUEST_CODE_FILE_CHOOSER, Activity.RESULT_OK, new Intent());
        fragment.onActivityResult(241, Activity.RESULT_OK, null);
        assertAnswered(fragment.webView.getCoreView(), "javascript:uploadSuccess(\"null\")");
    }

    /** The page's file input opens the file chooser and waits for a pick; the array gets the answer. */
    private static Uri[] pickPending(SNWebChromeClient chrome) throws Exception {
        // FileProvider keeps its roots across tests, while each test has its own storage folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a static map, so clearing it makes roots be read again for this test's
        // folders.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Starting at Uri.EMPTY rather than null lets the later null prove that the callback
        // really ran.
        final Uri[] answer = {Uri.EMPTY};
        chrome.openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                answer[0] = value;
            }
        }, "image/*", "");
        return answer;
    }

    /** A pick that brings back no file answers the fragment's page's file input with null, so it can pick again. */
    @Test
    public void aPickWithoutAFileAnswersTheWebFragmentsFileInput() throws Exception {
        WebViewActivity activity = open().start().resume().visible().get();
        Bundle args = new Bundle();
        args.putString("background", URL);
        WebViewFragment fragment = addFragment(activity, args);
        Uri[] answer = pickPending(fragment.webView.getWebChromeClient());
        // A result intent without data stands for a pick that brought back no file.
        fragment.onActivityResult(SNWebChromeClient.REQUEST_CODE_FILE_CHOOSER, Activity.RESULT_OK, new Intent());
        // The file input must be answered exactly once, with null.
        assertArrayEquals(new Uri[]{null}, answer);
    }

    /** A picture whose upload fails still answers the page, with "null". */
    @Test
    public void aFailedUploadStillAnswersThePage() throws Exception {
        WebViewActivity activity = open().start().resume().visible().get();
        activity.selectPicture = new SelectPicture(activity);
        // The activity's fields differ in name from the fragment's (selectPicture, uploadUrl), but
        // the same port-9 address makes the upload fail.
        activity.uploadUrl = "http://127.0.0.1:9/upload";
        activity.onActivityResult(SNWebChromeClient.REQUEST_CODE_FILE_CHOOSER, Activity.RESULT_OK, new Intent());
        activity.onActivityResult(241, Activity.RESULT_OK, null);
        // The activity's answer quotes null with single quotes, unlike the fragment's double
        // quotes.
        assertAnswered(activity.webView.getCoreView(), "javascript:uploadSuccess('null')");
    }

    /** A pick that brings back no file answers the page's file input with null, so it can pick again. */
    @Test
    public void aPickWithoutAFileAnswersThePagesFileInput() throws Exception {
        WebViewActivity activity = open().start().resume().visible().get();
        Uri[] answer = pickPending(activity.webView.getWebChromeClient());
        // The same empty pick as in the fragment test, sent to the activity this time.
        activity.onActivityResult(SNWebChromeClient.REQUEST_CODE_FILE_CHOOSER, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[]{null}, answer);
    }
}
