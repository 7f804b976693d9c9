/*
 * Shows the values of one brand filter as a grid of logo or name cells and marks the brands
 * already chosen. The number of cells comes from the expanded flag: a collapsed list shows up to
 * six brands and an expanded one up to twelve. When an expanded list reaches twelve cells, the
 * last cell becomes an "all brands" entry that calls the registered listener. Callers change the
 * state through setData and setExpanded, and both redraw through notifyDataSetChanged.
 */
package com.mivaro.mobile.hkebuy.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.display.search.util.ImageUrlUtil;
import com.mivaro.mobile.hkebuy.search.model.SearchFilter;

import java.util.List;
import java.util.Map;

public class BrandFilterAdapter extends BaseAdapter {

    /**
     * The collapsed cap is six cells. The hard cap of twelve applies even when expanded.
     */
    private int DEFAULT_COUNT = 6;
    private static final int LIMIT_COUNT = 12;
    private boolean expanded = false;
    private Context context;
    private SearchFilter filter;
    private List<SearchFilter.FilterValue> brands;
    private LayoutInflater inflater;
    /**
     * Maps a filter field name to the ids of the values chosen for it. The same map decides which
     * cells are drawn as selected.
     */
    private Map<String, List<String>> selectedFilters;
    private OnAllBrandClickListener allBrandListener;

    public interface OnAllBrandClickListener {
        void onAllBrandClick();
    }

    public void setAllBrandClickListener(OnAllBrandClickListener listener) {
        this.allBrandListener = listener;
    }

    /**
     * First caps the brand count at twelve, then at six while collapsed. With 20 brands it gives 6
     * collapsed and 12 expanded; with 8 it gives 6 and 8; a null or empty list gives 0.
     */
    private int getDisplayCount() {
        if (brands != null && !brands.isEmpty()) {
            int count = brands.size();
            if (count > LIMIT_COUNT) {
                count = LIMIT_COUNT;
            }
            if (!expanded && count > DEFAULT_COUNT) {
                count = DEFAULT_COUNT;
            }
            return count;
        }
        return 0;
    }

    /**
     * When the filter is null, brands stay null and the adapter shows no cells. The field name
     * used for selection is taken from the filter only here.
     */
    public BrandFilterAdapter(Context context, SearchFilter filter, Map<String, List<String>> selectedFilters) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (filter != null) {
            this.filter = filter;
            this.brands = filter.values;
        }
        this.selectedFilters = selectedFilters;
    }


    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Replaces the brand list and the selection map but keeps the filter passed to the
     * constructor, so selection still looks up that filter's field name.
     */
    public void setData(List<SearchFilter.FilterValue> brands, Map<String, List<String>> selectedFilters) {
        this.brands = brands;
        this.selectedFilters = selectedFilters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getDisplayCount();
    }

    @Override
    public SearchFilter.FilterValue getItem(int position) {
        // Reads the list directly with no null or range check, so only positions below getCount
        // are valid.
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandViewHolder holder;
        if (convertView == null) {
            holder = new BrandViewHolder();
            convertView = inflater.inflate(R.layout.layout_new_search_brand_img_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_brand_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_search_brand_filter);
            holder.allBrandView = (TextView) convertView.findViewById(R.id.tv_filter_get_all_brand);
            convertView.setTag(holder);
        } else {
            holder = (BrandViewHolder) convertView.getTag();
        }

        // Index 11 is reached only when the count is twelve, which means expanded with at least
        // twelve brands. That cell shows the "all brands" entry instead of the twelfth brand.
        if (position == 11) {
            holder.nameView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.allBrandView.setVisibility(View.VISIBLE);
            // The entry is marked selected when at least one value is stored under the
            // "brand_Id_Name" key, whichever cells are visible.
            if (selectedFilters != null && selectedFilters.get("brand_Id_Name") != null && selectedFilters.get("brand_Id_Name").size() > 0) {
                //用户已选择品牌
                holder.allBrandView.setSelected(true);
            } else {
                holder.allBrandView.setSelected(false);
            }
            ScreenAdapter.getInstance().setHeight(holder.allBrandView, 86.0);

            // A new listener is attached on every bind. A null listener makes the click do
            // nothing.
            holder.allBrandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (allBrandListener != null) {
                        allBrandListener.onAllBrandClick();
                    }
                }
            });
        } else {
            // Recycled views may come from the "all brands" cell, so its entry is hidden again
            // before a brand is shown.
            holder.allBrandView.setVisibility(View.GONE);

            SearchFilter.FilterValue item = brands.get(position);
            String brandName = item.valueDesc;//显示品牌名称
            String brandId = item.value;
            String brandKey = filter.fieldName;
            // Brands marked with a picture show a logo built from valueCode. Other brands show
            // their description as text, and the view not used is hidden.
            if (item.checkPic) {
                holder.nameView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                ScreenAdapter.getInstance().setHeight(holder.imageView, 86.0);
                loadImage11(ImageUrlUtil.buildBrandLogoUrl(item.valueCode), holder.imageView);
                // A brand counts as selected only if the field name's list contains this brand's
                // value id.
                if (selectedFilters != null && selectedFilters.size() > 0 && selectedFilters.containsKey(brandKey) && selectedFilters.get(brandKey).contains(brandId)) {
                    holder.imageView.setSelected(true);
                } else {
                    holder.imageView.setSelected(false);
                }
            } else {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                ScreenAdapter.getInstance().setHeight(holder.nameView, 86.0);
                holder.nameView.setText(brandName);
                if (selectedFilters != null && selectedFilters.size() > 0 && selectedFilters.containsKey(brandKey) && selectedFilters.get(brandKey).contains(brandId)) {
                    holder.nameView.setSelected(true);
                } else {
                    holder.nameView.setSelected(false);
                }
            }
        }
        return convertView;
    }

    /**
     * Toggling changes getCount between the six and twelve caps and redraws the grid.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    private void loadImage11(String url, ImageView imageView) {
        Meteor.with(context).loadImage(url, imageView);
    }


    static class BrandViewHolder {
        TextView nameView;
        ImageView imageView;
        TextView allBrandView;
    }
}
