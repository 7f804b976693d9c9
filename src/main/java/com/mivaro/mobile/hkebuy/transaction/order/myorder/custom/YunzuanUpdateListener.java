package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;

/**
 * Shows the cloud-diamond row of a Cart4YunzuanView (in place of its divider) once the user is
 * known to hold diamonds; hides it otherwise.
 */
class YunzuanUpdateListener implements SuningNetTask.OnResultListener {

    private final Cart4YunzuanView view;

    YunzuanUpdateListener(Cart4YunzuanView view) {
        this.view = view;
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        boolean hasDiamonds = false;
        if (result.isSuccess() && result.getData() instanceof String) {
            try {
                hasDiamonds = Long.parseLong((String) result.getData()) > 0;
            } catch (NumberFormatException e) {
                hasDiamonds = false;
            }
        }
        view.linearYunzuan.setVisibility(hasDiamonds ? View.VISIBLE : View.GONE);
        view.viewLine.setVisibility(hasDiamonds ? View.GONE : View.VISIBLE);
    }
}
