/*
 * Backs a list widget with attribute keyword tags, showing each tag's name in one text view per
 * row. The row count follows the size of the list given to the constructor. getView reuses
 * recycled rows through a holder stored as the view tag, so the text view is looked up only once
 * per inflated row.
 */
package com.mivaro.mobile.hkebuy.display.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.KeywordGroup.KeywordTag;

import java.util.List;

/**
 * 属性词列表Adapter
 */
public class AttrAdapter extends BaseAdapter {

    /**
     * Held by reference as given; a null list gives an empty adapter with a count of zero.
     */
    private List<KeywordTag> items;
    private LayoutInflater inflater;

    public AttrAdapter(Context context, List<KeywordTag> attrModels) {
        this.items = attrModels;
        inflater = LayoutInflater.from(context);
    }
    static class AttrViewHolder {
        TextView nameText;
    }

    @Override
    public int getCount() {
        return null != this.items ? this.items.size() : 0;
    }

    @Override
    public KeywordTag getItem(int position) {
        if (this.items != null) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttrViewHolder viewHolder = null;
        View currentItem = null;
        if (convertView == null) {
            viewHolder = new AttrViewHolder();
            currentItem = inflater.inflate(R.layout.layout_attr_item, null);
            viewHolder.nameText = (TextView) currentItem.findViewById(R.id.tv_attr_item_name);
            currentItem.setTag(viewHolder);
        } else {
            currentItem = convertView;
            viewHolder = (AttrViewHolder) currentItem.getTag();
        }
        // With a null list or a position past the end nothing is written, so a recycled row keeps
        // the text it showed before.
        if(null != this.items && position < this.items.size()){
            KeywordTag groupTag = this.items.get(position);
            viewHolder.nameText.setText(groupTag.tagName);
        }
        return currentItem;
    }
}
