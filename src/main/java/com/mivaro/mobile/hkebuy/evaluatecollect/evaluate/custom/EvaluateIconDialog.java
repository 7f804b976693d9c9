package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;

/**
 * Shows the icon (gift) a reviewer gave the courier; a tap closes it, and the close listener
 * hears of it.
 */
public class EvaluateIconDialog extends Dialog {

    public EvaluateIconDialog(Context context, int iconResId) {
        super(context, R.style.customdialog);
        setContentView(R.layout.dialog_evaluate_icon);
        ImageView icon = (ImageView) findViewById(R.id.iv_evaluate_icon);
        icon.setImageResource(iconResId);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnCloseListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }
}
