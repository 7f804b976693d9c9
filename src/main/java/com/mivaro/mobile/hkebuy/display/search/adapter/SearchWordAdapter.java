/*
 * Shows search suggestions as rows whose text is parsed as HTML, so any markup in a suggestion
 * renders styled. Rows are reused through a holder stored in the view tag.
 */
package com.mivaro.mobile.hkebuy.display.search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.SearchSuggestion;

import java.util.List;

public class SearchWordAdapter extends BaseAdapter {
    static class SearchWordHolder {
        TextView title;
    }

    private LayoutInflater inflater;

    private List<SearchSuggestion> items;

    public SearchWordAdapter(Context context, List<SearchSuggestion> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero rows.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public SearchSuggestion getItem(int i) {
        // Returns null instead of throwing when the list is null or empty; for a non-empty list,
        // an index past the end still throws from List.get.
        return items != null && !items.isEmpty() ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchWordHolder holder;
        if (view == null) {
            holder = new SearchWordHolder();
            view = inflater.inflate(R.layout.layout_search_word_item, null);
            holder.title = (TextView) view.findViewById(R.id.tv_search_result_word);
            view.setTag(holder);
        } else {
            holder = (SearchWordHolder) view.getTag();
        }
        SearchSuggestion item = getItem(i);
        // A null item or empty text leaves the label as it is rather than clearing it.
        if (item != null && !TextUtils.isEmpty(item.text)) {
            holder.title.setText(Html.fromHtml(item.text));
        }
        return view;
    }
}
