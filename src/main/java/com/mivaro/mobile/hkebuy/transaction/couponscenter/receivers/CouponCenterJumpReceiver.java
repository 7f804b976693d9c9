/*
 * Turns a tap on the coupon-center notification into opening CouponsCenterActivity, and ignores
 * intents carrying any other action.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.hkebuy.transaction.couponscenter.ui.CouponsCenterActivity;

/**
 * 通知栏点击中转Receiver，打开领券中心
 *
 */
public class CouponCenterJumpReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("coupon_center_notice_jump".equals(action)){
            Intent jumpIntent = new Intent(context, CouponsCenterActivity.class);
            // A receiver's context is not an activity, so NEW_TASK is required to start one;
            // CLEAR_TOP removes activities above an existing coupon-center screen instead of
            // stacking another.
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(jumpIntent);
        }
    }
}
