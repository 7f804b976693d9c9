/*
 * Adapts a list of courier labels, recycling convertView when one is given. Its single TextView is
 * filled with the courier_tag_count string, built from the label name and its use count. A null
 * list counts as empty, and setData replaces the list and notifies observers so the view rebuilds.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.review.CourierLabel;

import java.util.List;

/**
 * The labels reviewers gave a courier, each with how often ("on time (12)").
 */
public class CourierTagAdapter extends BaseAdapter {

    private final Context context;
    private List<CourierLabel> tags;

    public CourierTagAdapter(Context context, List<CourierLabel> tags) {
        this.context = context;
        this.tags = tags;
    }

    public void setData(List<CourierLabel> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this and getView take the list as non-null; they are asked only for
        // positions below getCount.
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_courier_tag, parent, false);
        CourierLabel tag = tags.get(position);
        TextView text = (TextView) view.findViewById(R.id.tv_courier_tag);
        text.setText(context.getString(R.string.courier_tag_count, tag.getLabelName(), tag.getUseCount()));
        return view;
    }
}
