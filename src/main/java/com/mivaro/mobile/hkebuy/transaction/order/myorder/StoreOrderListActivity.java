/*
 * Shows the signed-in user's store orders in a paged pull list, with an empty-state view and a
 * button back to the main tab. onCreate builds the views and starts login when the user is not
 * signed in. The list adapter is given this activity's handler, and message 1001 on that handler
 * sends request 1000 for the adapter's current page. onNetResult routes that reply to
 * handleOrderListResult, which picks the empty view or the list and hands the page data and page
 * limit to the adapter.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.PullUploadListViewOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.StoreOrderListModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.StoreOrderListAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.OrderListRequest;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.service.ebuy.service.user.LoginListener;

public class StoreOrderListActivity extends SuningActivity {
    private PullUploadListViewOrder productListView;
    private LinearLayout emptyLayout;
    private StoreOrderListAdapter orderAdapter;

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData statData = super.getPageStatisticsData();
        statData.setPageName(getString(R.string.order_list_store_statistic));
        statData.setLayer1("10009");
        statData.setLayer4(getString(R.string.page_store_order_point));
        return statData;
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.order_list_store_statistic);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_new, true);
        setHeaderTitle(R.string.order_store);
        initViews();
        // Login is started only when not signed in; no request is sent from onCreate.
        if (!isLogin()) {
            gotoLogin(loginListener);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    LoginListener loginListener = new LoginListener() {

        @Override
        public void onLoginResult(final int resultCode) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Only task 1000, the list request from requestOrderList, is handled; other ids are
        // ignored.
        switch (task.getId()) {
            case 1000:
                handleOrderListResult(result);
                break;
            default:
                break;
        }

    }


    private void handleOrderListResult(SuningNetResult result) {
        // Three outcomes: an empty model shows the empty layout; a non-empty model with no orders
        // keeps the list visible and reports a load with no data; otherwise the total page count
        // is parsed as the page limit ("5" gives 5, and non-numeric text throws) and the orders
        // are passed on.
        if (result.isSuccess()) {
            StoreOrderListModel storeOrderList = (StoreOrderListModel) result.getData();
            if (storeOrderList.isEmpty()) {
                productListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else if (storeOrderList.getOrderList() == null || storeOrderList.getOrderList().isEmpty()) {
                productListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                orderAdapter.onDataLoaded(false, null);
            }else {
                productListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                orderAdapter.setPageLimit(Integer.parseInt(storeOrderList.getTotalPage()));
                orderAdapter.onDataLoaded(true, storeOrderList.getOrderList());
            }
        } else {
            displayToast(result.getErrorMessage());
        }
    }

    /**
     * Shared with the adapter in initViews. Messages that arrive while the activity is finishing
     * are dropped, so no request starts then.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // refresh
                case 1001:
                    requestOrderList();
                    break;
                default:
                    break;
            }

        }
    };

    public void initViews() {
        productListView = (PullUploadListViewOrder) findViewById(R.id.listview_store_order);
        emptyLayout = (LinearLayout) findViewById(R.id.linear_empty);
        emptyLayout.setVisibility(View.GONE);
        Button goHomeBtn = (Button) findViewById(R.id.btn_go_home);
        goHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActivityNavigator(StoreOrderListActivity.this, true).gotoMainTab0();
            }
        });
        // On SDK levels above 8, over-scroll is turned off on the inner list.
        if(Build.VERSION.SDK_INT > 8){
            productListView.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // Pull-up loading is switched off on the list.
        productListView.setUpLoadingEnable(false);
        orderAdapter = new StoreOrderListAdapter(this, handler);
        productListView.setAdapter(orderAdapter);
    }

    private void requestOrderList() {
        // The adapter's current page is used when it exists, else page 1, and it is sent as a
        // string.
        int pageNum = 1;
        if (orderAdapter != null) {
            pageNum = orderAdapter.getCurrentPage();
        }
        OrderListRequest request = new OrderListRequest();
        request.setPageNumber(pageNum + "");
        request.setId(1000);
        request.setLoadingType(1);
        executeNetTask(request);
    }

}
