package com.mivaro.statistics.manager;

import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.statistics.data.DataStore;
import com.mivaro.statistics.model.WebViewResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The web collection's settings and its sending: sendQueue empties one queue of DataStore and
 * hands each record to the statistics (StatisticsProcessor) as a custom event, its public fields
 * as the event's names and values.
 */
public class StatisticsManager2 {

    private static final String SEPARATOR = "$@$";
    private static final StatisticsManager2 INSTANCE = new StatisticsManager2();

    /** The collection's settings. */
    public static class Config {
        /** Off: nothing is collected. */
        public volatile boolean enabled = true;
        /** On: the collection logs what it does. */
        public volatile boolean debug = false;
        /** On: ajax requests with an error status are queued as ajax errors. */
        public volatile boolean openStatusCode = true;
    }

    /** Which sessions are collected. */
    public static class FilterConfig {
        /** The share of the sessions collected, in percent. */
        public volatile int sampleRate = 100;
    }

    private final Config config = new Config();
    private final FilterConfig filterConfig = new FilterConfig();

    public static StatisticsManager2 getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public FilterConfig getFilterConfig() {
        return filterConfig;
    }

    /**
     * @param queue "sendQueueWebView", "sendQueueJsError", "sendQueueAjaxError" or "sendQueueHttp"
     */
    public void sendQueue(String queue) {
        if ("sendQueueWebView".equals(queue)) {
            for (Object result : drain(DataStore.webViewResultList)) {
                WebViewResult webViewResult = (WebViewResult) result;
                send("wvpage", webViewResult.pageData);
                if (webViewResult.resDataList != null) {
                    for (Object res : webViewResult.resDataList) {
                        send("wvres", res);
                    }
                }
                if (webViewResult.ajaxDataList != null) {
                    for (Object ajax : webViewResult.ajaxDataList) {
                        send("wvajax", ajax);
                    }
                }
            }
        } else if ("sendQueueJsError".equals(queue)) {
            for (Object error : drain(DataStore.jsErrorList)) {
                send("wvjserror", error);
            }
        } else if ("sendQueueAjaxError".equals(queue)) {
            for (Object error : drain(DataStore.ajaxErrorList)) {
                send("wvajaxerror", error);
            }
        } else if ("sendQueueHttp".equals(queue)) {
            for (Object entry : drain(DataStore.httpList)) {
                send("http", entry);
            }
        }
    }

    private static List<Object> drain(List<?> queue) {
        synchronized (queue) {
            List<Object> items = new ArrayList<Object>(queue);
            queue.clear();
            return items;
        }
    }

    private static void send(String event, Object record) {
        if (record == null) {
            return;
        }
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Field field : record.getClass().getFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(record);
                if (names.length() > 0) {
                    names.append(SEPARATOR);
                    values.append(SEPARATOR);
                }
                names.append(field.getName());
                values.append(value == null ? "" : value);
            } catch (IllegalAccessException e) {
                // public fields of public classes: always readable
            }
        }
        StatisticsProcessor.setCustomEvent(event, names.toString(), values.toString());
    }
}
