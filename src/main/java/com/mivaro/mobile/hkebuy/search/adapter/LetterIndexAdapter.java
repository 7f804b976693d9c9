/*
 * Shows brand options grouped by the first letter of their key, implementing SectionIndexer where
 * a section index is the character code of that letter. getView asks getSectionForPosition for a
 * row's letter and getPositionForSection for the first row with that letter. Only that first row
 * shows the letter header; the others show a divider line. Rows are highlighted when their value
 * is listed under "brand_Id_Name" in the selected filters.
 */
package com.mivaro.mobile.hkebuy.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.search.model.BrandFilter;

import java.util.List;
import java.util.Map;

public class LetterIndexAdapter extends BaseAdapter implements SectionIndexer {
    private List<BrandFilter.BrandOption> items = null;
    private LayoutInflater inflater;
    /**
     * Maps a filter field name to its chosen values; shared with the caller and read each time a
     * row is drawn.
     */
    private Map<String,List<String>> selectedFilters;

    public LetterIndexAdapter(Context context, BrandFilter brandFilter, Map<String,List<String>> selectedFilters) {
        this.selectedFilters = selectedFilters;
        // brandFilter and its items must be non-null, since getCount reads the list without a
        // guard.
        items = brandFilter.items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied; sections are addressed only by character code.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

		// Linear scan for the first key starting with that letter: keys "A1", "Apple", "B" with
		// section 'B' (66) return 2, and no match returns -1.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = items.get(i).key;
			SuningLog.e("sortStr",sortStr+"===");
			// Each key must be non-null and non-empty, or uppercasing or charAt(0) throws.
			if (sortStr.toUpperCase().charAt(0) == sectionIndex) {
				SuningLog.e("sortStr pos",sectionIndex +"==="+i);
				return i;
			}
		}
		return -1;
	}

    @Override
    public int getSectionForPosition(int position) {
        // Returns the key's first character as an int, e.g. "Apple" gives 65.
        return items.get(position).key.charAt(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LetterHolder helper = null;
        if (convertView == null) {
            helper = new LetterHolder();
            convertView = inflater.inflate(R.layout.layout_new_search_letter_item, null);
            helper.descLabel = (TextView) convertView.findViewById(R.id.tv_new_search_title_desc);
            helper.letterLabel = (TextView) convertView.findViewById(R.id.tv_new_search_title_letter);
            helper.line = convertView.findViewById(R.id.tv_new_search_letter_line);
            convertView.setTag(helper);
        } else {
            helper = (LetterHolder) convertView.getTag();
        }
        final BrandFilter.BrandOption obj = items.get(position);
        int section = getSectionForPosition(position);
        // With keys A, A, B, rows 0 and 2 find themselves as the first row of their letter and
        // show headers; row 1 shows the line.
        if(position == getPositionForSection(section)){
            //此项为用来分类的节点
            helper.line.setVisibility(View.GONE);
            helper.letterLabel.setVisibility(View.VISIBLE);
            helper.letterLabel.setText(obj.key);
        }else{
            helper.line.setVisibility(View.VISIBLE);
            helper.letterLabel.setVisibility(View.GONE);
        }

        helper.descLabel.setText(items.get(position).valueDesc);

        // Matching uses the option's value, not its key or description; the selected state is
        // reset in the else branch for reused views.
        if(selectedFilters!=null && selectedFilters.size()>0
        		&& selectedFilters.containsKey("brand_Id_Name") && selectedFilters.get("brand_Id_Name").contains(obj.value)){
        	helper.descLabel.setSelected(true);
        }else{
        	helper.descLabel.setSelected(false);
        }
        
        return convertView;
    }

    public List<BrandFilter.BrandOption> getItems() {
        return items;
    }

    @Override
    public BrandFilter.BrandOption getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    final static class LetterHolder {
        TextView letterLabel, descLabel;
        View line;
    }
}
