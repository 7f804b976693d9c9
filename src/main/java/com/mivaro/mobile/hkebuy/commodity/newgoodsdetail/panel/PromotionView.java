/*
 * Renders the promotion summary block on the goods detail page and opens the promotion popup when
 * it is tapped. loadData copies the incoming promotions into this view's own list, passes that
 * list and the SKU to the PromotionPopup, then renders. With up to three promotions it shows that
 * many text rows; with four or more it shows two rows plus a label block. refresh hides the whole
 * container, and the next loadData with at least one promotion shows it again.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.BundleCallback;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemGroup;
import com.mivaro.mobile.hkebuy.commodity.home.ui.adapter.PromotionLabelAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.GoodsListLoader;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GoodsDetailViewHolder;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.BlockView;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

class PromotionView extends GoodsListLoader implements View.OnClickListener {

    private final SuningActivity activity;
    private final PromotionPopup controller;

    private LinearLayout promotionContainer;
    private TextView titleLabel;
    private TextView titleContent;
    private LinearLayout parentLayout;
    private LinearLayout secondContainer;
    private TextView secondLabel;
    private TextView secondContent;
    private LinearLayout thirdContainer;
    private TextView thirdLabel;
    private TextView thirdContent;
    private BlockView blockView;
    /**
     * Owned list that loadData clears and refills in place, so the popup is passed the same list
     * object on every load.
     */
    private List<ItemGroup> promotionItems;

    public PromotionView(SuningActivity activity, BundleCallback skuBundle, GoodsDetailViewHolder homeView, BottomPopupDialog dialog) {
        this.activity = activity;
        this.controller = new PromotionPopup(activity, dialog, skuBundle);
        initViews(homeView);
    }

    private void initViews(GoodsDetailViewHolder homeView) {
        promotionContainer = (LinearLayout) homeView.rootView.findViewById(R.id.icd_goodsdetail_promotion);
        // Inflated without a parent, so the layout parameters from the XML root are not applied.
        // Explicit MATCH_PARENT by WRAP_CONTENT parameters are given instead when it is added to
        // the container.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.commodity_promotion_layout, null);
        titleLabel = (TextView) rootView.findViewById(R.id.tv_goodsdetail_promotion_title_lable);
        titleContent = (TextView) rootView.findViewById(R.id.tv_goodsdetail_promotion_title_content);
        parentLayout = (LinearLayout) rootView.findViewById(R.id.ll_goodsdetail_promotion_parent);
        secondContainer = (LinearLayout) rootView.findViewById(R.id.ll_goodsdetail_promotion_content_two);
        secondLabel = (TextView) rootView.findViewById(R.id.tv_goodsdetail_promotion_title_lable_two);
        secondContent = (TextView) rootView.findViewById(R.id.tv_goodsdetail_promotion_title_content_two);
        thirdContainer = (LinearLayout) rootView.findViewById(R.id.ll_goodsdetail_promotion_content_three);
        thirdLabel = (TextView) rootView.findViewById(R.id.tv_goodsdetail_promotion_title_lable_three);
        thirdContent = (TextView) rootView.findViewById(R.id.tv_goodsdetail_promotion_title_content_three);
        blockView = (BlockView) rootView.findViewById(R.id.block_goodsdetial_promotion_layout);
        promotionContainer.addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Only the parent row gets this listener; the other rows and the label block have none
        // here.
        parentLayout.setOnClickListener(this);
    }

    /**
     * Each row shows an item's name as its label and its type as its content. One promotion shows
     * only the first row, two add the second, and three add the third. Four or more show the first
     * two rows, with every promotion in the label block instead of a third row.
     */
    private void render() {
        int promotionSize = promotionItems.size();
        // With an empty list nothing is changed, so the container keeps its previous visibility,
        // for example hidden after refresh.
        if (promotionSize > 0) {
            promotionContainer.setVisibility(View.VISIBLE);
            titleLabel.setText(promotionItems.get(0).getName());
            titleContent.setText(promotionItems.get(0).getType());
            if (promotionSize == 1) {
                parentLayout.setVisibility(View.VISIBLE);
                secondContainer.setVisibility(View.GONE);
                thirdContainer.setVisibility(View.GONE);
                blockView.setVisibility(View.GONE);
            } else if (promotionSize == 2) {
                secondContainer.setVisibility(View.VISIBLE);
                thirdContainer.setVisibility(View.GONE);
                blockView.setVisibility(View.GONE);
                secondLabel.setText(promotionItems.get(1).getName());
                secondContent.setText(promotionItems.get(1).getType());
            } else if (promotionSize == 3) {
                secondContainer.setVisibility(View.VISIBLE);
                thirdContainer.setVisibility(View.VISIBLE);
                blockView.setVisibility(View.GONE);
                secondLabel.setText(promotionItems.get(1).getName());
                secondContent.setText(promotionItems.get(1).getType());
                thirdLabel.setText(promotionItems.get(2).getName());
                thirdContent.setText(promotionItems.get(2).getType());
            } else {
                secondContainer.setVisibility(View.VISIBLE);
                secondLabel.setText(promotionItems.get(1).getName());
                secondContent.setText(promotionItems.get(1).getType());
                thirdContainer.setVisibility(View.GONE);
                blockView.setVisibility(View.VISIBLE);
                // Old child views are removed before a new adapter is built over the full list.
                // That list includes the first two items, which also appear in the rows above.
                blockView.removeAllViews();
                PromotionLabelAdapter adapter = new PromotionLabelAdapter(activity, promotionItems);
                blockView.setAdapter(adapter);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_goodsdetail_promotion_parent) {
            //促销弹框统计
            StatisticsTools.setClickEvent("14000198");
            ClickStatHelper.trackClick("140", "1", "14000010");
            if (controller != null) {
                // The exposure is recorded only when a popup is present, just before it is shown.
                ClickStatHelper.trackExposure("140", "1", "14000010");
                controller.show();
            }
        }
    }

    @Override
    public void loadData(List<ItemGroup> promotionItems, String sku) {
        if (this.promotionItems == null) {
            this.promotionItems = new ArrayList<>();
        }
        // Clearing and refilling instead of assigning keeps the list a private copy, so later
        // changes to the caller's list do not reach render or the popup.
        this.promotionItems.clear();
        this.promotionItems.addAll(promotionItems);
        if (controller != null) {
            controller.setItems(this.promotionItems, sku);
        }
        render();
    }

    @Override
    public void refresh() {
        // Only hides the container; the rows keep their texts until the next render overwrites
        // them.
        promotionContainer.setVisibility(View.GONE);
    }
}
