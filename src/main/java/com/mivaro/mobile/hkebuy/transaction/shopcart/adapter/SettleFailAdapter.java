/*
 * Lists cart items that failed settlement, each row showing the name, a quantity prefixed with X,
 * the image and one message chosen from the item's error code. The list starts empty and is filled
 * only through setItems. setItems replaces the list by reference and refreshes the adapter.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;

import java.util.ArrayList;
import java.util.List;

public class SettleFailAdapter extends BaseAdapter {
    private Context context;
    private List<CartItem> items;

    public SettleFailAdapter(Context context, List<CartItem> items) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * A null argument is ignored, so the previous list stays and no refresh happens.
     */
    public void setItems(List<CartItem> items) {
        if (null != items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CartItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cart1_settle_fail_product_item, null, false);
            holder.icon = convertView.findViewById(R.id.iv_cart1_invalid_item_img);
            holder.name = convertView.findViewById(R.id.tv_cart_invalid_item_name);
            holder.count = convertView.findViewById(R.id.tv_cart_invalid_item_count);
            holder.error = convertView.findViewById(R.id.tv_cart_invalid_item_error);
            holder.lowStock =  convertView.findViewById(R.id.tv_cart_invalid_item_low_stock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CartItem item = getItem(position);
        holder.name.setText(item.getItemName());
        holder.count.setText(context.getString(R.string.cart1_num_prefix_X, item.getQuantity()));
		 // The error code decides which of two text views is shown. The two known codes fill the
		 // low-stock line and hide the generic error. Any other code, or no code, shows getSubText
		 // in the error view instead.
		 if (!TextUtils.isEmpty(item.errorCode)) {
            if ("CSC-22-0003".equals(item.errorCode)) {
                // For this code the low-stock line is filled with the item's arrivalQty through a
                // format string.
                holder.lowStock.setText(context.getString(R.string.cart1_product_arrival_qty, item.arrivalQty));
                holder.lowStock.setVisibility(View.VISIBLE);
                holder.error.setVisibility(View.GONE);
            } else if ("CSC-22-0002".equals(item.errorCode)) {
                holder.lowStock.setText(context.getString(R.string.cart1_no_product));
                holder.lowStock.setVisibility(View.VISIBLE);
                holder.error.setVisibility(View.GONE);
            } else {
                holder.error.setText(item.getSubText());
                holder.error.setVisibility(View.VISIBLE);
                holder.lowStock.setVisibility(View.GONE);
            }
        } else {
            holder.error.setText(item.getSubText());
            holder.error.setVisibility(View.VISIBLE);
            holder.lowStock.setVisibility(View.GONE);
        }
        Meteor.with(context).loadImage(item.getImageUrl(), holder.icon);
        return convertView;
    }

    class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView count;
        public TextView error;
		 public TextView lowStock;
    }

}
