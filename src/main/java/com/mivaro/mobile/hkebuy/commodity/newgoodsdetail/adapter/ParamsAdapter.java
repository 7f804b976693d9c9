/*
 * Shows product parameters in a list where each ParamItem's getCount value picks one of three row
 * styles: 1 draws only a divider, 2 shows a heading from getUnit, and 3 shows a key and value that
 * are both cleaned up through TextFormatUtil. setParams replaces the list and refreshes at once.
 * Rows are recycled through a ParamViewHolder kept in each row view's tag.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ParamItem;
import com.mivaro.mobile.hkebuy.util.TextFormatUtil;

import java.util.ArrayList;

/**
 * 商品详情--参数
 */
public class ParamsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private ArrayList<ParamItem> params;

    public ParamsAdapter(SuningActivity activity) {
        inflater = LayoutInflater.from(activity);
    }

    public void setParams(ArrayList<ParamItem> params) {
        this.params = params;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.params == null ? 0 : this.params.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParamViewHolder holder = null;
        if (convertView == null) {
            holder = new ParamViewHolder();
            // Inflated with a null parent, so no parent-generated layout params are attached here.
            convertView = inflater.inflate(R.layout.list_item_commodity_params, null);
            holder.title = (TextView) convertView.findViewById(R.id.goodsdetail_param_title);
            holder.info = (TextView) convertView.findViewById(R.id.goodsdetail_param_info);
            holder.divider = convertView.findViewById(R.id.goodsdetail_param_line);
            convertView.setTag(holder);
        } else {
            holder = (ParamViewHolder) convertView.getTag();
        }
        // Both texts are made visible first because a recycled row may have hidden them for a
        // divider or heading; each branch then hides what its style does not use. For any other
        // count the row keeps its divider state and texts from its previous binding, with both
        // texts visible.
        if ((params != null) && (params.size() > position)) {
            holder.info.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            if (params.get(position).getCount() == 1) {
                holder.divider.setVisibility(View.VISIBLE);
                holder.info.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
            } else if (params.get(position).getCount() == 2) {
                // Headings get three trailing spaces and a darker grey (0xff666666) than key
                // titles (0xff999999).
                String text = params.get(position).getUnit() + "   ";
                holder.title.setText(text);
                holder.title.setTextColor(0xff666666);
                holder.divider.setVisibility(View.GONE);
                holder.info.setVisibility(View.GONE);
            } else if (params.get(position).getCount() == 3) {
                // The key, with three spaces appended, and the value go through the same chain:
                // removeWhitespace first, then toHalfWidth, then normalizeBrackets.
                String titleText = TextFormatUtil.normalizeBrackets(TextFormatUtil.toHalfWidth(TextFormatUtil.removeWhitespace(params.get(position).getKey() + "   ")));
                holder.title.setTextColor(0xff999999);
                String infoText = TextFormatUtil.normalizeBrackets(TextFormatUtil.toHalfWidth(TextFormatUtil.removeWhitespace(params.get(position).getValue())));
                holder.info.setTextColor(0xff444444);
                holder.title.setText(titleText);
                holder.info.setText(infoText);
                holder.divider.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the three child views looked up once per inflated row, so recycled rows skip
     * findViewById.
     */
    static class ParamViewHolder {
        TextView title;
        TextView info;
        View divider;
    }

}
