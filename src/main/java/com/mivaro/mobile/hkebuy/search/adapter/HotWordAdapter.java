/*
 * Lists hot search words, one text row per word, reusing row views through a holder stored in the
 * view tag.
 */
package com.mivaro.mobile.hkebuy.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.search.model.HotWordResult;

import java.util.List;

public class HotWordAdapter extends BaseAdapter {
    private List<HotWordResult.HotWord> items;
    private LayoutInflater inflater;
    
    public HotWordAdapter(Context context, List<HotWordResult.HotWord> list){
        inflater = LayoutInflater.from(context);
        items = list;
    }
    
    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not called for it.
        return items == null ? 0 : items.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotWordHolder holder = null;
        if(convertView == null){
            holder = new HotWordHolder();
            convertView = inflater.inflate(R.layout.layout_channel_hot_word_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.tv_hot_item);
            convertView.setTag(holder);
        }else{
            holder = (HotWordHolder) convertView.getTag();
        }
        HotWordResult.HotWord item = items.get(position);
        // Only the word field of each hot word is displayed.
        holder.label.setText(item.word);
        
        return convertView;
    }
    
    static class HotWordHolder{
        TextView label;
    }

    @Override
    public HotWordResult.HotWord getItem(int position) {
        // Has no null check, so the list must be non-null whenever a caller asks for an item.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
