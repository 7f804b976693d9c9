/*
 * Wraps one installation service record in a LinearLayout row. The constructor stores the record,
 * inflates the row layout through showInstallInfo and adds it so it fills the parent. Date, order
 * type and status are always set. The engineer name and phone rows are shown only when their
 * values are non-empty.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.InstallService;

/**
 * 安装服务信息
 */

public class ViewLogisticsInstallInfo extends LinearLayout {
    private InstallService installInfo;

    public ViewLogisticsInstallInfo(Context context, InstallService info, AttributeSet attrs) {
        super(context, attrs);
        // The record is stored before showInstallInfo runs, because that method reads it.
        installInfo = info;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(showInstallInfo(inflater), params);
    }

    /**
     * Inflates with a null parent, so the layout root's own params are dropped and the
     * MATCH_PARENT params from the constructor apply instead. installInfo must be non-null, since
     * its getters are called without a check.
     */
    private View showInstallInfo(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_logistics_install_view, null);
        TextView installDateText = (TextView) view.findViewById(R.id.product_install_date);
        TextView orderTypeText = (TextView) view.findViewById(R.id.product_install_order_type);
        TextView serviceStatusText = (TextView) view.findViewById(R.id.product_install_service_status);
        TextView engineerNameText = (TextView) view.findViewById(R.id.product_install_engineer_name);
        TextView engineerPhoneText = (TextView) view.findViewById(R.id.product_install_engineer_phone);
        LinearLayout phoneLayout = (LinearLayout) view.findViewById(R.id.layout_product_install_phone);
        LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.layout_product_install_name);

        installDateText.setText(installInfo.getServiceDate());
        orderTypeText.setText(installInfo.getServiceOrderName());
        serviceStatusText.setText(installInfo.getServiceStatus());
        if (TextUtils.isEmpty(installInfo.getWorkerName())) {
            nameLayout.setVisibility(View.GONE);
        } else {
            nameLayout.setVisibility(View.VISIBLE);
            engineerNameText.setText(installInfo.getWorkerName());
        }
        if (TextUtils.isEmpty(installInfo.getWorkerTel())) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            engineerPhoneText.setText(installInfo.getWorkerTel());
        }
        return view;
    }
}
