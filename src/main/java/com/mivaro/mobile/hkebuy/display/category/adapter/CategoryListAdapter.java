/*
 * Renders the first-level category list, highlighting the row at selectedIndex with a larger font
 * and a coloured logo strip. The highlight uses either the item's own colour or a default orange.
 * setSelectedIndex swaps in both the highlighted position and the list before asking the view to
 * redraw, and rows are recycled through a ViewHolder.
 */
package com.mivaro.mobile.hkebuy.display.category.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryBlock;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
    private Activity context;
    private List<CategoryBlock> categories;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = 0;

    public CategoryListAdapter(Activity activity, List<CategoryBlock> list) {
        this.context = activity;
        this.categories = list;
    }

    public void setSelectedIndex(int i, List<CategoryBlock> list) {
        this.selectedIndex = i;
        this.categories = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return this.categories.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position rather than the CategoryBlock at that position.
        return Integer.valueOf(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View rowView;
        // A fresh row is inflated, and its three child views cached in the tag, only when no
        // recycled view is offered.
        if (view == null) {
            viewHolder = new ViewHolder();
            rowView = LayoutInflater.from(this.context).inflate(R.layout.category_item_first, viewGroup, false);
            viewHolder.nameView = (TextView) rowView.findViewById(R.id.tv_first_category_name);
            viewHolder.logoView = rowView.findViewById(R.id.v_first_category_logo);
            viewHolder.logoRightView = rowView.findViewById(R.id.v_first_category_logo_right);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            rowView = view;
        }
        // Both branches set the text size, the colours and the visibility of both logo views,
        // since a recycled row keeps whatever state its last position left.
        if (this.selectedIndex == i) {
            viewHolder.nameView.setTextSize(14.0f);
            viewHolder.logoRightView.setVisibility(View.GONE);
            // A six-digit hex color from the data overrides the default highlight.
            if (TextUtils.isEmpty(this.categories.get(i).colorCode) || this.categories.get(i).colorCode.length() != 6) {
                viewHolder.nameView.setTextColor(Color.parseColor("#ff6600"));
                viewHolder.nameView.setBackgroundColor(this.context.getResources().getColor(R.color.category_second_bg_color));
                viewHolder.logoView.setVisibility(View.VISIBLE);
                viewHolder.logoView.setBackgroundColor(Color.parseColor("#ff6600"));
            } else {
                // For example, colorCode "3399ff" becomes "#3399ff" for both the text and the logo
                // strip, while a code of another length such as "fff" takes the default branch.
                viewHolder.nameView.setTextColor(Color.parseColor("#" + this.categories.get(i).colorCode));
                viewHolder.nameView.setBackgroundColor(this.context.getResources().getColor(R.color.category_second_bg_color));
                viewHolder.logoView.setVisibility(View.VISIBLE);
                viewHolder.logoView.setBackgroundColor(Color.parseColor("#" + this.categories.get(i).colorCode));
            }
        } else {
            viewHolder.nameView.setTextSize(13.0f);
            viewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.pub_color_fifteen));
            viewHolder.nameView.setBackgroundColor(this.context.getResources().getColor(R.color.category_first_bg_color));
            viewHolder.logoView.setVisibility(View.INVISIBLE);
            viewHolder.logoRightView.setVisibility(View.VISIBLE);
        }
        viewHolder.nameView.setText(this.categories.get(i).title);
        return rowView;
    }

    private static class ViewHolder {
        public TextView nameView;
        public View logoView;
        public View logoRightView;
    }
}
