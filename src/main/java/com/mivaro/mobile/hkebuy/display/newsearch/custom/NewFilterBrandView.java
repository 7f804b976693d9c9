/*
 * Shows a collapsible grid of brand filter values and keeps the title arrow in step with the
 * expand state and the current selection. A host calls setBrandData with the filter model, the
 * search params and two maps; the brand grid adapter is built on the first call and refreshed on
 * later calls. Tapping a grid item toggles that item in both maps, redraws the grid and arrow, and
 * reports the click, while tapping the title toggles expansion. Filter clicks raised by the
 * adapter and panel expansion reach the host through BrandPanelListener, which is set with
 * setOnClickAllBrandListener.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.custom.NoScrollGridView;
import com.mivaro.mobile.hkebuy.display.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.util.SearchFilterUtil;
import com.mivaro.mobile.hkebuy.search.adapter2.BrandAdapter;
import com.mivaro.mobile.hkebuy.search.stat.SearchStatisticsReporter;

import java.util.List;
import java.util.Map;

public class NewFilterBrandView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "NewFilterBrandView";

    private Context mContext;
    private ImageView mImgRight;
    private BrandPanelListener mListener;
    private BrandAdapter mBrandAdapter;
    private NoScrollGridView mBrandGirdView;

    private SearchParams mParam;
    private SearchFilter mBrandModel;
    /**
     * Held by reference from the caller and also handed to the adapter, so toggles made in
     * onItemClick are seen by the caller and the adapter alike; mCheckDesc receives the matching
     * description toggles.
     */
    private Map<String, List<String>> mCheckValue;
    private Map<String, List<String>> mCheckDesc;

    public NewFilterBrandView(Context context) {
        super(context);
        init(context);
    }

    public NewFilterBrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewFilterBrandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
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
     * brandModel must be non-null because its values are read directly. Only the first call
     * creates the adapter; later calls push new data into the same one. The filter-click callback
     * is registered again on every call, and it forwards to mListener only if one is set when the
     * click happens.
     */
    public void setBrandData(SearchFilter brandModel, SearchParams param, Map<String, List<String>> checkValue, Map<String, List<String>> checkDesc) {
        mBrandModel = brandModel;
        mParam = param;
        mCheckValue = checkValue;
        mCheckDesc = checkDesc;

        if (mBrandAdapter == null) {
            mBrandAdapter = new BrandAdapter(mContext, brandModel, brandModel.values, mCheckValue);
            mBrandGirdView.setAdapter(mBrandAdapter);
        } else {
            mBrandAdapter.updateData(brandModel, brandModel.values, mCheckValue);
        }
        mBrandAdapter.setOnFilterClickListener(new BrandAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick() {
                if (mListener != null) {
                    mListener.onFilterChanged();
                }
            }
        });
        changeImgArrow();
    }

    /**
     * Looks only at the "brand_Id_Name" entry, not at mBrandModel.field; a null map, a missing key
     * and an empty list all count as no selection.
     */
    private boolean isSeleFilter() {
        if (mCheckValue != null) {
            List<String> values = mCheckValue.get("brand_Id_Name");
            if (values != null && !values.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * There are three icon states: open when expanded, yellow closed when collapsed with a brand
     * chosen, and plain closed otherwise. Nothing changes before setBrandData has created the
     * adapter.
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

    public void notifyFilterBrandDataChanged() {
        if (mBrandAdapter != null) {
            mBrandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the icon for the target state first, then flips the adapter. Only expanding notifies
     * the listener; collapsing sends no callback.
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
                if (null != mListener) {
                    mListener.onPanelExpanded();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_new_filter_brand_title:
                toggleShowBrand();
                break;

            default:
                break;
        }
    }

    /**
     * Both maps are toggled with the same field and multiSelect flag so values and descriptions
     * stay paired. The grid is redrawn before the arrow is recomputed, so the yellow state
     * reflects the new selection. The report call passes 0 and the tapped position.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BrandAdapter adapter = (BrandAdapter) parent.getAdapter();
            if (adapter != null) {
                SearchFilter.FilterValue value = adapter.getItem(position);
                SearchFilterUtil.toggleFilterValue(mBrandModel.field, value.value, mCheckValue, mBrandModel.multiSelect);
                SearchFilterUtil.toggleFilterValue(mBrandModel.field, value.valueDesc, mCheckDesc, mBrandModel.multiSelect);
                adapter.notifyDataSetChanged();
                changeImgArrow();
                SearchStatisticsReporter.reportFilterClick(mBrandModel.fieldDesc, value.valueDesc, mParam, 0, position);
            }
        }
    };

    public void setOnClickAllBrandListener(BrandPanelListener listener) {
        mListener = listener;
    }

    public interface BrandPanelListener {
        void onFilterChanged();

        void onPanelExpanded();
    }
}
