/*
 * Backs a list of plain strings, one row per entry, each shown in a single text label from an
 * inflated item layout. Rows are reused through a holder stored in the view tag, so a recycled
 * view skips the label lookup.
 */
package com.mivaro.mobile.hkebuy.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

import java.util.List;

public class AttrAdapter extends BaseAdapter {
    private List<String> items;
    private LayoutInflater inflater;
    
    public AttrAdapter(Context context, List<String> list){
        inflater = LayoutInflater.from(context);
        items = list;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows and getView is never reached.
        return items == null ? 0 : items.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttrHolder holder = null;
        if(convertView == null){
            holder = new AttrHolder();
            convertView = inflater.inflate(R.layout.layout_new_search_product_attr_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.tv_search_attr_item);
            convertView.setTag(holder);
        }else{
            holder = (AttrHolder) convertView.getTag();
        }
        // The holder is always filled by one of the branches above, so the label is set for both
        // new and reused rows.
        holder.label.setText(items.get(position));
        
        return convertView;
    }
    
    static class AttrHolder{
        TextView label;
    }

    @Override
    public String getItem(int position) {
        // Returns null for a null or empty list; otherwise position must lie within the list.
        return items == null || items.isEmpty() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
