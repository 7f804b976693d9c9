/*
 * Shows a bottom sheet from the same layout as the picture-saving dialog. The save, share and
 * cancel buttons all report to the single listener passed to the constructor, so that listener
 * must branch on view id. The share button is hidden after it is wired, so only save and cancel
 * can be tapped.
 */
package com.mivaro.mobile.hkebuy.commodity.home.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mivaro.mobile.hkebuy.R;

public class ShareDialog extends Dialog {

    private final View.OnClickListener listener;
    private final Context context;

    public ShareDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inf = LayoutInflater.from(context);
        View v = inf.inflate(R.layout.layout_commodity_dialog_select, null, false);
        v.findViewById(R.id.btn_save_picture_to_sd).setOnClickListener(listener);
        v.findViewById(R.id.btn_share_to_firend).setOnClickListener(listener);
        v.findViewById(R.id.btn_picture_cancal).setOnClickListener(listener);
        // Looks up the share button again after its listener is attached; GONE keeps the listener
        // in place but removes the button from the layout and from taps.
        View btnShare = v.findViewById(R.id.btn_share_to_firend);
        btnShare.setVisibility(View.GONE);
        setContentView(v);
        // The window attributes are changed before the dialog is shown, so the sheet opens at the
        // bottom sized to its content, and an outside tap cancels it.
        if (getWindow() != null) {
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setCanceledOnTouchOutside(true);
    }
}
