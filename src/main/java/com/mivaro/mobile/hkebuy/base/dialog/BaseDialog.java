package com.mivaro.mobile.hkebuy.base.dialog;

import android.app.Dialog;

/**
 * A pop-up that holds its Android dialog once one is shown: whether it shows, and its dismissal.
 */
public class BaseDialog {

    protected Dialog dialog;

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
