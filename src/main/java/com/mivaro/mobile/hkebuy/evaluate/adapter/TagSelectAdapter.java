/*
 * Renders review labels as toggleable tags through the layout, holder and binding hooks of
 * BaseListAdapter. Selection lives on each InstallPersonLabel, and every tap reports the label to
 * the registered OnTagSelectListener.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.review.InstallPersonLabel;

import java.util.List;

/**
 * 评价标签选择adapter
 */
public class TagSelectAdapter extends BaseListAdapter<InstallPersonLabel> {

    private Context context;
    private OnTagSelectListener selectListener;

    public TagSelectAdapter(Context context, List<InstallPersonLabel> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.eveluate_effect_tag_layout;
    }

    @Override
    protected void initHolder(View convertView, int position) {
        // A holder is created only for a view without a tag, so recycled views keep the one they
        // got first.
        if (convertView.getTag() == null) {
            TagViewHolder holder = new TagViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.eveluate_toplable_item_tv);
            holder.countView = (TextView) convertView.findViewById(R.id.add_num);
            holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_layout);
            convertView.setTag(holder);
        }
    }

    @Override
    protected void bindView(View convertView, InstallPersonLabel label, int idx) {
        TagViewHolder holder = (TagViewHolder) convertView.getTag();
        // A null label leaves the view as it was.
        if (label == null) {
            return;
        }
        holder.textView.setText(label.getLabelName());
        // Selected and unselected tags use two fixed pairs of background and text colour, set
        // again on each bind since views are recycled.
        if (label.isSelected()) {
            holder.textView.setBackgroundResource(R.drawable.store_list_service_block_bg);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.textView.setBackgroundResource(R.drawable.shape_rectangle_bg);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.cp_lottery_more_login_out));
        }
        //点击选中状态
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap selects only when tagLayout is INVISIBLE and the label is not yet
                // selected; in every other case, including any tap while tagLayout is visible or
                // gone, the label ends up unselected.
                if (holder.tagLayout.getVisibility() == View.INVISIBLE && !label.isSelected()) {
                    label.setSelected(true);
                    holder.textView.setBackgroundResource(R.drawable.store_list_service_block_bg);
                    holder.textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    label.setSelected(false);
                    holder.textView.setBackgroundResource(R.drawable.shape_rectangle_bg);
                    holder.textView.setTextColor(ContextCompat.getColor(context, R.color.cp_lottery_more_login_out));
                }
                // The listener is called after every tap, whichever way the state went, and may be
                // null.
                if (selectListener != null) {
                    selectListener.onTagSelected(label);
                }
            }
        });

    }

    private class TagViewHolder {
        TextView textView;
        TextView countView;
        LinearLayout tagLayout;
    }

    /**
     * Can be set at any time; taps read the field when they happen.
     */
    public void setOnTagSelectListener(OnTagSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnTagSelectListener {
        void onTagSelected(InstallPersonLabel label);
    }
}
