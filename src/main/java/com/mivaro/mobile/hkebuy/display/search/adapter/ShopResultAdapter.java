/*
 * Backs a paged shop search list built on BasePullUpAdapter, which holds the items list and the
 * current page. Each page is fetched by one ShopSearchTask created with this adapter, and the
 * listener given to the constructor is registered on that task. setTotalCount and setLastIndex are
 * set only from outside; they decide whether more pages remain and which row shows the
 * end-of-results marker. Each row shows the shop's name, score, collector count, type label,
 * coupon badge, logo and a product strip, plus an enter button that opens the shop and records a
 * click.
 */
package com.mivaro.mobile.hkebuy.display.search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.custom.ShopProductView;
import com.mivaro.mobile.hkebuy.display.search.custom.subpage.BasePullUpAdapter;
import com.mivaro.mobile.hkebuy.display.search.model.ShopInfo;
import com.mivaro.mobile.hkebuy.search.history2.ShopSearchTask;
import com.mivaro.mobile.hkebuy.display.search.util.SearchStatUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;

import java.util.List;

public class ShopResultAdapter extends BasePullUpAdapter<ShopInfo> {

    static class ShopResultHolder {
        TextView nameView;
        ImageView logoView;
        TextView satisfyView;
        TextView collectView;
        TextView typeView;
        TextView coupleView;
        TextView enterView;
        TextView bottomView;
        ShopProductView productView;
        View topMarginView;
    }

    LayoutInflater inflater;

    private String keyword;
    private String categoryId;

    private Context context;

    /**
     * One task object is reused for every page; loadPage only swaps its parameters before each
     * execute.
     */
    private ShopSearchTask shopTask;

    /**
     * hasMorePages compares this with getCurrentPage, so it must be given in the same unit as the
     * page counter; while it stays 0, no further pages are reported for any page count of zero or
     * more.
     */
    private int totalCount;

    /**
     * The row at lastIndex - 1 shows the bottom marker; with the default of 0 that is -1, so no
     * row shows it until setLastIndex is called.
     */
    private int lastIndex = 0;

    public ShopResultAdapter(Context context, String keyword, String categoryId, SuningNetTask.OnResultListener resultListener) {
        super(context, 0);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.keyword = keyword;
        this.categoryId = categoryId;
        shopTask = new ShopSearchTask(this);
        shopTask.setOnResultListener(resultListener);
    }

    private void showSatisfaction(String satisfyNum, TextView satisfyView) {
        StringBuffer satisfySb = new StringBuffer();
        // Wraps the score in an orange font tag for Html.fromHtml; a score of 4.8 renders as the
        // label, a colon, 4.8 in orange and a trailing unit character. A null score is appended as
        // the text null.
        satisfySb.append("满意度").append(":").append("<font color='#ffaa00'>")
                .append(satisfyNum).append("</font>").append("分");
        satisfyView.setText(Html.fromHtml(satisfySb.toString()));
    }

    private void showCollectCount(String collectCount, TextView collectView) {
        StringBuffer collectSb = new StringBuffer();
        collectSb.append("收藏人数").append(":").append("<font color='#ffaa00'>").append(collectCount).append("</font>");
        collectView.setText(Html.fromHtml(collectSb.toString()));
    }

    @Override
    public void loadPage(int nextPage) {
        // The page number is passed to the task as a decimal string, so page 3 becomes "3".
        shopTask.setParams(keyword, categoryId, nextPage + "");
        shopTask.execute();
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public boolean hasMorePages() {
        return getCurrentPage() < totalCount;
    }

    @Override
    public View createItemView(final int position, View convertView, ViewGroup parent) {
        ShopResultHolder holder;
        if (convertView == null) {
            holder = new ShopResultHolder();
            convertView = inflater.inflate(R.layout.layout_shop_search_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_shop_result_name);
            holder.logoView = (ImageView) convertView.findViewById(R.id.img_shop_logo);
            holder.bottomView = (TextView) convertView.findViewById(R.id.tv_shop_reach_bottom);
            holder.satisfyView = (TextView) convertView.findViewById(R.id.tv_shop_item_satisfy);
            holder.collectView = (TextView) convertView.findViewById(R.id.tv_shop_collect_num);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_shop_type);
            holder.coupleView = (TextView) convertView.findViewById(R.id.tv_shop_couple);
            holder.enterView = (TextView) convertView.findViewById(R.id.tv_shop_enter_shop);
            holder.productView = (ShopProductView) convertView.findViewById(R.id.shop_product_view);
            holder.topMarginView = convertView.findViewById(R.id.view_shop_top_margin);
            convertView.setTag(holder);
        } else {
            holder = (ShopResultHolder) convertView.getTag();
        }
        // Positions at or beyond items.size() return the inflated or recycled row without binding
        // any shop data.
        if (position < items.size()) {
            if (position == 0) {
                holder.topMarginView.setVisibility(View.VISIBLE);
            } else {
                holder.topMarginView.setVisibility(View.GONE);
            }
            if (position == lastIndex - 1) {
                holder.bottomView.setVisibility(View.VISIBLE);
            } else {
                holder.bottomView.setVisibility(View.GONE);
            }
            final ShopInfo shop = items.get(position);
            holder.nameView.setText(shop.shopName);
            showSatisfaction(shop.satisfyStar, holder.satisfyView);
            showCollectCount(shop.collectionNum, holder.collectView);
            // Shop types 1, 2 and 3 each set a fixed label, the first two on an orange background
            // and the third on purple; any other value hides the label.
            if ("1".equals(shop.shopType)) {
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText("悦购自营");
                holder.typeView.setBackgroundResource(R.drawable.public_label_bg_orange);
            } else if ("2".equals(shop.shopType)) {
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText("悦购服务");
                holder.typeView.setBackgroundResource(R.drawable.public_label_bg_orange);
            } else if ("3".equals(shop.shopType)) {
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText("海外购");
                holder.typeView.setBackgroundResource(R.drawable.public_label_bg_purple);
            } else {
                holder.typeView.setVisibility(View.GONE);
            }
            if ("1".equals(shop.couponType)) {
                holder.coupleView.setVisibility(View.VISIBLE);
            } else {
                holder.coupleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(shop.logoUrl)) {
                // The small default background drawable is passed to the loader along with the
                // URL; without a URL that drawable is set directly, so a recycled row drops its
                // previous logo.
                Meteor.with(context).loadImage(shop.logoUrl, holder.logoView, R.drawable.default_background_small);
            } else {
                holder.logoView.setImageResource(R.drawable.default_background_small);
            }
            List<ShopInfo.ShopGoodsDetail> goodsList = shop.goodsDetails;
            if (goodsList != null && !goodsList.isEmpty()) {
                holder.productView.setVisibility(View.VISIBLE);
                // The strip gets the whole shop, the keyword and the row position, and it is
                // hidden when the shop has no goods.
                holder.productView.setProductData(shop, keyword, position);
            } else {
                holder.productView.setVisibility(View.GONE);
            }
            // A fresh listener is set on each bind and captures this row's shop and position, so a
            // recycled row never opens the shop it showed earlier.
            holder.enterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchViewUtil.openShop(shop);
                    StringBuffer laSb = new StringBuffer();
                    // For keyword tea, row position 0 and shopId 70, the label is
                    // storePage_tea_enter_1_70, since positions are reported counting from 1.
                    laSb.append("storePage").append("_").append(keyword)
                            .append("_enter").append("_").append(position + 1).append("_").append(shop.shopId);
                    SearchStatUtil.trackClick("1231008", laSb.toString());
                }
            });
        }
        return convertView;
    }

}
