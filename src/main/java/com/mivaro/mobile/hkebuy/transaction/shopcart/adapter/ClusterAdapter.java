/*
 * Renders a list of EigenvalueVO options as text chips. Each chip's background and text colour
 * depend on whether the option is selected and whether it is available. getCount reads the list
 * directly, so setItems must be called with a non-null list before the adapter is attached.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.EigenvalueVO;

import java.util.List;

public class ClusterAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;

    private List<EigenvalueVO> items;

    public ClusterAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and does not call notifyDataSetChanged, so the caller
     * must refresh the adapter after setting or changing it.
     */
    public void setItems(List<EigenvalueVO> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates the layout and caches its TextView in a holder kept as the view tag.
        // A recycled row reads that holder back instead of looking the view up again.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cart1_layout_product_cluster_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.cluster_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding is skipped when the list is null or empty, and the row is returned unchanged.
        if (items != null && !items.isEmpty()) {
            EigenvalueVO eigenvalueVO = items.get(position);

            viewHolder.name.setText(eigenvalueVO.name);
            if (eigenvalueVO.isSelected()) {
                viewHolder.name.setBackgroundResource(R.drawable.cart1_go_make_order_bg);
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.name.setBackgroundResource(R.drawable.commodity_sku_nomal);
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.notice_multi_title));
            }
            // This check runs after the selected styling, so availability wins. For example, a
            // selected but unavailable option ends up with the normal background and the hint
            // colour, not the white-on-order style.
            if (!eigenvalueVO.isAvailable()){
                viewHolder.name.setBackgroundResource(R.drawable.commodity_sku_nomal);
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.hint_color_300));
            }
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView name;

    }
}
