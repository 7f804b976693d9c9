/*
 * Shows one order's products for a first evaluation or a follow-up review, built from the
 * OrderReviewInfoModel passed in the launching Intent. onCreate reads the extras, looks up the
 * views and binds them; a missing order or an empty product list shows the empty layout instead. A
 * tap on a row reaches openEvaluate through the adapter listener. In evaluate mode it opens the
 * goods evaluation screen straight away; in review mode it first fetches the existing comment and
 * then opens the additional evaluation screen for a result. A RESULT_OK from that screen sets
 * resultOk and, in review mode, removes the row; the back key uses resultOk to refresh the order
 * list or to report back to the caller.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;
import com.mivaro.mobile.hkebuy.review.EvaluateInfo;
import com.mivaro.mobile.hkebuy.review.EvaluatePrepareInfo2;
import com.mivaro.mobile.hkebuy.review.net.ReviewContentTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.OrderReviewAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderReviewDetailModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderReviewInfoModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;

/**
 * 我的评论
 */
public class OrderEvaAndReviewActivity extends SuningActivity {
    private ListView listView;
    private RelativeLayout orderLayout;
    private LinearLayout emptyLayout;
    private TextView orderIdView;
    private TextView orderTimeView;

    private OrderReviewAdapter adapter;

    private OrderReviewInfoModel orderReviewInfo;
    /**
     * Mode flag taken from the "eva_review" extra, false when absent: false means first
     * evaluation, true means follow-up review.
     */
    private boolean isReview;
    private String enterFrom;
    /**
     * Set only when request 10001 comes back with RESULT_OK and never cleared, so one successful
     * submit is enough for the back key to report a change.
     */
    private boolean resultOk;
    /**
     * Row tapped last, kept so onActivityResult knows which row to remove, because the result
     * Intent itself is not read.
     */
    private OrderReviewDetailModel selectedDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_eva_review,true);
        // 标题栏
        setHeaderTitle(R.string.eval_page_title);
        resultOk = false;
        // Extras must be read before bindOrderInfo, which uses orderReviewInfo and isReview, and
        // findViews must run before it so the views it shows or hides exist.
        readIntentExtras();
        findViews();
        bindOrderInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void readIntentExtras() {
        isReview = getIntent().getBooleanExtra("eva_review", false);
        orderReviewInfo = getIntent().getParcelableExtra("orderReviewInfoModel");
        enterFrom = getIntent().getStringExtra("enter_from");
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData pageStatisticData = super.getPageStatisticsData();
        
        pageStatisticData.setPageName(getString(R.string.eva_page_title));
        pageStatisticData.setLayer1("10009");
        pageStatisticData.setLayer3(getString(R.string.layer3_null_null));
        pageStatisticData.setLayer4(getString(R.string.page_eva_list_point));
        
        return pageStatisticData;
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.eva_page_title);
    }

    private void findViews() {
        orderLayout = (RelativeLayout) findViewById(R.id.relative_order);
        orderIdView = (TextView) findViewById(R.id.text_order_id);
        orderTimeView = (TextView) findViewById(R.id.text_order_time);
        listView = (ListView) findViewById(R.id.list_info);
        emptyLayout = (LinearLayout) findViewById(R.id.linear_empty);
    }

    private void bindOrderInfo() {
        // Either a null model or a detail list with no entries leads to the empty layout, and no
        // adapter is created.
        if (orderReviewInfo == null || orderReviewInfo.getDetailList().size() <= 0) {
            showEmptyView();
            return;
        }
        listView.setVisibility(View.VISIBLE);
        orderLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        orderIdView.setText(orderReviewInfo.getOrderId());
        orderTimeView.setText(orderReviewInfo.getOrderTime());

        adapter = new OrderReviewAdapter(this, isReview, orderReviewInfo.getSupplierCode(), orderReviewInfo.getOrderId(), orderReviewInfo.getDetailList());
        adapter.setListener(new OrderReviewAdapter.OnEvaluateClickListener() {
            @Override
            public void onEvaluateClick(OrderReviewDetailModel detailModel) {
                openEvaluate(detailModel);
            }
        });
        listView.setAdapter(adapter);
    }

    private void showEmptyView() {
        listView.setVisibility(View.GONE);
        orderLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void openEvaluate(OrderReviewDetailModel detailModel) {
        selectedDetail = detailModel;
        if (!isReview) {
            StatisticsTools.setClickEvent("1221002");
            // Builds the evaluation input from order-level fields (order id, supplier code) and
            // row-level fields, with the row's score string converted to an int.
            EvaluatePrepareInfo2 info = new EvaluatePrepareInfo2(orderReviewInfo.getOrderId(),
                    detailModel.getOrderItemId(), orderReviewInfo.getSupplierCode(), detailModel.getSaleType(), detailModel.getCommentId(), "0",
                    PriceFormatter.parseInt(detailModel.getScore()), detailModel.getProductName(), detailModel.getImageUrl(),
                    "0");
            startGoodsEvaluate(info);
        } else {
            StatisticsTools.setClickEvent("1221003");
            requestReviewDetail(detailModel.getCommentId(), detailModel.getProductId(), detailModel.getSaleType());
        }
    }

    private void startGoodsEvaluate(EvaluatePrepareInfo2 info) {
        Intent intent = new Intent(this, GoodsEvaluateActivitys.class);
        intent.putExtra("evaluatePrepareInfo", info);
        startActivity(intent);
    }

    private void requestReviewDetail(String commentId, String productId, String saleType) {
        // When offline, only a toast is shown and no request is sent.
        if (!isNetworkAvailable()) {
            displayToast(R.string.cannot_get_one_eva_content);
        } else {
            showLoadingView();
            ReviewContentTask task = new ReviewContentTask();
            task.setParams(productId, commentId, saleType);
            task.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    // The loading view is hidden before the result is handled, so it closes on
                    // both success and failure.
                    hideLoadingView();
                    onReviewResult(result);
                }
            });
            task.execute();
        }
    }

    private void onReviewResult(SuningNetResult result) {
        if (result.isSuccess()) {
            EvaluateInfo mEvaluateInfo = (EvaluateInfo) result.getData();
            Intent mIntent = new Intent();
            mIntent.putExtra("mEvaluateInfo", mEvaluateInfo);
            mIntent.setClass(OrderEvaAndReviewActivity.this, AdditionalEvaluateNewActivity.class);
            // Request code 10001 is the one onActivityResult checks, so only this launch can
            // change resultOk or remove a row.
            startActivityForResult(mIntent, 10001);
        } else {
            displayToast(R.string.cannot_get_one_eva_content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            resultOk = true;
            // Rows are removed only in review mode; once the last row goes, the empty layout
            // replaces the list.
            if (isReview) {
                adapter.removeItem(selectedDetail);
                if (adapter.getCount() <= 0) {
                    showEmptyView();
                }
            }
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        // After a submit, when the screen was opened from the order list, the list is started
        // again with CLEAR_TOP and "updateAgain" so it reloads. The method returns without calling
        // finish here.
        if (resultOk && "enter_from_order_list".equals(enterFrom)) {
            Intent upIntent = new Intent();
            upIntent.setClass(OrderEvaAndReviewActivity.this, OrderListNewActivity.class);
            upIntent.putExtra("updateAgain", true);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            return true;
        } else if (resultOk) {
            // Any other caller gets RESULT_OK with an empty Intent before the finish below;
            // without a submit, the screen just finishes.
            setResult(RESULT_OK, new Intent());
        }

        finish();
        return true;
    }
}
