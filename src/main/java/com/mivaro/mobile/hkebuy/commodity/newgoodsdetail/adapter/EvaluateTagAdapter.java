/*
 * Shows evaluation tags as text items in an AdapterView. The constructor copies the given list
 * into its own ArrayList, so later changes to the caller's list are not seen. clearTags empties
 * that copy and refreshes the view.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.EvaluateTag;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>商品标签Adpater</br>
 * 
 */
public class EvaluateTagAdapter extends BaseAdapter {

    private final Context context;
    private final List<EvaluateTag> tags;

    public EvaluateTagAdapter(Context context, List<EvaluateTag> tagList) {
        this.context = context;
        // tags is final and assigned here, so it is never null afterwards; a null tagList makes
        // addAll throw.
        tags = new ArrayList<>();
        tags.addAll(tagList);
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int i) {
        return tags == null ? null : tags.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // New rows store their holder in the tag; recycled rows reuse it.
            view = LayoutInflater.from(context).inflate(R.layout.layout_commodity_goodsdetail_evwluate_item, null);
            holder.text = (TextView) view.findViewById(R.id.eveluate_toplable_item_tv);
            holder.container = (LinearLayout) view.findViewById(R.id.eveluate_toplable_item_ll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Guards the index. A null entry leaves whatever text the recycled view already had.
        if (tags != null && tags.size() > i) {
            EvaluateTag tag = tags.get(i);
            if (tag != null) {
                holder.text.setText(tag.getValue());
            }
        }

        return view;
    }

    static class ViewHolder {
        TextView text;
        LinearLayout container;
    }

    public void clearTags() {
        if (tags != null) {
            // Notifies observers after clearing, so the view drops all items at once.
            tags.clear();
            notifyDataSetChanged();
        }
    }
}
