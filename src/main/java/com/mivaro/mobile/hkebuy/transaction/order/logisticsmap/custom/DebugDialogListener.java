/*
 * Redraws a fixed route on the logistics map each time the debug button is tapped.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logisticsmap.custom;

import android.view.View;

import com.mivaro.mobile.hkebuy.transaction.order.logisticsmap.model.LogisticsLineResult;

/**
 * The debug dialog's button: draws the route it was given.
 */
class DebugDialogListener implements View.OnClickListener {

    private final LogisticsMapLayout layout;
    /**
     * Fixed at construction, so every click draws this same result rather than the latest one
     * loaded.
     */
    private final LogisticsLineResult lineResult;

    DebugDialogListener(LogisticsMapLayout layout, LogisticsLineResult lineResult) {
        this.layout = layout;
        this.lineResult = lineResult;
    }

    @Override
    public void onClick(View v) {
        layout.showLine(lineResult);
    }
}
