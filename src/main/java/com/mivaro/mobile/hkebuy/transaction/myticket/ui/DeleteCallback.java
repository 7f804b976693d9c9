/*
 * Runs when the popup's right button is tapped: it records a click statistic, then shows the
 * activity's confirm dialog with cancel and delete buttons. Delete runs a DeleteConfirmListener,
 * which reaches the adapter and position through the stored long-click listener.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.ui;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.myticket.view.CouponPopupWindow;
import com.mivaro.mobile.statistics.StatisticsTools;

class DeleteCallback implements CouponPopupWindow.OnRightClickListener {
    final CouponLongClickListener listener;

    DeleteCallback(CouponLongClickListener listener){
        this.listener = listener;
    }
    @Override
    public void onRightClick() {
        StatisticsTools.setClickEvent("1300712");
        listener.adapter.activity.displayDialog("", listener.adapter.activity.getString(R.string.ebuy_ticket_delete_hint), true, listener.adapter.activity.getString(R.string.pub_cancel), null, listener.adapter.activity.getString(R.string.shoppingcart_product_delete), new DeleteConfirmListener(this));
    }
}
