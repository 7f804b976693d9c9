/*
 * Shows recent searches as plain text rows, one per keyword returned by the RecentSearchList. Rows
 * are reused through a ViewHolder kept in the view's tag.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.RecentSearchList;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * getCount and getItem call getKeywords on every use instead of keeping their own list, so the
     * rows follow whatever list it returns at that moment.
     */
    private RecentSearchList history;

    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context, RecentSearchList history) {
        this.context = context;
        this.history = history;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return history.getKeywords().size();
    }

    @Override
    public Object getItem(int position) {
        return history.getKeywords().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_order_search_history, null);
            holder = new ViewHolder();
            holder.historyText = (TextView) convertView.findViewById(R.id.text_history);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem returns Object, and this cast fails for any keyword element that is not a
        // String.
        holder.historyText.setText((String) getItem(position));

        return convertView;
    }

    class ViewHolder {
        TextView historyText;
    }
}
