/*
 * Shows a list of attribute value strings, one per row, in a list widget. Counts and lookups read
 * straight from the list passed to the constructor. getView inflates a row only when no recycled
 * view is offered; otherwise it takes the cached text view from the view's tag.
 */
package com.mivaro.mobile.hkebuy.display.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

import java.util.List;

/**
 * 属性值列表Adapter
 */
public class AttrValueAdapter extends BaseAdapter {

    private List<String> items;
    private LayoutInflater inflater;

    public AttrValueAdapter(Context context, List<String> resultAttrs) {
        inflater = LayoutInflater.from(context);
        this.items = resultAttrs;
    }

    static class AttrValueViewHolder {
        TextView textView;
    }

    @Override
    public int getCount() {
        if (null != this.items) {
            return this.items.size();
        }
        return  0;
    }

    @Override
    public String getItem(int position) {
        // A null or empty list yields null here; for a non-empty list the position must be in
        // range, as List.get throws otherwise.
        if (null != this.items && !this.items.isEmpty()) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttrValueViewHolder attrValueViewHolder = null;
        View currentItem = null;
        if (convertView == null) {
            attrValueViewHolder = new AttrValueViewHolder();
            currentItem = inflater.inflate(R.layout.layout_search_product_attr_item, null);
            attrValueViewHolder.textView = (TextView) currentItem.findViewById(R.id.tv_search_attr_item);
            currentItem.setTag(attrValueViewHolder);
        } else {
            currentItem = convertView;
            attrValueViewHolder = (AttrValueViewHolder) currentItem.getTag();
        }
        // Unlike getItem, this reads the list without a null check, so it depends on a non-null
        // list and an in-range position.
        attrValueViewHolder.textView.setText(items.get(position));
        return currentItem;
    }
}
