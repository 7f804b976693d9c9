package com.mivaro.statistics.data;

import com.mivaro.statistics.model.AjaxDataEntry;
import com.mivaro.statistics.model.JsErrorData;
import com.mivaro.statistics.model.WebViewResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The queues of collected data waiting to be sent (StatisticsManager2.sendQueue); guard each with
 * synchronized on it.
 */
public class DataStore {
    public static final List<WebViewResult> webViewResultList = new ArrayList<WebViewResult>();
    public static final List<JsErrorData> jsErrorList = new ArrayList<JsErrorData>();
    public static final List<AjaxDataEntry> ajaxErrorList = new ArrayList<AjaxDataEntry>();

    private DataStore() {
    }
}
