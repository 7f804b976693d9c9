package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.content.Context;

import com.mivaro.mobile.hkebuy.R;

/**
 * Shows the overseas purchase protocol that the order accepts, with one button to close it.
 */
public class ProtocolDialog extends ConfirmDialog {

    public ProtocolDialog(Context context) {
        super(context, context.getString(R.string.cart2_hwg_protocol), context.getString(R.string.cart2_hwg_protocol_content),
                context.getString(R.string.act_cart2_dialog_i_know), true);
    }
}
