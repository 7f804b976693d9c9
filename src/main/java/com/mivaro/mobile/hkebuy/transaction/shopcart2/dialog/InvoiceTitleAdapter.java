/*
 * Lists invoice titles stored as KeyPair entries and shows each one's first value. Tapping a row
 * tells the listener with remove set to false. Tapping the clear button tells the listener with
 * remove set to true, then removes that entry from the list itself and refreshes. hasTitle lets
 * callers check for an existing title and tax id through KeyPair.matches before adding one.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.KeyPair;

import java.util.List;

/**
 * Invoice title adapter. - 发票抬头适配器
 */

public class InvoiceTitleAdapter extends BaseAdapter {

    private List<KeyPair> titles;
    private LayoutInflater inflater;
    private InvoiceTitleListener listener;

    public InvoiceTitleAdapter(LayoutInflater inflater, List<KeyPair> titles) {
        this.inflater = inflater;
        // The given list is kept, not copied, and removals from clear-button taps change that same
        // list, so it must allow removal.
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public KeyPair getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        InvoiceTitleHolder holder;
        final KeyPair item = getItem(position);
        if (convertView == null) {
            holder = new InvoiceTitleHolder();
            v = inflater.inflate(R.layout.item_cart2_invoice_title, null);
            holder.titleView = (TextView) v.findViewById(R.id.tv_title);
            holder.clearButton = (ImageButton) v.findViewById(R.id.ib_clear_title);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (InvoiceTitleHolder) v.getTag();
        }
        holder.titleView.setText(item.first);
        // Both click listeners are attached again on every bind because a recycled row must act on
        // the item at its current position.
        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener is notified before removal, while the item is still in the
                    // list.
                    listener.onTitleAction(item, true);
                }
                // Removes the first element equal to the item, then redraws the list without it.
                titles.remove(item);
                notifyDataSetChanged();
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleAction(item, false);
                }
            }
        });
        return v;
    }

    /**
     * A linear scan that returns true at the first matching entry and false for an empty list.
     */
    public boolean hasTitle(String title, String taxId) {
        for (KeyPair pair : titles) {
            if (pair.matches(title, taxId)) {
                return true;
            }
        }
        return false;
    }

    public void setListener(InvoiceTitleListener listener) {
        this.listener = listener;
    }

    static class InvoiceTitleHolder {
        TextView titleView;
        ImageButton clearButton;
    }

    public interface InvoiceTitleListener {
        void onTitleAction(KeyPair title, boolean remove);
    }
}
