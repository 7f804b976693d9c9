/*
 * Lists past search words, one text row per history entry, reusing recycled rows through a holder
 * kept in the view tag. Each row's word is read from the model at that position. An empty or null
 * word clears the text, so a reused row does not show the previous entry.
 */
package com.mivaro.mobile.hkebuy.display.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.HistoryModel;

import java.util.List;

/**
 * 历史记录列表Adapter
 */
public class HistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<HistoryModel> items;

    public HistoryAdapter(Context context, List<HistoryModel> historyWords) {
        inflater = LayoutInflater.from(context);
        this.items = historyWords;
    }

    static class HistoryViewHolder {
        TextView historyText;
    }

    @Override
    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public HistoryModel getItem(int position) {
        // Direct lookup with no null guard; a null list or an out-of-range position throws.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder historyViewHolder = null;
        View currentItem = null;
        if (convertView == null) {
            historyViewHolder = new HistoryViewHolder();
            currentItem = inflater.inflate(R.layout.layout_history_item, null);
            historyViewHolder.historyText = (TextView) currentItem.findViewById(R.id.tv_history_item);
            currentItem.setTag(historyViewHolder);
        } else {
            currentItem = convertView;
            historyViewHolder = (HistoryViewHolder) currentItem.getTag();
        }
        String word = this.items.get(position).getHistoryWord();
        // TextUtils.isEmpty covers both null and empty, so both branches write the text view and
        // no stale text survives recycling.
        if(!TextUtils.isEmpty(word)){
            historyViewHolder.historyText.setText(word);
        } else {
            historyViewHolder.historyText.setText("");
        }
        return currentItem;
    }
}
