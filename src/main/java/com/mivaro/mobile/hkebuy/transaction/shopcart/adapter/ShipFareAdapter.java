/*
 * Lists the shops in a shipping-fee breakdown: one row per ShopcartShop with its status text as
 * the name, its products in a horizontal strip, and a fare line. For a store-default shop, the
 * fare line shows the base fare, plus the continued fare when hasPositiveTotal is true. A present
 * total weight also shows the weight and a link to the fare-rule page. Any other shop shows its
 * total price as the base fare. The list is held by reference from the constructor and is never
 * replaced.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.service.shopcart.model.ShopcartShop;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.custom.ProductsHorizontalView;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

public class ShipFareAdapter extends BaseAdapter {

    private Context context;
    private List<ShopcartShop> items;

    public ShipFareAdapter(Context context, List<ShopcartShop> shops) {
        this.context = context;
        this.items = shops;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShopcartShop getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, which fits hasStableIds returning false below.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_cart2_shop_fare_item, null, false);
            holder.shopName = convertView.findViewById(R.id.tv_shop_name);
            holder.products = convertView.findViewById(R.id.phv_ship_products);
            holder.punctualityFee = convertView.findViewById(R.id.tv_punctuality_fee);
            holder.transportFare = convertView.findViewById(R.id.tv_transport_fare);
            holder.weightSum = convertView.findViewById(R.id.tv_weight_sum);
            holder.goFareRule = convertView.findViewById(R.id.tv_go_fare_rule);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopcartShop shop = getItem(position);
        // The shop name label is filled from the status field.
        holder.shopName.setText(shop.status);
        // The product strip is rebuilt from this shop's items on each bind, replacing whatever a
        // recycled row held.
        holder.products.parserViewForCart1(shop.getItems());
        // 准时达费用 默认不展示
        holder.punctualityFee.setVisibility(View.GONE);
        // The store-default flag picks the fare breakdown. Those shops get base and continued
        // fares from their own fields, while the others derive one fare from the total price.
        if (shop.isStoreDefault()) {
            if (shop.hasPositiveTotal()) {
                // With a positive total, both basicFare and continuedFare go into one formatted
                // string. Otherwise only basicFare is shown.
                holder.transportFare.setText(StringUtil.getFormattedString(R.string.act_cart2_fare_base_continue, shop.basicFare, shop.continuedFare));
            } else {
                holder.transportFare.setText(StringUtil.getFormattedString(R.string.act_cart2_fare_base, shop.basicFare));
            }
            // The weight line and the fare-rule link are shown or hidden together, depending on
            // whether totalWeight is empty.
            if (!TextUtils.isEmpty(shop.totalWeight)) {
                holder.weightSum.setVisibility(View.VISIBLE);
                holder.weightSum.setText(StringUtil.getFormattedString(R.string.cart1_fare_total_weight, shop.totalWeight));
                holder.goFareRule.setVisibility(View.VISIBLE);
                // The click listener is set again on every bind. It records a click event and
                // opens the fare-rule page in a web view.
                holder.goFareRule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("771002004");
                        new ActivityNavigator(context).openWebView("https://res.mall.example/project/suc/wap/myServiceStation/show-program-7.html#7-7");
                    }
                });
            } else {
                holder.goFareRule.setVisibility(View.GONE);
                holder.weightSum.setVisibility(View.GONE);
            }

        } else {
            holder.transportFare.setText(StringUtil.getFormattedString(R.string.act_cart2_fare_base,
                    StringUtil.formatPriceWithComma("" + shop.getTotalPrice())));
            holder.weightSum.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView shopName;// 店铺名
        ProductsHorizontalView products;
        TextView punctualityFee;// 准时达费用
        TextView transportFare;// 运输费用
        TextView weightSum;// 重量
        TextView goFareRule;// 前往运费规则
    }
}
