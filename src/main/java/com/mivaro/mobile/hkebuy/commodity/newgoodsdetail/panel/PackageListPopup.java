/*
 * Shows a list of package items in a bottom dialog that the caller supplies. The constructor
 * inflates the layout once and wires two handlers: a tap on a list item opens a goods detail page,
 * and the close image dismisses the dialog. Item taps read the products list and package id stored
 * by setProducts, which also installs the adapter. show puts the inflated view into the dialog and
 * registers a dismiss callback that logs a click statistics event.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.PptvPackageItemInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.SmallPackageAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.ActionListener;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

public class PackageListPopup {
    private final SuningActivity activity;
    private final BottomPopupDialog dialog;
    private final ListView listView;
    private List<PptvPackageItemInfo> products;
    private String packageId;
    private final View rootView;
    /**
     * Handed to the dialog in show as its dismiss callback, so each dismissal the dialog reports
     * logs this event.
     */
    private final ActionListener clickListener = new ActionListener() {
        @Override
        public void execute() {
            StatisticsTools.setClickEvent("14000115");
        }
    };

    public PackageListPopup(SuningActivity activity, BottomPopupDialog dialog) {
        this.activity = activity;
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_goodsdetail_productlistl, null);

        ImageView closeButton = (ImageView) rootView.findViewById(R.id.iv_dialog_shadow);
        listView = (ListView) rootView.findViewById(R.id.productlist_product_list);
        listView.setVisibility(View.VISIBLE);
        // Converts 8 dp of top padding to pixels; for example, density 3.0 gives 24 px, and the
        // cast drops any fraction.
        listView.setPadding(0, (int) (8.0f * activity.getDeviceInfoService().density), 0, 0);

        TextView titleView = (TextView) rootView.findViewById(R.id.tv_productlist_title);
        this.dialog = dialog;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items of type "2" do nothing when tapped. Any other item opens goods detail for
                // the stored package id and that item's product code. The position indexes the
                // stored list directly, so it must be the same list the adapter shows.
                if (!"2".equals(products.get(position).getType())) {
                    ActivityNavigator navigator = new ActivityNavigator(activity, false);
                    navigator.openGoodsDetail(packageId, products.get(position).getProductCode());
                }
            }
        });

        titleView.setText(activity.getString(R.string.goodsdetail_packagelist));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is the constructor argument captured here, so the null check guards a
                // caller that passed none.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void setProducts(List<PptvPackageItemInfo> products, CommodityInfo productInfo, GoodsDetailModel goodsDetailModel) {
        // Kept for the item click handler, which reads this field at tap time.
        packageId = productInfo.packageId;
        this.products = products;
        SmallPackageAdapter adapter;
        if ("Y".equals(productInfo.packageStyle)) {
            adapter = new SmallPackageAdapter(products, activity, goodsDetailModel);
        } else {
            adapter = new SmallPackageAdapter(products, activity, goodsDetailModel);
        }
        // Replaces any earlier adapter, so calling setProducts again rebinds the list to the new
        // items.
        listView.setAdapter(adapter);
    }

    public void show() {
        // Skips everything while already visible, so repeated calls do not reset the content or
        // callback.
        if (!dialog.isShowing()) {
            // 显示内容，占屏幕 2/3 高度
            dialog.setContent(rootView, (activity.getScreenHeight() * 2) / 3);
            // Example for the two-thirds height: a 1920 px screen gives 1280 px, and 1000 px gives
            // 666 because integer division truncates.
            dialog.setOnDismissCallback(clickListener);
            dialog.show();
        }
    }
}
