/*
 * Shows the red-package prompt as a full-screen centred dialog. Both the close and the get buttons
 * call the single listener passed to the constructor, so the caller tells them apart by view id.
 * The layout is inflated in onCreate, which runs when the dialog is first shown, not at
 * construction. Touching outside the content cancels it.
 */
package com.mivaro.mobile.hkebuy.service.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mivaro.mobile.hkebuy.R;

/**
 * 控制红包提示栏
 */
public class OrderRedPackageDialog extends Dialog{
    /**
     * Kept because inflation happens later in onCreate, not in the constructor.
     */
    private Context context;
    private View.OnClickListener clickListener;

    public OrderRedPackageDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.style.dialog_order_red_package);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.order_red_package_view,null,false);
        dialogView.findViewById(R.id.btn_close_red_package).setOnClickListener(clickListener);
        dialogView.findViewById(R.id.btn_get_red_package).setOnClickListener(clickListener);
        setContentView(dialogView);


        // Width and height are set to MATCH_PARENT on the window's own attributes object so the
        // dialog fills the screen.
        if(getWindow() != null){
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.gravity =  Gravity.CENTER;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        setCanceledOnTouchOutside(true);

    }


}
