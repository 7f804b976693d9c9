/*
 * Base list adapter that inflates one layout per row and splits row work into three hooks. getView
 * inflates a row only when no recycled view is passed, calls setupView once on that new row, then
 * calls bindView on every pass with the item at that position. The layout id is read from
 * getLayoutResId inside the constructor, before any subclass field is assigned, so an override
 * must not depend on subclass state.
 */
package com.mivaro.mobile.hkebuy.collect.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class InflatedListAdapter<T> extends BaseAdapter {

    private int layoutId;
    private List<T> items;
    private LayoutInflater inflater;

    public InflatedListAdapter(Context context, List<T> items) {
        super();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = getLayoutResId();
        this.items = items == null ? new ArrayList<T>() : items;
    }

    /**
     * A null list is accepted here, unlike in the constructor; getCount then reports 0, so the
     * list asks for no rows and getItem is not reached.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = createView(parent);
            setupView(v, position);
        }
        // Runs for both fresh and recycled rows, so bindView must reset every view it touches
        // rather than assume the inflated defaults.
        bindView(v, getItem(position), position);
        return v;
    }

    protected View createView(ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }

    protected abstract void setupView(View v, int pos);

    protected abstract void bindView(View v, T item, int pos);

    protected abstract int getLayoutResId();
}
