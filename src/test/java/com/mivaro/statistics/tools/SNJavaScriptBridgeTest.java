/*
 * Feeds an SNJavaScriptBridge the page, resource and ajax records a page's script would push, then
 * checks the shared DataStore lists. Records pushed for a page id reach webViewResultList only
 * when onSaveResult is called for that id. Ajax errors and script errors go to their own queues at
 * once, and the script-error queue is sent and emptied once it grows past 100 entries.
 */
package com.mivaro.statistics.tools;

import static org.junit.Assert.assertEquals;

import com.mivaro.statistics.data.DataStore;
import com.mivaro.statistics.model.WebViewResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page's collection script hands its data to the bridge; a finished page's data is queued, full queues are sent. */
@RunWith(RobolectricTestRunner.class)
public class SNJavaScriptBridgeTest {

    /**
     * Builds count fields split by '|', each holding its own index: fields(3) is "0|1|2", so field
     * 21 of fields(22) reads "21".
     */
    private static String fields(int count) {
        StringBuilder s = new StringBuilder("0");
        for (int i = 1; i < count; i++) {
            s.append('|').append(i);
        }
        return s.toString();
    }

    @Test
    public void pageDataIsQueuedOnSaveAndFullQueuesAreSent() {
        SNJavaScriptBridge bridge = new SNJavaScriptBridge("GoodsPage");
        // The page URL is stored without its query string, and field 21 becomes timing21.
        bridge.onPushPageData("u1", "http://m.example/p.html?id=7", fields(22));
        // Two resource records of 17 fields each, joined by the "$^$" separator, give two entries
        // in resDataList.
        bridge.onPushResData("u1", "http://m.example/p.html", fields(17) + "$^$" + fields(17));
        // Only this first ajax record ends up in the page's result, again with the query dropped
        // from its request URL.
        bridge.onPushAjaxData("u1", "http://m.example/p.html", "http://m.example/api?q=1|1|2|3|4|500|6", true);
        bridge.onPushAjaxData("u1", "http://m.example/p.html", "http://m.example/api2|1|2|3|4|200|6", false);
        bridge.onSaveResult("u1");
        bridge.onSaveResult("u2"); // no page data: nothing

        // Reads the shared list while holding its lock.
        synchronized (DataStore.webViewResultList) {
            assertEquals(1, DataStore.webViewResultList.size());
            WebViewResult result = DataStore.webViewResultList.get(0);
            assertEquals("http://m.example/p.html", result.pageData.pageUrl);
            assertEquals("21", result.pageData.timing21);
            assertEquals(2, result.resDataList.size());
            assertEquals(1, result.ajaxDataList.size());
            assertEquals("http://m.example/api", result.ajaxDataList.get(0).requestUrl);
        }
        // the 500 answer is an ajax error, the 200 one is not
        assertEquals(1, DataStore.ajaxErrorList.size());

        // the 101st script error sends the error queue
        for (int i = 0; i < 100; i++) {
            bridge.onCollectJsError("x is undefined", "http://m.example/a.js", "1", "2", "", "http://m.example/p.html", "js");
        }
        // A hundred script errors are all still queued; the next one sends the queue and leaves it
        // empty.
        assertEquals(100, DataStore.jsErrorList.size());
        bridge.onCollectJsError("x is undefined", "http://m.example/a.js", "1", "2", "", "http://m.example/p.html", "js");
        assertEquals(0, DataStore.jsErrorList.size());
    }
}
