/*
 * Shows a grid of recommended goods. onCreate reads the Intent extras, sets the header, binds the
 * views and starts a RecommendGoodsTask. onNetResult stores the returned list in items, then
 * either fills the grid through a RecommendAdapter and loads the first item's image into the
 * header, or shows the empty view on failure or an empty list. Tapping a cell reads the same items
 * list, reports a statistics string, and opens that product's detail page with a source code
 * derived from its count.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestGoods;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.RecommendAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.RecommendGoodsTask;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.HeaderImageView;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.util.List;

public class CommodityRecommendActivity extends SuningActivity {
    private HeaderImageView headerImage;
    private GridView gridView;
    private CharSequence labelName;
    private String productCode;
    private String parameter;
    private boolean fromRecommend;
    /**
     * The "" initializer is overwritten in readIntentExtras, and getStringExtra returns null when
     * the extra is missing.
     */
    private String vendorId = "";
    private String sceneIds;
    private String count;
    private boolean showCart;
    private LinearLayout emptyView;
    /**
     * Null until a successful result arrives; the click listener checks it before indexing.
     */
    private List<SuggestGoods> items;
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores taps that arrive before data is present or whose position lies beyond the
            // list.
            if (items != null && items.size() > position) {
                StatisticsTools.setClickEvent("14000194");
                reportItemClick(items.get(position), position);
                ActivityNavigator navigator = new ActivityNavigator(CommodityRecommendActivity.this);
                String activitySrc;
                // A count of "3" maps to "1", and "4", "5" or "6" map to "2". Any other value,
                // including null, maps to "0", since "3".equals(null) is false.
                if ("3".equals(items.get(position).getCount())) {
                    activitySrc = "1";
                } else if ("4".equals(items.get(position).getCount()) || "5".equals(items.get(position).getCount())
                        || "6".equals(items.get(position).getCount())) {
                    activitySrc = "2";
                } else {
                    activitySrc = "0";
                }
                navigator.openGoodsDetailByProduct(items.get(position).getVendorId(), items.get(position).getGoodsCode(), "", "", activitySrc);
                // The one-level source is set after the navigation call, on the shared sale
                // service.
                SuningApplication.getInstance().getSaleService().setOneLevelSource(getString(R.string.cp_goods_detial_recommend));
            }
        }
    };

    private final View.OnClickListener backClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            StatisticsTools.setClickEvent("14000195");
            finish();
        }
    };

    /**
     * Builds a fresh adapter on every call and passes showCart through from the Intent.
     */
    private void setupAdapter(List<SuggestGoods> adapterList) {
        RecommendAdapter adapter = new RecommendAdapter(CommodityRecommendActivity.this, false, showCart);
        adapter.setGoodsList(adapterList);
        gridView.setAdapter(adapter);
    }

    /**
     * Must run before setHeaderTitle and requestRecommendData, which use labelName, sceneIds,
     * count, parameter, fromRecommend and vendorId. Missing boolean extras default to false.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        labelName = intent.getStringExtra("labelname");
        productCode = intent.getStringExtra("productCode");
        parameter = intent.getStringExtra("parameter");
        sceneIds = intent.getStringExtra("sceneIds");
        count = intent.getStringExtra("mCount");
        fromRecommend = intent.getBooleanExtra("fromRecommend", false);
        vendorId = intent.getStringExtra("vendorId");
        showCart = intent.getBooleanExtra("showCart", false);
    }

    private void initViews() {
        headerImage = (HeaderImageView) findViewById(R.id.riv_label_recommend_img);
        headerImage.setBorderWith(3.0f);
        headerImage.setBorderColor("#ffffff");
        gridView = ((GridView) findViewById(R.id.gv_label_recommend));
        emptyView = (LinearLayout) findViewById(R.id.ll_empty_view);
        gridView.setOnItemClickListener(itemClickListener);
    }

    private void requestRecommendData() {
        RecommendGoodsTask task = new RecommendGoodsTask();
        // onNetResult casts a successful result's data to a list of SuggestGoods.
        task.init(this, sceneIds, count, parameter, fromRecommend, vendorId);
        executeNetTask(task);
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData statisticsData = super.getPageStatisticsData();
        String pageName = getStatisticsTitle();
        // The page name keeps its hyphens, while layer 4 gets the slash-converted form.
        statisticsData.setPageName(pageName);
        String pageNameChange = pageName.replaceAll("-", "/");
        statisticsData.setLayer1("10008");
        statisticsData.setLayer3("null/null");
        statisticsData.setLayer4(pageNameChange);
        statisticsData.setLayer5(parameter);
        statisticsData.setLayer6(vendorId);
        return statisticsData;
    }

    @Override
    public String getStatisticsTitle() {
        // A null sceneIds is appended as the text "null".
        return getString(R.string.act_commodity_rem_page_name_one) + sceneIds;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_commodity_label_recommend, true);
        readIntentExtras();
        setHeaderTitle(labelName);
        setHeaderBackVisible(true);
        setHeaderBackClickListener(backClickListener);
        productCode = getIntent().getStringExtra("productCode");
        initViews();
        requestRecommendData();
    }

    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // A failed request and an empty list end the same way: the empty view is shown and the
        // grid is hidden.
        if (result.isSuccess()) {
            items = (List<SuggestGoods>) result.getData();
            if (items != null && items.size() > 0) {
                emptyView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                setupAdapter(items);
                // The header shows the first recommended item's image.
                loadLabelImage(items.get(0));
            } else {
                emptyView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    private void loadLabelImage(SuggestGoods suggestGoods) {
        String imgUrl = "";
        // If the item has a vendor, the URL is built with it through buildImgMoreURI; otherwise
        // buildImgURI uses only the goods code.
        if (!TextUtils.isEmpty(suggestGoods.getVendorId())) {
            imgUrl = ImageUrlBuilder.buildImgMoreURI(suggestGoods.getGoodsCode(), suggestGoods.getVendorId(), 1, 200);
        } else {
            imgUrl = ImageUrlBuilder.buildImgURI(suggestGoods.getGoodsCode(), 1, 200);
        }
        Meteor.with(this).loadImage(imgUrl, headerImage);
    }

    /**
     * 上报点击的数据
     */
    private void reportItemClick(SuggestGoods suggestGoods, int position) {

        // Builds the reported value from fixed pieces, with "none" standing in for any empty
        // field. For example, productCode "P1", position 0, vendor "V2", goods "G3" and no
        // handwork give "itembq_P1_recappbqdp_1-1_p_V2_G3_none".
        if (suggestGoods != null) { //统计代码
            StringBuilder viewData = new StringBuilder();
            // The reported position is one-based, while the grid position is zero-based.
            int currentPosition = position + 1;
            viewData.append("itembq_");
            if (TextUtils.isEmpty(productCode)) {
                viewData.append("none");
            } else {
                viewData.append(productCode);
            }
            viewData.append("_recappbqdp_1").append("-").append(currentPosition).append("_p_");
            String itemVendorId = suggestGoods.getVendorId();
            viewData.append(TextUtils.isEmpty(itemVendorId) ? "none" : itemVendorId).append("_");
            String itemGoodsCode = suggestGoods.getGoodsCode();
            viewData.append(itemGoodsCode == null || TextUtils.isEmpty(itemGoodsCode) ? "none" : itemGoodsCode);
            viewData.append("_");
            if (TextUtils.isEmpty(suggestGoods.getHandwork())) {
                viewData.append("none");
            } else {
                viewData.append(suggestGoods.getHandwork());
            }
            // Sent as a custom event named "recommendation" with key "recvalue".
            StatisticsTools.customEvent("recommendation", "recvalue", viewData.toString());
        }
    }
}
