/*
 * List adapter that shows product attribute strings one per row. A null list yields zero rows.
 */
package com.mivaro.mobile.hkebuy.search.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

import java.util.List;

public class ProductAttrAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<String> attrs;

    public ProductAttrAdapter(Context context, List<String> attrs) {
        this.inflater = LayoutInflater.from(context);
        this.attrs = attrs;
    }

    @Override
    public int getCount() {
        if (null != attrs) {
            return attrs.size();
        }
        return 0;
    }

    /**
     * Returns null for a null or empty list; otherwise it indexes the list directly.
     */
    @Override
    public String getItem(int position) {
        if(null != attrs && !attrs.isEmpty()){
            return attrs.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AttrViewHolder holder;
        if(convertView == null){
            holder = new AttrViewHolder();
            convertView = inflater.inflate(R.layout.layout_new_search_product_attr_item,null);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_search_attr_item);
            convertView.setTag(holder);
        }else{
            holder = (AttrViewHolder) convertView.getTag();
        }
        // No null check here. This is reached only for positions below getCount, which is 0 when
        // the list is null.
        String attr = attrs.get(position);
        holder.valueView.setText(attr);
        return convertView;
    }

    static class AttrViewHolder{
        TextView valueView;
    }
}
