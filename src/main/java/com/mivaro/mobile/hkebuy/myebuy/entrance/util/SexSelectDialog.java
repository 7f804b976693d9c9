/*
 * Shows a bottom-anchored dialog for picking male or female, plus a cancel button. All three
 * buttons share the click listener passed to the constructor, which distinguishes them by view id
 * and decides whether to dismiss. Tapping outside the dialog cancels it.
 */
package com.mivaro.mobile.hkebuy.myebuy.entrance.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.mivaro.mobile.hkebuy.R;

public class SexSelectDialog extends Dialog {

    /**
     * Assigned in onCreate, so they stay null until the dialog is first shown.
     */
    private Button maleButton;
    private Button femaleButton;
    private Context context;
    private View.OnClickListener listener;

    public SexSelectDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.dialog_select_sex, null);
        maleButton = (Button) view.findViewById(R.id.btn_male);
        femaleButton = (Button) view.findViewById(R.id.btn_female);
        maleButton.setOnClickListener(listener);
        femaleButton.setOnClickListener(listener);
        view.findViewById(R.id.btn_select_sex_cancel).setOnClickListener(listener);
        setContentView(view);
        if (getWindow() != null) {
            WindowManager.LayoutParams p = getWindow().getAttributes();
            // Pinned to the bottom edge, with its height fitted to the buttons.
            p.gravity = Gravity.BOTTOM;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setCanceledOnTouchOutside(true);
    }
}
