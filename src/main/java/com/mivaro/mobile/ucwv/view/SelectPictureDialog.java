package com.mivaro.mobile.ucwv.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.ucwv.R;

/**
 * Offers the ways to get a picture for a page: camera, storage or cancel; each button goes to the
 * listener, which tells them apart by id.
 */
public class SelectPictureDialog extends Dialog {
    private final View.OnClickListener listener;

    public SelectPictureDialog(Activity activity, View.OnClickListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucwv_select_picture_dialog);
        findViewById(R.id.btn_picture_selectfrom_camera).setOnClickListener(listener);
        findViewById(R.id.btn_picture_selectfrom_storage).setOnClickListener(listener);
        findViewById(R.id.btn_picture_select_cancel).setOnClickListener(listener);
    }
}
