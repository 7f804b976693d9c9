/*
 * A screen that shows an order's delivery map by placing a LogisticsMapLayout into a container.
 * onCreate reads the order, order-item and OMS ids, the delivery person and courier objects, and
 * the latest tracking line from the launching Intent. It builds the layout from them and adds it
 * as the container's only child. The resume, pause and destroy callbacks are forwarded to that
 * layout, and both statistics methods label the page with the same title string.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.model.CourierInfo;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.model.DeliveryInfo;
import com.mivaro.mobile.hkebuy.transaction.order.logisticsmap.custom.LogisticsMapLayout;
import com.mivaro.mobile.statistics.StatisticsData;

public class MyLogisticsDetailMapActivity extends SuningActivity {

    private LogisticsMapLayout logisticsMapLayout;
    FrameLayout mapContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_detail_map);
        mapContainer = (FrameLayout) findViewById(R.id.layout_logistics_map);
        // Extra keys are case-sensitive and must match the sender exactly, including the mixed
        // case of omsorderItemId. A missing key yields null rather than an error.
        String orderId = getIntent().getStringExtra("orderid");
        String orderItem = getIntent().getStringExtra("orderitemid");
        // 物流轨迹需要的参数
        String omsOrderId = getIntent().getStringExtra("omsorderid");
        String omsOrderItemId = getIntent().getStringExtra("omsorderItemId");

        // These casts expect Serializable extras of exactly these types. A missing extra yields
        // null, which is passed to the layout unchanged.
        DeliveryInfo deliveryman = (DeliveryInfo)this.getIntent().getSerializableExtra("deliveryman");
        CourierInfo courierinfo = (CourierInfo)this.getIntent().getSerializableExtra("courierinfo");
        String lastDetail = getIntent().getStringExtra("lastdetail");
        logisticsMapLayout = new LogisticsMapLayout(this, orderId, omsOrderId, omsOrderItemId, orderItem, deliveryman, courierinfo);
        logisticsMapLayout.setLastLogistics(lastDetail);
        // Clearing the container first leaves the map layout as its only child.
        mapContainer.removeAllViews();
        mapContainer.addView(logisticsMapLayout);
    }

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.logistic_query_detail_map_page_title);
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        // Starts from the base data and overrides the page name and layers 1, 3 and 4, while layer
        // 2 keeps the base value.
        StatisticsData statisticsData = super.getPageStatisticsData();
        statisticsData.setPageName(getString(R.string.logistic_query_detail_map_page_title));
        statisticsData.setLayer1("10009");
        statisticsData.setLayer3(getString(R.string.layer3_null_null));
        statisticsData.setLayer4(getString(R.string.page_map_logistics_point));
        return statisticsData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The layout is created in onCreate, so each lifecycle forward relies on onCreate having
        // run first.
        logisticsMapLayout.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        logisticsMapLayout.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        logisticsMapLayout.onPause();
    }

}
