/*
 * Builds the search results header: a back button, a search box that shows either a placeholder
 * text view or a horizontally scrolling row of keyword chips, and a list-style toggle.
 * setAdapterData stores the keyword list, and showWordList rebuilds the chips from a
 * SearchWordAdapter, tagging each chip with its index. Tapping a chip either starts a new search
 * for an item returned by SearchUtils or removes that keyword from the list in place. After a
 * removal it redraws the row and reports through OnHeadClickListener. Other taps go to the same
 * listener.
 */
package com.mivaro.mobile.hkebuy.display.search.custom.subpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.adapter.SearchWordAdapter;
import com.mivaro.mobile.hkebuy.display.search.model.WordItem;
import com.mivaro.mobile.hkebuy.display.search.model.SearchSuggestion;
import com.mivaro.mobile.hkebuy.display.search.util.SearchUtils;

import java.util.List;

/**
 * Description : 搜索结果头部
 */
public class SearchResultHeadView extends FrameLayout implements View.OnClickListener {

    private Context mContext;
    private TextView mTvInputEdit;
    public LinearLayout mLayoutNav;
    private HorizontalScrollView mScrollView;
    private LinearLayout mContentLayout;
    private ImageView mSwitchList;
    private ImageView mImgSoftList;

    /**
     * Held by reference and edited in place when a chip is removed, so the caller's list changes
     * too.
     */
    private List<SearchSuggestion> mSearchList;
    /**
     * Built from mSearchList and reused until a different list instance is set.
     */
    private SearchWordAdapter mAdapter;
    private OnHeadClickListener mListener;

    public SearchResultHeadView(Context context) {
        super(context);
        init(context);
    }

    public SearchResultHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchResultHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private boolean hasSubText(SearchSuggestion suggestion) {
        return suggestion != null && !TextUtils.isEmpty(suggestion.subText);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        LayoutInflater.from(mContext).inflate(R.layout.view_search_result_title, this);
        initView();
    }

    private void initView() {
        mTvInputEdit = (TextView) findViewById(R.id.search_result_edit_text);
        mLayoutNav = (LinearLayout) findViewById(R.id.layout_search_result_nav);
        mScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view_search_result);
        mContentLayout = (LinearLayout) findViewById(R.id.layout_search_content_words);
        mSwitchList = (ImageView) findViewById(R.id.img_search_switch_list);
        mImgSoftList = (ImageView) findViewById(R.id.img_search_soft_switch_list);
        // mImgSoftList gets no click listener; it only mirrors the toggle's selected state.
        findViewById(R.id.search_result_edit_layout).setOnClickListener(this);
        findViewById(R.id.img_search_result_back).setOnClickListener(this);
        mContentLayout.setOnClickListener(this);
        mSwitchList.setOnClickListener(this);
    }

    public void changeListState(boolean isSelected) {
        mSwitchList.setSelected(isSelected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search_result_back://返回
                if (mListener != null) {
                    mListener.onBackClicked();
                }
                break;
            case R.id.search_result_edit_layout://搜索框
                if (mListener != null) {
                    mListener.onWordsClicked();
                }
                break;
            case R.id.layout_search_content_words://关键字
                if (mListener != null) {
                    mListener.onWordsClicked();
                }
                break;
            case R.id.img_search_switch_list://图标切换列表样式
                if (mListener != null) {
                    // The toggle flips only when a listener is set, so without one the icon does
                    // not change.
                    if (mSwitchList.isSelected()) {
                        changeListState(false);
                    } else {
                        changeListState(true);
                    }
                    mListener.onSwitchClicked();
                }
                break;
        }
    }

    /**
     * 持有搜索关键字的列表数据
     *
     * @param mList
     */
    public void setAdapterData(List<SearchSuggestion> mList) {
        // Passing the same list instance keeps the adapter, which reads the list's current
        // contents; a new instance makes showWordList build a new adapter.
        if (mList != mSearchList) {
            mAdapter = null;
        }
        mSearchList = mList;
        showWordList();
    }

    /***
     * 根据页面部分控件状态的变化 控制返回的图标切换列表样式开发状态
     */
    public void setImgSwitchEnable(boolean isVisible) {
        if (isVisible) {
            mSwitchList.setVisibility(VISIBLE);
            mImgSoftList.setVisibility(GONE);
        } else {
            mSwitchList.setVisibility(GONE);
            // The replacement icon copies the toggle's selected state so the shown list style
            // stays consistent while the toggle is hidden.
            if (mSwitchList.isSelected()) {
                mImgSoftList.setSelected(true);
            } else {
                mImgSoftList.setSelected(false);
            }
            mImgSoftList.setVisibility(VISIBLE);
        }
    }

    public void setOnHeadClickListener(OnHeadClickListener listener) {
        mListener = listener;
    }

    View.OnClickListener mWordClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the chip index set in showWordList; the bounds check covers a list that
            // shrank after the chips were built.
            int index = (Integer) v.getTag();
            if (mSearchList == null || mSearchList.isEmpty() || index >= mSearchList.size()) {
                return;
            }
            // A non-null result starts a new search with its word and url; null leads to removing
            // the tapped keyword instead.
            WordItem nextItem = SearchUtils.findItemExcluding(mSearchList, index);
            if (nextItem != null) {
                SearchUtils.startNewSearchResult(mContext, nextItem.word, nextItem.url, "ds");
            } else {
                //移除item
                SearchSuggestion deleted = mSearchList.get(index);
                // Removal by value deletes the first entry equal to the tapped one.
                mSearchList.remove(deleted);
                // Rebuilding re-tags every chip, so indices stay aligned with the shortened list.
                showWordList();
                // isEmpty true tells the listener no keywords remain; otherwise it also learns
                // whether the removed keyword had sub text.
                if (mSearchList.isEmpty()) {
                    if (mListener != null) {
                        mListener.onWordDeleted(true, false);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onWordDeleted(false, hasSubText(deleted));
                    }
                }
            }

        }
    };

    /**
     * 显示关键字列表
     */
    public void showWordList() {
        // All chips are removed first so each call rebuilds the row from scratch, including the
        // placeholder case.
        mContentLayout.removeAllViews();
        if (mSearchList == null || mSearchList.isEmpty()) {
            mTvInputEdit.setVisibility(VISIBLE);
            mScrollView.setVisibility(GONE);
            return;
        }
        mTvInputEdit.setVisibility(GONE);
        mScrollView.setVisibility(VISIBLE);

        // Built once per list instance. Removals edit the same list in place, so getCount follows them.
        if (mAdapter == null) {
            mAdapter = new SearchWordAdapter(mContext, mSearchList);
        }
        final int mSize = mAdapter.getCount();
        for (int i = 0; i < mSize; i++) {
            // Chips are created without recycling or a parent, one per keyword.
            View childView = mAdapter.getView(i, null, null);
            childView.setTag(i);
            childView.setOnClickListener(mWordClickListener);
            mContentLayout.addView(childView);
        }
        // The scroll is posted so it runs after the new chips are laid out, keeping the last
        // keyword in view.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

    }


    public interface OnHeadClickListener {
        //关闭搜索结果页
        void onBackClicked();

        //触发编辑框
        void onWordsClicked();

        //转换列表样式
        void onSwitchClicked();

        //删除了当前的关键字
        void onWordDeleted(boolean isEmpty, boolean hasSubText);

    }
}
