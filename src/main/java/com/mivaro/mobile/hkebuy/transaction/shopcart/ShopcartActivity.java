/*
 * Hosts the shopping-cart screen with the header title and satellite menu hidden, and fills page
 * statistics with its title and fixed layer values. The active flag follows the lifecycle:
 * onCreate, onStart and onResume set it to true, and onPause, onStop and onDestroy set it to
 * false. getActive therefore reports true from create, start or resume until the next pause.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart;

import android.os.Bundle;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;

/**
 * 购物车
 * 
 */
public class ShopcartActivity extends SuningActivity {

    private boolean active;

    public boolean getActive() {
        return active;
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.shoppingcart_page_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cart1, false);
        setHeaderTitleVisible(false);
        setSatelliteMenuVisible(false);
        active = true;

        // The page name is the same string that getStatisticsTitle returns, so both statistics
        // paths report one title.
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer4_trade_third_null));
        getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_cart1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

}
