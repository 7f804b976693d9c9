/*
 * Lists price ranges, each row showing "start-end" and a percentage followed by a string resource,
 * and highlights the range whose range field equals the selected key. setSelectedKey stores the
 * key and redraws the list; getSelectedKey returns it for the caller.
 */
package com.mivaro.mobile.hkebuy.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.PriceRange;

import java.util.List;

public class PriceRegionAdapter extends BaseAdapter {
    /**
     * Kept to resolve the suffix string resource while rows are drawn.
     */
    private Context context;
    private List<PriceRange> items;
    /**
     * Selected range key compared with PriceRange.range; null or empty selects nothing.
     */
    private String keyword;
    private LayoutInflater inflater;
    
    public PriceRegionAdapter(Context context, List<PriceRange> list){
        items = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public void setSelectedKey(String key){
        keyword = key;
        
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PriceHolder holder = null;
        if(convertView == null){
            holder = new PriceHolder();
            convertView = inflater.inflate(R.layout.layout_new_sel_price_item, null);
            holder.regionLabel = (TextView) convertView.findViewById(R.id.tv_new_search_price_region);
            holder.percentLabel = (TextView) convertView.findViewById(R.id.tv_new_search_price_percent);
            holder.container = (LinearLayout) convertView.findViewById(R.id.layout_new_search_price_item);
            convertView.setTag(holder);
        }else{
            holder = (PriceHolder) convertView.getTag();
        }
        
        PriceRange item = getItem(position);
        if (null != item){
            // String concatenation, so start 100 and end 200 show as "100-200".
            holder.regionLabel.setText(item.start + "-"+item.end);
            holder.percentLabel.setText(item.percent + context.getString(R.string.act_search_price_select));
            
	        // Container and both labels are selected together so the selector background and text
	        // colours change as one.
	        if(!TextUtils.isEmpty(keyword) && keyword.equals(item.range)){
	            holder.container.setSelected(true);
	            holder.regionLabel.setSelected(true);
	            holder.percentLabel.setSelected(true);
	        }else{
	            holder.container.setSelected(false);
	            holder.regionLabel.setSelected(false);
	            holder.percentLabel.setSelected(false);
	        }
        }else{
            // A null entry still clears the selection left on a reused view.
            holder.container.setSelected(false);
            holder.regionLabel.setSelected(false);
            holder.percentLabel.setSelected(false);
        }
        return convertView;
    }

    public String getSelectedKey() {
        return keyword;
    }

    @Override
    public PriceRange getItem(int position) {
        // Called by getView for each row; getCount returns 0 for a null list, so drawing never
        // reaches it then.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    static class PriceHolder{
        TextView regionLabel, percentLabel;
        LinearLayout container;
    }
}
