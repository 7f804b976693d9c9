/*
 * Lists provinces by name and highlights the one at a chosen index. setSelectedIndex stores that
 * index and redraws the list.
 */
package com.mivaro.mobile.hkebuy.search.adapter;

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
    private LayoutInflater inflater;
    private List<Province> provinces;
    /**
     * -1 matches no position, so nothing is highlighted until an index is set.
     */
    private int selectedIndex = -1;

    public ProvinceAdapter(Context context, List<Province> provinces) {
        this.provinces = provinces;
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedIndex(int pos) {
        selectedIndex = pos;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == provinces ? 0 : provinces.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProvinceHolder holder = null;
        if(convertView == null){
            holder = new ProvinceHolder();
            convertView = inflater.inflate(R.layout.layout_new_search_province_item, null);
            holder.nameLabel = (TextView) convertView.findViewById(R.id.search_province_name);
            convertView.setTag(holder);
        }else{
            holder = (ProvinceHolder) convertView.getTag();
        }
        // Skips binding when the list is null or the position is out of range, leaving the reused
        // view unchanged.
        if (null != provinces && position < provinces.size()) {
            Province p = provinces.get(position);
            holder.nameLabel.setText(p.getName());
            if(selectedIndex == position){
                // Logs the selected index at debug level for each bound row.
                SuningLog.d("ChannelProvinceAdapter",selectedIndex+"===");
                holder.nameLabel.setSelected(true);
            }else{
                SuningLog.d("ChannelProvinceAdapter",selectedIndex+"==="+false);
                holder.nameLabel.setSelected(false);
            }
        }

        return convertView;
    }

    @Override
    public Province getItem(int position) {
        // A null list yields null; otherwise position goes straight to the list.
        return null == provinces ? null : provinces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ProvinceHolder{
        TextView nameLabel;
    }
}
