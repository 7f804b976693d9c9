/*
 * Shows a bottom-anchored dialog with camera, storage and cancel buttons, all wired to the one
 * click listener passed in, which tells them apart by view id. Closing the dialog on a button
 * press is left to that listener; tapping outside the dialog cancels it.
 */
package com.mivaro.mobile.hkebuy.myebuy.entrance.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mivaro.mobile.hkebuy.R;

public class PictureSelectDialog extends Dialog {

    private Context context;
    private View.OnClickListener listener;

    public PictureSelectDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.dialog_select_picture, null);
        view.findViewById(R.id.btn_picture_selectfrom_camera).setOnClickListener(listener);
        view.findViewById(R.id.btn_picture_selectfrom_storage).setOnClickListener(listener);
        view.findViewById(R.id.btn_picture_select_cancel).setOnClickListener(listener);
        setContentView(view);
        if (getWindow() != null) {
            WindowManager.LayoutParams p = getWindow().getAttributes();
            // Pinned to the bottom edge, with its height fitted to the content.
            p.gravity = Gravity.BOTTOM;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setCanceledOnTouchOutside(true);
    }
}
