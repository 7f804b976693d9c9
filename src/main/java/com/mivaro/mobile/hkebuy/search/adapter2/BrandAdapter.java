/*
 * ListView/GridView adapter that shows brand filter cells, as either a logo image or a text name.
 * A cell is marked selected when its value appears in the "brand_Id_Name" list of the shared
 * selection map. The grid shows at most six cells while collapsed and twelve when expanded. When
 * the twelfth cell is visible it becomes an "all brands" button that calls the registered
 * OnFilterClickListener. updateData swaps in new items and selections, and setExpanded changes how
 * many cells are visible; both trigger a redraw.
 */
package com.mivaro.mobile.hkebuy.search.adapter2;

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
import com.mivaro.mobile.hkebuy.display.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.display.search.util.ImageUrlUtil;

import java.util.List;
import java.util.Map;

public class BrandAdapter extends BaseAdapter {
    /**
     * Toggled only through setExpanded, which redraws the grid.
     */
    private boolean expanded = false;

    private LayoutInflater inflater;

    private List<SearchFilter.FilterValue> items;

    /**
     * Maps a filter field to its selected values. Only the "brand_Id_Name" entry is read here.
     */
    private Map<String, List<String>> brandFilters;

    private OnFilterClickListener listener;

    private Context context;

    /**
     * The filterGroup argument is accepted but not stored. Only items and brandFilters drive the
     * cells.
     */
    public BrandAdapter(Context context, SearchFilter filterGroup, List<SearchFilter.FilterValue> items, Map<String, List<String>> brandFilters) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.brandFilters = brandFilters;
        this.context = context;
    }

    // at most 12 cells; only 6 while collapsed
    private int getVisibleCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        int size = items.size();
        if (size > 12) {
            size = 12;
        }
        // Worked examples: 20 items give 6 cells collapsed and 12 expanded. 4 items give 4 cells
        // either way.
        return expanded || size <= 6 ? size : 6;
    }

    @Override
    public int getCount() {
        return getVisibleCount();
    }

    @Override
    public SearchFilter.FilterValue getItem(int position) {
        // Indexes the full items list, not the capped view, so positions up to getCount() minus
        // one are always valid.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expand) {
        this.expanded = expand;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BrandViewHolder holder;
        if (convertView == null) {
            holder = new BrandViewHolder();
            // Inflated without a parent, so layout params come from the adapter view when the row
            // is attached.
            convertView = inflater.inflate(R.layout.layout_new_search_brand_img_item, null);
            holder.brandName = convertView.findViewById(R.id.tv_item_brand_name);
            holder.brandImage = convertView.findViewById(R.id.img_search_brand_filter);
            holder.allBrandView = convertView.findViewById(R.id.tv_filter_get_all_brand);
            convertView.setTag(holder);
        } else {
            holder = (BrandViewHolder) convertView.getTag();
        }
        // the twelfth cell opens the full brand list
        if (position == 11) {
            holder.brandName.setVisibility(View.GONE);
            holder.brandImage.setVisibility(View.GONE);
            holder.allBrandView.setVisibility(View.VISIBLE);
            // The button is highlighted whenever any brand is selected, even one outside the
            // visible cells.
            if (brandFilters != null && brandFilters.get("brand_Id_Name") != null
                    && brandFilters.get("brand_Id_Name").size() > 0) {
                holder.allBrandView.setSelected(true);
            } else {
                holder.allBrandView.setSelected(false);
            }
            ScreenAdapter.getInstance().setHeight(holder.allBrandView, 86.0);
            holder.allBrandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onFilterClick();
                    }
                }
            });
        } else {
            // Views are recycled, so each branch sets the visibility of all three views. This
            // stops a recycled cell from keeping the button or the other display mode.
            holder.allBrandView.setVisibility(View.GONE);
            SearchFilter.FilterValue item = items.get(position);
            String desc = item.valueDesc;
            String value = item.value;
            // checkPic picks the display mode. When true, a logo is loaded from a URL built from
            // valueCode; when false, the valueDesc text is shown.
            if (item.checkPic) {
                holder.brandName.setVisibility(View.GONE);
                holder.brandImage.setVisibility(View.VISIBLE);
                ScreenAdapter.getInstance().setHeight(holder.brandImage, 86.0);
                String brandLogoUrl = ImageUrlUtil.buildBrandLogoUrl(item.valueCode);
                loadImage13(brandLogoUrl, holder.brandImage);
                // Selection is matched by the item's value, not by valueCode or valueDesc.
                if (brandFilters != null && brandFilters.size() > 0 && brandFilters.containsKey("brand_Id_Name")
                        && brandFilters.get("brand_Id_Name").contains(value)) {
                    holder.brandImage.setSelected(true);
                } else {
                    holder.brandImage.setSelected(false);
                }
            } else {
                holder.brandName.setVisibility(View.VISIBLE);
                holder.brandImage.setVisibility(View.GONE);
                ScreenAdapter.getInstance().setHeight(holder.brandName, 86.0);
                holder.brandName.setText(desc);
                if (brandFilters != null && brandFilters.size() > 0 && brandFilters.containsKey("brand_Id_Name")
                        && brandFilters.get("brand_Id_Name").contains(value)) {
                    holder.brandName.setSelected(true);
                } else {
                    holder.brandName.setSelected(false);
                }
            }
        }
        return convertView;
    }

    /**
     * The filterGroup argument is ignored here as well. The expanded state is kept across updates.
     */
    public void updateData(SearchFilter filterGroup, List<SearchFilter.FilterValue> items, Map<String, List<String>> brandFilters) {
        this.items = items;
        this.brandFilters = brandFilters;
        notifyDataSetChanged();
    }

    private void loadImage13(String url, final ImageView imageView) {
        Meteor.with(context).loadImage(url, imageView);
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    public interface OnFilterClickListener {
        void onFilterClick();
    }

    static class BrandViewHolder {
        TextView brandName;
        ImageView brandImage;
        TextView allBrandView;
    }
}
