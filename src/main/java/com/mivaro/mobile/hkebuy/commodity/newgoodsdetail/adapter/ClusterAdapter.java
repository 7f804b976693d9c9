/*
 * Lists spec groups from a SparseArray as text chips. The selected group gets the highlighted
 * background with white text, and the others get the normal background. setClusters only swaps the
 * reference, so the caller must refresh the list itself.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.home.model.SpecGroupInfo;

/**
 * 规格簇的Adapter
 * 
 */
public class ClusterAdapter extends BaseAdapter
{
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Null until setClusters is called, and getCount then reports 0.
     */
    private SparseArray<SpecGroupInfo> clusters;

    public ClusterAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setClusters(SparseArray<SpecGroupInfo> ClusterList)
    {
        clusters = ClusterList;
    }

    @Override
    public int getCount()
    {
        return clusters != null ? clusters.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // In range, returns the group stored under key position. Past the end, and for every
        // position while clusters is null, it returns the position boxed as an Integer instead.
        return getCount() > position ? clusters.get(position) : Integer.valueOf(position);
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
        ClusterItemHolder holder;
        if (convertView == null)
        {
            holder = new ClusterItemHolder();
            // Inflated without a parent. The holder kept in the tag lets recycled rows skip
            // findViewById.
            convertView = inflater.inflate(R.layout.layout_commodity_cluster_item, null);
            holder.clusterName = (TextView) convertView.findViewById(R.id.cluster_name);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ClusterItemHolder) convertView.getTag();
        }
        if (clusters != null && clusters.size() > 0)
        {
            // SparseArray.get looks up by key, not by index, so row n shows the group stored under
            // key n. Keys are expected to run from 0 to size-1.
            SpecGroupInfo cluster = clusters.get(position);
            holder.clusterName.setText(cluster.getGroupName());
            // true表示默认选中,则改变该选择背景显示为蓝色
            if (cluster.getSelected())
            {
                holder.clusterName.setBackgroundResource(R.drawable.commodity_sku_sel);
                holder.clusterName.setTextColor(context.getResources().getColor(R.color.white));

            }
            else
            {
                holder.clusterName.setBackgroundResource(R.drawable.commodity_sku_nomal);
                holder.clusterName.setTextColor(context.getResources().getColor(R.color.notice_multi_title));
            }
        }

        return convertView;
    }

    static class ClusterItemHolder
    {
        private TextView clusterName;
    }
}
