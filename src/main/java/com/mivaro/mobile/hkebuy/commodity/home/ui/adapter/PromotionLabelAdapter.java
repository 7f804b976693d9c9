/*
 * Shows promotion labels for every ItemGroup after the first two in the list, each as an
 * orange-styled TextView. getCount, getItem and getView all apply the same offset of 2, so list
 * position p maps to items.get(p + 2).
 */
package com.mivaro.mobile.hkebuy.commodity.home.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemGroup;

import java.util.List;

public class PromotionLabelAdapter extends BaseAdapter {
    private final Context context;
    private final List<ItemGroup> items;

    public PromotionLabelAdapter(Context context, List<ItemGroup> items) {
        this.context=context;
        this.items=items;
    }

    @Override
    public int getCount() {
        // Example: 5 groups give 3 labels, at positions 0 to 2 showing groups 2 to 4; a list of 2
        // or fewer, or a null list, gives 0.
        return items != null && items.size() > 2 ? items.size() - 2 : 0;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position + 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromotionViewHolder viewHolder;

        if(convertView == null)  {
            viewHolder = new PromotionViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_commodity_promotion_lable, null);
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.tv_goodsdetail_promotion_full_lable);
            // Styling is set only when a view is inflated; recycled views keep it, so later binds
            // only have to set the text.
            viewHolder.label.setBackgroundResource(R.drawable.act_goodsdetail_tab_orangebg);
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.cart1_text_ff6600));
            convertView.setTag(viewHolder);
        }

        // Reads the holder for both new and recycled views, since the inflation branch has just
        // stored it in the tag.
        viewHolder = (PromotionViewHolder) convertView.getTag();

        if(items != null && items.size() > position + 2) {
            viewHolder.label.setText(items.get(position + 2).getName());
        }

        return convertView;
    }

    static class PromotionViewHolder {
        TextView label;
    }
}
