/*
 * A side panel that lists every brand of a search, grouped under index letters, and lets the user
 * tick several brands before confirming or backing out. showAllBrand keeps the caller's selection
 * maps, copies them into working maps and starts a search request whose brand result fills the
 * list and the letter side bar. Item clicks change only the working maps; confirm copies them into
 * the caller's maps and back copies the caller's maps over them, and each then notifies the
 * listener. A scroll listener keeps a pinned letter header in step with the list, and touching a
 * side bar letter jumps the list to that letter's first row.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchListView;
import com.mivaro.mobile.hkebuy.display.search.custom.SideBar;
import com.mivaro.mobile.hkebuy.display.search.model.BrandFilter;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.util.SearchFilterUtil;
import com.mivaro.mobile.hkebuy.search.adapter2.SearchLetterAdapter;
import com.mivaro.mobile.hkebuy.search.history2.ClientSearchTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AllBrandLayout extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private SearchListView mListView;
    private TextView mTvTitleLetter;
    private SideBar mIndexBarView;

    private SearchLetterAdapter mAdapter;
    /**
     * First visible row seen by the last scroll callback; starting at -1 makes the first callback
     * always set the header text.
     */
    private int lastFirstVisibleItem = -1;
    private AllBrandListener mListener;

    /**
     * Working selection, edited by item clicks and shown by the adapter; it is refilled from the
     * committed maps on open and on back.
     */
    Map<String, List<String>> mTempCheckValue = new HashMap<>();
    Map<String, List<String>> mTempCheckDesc = new HashMap<>();
    /**
     * Committed selections owned by the caller, stored by showAllBrand; they stay null until that
     * method runs.
     */
    Map<String, List<String>> mCheckValue;//品牌id
    Map<String, List<String>> mcheckDesc;//品牌名称

    public AllBrandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AllBrandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AllBrandLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Each constructor ends here, so the views and listeners exist whichever one the layout system
     * calls.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_new_search_all_brand, this);
        initView();
    }

    private void initView() {
        mListView = findViewById(R.id.list_view_all_search_brand);
        mTvTitleLetter = findViewById(R.id.tv_all_brand_title_letter);
        mIndexBarView = findViewById(R.id.all_brand_index_bar);
        TextView tvConfirm = findViewById(R.id.tv_all_brand_confirm);
        ImageView imgBack = findViewById(R.id.img_new_filter_all_brand_back);
        TextView tvScrollLetter = findViewById(R.id.tv_all_brand_scroll_letter);

        mListView.setOnScrollListener(mOnScrollListener);
        mListView.setOnItemClickListener(this);
        mIndexBarView.setOnTouchLetterListener(mTouchLetterListener);
        mIndexBarView.setShowTextView(tvScrollLetter);

        tvConfirm.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    /**
     * The adapter is handed mTempCheckValue itself, the same map item clicks toggle, so a
     * notifyDataSetChanged redraws against the current picks; a null model leaves the list as it
     * was.
     */
    private void setLetterData(BrandFilter model) {
        if (model != null) {
            mAdapter = new SearchLetterAdapter(mContext, model, mTempCheckValue);
            mListView.setAdapter(mAdapter);
            showSideBar(model.brandKeys);
        }
    }

    public void notifyAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 方法作用：设置侧边字母索引栏
     **/
    public void showSideBar(List<String> uniqueStringsList) {
        // A null or empty key list leaves the side bar as it was drawn before.
        if (uniqueStringsList != null && uniqueStringsList.size() > 0) {
            mIndexBarView.drawLetter(uniqueStringsList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back passes the committed maps first and the working maps second, the same order
            // showAllBrand uses when opening, while confirm swaps the order; nothing happens in
            // either case when no listener is set.
            case R.id.img_new_filter_all_brand_back:
                if (mListener != null) {
                    mListener.onCancel();
                    SearchFilterUtil.copyFilterMap(mCheckValue, mTempCheckValue);
                    SearchFilterUtil.copyFilterMap(mcheckDesc, mTempCheckDesc);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.tv_all_brand_confirm:
                if (mListener != null) {
                    SearchFilterUtil.copyFilterMap(mTempCheckValue, mCheckValue);
                    SearchFilterUtil.copyFilterMap(mTempCheckDesc, mcheckDesc);
                    mListener.onConfirm();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchLetterAdapter adapter = (SearchLetterAdapter) parent.getAdapter();
        if (adapter != null) {
            BrandFilter.BrandValue brandModel = adapter.getItem(position);
            String brandCode = brandModel.value;
            String brandName = brandModel.valueDesc;
            // The id and the name are toggled under the same key in two maps, keeping the id map
            // and the name map in step.
            SearchFilterUtil.toggleFilterValue("brand_Id_Name", brandCode, mTempCheckValue, true);
            SearchFilterUtil.toggleFilterValue("brand_Id_Name", brandName, mTempCheckDesc, true);
            adapter.notifyDataSetChanged();

            if (mListener != null) {
                mListener.onBrandSelected(brandName);
            }
        }
    }

    public void setOnClickAllBrandListener(AllBrandListener listener) {
        this.mListener = listener;
    }

    public interface AllBrandListener {
        void onBrandSelected(String brandName);

        void onConfirm();

        void onCancel();
    }

    /**
     * The working maps are refilled before the request starts, so the list built from the result
     * shows the caller's selection.
     */
    public void showAllBrand(SearchParams searchParams, Map<String, List<String>> checkValue, Map<String, List<String>> checkDesc) {
        this.mCheckValue = checkValue;
        this.mcheckDesc = checkDesc;
        SearchFilterUtil.copyFilterMap(checkValue, mTempCheckValue);
        SearchFilterUtil.copyFilterMap(mcheckDesc,mTempCheckDesc);
        SuningNetTask<JSONObject> task = new ClientSearchTask(searchParams);
        task.setLoadingType(1);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // A failed request or a null brand result leaves the list and side bar unchanged.
                if (result.isSuccess()) {
                    BrandFilter brandFilter = (BrandFilter) result.getData();
                    if (brandFilter != null) {
                        setLetterData(brandFilter);
                    }
                }
            }
        });
        task.execute();
    }

    SideBar.OnTouchLetterListener mTouchLetterListener = new SideBar.OnTouchLetterListener() {
        @Override
        public void onTouchLetter(String s) {
            if (mAdapter == null || TextUtils.isEmpty(s)) {
                return;
            }
            // A single capital letter or "#" is passed as a char, which widens to its code (for
            // example 'B' becomes 66); -1 means that section has no rows, so the list stays put,
            // and any other index entry jumps to the top.
            if (s.matches("[A-Z]") || s.equals("#")) {
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            } else {
                mListView.setSelection(0);
            }
        }
    };

    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int arg2, int arg3) {
            // Without items there is no row to read a letter from, so the header is left alone.
            if (mAdapter == null || mAdapter.getItems().isEmpty()) {
                return;
            }
            mTvTitleLetter.setVisibility(VISIBLE);
            // 当前的分区
            int section = mAdapter.getSectionForPosition(firstVisibleItem);
            // 下一个分区的第一个条目索引
            int nextPosition = mAdapter.getPositionForSection(section + 1);
            // The header text changes only when the first visible row changes, and its offset is
            // reset so a header pushed up by the previous section starts at the top again.
            if (firstVisibleItem != lastFirstVisibleItem) {
                MarginLayoutParams params = (MarginLayoutParams) mTvTitleLetter.getLayoutParams();
                params.topMargin = 0;
                BrandFilter.BrandValue brandModel = mAdapter.getItems().get(firstVisibleItem);
                String sortLetter = brandModel.brandKey;
                mTvTitleLetter.setText(sortLetter);
            }
            // The next section starts right after the first visible row, so that row is the last
            // of its section and its bottom edge can push the header up.
            if (nextPosition == firstVisibleItem + 1) {
                View childView = view.getChildAt(0);
                if (childView != null) {
                    // 如果下一个条目是下一个分区的第一个条目,我们需要动态移动TextView
                    int titleHeight = mTvTitleLetter.getHeight();// 悬浮标题的高度
                    int bottom = childView.getBottom();// 第一个可见条目底部距离ListView顶部的距离

                    MarginLayoutParams params = (MarginLayoutParams) mTvTitleLetter
                            .getLayoutParams();

                    // For example a 40 px header over a row whose bottom is 25 px from the list
                    // top gets a margin of -15, sliding it up as the next letter arrives.
                    if (bottom < titleHeight) {
                        params.topMargin = bottom - titleHeight;
                    } else {
                        if (params.topMargin != 0) {
                            params.topMargin = 0;
                        }
                    }
                }
            }
            lastFirstVisibleItem = firstVisibleItem;
        }
    };
}
