package com.mivaro.statistics.data;

import android.webkit.WebView;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.control.SdkSwitch;
import com.mivaro.statistics.filter.FilterUtil;
import com.mivaro.statistics.manager.StatisticsManager2;
import com.mivaro.statistics.model.AjaxDataEntry;
import com.mivaro.statistics.model.JsErrorData;
import com.mivaro.statistics.model.WebViewResult;
import com.mivaro.statistics.tools.JSWebViewClient;
import com.mivaro.statistics.util.StatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The queues of collected data waiting to be sent (StatisticsManager2.sendQueue); guard each with
 * synchronized on it.
 */
public class DataStore {
    public static final List<WebViewResult> webViewResultList = new ArrayList<WebViewResult>();
    public static final List<JsErrorData> jsErrorList = new ArrayList<JsErrorData>();
    public static final List<AjaxDataEntry> ajaxErrorList = new ArrayList<AjaxDataEntry>();
    /** Finished HTTP records waiting to be sent ("sendQueueHttp"). */
    public static final List<HttpInformationEntry> httpList = new ArrayList<HttpInformationEntry>();
    /** The record of each running OkHttp call, by the call's hashCode. */
    public static final Map<Integer, HttpInformationEntry> entryMap = new ConcurrentHashMap<Integer, HttpInformationEntry>();
    /** The web views whose pages are collected, with their clients (SNInstrumentation.setWebViewListener). */
    public static final Map<WebView, JSWebViewClient> webViewClientMap = new WeakHashMap<WebView, JSWebViewClient>();

    private DataStore() {
    }

    /**
     * The record of a new request to url: null while the collection is off; a record of a
     * session left out by the sampling (FilterUtil) is kept out of the HTTP list.
     */
    public static HttpInformationEntry findEntry(String url) {
        if (SdkSwitch.isDisabled()) {
            return null;
        }
        return new HttpInformationEntry(url,
                !FilterUtil.isFiltered(StatisticsManager2.getInstance().getFilterConfig()));
    }

    /**
     * Ends the record of a request (with its error, if it failed); a record on the HTTP list is
     * queued and sent.
     */
    public static void finishEntry(HttpInformationEntry entry, Exception error) {
        entry.endTime = StatUtils.currentTime();
        if (error != null) {
            entry.errorMessage = error.toString();
        }
        entryMap.values().remove(entry);
        if (entry.isAddToHttpList()) {
            synchronized (httpList) {
                httpList.add(entry);
            }
            StatisticsManager2.getInstance().sendQueue("sendQueueHttp");
        }
    }
}
