/*
 * Feeds a list in which each row is one group of products. The row title is built from the first
 * product's service type name, and the whole group goes to a horizontal product view. Groups
 * arrive already formed; the adapter neither sorts nor splits them.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.custom.ProductsHorizontalView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductInfo;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.List;

public class ReasonReturnAdapter extends BaseAdapter {
    private Context context;
    private List<List<Cart2ProductInfo>> items;

    public ReasonReturnAdapter(Context context, List<List<Cart2ProductInfo>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public List<Cart2ProductInfo> getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ReasonItemHolder holder;
        // Holder lookups run only when a row is freshly inflated; recycled rows reuse the tagged
        // holder.
        if (view == null) {
            holder = new ReasonItemHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.dialog_cart2_reason_return_item, null, false);
            holder.reasonText = view.findViewById(R.id.tv_reason);
            holder.productsView = view.findViewById(R.id.phv_products);
            view.setTag(holder);
        } else {
            holder = (ReasonItemHolder) view.getTag();
        }
        // Each inner list must be non-empty, since the title reads element 0. The title is a
        // string resource with the service type name formatted into it.
        List<Cart2ProductInfo> list = getItem(position);
        holder.reasonText.setText(StringUtil.getFormattedString(R.string.act_cart2_reason_return_item,
                list.get(0).getServiceTypeName()));
        holder.productsView.parser(list);
        return view;
    }

    private class ReasonItemHolder {
        TextView reasonText;
        ProductsHorizontalView productsView;
    }
}
