/*
 * Displays one expandable filter group: a clickable title row with the group name, the
 * selected-values text and an arrow icon, above a NoScrollGridView of options supplied by a
 * CommonItemAdapter. A click on the title flips the adapter's expanded state, redraws the arrow
 * and notifies the OnExpandToggleListener. A click on an option is forwarded, together with this
 * view, to the OnItemFilterClickListener. The arrow shows the open icon while expanded, and while
 * collapsed it turns yellow when the adapter reports a selection. Title clicks do nothing until
 * setAdapter has supplied an adapter.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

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
import com.mivaro.mobile.hkebuy.search.adapter2.CommonItemAdapter;

/**
 * 搜索可展开商品筛选项
 */
public class NewExpandFilterItemView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout mMainLayout;
    private ImageView mImgRight;
    private NoScrollGridView mListView;
    private TextView mTvSelected , mTvFilterName;
    private CommonItemAdapter mAdapter;
    private OnExpandToggleListener mListener;
    private OnItemFilterClickListener mOnItemFilterClickListener;

    public NewExpandFilterItemView(Context context) {
        super(context);
        init(context);
    }

    public NewExpandFilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewExpandFilterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent, so layout params are set by hand before the view is added as
        // this layout's only child.
        mMainLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_new_search_filter_expand_item, null);
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMainLayout.setLayoutParams(params);
        addView(mMainLayout);
        initView();
    }

    public interface OnExpandToggleListener {
        void onExpandToggled(NewExpandFilterItemView view);
    }

    public interface OnItemFilterClickListener {
        void onItemFilterClick(AdapterView<?> parent, View view, int position, long id, NewExpandFilterItemView item);
    }

    public void setOnFilterItemExpandListener(OnExpandToggleListener listener) {
        mListener = listener;
    }

    public void setOnItemFilterClickListener(OnItemFilterClickListener listener) {
        mOnItemFilterClickListener = listener;
    }

    /**
     * A null or empty title clears the name text.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTvFilterName.setText(title);
        } else {
            mTvFilterName.setText("");
        }
    }

    /**
     * Only the title row gets a click listener, so onClick reacts to that row alone.
     */
    private void initView() {
        mTvSelected = (TextView) mMainLayout.findViewById(R.id.search_filter_expand_selected);
        mImgRight = (ImageView) mMainLayout.findViewById(R.id.search_filter_check_img);
        mListView = (NoScrollGridView) mMainLayout.findViewById(R.id.search_filter_list_view);
        mTvFilterName = (TextView) mMainLayout.findViewById(R.id.search_filter_name);
        mMainLayout.findViewById(R.id.search_filter_expand_title_layout).setOnClickListener(this);
        mListView.setOnItemClickListener(this);

    }

    /**
     * Null shows as empty text.
     */
    public void setSelectVisible(String selectString) {
        mTvSelected.setText(selectString == null ? "" : selectString);
    }

    /**
     * Picks the icon for the state being entered, then flips it. Collapsing shows yellow or plain
     * depending on the selection, and expanding shows the open icon. Called only from onClick
     * after the adapter null check.
     */
    private void toggleFilterGrid() {
        if (mAdapter.isExpanded()) {
            if (mAdapter.hasSelection()) {
                mImgRight.setImageResource(R.drawable.img_indicator_close_yellow);
            } else {
                mImgRight.setImageResource(R.drawable.img_indicator_close);
            }
            mAdapter.setExpanded(false);
        } else {
            mImgRight.setImageResource(R.drawable.img_indicator_open);
            mAdapter.setExpanded(true);
        }
    }

    public void closeFilterGrid() {
    }

    /**
     * Draws the arrow for the current state rather than the next one; it is used after a data
     * change or an option click, when the selection may have changed.
     */
    public void changeImgArrow() {
        if (mAdapter != null) {
            if (mAdapter.isExpanded()) {
                mImgRight.setImageResource(R.drawable.img_indicator_open);
            } else {
                if (mAdapter.hasSelection()) {
                    mImgRight.setImageResource(R.drawable.img_indicator_close_yellow);
                } else {
                    mImgRight.setImageResource(R.drawable.img_indicator_close);
                }
            }
        }
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 动态更新筛选条件
     */
    public void notifyDataChanged() {
        // The arrow is redrawn after the refresh because the selection may have changed.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            changeImgArrow();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search_filter_expand_title_layout:
                if (mAdapter != null) {
                    toggleFilterGrid();
                    if (mListener != null) {
                        mListener.onExpandToggled(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Forwards only clicks from the option grid, passing this view so the receiver knows which
        // group was clicked.
        switch (parent.getId()) {
            case R.id.search_filter_list_view:
                if (mOnItemFilterClickListener != null) {
                    mOnItemFilterClickListener.onItemFilterClick(parent, view, position, id, this);
                }
                break;
            default:
                break;
        }

    }

    /**
     * A null adapter is ignored and any earlier adapter is kept. Otherwise the grid is bound and
     * the arrow drawn right away.
     */
    public void setAdapter(CommonItemAdapter adapter, boolean highlightEnable) {
        if (adapter != null) {
            mAdapter = adapter;
            mListView.setAdapter(mAdapter);
            changeImgArrow();
        }
    }
}
