/*
 * Builds a vertical stack of ChannelSearchFilterItemView groups from a list of SearchFilter
 * definitions, and opening or closing a group collapses every other group. setData rebuilds the
 * stack and gives every item adapter the same value map. Taps on item values come back through
 * onItemFilterClick, which toggles the tapped value in both the value map and the description map
 * and reports it to SearchStatistics. Item open and close events are forwarded to a
 * FilterOpenListener before the other groups are closed.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.search.adapter.NewSearchItemAdapter;
import com.mivaro.mobile.hkebuy.search.model.ChannelSearchParam;
import com.mivaro.mobile.hkebuy.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.SearchFilterUtil;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.SearchStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 频道搜索---筛选主view
 */
public class ChannelSearchFilterView extends LinearLayout implements ChannelSearchFilterItemView.FilterItemClickListener {

    private Context mContext;
    /**
     * Item views in display order; each view's tag equals its index in this list, and both
     * closeOtherFilterView and the tracking call depend on that.
     */
    private List<ChannelSearchFilterItemView> mItemViews = new ArrayList<>();

    /**
     * Map from filter field name to the chosen value keys, with mCheckDesc holding their
     * descriptions. The map objects passed to setData are used directly; no copy is made here.
     */
    private Map<String, List<String>> mCheckValue;
    private Map<String, List<String>> mCheckDesc;
    private ChannelSearchParam mSearchParam;

    private FilterOpenListener mListener;

    public interface FilterOpenListener {
        void onFilterOpened(ChannelSearchFilterView filterView, SearchFilter data);

        void onFilterClosed(ChannelSearchFilterView filterView, SearchFilter data);
    }

    public ChannelSearchFilterView(Context context) {
        super(context);
        init(context);
    }

    public ChannelSearchFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelSearchFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<SearchFilter> datas, Map<String, List<String>> valuesMap, Map<String, List<String>> descMap, ChannelSearchParam param) {
        // Clears both the list and the child views, so indices restart at 0 and match the new
        // tags.
        mItemViews.clear();
        this.removeAllViews();
        mCheckValue = valuesMap;
        mCheckDesc = descMap;
        mSearchParam = param;
        if (datas != null && datas.size() > 0) {
            int count = datas.size();
            for (int i = 0; i < count; i++) {
                SearchFilter data = datas.get(i);
                ChannelSearchFilterItemView itemView = new ChannelSearchFilterItemView(mContext);
                itemView.setTitle(data.fieldDescription);
                // Every adapter gets the shared value map so it can show which values are checked.
                itemView.setAdapter(new NewSearchItemAdapter(mContext, data, mCheckValue, 3));
                // The tag is the row index; for example, the third filter gets tag 2.
                itemView.setTag(i);
                itemView.setOnItemFilterClickListener(this);
                itemView.setOnChannelFilterItemOpenListener(itemExpandListener);
                mItemViews.add(itemView);
                this.addView(itemView);
            }
        }
    }

    public List<ChannelSearchFilterItemView> getFilterViews() {
        return mItemViews;
    }

    /**
     * Close all the expanded filters.
     */
    public void closeAllFilterView() {

        if (mItemViews != null && !mItemViews.isEmpty()) {
            int count = mItemViews.size();
            for (int i = 0; i < count; i++) {
                ChannelSearchFilterItemView itemView = mItemViews.get(i);
                // closeFilterGrid fires no listener, so this collapses every group without
                // callbacks.
                itemView.closeFilterGrid();
            }
        }
    }

    public void closeOtherFilterView(ChannelSearchFilterItemView view) {

        // Requires a view built by setData, since the tag is unboxed as an Integer. For example,
        // with four groups and group 1 opening, groups 0, 2 and 3 are collapsed and group 1 is
        // left as it is.
        int idx = (Integer) view.getTag();
        if (mItemViews != null && !mItemViews.isEmpty()) {
            int count = mItemViews.size();
            for (int i = 0; i < count; i++) {
                ChannelSearchFilterItemView itemView = mItemViews.get(i);
                if (idx != i) {
                    itemView.closeFilterGrid();
                }
            }
        }
    }

    private ChannelSearchFilterItemView.FilterExpandListener itemExpandListener =
            new ChannelSearchFilterItemView.FilterExpandListener() {
                @Override
                public void onFilterOpened(ChannelSearchFilterItemView itemView, SearchFilter data) {
                    // There is nothing to coordinate until setData has added items.
                    if (mItemViews == null || mItemViews.isEmpty()) {
                        return;
                    }
                    if (mListener != null) {
                        mListener.onFilterOpened(ChannelSearchFilterView.this, data);
                    }
                    // The outer listener is told first, then the siblings are closed; closing them
                    // through closeFilterGrid does not re-enter this listener.
                    closeOtherFilterView(itemView);
                }

                @Override
                public void onFilterClosed(ChannelSearchFilterItemView itemView, SearchFilter data) {
                    if (mItemViews == null || mItemViews.isEmpty()) {
                        return;
                    }
                    if (mListener != null) {
                        mListener.onFilterClosed(ChannelSearchFilterView.this, data);
                    }
                    // Also runs on close. The closing group is skipped and all others are
                    // collapsed, so afterwards no group remains open.
                    closeOtherFilterView(itemView);
                }
            };

    @Override
    public void onItemFilterClick(AdapterView<?> parent, View view, int position, long id, ChannelSearchFilterItemView item) {
        // The adapter is taken from the grid that was tapped, which setData filled with a
        // NewSearchItemAdapter.
        NewSearchItemAdapter adapter = (NewSearchItemAdapter) parent.getAdapter();
        SearchFilter filter = adapter.getSource();
        SearchFilter.FilterValue value = adapter.getItem(position);
        String key = value.value;
        String desc = value.valueDesc;

        String filterName = filter.fieldName;

        // The key and its description are toggled under the same field name, so the two maps stay
        // in step for each field.
        SearchFilterUtil.toggleFilterValue(filterName, key, mCheckValue);
        SearchFilterUtil.toggleFilterValue(filterName, desc, mCheckDesc);
        // Redraws the grid's checked states, then the arrow, which may switch between yellow and
        // plain.
        adapter.notifyDataSetChanged();
        if (item != null) {
            item.changeImgArrow();
        }

        if (item.getTag() != null) {
            // The row is the group's index and the column is the tapped cell's position; for
            // example, the second value in the third group is tracked as row 2, column 1.
            int rowNum = (Integer) item.getTag();
            int colNum = position;
            SearchStatistics.trackAttrFilter(filter.fieldDescription, desc, mSearchParam, rowNum, colNum);
        }
    }

    public void setOnChannelFilterOpenListener(FilterOpenListener listener) {
        mListener = listener;
    }
}
