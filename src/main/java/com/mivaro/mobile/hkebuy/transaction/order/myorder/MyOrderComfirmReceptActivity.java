/*
 * Shows the packages of an order that still await receipt confirmation, and removes entries as
 * each confirmation comes back. The package list arrives as an intent extra, entries whose confirm
 * flag is "false" are dropped, and the rest feed an adapter that is given the shared result
 * listener. When a task with id 1000 or 1001 reports back, a dialog appears. Its confirm button
 * removes matching entries by shop order id when packageFlag is "0" and by package id otherwise,
 * using the string carried in the success data as the key. Once any confirmation succeeds, leaving
 * the screen reports RESULT_OK to the caller.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.listadapter.OrderPackageAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderPackage;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.statistics.StatisticsData;

import java.util.ArrayList;
import java.util.List;

public class MyOrderComfirmReceptActivity extends SuningActivity {
    private static final String TAG = MyOrderComfirmReceptActivity.class.getSimpleName();
    /**
     * Set true after the first successful confirmation and read on back press, so the caller
     * learns that something changed even when entries remain on screen.
     */
    private boolean confirmed;
    private String packageFlag;
    private List<MyOrderPackage> orderList;
    private OrderPackageAdapter adapter;
    /**
     * Handed to the adapter in onCreate, so results of the tasks it starts end up here; only ids
     * 1000 and 1001 are handled and any other id is ignored.
     */
    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            int taskId = task.getId();
            if (1000 == taskId || 1001 == taskId) {
                handleConfirmResult(result);
            }
        }
    };

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData statisticsData = super.getPageStatisticsData();
        statisticsData.setPageName(getString(R.string.order_confirm_recept_statistic_title));
        statisticsData.setLayer1("10009");
        statisticsData.setLayer3(getString(R.string.layer3_null_null));// 填入页面地址第三层
        // 页面地址第四层，
        // 页面中的位置号
        statisticsData.setLayer4(getString(R.string.page_confirm_goods_point));
        return statisticsData;
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.order_confirm_recept_statistic_title);
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Returns true after finishing, so the back key counts as consumed here.
        SuningLog.e(TAG, "onBackKeyPressed");
        if (confirmed) {
            setResult(RESULT_OK);
        }
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm_recept, true);
        setHeaderTitle(R.string.order_item_confirm_accept);
        confirmed = false;
        // The extra must be present: removeUnconfirmedOrders iterates this list without a null
        // check.
        orderList = getIntent().<MyOrderPackage>getParcelableArrayListExtra("orderPack");
        packageFlag = getIntent().getStringExtra("packageFlag");
        // An absent or empty flag defaults to "0", which makes the dialog remove entries by shop
        // order id.
        if (TextUtils.isEmpty(packageFlag)) {
            packageFlag = "0";
        }
        // Runs before the adapter is built, so unconfirmable entries never reach the list.
        removeUnconfirmedOrders();
        ListView listView = (ListView) findViewById(R.id.view_order_confirm_recept);
        listView.setDivider(null);
        adapter = new OrderPackageAdapter(this, resultListener, orderList);
        adapter.setPackageFlag(packageFlag);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /***
     * 处理确认请求所返回的结果
     *
     * @param result
     */
    private void handleConfirmResult(SuningNetResult result) {
        // On success the data string becomes the removal key for the dialog. On failure the key is
        // empty, so tapping confirm removes nothing. Error code 3 sends the user to login instead
        // of showing a dialog. When the data type is -1, the data "2" picks the already-confirmed
        // message, while "1" and any other value show the failure message.
        hideLoadingView();
        if (result.isSuccess()) {
            confirmed = true;
            // 显示警告框
            showResultDialog(StringFormatUtil.getString(R.string.act_myebuy_order_confirm_recept_success), (String) result.getData());
        } else {
            if (3 == result.getErrorCode()) {
                gotoLogin();
            } else if (-1 == result.getDataType()) {
                String message = (String) result.getData();
                if ("1".equals(message)) {
                    showResultDialog(getString(R.string.act_myebuy_order_confirm_recept_failure), "");
                } else if ("2".equals(message)) {
                    showResultDialog(getString(R.string.act_myebuy_order_confirmed_already), "");
                } else {
                    showResultDialog(getResources().getString(R.string.act_myebuy_order_confirm_recept_failure), "");
                }
            } else {
                showResultDialog(getResources().getString(R.string.act_myebuy_order_confirm_recept_failure), "");
            }
        }
    }

    /**
     * Removal runs only when the dialog's confirm button is clicked, using the key captured at
     * this call; packageFlag is read at click time, not when the dialog opens.
     */
    private void showResultDialog(String message, final String key) {
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if ("0".equals(packageFlag)) {
                    removeOrdersByShop(key);
                } else {
                    removeOrdersByPackage(key);
                }
            }
        };
        PriceFormatter.showConfirmDialog(this,
                null, message, null, null,
                getResources().getString(R.string.pub_confirm), clickListener);
    }

    /**
     * Matches are collected first and removed afterwards, because removing inside the for-each
     * would throw ConcurrentModificationException. An empty key does nothing. If no entries
     * remain, the activity finishes with RESULT_OK; otherwise the adapter is told to redraw.
     */
    private void removeOrdersByShop(String shopOrder) {
        if (!TextUtils.isEmpty(shopOrder)) {
            List<MyOrderPackage> removed = new ArrayList<MyOrderPackage>();
            for (MyOrderPackage order : orderList) {
                if (shopOrder.equals(order.getShopOrderId())) {
                    removed.add(order);
                }
            }
            orderList.removeAll(removed);
            if (orderList.size() == 0) {
                setResult(RESULT_OK);
                finish();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same flow as removeOrdersByShop but matched on package id; for example, key "P1" with
     * package ids P1, P1, P2 leaves one entry and redraws the list.
     */
    private void removeOrdersByPackage(String shopOrder) {
        if (!TextUtils.isEmpty(shopOrder)) {
            List<MyOrderPackage> removed = new ArrayList<MyOrderPackage>();
            for (MyOrderPackage order : orderList) {
                if (shopOrder.equals(order.getPackageId())) {
                    removed.add(order);
                }
            }
            orderList.removeAll(removed);
            if (orderList.size() == 0) {
                setResult(RESULT_OK);
                finish();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only the exact string "false" drops an entry; a null flag or any other value keeps it.
     */
    private void removeUnconfirmedOrders() {
        List<MyOrderPackage> removed = new ArrayList<MyOrderPackage>();
        for (MyOrderPackage order : orderList) {
            if ("false".equals(order.getConfirmFlag())) {
                removed.add(order);
            }
        }
        orderList.removeAll(removed);
    }
}
