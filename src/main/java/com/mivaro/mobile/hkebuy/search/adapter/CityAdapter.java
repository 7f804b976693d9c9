/*
 * Lists cities as text rows and marks the row whose code matches the current city id from
 * SearchViewUtil. A null list gives no rows instead of failing.
 */
package com.mivaro.mobile.hkebuy.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.service.ebuy.service.location.model.City;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    private List<City> cities;
    private LayoutInflater inflater;

    public CityAdapter(Context context, List<City> cities) {
        this.cities = cities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for one.
        return cities != null ? cities.size() : 0;
    }

    @Override
    public City getItem(int position) {
        // Returns null only when the list is null. A position outside a non-null list still
        // throws.
        return cities != null ? cities.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = inflater.inflate(R.layout.layout_new_search_city_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.search_city_name);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        // The range check skips binding for stale positions, leaving a recycled row's old text in
        // place.
        if(cities != null && position < cities.size()){
            City item = cities.get(position);
            holder.nameView.setText(item.getName());
            String pdCode = item.getPdCode();//获取城市代码
            // A city with a null code is never selected, since equals on a non-null string returns
            // false for null.
            if(SearchViewUtil.getCityId().equals(pdCode)){
                holder.nameView.setSelected(true);
            }else{
                holder.nameView.setSelected(false);
            }
        }
        return convertView;
    }

    static class CityViewHolder {
        TextView nameView;
    }
}
