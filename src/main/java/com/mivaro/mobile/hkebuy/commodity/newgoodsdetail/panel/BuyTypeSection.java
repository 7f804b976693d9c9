/*
 * Shows two pickable lists on the goods detail panel: buy types, which are spec groups, and, when
 * special mode is on, the treaty options of one group. bindData stores the shared CommodityInfo
 * and the groups, then refreshViews decides what is visible and builds fresh adapters. Item clicks
 * never change the lists themselves. They write the chosen buy type and treaty code into the
 * CommodityInfo and call the callback with code 1001, leaving the caller to bind again.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.BundleCallback;
import com.mivaro.mobile.hkebuy.commodity.home.custom.MyListView;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.SpecGroupInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.TreatyInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.ClusterAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.ClusterAdapter2;

class BuyTypeSection {

    private final SuningActivity activity;
    private final BundleCallback callback;
    private final LinearLayout buyTypeLayout;
    private final MyListView buyTypeList;
    private final LinearLayout treatyTypeLayout;
    private final MyListView treatyTypeList;

    /**
     * Shared record that the click handlers write into; it is read again by whoever handles the
     * callback.
     */
    private CommodityInfo goodsDetail;
    private SparseArray<SpecGroupInfo> buyTypes;
    /**
     * Derived from buyTypes in refreshViews; null whenever the treaty list is hidden.
     */
    private SparseArray<TreatyInfo> treatyTypes;


    public BuyTypeSection(SuningActivity activity, BundleCallback callback, View parentView) {
        this.callback = callback;
        this.activity = activity;
        //buy type select view
        buyTypeLayout = (LinearLayout) parentView.findViewById(R.id.ll_product_buy_type);
        buyTypeList = (MyListView) parentView.findViewById(R.id.bkv_buy_type_context);
        //treaty select view
        treatyTypeLayout = (LinearLayout) parentView.findViewById(R.id.ll_product_treaty_type);
        treatyTypeList = (MyListView) parentView.findViewById(R.id.bkv_treaty_type_context);

        buyTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as the key into the SparseArray, and the size check drops
                // clicks past the known entries; before bindData, buyTypes is null so clicks do
                // nothing.
                if (buyTypes != null && buyTypes.size() > position) {
                    // Clicking the group that is already selected is ignored, so no redundant
                    // callback fires.
                    if (!buyTypes.get(position).getSelected()) {
                        // Clears the selected flags of the treaties being left before the group
                        // changes.
                        clearTreatySelection();
                        goodsDetail.selectedBuyType = buyTypes.get(position).getGroupName();
                        // Defaults the treaty to the first one in the new group, for example
                        // treaties A and B give A's code; a null or empty list gives an empty
                        // string.
                        if (buyTypes.get(position).getSpecValues() != null &&
                                buyTypes.get(position).getSpecValues().size() > 0) {
                            goodsDetail.selectedTreatyCode =  buyTypes.get(position).getSpecValues().get(0).getTreatyCode();
                        }else{
                            goodsDetail.selectedTreatyCode =  "";
                        }
                        if (callback != null) {
                            callback.deliverBundle(1001, null);
                        }
                    }
                }
            }
        });

        treatyTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same guard as for buy types; only the treaty code changes, and the selected
                // buy type stays as it was.
                if (treatyTypes != null && treatyTypes.size() > position)
                    if (!treatyTypes.get(position).isSelected()) {
                        goodsDetail.selectedTreatyCode = treatyTypes.get(position).getTreatyCode();
                        if (callback != null) {
                            callback.deliverBundle(1001, null);
                        }
                    }
            }
        });

    }

    private void clearTreatySelection() {
        if (treatyTypes != null) {
            int size = treatyTypes.size();
            for (int i = 0; i < size; i++) {
                treatyTypes.get(i).setSelected(false);
            }
        }
    }

    /**
     * When buy types are switched off or missing, both arrays are dropped, so later clicks are
     * ignored until the next bindData.
     */
    private synchronized void refreshViews() {
        if (!goodsDetail.showBuyTypes ||
                buyTypes == null || buyTypes.size() <= 0) {
            if(buyTypes != null) {
                buyTypes.clear();
                buyTypes = null;
            }
            if(treatyTypes != null){
                treatyTypes.clear();
                treatyTypes = null;
            }
            buyTypeLayout.setVisibility(View.GONE);
            treatyTypeLayout.setVisibility(View.GONE);
            return;
        }
        buyTypeLayout.setVisibility(View.VISIBLE);
        ClusterAdapter buyTypeAdapter =
                new ClusterAdapter(activity);
        buyTypeAdapter.setClusters(buyTypes);
        buyTypeList.setAdapter(buyTypeAdapter);
        if (goodsDetail.useSpecial) {
            treatyTypeLayout.setVisibility(View.VISIBLE);
            // The treaty list comes from the group at selectedGroupIndex, not from
            // selectedBuyType, so that index must be a key present in buyTypes.
            treatyTypes = buyTypes.get(goodsDetail.selectedGroupIndex).getSpecValues();
            ClusterAdapter2 treatyTypeAdapter = new ClusterAdapter2(activity);
            treatyTypeAdapter.setClusters(treatyTypes);
            treatyTypeList.setAdapter(treatyTypeAdapter);
        } else {
            // Nulling here makes treaty clicks and clearTreatySelection do nothing.
            treatyTypes = null;
            treatyTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before clicks have any effect; each call replaces both references and rebuilds the
     * adapters.
     */
    public void bindData(CommodityInfo goodsDetail, SparseArray<SpecGroupInfo> buyTypes) {
        this.goodsDetail = goodsDetail;
        this.buyTypes = buyTypes;
        refreshViews();
    }

    /**
     * Changes only visibility; unlike the empty path of refreshViews, the data and adapters are
     * kept.
     */
    public void hide() {
        buyTypeLayout.setVisibility(View.GONE);
        treatyTypeLayout.setVisibility(View.GONE);
    }
}
