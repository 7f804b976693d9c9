/*
 * Feeds hot search words into a RecyclerView, binding each word's text to a cached text view and
 * forwarding row clicks to an optional listener. onCreateViewHolder inflates the row layout and
 * stores its text view in the holder. onBindViewHolder hands off to bindItem, which sets the text
 * and colour and attaches a click handler carrying the word and its position. The listener field
 * is read when a click fires, so it can be set or replaced after binding.
 */
package com.mivaro.mobile.hkebuy.display.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.WordItem;

import java.util.List;

/**
 * 热词列表Adapter
 */
public class HotWordRecyclerAdapter extends RecyclerView.Adapter<HotWordRecyclerAdapter.RecyclerHotWordViewHolder> {

    private List<WordItem> items;
    private LayoutInflater inflater;
    /**
     * May stay null, in which case clicks do nothing.
     */
    private OnItemClickListener listener;

    public HotWordRecyclerAdapter(Context context, List<WordItem> keywords) {
        inflater = LayoutInflater.from(context);
        this.items = keywords;
    }

    /**
     * 列表item点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(WordItem item, int position);
    }

    public static class RecyclerHotWordViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled in by onCreateViewHolder after construction, not by the constructor, so a holder
         * built any other way has a null text view.
         */
        TextView textView;

        public RecyclerHotWordViewHolder(View view) {
            super(view);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerHotWordViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * 为列表item控件绑定数据
     * @param holder    列表item View
     * @param position  列表位置
     */
    private void bindItem(RecyclerHotWordViewHolder holder, final int position) {
        // For a position outside the list the holder is left untouched, including any click
        // handler from an earlier bind.
        if (null != items && !items.isEmpty() && position < items.size()) {
            final WordItem word = items.get(position);
            holder.textView.setText(word.word);
            holder.textView.setTextColor(Color.parseColor("#333333"));
            // A new handler is attached on every bind so that the captured word and position match
            // the row's current contents.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onItemClick(word, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerHotWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_hot_word_item, null);
        RecyclerHotWordViewHolder viewHolder = new RecyclerHotWordViewHolder(itemView);
        viewHolder.textView = (TextView) itemView.findViewById(R.id.tv_hot_item);
        return viewHolder;
    }
}
