/*
 * Shows one delivery item's installation details in a dialog. The constructor applies the float-up
 * style and stores the item. onCreate then inflates the layout, looks up the close icon and the
 * five text views, and calls bindInfo. Because of that order, the public text view fields stay
 * null until the dialog is first created. Tapping the close icon dismisses the dialog, and
 * setCancelable(true) also lets the back key cancel it.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryItem;

/**
 * 物流详情安装服务信息显示dialog
 */
public class InstallInfoDialog extends Dialog {
    private DeliveryItem info;

    public TextView orderTypeText;
    public TextView installTimeText;
    public TextView serviceStatusText;
    public TextView engineerNameText;
    public TextView engineerPhoneText;

    public InstallInfoDialog(Context context, DeliveryItem item) {
        super(context, R.style.dialog_float_up);
        this.info = item;
    }

    /**
     * Fills the five text views from the stored item; a null item leaves the layout's default
     * text. It must run after onCreate has assigned the views.
     */
    private void bindInfo(){
        if(info != null){
            orderTypeText.setText(info.getInstallType());
            installTimeText.setText(info.getInstallTime());
            serviceStatusText.setText(info.getInstallStatus());
            engineerNameText.setText(info.getWorkerName());
            engineerPhoneText.setText(info.getWorkerPhoneNo());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logistics_setup_info);
        ImageView closeImage = (ImageView) findViewById(R.id.image_close);
        orderTypeText = (TextView) findViewById(R.id.text_order_type);
        installTimeText = (TextView) findViewById(R.id.text_exp_install_time);
        serviceStatusText = (TextView) findViewById(R.id.text_service_status);
        engineerNameText = (TextView) findViewById(R.id.text_engineer_name);
        engineerPhoneText = (TextView) findViewById(R.id.text_engineer_phone);

        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCancelable(true);
        bindInfo();
    }
}
