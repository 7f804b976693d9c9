/*
 * Handles a network answer by writing a successful AlwaysBuyModel straight into the header view's
 * alwaysBuyModel field and then asking that header to redraw its image list.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyModel;

/**
 * Puts the always-buy products of the answer into the order list's header.
 */
class AlwaysBuyResultListener implements SuningNetTask.OnResultListener {

    private final OrderListHeadView headView;

    AlwaysBuyResultListener(OrderListHeadView headView) {
        this.headView = headView;
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Failed answers and data of any other type are ignored, so the header keeps whatever
        // model it held before.
        if (result.isSuccess() && result.getData() instanceof AlwaysBuyModel) {
            headView.alwaysBuyModel = (AlwaysBuyModel) result.getData();
            headView.updateImageListView();
        }
    }
}
