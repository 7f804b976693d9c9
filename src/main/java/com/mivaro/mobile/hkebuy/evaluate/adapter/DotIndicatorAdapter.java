/*
 * Supplies a fixed number of dot views for a page indicator, drawing the dot at the selected index
 * with one drawable and every other dot with another. Callers move the highlight with setSelected,
 * which asks the attached view to rebind its dots.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 圆点指示
 */
public class DotIndicatorAdapter extends BaseAdapter {

    private Context context;
    private int count;
    /**
     * Starts at 0, so the first dot is highlighted until setSelected is called; an index outside
     * 0..count-1 leaves no dot highlighted.
     */
    private int selectedIndex = 0;

    public DotIndicatorAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    public void setSelected(int selected) {
        this.selectedIndex = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Dots carry no data of their own; only the position and count matter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DotViewHolder viewHolder = null;
        // A recycled view already holds its holder in its tag, so the layout is inflated and
        // searched only once per view.
        if (convertView == null) {
            viewHolder = new DotViewHolder();
            convertView = View.inflate(context,
                    R.layout.item_detail_img_new, null);
            viewHolder.dotImage = (ImageView) convertView.findViewById(R.id.item_detail_image);
            viewHolder.selectedBackground = (FrameLayout) convertView.findViewById(R.id.goods_img_sel_bac);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DotViewHolder) convertView.getTag();
        }


        // The drawable is set on every bind, not only when inflating, because a recycled view may
        // still show the state of another position.
        if (position == selectedIndex) {
            viewHolder.dotImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.detail_yuandian2_img));
        } else {
            viewHolder.dotImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.detail_yuandian_img));
        }
        return convertView;
    }

    static class DotViewHolder {
        ImageView dotImage;
        FrameLayout selectedBackground;
    }
}
