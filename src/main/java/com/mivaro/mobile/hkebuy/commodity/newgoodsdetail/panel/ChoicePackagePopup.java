/*
 * Shows a list of package products inside a bottom popup dialog and opens the detail page of
 * whichever package is tapped. The constructor inflates the content once and wires the list's item
 * click. showPackages then stores the package list and product id that the click handler reads,
 * and switches between the list with its count and an empty view. show attaches the content to the
 * dialog and displays it. showPackages must run before items can be tapped, since the click
 * handler indexes the stored list.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.PackageProductAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.ActionListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.PackageProduct;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

class ChoicePackagePopup {
    private final SuningActivity activity;
    private final View contentView;
    private final ListView listView;
    private final TextView countText;
    private final LinearLayout emptyView;
    private final BottomPopupDialog dialog;
    private List<PackageProduct> packages;
    private String productId;
    /**
     * Runs when the dialog is dismissed and only records a click statistic; show installs it as
     * the dismiss callback.
     */
    private final ActionListener closeListener = new ActionListener() {
        @Override
        public void execute() {
            StatisticsTools.setClickEvent("14000148");
        }
    };

    public ChoicePackagePopup(SuningActivity activity, BottomPopupDialog dialog) {
        this.activity = activity;
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_goodsdetail_choicepackage, null);
        emptyView = contentView.findViewById(R.id.ll_empty_view);
        listView = contentView.findViewById(R.id.goodsdetail_product_list);
        countText = contentView.findViewById(R.id.tv_choicepackage_content_count);
        // set the padding for list view
        listView.setPadding(0, (int) (this.activity.getDeviceInfoService().density * 8), 0, 0);
        this.dialog = dialog;
        // The tapped position indexes the stored packages directly, since no header views are
        // added; the navigator gets the product id given to showPackages and the tapped package's
        // own product code.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                StatisticsTools.setClickEvent("14000147");
                new ActivityNavigator(ChoicePackagePopup.this.activity, false).openGoodsDetail(productId, packages.get(i).getProductCode());
            }
        });
    }

    public void showPackages(List<PackageProduct> packages, String productId, GoodsDetailModel detailData) {
        this.packages = packages;
        this.productId = productId;
        // A null or empty list shows the empty view and hides the list, and the count text goes
        // invisible rather than gone, so it keeps its layout space.
        if (this.packages != null && this.packages.size() > 0) {
            countText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The count is passed as a string, e.g. three packages give "3" to the format
            // resource.
            countText.setText(activity.getString(R.string.act_goods_detail_choice_package_count,
                    packages.size() + ""));
            // A new adapter is built on every call, so calling again replaces the previous list
            // contents.
            PackageProductAdapter adapter = new PackageProductAdapter(this.packages, activity, detailData);
            // init listview adapter
            listView.setAdapter(adapter);
        } else {
            countText.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // Does nothing while the dialog is already showing, so repeated calls don't reset its
        // content or callback.
        if (!dialog.isShowing()) {
            // Content height is two thirds of the screen height in integer math, e.g. 1920 px
            // gives 1280.
            dialog.setContent(contentView, activity.getScreenHeight() * 2 / 3);
            dialog.setOnDismissCallback(closeListener);
            dialog.show();
        }
    }

}
