/*
 * Lists TreatyInfo entries from a SparseArray as chips in an AdapterView, and styles each chip by
 * that entry's own isSelected flag. setClusters must be called before the adapter is queried,
 * because getCount reads the array directly. setClusters does not notify observers.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.home.model.TreatyInfo;

public class ClusterAdapter2 extends BaseAdapter {

    private final Context context;
    private SparseArray<TreatyInfo> clusters;
    private final LayoutInflater inflater;

    public ClusterAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setClusters(SparseArray<TreatyInfo> clusters) {
        this.clusters = clusters;
    }

    @Override
    public int getCount() {
        // Reads the array's size directly, so it throws if setClusters has not run.
        return clusters.size();
    }

    @Override
    public Object getItem(int i) {
        // SparseArray.get looks up by key, not by index. Positions match entries only when the
        // keys are 0..size-1.
        return clusters.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row stores its holder in the view's tag, and recycled rows read it back instead of
        // repeating findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_commodity_cluster_item, null);
            holder.name = (TextView) view.findViewById(R.id.cluster_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both branches set the background and the text color, so a recycled row does not keep the
        // previous chip's style.
        if (clusters != null && clusters.size() > 0) {
            TreatyInfo info = clusters.get(i);
            holder.name.setText(info.getTreatyName());
            if (info.isSelected()) {
                holder.name.setBackgroundResource(R.drawable.commodity_sku_sel);
                holder.name.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.name.setBackgroundResource(R.drawable.commodity_sku_nomal);
                holder.name.setTextColor(context.getResources().getColor(R.color.notice_multi_title));
            }
        }

        return view;
    }

    static class ViewHolder {
        private TextView name;
    }
}
