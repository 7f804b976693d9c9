/*
 * Shows a full list of brands grouped by letter, with a side index bar, a sticky section-letter
 * header, and back and confirm buttons. showAllBrand keeps the caller's value and description maps
 * and copies them into two temp maps. It then runs a ClientSearchTask, and on success builds a
 * SearchLetterAdapter over the temp value map. Brand taps change only the temp maps, so choices
 * are staged. Confirm copies the temp maps back into the caller's maps before calling onConfirm.
 * Back calls onBack and then copies the caller's maps over the temp maps, which throws the staged
 * changes away.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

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
import com.mivaro.mobile.hkebuy.display.search.model.BrandFilter;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.util.SearchFilterUtil;
import com.mivaro.mobile.hkebuy.search.adapter2.SearchLetterAdapter;
import com.mivaro.mobile.hkebuy.search.history2.ClientSearchTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LetterBrandLayout extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private SearchLetterAdapter mAdapter;
    private SearchListView mListView;
    private TextView mTvTitleLetter;
    private SideBar mIndexBarView;
    private Context mContext;
    private LetterBrandListener mListener;
    /**
     * Starts at -1 so the first onScroll always sets the header letter.
     */
    private int lastFirstVisibleItem = -1;
    Map<String, List<String>> mCheckValue;
    /**
     * These temp maps are created once and never reassigned. The adapter holds the same instance,
     * so copying into it changes what the adapter shows without building a new adapter.
     */
    Map<String, List<String>> mTempCheckValue = new HashMap<>();
    Map<String, List<String>> mcheckDesc;
    Map<String, List<String>> mTempCheckDesc = new HashMap<>();

    public interface LetterBrandListener {
        void onBack();

        void onBrandSelected(String brand);

        void onConfirm();
    }

    public LetterBrandLayout(Context context) {
        super(context);
        init(context);
    }

    public LetterBrandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LetterBrandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_new_search_all_brand, this);
        initView();
    }

    private void initView() {
        mListView = (SearchListView) findViewById(R.id.list_view_all_search_brand);
        mTvTitleLetter = (TextView) findViewById(R.id.tv_all_brand_title_letter);
        mIndexBarView = (SideBar) findViewById(R.id.all_brand_index_bar);
        TextView tv_confirm = (TextView) findViewById(R.id.tv_all_brand_confirm);
        ImageView img_back = (ImageView) findViewById(R.id.img_new_filter_all_brand_back);
        TextView showLetterView = (TextView) findViewById(R.id.tv_all_brand_scroll_letter);
        mListView.setOnScrollListener(mOnScrollListener);
        mListView.setOnItemClickListener(this);
        mIndexBarView.setOnTouchLetterListener(mTouchLetterListener);
        mIndexBarView.setShowTextView(showLetterView);
        tv_confirm.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    /**
     * A null filter is ignored. Otherwise a new adapter replaces any earlier one, and the index
     * bar is drawn from the filter's brandKeys.
     */
    private void setLetterData(BrandFilter filter) {
        if (filter == null) {
            return;
        }
        mAdapter = new SearchLetterAdapter(mContext, filter, mTempCheckValue);
        mListView.setAdapter(mAdapter);
        showSideBar(filter.brandKeys);
    }

    public void notifyAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only runs when a listener is set. copyFilterMap is called with the caller maps first
            // and the temp maps second, the same order showAllBrand uses to seed them, so the
            // staged picks are reset before the list redraws.
            case R.id.img_new_filter_all_brand_back:
                if (mListener != null) {
                    mListener.onBack();
                    SearchFilterUtil.copyFilterMap(mCheckValue, mTempCheckValue);
                    SearchFilterUtil.copyFilterMap(mcheckDesc, mTempCheckDesc);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.tv_all_brand_confirm:
                if (mListener != null) {
                    // The argument order is reversed from Back, so temp selections reach the
                    // caller's maps before onConfirm runs, and the listener sees the confirmed
                    // state.
                    SearchFilterUtil.copyFilterMap(mTempCheckValue, mCheckValue);
                    SearchFilterUtil.copyFilterMap(mTempCheckDesc, mcheckDesc);
                    mListener.onConfirm();
                }
                break;
        }
    }

    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // This guard also protects getItems().get(firstVisibleItem) below from an empty list.
            if (mAdapter == null || mAdapter.getItems().isEmpty()) {
                return;
            }
            mTvTitleLetter.setVisibility(View.VISIBLE);
            int section = mAdapter.getSectionForPosition(firstVisibleItem);
            // 如果设置了上下悬停的效果，此处判断当前列表最顶端的项目是header还是品牌item
            int nextGrounpPos = mAdapter.getPositionForSection(section + 1);
            // When a new row reaches the top, the header text updates and topMargin goes back to
            // 0, the header's resting position.
            if (firstVisibleItem != lastFirstVisibleItem) {
                MarginLayoutParams params = (MarginLayoutParams) mTvTitleLetter.getLayoutParams();
                params.topMargin = 0;// 必须隐藏TextView的时候，TextView处于刚好触发隐藏的坐标才行
                BrandFilter.BrandValue value = mAdapter.getItems().get(firstVisibleItem);
                mTvTitleLetter.setText(value.brandKey);
            }
            // When the next section starts right under the top row, the header is pushed up by the
            // part of that row that has scrolled away. Example: title height 40 and child bottom
            // 25 give topMargin -15. A bottom of 40 or more resets it to 0.
            if (nextGrounpPos == firstVisibleItem + 1) {
                View childView = view.getChildAt(0);
                if (childView != null) {
                    int titleHeight = mTvTitleLetter.getHeight();
                    int bottom = childView.getBottom();
                    MarginLayoutParams mlp = (MarginLayoutParams) mTvTitleLetter.getLayoutParams();
                    if (bottom < titleHeight) {
                        float pushedDistance = bottom - titleHeight;
                        mlp.topMargin = (int) pushedDistance;
                    } else {
                        if (mlp.topMargin != 0) {
                            mlp.topMargin = 0;
                        }
                    }
                }
            }
            lastFirstVisibleItem = firstVisibleItem;
        }
    };

    public void setOnClickAllBrandListener(LetterBrandListener listener) {
        mListener = listener;
    }

    /**
     * Tapping a brand always uses multi-select under "brand_Id_Name" and touches only the temp
     * maps. The caller's maps change only on Confirm. The listener receives the description text.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchLetterAdapter adapter = (SearchLetterAdapter) (parent.getAdapter());
        if (adapter != null) {
            BrandFilter.BrandValue item = adapter.getItem(position);
            String value = item.value;
            String valueDesc = item.valueDesc;
            SearchFilterUtil.toggleFilterValue("brand_Id_Name", value, mTempCheckValue, true);
            SearchFilterUtil.toggleFilterValue("brand_Id_Name", valueDesc, mTempCheckDesc, true);
            adapter.notifyDataSetChanged();
            if (mListener != null) {
                mListener.onBrandSelected(valueDesc);
            }
        }
    }

    /**
     * 获取所有品牌数据
     *
     * @param params
     */
    public void showAllBrand(SearchParams params, Map<String, List<String>> checkvalue, Map<String, List<String>> checkDesc) {
        // The maps are stored and the temp maps seeded before the request starts, so Back and
        // Confirm work on this session's selection even if the request fails.
        mCheckValue = checkvalue;
        mcheckDesc = checkDesc;
        SearchFilterUtil.copyFilterMap(mCheckValue, mTempCheckValue);
        SearchFilterUtil.copyFilterMap(mcheckDesc, mTempCheckDesc);
        SuningNetTask<JSONObject> task = new ClientSearchTask(params);
        task.setLoadingType(1);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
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
        public void onTouchLetter(String letter) {
            // A single letter A–Z or "#" jumps to the start of its section, using the character
            // itself as the section index; for example "B" looks up section 66. A result of -1
            // leaves the list where it is. Any other non-empty string scrolls back to the top.
            if (mAdapter != null && !TextUtils.isEmpty(letter)) {
                if (letter.matches("[A-Z]") || letter.equals("#")) {
                    int position = mAdapter.getPositionForSection(letter.charAt(0));
                    if (position != -1) {
                        mListView.setSelection(position);
                    }
                } else {
                    mListView.setSelection(0);
                }
            }
        }
    };

    /**
     * A null or empty list leaves the bar as it was last drawn.
     */
    public void showSideBar(List<String> indexs) {
        if (indexs != null && indexs.size() > 0) {
            mIndexBarView.drawLetter(indexs);
        }
    }

}
