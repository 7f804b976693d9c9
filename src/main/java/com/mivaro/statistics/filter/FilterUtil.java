package com.mivaro.statistics.filter;

import com.mivaro.statistics.manager.StatisticsManager2;
import com.mivaro.statistics.util.StatUtils;

/**
 * Sampling: only a share of the sessions (the filter's sample rate, in percent) is collected;
 * each session falls in one of 100 buckets by its id.
 */
public class FilterUtil {

    private FilterUtil() {
    }

    /** @return true when this session is left out of collection */
    public static boolean isFiltered(StatisticsManager2.FilterConfig config) {
        if (config == null) {
            return false;
        }
        int bucket = (StatUtils.getSessionId().hashCode() & 0x7FFFFFFF) % 100;
        return bucket >= config.sampleRate;
    }
}
