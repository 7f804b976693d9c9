/*
 * Shows one collapsible filter group: a title row with an arrow icon above a grid of values drawn
 * by a NewSearchItemAdapter, which also holds the expanded flag and the selection state. Tapping
 * the title toggles the adapter's expanded flag, updates the arrow and reports the opening or
 * closing to a FilterExpandListener. Tapping a grid cell is passed on unchanged to a
 * FilterItemClickListener, together with this view. The arrow has three states: open while
 * expanded, yellow closed when collapsed with a selection, and plain closed otherwise.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.custom.NoScrollGridView;
import com.mivaro.mobile.hkebuy.search.adapter.NewSearchItemAdapter;
import com.mivaro.mobile.hkebuy.search.model.SearchFilter;

/**
 * 频道搜索--筛选小view
 */
public class ChannelSearchFilterItemView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout mMainLayout;
    private TextView mTvFilterName;
    private ImageView mImgRight;
    private NoScrollGridView mListView;
    /**
     * Holds the expanded flag and the selection state that every arrow decision reads, so most
     * methods do nothing until setAdapter has run.
     */
    private NewSearchItemAdapter mAdapter;
    private FilterItemClickListener mOnItemFilterClickListener;

    private FilterExpandListener mListener;

    public interface FilterItemClickListener {
        void onItemFilterClick(AdapterView<?> parent, View view, int position, long id, ChannelSearchFilterItemView item);
    }

    public interface FilterExpandListener {
        /**
         * 筛选项打开的时候的回调
         *
         * @param view 被打开的筛选项
         * @param data 筛选项数据
         */
        void onFilterOpened(ChannelSearchFilterItemView view, SearchFilter data);

        /**
         * 筛选项关闭的时候的回调
         *
         * @param view 被关闭的筛选项
         * @param data 筛选项数据
         */
        void onFilterClosed(ChannelSearchFilterItemView view, SearchFilter data);
    }

    public ChannelSearchFilterItemView(Context context) {
        super(context);
        init(context);
    }

    public ChannelSearchFilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelSearchFilterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent, so the root's layout params from the XML are not applied;
        // they are set explicitly below, before the view is added.
        mMainLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_channel_search_filter_expand_item, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMainLayout.setLayoutParams(params);
        this.addView(mMainLayout);
        initView();
    }

    private void initView() {
        mImgRight = (ImageView) mMainLayout.findViewById(R.id.channel_search_filter_check_img);
        mListView = (NoScrollGridView) mMainLayout.findViewById(R.id.grid_view_channel_search_filter_expand);
        mTvFilterName = (TextView) mMainLayout.findViewById(R.id.channel_search_filter_item_name);
        mMainLayout.findViewById(R.id.channel_search_filter_expand_title_layout).setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    public void setTitle(String title) {
        // Null and empty titles both clear the label.
        if (!TextUtils.isEmpty(title)) {
            mTvFilterName.setText(title);
        } else {
            mTvFilterName.setText("");
        }
    }

    public void setAdapter(NewSearchItemAdapter adapter) {
        // A null adapter is ignored, and any previous adapter is kept.
        if (adapter != null) {
            mAdapter = adapter;
            mListView.setAdapter(mAdapter);
            // The arrow is synced at once to the new adapter's expanded and selection state.
            changeImgArrow();
        }
    }

    public void setOnChannelFilterItemOpenListener(FilterExpandListener listener) {
        mListener = listener;
    }

    public void notifyDataChanged() {

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // The arrow is refreshed after the data change because the selection that decides
            // between yellow and plain may have changed.
            changeImgArrow();
        }

    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Collapses without calling the FilterExpandListener, and does nothing if the group is already
     * collapsed. ChannelSearchFilterView relies on this to close sibling groups without setting
     * off further callbacks.
     */
    public void closeFilterGrid() {
        if (mAdapter != null && mAdapter.isExpanded()) {
            if (mAdapter.hasSelectedFilter()) {
                mImgRight.setImageResource(R.drawable.img_indicator_close_yellow);
            } else {
                mImgRight.setImageResource(R.drawable.img_indicator_close);
            }
            mAdapter.setExpanded(false);
        }
    }


    /**
     * Callers must make sure mAdapter is non-null, as onClick does. The arrow and the flag change
     * before the listener is told, so a listener that reads the adapter sees the new state.
     */
    private void toggleFilterGrid() {
        if (mAdapter.isExpanded()) {

            if (mAdapter.hasSelectedFilter()) {
                mImgRight.setImageResource(R.drawable.img_indicator_close_yellow);
            } else {
                mImgRight.setImageResource(R.drawable.img_indicator_close);
            }
            mAdapter.setExpanded(false);
            if (mListener != null) {
                mListener.onFilterClosed(this, mAdapter.getSource());
            }
        } else {
            // Opening always shows the open arrow, whatever is selected.
            mImgRight.setImageResource(R.drawable.img_indicator_open);
            mAdapter.setExpanded(true);
            if (mListener != null) {
                mListener.onFilterOpened(ChannelSearchFilterItemView.this, mAdapter.getSource());
            }
        }
    }

    /**
     * Applies the same three-state rule as toggleFilterGrid and closeFilterGrid, reads only the
     * adapter and calls no listener; the parent calls it after a value is toggled.
     */
    public void changeImgArrow() {
        if (mAdapter != null) {
            if (mAdapter.isExpanded()) {
                mImgRight.setImageResource(R.drawable.img_indicator_open);
            } else {
                if (mAdapter.hasSelectedFilter()) {
                    mImgRight.setImageResource(R.drawable.img_indicator_close_yellow);
                } else {
                    mImgRight.setImageResource(R.drawable.img_indicator_close);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.channel_search_filter_expand_title_layout:
                if (mAdapter != null) {
                    toggleFilterGrid();
                }
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the value grid is wired to this listener; any other id falls through.
        switch (parent.getId()) {
            case R.id.grid_view_channel_search_filter_expand:
                if (mOnItemFilterClickListener != null) {
                    mOnItemFilterClickListener.onItemFilterClick(parent, view, position, id, ChannelSearchFilterItemView.this);
                }
                break;
            default:
                break;
        }

    }

    public void setOnItemFilterClickListener(FilterItemClickListener listener) {
        mOnItemFilterClickListener = listener;
    }
}
