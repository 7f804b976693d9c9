/*
 * Base for list adapters that inflate one fixed layout per row and split row setup into two
 * subclass steps. initHolder runs once when a row view is first inflated, and bindView runs on
 * every getView call with the item at that position. The layout id comes from getLayoutRes, and
 * setItems can swap the backing list.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private List<T> items;
    private LayoutInflater inflater;
    private int layoutRes;

    public BaseListAdapter(Context context, List<T> items) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Called from the constructor, so a subclass's getLayoutRes runs before that subclass's
        // own fields are assigned and must not read them.
        layoutRes = getLayoutRes();
        this.items = items == null ? new ArrayList<T>() : items;
    }

    protected abstract int getLayoutRes();

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateItem(parent);
            initHolder(convertView, position);
        }
        bindView(convertView, getItem(position), position);

        return convertView;
    }

    protected View inflateItem(ViewGroup parent) {
        return inflater.inflate(layoutRes, parent, false);
    }

    protected abstract void initHolder(View convertView, int position);

    protected abstract void bindView(final View convertView, final T item, int position);
}
