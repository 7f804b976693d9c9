/*
 * On each tap, opens a fixed page in a web view: "yzdh-web/index.htm" appended to the SuningUrl
 * base, using the context of the view.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.view.View;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.service.ebuy.config.SuningUrl;

/**
 * Opens the cloud-diamond page from a Cart4YunzuanView.
 */
class YunzuanClickListener implements View.OnClickListener {

    private final Cart4YunzuanView view;

    YunzuanClickListener(Cart4YunzuanView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        new ActivityNavigator(view.getContext()).openWebView(SuningUrl.YZDH_SUNING_COM + "yzdh-web/index.htm");
    }
}
