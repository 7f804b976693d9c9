/*
 * Shows a bottom sheet for saving a picture. The save and cancel buttons both call the one click
 * listener given to the constructor, so that listener has to tell them apart by view id. The share
 * button in the shared layout is hidden.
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
import android.widget.Button;

import com.mivaro.mobile.hkebuy.R;

public class SavePictureDialog extends Dialog {

    private final View.OnClickListener listener;
    private final Context context;

    public SavePictureDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inf = LayoutInflater.from(context);
        // Inflated without a parent because setContentView below attaches it to the dialog window.
        View v = inf.inflate(R.layout.layout_commodity_dialog_select, null, false);
        v.findViewById(R.id.btn_save_picture_to_sd).setOnClickListener(listener);
        Button btnShare = (Button) v.findViewById(R.id.btn_share_to_firend);
        btnShare.setVisibility(View.GONE);
        v.findViewById(R.id.btn_picture_cancal).setOnClickListener(listener);
        setContentView(v);
        // Changing the live window attributes pins the sheet to the bottom edge and makes its
        // height wrap the buttons; a tap outside cancels it.
        if (getWindow() != null) {
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setCanceledOnTouchOutside(true);
    }
}
