/*
 * Lists pick-up sites for an order and returns the one the user taps. onCreate reads an optional
 * area from the intent, gives the adapter the caller's selected site code, and starts a single
 * PickSitesRequest. onNetResult either fills the adapter or shows the empty text. onSiteClick
 * wraps the site and the area into a Cart2DeliveryInfo and finishes with RESULT_OK, using the same
 * extra key that brought the area in.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Address;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2DeliveryInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2PickUpSite;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.PickSitesRequest;

import java.util.List;

/**
 * The pick-up sites of the receiver's city for this order. A tapped site comes back to the
 * delivery page as "cart2_recom_self_pick_address", a pick-up delivery info in the area of the
 * address it was opened with (a new pick-up address: the sites of the order's area, without an area).
 */
public class SelfPickAddressListActivity extends SuningActivity implements PickUpSiteAdapter.OnSiteActionListener {

    /**
     * Null when the intent carried no area; then both the request and the returned info have no
     * province, city or district.
     */
    private Cart2DeliveryInfo areaInfo;
    private PickUpSiteAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart2_self_pick_list, true);
        setHeaderTitle(R.string.act_cart2_pick_list_title);
        Intent intent = getIntent();
        areaInfo = intent.getParcelableExtra("cart2_recom_self_pick_address");
        adapter = new PickUpSiteAdapter(this, intent.getStringExtra("cart2_selected_spick_code"), false);
        adapter.setOnSiteActionListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_cart2_pick_sites);
        emptyText = (TextView) findViewById(R.id.tv_cart2_pick_sites_empty);
        listView.setAdapter(adapter);
        // a new pick-up address has no area yet: the sites of the order's area are asked for
        PickSitesRequest request = areaInfo == null
                ? new PickSitesRequest(intent.getStringExtra("cart2_no"), "", "", "", "1", false, false, 0, 0)
                : new PickSitesRequest(intent.getStringExtra("cart2_no"), areaInfo.provinceCode,
                areaInfo.cityCode, areaInfo.districtCode, "1", false, false, 0, 0);
        // Only this one task is started, so onNetResult handles any result without checking the
        // task id.
        request.setId(1);
        executeNetTask(request);
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.act_cart2_pick_list_title);
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // A result that arrives after finish() is dropped, so the views of a closing screen are
        // not touched.
        if (isFinishing()) {
            return;
        }
        // A failed result is treated like an empty list. Both show the empty text, and only a
        // failure also shows the error toast.
        List<Cart2PickUpSite> sites = result.isSuccess() ? (List<Cart2PickUpSite>) result.getData() : null;
        if (sites == null || sites.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            if (!result.isSuccess()) {
                displayToast(R.string.act_cart2_error_default);
            }
            return;
        }
        // Reached only when at least one site came back; the empty text from an earlier result is
        // hidden before the list is replaced.
        emptyText.setVisibility(View.GONE);
        adapter.updateSites(sites, 0);
    }

    @Override
    public void onSiteClick(Cart2PickUpSite site) {
        // With an area, levels 1, 2 and 3 are the province, city and district codes and names the
        // screen was opened with. The returned info therefore keeps the caller's area and adds the
        // chosen site.
        Cart2DeliveryInfo info = areaInfo == null ? new Cart2DeliveryInfo(null, null, null, site) : new Cart2DeliveryInfo(
                new Cart2Address(1, areaInfo.provinceCode, areaInfo.provinceName),
                new Cart2Address(2, areaInfo.cityCode, areaInfo.cityName),
                new Cart2Address(3, areaInfo.districtCode, areaInfo.districtName), site);
        Intent data = new Intent();
        data.putExtra("cart2_recom_self_pick_address", info);
        // The caller reads the chosen info under the key it used to send the area.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onLocationClick(Cart2PickUpSite site) {
        // Tapping a site's location does the same as tapping the site: it is chosen and the screen
        // closes.
        onSiteClick(site);
    }
}
