/*
 * Binds a list of first-level categories to rows and highlights one selected row.
 * setSelectedPosition stores the index and calls notifyDataSetChanged, so getView restyles every
 * visible row. The matching row gets a larger font, the category's own colour (or an orange
 * fallback) and a visible marker; every other row is styled plainly. Row views are reused through
 * a ViewHolder kept in each view's tag.
 */
package com.mivaro.mobile.hkebuy.category.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.category.model.FirstCategory;

import java.util.List;

public class FirstCategoryAdapter extends BaseAdapter {

    private Activity activity;
    private List<FirstCategory> categories;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public FirstCategoryAdapter(Activity activity, List<FirstCategory> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself, not the FirstCategory at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // A recycled convertView already carries its ViewHolder in its tag, so inflation and the
        // findViewById lookups run only for new rows.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.layout_channel_category_first, parent, false);
            holder.nameText = (TextView) view.findViewById(R.id.tv_first_category_name);
            holder.logoView = view.findViewById(R.id.v_first_category_logo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Both branches set text size, colours and marker visibility, because a recycled view
        // keeps the style of the row it last showed.
        if (selectedPosition == position) {
            holder.nameText.setTextSize(14);
            // Only a six-character colour is used, prefixed with '#', so "1a2b3c" becomes #1a2b3c;
            // null or any other length falls back to #ff6600.
            if (!TextUtils.isEmpty(categories.get(position).color) && categories.get(position).color.length() == 6) {
                holder.nameText.setTextColor(Color.parseColor("#" + categories.get(position).color));
                holder.nameText.setBackgroundColor(activity.getResources().getColor(R.color.category_second_bg_color));
                holder.logoView.setVisibility(View.VISIBLE);
                holder.logoView.setBackgroundColor(Color.parseColor("#" + categories.get(position).color));
            } else {
                holder.nameText.setTextColor(Color.parseColor("#ff6600"));
                holder.nameText.setBackgroundColor(activity.getResources().getColor(R.color.category_second_bg_color));
                holder.logoView.setVisibility(View.VISIBLE);
                holder.logoView.setBackgroundColor(Color.parseColor("#ff6600"));
            }
        } else {
            holder.nameText.setTextSize(13);
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.pub_color_fifteen));
            holder.nameText.setBackgroundColor(activity.getResources().getColor(R.color.category_first_bg_color));
            holder.logoView.setVisibility(View.INVISIBLE);
        }
        holder.nameText.setText(categories.get(position).name);
        return view;
    }

    private static class ViewHolder {
        public TextView nameText;
        public View logoView;
    }
}
