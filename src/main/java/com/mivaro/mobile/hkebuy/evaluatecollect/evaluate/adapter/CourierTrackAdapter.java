/*
 * Shows one row per track point, recycling convertView. The time and address come from the point,
 * and the address is coloured selected or normal. A row counts as selected when its point carries
 * its own selected flag or its position equals selectedPosition, so several rows can be
 * highlighted at once.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.model.CourierTrackPoint;

import java.util.List;

/**
 * The courier's track, one row per point (time and place); the selected row stands out.
 */
public class CourierTrackAdapter extends BaseAdapter {

    private final Context context;
    private List<CourierTrackPoint> points;
    /**
     * Starts at 0, so the first row is highlighted until another position is set.
     */
    private int selectedPosition;

    public CourierTrackAdapter(Context context, List<CourierTrackPoint> points) {
        this.context = context;
        this.points = points;
    }

    /**
     * Neither this nor setSelectedPosition notifies observers; the list shows the change only
     * after notifyDataSetChanged is called on the adapter.
     */
    public void setData(List<CourierTrackPoint> points) {
        this.points = points;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return points == null ? 0 : points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_courier_track, parent, false);
        CourierTrackPoint point = points.get(position);
        TextView time = (TextView) view.findViewById(R.id.tv_courier_track_time);
        TextView address = (TextView) view.findViewById(R.id.tv_courier_track_address);
        time.setText(point.time);
        address.setText(point.address);
        // For example, with selectedPosition 2 and point 0 flagged, rows 0 and 2 both take the
        // selected colour.
        boolean selected = point.selected || position == selectedPosition;
        address.setTextColor(ContextCompat.getColor(context, selected ? R.color.courier_track_selected : R.color.courier_track_normal));
        return view;
    }
}
