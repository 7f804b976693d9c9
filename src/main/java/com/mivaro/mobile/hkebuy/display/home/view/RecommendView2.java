/*
 * Builds a grid of recommended products with a footer, either from a list handed in or from a
 * RecommendParamsTask result. loadItems starts the load and sets a loading flag. onResult fills
 * the grid, or shows an empty image on failure. An item click opens the product detail page, sends
 * a recommendation statistics event, and records a click code whose number depends on the static
 * pageType. The same pageType also sets up each adapter, and all instances share it.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GridViewWithHeaderAndFooter;
import com.mivaro.mobile.hkebuy.display.home.adapter.RecommendGridAdapter;
import com.mivaro.mobile.hkebuy.display.home.model.SpecialSaleData;
import com.mivaro.mobile.hkebuy.display.home.task.RecommendParamsTask;
import com.mivaro.mobile.hkebuy.display.home.util.ClickTracker;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

public class RecommendView2 implements SuningNetTask.OnResultListener {
    /**
     * Static, so every instance shares it; setPageType on any instance changes click codes and new
     * adapters for all of them.
     */
    public static int pageType = 0;
    private SuningActivity activity;
    private GridViewWithHeaderAndFooter gridView;
    private RecommendGridAdapter adapter;
    private ImageView emptyView;

    private View rootView;

    /**
     * Replaced by loadItems when it is given a list, and by onResult when a request succeeds.
     */
    private List<SpecialSaleData.SaleSku> items;

    /**
     * Blocks further loadItems calls. Only a failed or empty result clears it, so after a
     * successful load the instance does not load again.
     */
    private boolean loading = false;

    /**
     * When it is null or empty, the reported string uses "none" in its place.
     */
    private String sourcePage;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions at or beyond the list size are ignored.
            if (items != null && items.size() > position) {
                ActivityNavigator mActivityNavigator = new ActivityNavigator(activity);
                String type = "";
                // Product type "3" maps to detail type "1", types "4", "5" and "6" map to "2", and
                // all others map to "0".
                if ("3".equals(items.get(position).getProductType())) {
                    type = "1";
                } else if ("4".equals(items.get(position).getProductType()) || "5".equals(items.get(position).getProductType()) || "6".equals(items.get(position).getProductType())) {
                    type = "2";
                } else {
                    type = "0";
                }
                mActivityNavigator.openGoodsDetailByProduct(items.get(position).getVendorId(), items.get(position).getSugGoodsCode(), "", "", type);
                reportItemClick(items.get(position), position, pageType);
                // Each code is "e5ja019" plus a four-digit number, position + 1 + 20 * pageType,
                // zero-padded by hand. Page 0, position 8 gives "000" + "9"; page 0, position 9
                // gives "00" + "10". Page 4, position 19 gives "0" + "100". A pageType outside 0
                // to 6 records no code.
                switch (pageType) {
                    case 0:
                        if (position > 8) {
                            ClickTracker.trackClickWithRec("e5ja", "019", "e5ja019" + "00" + (position + 1), "prd", items.get(position).getVendorId(),items.get(position).getSugGoodsCode(),items.get(position).getHandwork());
                        } else {
                            ClickTracker.trackClickWithRec("e5ja", "019", "e5ja019" + "000" + (position + 1), "prd", items.get(position).getVendorId(),items.get(position).getSugGoodsCode(),items.get(position).getHandwork());
                        }
                        break;
                    case 1:
                        ClickTracker.trackClickWithRec("e5ja", "019", "e5ja019" + "00" + (position + 21), "prd", items.get(position).getVendorId(),items.get(position).getSugGoodsCode(),items.get(position).getHandwork());
                        break;
                    case 2:
                        ClickTracker.trackClickWithRec("e5ja", "019", "e5ja019" + "00" + (position + 41), "prd", items.get(position).getVendorId(),items.get(position).getSugGoodsCode(),items.get(position).getHandwork());
                        break;
                    case 3:
                        ClickTracker.trackClickWithRec("e5ja", "019", "e5ja019" + "00" + (position + 61), "prd", items.get(position).getVendorId(),items.get(position).getSugGoodsCode(),items.get(position).getHandwork());
                        break;
                    case 4:
                        if (position > 18) {
                            ClickTracker.trackClickWithRec("e5ja", "019", "e5ja019" + "0" + (position + 81), "prd", items.get(position).getVendorId(),items.get(position).getSugGoodsCode(),items.get(position).getHandwork());
                        } else {
                            ClickTracker.trackClickWithRec("e5ja", "019", "e5ja019" + "00" + (position + 81), "prd", items.get(position).getVendorId(),items.get(position).getSugGoodsCode(),items.get(position).getHandwork());
                        }
                        break;
                    case 5:
                        ClickTracker.trackClickWithRec("e5ja", "019", "e5ja019" + "0" + (position + 101), "prd", items.get(position).getVendorId(),items.get(position).getSugGoodsCode(),items.get(position).getHandwork());
                        break;
                    case 6:
                        ClickTracker.trackClickWithRec("e5ja", "019", "e5ja019" + "0" + (position + 121), "prd", items.get(position).getVendorId(),items.get(position).getSugGoodsCode(),items.get(position).getHandwork());
                        break;
                }
            }
        }
    };

    /**
     * The views are inflated at construction, so getView is usable right away, before any load.
     */
    public RecommendView2(SuningActivity context) {
        this.activity = context;
        initViews();
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Failure shows the empty image, hides the grid and clears loading so that another
        // loadItems call can run.
        if (result == null || !result.isSuccess()) {
            emptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            loading = false;
            return;
        }
        // Only the SKUs of the first element in the result are used.
        List<SpecialSaleData> list = (List<SpecialSaleData>) result.getData();
        items = list.get(0).getSkus();
        if (items != null && items.size() > 0) {
            // Keeps the count even by dropping the last item: 7 items become 6.
            if (items.size() % 2 == 1) {
                items.remove(items.size() - 1);
            }
            // A new adapter is built with the current static pageType.
            adapter = new RecommendGridAdapter(activity, pageType);
            adapter.setItems(items);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(itemClickListener);
            emptyView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            loading = false;
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.commodity_collsition_item_layout, null);
        gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.gdv_collsition_view);
        emptyView = (ImageView) rootView.findViewById(R.id.empty);
        View view = LayoutInflater.from(activity).inflate(R.layout.hk_home_recommand_footer_view, null);
        // The footer is added here, before any adapter is set on the grid.
        gridView.addFooterView(view);
    }

    public void setPageType(int pageTYpe) {
        // Writes the static field, so every instance is affected.
        this.pageType = pageTYpe;
    }

    public View getView() {
        return rootView;
    }

    /**
     * A non-empty list is shown directly. Otherwise exactly two params start a request with id
     * 10001, and any other input does nothing while leaving loading true.
     */
    public void loadItems(List<SpecialSaleData.SaleSku> items, String... params) {
        if (loading) {
            return;
        }
        loading = true;
        if (items != null && items.size() > 0) {
            this.items = items;
            adapter = new RecommendGridAdapter(activity, pageType);
            adapter.setItems(this.items);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(itemClickListener);
        } else if (params != null && params.length == 2) {
            RecommendParamsTask task = new RecommendParamsTask();
            task.setParams(params[0], params[1], activity);
            task.setId(10001);
            task.execute();
            task.setOnResultListener(this);
        }
    }

    /**
     * Builds "hkhome_<source>_rechkcnxh_<page>-<position+1>_b_<code>_<vendor>_<handwork>". For an
     * empty source, page 1, position 2, code "123", vendor "v9" and empty handwork, it gives
     * "hkhome_none_rechkcnxh_1-3_b_123_v9_none_none_none_none".
     */
    private void reportItemClick(SpecialSaleData.SaleSku item, int position, int pageType) {
        if (item == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("hkhome_");
        if (TextUtils.isEmpty(sourcePage)) {
            sb.append("none");
        } else {
            sb.append(sourcePage);
        }
        sb.append("_rechkcnxh_");
        sb.append(pageType).append("-").append(position + 1).append("_");
        sb.append("b_");
        if (TextUtils.isEmpty(item.getSugGoodsCode())) {
            sb.append("null");
        } else {
            sb.append(item.getSugGoodsCode());
        }
        sb.append("_");
        if (TextUtils.isEmpty(item.getVendorId())) {
            sb.append("null");
        } else {
            sb.append(item.getVendorId());
        }
        sb.append("_");
        if (TextUtils.isEmpty(item.getHandwork())) {
            sb.append("none_none_none_none");
        } else {
            sb.append(item.getHandwork());
        }
        // The string is sent as the "recvalue" field of a "recommendation" custom event.
        StatisticsTools.customEvent("recommendation", "recvalue", sb.toString());
    }
}
