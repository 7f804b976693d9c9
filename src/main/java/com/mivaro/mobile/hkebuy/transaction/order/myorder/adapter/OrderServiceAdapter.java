/*
 * Lists an order's service entries and lets the user collapse or expand them. While collapsed with
 * more than one entry, getCount reports a single row, and that first row shows an indicator with
 * the number of hidden entries. Once expanded, every entry is listed and only the last row shows
 * the collapse indicator. Tapping a row whose indicator is visible flips the shared expanded flag
 * and calls notifyDataSetChanged, which makes the list ask for a new count and rebind its rows.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.taskmodel.OrderServiceInfo;

import java.util.List;

/**
 * 订单服务信息列表适配器
 */
public class OrderServiceAdapter extends BaseAdapter {
    private Context context;
    private List<OrderServiceInfo> services;
    /**
     * Starts collapsed. Only the row click handler in getView changes it.
     */
    private boolean expanded = false;

    public OrderServiceAdapter(Context context, List<OrderServiceInfo> services) {
        this.context = context;
        this.services = services;
    }

    @Override
    public int getCount() {
        // 未展开时只显示第一条
        if (services.size() > 1 && !expanded) {
            return 1;
        }
        // With zero or one entry the flag has no effect: an empty list gives 0 rows and a single
        // entry gives 1.
        return services.size();
    }

    @Override
    public OrderServiceInfo getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_order_service_list_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_service_title);
            holder.serviceName = (TextView) convertView.findViewById(R.id.tv_service_name);
            holder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.shopAddress = (TextView) convertView.findViewById(R.id.tv_shop_addr);
            holder.shopTel = (TextView) convertView.findViewById(R.id.tv_shop_tel);
            holder.serviceWay = (TextView) convertView.findViewById(R.id.tv_service_way);
            holder.indicatorLayout = convertView.findViewById(R.id.ll_indicator);
            holder.indicatorText = (TextView) convertView.findViewById(R.id.tv_indicator);
            holder.indicatorIcon = (ImageView) convertView.findViewById(R.id.iv_indicator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The section title appears only on the first row, whether the list is collapsed or
        // expanded.
        holder.title.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        OrderServiceInfo item = getItem(position);
        holder.serviceName.setText(item.getServiceName());
        holder.shopName.setText(item.getShopName());
        holder.shopAddress.setText(item.getShopAddress());
        holder.shopTel.setText(item.getShopTel());
        holder.serviceWay.setText(item.getServiceWay());
        // Hidden first on every bind because rows are recycled. Only the two cases below turn it
        // back on.
        holder.indicatorLayout.setVisibility(View.GONE);
        int size = services.size();
        if (size > 1) {
            // Example with 3 entries: collapsed, row 0 shows the indicator with text built from 2
            // (size - 1) and the indicator_close drawable. Expanded, rows 0 and 1 show no
            // indicator, and row 2 shows the close-expand text with indicator_open.
            if (expanded && position == size - 1) {
                holder.indicatorLayout.setVisibility(View.VISIBLE);
                holder.indicatorText.setText(R.string.order_detail_close_expand);
                holder.indicatorIcon.setBackgroundResource(R.drawable.indicator_open);
            } else if (!expanded && position == 0) {
                holder.indicatorLayout.setVisibility(View.VISIBLE);
                holder.indicatorText.setText(Html.fromHtml(context.getString(R.string.act_order_detail_service_size_more, String.valueOf(size - 1))));
                holder.indicatorIcon.setBackgroundResource(R.drawable.indicator_close);
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the indicator inside the tapped row itself, so taps on rows without a
                // visible indicator do nothing.
                if (v.findViewById(R.id.ll_indicator).getVisibility() != View.VISIBLE) {
                    return;
                }
                expanded = !expanded;
                OrderServiceAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView serviceName;
        TextView shopName;
        TextView shopAddress;
        TextView shopTel;
        TextView serviceWay;
        View indicatorLayout;
        TextView indicatorText;
        ImageView indicatorIcon;

    }
}
