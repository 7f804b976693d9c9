/*
 * Lists SearchTag entries as single-line rows that show each tag's text field. A holder kept in
 * the row's tag lets recycled rows skip the view lookup. A null list gives zero rows.
 */
package com.mivaro.mobile.hkebuy.display.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.SearchTag;

import java.util.List;

public class RelatedWordAdapter extends BaseAdapter {

    static class RelatedWordHolder {
        TextView title;
    }

    private LayoutInflater inflater;

    private List<SearchTag> items;

    public RelatedWordAdapter(Context context, List<SearchTag> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public SearchTag getItem(int i) {
        // Indexes the list directly; calls are only expected for positions below getCount, which
        // is zero for a null list.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RelatedWordHolder holder;
        if (view == null) {
            holder = new RelatedWordHolder();
            view = inflater.inflate(R.layout.layout_related_word_item, null);
            holder.title = (TextView) view.findViewById(R.id.tv_related_word_item);
            view.setTag(holder);
        } else {
            holder = (RelatedWordHolder) view.getTag();
        }
        // The title is rewritten on every bind, so a reused row shows the current tag.
        holder.title.setText(getItem(i).text);
        return view;
    }
}
