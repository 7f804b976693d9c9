/*
 * Thin static wrapper that forwards a failed network task's carrier, network type, error code,
 * result and extra details to BusyStatistic.fail unchanged.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.statistics.BusyStatistic;

public class FailStatistics {

    public static void reportFail(String carrierInfo, String netType, String errorcode, String resultInfo,
                                  String extendInfo, SuningNetTask task) {
        BusyStatistic.fail(carrierInfo, netType, errorcode, resultInfo, extendInfo, task);
    }
}
