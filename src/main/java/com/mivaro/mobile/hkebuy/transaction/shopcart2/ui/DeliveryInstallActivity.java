/*
 * Screen that lists the cart's product sets so delivery and installation choices can be made per
 * set. The Cart2Info arrives in the "cart2_info" extra and is split into product sets for
 * ProductSetAdapter. submitWithSelection sends a set's products as JSON in task 1. If the settle
 * amount then changes, the whole cart is queried again as task 2, and a checked-out response
 * replaces cartInfo and the list. The requesting flag covers this chain, and while it is set the
 * back key is ignored.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Info;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductSet;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.OrderRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.RecDeliAndInstallInfoRequest;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配送与安装
 */

public class DeliveryInstallActivity extends SuningActivity {
    private List<Cart2ProductSet> productSets;
    private Cart2Info cartInfo;
    private ProductSetAdapter listAdapter;
    /**
     * Set only when a re-query returns checked-out info. It makes the back-key result carry
     * "cart2_info_changed".
     */
    private boolean infoChanged;
    private final String className = DeliveryInstallActivity.class.getName();

    /**
     * Set in requestDeliveryInstall. It is cleared when the delivery result needs no re-query,
     * when the query result arrives, or on a network error toast.
     */
    private boolean requesting;

    private void handleQueryResult(SuningNetResult result) {
        if (result.isSuccess()) {
            Cart2Info infoResponse = (Cart2Info) result.getData();
            // Only checked-out responses replace the current info. Shop memos are copied from the
            // old info before it is replaced, so they are kept.
            if (infoResponse.isCheckedOut()) {
                infoChanged = true;
                infoResponse.copyShopMemos(cartInfo);
                cartInfo = infoResponse;
                productSets = infoResponse.buildProductSets();
                listAdapter.setProductSets(productSets);
            } else {
                // Reads the first error message from the current cartInfo, and falls back to the
                // default text when that message is empty.
                String errMsg = cartInfo.getFirstErrorMessage();
                if (TextUtils.isEmpty(errMsg)) {
                    displayToast(R.string.act_cart2_error_default);
                } else {
                    displayToast(errMsg);
                }
            }
        } else {
            if (TextUtils.isEmpty(result.getErrorMessage())) {
                displayToast(R.string.act_cart2_error_default);
            } else {
                displayToast(result.getErrorMessage());
            }
        }
        // Cleared on every path here, which ends the request chain that started with the delivery
        // submission.
        requesting = false;

    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("cart2_info")) {
            cartInfo = (Cart2Info) intent.getParcelableExtra("cart2_info");
        }
        if (cartInfo == null) {
            finish();
        }
        // The product sets are built once here. They are replaced only when handleQueryResult
        // accepts a new cart.
        productSets = cartInfo.buildProductSets();
    }

    private void initData() {
        readIntent();
        initList();
    }

    private void initList() {
        ListView listView = (ListView) findViewById(R.id.lv_del_ins);
        listAdapter = new ProductSetAdapter(DeliveryInstallActivity.this, productSets);
        listView.setAdapter(listAdapter);
    }

    private void requestCartQuery() {
        OrderRequest request = new OrderRequest(R.string.bps_emodule_query_cart2);
        request.setCart2No(cartInfo.getCartId());
        request.setMonitorParams(StatisticsTracker.Module.CART2, className, "ccf-gwc2-20000", "");
        // Id 2 routes the response to handleQueryResult in onNetResult.
        request.setId(2);
        executeNetTask(request);
    }

    public void submitWithSelection(String setId, boolean allInstalled) {
        String productsJson = buildProductJson(setId, allInstalled);
        requestDeliveryInstall(productsJson);
    }

    public void requestDeliveryInstall(String productJson) {
        requesting = true;
        SuningNetTask<JSONObject> task = new RecDeliAndInstallInfoRequest(cartInfo.getCartId(), cartInfo.getCombineDeliveryType(), productJson);
        // Id 1 routes the response to handleDeliveryResult. requesting is already true, so back
        // presses are ignored until the chain ends.
        task.setId(1);
        executeNetTask(task);
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.act_cart2_del_list_title);
    }


    @Override
    protected boolean onBackKeyPressed() {
        StatisticsTools.setClickEvent("1213002");
        // Returning true consumes the back press while a request is pending, so the caller never
        // receives a half-updated cart.
        if (requesting) {
            return true;
        }
        Intent dataIntent = new Intent();
        // The current cartInfo is always returned, including any in-place updates from delivery
        // responses, even when infoChanged is false.
        dataIntent.putExtra("cart2_info", cartInfo);
        if (infoChanged) {
            dataIntent.putExtra("cart2_info_changed", true);
        }
        setResult(Activity.RESULT_OK, dataIntent);
        finish();
        return super.onBackKeyPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart2_del_ins, true);
        setHeaderTitle(R.string.act_cart2_del_list_page_title);
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer3_null_null));
        getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_delivery_install));
        setSatelliteMenuVisible(false);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        int id = task.getId();
        switch (id) {
            case 1:
                handleDeliveryResult(result);
                break;
            case 2:
                handleQueryResult(result);
                break;
        }
    }

    @Override
    public void showNetworkErrorToast() {
        requesting = false;
        super.showNetworkErrorToast();
    }

    private void handleDeliveryResult(SuningNetResult result) {
        if (result.isSuccess()) {
            // The amount is captured before updateFromResponse so isAmountChanged compares the
            // value before the update with the value after it.
            double oldAmount = cartInfo == null ? 0 : cartInfo.getSettleAmount();
            cartInfo.updateFromResponse((JSONObject) result.getData());
            if (cartInfo.isAmountChanged(oldAmount)) {
                // requesting stays true here, because handleQueryResult clears it when the
                // re-query answers.
                requestCartQuery();
            } else {
                requesting = false;
                listAdapter.notifyDataSetChanged();
            }
        } else {
            requesting = false;
            if (!TextUtils.isEmpty(result.getErrorMessage())) {
                displayToast(result.getErrorMessage());
            }
        }
    }

    /*
    指定商品组的商品转json
     */
    public String buildProductJson(String setId, boolean allInstalled) {
        JSONArray productArray = new JSONArray();
        for (Cart2ProductSet productSet : productSets) {
            // Only the set whose setCode equals setId contributes. In that set, products flagged
            // isPptvCard are skipped, so a set of three with one such card yields an array of two.
            if (!setId.equals(productSet.setCode)) {
                continue;
            }
            for (Cart2ProductInfo product : productSet.allProducts) {
                if (product.isPptvCard) {
                    continue;
                }
                // allInstalled is passed to every included product. The resulting array string is
                // returned even when empty, for example "[]" when no set code matches.
                JSONObject proJson = product.toSelectionJson(true, allInstalled, null);
                productArray.put(proJson);
            }

        }
        return productArray.toString();
    }

}
