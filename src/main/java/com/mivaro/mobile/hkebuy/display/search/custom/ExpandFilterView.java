/*
 * Vertical stack of ExpandFilterItemView sections built from a list of SearchFilter. setData
 * rebuilds every section and keeps the caller's selection maps, values and descriptions keyed by
 * field, and each section's adapter is given the value map. Grid taps return to onItemFilterClick,
 * which toggles the tapped value in both maps, refreshes that grid and its arrow, and records a
 * stat with the section index and value position. Expand toggles from any section are forwarded to
 * FilterViewOpenListener with this view and that section.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.display.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.util.SearchFilterUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchStatUtil;
import com.mivaro.mobile.hkebuy.search.adapter2.CommonItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpandFilterView extends LinearLayout implements ExpandFilterItemView.FilterItemClickListener {

	private Context mContext;
	/**
	 * Sections in display order; the index of each one is also its tag.
	 */
	private List<ExpandFilterItemView> mItemViews = new ArrayList<>();
	private Map<String, List<String>> mCheckValue;
	private Map<String, List<String>> mCheckDesc;
	private SearchParams mSearchParam;
	private FilterViewOpenListener mListener;

	public ExpandFilterView(Context context) {
		super(context);
		this.init(context);
	}

	public ExpandFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public ExpandFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(Context mContext) {
		this.mContext = mContext;
		setOrientation(VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public List<ExpandFilterItemView> getFilterViews() {
		return mItemViews;
	}

	public void setOnExpandFilterViewOpenListenerr(FilterViewOpenListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onItemFilterClick(AdapterView<?> parent, View view,
			int position, long id, ExpandFilterItemView expandView) {
		// parent is the section's grid, so its adapter is the CommonItemAdapter created in
		// setData.
		CommonItemAdapter adapter = (CommonItemAdapter) parent.getAdapter();
		SearchFilter filterGroup = adapter.getFilterGroup();
		SearchFilter.FilterValue item = (SearchFilter.FilterValue) adapter.getItem(position);
		String valueDesc = item.valueDesc;
		String value = item.value;
		String field = filterGroup.field;
		boolean isMultiSelect = filterGroup.multiSelect;
		// Both maps are toggled with the same field and multi-select flag, so value and
		// description selections change together.
		SearchFilterUtil.toggleFilterValue(field, value, mCheckValue, isMultiSelect);
		SearchFilterUtil.toggleFilterValue(field, valueDesc, mCheckDesc, isMultiSelect);
		// Redraws the grid from the value map this adapter shares with mCheckValue.
		adapter.notifyDataSetChanged();
		int pos = 0;
		if (expandView != null) {
			expandView.changeImgArrow();
			// The section index comes from the tag set in setData, e.g. the third section reports
			// 2; an untagged view reports 0.
			if (expandView.getTag() != null) {
				pos = (Integer) expandView.getTag();
			}
		}
		SearchStatUtil.trackFilterClick(filterGroup.fieldDesc, valueDesc, mSearchParam, pos, position);
	}

	private ExpandFilterItemView.ExpandToggleListener itemExpandListener = new ExpandFilterItemView.ExpandToggleListener() {

		@Override
		public void onExpandToggle(ExpandFilterItemView layout) {
			// Toggles are forwarded only while sections exist and a listener is set.
			if (mItemViews != null && !mItemViews.isEmpty()) {
				if (mListener != null) {
					mListener.onFilterExpand(ExpandFilterView.this, layout);
				}
			}
		}
	};

	public interface FilterViewOpenListener {
		void onFilterExpand(ExpandFilterView filterView, ExpandFilterItemView itemView);
	}

	public void setData(List<SearchFilter> filters, Map<String, List<String>> mCheckValue, Map<String, List<String>> checkDesc, SearchParams searchParam) {
		//先清掉上一次的视图
		mItemViews.clear();
		this.removeAllViews();
		// The caller's map references are stored rather than copied, so the toggles in
		// onItemFilterClick change the caller's maps.
		this.mCheckValue = mCheckValue;
		mCheckDesc = checkDesc;
		mSearchParam = searchParam;

		if (filters != null && filters.size() > 0) {
			int len = filters.size();
			for (int j = 0; j < len; j++) {
				SearchFilter filterGroup = filters.get(j);
				ExpandFilterItemView itemView = new ExpandFilterItemView(mContext);
				itemView.setTitle(filterGroup.fieldDesc);
				itemView.setAdapter(new CommonItemAdapter(mContext, filterGroup, this.mCheckValue, 3), filterGroup.multiSelect);
				// The tag j is read back in onItemFilterClick as the section position for
				// tracking.
				itemView.setTag(j);
				itemView.setOnItemFilterClickListener(this);
				itemView.setOnFilterItemExpandListener(itemExpandListener);
				mItemViews.add(itemView);
				this.addView(itemView);
			}
		}
	}
}
