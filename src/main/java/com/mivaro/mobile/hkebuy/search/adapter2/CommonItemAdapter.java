/*
 * Grid adapter for one generic search filter group. It shows each value's description, and a value
 * is marked selected when it appears in the selection map under the group's field name. The
 * visible count is capped at maxVisible until setExpanded(true) shows every value. hasSelection
 * lets callers check whether anything in this group is chosen.
 */
package com.mivaro.mobile.hkebuy.search.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.SearchFilter;

import java.util.List;
import java.util.Map;

public class CommonItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private SearchFilter filterGroup;

    private boolean expanded = false;

    private Map<String, List<String>> selections;

    private int maxVisible;

    /**
     * filterGroup must be non-null, because getVisibleCount and getView read its values without a
     * null check.
     */
    public CommonItemAdapter(Context context, SearchFilter filterGroup, Map<String, List<String>> selections, int maxVisible) {
        this.inflater = LayoutInflater.from(context);
        this.filterGroup = filterGroup;
        this.selections = selections;
        this.maxVisible = maxVisible;
    }

    /**
     * Worked examples: with 10 values and maxVisible 6, this gives 6 collapsed and 10 expanded.
     * With 4 values it gives 4 in either state. A null or empty value list gives 0.
     */
    private int getVisibleCount() {
        int size = 0;
        if (filterGroup.values != null && !filterGroup.values.isEmpty()) {
            size = filterGroup.values.size();
            if (!expanded && size > maxVisible) {
                size = maxVisible;
            }
        }
        return size;
    }

    public void setExpanded(boolean expand) {
        this.expanded = expand;
        notifyDataSetChanged();
    }

    public SearchFilter getFilterGroup() {
        return filterGroup;
    }

    @Override
    public int getCount() {
        return getVisibleCount();
    }

    @Override
    public Object getItem(int position) {
        return filterGroup.values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns true only when the map has a non-empty list under this group's field. Values outside
     * the visible cap still count.
     */
    public boolean hasSelection() {
        if (selections != null && filterGroup != null) {
            List<String> valueIds = selections.get(filterGroup.field);
            if (valueIds != null && !valueIds.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommonViewHolder holder;
        if (convertView == null) {
            holder = new CommonViewHolder();
            convertView = inflater.inflate(R.layout.layout_new_search_item_common, null);
            holder.nameView = convertView.findViewById(R.id.tv_item_common);
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }

        SearchFilter.FilterValue item = filterGroup.values.get(position);
        String valueDesc = item.valueDesc;
        String value = item.value;
        String field = filterGroup.field;
        holder.nameView.setText(valueDesc);
        // Matching uses the value, while the cell displays valueDesc.
        if (selections != null && selections.size() > 0 && selections.containsKey(field)
                && selections.get(field).contains(value)) {
            holder.nameView.setSelected(true);
        } else {
            holder.nameView.setSelected(false);
        }

        return convertView;
    }

    static class CommonViewHolder {
        TextView nameView;
    }
}
