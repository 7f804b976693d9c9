/*
 * Draws a bar of up to four filter tabs and, below it, a drop-down panel whose grid lists the
 * values of whichever tab is open. The caller hands in the filter list plus two pairs of maps
 * through setMoreFilterData, and keeps them: the check maps and the temp maps, each keyed by a
 * filter's fieldName. Grid taps change only the temp maps. Tab labels are rebuilt from mTempDesc
 * by showData. swapValue runs SearchFilterUtil.copyFilterMap between the pairs when the data is
 * set, when a tab opens and when an open tab is tapped again. Confirm notifies the listener and
 * closes without that copy.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.search.adapter.SearchKeywordAdapter;
import com.mivaro.mobile.hkebuy.search.model.ChannelSearchParam;
import com.mivaro.mobile.hkebuy.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.SearchFilterUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.List;
import java.util.Map;

/**
 * 选择筛选属性view
 *
 * 品牌按2列显示，非品牌按3列显示
 */

public class ChannelSearchQuickFilterView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "ChannelSearchQuickFilterView";

    /**
     * Kept for building the adapter and for dip-to-pixel conversion in setGridHeight.
     */
    private Context mContext;

    /**
     * Tab slots 1 to 4 map to filter positions 0 to 3; showData fills only as many slots as there
     * are filters.
     */
    private TextView mTvFilter1, mTvFilter2, mTvFilter3, mTvFilter4;//4个显示view
    private ImageView mImgArrow1, mImgArrow2, mImgArrow3, mImgArrow4;//4个箭头

    /**
     * Tab containers; they get this view as click listener only in showFourLayout, so no tab is
     * clickable before setMoreFilterData has run with a non-empty list.
     */
    private RelativeLayout mLayout1, mLayout2, mLayout3, mLayout4;
    /**
     * mView1 sits between tabs 1 and 2, mView2 between 2 and 3, mView3 between 3 and 4, as
     * showData's visibility patterns show.
     */
    private View mView1, mView2, mView3;//3个分割线

    /*详情*/
    private RelativeLayout mFilterLayout;
    private GridView mGridView;
    private LinearLayout mConfirmLayout;//底部布局
    /**
     * Replaced by a new instance each time a tab opens, so it always belongs to the filter at
     * mCurrentPos.
     */
    private SearchKeywordAdapter mAdapter;


    /**
     * These four maps are the caller's own instances, stored by reference in setMoreFilterData, so
     * every change made here is seen by the caller.
     */
    private Map<String, List<String>> mCheckValue;//gridView 第一次选中按钮value
    private Map<String, List<String>> mCheckDesc;//gridView 第一次选中按钮desc
    private Map<String, List<String>> mTempValue;//gridview临时选中
    private Map<String, List<String>> mTempDesc;//gridview临时选中


    private ChannelSearchParam mParam;
    private String mKeyWord;
    private List<SearchFilter> mFilterList;//filter

    /**
     * -1 means the panel is closed; otherwise it holds the 0-based index of the open filter, which
     * also selects the tab highlight and divider pattern.
     */
    private int mCurrentPos = -1;//当前选中的位置
    private ChannelQuickFilterListener mListener;
    /**
     * Only changes the statistics string, using "_topattr_" instead of "_attr_".
     */
    private boolean mFilterOnTop = false;

    public ChannelSearchQuickFilterView(Context context) {
        super(context);
        init(context);
    }

    public ChannelSearchQuickFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelSearchQuickFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating into this view must come before initView, because every findViewById there
        // searches the inflated children.
        View.inflate(mContext, R.layout.layout_channel_search_quick_filter, this);
        initView();
    }

    private void initView() {
        /*4个选择属性*/
        mTvFilter1 = (TextView) findViewById(R.id.tv_channel_search_filter_one);
        mTvFilter2 = (TextView) findViewById(R.id.tv_channel_search_filter_two);
        mTvFilter3 = (TextView) findViewById(R.id.tv_channel_search_filter_three);
        mTvFilter4 = (TextView) findViewById(R.id.tv_channel_search_filter_four);

        mImgArrow1 = (ImageView) findViewById(R.id.img_channel_filter_arrow_one);
        mImgArrow2 = (ImageView) findViewById(R.id.img_channel_filter_arrow_two);
        mImgArrow3 = (ImageView) findViewById(R.id.img_channel_filter_arrow_three);
        mImgArrow4 = (ImageView) findViewById(R.id.img_channel_filter_arrow_four);

        mLayout1 = (RelativeLayout) findViewById(R.id.layout_channel_search_filter_one);
        mLayout2 = (RelativeLayout) findViewById(R.id.layout_channel_search_filter_two);
        mLayout3 = (RelativeLayout) findViewById(R.id.layout_channel_search_filter_three);
        mLayout4 = (RelativeLayout) findViewById(R.id.layout_channel_search_filter_four);

        mView1 = findViewById(R.id.view_filter_one);
        mView2 = findViewById(R.id.view_filter_two);
        mView3 = findViewById(R.id.view_filter_three);

        /*详情*/
        mFilterLayout = (RelativeLayout) findViewById(R.id.channel_search_more_filter_layout);
        mGridView = (GridView) findViewById(R.id.channel_search_filter_grid);
        mConfirmLayout = (LinearLayout) findViewById(R.id.channel_search_more_confirm_layout);
        // Confirm and reset are wired at once, while the four tabs wait until data arrives (see
        // showFourLayout).
        findViewById(R.id.channel_three_filter_confirm).setOnClickListener(this);
        findViewById(R.id.channel_three_filter_reset).setOnClickListener(this);

        mGridView.setOnItemClickListener(onItemClickListener);
    }

    //child item点击事件
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // Toggles one grid value for the open filter in both temp maps, then redraws the grid and
        // logs the click.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid's adapter is the one built in openFilterMenu, so getSource is the filter at
            // mCurrentPos.
            SearchKeywordAdapter adapter = (SearchKeywordAdapter) parent.getAdapter();//关联适配器
            if (adapter != null) {
                SearchFilter filter = adapter.getSource();
                if (filter == null){
                    return;
                }
                List<SearchFilter.FilterValue> values = filter.values;
                if (values == null || values.isEmpty()){
                    return;
                }
                SuningLog.e(TAG,"item click ===");
                SearchFilter.FilterValue filterValue = values.get(position);
                String value =filterValue.value;//点击选中的每一个
                String valueDesc = filterValue.valueDesc;
                String fieldName = filter.fieldName;
                // The same fieldName key is used for the value map and the desc map, so the two
                // lists stay in step for each filter.
                SearchFilterUtil.toggleFilterValue(fieldName,value,mTempValue);
                SearchFilterUtil.toggleFilterValue(fieldName,valueDesc,mTempDesc);
                // The adapter was built with mTempValue, so redrawing lets it reflect the toggle
                // just made.
                adapter.notifyDataSetChanged();
                // Example: fieldDescription "Color", valueDesc "Red", first cell (position 0)
                // gives "Color_Red-1".
                setMoreFilterClickEvent(filter.fieldDescription+"_"+valueDesc+"-"+(position+1));
            }
        }
    };

    /*点击事件*/
    @Override
    public void onClick(View v) {
        // The four tab cases pass fixed indexes 0 to 3. Confirm calls onConfirm before closing
        // with resetValue false, so swapValue does not run on close. Reset leaves the panel open.
        switch (v.getId()) {
            case R.id.layout_channel_search_filter_one:
                showFilterMenu(0);
                clickStatis(0);
                break;

            case R.id.layout_channel_search_filter_two:
                showFilterMenu(1);
                clickStatis(1);
                break;

            case R.id.layout_channel_search_filter_three:
                showFilterMenu(2);
                clickStatis(2);
                break;

            case R.id.layout_channel_search_filter_four:
                showFilterMenu(3);
                clickStatis(3);
                break;
            case R.id.channel_three_filter_confirm://确定
                if (mListener != null){
                    mListener.onConfirm();
                }
                closeFilterMenu(false);
                break;
            case R.id.channel_three_filter_reset://重置 menu持续显示
                clearSelect();
                break;
            default:
                break;
        }
    }
    /**
     * 筛选点击事件的统计
     */
    private void clickStatis(int position){
        // Example: position 1 whose fieldDescription is "Price" logs "Price-2".
        String attrName = getAttrName(position);
        setMoreFilterClickEvent(attrName+"-"+(position+1));
    }
    private String getAttrName(int position) {
        // -1 (panel closed) is read as the first filter; an index beyond the list yields an empty
        // name.
        if (position == -1){
            position = 0;
        }
        String attrName = "";
        if (mFilterList != null && !mFilterList.isEmpty() && position < mFilterList.size()){
            SearchFilter searchFilter = mFilterList.get(position);
            if (searchFilter != null){
                attrName = searchFilter.fieldDescription;
            }
        }
        return attrName;
    }
    /*点击选中处理*/
    private void showFilterMenu(int position) {
        // Tapping the open tab closes it with resetValue true. Any other tab opens straight away,
        // with no close step, so the listener sees VISIBLE again while already open.
        if (mCurrentPos == -1) {
            openFilterMenu(position);
        } else if (mCurrentPos == position) {
            closeFilterMenu(true);
        } else {
            openFilterMenu(position);
        }
    }

    /*关闭filter*/
    public void closeFilterMenu(boolean resetValue) {
        // Closes first, then optionally copies, then relabels the tabs, so the labels reflect the
        // maps after the copy.
        closeFilterMenu();
        if (resetValue) {
            //复制临时筛选值 (key不变，value会变)
            swapValue();
        }
        showData();
    }

    public boolean getFilterOpen(){
       return mFilterLayout.getVisibility() == VISIBLE;
    }
    private void closeFilterMenu() {
        // The visibility check keeps the listener from hearing GONE twice and leaves mCurrentPos
        // alone when already closed.
        if (mFilterLayout.getVisibility() == View.VISIBLE) {
            if (mListener != null){
                mListener.onFilterMenuVisibilityChanged(GONE);
            }
            mFilterLayout.setVisibility(GONE);
            mCurrentPos = -1;
            updateFilterBg(false, false, false, false);
        }
    }

    private void openFilterMenu(int filterPos) {
        // Notified on every open, including a switch from one tab to another.
        if (mListener != null) {
            mListener.onFilterMenuVisibilityChanged(VISIBLE);
        }
        // The copy runs before the adapter is built, so the new grid is built on the maps as they
        // stand after the copy.
        swapValue();
        this.mFilterLayout.setVisibility(View.VISIBLE);

        mCurrentPos = filterPos;

        // The confirm bar, adapter, column count and height are set only for an index inside the
        // list.
        if ((this.mFilterList != null) && (!this.mFilterList.isEmpty()) && (filterPos < this.mFilterList.size())) {
            SearchFilter searchFilter = this.mFilterList.get(filterPos);//每一个选择器的筛选内容
            mConfirmLayout.setVisibility(View.VISIBLE);
            mAdapter = new SearchKeywordAdapter(mContext, searchFilter, mTempValue);
            int column = 3;
            // Brand values get 2 columns, all others 3; the same count is passed to setGridHeight
            // so the row math matches the grid.
            if ("brand_Id_Name".equals(searchFilter.fieldName)) {
                column = 2;
                this.mGridView.setNumColumns(2);
            } else {
                this.mGridView.setNumColumns(3);
            }
            this.mGridView.setAdapter(mAdapter);
            // Must follow setAdapter, since setGridHeight reads mAdapter.getCount().
            setGridHeight(column);
        }

        setFilterBg();
        showHideDivider();

    }

    private void setFilterBg() {

        // Index 0 to 3 highlights one tab; -1 or anything else resets all four.
        if (mCurrentPos == 0) {
            updateFilterBg(true, false, false, false);
        } else if (mCurrentPos == 1) {
            updateFilterBg(false, true, false, false);
        } else if (mCurrentPos == 2) {
            updateFilterBg(false, false, true, false);
        } else if (mCurrentPos == 3) {
            updateFilterBg(false, false, false, true);
        } else {
            updateFilterBg(false, false, false, false);
        }
    }

    /*分割线显隐*/
    private void showHideDivider() {
        // Hides the dividers on each side of the open tab. Example: four filters with tab 3 open
        // (index 2) gives view1 visible and views 2 and 3 gone. With one filter no branch matches,
        // and index 3 ignores the count.
        if (mFilterList == null || mFilterList.isEmpty()) {
            return;
        }
        int filterCount = mFilterList.size();
        if (mCurrentPos == 0) {
            if (filterCount == 2) {
                showDivView(View.GONE, View.GONE, View.GONE);
            } else if (filterCount == 3) {
                showDivView(View.GONE, View.VISIBLE, View.GONE);
            } else if (filterCount == 4) {
                showDivView(View.GONE, View.VISIBLE, View.VISIBLE);
            }

        } else if (mCurrentPos == 1) {
            if (filterCount == 2) {
                showDivView(View.GONE, View.GONE, View.GONE);
            } else if (filterCount == 3) {
                showDivView(View.GONE, View.GONE, View.GONE);
            } else if (filterCount == 4) {
                showDivView(View.GONE, View.GONE, View.VISIBLE);
            }

        } else if (mCurrentPos == 2) {
            if (filterCount == 3) {
                showDivView(View.VISIBLE, View.GONE, View.GONE);
            } else if (filterCount == 4) {
                showDivView(View.VISIBLE, View.GONE, View.GONE);
            }

        } else if (mCurrentPos == 3) {
            showDivView(View.VISIBLE, View.VISIBLE, View.GONE);
        }
    }

    private void swapValue() {
        //复制临时筛选值 (key不变，value会变)
        SearchFilterUtil.copyFilterMap(mCheckValue, mTempValue);
        //复制临时筛选desc(key不变，value会变)
        SearchFilterUtil.copyFilterMap(mCheckDesc, mTempDesc);
    }

    /**
     * 重置
     */
    private void clearSelect() {
        // mCurrentPos is not -1 only after a tab was tapped, and tabs are clickable only once
        // showData has run on a non-empty list, so mFilterList is set here.
        if (this.mCurrentPos == -1 || this.mCurrentPos >= this.mFilterList.size()) {//当前点击项未超过filter总数
            return;
        }
        SearchFilter searchFilter = this.mFilterList.get(mCurrentPos);

        // Only the open filter's key is dropped from the temp maps; other filters and the check
        // maps are untouched.
        mTempValue.remove(searchFilter.fieldName);
        mTempDesc.remove(searchFilter.fieldName);
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }

        // Relabels the tabs, so the cleared tab falls back to its fieldDescription and shows its
        // arrow again.
        showData();
    }

    /***************************对外********************************/

    public void setOnChannelQuikFilterClickListener(ChannelQuickFilterListener listener) {
        this.mListener = listener;
    }

    /*刷新详情列表*/
    public void refreshData(){
        // For callers that changed the shared maps from outside; redraws the grid, if one was
        // built, and the tab labels.
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
        showData();
    }

    /**
     * onFilterMenuVisibilityChanged receives View.VISIBLE or View.GONE.
     */
    public interface ChannelQuickFilterListener {
        void onConfirm();
        void onFilterMenuVisibilityChanged(int visibility);
    }

    /*筛选条件*/
    public void setMoreFilterData(List<SearchFilter> filters, Map<String, List<String>> check, Map<String, List<String>> checkDesc, Map<String, List<String>> tempValue, Map<String, List<String>> tempDesc,  ChannelSearchParam param){
        // Lists and maps are kept by reference, not copied. The keyword is taken from param once,
        // here, for the statistics prefix.
        this.mFilterList = filters;
        mParam = param;
        if (mParam != null){
            mKeyWord = mParam.keyword;
        }
        this.mCheckValue = check;
        this.mCheckDesc = checkDesc;
        this.mTempValue = tempValue;
        this.mTempDesc = tempDesc;
        // Copies between the pairs before the first label pass, so showData reads mTempDesc as it
        // stands after the copy.
        swapValue();

        showData();

    }
    /**
     * 设置筛选浮在顶部
     * @param filterOnTop
     */
    public void setFilterOnTop(boolean filterOnTop){
        mFilterOnTop = filterOnTop;
    }
    /*展示filterMenu选择器内容*/
    private void showData() {
        // Only sizes 1 to 4 are laid out; for any other size no branch runs and the tabs keep
        // whatever they showed before.
        if (mFilterList == null || mFilterList.isEmpty()) {
            return;
        }
        int sise = mFilterList.size();

        if (sise == 1) {
            showDivView(View.GONE, View.GONE, View.GONE);
            showFourLayout(true, false, false, false);
            showFilterDesc(mTvFilter1, mImgArrow1, 0);
        } else if (sise == 2) {
            showDivView(View.VISIBLE, View.GONE, View.GONE);
            showFourLayout(true, true, false, false);
            showFilterDesc(mTvFilter1, mImgArrow1, 0);
            showFilterDesc(mTvFilter2, mImgArrow2, 1);
        } else if (sise == 3) {
            showDivView(View.VISIBLE, View.VISIBLE, View.GONE);
            showFourLayout(true, true, true, false);
            showFilterDesc(mTvFilter1, mImgArrow1, 0);
            showFilterDesc(mTvFilter2, mImgArrow2, 1);
            showFilterDesc(mTvFilter3, mImgArrow3, 2);
        } else if (sise == 4) {
            showDivView(View.VISIBLE, View.VISIBLE, View.VISIBLE);
            showFourLayout(true, true, true, true);
            showFilterDesc(mTvFilter1, mImgArrow1, 0);
            showFilterDesc(mTvFilter2, mImgArrow2, 1);
            showFilterDesc(mTvFilter3, mImgArrow3, 2);
            showFilterDesc(mTvFilter4, mImgArrow4, 3);
        }

    }

    /**
     * 拼接选中filter名称
     * @param position 筛选项位置
     */
    private void showFilterDesc(TextView textView, ImageView mImgArrow, int position) {
        // Labels come from mTempDesc, not mCheckDesc, so picks made in the open panel show on the
        // tab before confirm.
        SearchFilter searchFilter = mFilterList.get(position);
        String fieldName = searchFilter.fieldName;
        // A non-empty selection shows the joined value names in the highlight color with the arrow
        // hidden; an empty or missing one shows the filter's own description, the default color
        // and the arrow.
        if (mTempDesc != null && mTempDesc.get(fieldName) != null && !mTempDesc.get(fieldName)
                .isEmpty()) {
            SuningLog.e(TAG,"mCheckDesc not null ===");
            textView.setText(getValueDesc(fieldName));
            textView.setTextColor(Color.parseColor("#ff6600"));
            mImgArrow.setVisibility(View.GONE);
        } else {
            SuningLog.e(TAG,"mCheckDesc  null === mCheckDesc  null");
            textView.setText(searchFilter.fieldDescription);
            textView.setTextColor(Color.parseColor("#333333"));
            mImgArrow.setVisibility(View.VISIBLE);
        }
    }

    private String getValueDesc(String fieldName) {
        // Joins the names in list order with "、" and no trailing separator. Example: ["Red",
        // "Blue"] gives "Red、Blue".
        StringBuilder names = new StringBuilder();
        List<String> descList = mTempDesc.get(fieldName);
        if (descList != null && !descList.isEmpty()) {
            int length = descList.size();
            for (int i = 0; i < length; i++) {
                names.append(descList.get(i));
                if (i != length - 1) {
                    names.append("、");
                }
            }
        }
        return names.toString();
    }

    private void showFourLayout(boolean one, boolean two, boolean three, boolean four) {
        // An unused slot is blanked and loses its click listener, so it cannot open a menu for a
        // filter that does not exist.
        if (one) {
            mLayout1.setOnClickListener(this);
        } else {
            mTvFilter1.setText("");
            mImgArrow1.setVisibility(View.GONE);
            mLayout1.setOnClickListener(null);
        }

        if (two) {
            mLayout2.setOnClickListener(this);
        } else {
            mTvFilter2.setText("");
            mImgArrow2.setVisibility(View.GONE);
            mLayout2.setOnClickListener(null);
        }

        if (three) {
            mLayout3.setOnClickListener(this);
        } else {
            mTvFilter3.setText("");
            mImgArrow3.setVisibility(View.GONE);
            mLayout3.setOnClickListener(null);
        }

        if (four) {
            mLayout4.setOnClickListener(this);
        } else {
            mTvFilter4.setText("");
            mImgArrow4.setVisibility(View.GONE);
            mLayout4.setOnClickListener(null);
        }

    }

    private void showDivView(int one, int two, int three) {
        mView1.setVisibility(one);
        mView2.setVisibility(two);
        mView3.setVisibility(three);
    }

    /*更新筛选项背景和箭头*/
    private void updateFilterBg(boolean one, boolean two, boolean three, boolean four) {

        // An open tab gets the selected background and an up arrow; every other tab gets the
        // normal selector and a down arrow.
        if (one) {
            this.mLayout1.setBackgroundResource(R.drawable.more_filter_select_bg);
            this.mImgArrow1.setImageResource(R.drawable.arrow_up_yellow);
        } else {
            this.mLayout1.setBackgroundResource(R.drawable.four_filter_back_selector);
            this.mImgArrow1.setImageResource(R.drawable.arrow_down_normal);
        }

        if (two) {
            this.mLayout2.setBackgroundResource(R.drawable.more_filter_select_bg);
            this.mImgArrow2.setImageResource(R.drawable.arrow_up_yellow);
        } else {
            this.mLayout2.setBackgroundResource(R.drawable.four_filter_back_selector);
            this.mImgArrow2.setImageResource(R.drawable.arrow_down_normal);
        }

        if (three) {
            this.mLayout3.setBackgroundResource(R.drawable.more_filter_select_bg);
            this.mImgArrow3.setImageResource(R.drawable.arrow_up_yellow);
        } else {
            this.mLayout3.setBackgroundResource(R.drawable.four_filter_back_selector);
            this.mImgArrow3.setImageResource(R.drawable.arrow_down_normal);
        }

        if (four) {
            this.mLayout4.setBackgroundResource(R.drawable.more_filter_select_bg);
            this.mImgArrow4.setImageResource(R.drawable.arrow_up_yellow);
        } else {
            this.mLayout4.setBackgroundResource(R.drawable.four_filter_back_selector);
            this.mImgArrow4.setImageResource(R.drawable.arrow_down_normal);
        }

    }
    /**
     * 筛选点击事件统计
     */
    private void setMoreFilterClickEvent(String content) {
        // Nothing is logged until setMoreFilterData has supplied a non-null param.
        if (mParam != null) {
            StringBuffer clickDetail = new StringBuffer();
            // The prefix shows the source: keyword search or category listing. Example: keyword
            // "phone", not on top, content "Price-2" builds "searchPage_phone_attr_Price-2".
            if (!TextUtils.isEmpty(mKeyWord)){
                clickDetail.append("searchPage_");
                clickDetail.append(mKeyWord);
            }else {
                clickDetail.append("listPage_");
                clickDetail.append(mParam.categoryId);
            }
            if (mFilterOnTop){
                clickDetail.append("_topattr_");
            }else {
                clickDetail.append("_attr_");
            }
            clickDetail.append(content);
            StatisticsTools.customEvent("click", "clickno$@$clickdetail",
                    "$@$" + clickDetail.toString());
        }
    }

    /*固定高度，最多显示6行*/
    private void setGridHeight(int column) {

        if (mAdapter != null) {
            // Rows are the count divided by the column count, rounded up, then capped at 6. Each
            // row is 40dp, plus 10dp. Example: 7 items in 3 columns gives 2 rows with remainder 1,
            // so 3 rows and 130dp in pixels. An empty filter leaves only the 10dp.
            int count = mAdapter.getCount();
            int col = count % column;
            int row = count / column;
            row = (col == 0) ? row : row + 1;
            row = (row > 6) ? 6 : row;
            int hei = row * DimenUtils.dip2px(mContext, 40) + DimenUtils.dip2px(mContext, 10);
            mGridView.getLayoutParams().height = hei;
        }

    }

}
