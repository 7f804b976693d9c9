package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.content.Context;

import com.mivaro.mobile.hkebuy.R;

/**
 * Explains how picking the order up at a site works, with one button to close it.
 */
public class PickupTipDialog extends ConfirmDialog {

    public PickupTipDialog(Context context) {
        super(context, context.getString(R.string.act_cart2_pickup_tip_title), context.getString(R.string.act_cart2_pickup_tip_content),
                context.getString(R.string.act_cart2_dialog_i_know), true);
    }
}
