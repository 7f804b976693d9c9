package com.mivaro.mobile.hkebuy.transaction.myticket.ui;

import android.view.View;

/**
 * Deletes the coupon at the captured position once the user confirms.
 */
class DeleteConfirmListener implements View.OnClickListener {
    final DeleteCallback callback;

    DeleteConfirmListener(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Bails out on a null or empty list and on a position at or past the list size.
        if (callback.listener.adapter.items == null || callback.listener.adapter.items.size() <= 0 || callback.listener.position >= callback.listener.adapter.items.size()) {
            return;
        }
        callback.listener.adapter.deleteCoupon(callback.listener.adapter.items.get(callback.listener.position).getCouponId());
    }
}
