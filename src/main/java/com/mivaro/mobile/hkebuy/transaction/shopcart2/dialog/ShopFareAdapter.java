package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.custom.ProductsHorizontalView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ShopInfo;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.List;

/**
 * 门店运费adapter
 */

public class ShopFareAdapter extends BaseAdapter {

    private List<Cart2ShopInfo> shops;
    private Context context;

    public ShopFareAdapter(Context context, List<Cart2ShopInfo> shops) {
        this.context = context;
        this.shops = shops;
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Cart2ShopInfo getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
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

            holder.productsView = convertView.findViewById(R.id.phv_ship_products);
            holder.punctualityFee = convertView.findViewById(R.id.tv_punctuality_fee);
            holder.transportFare = convertView.findViewById(R.id.tv_transport_fare);
            holder.weightSum = convertView.findViewById(R.id.tv_weight_sum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Cart2ShopInfo bean = getItem(position);
        holder.shopName.setText(bean.getShopDisplayName());

        holder.productsView.parser(bean.products);

        if (bean.isSuningNonSelfService()) {
            if (bean.hasDiscount()) {
                holder.punctualityFee.setVisibility(View.VISIBLE);
                holder.punctualityFee.setText(StringUtil.getString(R.string.act_cart2_fare_punctuality, new Object[]{bean.discountAmount}));
            } else {
                holder.punctualityFee.setVisibility(View.GONE);
            }
            if (bean.hasWeight()) {
                holder.transportFare.setText(StringUtil.getString(R.string.act_cart2_fare_base_continue, new Object[]{bean.getFeeText(), bean.totalWeight}));
            } else {
                holder.transportFare.setText(StringUtil.getString(R.string.act_cart2_fare_base, new Object[]{bean.getFeeText()}));
            }
            if (TextUtils.isEmpty(bean.totalAmount) || TextUtils.isEmpty(bean.payableAmount)) {
                holder.weightSum.setVisibility(View.GONE);
            } else {
                holder.weightSum.setVisibility(View.VISIBLE);
                holder.weightSum.setText(StringUtil.getString(R.string.act_cart2_product_weight_sum, new Object[]{bean.totalAmount, bean.payableAmount}));
            }
        } else {
            holder.transportFare.setText(StringUtil.getString(R.string.act_cart2_fare_base, new Object[]{bean.deliveryFee}));
            holder.punctualityFee.setVisibility(View.GONE);
            holder.weightSum.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView shopName;
        ProductsHorizontalView productsView;
        TextView punctualityFee;
        TextView transportFare;
        TextView weightSum;
    }
}
