/*
 * Receives front-end measurements that page scripts push through JavascriptInterface methods,
 * exposed for both the Android and the com.uc.webview WebView. Page timing, Ajax timing and
 * resource timing arrive separately under a per-page uuid and wait in this instance's maps.
 * onSaveResult then gathers everything for that uuid into one WebViewResult on
 * DataStore.webViewResultList. JS errors and failed Ajax requests skip the maps and go straight to
 * shared DataStore lists. Each shared list is changed under its own lock and triggers
 * StatisticsManager2.sendQueue once it grows past a fixed size.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;

import com.mivaro.statistics.control.SdkSwitch;
import com.mivaro.statistics.data.DataStore;
import com.mivaro.statistics.manager.StatisticsManager2;
import com.mivaro.statistics.model.AjaxDataEntry;
import com.mivaro.statistics.model.JsErrorData;
import com.mivaro.statistics.model.PageData;
import com.mivaro.statistics.model.ResData;
import com.mivaro.statistics.model.WebViewResult;
import com.mivaro.statistics.util.Logger;
import com.mivaro.statistics.util.StatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 这个类是采集前端数据时java和js交互的类
 */
public class SNJavaScriptBridge {
    /**
     * Holds page timing until onSaveResult, keyed by uuid. A second push for the same uuid
     * replaces the first.
     */
    public HashMap<String, PageData> pageDataMap = new HashMap<String, PageData>();
    /**
     * Holds Ajax entries per uuid, kept only for pushes with isClosePost set.
     */
    public HashMap<String, ArrayList<AjaxDataEntry>> ajaxDataMap = new HashMap<String, ArrayList<AjaxDataEntry>>();
    /**
     * Holds resource entries per uuid, and repeated pushes append to the same list.
     */
    public HashMap<String, ArrayList<ResData>> resDataMap = new HashMap<String, ArrayList<ResData>>();

    /**
     * Stamped on every record built here.
     */
    public final String bridgeName;

    public SNJavaScriptBridge(String bridgeName) {
        this.bridgeName = bridgeName;
    }

    @android.webkit.JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onPushPageData(String uuid, String pageUrl, String timingData) {
        // Calls without a uuid or timing string are dropped before the switch is checked.
        if (TextUtils.isEmpty(timingData) || TextUtils.isEmpty(uuid)) {
            return;
        }
        if (SdkSwitch.isDisabled()) {
            return;
        }
        PageData pageData = new PageData();
        pageData.sessionId = StatUtils.getSessionId();
        pageData.pageUrl = StatUtils.normalizeUrl(pageUrl);
        pageData.uuid = uuid;
        pageData.bridgeName = bridgeName;
        if (timingData != null) {
            // The -1 limit keeps trailing empty fields, so the count is exact: "1|2|" splits into
            // 3 parts, not 2.
            String[] timings = timingData.split("\\|", -1);
            // Only a string with exactly 22 fields fills the timings. Any other count still stores
            // a PageData with only session, URL, uuid and bridge set.
            if (timings.length == 22) {
                pageData.timing0 = timings[0];
                pageData.timing1 = timings[1];
                pageData.timing2 = timings[2];
                pageData.timing3 = timings[3];
                pageData.timing4 = timings[4];
                pageData.timing5 = timings[5];
                pageData.timing6 = timings[6];
                pageData.timing7 = timings[7];
                pageData.timing8 = timings[8];
                pageData.timing9 = timings[9];

                pageData.timing10 = timings[10];
                pageData.timing11 = timings[11];
                pageData.timing12 = timings[12];
                pageData.timing13 = timings[13];
                pageData.timing14 = timings[14];
                pageData.timing15 = timings[15];
                pageData.timing16 = timings[16];
                pageData.timing17 = timings[17];
                pageData.timing18 = timings[18];
                pageData.timing19 = timings[19];

                pageData.timing20 = timings[20];
                pageData.timing21 = timings[21];
            }

        }

        pageDataMap.put(uuid, pageData);
        logDebug("wv_page_data: " + pageData);

    }

    @android.webkit.JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onSaveResult(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        if (SdkSwitch.isDisabled()) {
            return;
        }
        // A uuid with no page data is ignored, and any resource or Ajax data stored under it stays
        // in the maps.
        final PageData pageData = pageDataMap.get(uuid);
        if (pageData == null) {
            return;
        }
        WebViewResult webViewResult = new WebViewResult();
        webViewResult.pageData = pageData;
        // Removing the uuid from each map means a result is saved only once; a later call with the
        // same uuid returns early.
        pageDataMap.remove(uuid);

        ArrayList<ResData> resEntryLinkedList = resDataMap.get(uuid);
        if (resEntryLinkedList != null && resEntryLinkedList.size() > 0) {
            if (webViewResult.resDataList == null) {
                webViewResult.resDataList = new ArrayList<ResData>();
            }
            // Resource entries are copied into a new list. The Ajax list below is handed over as
            // the same list object.
            webViewResult.resDataList.addAll(resEntryLinkedList);
            resDataMap.remove(uuid);
        }
        List<AjaxDataEntry> ajaxDataEntryList = ajaxDataMap.get(uuid);
        if (ajaxDataEntryList != null && ajaxDataEntryList.size() > 0) {
            webViewResult.ajaxDataList = ajaxDataEntryList;
            ajaxDataMap.remove(uuid);
        }
        synchronized (DataStore.webViewResultList) {
            DataStore.webViewResultList.add(webViewResult);
            // The total counts one for each page record plus every resource and Ajax entry across
            // all queued results. For example, a result with page data, 3 resources and 2 Ajax
            // entries adds 6. When the total is above 150 the WebView queue is sent, checked while
            // the lock is still held.
            int count = 0;
            int size = DataStore.webViewResultList.size();
            for (int i = 0; i < size; i++) {
                WebViewResult res = DataStore.webViewResultList.get(i);
                int resCount = 0;
                if (res.pageData != null) {
                    resCount++;
                }
                if (res.resDataList != null) {
                    resCount += res.resDataList.size();
                }
                if (res.ajaxDataList != null) {
                    resCount += res.ajaxDataList.size();
                }
                count += resCount;
            }
            if (count > 150) {
                StatisticsManager2.getInstance().sendQueue("sendQueueWebView");
            }
        }
    }

    @android.webkit.JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onCollectJsError(String msg, String url, String lineNo,
                                 String column, String errorObj, String pageUrl, String category) {
        if (SdkSwitch.isDisabled()) {
            return;
        }
        // Errors without a message are not recorded.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        JsErrorData jsErrorData = new JsErrorData(StatUtils.getSessionId(), pageUrl, msg, bridgeName, url, column, errorObj, lineNo, category);
        logDebug("wv_jserror: " + jsErrorData);
        synchronized (DataStore.jsErrorList) {
            DataStore.jsErrorList.add(jsErrorData);
            // The queue is sent once the list holds more than 100 errors, that is, from the 101st
            // on.
            if (DataStore.jsErrorList.size() > 100) {
                StatisticsManager2.getInstance().sendQueue("sendQueueJsError");
            }
        }

    }

    @android.webkit.JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onPushAjaxData(String uuid, String pageUrl,
                               String timingData, boolean isClosePost) {
        if (TextUtils.isEmpty(timingData) || TextUtils.isEmpty(uuid)) {
            return;
        }
        if (SdkSwitch.isDisabled()) {
            return;
        }
        AjaxDataEntry ajaxData = new AjaxDataEntry();
        ajaxData.sessionId = StatUtils.getSessionId();
        ajaxData.pageUrl = StatUtils.normalizeUrl(pageUrl);
        ajaxData.uuid = uuid;
        ajaxData.bridgeName = bridgeName;
        if (timingData != null) {
            String[] timings = timingData.split("\\|", -1);
            // Exactly 7 fields are expected: field 0 is the request URL, normalized like the page
            // URL, and field 5 is the HTTP status. Any other count leaves these unset.
            if (timings.length == 7) {
                ajaxData.requestUrl = StatUtils.normalizeUrl(timings[0]);
                ajaxData.timing1 = timings[1];
                ajaxData.timing2 = timings[2];
                ajaxData.timing3 = timings[3];
                ajaxData.timing4 = timings[4];
                ajaxData.httpStatusCode = timings[5];
                ajaxData.timing6 = timings[6];
            }

        }
        Logger.logTiming("timingData" + timingData);
        Logger.log("ajaxData isSampling >>>== " + isClosePost);
        // Only entries with isClosePost set are kept for onSaveResult. The error check below runs
        // either way.
        if (isClosePost) {
            if (ajaxDataMap.get(uuid) == null) {
                ajaxDataMap.put(uuid, new ArrayList<AjaxDataEntry>());
            }
            ajaxDataMap.get(uuid).add(ajaxData);
        }

        try {
            // A status that doesn't parse as an integer throws here and is only logged, so that
            // entry is never counted as an Ajax error.
            int statusCode = Integer.valueOf(ajaxData.httpStatusCode);
            boolean isOpenStatusCode = StatisticsManager2.getInstance().getConfig().openStatusCode;
            // With openStatusCode on, any status outside 200 to 399 is an error: 404 and 0 are
            // recorded, and 302 is not. The queue is sent once more than 50 errors are held.
            if (isOpenStatusCode &&
                    (statusCode >= 400 || statusCode < 200)) {
                synchronized (DataStore.ajaxErrorList) {
                    DataStore.ajaxErrorList.add(ajaxData);
                    if (DataStore.ajaxErrorList.size() > 50) {
                        StatisticsManager2.getInstance().sendQueue("sendQueueAjaxError");
                    }
                    Logger.log("mAjaxErrorData.size() ==" + DataStore.ajaxErrorList.size());
                }
            }
        } catch (Exception e) {
            Logger.log("ajaxData.getHttpStatusCode() >>> " + ajaxData.httpStatusCode);
        }
        Logger.log("wv_ajax_data: " + ajaxData);
    }

    @android.webkit.JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onPushResData(String uuid, String pageUrl, String resourceData) {
        if (TextUtils.isEmpty(resourceData) || TextUtils.isEmpty(uuid)) {
            return;
        }
        if (SdkSwitch.isDisabled()) {
            return;
        }
        String sessionId = StatUtils.getSessionId();
        // Records are separated by the literal sequence $^$, escaped for the regex. Without a
        // limit, trailing empty records are dropped.
        String[] datas = resourceData.split("\\$\\^\\$");
        ArrayList<ResData> resDataArrayList = new ArrayList<ResData>();
        for (int i = 0; i < datas.length; i++) {
            ResData data = new ResData();
            data.sessionId = sessionId;
            data.pageUrl = StatUtils.normalizeUrl(pageUrl);
            data.bridgeName = bridgeName;
            data.uuid = uuid;
            String resDataString = datas[i];
            if (resDataString != null) {
                String[] resTimingData = resDataString.split("\\|", -1);
                // A record needs exactly 17 fields. One with another count is still added, with
                // only its session, page URL, bridge and uuid set.
                if (resTimingData.length == 17) {
                    data.timing0 = resTimingData[0];
                    data.timing1 = resTimingData[1];
                    data.timing2 = resTimingData[2];
                    data.timing3 = resTimingData[3];
                    data.timing4 = resTimingData[4];
                    data.timing5 = resTimingData[5];
                    data.timing6 = resTimingData[6];
                    data.timing7 = resTimingData[7];
                    data.timing8 = resTimingData[8];
                    data.timing9 = resTimingData[9];

                    data.timing10 = resTimingData[10];
                    data.timing11 = resTimingData[11];
                    data.timing12 = resTimingData[12];
                    data.timing13 = resTimingData[13];
                    data.timing14 = resTimingData[14];
                    data.timing15 = resTimingData[15];
                    data.timing16 = resTimingData[16];
                }
            }
            resDataArrayList.add(data);
        }
        // Appends to any list already held for this uuid, so resources pushed in several batches
        // are saved together.
        if (resDataMap.get(uuid) == null) {
            resDataMap.put(uuid, resDataArrayList);
        } else {
            resDataMap.get(uuid).addAll(resDataArrayList);
        }
        Logger.log("wv_res_data size: " + resDataArrayList.size());
    }

    @android.webkit.JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void logDebug(String msg) {
        // Also callable from page scripts. Nothing is logged while the switch is off.
        if (SdkSwitch.isDisabled()) {
            return;
        }
        Logger.log(msg);
    }


}
