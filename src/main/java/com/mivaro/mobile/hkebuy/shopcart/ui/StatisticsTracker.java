/*
 * Forwards start, success and failure events to BusyStatistic. Each event is keyed by the module
 * label joined to the page tag with an underscore; the other arguments pass through unchanged.
 */
package com.mivaro.mobile.hkebuy.shopcart.ui;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.statistics.BusyStatistic;

/**
 * 统计
 */

public class StatisticsTracker {

    /**
     * Each module carries the label that forms the prefix of the statistic key.
     */
    public enum Module {

        CART1("交易_购物车1"), CART2("交易_购物车2"),
        ORDER("交易_订单"), COUPON("交易_促销"),
        PAY("交易_支付"),OTHER("交易");

        String label;

        Module(String label){
            this.label = label;
        }

        public String getLabel(){
            return label;
        }
    }


    /**
     * A null module falls back to OTHER, so the key is OTHER's label, an underscore and the page
     * tag, rather than having a null prefix.
     */
    public static void startStatistic(String pageTag, String paraDesc, Module module) {
        if(module != null) {
            BusyStatistic.start(module.getLabel() + "_" + pageTag, paraDesc);
        } else {
            BusyStatistic.start(Module.OTHER.getLabel() + "_" + pageTag, paraDesc);
        }
    }

    public static void recordSuccess(String pageTag, String paraDesc, String taskName, String extra, SuningNetTask task, Module module) {
        if(module != null) {
            BusyStatistic.success(module.getLabel() + "_" + pageTag, paraDesc, taskName, extra, task);
        } else {
            BusyStatistic.success(Module.OTHER.getLabel() + "_" + pageTag, paraDesc, taskName, extra, task);
        }
    }

    /**
     * Uses the same key and OTHER fallback as startStatistic; the error code and info come before
     * paraDesc, matching the order of BusyStatistic.fail.
     */
    public static void recordFail(String pageTag, String errorCode, String errroInfo, String paraDesc, String taskName, SuningNetTask task, Module module) {
        if(module != null) {
            BusyStatistic.fail(module.getLabel() + "_" + pageTag, errorCode, errroInfo, paraDesc, taskName, task);
        } else {
            BusyStatistic.fail(Module.OTHER.getLabel() + "_" + pageTag, errorCode, errroInfo, paraDesc, taskName, task);
        }
    }
}
