/*
 * Builds a vertical stack of NewExpandFilterItemView, one per SearchFilter, and applies option
 * taps to the selection maps the caller passes in. setData rebuilds every child, tags each one
 * with its index, and wires this view as its option-click listener and itemExpandListener as its
 * expand listener. An option tap toggles the option's value in mCheckValue and its description in
 * mCheckDesc under the filter's field, then refreshes that grid and its arrow. It also reports the
 * tap with the group index and option position. Expand toggles go to the
 * OnExpandFilterViewOpenListener together with the item that was toggled.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.display.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.util.SearchFilterUtil;
import com.mivaro.mobile.hkebuy.search.adapter2.CommonItemAdapter;
import com.mivaro.mobile.hkebuy.search.stat.SearchStatisticsReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果可展开筛选项
 */
public class NewExpandFilterView extends LinearLayout implements NewExpandFilterItemView.OnItemFilterClickListener {

    private Context mContext;
    private SearchParams mSearchParam;
    /**
     * Stored by reference from setData, not copied, so toggles made here show up in the caller's
     * maps; both are keyed by filter field.
     */
    private Map<String, List<String>> mCheckValue, mCheckDesc;
    /**
     * Holds the same item views that are added as children, in the same order.
     */
    private List<NewExpandFilterItemView> mItemViews = new ArrayList<>();

    private OnExpandFilterViewOpenListener mListener;

    private NewExpandFilterItemView.OnExpandToggleListener itemExpandListener = new NewExpandFilterItemView.OnExpandToggleListener() {

        @Override
        public void onExpandToggled(NewExpandFilterItemView view) {
            // Forwards only when items exist and a listener is set.
            if (mItemViews != null && !mItemViews.isEmpty() && mListener != null) {
                mListener.onFilterViewOpened(NewExpandFilterView.this, view);
            }
        }
    };

    public NewExpandFilterView(Context context) {
        super(context);
        init(context);
    }

    public NewExpandFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewExpandFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        setOrientation(VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    public List<NewExpandFilterItemView> getFilterViews() {
        return mItemViews;
    }

    @Override
    public void onItemFilterClick(AdapterView<?> parent, View view, int position, long id, NewExpandFilterItemView item) {
        // The grid's adapter is the CommonItemAdapter built in setData, which also holds the
        // filter group.
        CommonItemAdapter adapter = (CommonItemAdapter) parent.getAdapter();
        SearchFilter searchFilter = adapter.getFilterGroup();
        SearchFilter.FilterValue filterValue = (SearchFilter.FilterValue) adapter.getItem(position);
        String value = filterValue.value;
        String valueDesc = filterValue.valueDesc;
        String field = searchFilter.field;
        boolean multiSelect = searchFilter.multiSelect;
        // Both maps are toggled with the same field and multiSelect flag, so values and
        // descriptions stay in step.
        SearchFilterUtil.toggleFilterValue(field, value, mCheckValue, multiSelect);
        SearchFilterUtil.toggleFilterValue(field, valueDesc, mCheckDesc, multiSelect);

        adapter.notifyDataSetChanged();
        // The group index defaults to 0 when the item has no tag; setData tags every item it
        // builds.
        int index = 0;
        if (item != null) {
            item.changeImgArrow();
            if (item.getTag() != null) {
                index = (Integer) item.getTag();
            }
        }
        SearchStatisticsReporter.reportFilterClick(searchFilter.fieldDesc, valueDesc, mSearchParam, index, position);
    }


    public void setData(List<SearchFilter> list,
                        Map<String, List<String>> checkValue,
                        Map<String, List<String>> checkDesc,
                        SearchParams param) {
        // Clears the old items first, so a new call replaces the groups instead of adding to them.
        mItemViews.clear();
        removeAllViews();
        this.mCheckValue = checkValue;
        this.mCheckDesc = checkDesc;
        this.mSearchParam = param;

        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                SearchFilter searchFilter = list.get(i);
                NewExpandFilterItemView viewItem = new NewExpandFilterItemView(mContext);
                viewItem.setTitle(searchFilter.fieldDesc);
                viewItem.setAdapter(new CommonItemAdapter(mContext, searchFilter, mCheckValue, 3), searchFilter.multiSelect);
                // The index stored here is read back in onItemFilterClick for the report.
                viewItem.setTag(i);
                viewItem.setOnItemFilterClickListener(this);
                viewItem.setOnFilterItemExpandListener(itemExpandListener);
                mItemViews.add(viewItem);
                addView(viewItem);
            }
        }
    }

    public interface OnExpandFilterViewOpenListener {
        void onFilterViewOpened(NewExpandFilterView filterView, NewExpandFilterItemView touchedItemView);
    }

    /**
     * Sets the single receiver of expand events; a new call replaces the old one.
     */
    public void setOnExpandFilterViewOpenListenerr(OnExpandFilterViewOpenListener listener) {
        mListener = listener;
    }
}
