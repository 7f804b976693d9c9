/*
 * Shows a brand filter section with a tappable title row, an arrow icon and a grid of brand values
 * served by a BrandAdapter. setBrandData must run before any grid tap, because the tap handler
 * reads mBrandModel and the two selection maps it stores. Those maps are the caller's own
 * instances, held by reference rather than copied, and the value map is also handed to the
 * adapter. Tapping the title expands or collapses the adapter. The arrow shows the open icon while
 * expanded; when collapsed it shows the yellow closed icon if brands are selected, otherwise the
 * plain closed icon.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.util.SearchFilterUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchStatUtil;
import com.mivaro.mobile.hkebuy.search.adapter2.BrandAdapter;

import java.util.List;
import java.util.Map;

public class FilterBrandView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "NewFilterBrandView";
    private ImageView mImgRight;
    /**
     * A NoScrollGridView measures its full content height, so every brand row is laid out and none
     * scroll inside the grid.
     */
    private NoScrollGridView mBrandGirdView;
    private BrandAdapter mBrandAdapter;
    private SearchFilter mBrandModel;
    private Context mContext;
    /**
     * The caller's selection maps, keyed by filter field, with a value map and a parallel
     * description map. Both stay null until setBrandData runs.
     */
    private Map<String, List<String>> mCheckValue;
    private Map<String, List<String>> mCheckDesc;
    private SearchParams mParam;
    private OnAllBrandListener mListener;

    /**
     * onAllBrandSelected is relayed from the adapter's filter click. onBrandExpanded fires only
     * when a title tap expands the grid, never on collapse.
     */
    public interface OnAllBrandListener {
        void onAllBrandSelected();
        void onBrandExpanded();
    }

    public FilterBrandView(Context context) {
        super(context);
        init(context);
    }

    public FilterBrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterBrandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The layout is inflated into this view itself, so it must happen before initView looks up
        // the child views.
        LayoutInflater.from(context).inflate(R.layout.layout_new_search_filter_brand, this);
        initView();
    }

    private void initView() {
        mImgRight = (ImageView) findViewById(R.id.img_search_filter_new_brand_check);
        mBrandGirdView = (NoScrollGridView) findViewById(R.id.grid_view_new_search_filter_brand);
        findViewById(R.id.layout_new_filter_brand_title).setOnClickListener(this);
        mBrandGirdView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Both maps are toggled with the same field and multiSelect flag, which keeps the value and
     * description maps in step. Both change before notifyDataSetChanged, so the redraw sees the
     * new selection.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BrandAdapter adapter = (BrandAdapter) (parent.getAdapter());
            if (adapter != null) {
                SearchFilter.FilterValue item = adapter.getItem(position);
                SearchFilterUtil.toggleFilterValue(mBrandModel.field, item.value, mCheckValue, mBrandModel.multiSelect);
                SearchFilterUtil.toggleFilterValue(mBrandModel.field, item.valueDesc, mCheckDesc, mBrandModel.multiSelect);
                adapter.notifyDataSetChanged();
                // Recomputes the arrow so a collapsed grid switches between the yellow and plain
                // icon as the selection fills or empties.
                changeImgArrow();
                SearchStatUtil.trackFilterClick(mBrandModel.fieldDesc,item.valueDesc, mParam, 0, position);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_new_filter_brand_title) {
            toggleShowBrand();
        }
    }

    /**
     * Returns true only when mCheckValue has a non-empty list under the fixed key "brand_Id_Name".
     * A null map, a missing key or an empty list all give false. The key does not depend on
     * mBrandModel.field.
     */
    private boolean isSeleFilter(){
        if (mCheckValue != null && !mCheckValue.isEmpty()) {
            List<String> brands = mCheckValue.get("brand_Id_Name");
            if (brands != null && !brands.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing until setBrandData has created the adapter. The adapter's expanded flag is the
     * only expand state, and the icon is derived from it.
     */
    private void toggleShowBrand() {
        if (mBrandAdapter != null) {
            if (mBrandAdapter.isExpanded()) {
                if (isSeleFilter()) {
                    mImgRight.setImageResource(R.drawable.img_indicator_close_yellow);
                } else {
                    mImgRight.setImageResource(R.drawable.img_indicator_close);
                }
                mBrandAdapter.setExpanded(false);
            } else {
                mImgRight.setImageResource(R.drawable.img_indicator_open);
                mBrandAdapter.setExpanded(true);
                if (mListener != null) {
                    mListener.onBrandExpanded();
                }
            }
        }
    }

    /**
     * The first call creates the adapter and attaches it to the grid; later calls reuse it through
     * updateData. The filter-click listener is set again on every call. The arrow is refreshed at
     * the end so it matches the new selection.
     */
    public void setBrandData(SearchFilter model, SearchParams param, Map<String, List<String>> checkvalue, Map<String, List<String>> checkDesc) {
        mBrandModel = model;
        mParam = param;
        mCheckValue = checkvalue;
        mCheckDesc = checkDesc;
        List<SearchFilter.FilterValue> values = model.values;
        if (mBrandAdapter == null) {
            mBrandAdapter = new BrandAdapter(mContext, model, values, mCheckValue);
            mBrandGirdView.setAdapter(mBrandAdapter);
        } else {
            mBrandAdapter.updateData(model, values, mCheckValue);
        }
        mBrandAdapter.setOnFilterClickListener(new BrandAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick() {
                if (mListener != null) {
                    mListener.onAllBrandSelected();
                }
            }
        });
        changeImgArrow();
    }

    /**
     * Applies the same icon rules as toggleShowBrand but leaves the expanded state unchanged.
     */
    private void changeImgArrow() {
        if (mBrandAdapter != null) {
            if (mBrandAdapter.isExpanded()) {
                mImgRight.setImageResource(R.drawable.img_indicator_open);
            } else {
                if (isSeleFilter()) {
                    mImgRight.setImageResource(R.drawable.img_indicator_close_yellow);
                } else {
                    mImgRight.setImageResource(R.drawable.img_indicator_close);
                }
            }
        }
    }

    /**
     * Redraws the grid for callers that changed the shared selection maps outside this view.
     */
    public void notifyFilterBrandDataChanged() {
        if (mBrandAdapter != null) {
            mBrandAdapter.notifyDataSetChanged();
        }
    }


    public void setOnClickAllBrandListener(OnAllBrandListener listener) {
        mListener = listener;
    }

}
