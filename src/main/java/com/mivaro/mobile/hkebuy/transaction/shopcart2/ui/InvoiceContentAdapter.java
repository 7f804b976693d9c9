/*
 * Shows a list of invoice-content strings and lets the user pick exactly one of them. getView
 * binds each string to a recycled row and highlights it when it equals the stored selection. A row
 * click replaces the selection, redraws the whole list and then notifies the optional listener.
 * The selection is compared by string value, so every equal entry is highlighted together.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

import java.util.ArrayList;
import java.util.List;

public class InvoiceContentAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List<String> items;
    private String selectedItem;
    private String previousSelection;
    private OnItemSelectListener listener;

    public InvoiceContentAdapter(LayoutInflater inflater, String selectedItem,
            List<String> items, OnItemSelectListener listener)
    {
        this.inflater = inflater;
        // A null list becomes an empty one, so getCount and getItem can assume a non-null list.
        this.items = items == null ? new ArrayList<String>() : items;
        this.selectedItem = selectedItem;
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public String getItem(int everyPagePosition)
    {
        // An index past the end yields an empty string rather than throwing, so getView always has
        // a non-null value to compare against the selection.
        return items.size() > everyPagePosition ? items.get(everyPagePosition) : "";
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ContentHolder holder;
        View itemView = convertView;
        // Rows are inflated once and then recycled; the holder in the tag saves a findViewById
        // call on every bind.
        if (convertView == null) {
            holder = new ContentHolder();
            itemView = inflater.inflate(R.layout.item_cart2_invoice_content, null);
            holder.contentView = (TextView) itemView.findViewById(R.id.tv_content);
            itemView.setTag(holder);
        } else {
            holder = (ContentHolder) convertView.getTag();
        }

        final String item = getItem(position);
        holder.contentView.setText(item);
        // Highlighting comes only from this comparison, so after notifyDataSetChanged each row
        // reflects the current selectedItem.
        holder.contentView.setSelected(item.equals(selectedItem));
        final ContentHolder captured = holder;
        itemView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                if (captured.contentView.isSelected()) {
                    // 如果选择已选中项，则不做处理
                    return;
                } else {
                    // Both fields are updated before the redraw so the old row is unhighlighted
                    // and the new one highlighted in the same pass.
                    previousSelection = selectedItem;
                    selectedItem = item;
                }
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });

        return itemView;
    }

    public void clearSelection()
    {
        // The selection is only reset to an empty string and redrawn; the listener is not called
        // here.
        selectedItem = "";
        notifyDataSetChanged();
    }

    public String getSelectedItem()
    {
        return selectedItem;
    }

    static class ContentHolder
    {
        TextView contentView;
    }

    public interface OnItemSelectListener
    {
        public void onItemSelected(String item);
    }

}
