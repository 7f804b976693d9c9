/*
 * Supplies a list view with the coupons the cart can use. setCoupons refills the adapter's own
 * list. getView binds one Cart1UseCouponModel per row and reuses recycled rows through a
 * CouponViewHolder stored in the view tag.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.Cart1UseCouponModel;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    /**
     * The adapter owns this list and never replaces it. setCoupons copies entries into it, so
     * later changes to the caller's list do not show up here.
     */
    private List<Cart1UseCouponModel> coupons;
    private final Context context;

    public CouponAdapter(Context context) {
        this.context = context;
        this.coupons = new ArrayList<>();
    }

    /**
     * The old entries are cleared first, so the adapter ends up with exactly the given entries. A
     * null list makes addAll throw after the old entries are already gone. This method sends no
     * change notification.
     */
    public void setCoupons(List<Cart1UseCouponModel> list) {
        coupons.clear();
        coupons.addAll(list);
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Cart1UseCouponModel getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids shift whenever setCoupons reorders or replaces
        // the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder = null;
        // Child views are looked up once per newly inflated row and cached in its tag. A recycled
        // row skips inflation and reuses that holder.
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cart1_usable_coupon, null, false);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_coupon_layout);
            holder.kindText = (TextView) convertView.findViewById(R.id.tv_coupon_kind);
            holder.balanceText = (TextView) convertView.findViewById(R.id.tv_udl_coupon_balance);
            holder.useAmountText = (TextView) convertView.findViewById(R.id.tv_udl_coupon_useAmount);
            holder.nameText = (TextView)convertView.findViewById(R.id.tv_udl_coupon_name);
            holder.shopNameText = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_udl_coupon_date);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        Cart1UseCouponModel item = coupons.get(position);
        // Balance and end date go through format string resources, with the model value as the
        // format argument. The other texts are set as they are.
        holder.balanceText.setText(context.getString(R.string.act_cart2_rmb_prefix, item.getBalance()));
        holder.nameText.setText(item.couponName);
        holder.kindText.setText(item.couponKind);
        holder.dateText.setText(context.getString(R.string.act_cart2_validity_end, item.endDate));
        holder.useAmountText.setText(item.getUseAmount());
        holder.shopNameText.setText(item.shopName);
        return convertView;
    }

    private static class CouponViewHolder {
        LinearLayout layout;
        TextView kindText;
        TextView balanceText;
        TextView nameText;
        TextView dateText;
        TextView useAmountText;
        TextView shopNameText;
    }
}
