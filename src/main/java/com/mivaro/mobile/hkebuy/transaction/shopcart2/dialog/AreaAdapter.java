/*
 * Feeds the area list: it keeps its own list of TypedItem entries and draws each one as a single
 * row. At most one pickup-site row (type 5) is highlighted, chosen by selectedIndex. Names that
 * contain a newline are drawn in two styles through PriceFormatter.buildTwoLineText. setItems
 * replaces the contents and clears the highlight. setSelectedIndex changes only the index, so the
 * caller must refresh the rows itself.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.TypedItem;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter {

    private List<TypedItem> items;
    private Context context;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedIndex = -1;

    public AreaAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list do
     * not show here; null simply leaves the list empty.
     */
    public void setItems(List<TypedItem> data) {
        selectedIndex = -1;
        items.clear();
        if(null != data){
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TypedItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id is not stable when the items are replaced.
        return position;
    }

    /**
     * Rows reuse recycled views through the ViewHolder in the tag. The highlight applies only when
     * the row is a pickup site (type 5) and its position equals selectedIndex. The else branch
     * resets background and colour so a recycled highlighted row does not keep its look.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_item_select_area, parent, false);
            view.setTag(holder);
            holder.areaLayout = (LinearLayout) view.findViewById(R.id.ll_area_layout);
            holder.areaText = (TextView) view.findViewById(R.id.tv_area_name);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        String str = getItem(position).getName();
        // 类型 5 为取货点
        if(5 == getItem(position).getType() && position == selectedIndex){
            holder.areaLayout.setBackgroundResource(R.color.pub_color_twelev);
            Resources resources = context.getResources();
            // A two-line name keeps both lines in the highlight colour, at sizes sixteen and
            // fourteen.
            if(str.contains("\n")){
                holder.areaText.setText(PriceFormatter.buildTwoLineText(str, resources.getColor(R.color.search_color_yellow_bg), resources.getColor(R.color.search_color_yellow_bg), resources.getDimensionPixelSize(R.dimen.pub_textsize_sixteen), resources.getDimensionPixelSize(R.dimen.pub_textsize_fourteen)));
            }else{
                holder.areaText.setText(str);
                holder.areaText.setTextColor(resources.getColor(R.color.search_color_yellow_bg));
            }
        }else{
            holder.areaLayout.setBackgroundResource(R.color.transparent);
            if(str.contains("\n")){
                Resources resources = context.getResources();
                holder.areaText.setText(PriceFormatter.buildTwoLineText(str, resources.getColor(R.color.color_black_333333), resources.getColor(R.color.color_gray_999999), resources.getDimensionPixelSize(R.dimen.pub_textsize_sixteen), resources.getDimensionPixelSize(R.dimen.pub_textsize_fourteen)));
            }else{
                holder.areaText.setText(str);
                holder.areaText.setTextColor(context.getResources().getColor(R.color.color_black_333333));
            }
        }

        return view;
    }

    /**
     * Values below 0 or above the item count become -1.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if(selectedIndex < 0 || selectedIndex > items.size()){
            this.selectedIndex = -1;
        }
    }

    private class ViewHolder{
        TextView areaText;
        LinearLayout areaLayout;
    }
}
