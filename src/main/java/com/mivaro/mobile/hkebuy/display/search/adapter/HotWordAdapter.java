/*
 * Displays hot search words in a list widget, each row a single text view holding the word of the
 * item at that position. Row views are inflated once and then reused, with the text view cached in
 * a holder stored as the view tag.
 */
package com.mivaro.mobile.hkebuy.display.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.WordItem;

import java.util.List;

/**
 * 热词列表Adapter
 */
public class HotWordAdapter extends BaseAdapter {

    private List<WordItem> items;
    private LayoutInflater inflater;

    public HotWordAdapter(Context context, List<WordItem> hotWords) {
        inflater = LayoutInflater.from(context);
        this.items = hotWords;
    }

    static class HotWordViewHolder {
        TextView wordText;
    }

    @Override
    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public WordItem getItem(int position) {
        // Reads the list directly, so callers need a non-null list and an index below getCount.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotWordViewHolder hotWordViewHolder = null;
        View currentItem = null;
        if (convertView == null) {
            hotWordViewHolder = new HotWordViewHolder();
            currentItem = inflater.inflate(R.layout.layout_hot_word_item, null);
            hotWordViewHolder.wordText = (TextView) currentItem.findViewById(R.id.tv_hot_item);
            currentItem.setTag(hotWordViewHolder);
        } else {
            currentItem = convertView;
            hotWordViewHolder = (HotWordViewHolder) currentItem.getTag();
        }
        // The item's word is set on every bind, which overwrites whatever a recycled row
        // displayed.
        WordItem hotWordItem = this.items.get(position);
        hotWordViewHolder.wordText.setText(hotWordItem.word);
        return currentItem;
    }
}
