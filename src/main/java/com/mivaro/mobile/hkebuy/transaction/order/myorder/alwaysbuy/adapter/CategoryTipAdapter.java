/*
 * Supplies category names to an AdapterView as a BaseAdapter and marks the row at selectedPosition
 * with a highlight colour and an underline. Row views are recycled through convertView. A
 * TipViewHolder is stored in each view's tag, so child lookups run once per inflated view. Callers
 * move the highlight through selectPosition and choose whether the list redraws immediately.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyCategory;

import java.util.List;

public class CategoryTipAdapter extends BaseAdapter {
    private Context context;
    private List<AlwaysBuyCategory> categories;
    /**
     * Index of the highlighted row; it is 0 until selectPosition is called.
     */
    private int selectedPosition;

    public CategoryTipAdapter(Context context, List<AlwaysBuyCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * With notifyChange false the index changes, but visible rows keep their old highlight until
     * they are next drawn.
     */
    public void selectPosition(int position, boolean notifyChange){
        selectedPosition = position;
        if(notifyChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Logs the list size at error level each time the count is requested.
        SuningLog.e("alwaysbuy", "categoryList.size() =" + categories.size());
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TipViewHolder tipViewHolder = null;
        // On first use a row view is inflated and its holder is cached in the tag. Later calls
        // reuse that holder.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.list_item_category_tip_btn,null);
            tipViewHolder = new TipViewHolder(convertView);
            convertView.setTag(tipViewHolder);
        } else {
            tipViewHolder = (TipViewHolder) convertView.getTag();
        }
        tipViewHolder.nameText.setText(categories.get(position).getName());
        // Both branches reset the colour and the line, so a recycled view does not carry over an
        // earlier highlight.
        if(position == selectedPosition) {
            tipViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.search_color_four));
            tipViewHolder.line.setVisibility(View.VISIBLE);
        } else {
            tipViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.pub_color_eight));
            tipViewHolder.line.setVisibility(View.GONE);
        }
        return convertView;
    }

    class TipViewHolder {
        public TextView nameText;
        public View line;
        public RelativeLayout content;

        public TipViewHolder(View ret) {
            nameText = ret.findViewById(R.id.view_always_buy_category_item);
            line = ret.findViewById(R.id.view_always_buy_category_item_line);
            content = ret.findViewById(R.id.relative_content);
        }
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(int position);
    }
}
