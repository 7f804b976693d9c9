/*
 * Holder with no fields or behaviour of its own beyond the base holder.
 */
package com.mivaro.mobile.hkebuy.pay.holder;

import android.view.View;

public class PayMethodSimpleHolder extends PayBaseViewHolder {
    public PayMethodSimpleHolder(View itemView) {
        super(itemView);
    }
}
