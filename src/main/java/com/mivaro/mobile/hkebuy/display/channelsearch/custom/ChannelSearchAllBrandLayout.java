/*
 * Full-screen brand picker: a letter-indexed ListView of brands, a floating group title, and a
 * SideBar for jumping to a letter. showAllBrand must be called first. It keeps the caller's value
 * and description maps and seeds working copies, which the adapter reads and item taps change. The
 * confirm button and the back icon each copy between the working and caller maps, in opposite
 * argument order, and notify AllBrandListener; on back, the listener is called before the copy.
 * Scrolling keeps the floating title on the current group's key and slides it up as the next group
 * arrives.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.custom.SideBar;
import com.mivaro.mobile.hkebuy.search.adapter.LetterIndexAdapter;
import com.mivaro.mobile.hkebuy.search.model.BrandFilter;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.SearchFilterUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelSearchAllBrandLayout extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private Context mContext;
    private ListView mListView;
    /**左侧展示所在组 的浮动title*/
    private TextView mTvTitleLetter;
    /**侧边栏*/
    private SideBar mIndexBarView;
    /**
     * First visible position seen by the previous onScroll; starting at -1 means the first
     * callback always sets the title text.
     */
    private int lastFirstVisibleItem = -1;
    private LetterIndexAdapter mAdapter;
    private AllBrandListener mListener;
    /**
     * The caller's selection maps (values and display names), assigned by showAllBrand and written
     * only on the confirm path.
     */
    Map<String, List<String>> mCheckValue;
    Map<String, List<String>> mcheckDesc;
    
    
    /**
     * Working copies that item taps change and the adapter reads, so selections made here stay
     * apart from the caller's maps until confirm.
     */
    Map<String, List<String>> mTempCheckValue = new HashMap<>();
    Map<String, List<String>> mTempCheckDesc = new HashMap<>();
    
    public ChannelSearchAllBrandLayout(Context context) {
        super(context);
        init(context);
    }
    
    public ChannelSearchAllBrandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public ChannelSearchAllBrandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_channel_search_all_brand, this);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.list_view_channel_all_search_brand);
        mTvTitleLetter = (TextView) findViewById(R.id.tv_channel_all_brand_title_letter);
        mIndexBarView = (SideBar) findViewById(R.id.channel_all_brand_index_bar);

        TextView mTvConfirm = (TextView) findViewById(R.id.tv_channel_all_brand_confirm);
        ImageView mImgBack = (ImageView) findViewById(R.id.img_channel_filter_all_brand_back);

        TextView mScrollLetter = (TextView) findViewById(R.id.tv_channel_all_brand_scroll_letter);
        //列表滚动监听
        mListView.setOnScrollListener(mOnScrollListener);
        mListView.setOnItemClickListener(this);
        //设置侧边栏点击效果
        mIndexBarView.setOnTouchLetterListener(mTouchLetterListener);
        mIndexBarView.setShowTextView(mScrollLetter);

        mTvConfirm.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
    }

    /**
     * 手指滑动首字母监听--设置导航栏字母滑动功能
     */
    SideBar.OnTouchLetterListener mTouchLetterListener = new SideBar.OnTouchLetterListener() {

        @Override
        public void onTouchLetter(String s) {
            // A single capital letter or '#' is looked up as a section by its char code. A -1
            // result means no group has that letter, so the list stays where it is. Any other
            // touched string scrolls to the top.
            if (null != mAdapter && !TextUtils.isEmpty(s)) {
                if (s.matches("[A-Z]") || s.equals("#")) {
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mListView.setSelection(position);
                    }
                } else {
                    mListView.setSelection(0);//其余字符跳转到顶部位置
                }
            }
        }
    };

    public void notifyAdapter() {
        if (null != mAdapter)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置一个滑动监听器，以方便做其它的事情
     */
    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (null != mAdapter) {
                //设置头部控件
                mTvTitleLetter.setVisibility(VISIBLE);
                //获取当前第一个视图的section
                int section = mAdapter.getSectionForPosition(firstVisibleItem);
                // 下一个section的第一个position
                int nextSetctionPosition = mAdapter.getPositionForSection(section + 1);
                // 第一个可见item变化时重置浮动title
                if (firstVisibleItem != lastFirstVisibleItem) {
                    // When the first visible row changes, the title's margin is reset to 0 and the
                    // title is relabelled with that row's group key.
                    MarginLayoutParams params = (MarginLayoutParams) mTvTitleLetter.getLayoutParams();
                    params.topMargin = 0;
                    mTvTitleLetter.setText((mAdapter.getItems().get(firstVisibleItem)).key);
                }
                // The title is pushed only when the next group starts right after the first
                // visible row. With a 40px title and the first child's bottom at 25px, topMargin
                // becomes -15, so the title slides up as the new header nears. Once bottom reaches
                // the title height, the margin goes back to 0.
                if (nextSetctionPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = mTvTitleLetter.getHeight();
                        int bottom = childView.getBottom();
                        MarginLayoutParams mLayoutParams = (MarginLayoutParams) mTvTitleLetter.getLayoutParams();
                        if (bottom < titleHeight) {
                            //浮动title随下一组上移
                            mLayoutParams.topMargin = (int) ((float) (bottom - titleHeight));
                        } else {
                            if (mLayoutParams.topMargin != 0) {
                                mLayoutParams.topMargin = 0;
                            }
                        }
                    }
                }
                // Remembered so that the relabel above runs only when the first visible row
                // changes.
                lastFirstVisibleItem = firstVisibleItem;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_channel_all_brand_confirm:
                if (mListener != null){
                    // Confirm path: the working maps are passed first, the reverse of showAllBrand
                    // and the back path, before onConfirmClicked is called. Nothing happens when
                    // no listener is set.
                    SearchFilterUtil.copyFilterMap(mTempCheckValue, mCheckValue);
                    SearchFilterUtil.copyFilterMap(mTempCheckDesc, mcheckDesc);
                    mListener.onConfirmClicked();
                }
                break;
            case R.id.img_channel_filter_all_brand_back:
                if (mListener != null){
                    mListener.onBackClicked();
                    // Back path: the caller's maps are passed first, matching the order
                    // showAllBrand uses to seed the working maps. The adapter is then refreshed so
                    // rows redraw their checks. The listener is told before this copy runs.
                    SearchFilterUtil.copyFilterMap(mCheckValue, mTempCheckValue);
                    SearchFilterUtil.copyFilterMap(mcheckDesc, mTempCheckDesc);
                    if (mAdapter != null){
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LetterIndexAdapter adapter = (LetterIndexAdapter)parent.getAdapter();
        if (adapter != null){
            // The brand's value and its description are toggled under the same fixed key in the
            // two working maps so they stay paired. The listener receives the description.
            BrandFilter.BrandOption brandValue = adapter.getItem(position);
            String value = brandValue.value;
            String desc = brandValue.valueDesc;
            SearchFilterUtil.toggleFilterValue("brand_Id_Name", value, mTempCheckValue);
            SearchFilterUtil.toggleFilterValue("brand_Id_Name", desc, mTempCheckDesc);
            adapter.notifyDataSetChanged();
            if (mListener != null){
                mListener.onBrandSelected(desc);
            }
        }

    }

    /**
     * 显示抽屉筛选项数据
     * @param filter
     * @param cat
     */
    public void showAllBrand(BrandFilter filter, Map<String, List<String>> cat, Map<String, List<String>> checkDesc) {
        // With no filter or no index keys, the call is ignored and any previous adapter and maps
        // stay in place.
        if(filter==null || filter.keys==null || filter.keys.isEmpty()) {
            return;
        }
        mCheckValue = cat;
        mcheckDesc= checkDesc;
        // The working maps are seeded from the caller's maps every time this is shown, and a new
        // adapter is bound to the working value map.
        SearchFilterUtil.copyFilterMap(cat, mTempCheckValue);
        SearchFilterUtil.copyFilterMap(mcheckDesc, mTempCheckDesc);
        mAdapter = new LetterIndexAdapter(mContext, filter, mTempCheckValue);
        mListView.setAdapter(mAdapter);
        showSideBar(filter.keys);
    }

    /**
     * 显示字母索引栏数据
     * @param keys
     */
    public void showSideBar(List<String> keys) {
        // A null or empty key list leaves the side bar as it was.
        if (keys != null && keys.size() > 0) {
            mIndexBarView.drawLetter(keys);
        }
    }

    public void setOnClickAllBrandListener(AllBrandListener listener){
        mListener = listener;
    }

    /**
     * Callbacks to the host: confirm and back, each paired with the map copies in onClick, and
     * brand taps, which carry the brand's description.
     */
    public interface AllBrandListener{
        void onConfirmClicked();
        void onBackClicked();
        void onBrandSelected(String brandName);
    }
}
