/*
 * List adapter for province names that marks one row as selected by its position. The caller sets
 * that position through setSelectedPosition, which redraws the list. The list passed in is held
 * directly, and a null list shows no rows.
 */
package com.mivaro.mobile.hkebuy.search.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.service.ebuy.service.location.model.Province;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {
    private List<Province> provinces;

    private LayoutInflater inflater;

    /**
     * -1 means no province is selected, because no row position equals it.
     */
    private int selectedPosition = -1;

    public ProvinceAdapter(Context context, List<Province> provinces) {
        this.provinces = provinces;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Selection is stored by position, so it points to whatever province is at that index in the
     * current list.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return provinces != null ? provinces.size() : 0;
    }

    @Override
    public Province getItem(int position) {
        if (provinces != null) {
            return provinces.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProvinceViewHolder holder;
        if (convertView == null) {
            holder = new ProvinceViewHolder();
            convertView = inflater.inflate(R.layout.layout_new_search_province_item, null);
            holder.nameView = convertView.findViewById(R.id.search_province_name);
            convertView.setTag(holder);
        } else {
            holder = (ProvinceViewHolder) convertView.getTag();
        }
        // The bounds check leaves a recycled row with its previous text and selection if the list
        // has shrunk.
        if (provinces != null && position < provinces.size()) {
            Province province = provinces.get(position);
            holder.nameView.setText(province.getName());
            if (selectedPosition == position) {
                SuningLog.d("NewProvinceAdapter", selectedPosition + "===");
                holder.nameView.setSelected(true);
            } else {
                SuningLog.d("NewProvinceAdapter", selectedPosition + "===false");
                holder.nameView.setSelected(false);
            }
        }
        return convertView;
    }

    static class ProvinceViewHolder {
        TextView nameView;
    }
}
