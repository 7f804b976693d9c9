/*
 * Renders one search filter's values as selectable labels, showing at most maxVisibleCount while
 * collapsed and all of them once expanded. A row is selected when the selected-filter map holds
 * its value under the filter's fieldName. hasSelectedFilter reports whether any value of this
 * filter is chosen.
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

public class NewSearchItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private SearchFilter source;
    /**
     * Shared map keyed by field name, read on every draw, so changes made elsewhere show after a
     * notify.
     */
    private Map<String, List<String>> selectedFilters;
    // 收起时最多显示的条数
    private int maxVisibleCount;
    private boolean expanded = false;

    public NewSearchItemAdapter(Context context, SearchFilter source, Map<String, List<String>> selectedFilters, int maxVisibleCount) {
        inflater = LayoutInflater.from(context);
        this.source = source;
        this.selectedFilters = selectedFilters;
        this.maxVisibleCount = maxVisibleCount;
    }

    /**
     * With 10 values and maxVisibleCount 6 this gives 6 collapsed and 10 expanded; null or empty
     * values give 0, and source itself must be non-null.
     */
    private int getDisplayCount() {
        int size = 0;
        if (source.values != null && !source.values.isEmpty()) {
            size = source.values.size();

            if(!expanded && size > maxVisibleCount){
                size = maxVisibleCount;
            }
        }
        return size;
    }

    /**
     * The notify makes the list grow or shrink to the new display count.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getDisplayCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.layout_new_search_item_common, null);
            holder.label = (TextView) convertView.findViewById(R.id.tv_item_common);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Positions index source.values directly, so when collapsed the visible rows are the first
        // maxVisibleCount values.
        SearchFilter.FilterValue value = source.values.get(position);
        String desc = value.valueDesc;
        String valueStr = value.value;
        String fieldName = source.fieldName;

        holder.label.setText(desc);

        // containsKey is checked before get so a missing field cannot throw; the else branch
        // clears highlights on reused views.
        if (selectedFilters != null && selectedFilters.size() > 0 && selectedFilters.containsKey(fieldName)
                && selectedFilters.get(fieldName).contains(valueStr)) {
            holder.label.setSelected(true);
        } else {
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

    public boolean isExpanded(){
        return expanded;
    }

    /**
     * True only when the map holds a non-empty list for this filter's field; a null map or source
     * gives false.
     */
    public boolean hasSelectedFilter(){
        if(null!=selectedFilters && null!=source){
            List<String> values = selectedFilters.get(source.fieldName);
            return null!=values && !values.isEmpty();
        }
        return false;
    }

    static class ItemHolder {
        TextView label;
    }
}
