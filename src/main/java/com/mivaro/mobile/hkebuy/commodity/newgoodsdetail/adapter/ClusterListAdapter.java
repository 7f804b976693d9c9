/*
 * Lists the options of one spec group as text chips, styling each one by state: checked, status
 * "2" or "3", or neither. The options come from setItems, which stores the list reference without
 * notifying the list view, so the caller refreshes it.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemOptionInfo;

import java.util.List;

public class ClusterListAdapter extends BaseAdapter
{
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Must be set through setItems before the list asks for its count, since getCount reads it
     * directly.
     */
    private List<ItemOptionInfo> items;
    private boolean hwgStyle = false;

    public ClusterListAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<ItemOptionInfo> ClusterList)
    {
        items = ClusterList;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ClusterListItemHolder holder;
        if (convertView == null)
        {
            holder = new ClusterListItemHolder();
            // Inflated without a parent. The holder kept in the tag lets recycled rows reuse the
            // text view.
            convertView = inflater.inflate(R.layout.layout_commodity_cluster_item, null);
            holder.clusterName = (TextView) convertView.findViewById(R.id.cluster_name);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ClusterListItemHolder) convertView.getTag();
        }
        // A position past the end of the list leaves the row as it was inflated or recycled.
        if (items != null && items.size() > position)
        {
            ItemOptionInfo item = items.get(position);
            holder.clusterName.setText(item.getTitle());
            // Checked takes priority over status. A checked option always gets white text, on the
            // hwg drawable when hwgStyle is true and on the sel drawable otherwise.
            if (item.getChecked())
            {
                if (hwgStyle)
                {
                    holder.clusterName.setBackgroundResource(R.drawable.commodity_sku_hwg_s);
                    holder.clusterName.setTextColor(context.getResources().getColor(R.color.white));
                }
                else
                {
                    holder.clusterName.setBackgroundResource(R.drawable.commodity_sku_sel);
                    holder.clusterName.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
            else if ("2".equals(item.getStatus()) || "3".equals(item.getStatus()))
            {
                holder.clusterName.setBackgroundResource(R.drawable.commodity_sku_nomal);
                holder.clusterName.setTextColor(context.getResources().getColor(R.color.cart_color_999999));
            }
            else
            {
                holder.clusterName.setBackgroundResource(R.drawable.commodity_sku_nomal);
                holder.clusterName.setTextColor(context.getResources().getColor(R.color.cart_color_222222));
            }
        }

        return convertView;
    }

    static class ClusterListItemHolder
    {
        private TextView clusterName;
    }
}
