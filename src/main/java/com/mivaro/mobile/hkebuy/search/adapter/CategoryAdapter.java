/*
 * Shows category items as selectable labels, collapsed to the first three until expanded, and
 * marks the row whose id equals the selected key. setItems and setExpanded change this state and
 * then call notifyDataSetChanged, so the attached view redraws with the new count and highlight.
 */
package com.mivaro.mobile.hkebuy.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.search.model.CategoryItem;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private List<CategoryItem> items;
    private LayoutInflater inflater;
    /**
     * Id of the highlighted category, compared by equals with each item's id; a null or empty item
     * id never matches.
     */
    private String selectedKey;
    private boolean expanded = false;

    public CategoryAdapter(Context context, List<CategoryItem> list, String key) {
        items = list;
        inflater = LayoutInflater.from(context);
        selectedKey = key;
    }

    public void setItems(List<CategoryItem> items, String key) {
        this.items = items;
        selectedKey = key;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = 0;
        if (null != items) {
            size = items.size();
            // Five items give a count of 3 while collapsed and 5 once expanded; three or fewer
            // items are never cut.
            if(!expanded && size > 3){
                size = 3;
            }
            // Logs the computed count at error level on every call.
            SuningLog.e("ChannelSearchCatAdapter","size  size"+size);
        }
        return size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder holder = null;
        if (convertView == null) {
            holder = new CategoryHolder();
            convertView = inflater.inflate(R.layout.layout_new_search_item_common, null);
            holder.label = (TextView) convertView.findViewById(R.id.tv_item_common);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        CategoryItem item = getItem(position);
        holder.label.setText(item.name);
        // Selection is set in both branches because a reused view may still carry the highlight of
        // an earlier row.
        if (null != item && !TextUtils.isEmpty(item.id) && item.id.equals(selectedKey)) {
            holder.label.setSelected(true);
        } else {
            holder.label.setSelected(false);
        }

        return convertView;
    }
    
    public boolean isExpanded(){
        return expanded;
    }

    @Override
    public CategoryItem getItem(int position) {
        // A null list yields null; otherwise position goes straight to the list.
        return items == null ? null : items.get(position);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;

        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class CategoryHolder {
        TextView label;
    }
}
