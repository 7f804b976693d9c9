/*
 * Feeds a list view with a fixed array of invoice-title choices, one text row per entry, and marks
 * exactly one row as the current choice. The host calls setSelectedIndex when the user picks a
 * row. That stores the index and asks the list to redraw. getView then gives the matching row the
 * orange outline and orange text, and every other row the white outline and dark text.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 发票抬头类型适配器
 *
 */
public class InvoiceAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String[] items;
    /**
     * Starts at 0, so the first entry shows as selected before any call; an index outside the
     * array highlights no row.
     */
    private int selectedIndex = 0;

    public InvoiceAdapter(Context context, String[] items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            // With a non-null array, an out-of-range position throws as any array access would; a
            // null array makes getCount report 0, so this is not reached.
            return items[position];
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvoiceViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_order_invoice, null);
            holder = new InvoiceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceViewHolder) convertView.getTag();
        }
        String item = (String) getItem(position);
        holder.contentText.setText(item);
        // Both branches set the background and the colour because a recycled row keeps the styling
        // of the position it last showed; without the else branch, old highlights would stay on
        // screen.
        if (position == selectedIndex) {
            holder.contentText.setBackgroundResource(R.drawable.radius_stroker_ff6600);
            holder.contentText.setTextColor(context.getResources().getColor(R.color.color_ff6600));
        } else {
            holder.contentText.setBackgroundResource(R.drawable.radius_stroker_white);
            holder.contentText.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        return convertView;
    }

    class InvoiceViewHolder {
        public TextView contentText;

        public InvoiceViewHolder(View view) {
            contentText = (TextView) view.findViewById(R.id.text_content);
        }
    }
}
