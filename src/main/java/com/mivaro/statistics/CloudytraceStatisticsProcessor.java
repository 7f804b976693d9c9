package com.mivaro.statistics;

import com.mivaro.sastatistics.StatisticsProcessor;

import java.util.Map;

/**
 * The business monitor: records business steps and failures and custom data of the app as
 * events of the statistics, which sends them with the others.
 */
public class CloudytraceStatisticsProcessor {

    private static final String SEPARATOR = "$@$";

    /**
     * @param stepCode 1 start, 2 end, 3 failure
     * @param source   what reported it: "1" a page class, "2" a page name
     */
    public static void setBusiExceptionData(String module, String page, String param1, String param2, String errDetail,
                                            String busiCode, String stepCode, String traceId, String source) {
        StatisticsProcessor.setCustomEvent("busiexception",
                "module$@$page$@$param1$@$param2$@$errdetail$@$busicode$@$stepcode$@$traceid$@$source",
                module + SEPARATOR + page + SEPARATOR + param1 + SEPARATOR + param2 + SEPARATOR + errDetail
                        + SEPARATOR + busiCode + SEPARATOR + stepCode + SEPARATOR + traceId + SEPARATOR + source);
    }

    /**
     * Records the map's entries under the given type and key. With sendNow the event goes out at
     * once rather than with the next batch.
     */
    public static void setCustomData(String type, String key, Map data, boolean sendNow) {
        StringBuilder names = new StringBuilder("type$@$key");
        StringBuilder values = new StringBuilder(type + SEPARATOR + key);
        if (data != null) {
            for (Object entry : data.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                names.append(SEPARATOR).append(e.getKey());
                values.append(SEPARATOR).append(e.getValue());
            }
        }
        if (sendNow) {
            StatisticsProcessor.setTimelyCustomEvent(null, "customdata", names.toString(), values.toString(), "");
        } else {
            StatisticsProcessor.setCustomEvent("customdata", names.toString(), values.toString());
        }
    }
}
