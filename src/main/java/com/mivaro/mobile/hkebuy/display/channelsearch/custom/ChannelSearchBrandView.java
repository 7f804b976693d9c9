/*
 * Collapsible brand section of a search filter panel: a title row toggles a brand grid between
 * collapsed and expanded and updates an indicator arrow. setBrandData must run first. It keeps the
 * caller's value and description maps and binds a BrandFilterAdapter to them. Grid taps toggle
 * entries directly in those caller maps, refresh the arrow and send a statistics event. The arrow
 * shows open while expanded; when collapsed, it turns yellow if the brand_Id_Name list in the
 * value map is non-empty.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.custom.NoScrollGridView;
import com.mivaro.mobile.hkebuy.search.adapter.BrandFilterAdapter;
import com.mivaro.mobile.hkebuy.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.search.model.ChannelSearchParam;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.SearchFilterUtil;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.SearchStatistics;

import java.util.List;
import java.util.Map;

public class ChannelSearchBrandView extends FrameLayout implements View.OnClickListener{
    private static final String TAG = "ChannelSearchBrandView";
    private Context mContext;
    private ImageView mImgRight;
    private NoScrollGridView mBrandGirdView;
    private BrandViewListener mListener;
    private SearchFilter mBrandModel;
    private ChannelSearchParam mParam;
    /**
     * Held by reference from setBrandData, so grid taps change the caller's maps directly.
     */
    private Map<String, List<String>> mCheckValue;
    private Map<String, List<String>> mCheckDesc;
    
    private BrandFilterAdapter mBrandAdapter;

    public ChannelSearchBrandView(Context context) {
        super(context);
        init(context);
    }

    public ChannelSearchBrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelSearchBrandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_channel_search_filter_brand, this);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mImgRight = (ImageView) findViewById(R.id.img_channel_search_filter_new_brand_check);
        mBrandGirdView = (NoScrollGridView) findViewById(R.id.grid_view_channel_search_filter_brand);
        View name = findViewById(R.id.layout_channel_filter_brand_title);
        name.setOnClickListener(this);
        mBrandGirdView.setOnItemClickListener(onItemClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BrandFilterAdapter adapter = (BrandFilterAdapter)parent.getAdapter();
            if (adapter != null){
                SearchFilter.FilterValue brandValue = adapter.getItem(position);
                // Value and description are toggled under the model's field name so the two maps
                // stay paired. The tap position is passed on to the statistics call.
                SearchFilterUtil.toggleFilterValue(mBrandModel.fieldName, brandValue.value, mCheckValue);
                SearchFilterUtil.toggleFilterValue(mBrandModel.fieldName, brandValue.valueDesc, mCheckDesc);
                adapter.notifyDataSetChanged();
                changeImgArrow();
                SearchStatistics.trackAttrFilter(mBrandModel.fieldDescription, brandValue.valueDesc, mParam, 0, position);
            }
        }
    };

    /**
     * The arrow follows the adapter: open while expanded, otherwise yellow or plain according to
     * isSeleFilter. Does nothing until setBrandData has created the adapter.
     */
    private void changeImgArrow(){
        if (mBrandAdapter != null){
            if (mBrandAdapter.isExpanded()){
                mImgRight.setImageResource(R.drawable.img_indicator_open);
            }else {
                if (isSeleFilter()){
                    mImgRight.setImageResource(R.drawable.img_indicator_close_yellow);
                }else {
                    mImgRight.setImageResource(R.drawable.img_indicator_close);
                }
            }
        }
    }

    /**
     * True only when the value map holds a non-empty list under the fixed brand_Id_Name key. A
     * null map or a missing key counts as no selection.
     */
    private boolean isSeleFilter(){
        if (mCheckValue != null) {
            List<String> list = mCheckValue.get("brand_Id_Name");
            if (list != null && !list.isEmpty()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Flips the grid between collapsed and expanded. Only expanding notifies onBrandOpened,
     * passing the current model.
     */
    private void toggleShowBrand(){
        if (mBrandAdapter != null){
            if (mBrandAdapter.isExpanded()){
                if (isSeleFilter()){
                    mImgRight.setImageResource(R.drawable.img_indicator_close_yellow);
                }else {
                    mImgRight.setImageResource(R.drawable.img_indicator_close);
                }
                mBrandAdapter.setExpanded(false);
            }else {
                mImgRight.setImageResource(R.drawable.img_indicator_open);
                mBrandAdapter.setExpanded(true);
                if (mListener != null){
                    mListener.onBrandOpened(mBrandModel);
                }
            }
        }
    }

    /**
     * Collapses only when currently expanded, and does not notify the listener.
     */
    public void closeBrandView(){
        if (mBrandAdapter != null && mBrandAdapter.isExpanded()){
            if (isSeleFilter()){
                mImgRight.setImageResource(R.drawable.img_indicator_close_yellow);
            }else {
                mImgRight.setImageResource(R.drawable.img_indicator_close);
            }
            mBrandAdapter.setExpanded(false);
        }
    }

    /**
     * 刷新品牌列表
     */
    public void notifyFilterBrandDataChanged() {
        if (mBrandAdapter != null){
            mBrandAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_channel_filter_brand_title:
                toggleShowBrand();
                break;
        }
    }

    /**
     * The adapter is created on the first call; later calls reuse it through setData. The
     * all-brand click callback is registered again on every call and forwards to
     * onBrandDataChanged.
     */
    public void setBrandData(SearchFilter model, ChannelSearchParam param, Map<String, List<String>> checkValue, Map<String, List<String>> checkDesc){
        mBrandModel = model;
        mParam = param;
        mCheckValue = checkValue;
        mCheckDesc = checkDesc;
        if (mBrandAdapter == null){
            mBrandAdapter = new BrandFilterAdapter(mContext, mBrandModel, mCheckValue);
            mBrandGirdView.setAdapter(mBrandAdapter);
        }else {
            mBrandAdapter.setData(model.values, mCheckValue);
        }
        mBrandAdapter.setAllBrandClickListener(new BrandFilterAdapter.OnAllBrandClickListener() {
            @Override
            public void onAllBrandClick() {
                if (mListener != null){
                    mListener.onBrandDataChanged();
                }
            }
        });
        changeImgArrow();
    }


    public void setOnClickAllBrandListener(BrandViewListener listener){
        mListener = listener;
    }

    public interface BrandViewListener{
        void onBrandDataChanged();
        void onBrandOpened(SearchFilter model);
    }
}
