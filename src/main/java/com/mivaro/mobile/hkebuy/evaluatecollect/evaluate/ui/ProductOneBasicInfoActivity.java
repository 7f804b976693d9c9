/*
 * Shows a ConsultNewView for the product passed in the intent's "productInfo" extra inside the
 * product_info container.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.utils.NetUtils;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;

/**
 * 直接显示询问商品信息内容
 */
public class ProductOneBasicInfoActivity extends SuningActivity {

    private CommodityInfo productInfo;
    private ConsultNewView mConsultNewView;

    private LinearLayout productInfoLL;

    private void bindViews() {
        productInfoLL = (LinearLayout) findViewById(R.id.product_info);
    }

    private void readProductInfo() {
        productInfo = (CommodityInfo) getIntent().getSerializableExtra("productInfo");
    }

    /**
     * The view is built once and reused; the container is cleared first because adding a view that
     * already has a parent throws, and it is then made visible.
     */
    private void showConsultView() {
        if (mConsultNewView == null) {
            mConsultNewView = new ConsultNewView(this, productInfo, this);
        }
        productInfoLL.removeAllViews();
        productInfoLL.addView(mConsultNewView);
        productInfoLL.setVisibility(View.VISIBLE);
    }

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.page_consult);

    }

    /**
     * True only when an active network exists and reports itself connected; a null network counts
     * as unavailable.
     */
    public boolean isNetworkAvailable3() {
        NetworkInfo info = NetUtils.getActiveNetwork(this);
        return (info != null && info.isConnected());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_one_basic_info, true);
        setSatelliteMenuVisible(false);
        setHeaderBackVisible(true);
        setHeaderTitle(R.string.act_goods_detail_user_consult);

        // productInfo and the container must be ready before showConsultView, which uses both.
        readProductInfo();
        bindViews();
        showConsultView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
