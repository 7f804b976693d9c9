/*
 * Wraps a styled Dialog that shows an inflated layout centred at full width and content height,
 * and closes on a touch of its content or outside it.
 */
package com.mivaro.mobile.hkebuy.barcode.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.mivaro.mobile.hkebuy.R;

public class CaptureDialog {
    private Dialog dialog;

    public CaptureDialog(Context context, int layoutId) {
        dialog = new Dialog(context, R.style.CaptureDialogStyle);
        View decorView = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(decorView);
        dialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and content height.
            dialogWindow.setLayout(-1, -2);
        }

        decorView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                // Returning false leaves the touch unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
