/*
 * Backs a pop-up list of order action buttons. Each OrderButtonType in the supplied list becomes
 * one row whose TextView shows the type's label. A tap on that text is passed to the listener set
 * through setOnOrderClickListener. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderButtonType;

import java.util.List;

/**
 * 更多操作列表Adapter
 */

public class OrderMorePopAdapter extends BaseAdapter {

    /**
     * 数据列表
     */
    private List<OrderButtonType> items;
    /**
     * Optional. It is read when a row is tapped, not when the row is bound, so a listener set
     * after the list is shown still gets clicks. Taps made while it is null are ignored.
     */
    private OnOrderButtonClickListener listener;
    private LayoutInflater inflater;

    public OrderMorePopAdapter(LayoutInflater inflater, List<OrderButtonType> items) {
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OrderButtonType getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderButtonType item = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_order_more_pop_item, null);
            holder.button = (TextView) convertView.findViewById(R.id.tv_order_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.button.setText(item.getLabel());
        // A new listener is attached on every bind, so a recycled row reports the item it shows
        // now rather than the one it was first created for.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOrderButtonClick(item);
                }
            }
        });
        return convertView;
    }

    public void setOnOrderClickListener(OnOrderButtonClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder {
        TextView button;
    }

    public interface OnOrderButtonClickListener {
        void onOrderButtonClick(OrderButtonType button);
    }

}
