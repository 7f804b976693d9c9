/*
 * Lists goods similar to one product, fetched through a recommendation request. onCreate reads the
 * "productCode", "cityCode" and optional "from" extras, then sends the request with this activity
 * as result listener. onResult either fills the list through SimilarGoodsAdapter or, on failure,
 * swaps the list for an empty view. The empty view's link goes back to the main tab.
 */
package com.mivaro.mobile.hkebuy.commodity.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commerce.task.RecommendSceneTask;
import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestGoods;
import com.mivaro.mobile.hkebuy.commodity.home.ui.adapter.SimilarGoodsAdapter;
import com.mivaro.mobile.statistics.StatisticsData;

import java.util.List;

public class SimilarGoodsActivity extends SuningActivity implements SuningNetTask.OnResultListener {

    private ListView listView;
    private LinearLayout noGoodsView;

   private String productCode;
   private String cityCode;
   /**
    * Passed to the adapter as its cart mode; stays false unless the "from" extra is present.
    */
   private boolean fromFlag;

    private void initViews() {
        listView = (ListView) findViewById(R.id.similar_goods_list);
        noGoodsView = (LinearLayout) findViewById(R.id.no_goods_view);
        TextView seeTextView = (TextView) findViewById(R.id.goto_see);
        seeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigates to the first main tab instead of any similar-goods search.
                openSimilarPage();
            }
        });
    }

    private void openSimilarPage() {
        ActivityNavigator navigator = new ActivityNavigator(this, false);
        navigator.gotoMainTab0();
    }

    private void requestSimilarGoods() {
        // The loading view stays up until onResult hides it on either outcome.
        showLoadingView();
        RecommendSceneTask task = new RecommendSceneTask();
        task.setOnResultListener(this);
        // The product and city codes come from the intent; the two trailing string arguments are
        // fixed for every request.
        task.setParams(productCode, cityCode,"10-40","10");
        task.execute();
    }

    private void showEmptyView() {
        noGoodsView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData data = super.getPageStatisticsData();
        String pageName = getStatisticsTitle();
        data.setPageName(pageName);
        String pageUrl = pageName.replaceAll("-", "/");
        data.setLayer1("10008");
        data.setLayer3("null/null");
        data.setLayer4(pageUrl);
        // Product code goes in the same statistics slot the PC detail page uses for its goods
        // code.
        data.setLayer5(productCode);
        return data;
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.page_similar_goods);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_similar_goods, true);
        setHeaderTitle(R.string.similar_goods_title);
        Intent intent = getIntent();
        productCode = intent.getStringExtra("productCode");
        cityCode = intent.getStringExtra("cityCode");
        if (intent.hasExtra("from")) {
            fromFlag = intent.getBooleanExtra("from", false);
        }
        initViews();
        requestSimilarGoods();
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (result.isSuccess()) {
            // The cast assumes the task delivers a list of SuggestGoods on success.
            List<SuggestGoods> goodsList = (List<SuggestGoods>) result.getData();
            // A successful result with a null list only hides the loading view, showing neither
            // goods nor the empty view.
            if (goodsList != null) {
                showSimilarGoods(goodsList);
            }
            hideLoadingView();
        } else {
            hideLoadingView();
            // Any failed request hides the list and shows the empty view with its link.
            showEmptyView();
        }


    }

    private void showSimilarGoods(List<SuggestGoods> goodsList) {
        SimilarGoodsAdapter adapter = new SimilarGoodsAdapter(this, goodsList);
        // The product code is the adapter's tracking ID, and fromFlag sets its cart mode.
        adapter.setTrackingId(productCode);
        adapter.setCartMode(fromFlag);
        listView.setAdapter(adapter);
    }
}
