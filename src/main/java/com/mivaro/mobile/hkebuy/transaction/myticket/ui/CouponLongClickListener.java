/*
 * Handles a long press on a coupon row by opening a popup under the row's anchor view. The popup's
 * left button shares the coupon at the stored position and its right button deletes it. Both
 * callbacks reach the adapter and the position through this listener's fields.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.ui;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.myticket.view.CouponPopupWindow;

class CouponLongClickListener implements View.OnLongClickListener {
    final MyebuyTicketCouponAdapter adapter;
    final int position;

    CouponLongClickListener(MyebuyTicketCouponAdapter adapter,int position){
        this.adapter = adapter;
        this.position = position;

    }
    @Override
    public boolean onLongClick(View v) {
        View copy = v.findViewById(R.id.anchor);
        if(copy == null){
            //锚点view不能为空
            SuningLog.e("anchorView == null");
            // Returning true marks the press as handled, so nothing else reacts when there is no
            // anchor to place the popup under.
            return true;
        }
        CouponPopupWindow couponPopupWindow = new CouponPopupWindow(adapter.activity,-1,
                R.string.shoppingcart_product_delete,R.drawable.icon_coupon_share,
                R.drawable.icon_coupon_delete,-1);
        couponPopupWindow.setLeftClickListener(new ShareCallback(this));
        couponPopupWindow.setRightClickListener(new DeleteCallback(this));
        couponPopupWindow.showAsDropDown(copy);

        return  false;
    }
}
