/*
 * List adapter for city names. A city's row is marked selected when its pdCode equals the current
 * city id from SearchViewUtil. The list passed in is held directly, and a null list shows no rows.
 */
package com.mivaro.mobile.hkebuy.search.adapter2;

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
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cities != null ? cities.size() : 0;
    }

    @Override
    public City getItem(int position) {
        if (cities != null) {
            return cities.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CityViewHolder holder;
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = inflater.inflate(R.layout.layout_new_search_city_item, null);
            holder.nameView = convertView.findViewById(R.id.search_city_name);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        // The bounds check leaves a recycled row with its previous text if the list has shrunk.
        if (cities != null && position < cities.size()) {
            City city = cities.get(position);
            holder.nameView.setText(city.getName());
            String cityCode = city.getPdCode();
            // equals is called on getCityId's result, so that result must be non-null. A null
            // pdCode then simply does not match.
            if (SearchViewUtil.getCityId().equals(cityCode)) {
                holder.nameView.setSelected(true);
            } else {
                holder.nameView.setSelected(false);
            }
        }
        return convertView;
    }

    static class CityViewHolder {
        TextView nameView;
    }

}
