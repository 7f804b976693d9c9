/*
 * Shows review labels as tappable tags, each click toggling the label's checked flag in place on
 * the shared list. At most five labels can be checked at once. After the user is done,
 * getSelectedTags turns the checked labels into "0_id_name" strings for the caller.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.review.ReviewLabel;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签适配器
 */
public class EvaluateTagAdapter extends BaseAdapter{
    private Context context;
    /**
     * The caller's list; clicks change the checked state of these label objects directly, so the
     * caller sees the changes.
     */
    private ArrayList<ReviewLabel> tags;

    public EvaluateTagAdapter (Context context, ArrayList<ReviewLabel> tags) {
        this.context = context;
        this.tags = tags;
    }

    /**
     * Counts checked labels by scanning the whole list; it runs on every click so the limit
     * reflects the current state.
     */
    private int countSelected() {
        int number = 0;
        for (int i = 0; i < tags.size(); i++) {
            if(tags.get(i).isChecked()) {
                number++;
            }
        }
        return number;
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags == null ? null : tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EvaluateTagViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new EvaluateTagViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_eveluate_tag_layout_nomagin, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.eveluate_toplable_item_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EvaluateTagViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(tags.get(position).getLabelName());

        updateTagStyle(tags.get(position).isChecked(), viewHolder.textView);
        // The listener is set again on each bind so a recycled view acts on the position it now
        // shows, not the one it was inflated for.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedNum = countSelected();
                // The limit only blocks adding: with five checked, tapping an unchecked tag shows
                // a toast and changes nothing, while tapping one of the five still unchecks it.
                if (selectedNum == 5 && !tags.get(position).isChecked()) {
                    ToastUtil.showToast(R.string.act_myebuy_evaluate_tag_limit);
                    return;
                }
                tags.get(position).toggleChecked();
                // Only the tapped view is restyled; no rebind of the list is needed because the
                // label state and view now agree.
                updateTagStyle(tags.get(position).isChecked(), (TextView) v);
            }
        });

        return convertView;
    }

    public List<String> getSelectedTags() {
        int count = tags.size();
        List<String> catList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ReviewLabel label = tags.get(i);
            if (label.isChecked()) {
                // 0_标签id_标签名
                String tag = new StringBuffer().append("0").append("_").append(label.getLabelId()).append("_").append(label.getLabelName()).toString();
                catList.add(tag);
            }
        }

        return catList;
    }

    /**
     * Selected tags get the orange background with white text, others the gray background with
     * gray text.
     */
    private void updateTagStyle ( boolean selected, TextView tv) {
        if(selected) {
            tv.setBackgroundResource(R.drawable.eva_block_back_orange);
            tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            tv.setBackgroundResource(R.drawable.eva_block_back_gray);
            tv.setTextColor(ContextCompat.getColor(context, R.color.gray));
        }
    }

    static class EvaluateTagViewHolder {
        TextView textView;
    }
}
