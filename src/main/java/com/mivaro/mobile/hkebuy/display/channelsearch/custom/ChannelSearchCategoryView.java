/*
 * Collapsible category section of the search filter panel: a title row toggles a CategoryAdapter
 * grid between expanded and collapsed, and an indicator image shows the state. setCategoryData
 * supplies the list and the selected id. Tapping a category reports the choice through
 * CategoryChangeListener, and opening or closing via the title reports through
 * CategoryOpenListener. The view never changes mSelectedCategoryId itself; it is assigned only in
 * setCategoryData.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchGridView;
import com.mivaro.mobile.hkebuy.search.adapter.CategoryAdapter;
import com.mivaro.mobile.hkebuy.search.model.CategoryItem;

import java.util.List;

public class ChannelSearchCategoryView extends FrameLayout implements View.OnClickListener{

    private static final String TAG = "ChannelSearchCategoryView";
    private Context mContext;
    private CategoryViewHolder mViewHolder;
    private CategoryAdapter mAdapter;
    /**
     * 类目列表数据
     */
    private List<CategoryItem> mCatList;
    /**
     * Id of the selected category; null or empty means none is selected, which is what isSelCat
     * checks.
     */
    private String mSelectedCategoryId;
    
    private CategoryChangeListener mListener;
    private CategoryOpenListener mCategroyOpenListener;
    
    public ChannelSearchCategoryView(Context context) {
        super(context);
        init(context);
    }

    public ChannelSearchCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelSearchCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_channel_search_category, this);
        mViewHolder = new CategoryViewHolder();
        mViewHolder.bindViews(this);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CategoryAdapter adapter = (CategoryAdapter)parent.getAdapter();
            if (adapter != null){
                CategoryItem categoryItem = adapter.getItem(position);
                // Items without an id are ignored. Tapping the category that is already selected
                // reports an empty id with its name; any other category reports its own id.
                if (categoryItem != null && !TextUtils.isEmpty(categoryItem.id)){
                        if (categoryItem.id.equals(mSelectedCategoryId)){
                            if (mListener != null){
                                mListener.onCategorySelected("", categoryItem.name);
                            }
                        }else {
                            if (mListener != null){
                                mListener.onCategorySelected(categoryItem.id, categoryItem.name);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // This check uses mSelectedCategoryId as it stood before the tap, since
                        // this listener does not change it.
                        if (isSelCat()&& !mAdapter.isExpanded()){
                            mViewHolder.indicatorImg.setImageResource(R.drawable.img_indicator_close_yellow);
                        }
                }
            }
        }
    };
    
    private boolean isSelCat(){
        return !TextUtils.isEmpty(mSelectedCategoryId);
    }

    /**
     * Flips the expanded state and sets the matching icon, yellow when collapsing with a
     * selection. The open listener is told in both directions.
     */
    private void toggleCategoryLayout(){
        if (mAdapter != null){
            if (mAdapter.isExpanded()){
                mAdapter.setExpanded(false);
                if (isSelCat()){
                    mViewHolder.indicatorImg.setImageResource(R.drawable.img_indicator_close_yellow);
                }else {
                    mViewHolder.indicatorImg.setImageResource(R.drawable.img_indicator_close);
                }
                if (mCategroyOpenListener != null){
                    mCategroyOpenListener.onCategoryClosed();
                }
            }else {
                mAdapter.setExpanded(true);
                mViewHolder.indicatorImg.setImageResource(R.drawable.img_indicator_open);
                if (mCategroyOpenListener != null){
                    mCategroyOpenListener.onCategoryOpened();
                }
            }
        }
    }

    /**
     * 关闭品类筛选
     */
    public void closeCategoryLayout(){
        // Collapses only if expanded, always with the plain closed icon and without calling the
        // open listener.
        if (mAdapter != null && mAdapter.isExpanded()){
            mViewHolder.indicatorImg.setImageResource(R.drawable.img_indicator_close);
            mAdapter.setExpanded(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_channel_search_category_title:
                toggleCategoryLayout();
                break;
        }
    }

    public void setCategoryData(List<CategoryItem> list, String selectId){
        mCatList = list;
        mSelectedCategoryId = selectId;
        // The list and selected id are stored before this check, so an empty list still replaces
        // both fields but leaves the adapter and the icon untouched.
        if (mCatList == null || mCatList.isEmpty()){
            return;
        }
        mViewHolder.indicatorImg.setImageResource(R.drawable.img_indicator_close);
        // The adapter is built on the first call; later calls pass it the new list and selection
        // through setItems. The icon below is then chosen from whatever expanded state the adapter
        // reports.
        if (mAdapter == null){
            mAdapter = new CategoryAdapter(mContext, mCatList, mSelectedCategoryId);
            mViewHolder.gridView.setAdapter(mAdapter);
        }else {
            mAdapter.setItems(mCatList, mSelectedCategoryId);
        }
        mViewHolder.gridView.setOnItemClickListener(onItemClickListener);
        if (mAdapter.isExpanded()){
            mViewHolder.indicatorImg.setImageResource(R.drawable.img_indicator_open);
        }else{
            if (!TextUtils.isEmpty(mSelectedCategoryId)){
                mViewHolder.indicatorImg.setImageResource(R.drawable.img_indicator_close_yellow);
            }else {
                mViewHolder.indicatorImg.setImageResource(R.drawable.img_indicator_close);
            }
        }
    }

    /**
     * Holds the inflated child views. bindViews must run after inflation, and it routes the title
     * row's clicks to this view's onClick.
     */
    public class CategoryViewHolder{
        RelativeLayout layoutTitle;
        TextView nameView;
        ImageView indicatorImg;
        SearchGridView gridView;
        void bindViews(FrameLayout parent){
            layoutTitle = (RelativeLayout) parent.findViewById(R.id.layout_channel_search_category_title);
            nameView = (TextView) parent.findViewById(R.id.tv_channel_search_category_name);
            indicatorImg = (ImageView) parent.findViewById(R.id.img_channel_search_category_indicator);
            gridView = (SearchGridView) parent.findViewById(R.id.grid_view_channel_search_category);
            layoutTitle.setOnClickListener(ChannelSearchCategoryView.this);
        }

    }

    public void setOnCategoryChangeListener(CategoryChangeListener listener){
        mListener = listener;
    }

    public void setOnCategroyOpenListener(CategoryOpenListener listener){
        mCategroyOpenListener = listener;
    }

    /**
     * Receives the tapped id and name; the id is empty when the tapped category was already the
     * selected one.
     */
    public interface CategoryChangeListener{
        void onCategorySelected(String id, String name);
    }

    public interface CategoryOpenListener{
        void onCategoryOpened();
        void onCategoryClosed();
    }
}
