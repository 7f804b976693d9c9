/*
 * Passes network results to the logistics map layout, but only those of the route task.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logisticsmap.custom;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;

/**
 * Hands the route answer to the logistics map.
 */
class LineTaskResultListener implements SuningNetTask.OnResultListener {

    private final LogisticsMapLayout layout;

    LineTaskResultListener(LogisticsMapLayout layout) {
        this.layout = layout;
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // The id check lets this listener be shared with other tasks, whose results are ignored
        // here.
        if (task.getId() == LogisticsMapLayout.LOGISTICS_LINE_TASK_ID) {
            layout.disposeLogisticsLineTaskResult(result);
        }
    }
}
