package com.mivaro.mobile.hkebuy.transaction.order.myorder.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

import org.json.JSONObject;

/**
 * One row of a payment record list (phone top-ups, water/electricity/gas): the account or phone
 * number ("accountNo"), the amount ("payAmount") and the time ("orderTime").
 */
final class OrderRecordRow {

    private OrderRecordRow() {
    }

    static View bind(Context context, View convertView, ViewGroup parent, JSONObject record) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_order_record, parent, false);
        ((TextView) row.findViewById(R.id.record_account)).setText(record.optString("accountNo"));
        ((TextView) row.findViewById(R.id.record_amount)).setText(
                context.getString(R.string.act_cart2_rmb_prefix, record.optString("payAmount")));
        ((TextView) row.findViewById(R.id.record_time)).setText(record.optString("orderTime"));
        return row;
    }
}
