package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.content.Context;

import com.mivaro.mobile.hkebuy.R;

/**
 * Tells the user that paying with a card needs the account checked first: the left button
 * (onConfirm(true)) goes to the check, the right one cancels.
 */
public class CardConfirmDialog extends ConfirmDialog {

    public interface CardConfirmListener extends ConfirmDialog.ConfirmDialogListener {
    }

    public CardConfirmDialog(Context context, CardConfirmListener listener) {
        super(context, "", context.getString(R.string.act_cart2_card_check_msg),
                context.getString(R.string.act_cart2_card_check_go), context.getString(R.string.pub_cancel),
                listener, true);
    }
}
