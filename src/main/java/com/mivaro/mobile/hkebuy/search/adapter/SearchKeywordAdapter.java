/*
 * Shows a filter's values as labels, capped at 18 rows, highlighting each value listed under the
 * filter's fieldName in the selected-filters map.
 */
package com.mivaro.mobile.hkebuy.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.search.model.SearchFilter;

import java.util.List;
import java.util.Map;

public class SearchKeywordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private SearchFilter source;
    
    private Map<String,List<String>> selectedFilters;
    
    public SearchKeywordAdapter(Context context, SearchFilter source, Map<String,List<String>> selectedFilters){
        inflater = LayoutInflater.from(context);
        this.source = source;
        this.selectedFilters = selectedFilters;
    }
    
    @Override
    public int getCount() {
        // 25 values give 18 rows, 5 give 5, and null values give 0; source itself must not be
        // null.
        return source.values == null ? 0 : (source.values.size() <= 18 ? source.values.size() : 18);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if(convertView == null){
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.layout_search_item_common, null);
            holder.label = (TextView) convertView.findViewById(R.id.tv_item_common);
            convertView.setTag(holder);
        }else{
            holder = (ItemHolder) convertView.getTag();
        }
        
        // Only positions 0 to 17 reach here because the count is capped, so later values are never
        // drawn.
        SearchFilter.FilterValue value = source.values.get(position);
        String desc = value.valueDesc;
        String valueStr = value.value;
        String fieldName = source.fieldName; 
        
        holder.label.setText(desc);
        
        // containsKey is checked before get so a field with no selection cannot throw; the else
        // branch clears highlights left on reused views.
        if(selectedFilters!=null && selectedFilters.size()>0 && selectedFilters.containsKey(fieldName) 
        		&& selectedFilters.get(fieldName).contains(valueStr)){
            holder.label.setSelected(true);
        }else{
        	holder.label.setSelected(false);
        }
        
        return convertView;
    }

    public SearchFilter getSource() {
        return source;
    }

    @Override
    public SearchFilter.FilterValue getItem(int position) {
        return source.values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    static class ItemHolder{
        TextView label;
    }
}
