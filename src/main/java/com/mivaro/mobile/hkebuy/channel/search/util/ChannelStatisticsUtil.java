package com.mivaro.mobile.hkebuy.channel.search.util;

import com.mivaro.mobile.statistics.StatisticsTools;

/**
 * Click statistics of the channel search page.
 */
public class ChannelStatisticsUtil {

    private ChannelStatisticsUtil() {
    }

    /** Sends a click event whose detail is "$@$" followed by desc. */
    public static void clickStatistics(String desc) {
        StatisticsTools.customEvent("click", "clickno$@$clickdetail", "$@$" + desc);
    }
}
