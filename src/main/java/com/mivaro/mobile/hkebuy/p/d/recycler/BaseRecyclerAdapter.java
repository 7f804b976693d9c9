/*
 * Generic RecyclerView adapter that inflates one layout for every row and leaves binding to
 * subclasses through bindItem, which receives the row's item and position.
 */
package com.mivaro.mobile.hkebuy.p.d.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private List<T> items;
    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first holder is created;
     * bindItem runs after that and can use it.
     */
    protected Context context;
    private int layoutId;

    public BaseRecyclerAdapter(List<T> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, items.get(position), position);
    }

    public abstract void bindItem(BaseViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        // A null list counts as empty. The list is held by reference, so callers must notify the
        // adapter after changing it.
        return items == null ? 0 : items.size();
    }
}
