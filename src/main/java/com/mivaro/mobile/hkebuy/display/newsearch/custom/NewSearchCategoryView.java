/*
 * Shows a collapsible grid of search categories under a title row whose indicator reflects
 * expansion and whether a category is chosen. setCategoryData supplies the list and the chosen id,
 * building the grid adapter on first use and updating it afterwards. Tapping a grid item selects
 * it, or clears the choice if it was already chosen, and passes the result to
 * CategoryChangeListener. Tapping the title row toggles expansion and tells CategoryOpenListener.
 * mCi holds the chosen category id, and an empty string means none.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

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
import com.mivaro.mobile.hkebuy.display.search.model.CategoryItem;
import com.mivaro.mobile.hkebuy.search.adapter2.SearchCatAdapter;

import java.util.List;

public class NewSearchCategoryView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "NewSearchCategoryView";

    private CategoryViewHolder mViewHolder;
    private Context mContext;
    private List<CategoryItem> mCatList;
    /**
     * In the item handler, each change to mCi is followed by updateData with the same id, keeping
     * the adapter's highlight in step.
     */
    private String mCi;
    private SearchCatAdapter mAdapter;
    private CategoryChangeListener mListener;
    private CategoryOpenListener mCategroyOpenListener;

    public NewSearchCategoryView(Context context) {
        super(context);
        init(context);
    }

    public NewSearchCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewSearchCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * The list and id are stored even when the list is null or empty, but the method then returns
     * before touching the adapter or the indicator. The yellow indicator needs a chosen category,
     * a collapsed grid and isTabLeft false. Otherwise the plain closed icon set first stays in
     * place, unless the adapter is expanded.
     */
    public void setCategoryData(List<CategoryItem> catList, String ci, boolean isTabLeft) {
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

        if(mAdapter.isExpandAll()) {
            mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_open);
        } else {
            if (isSelCat() && !isTabLeft) {
                mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_close_yellow);
            } else {
                mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_close);
            }
        }

    }

    /**
     * Returns true for any non-empty mCi, without checking it against the current list.
     */
    public boolean isSelCat() {
        if (TextUtils.isEmpty(mCi)) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search_category_title:
                toggleCategoryLayout();
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing until setCategoryData has created the adapter. On collapse, the yellow icon
     * here depends only on isSelCat, with no isTabLeft check.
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
                if (null != mCategroyOpenListener) {
                    mCategroyOpenListener.onCategoryClosed();
                }
            } else {
                mAdapter.setExpandAll(true);
                mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_open);
                if (null != mCategroyOpenListener) {
                    mCategroyOpenListener.onCategoryOpened();
                }
            }

        }
    }

    /**
     * Resets only the icon; the adapter's expand state is left untouched.
     */
    public void changeIndicator() {
        mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_close);
    }

    /**
     * Collapses without calling CategoryOpenListener and always uses the plain icon, even when a
     * category is chosen.
     */
    public void closeCategoryLayout() {
        if (mAdapter != null && mAdapter.isExpandAll()) {
            mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_close);
            mAdapter.setExpandAll(false);
        }
    }

    /**
     * Items with a null or empty id are ignored. For example, with mCi "12", tapping item "12"
     * clears mCi and reports an empty id with the item's name, while tapping item "34" sets and
     * reports "34". Afterwards only the yellow case is applied; in every other case the indicator
     * is left as it was.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SearchCatAdapter adapter = (SearchCatAdapter) parent.getAdapter();
            if (adapter != null) {
                CategoryItem item = adapter.getItem(position);
                if (item == null || TextUtils.isEmpty(item.id)) {
                    return;
                }

                if (item.id.equals(mCi)) {
                    mCi = "";
                    adapter.updateData(mCatList, "");
                    if (mListener != null) {
                        mListener.onCategoryChanged("", item.name);
                    }
                } else {
                    mCi = item.id;
                    adapter.updateData(mCatList, item.id);
                    if (mListener != null) {
                        mListener.onCategoryChanged(item.id, item.name);
                    }
                }
                if (isSelCat() && !mAdapter.isExpandAll()) {
                    mViewHolder.indicatorView.setImageResource(R.drawable.img_indicator_close_yellow);
                }
            }
        }
    };

    public void setOnCategoryChangeListener(CategoryChangeListener listener) {
        mListener = listener;
    }

    public void setOnCategroyOpenListener(CategoryOpenListener listener) {
        mCategroyOpenListener = listener;
    }

    public interface CategoryChangeListener {
        void onCategoryChanged(String ci, String categoryName);
    }

    public interface CategoryOpenListener {
        void onCategoryClosed();

        void onCategoryOpened();
    }

    /**
     * Holds the inflated child views. bindViews must run after inflation, and it routes title-row
     * taps to the outer view's onClick.
     */
    public class CategoryViewHolder {
        RelativeLayout titleLayout;
        ImageView indicatorView;
        TextView titleText;
        SearchGridView gridView;

        void bindViews(FrameLayout rootView) {
            titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_search_category_title);
            titleText = (TextView) rootView.findViewById(R.id.tv_search_category_name);
            indicatorView = (ImageView) rootView.findViewById(R.id.img_category_indicator);
            gridView = (SearchGridView) rootView.findViewById(R.id.grid_view_search_category);
            titleLayout.setOnClickListener(NewSearchCategoryView.this);
        }
    }
}
