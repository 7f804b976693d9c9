/*
 * Alphabetical brand list adapter. Each brand's section is the character code of the first
 * character of its brandKey. getView shows the letter header only on the first row of a section
 * and a divider line on every other row. A row is marked selected when its value appears in the
 * "brand_Id_Name" selection list. getPositionForSection also lets a fast-scroll or letter bar jump
 * to a section.
 */
package com.mivaro.mobile.hkebuy.search.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.BrandFilter;

import java.util.List;
import java.util.Map;

public class SearchLetterAdapter extends BaseAdapter implements SectionIndexer {

    private List<BrandFilter.BrandValue> items = null;

    private LayoutInflater inflater;

    private Map<String, List<String>> brandFilters;

    /**
     * filterGroup must be non-null and its brands list must be non-null, because getCount reads
     * the list's size without a check.
     */
    public SearchLetterAdapter(Context context, BrandFilter filterGroup, Map<String, List<String>> brandFilters) {
        this.brandFilters = brandFilters;
        items = filterGroup.brands;
        inflater = LayoutInflater.from(context);
    }

    public List<BrandFilter.BrandValue> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BrandFilter.BrandValue getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the raw character code, not an index into getSections. For example, a key starting
     * with "B" gives 66.
     */
    @Override
    public int getSectionForPosition(int position) {
        return items.get(position).brandKey.charAt(0);
    }

    /**
     * Linear scan that returns the first index whose upper-cased first character equals the given
     * code, or -1 if none match. For example, with keys "A", "B", "B", the value 66 returns 1.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).brandKey;
            SuningLog.e("sortStr", sortStr + "===");
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                SuningLog.e("sortStr pos", sectionIndex + "===" + i);
                return i;
            }
        }
        return -1;
    }

    /**
     * No section labels are supplied. Sections are used only as character codes.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LetterViewHolder holder;
        if (convertView == null) {
            holder = new LetterViewHolder();
            convertView = inflater.inflate(R.layout.layout_new_search_letter_item, null);
            holder.descView = convertView.findViewById(R.id.tv_new_search_title_desc);
            holder.letterView = convertView.findViewById(R.id.tv_new_search_title_letter);
            holder.lineView = convertView.findViewById(R.id.tv_new_search_letter_line);
            convertView.setTag(holder);
        } else {
            holder = (LetterViewHolder) convertView.getTag();
        }
        BrandFilter.BrandValue brandValue = items.get(position);
        int section = getSectionForPosition(position);
        // The header test is repeated for every row, so each bind scans the list from the start.
        int i = getPositionForSection(section);
        // only the first item of each letter group shows the letter header
        if (position == i) {
            holder.lineView.setVisibility(View.GONE);
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(brandValue.brandKey);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.letterView.setVisibility(View.GONE);
        }
        holder.descView.setText(items.get(position).valueDesc);
        // Matching uses the brand's value, while the row displays valueDesc.
        if (brandFilters != null && brandFilters.size() > 0 && brandFilters.containsKey("brand_Id_Name")
                && brandFilters.get("brand_Id_Name").contains(brandValue.value)) {
            holder.descView.setSelected(true);
        } else {
            holder.descView.setSelected(false);
        }

        return convertView;
    }

    static final class LetterViewHolder {
        TextView letterView;
        TextView descView;
        View lineView;
    }
}
