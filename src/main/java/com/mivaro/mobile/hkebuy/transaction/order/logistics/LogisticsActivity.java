/*
 * Shows a list of the user's orders that are waiting to be received, fetched page by page through
 * OrderListTask. onCreate either builds the adapter at once or sends the user to login and builds
 * it when login returns. The adapter is handed mHandler, and a message of what 6000 on it runs
 * loadOrders. That method starts a task with id 6001, whose result comes back through
 * resultListener to handleOrderResult. handleOrderResult either feeds the adapter or, for an empty
 * order list, overlays an empty view with two navigation buttons.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.UrlConfig;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.adapter.LogisticsOrderAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.request.OrderListTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.PullUploadListViewOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.taskmodel.MyOrderTaskModel;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.user.LoginListener;

public class LogisticsActivity extends SuningActivity implements View.OnClickListener {
    private PullUploadListViewOrder orderListView;
    private LogisticsOrderAdapter adapter;
    private FrameLayout contentFrame;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread
     * building the activity, and loadOrders runs there too.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // adapter asks for the next page
                case 6000:
                    loadOrders();
                    break;
            }
        }
    };


    /**
     * The login result code is ignored, so the adapter is built after any login outcome.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginResult(int result) {
            initAdapter();
        }
    };


    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.logistic_query_list_page_title);
    }


    /**
     * Reads the page to request and the user id, then starts an asynchronous task. Its result
     * arrives only through resultListener.
     */
    private void loadOrders() {
        String userId;
        // Page 1 is used until an adapter exists; after that the adapter's current page is sent.
        int page = 1;
        if (adapter != null) {
            page = adapter.getCurrentPage();
        }

        // The logon id is sent when user info exists and the id is non-empty; otherwise an empty
        // string is sent.
        if (getUserService().getUserInfo() != null && !TextUtils.isEmpty(getUserService().getUserInfo().logonId)) {
            userId = getUserService().getUserInfo().logonId;
        } else {
            userId = "";
        }
        OrderListTask orderListTask = new OrderListTask();
        // This id must match the check in resultListener, or the result is dropped.
        orderListTask.setId(6001);
        orderListTask.setOnResultListener(resultListener);
        // The page goes as text, for example page 3 becomes "3".
        orderListTask.setQueryParams(userId, "all", "waitReceive", "" + page);
        orderListTask.execute();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_query_activity, true);
        setHeaderTitle(R.string.title);
        orderListView = (PullUploadListViewOrder) findViewById(R.id.logisticsList);
        orderListView.setUpLoadingEnable(false);
        orderListView.getListView().setDividerHeight((int) getResources().getDimension(R.dimen.ios_public_space_40px));
        contentFrame = (FrameLayout) findViewById(R.id.logistics_frame_layout);
        // Logged-out users get the login flow first; loginListener then builds the adapter.
        if (isLogin()) {
            initAdapter();
        } else {
            gotoLogin(loginListener);
        }
    }


    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Results from tasks with any other id are ignored. The cast assumes task 6001 yields
            // a MyOrderTaskModel.
            if (task.getId() == 6001) {
                handleOrderResult((MyOrderTaskModel) result);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This login call passes no listener, so a login started from here does not build the
        // adapter.
        if (!isLogin()) {
            gotoLogin();
        }
    }

    private void handleOrderResult(MyOrderTaskModel result) {
        // The loading view is hidden for every result code. A code other than "1" is passed to
        // the adapter as a failed load.
        hideLoadingView();
        //answer		1 表示获取数据成功
        if ("1".equals(result.getResultCode())) {
            // An empty order list returns before the adapter is touched.
            if (result.isOrderListEmpty()) {  //没有订单数据
                hideLoadingView();
                showEmptyView();
                return;
            }

            if (result.getOrders() != null && result.getOrders().size() > 0) {
                // With no adapter yet, a new one is created and attached, and this result's orders
                // are not passed to it.
                if (adapter == null) {
                    adapter = new LogisticsOrderAdapter(this, mHandler);
                    orderListView.setAdapter(adapter);
                } else {
                    // The total page count arrives as text. Integer.parseInt throws
                    // NumberFormatException if it is not a number.
                    adapter.setPageSize(Integer.parseInt(result.getTotalPage()));
                    adapter.onDataLoaded(true, result.getOrders());
                }
            } else {
                adapter.onDataLoaded(false, null);
            }
        } else {
            adapter.onDataLoaded(false, null);
        }
    }

    private void initAdapter() {
        showLoadingView();
        adapter = new LogisticsOrderAdapter(this, mHandler);
        orderListView.setAdapter(adapter);
    }

    private void showEmptyView() {
        // Each call inflates a new view and adds it to contentFrame. Nothing here removes an
        // earlier one.
        LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.logistics_empty, null);
        Button bt01 = (Button) emptyView.findViewById(R.id.logistics_bt01);
        Button bt02 = (Button) emptyView.findViewById(R.id.logistics_bt02);
        bt01.setOnClickListener(this);
        bt02.setOnClickListener(this);
        contentFrame.addView(emptyView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logistics_bt01:
                new ActivityNavigator(LogisticsActivity.this).openWebView(UrlConfig.productFavoritesUrl);
                break;
            case R.id.logistics_bt02:
                SwitchManager switchManager = SwitchManager.getInstance(SuningApplication.getInstance());
                // The switch value "GoAround" falls back to an empty string when unset, and is
                // passed to the page router as is.
                PageRouterUtils.getDirectionActivity(switchManager.getSwitchValue("GoAround", ""));
                break;
        }
    }


}
