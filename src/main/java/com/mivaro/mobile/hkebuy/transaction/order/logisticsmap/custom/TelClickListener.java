/*
 * Opens the phone dialler with the courier's number when tapped.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logisticsmap.custom;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Dials the courier shown on the logistics map.
 */
class TelClickListener implements View.OnClickListener {

    private final LogisticsMapLayout layout;

    TelClickListener(LogisticsMapLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so the courier loaded last is dialled; ACTION_DIAL only fills in the
        // dialler, e.g. "tel:123", and places no call.
        String phone = layout.mCourierInfo.getDetail().getPhone();
        layout.mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
