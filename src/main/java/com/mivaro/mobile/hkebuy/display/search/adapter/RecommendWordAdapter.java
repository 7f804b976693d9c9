/*
 * Shows a list of plain strings, one TextView row each, and reuses recycled rows through a holder
 * stored in the view's tag. A null list gives zero rows.
 */
package com.mivaro.mobile.hkebuy.display.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

import java.util.List;

public class RecommendWordAdapter extends BaseAdapter {

    static class RecommendWordHolder {
        TextView label;
    }

    private LayoutInflater inflater;

    private List<String> items;

    public RecommendWordAdapter(Context context, List<String> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public String getItem(int i) {
        // There is no null check here; getCount reports zero for a null list, so the list does not
        // ask for items then.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RecommendWordHolder holder;
        if (view == null) {
            holder = new RecommendWordHolder();
            view = inflater.inflate(R.layout.layout_recommend_word_item, null);
            holder.label = (TextView) view.findViewById(R.id.tv_recommend_word);
            view.setTag(holder);
        } else {
            holder = (RecommendWordHolder) view.getTag();
        }
        // Each bind overwrites the label, so a recycled row never keeps an earlier word.
        holder.label.setText(getItem(i));
        return view;
    }
}
