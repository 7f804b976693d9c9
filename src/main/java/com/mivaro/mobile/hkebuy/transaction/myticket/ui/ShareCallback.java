/*
 * Runs when the popup's left button is tapped: it records a click statistic, builds a share URL
 * from the coupon at the stored position, and opens the share screen with it.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.ui;

import com.mivaro.mobile.hkebuy.transaction.myticket.view.CouponPopupWindow;
import com.mivaro.mobile.statistics.StatisticsTools;

class ShareCallback  implements CouponPopupWindow.OnLeftClickListener {
    final CouponLongClickListener listener;

    ShareCallback(CouponLongClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onLeftClick() {
        StatisticsTools.setClickEvent("1300720");
        String share_url = listener.adapter.buildShareUrl(listener.adapter.items.get(listener.position));
        listener.adapter.shareCoupon(share_url);
    }
}
