/*
 * On each tap, builds a navigator from the product view's context and opens the service URL of the
 * productOrder that view holds at that moment.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.view.View;

import com.mivaro.mobile.hkebuy.ActivityNavigator;

/**
 * Opens the medical service page of the product a MyShopProductView shows.
 */
class MedicalServiceClickListener implements View.OnClickListener {

    private final MyShopProductView productView;

    MedicalServiceClickListener(MyShopProductView productView) {
        this.productView = productView;
    }

    @Override
    public void onClick(View v) {
        new ActivityNavigator(productView.mContext).openWebView(productView.productOrder.getServiceUrl());
    }
}
