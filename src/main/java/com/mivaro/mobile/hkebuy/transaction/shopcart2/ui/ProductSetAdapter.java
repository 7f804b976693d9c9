/*
 * Lists product groups, each bound to one recycled row that holds a horizontal product strip and a
 * time view. The caller supplies the list, and setProductSets swaps it and redraws. The context
 * passed in must be a DeliveryInstallActivity, because getView casts it when binding the time
 * view.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.custom.Cart2TimeView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.custom.ProductsHorizontalView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductSet;

import java.util.List;

public class ProductSetAdapter extends BaseAdapter
{
    private List<Cart2ProductSet> productSets;
    private Context context;

    public ProductSetAdapter(Context context, List<Cart2ProductSet> productSets)
    {
        this.context = context;
        // The list is stored as given and must be non-null, since getCount calls size on it
        // directly.
        this.productSets = productSets;
    }

    public void setProductSets(List<Cart2ProductSet> productSets)
    {
        this.productSets = productSets;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
    	return productSets.size();
    }

    @Override
    public Cart2ProductSet getItem(int position)
    {
        return productSets.get(position);
    }

    @Override
    public long getItemId(final int position)
    {
        // Every row reports the same id, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent, and the holder is stored in its tag so
            // recycled rows skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cart2_del_ins, null, false);
            holder.productsView = (ProductsHorizontalView) convertView.findViewById(R.id.phv_products);
            holder.timeView = (Cart2TimeView) convertView.findViewById(R.id.v_cart2_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Cart2ProductSet productSet = getItem(position);
        // 绑定商品
        holder.productsView.parser(productSet.products);
        // 校验是否是限时付款
        holder.timeView.parser((DeliveryInstallActivity)context, productSet);

        return convertView;
    }

    private static class ViewHolder
    {
        ProductsHorizontalView productsView;
        Cart2TimeView timeView;
    }

}
