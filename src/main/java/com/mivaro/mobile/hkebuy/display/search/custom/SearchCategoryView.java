/*
 * Shows a tappable category title with an indicator icon above a grid of categories, and lets the
 * user pick or clear one category. The selected id lives in mCi and is pushed into
 * SearchCatAdapter, which owns the expand-all state that the title toggles. The adapter and the
 * grid click handler only exist after setCategoryData has received a non-empty list, so title taps
 * do nothing before that. Selection changes go to OnCategoryChangeListener, and expand or collapse
 * from the title goes to CategoryOpenListener. The indicator has three looks: open, closed, and a
 * yellow closed icon when a category is selected while the grid is collapsed.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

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
import com.mivaro.mobile.hkebuy.display.search.model.CategoryItem;
import com.mivaro.mobile.hkebuy.search.adapter2.SearchCatAdapter;

import java.util.List;

/**
 * 商品分类（折叠列表）
 */

public class SearchCategoryView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "SearchCategoryView";
    /**
     * Id of the selected category; null or empty means nothing is selected, which is what isSelCat
     * tests.
     */
    private String mCi;
    private List<CategoryItem> mCatList;
    private OnCategoryChangeListener mListener;
    private Context mContext;
    private SearchCatAdapter mAdapter;
    private CategoryViewHolder mViewHolder;
    private CategoryOpenListener mCategroyOpenListener;

    public SearchCategoryView(Context context) {
        super(context);
        init(context);
    }

    public SearchCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_new_search_category, this);
        mViewHolder = new CategoryViewHolder();
        mViewHolder.bindViews(this);
    }

    /**
     * Flips the adapter's expand-all flag and sets the icon to match. Collapsing with a selection
     * shows the yellow icon so the choice stays visible. Does nothing while mAdapter is null.
     */
    private void toggleCategoryLayout() {
        if (mAdapter != null) {
            if (mAdapter.isExpandAll()) {
                mAdapter.setExpandAll(false);
                if (isSelCat()) {
                    mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_close_yellow);
                } else {
                    mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_close);
                }
                if (mCategroyOpenListener != null) {
                    mCategroyOpenListener.onCategoryClosed();
                }
            } else {
                mAdapter.setExpandAll(true);
                mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_open);
                if (mCategroyOpenListener != null) {
                    mCategroyOpenListener.onCategoryOpened();
                }
            }
        }
    }

    /**
     * Sets only the icon; the adapter's expand state is left alone, so the icon can disagree with
     * the grid.
     */
    public void changeIndicator() {
        mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_close);
    }

    /**
     * Unlike toggleCategoryLayout, this neither notifies mCategroyOpenListener nor uses the yellow
     * icon, even when a category is selected.
     */
    public void closeCategoryLayout() {
        if (mAdapter != null && mAdapter.isExpandAll()) {
            mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_close);
            mAdapter.setExpandAll(false);
        }
    }

    public boolean isSelCat() {
        return !TextUtils.isEmpty(mCi);
    }


    @Override
    public void onClick(View v) {
        // Only the title layout registers this view as its click listener (in bindViews).
        if (v.getId() == R.id.rl_search_category_title) {
            toggleCategoryLayout();
        }
    }

    public interface OnCategoryChangeListener {
        void onCategoryChanged(String categroyId, String categroyName);
    }


    /**
     * The list and id are stored even when the list is null or empty, but then the adapter and
     * icon are left untouched. The adapter is created once and refreshed afterwards, so its expand
     * state carries over between calls. When collapsed, isShow=true suppresses the yellow icon:
     * with ci "12" and isShow false the icon is yellow, and with isShow true it is the plain
     * closed one.
     */
    public void setCategoryData(List<CategoryItem> catList, String ci, boolean isShow) {
        mCatList = catList;
        mCi = ci;
        if (mCatList == null || mCatList.isEmpty()) {
            return;
        }
        mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_close);
        if (mAdapter == null) {
            mAdapter = new SearchCatAdapter(mContext, mCatList, ci);
            mViewHolder.gridView.setAdapter(mAdapter);
        } else {
            mAdapter.updateData(mCatList, ci);
        }
        mViewHolder.gridView.setOnItemClickListener(onItemClickListener);
        if (mAdapter.isExpandAll()) {
            mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_open);
        } else {
            if (isSelCat() && !isShow) {
                mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_close_yellow);
            } else {
                mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_close);
            }
        }
    }

    /**
     * Tapping the selected item clears it: mCi becomes "" and the listener gets an empty id with
     * the item's name. Tapping another item selects it. Items with an empty id are ignored.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SearchCatAdapter adapter = (SearchCatAdapter) parent.getAdapter();
            if (adapter != null) {
                CategoryItem item = adapter.getItem(position);
                if (item != null && !TextUtils.isEmpty(item.id)) {
                    if (item.id.equals(mCi)) {//当前分类被取消
                        mCi = "";
                        adapter.updateData(mCatList, "");
                        if (mListener != null) {
                            mListener.onCategoryChanged("", item.name);
                        }
                    } else {//切换选中的分类
                        mCi = item.id;
                        adapter.updateData(mCatList, item.id);
                        if (mListener != null) {
                            mListener.onCategoryChanged(item.id, item.name);
                        }
                    }
                    // Only the yellow case is set here; after a deselection the icon keeps
                    // whatever it showed before.
                    if (isSelCat() && !mAdapter.isExpandAll()) {
                        mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_close_yellow);
                    }
                }
            }
        }
    };

    public void setOnCategoryChangeListener(OnCategoryChangeListener listener) {
        mListener = listener;
    }


    /**
     * Holds the child views of the inflated layout; bindViews must run after inflation, and the
     * casts expect these exact view types under these ids.
     */
    public class CategoryViewHolder {
        RelativeLayout titleLayout;
        TextView nameView;
        ImageView indicatorView;
        SearchGridView gridView;

        void bindViews(FrameLayout layout) {
            titleLayout = (RelativeLayout) layout.findViewById(R.id.rl_search_category_title);
            nameView = (TextView) layout.findViewById(R.id.tv_search_category_name);
            indicatorView = (ImageView) layout.findViewById(R.id.img_category_indicator);
            gridView = (SearchGridView) layout.findViewById(R.id.grid_view_search_category);
            titleLayout.setOnClickListener(SearchCategoryView.this);
        }
    }

    /**
     * 分类扩展回调
     */
    public interface CategoryOpenListener {
        void onCategoryOpened();

        void onCategoryClosed();
    }

    public void setOnCategroyOpenListener(CategoryOpenListener listener) {
        mCategroyOpenListener = listener;
    }
}
