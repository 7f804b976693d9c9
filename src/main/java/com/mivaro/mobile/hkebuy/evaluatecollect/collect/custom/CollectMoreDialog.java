/*
 * A bottom-anchored popup whose three option rows and cancel button all send their clicks to one
 * listener given by the caller. The caller maps view ids to actions and decides when to dismiss.
 * The layout is built in onCreate, which the platform runs on the first show, so constructing the
 * dialog inflates nothing.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;

public class CollectMoreDialog extends Dialog {

    private Context context;
    private View.OnClickListener clickListener;

    public CollectMoreDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_collect_more, null, false);
        contentView.findViewById(R.id.price_layout).setOnClickListener(clickListener);
        contentView.findViewById(R.id.store_layout).setOnClickListener(clickListener);
        contentView.findViewById(R.id.cancel_layout).setOnClickListener(clickListener);

        Button button = (Button)contentView.findViewById(R.id.btn_select_sex_cancel);
        button.setOnClickListener(clickListener);

        setContentView(contentView);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Touching outside the content closes the dialog without calling the click listener.
        setCanceledOnTouchOutside(true);
    }
}
