/*
 * Sort bar for search results with default, sales and price tabs, an optional soft-search tab and
 * a filter button. onClick routes each click by view id to a handler. Each handler updates the
 * selected states through setSortState and then notifies the OnSortClickListener. Only one sort
 * tab is selected at a time. The price tab keeps a direction that toggles on repeated clicks and
 * is shown by its arrow icon. showSoftTabSelect shows or hides the soft tab for the current
 * keyword and stores the keyword that a later soft-tab click reports.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.util.SoftSearchUtil;

public class NewSearchSortView extends FrameLayout implements View.OnClickListener {

    private LinearLayout mLayoutFilterSort;
    private TextView mTvSnSoft;
    private TextView mTvZongHe;
    private TextView mTvSales;
    private TextView mTvPrice;
    private TextView mTvOpenFilter;
    private ImageView mImgPriceSort;
    private ImageView mImgFilter;
    /**
     * 是否是升序 -1 ,0:表示升序1:表示降序
     */
    private int priceSort = -1;
    /**
     * Receives all sort events. Each handler checks it for null, and clickPriceSort changes
     * nothing at all while it is unset.
     */
    private OnSortClickListener mListener;
    /**
     * Keyword stored by showSoftTabSelect when the soft tab is shown; clickSnSoft passes it to the
     * listener.
     */
    private String mSoftKeyWord;

    public NewSearchSortView(Context context) {
        super(context);
        init(context);
    }

    public NewSearchSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewSearchSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates the layout into this FrameLayout itself, so initView can look up the child
        // views directly.
        LayoutInflater.from(context).inflate(R.layout.layout_new_search_sort_view, this);
        initView();
    }

    private void initView() {
        LinearLayout layoutPriceSort = (LinearLayout) findViewById(R.id.layout_new_search_price_sort);
        mLayoutFilterSort = (LinearLayout) findViewById(R.id.layout_new_search_filter_sort);
        mTvZongHe = (TextView) findViewById(R.id.tv_new_search_zonghe_sort);
        mTvSales = (TextView) findViewById(R.id.tv_new_search_sales_sort);
        mImgPriceSort = (ImageView) findViewById(R.id.img_new_search_price_sort);
        mTvPrice = (TextView) findViewById(R.id.tv_new_search_price_sort);
        mTvSnSoft = (TextView) findViewById(R.id.tv_new_search_soft_select);
        mTvOpenFilter = (TextView) findViewById(R.id.tv_new_search_filter_sort);
        mImgFilter = (ImageView) findViewById(R.id.img_new_search_filter_sort);

        // The default tab starts selected, so clickDefault ignores a first click on it.
        mTvZongHe.setSelected(true);

        // The price and filter layouts take the clicks, not their inner text or icon; onClick
        // matches on these layout ids.
        layoutPriceSort.setOnClickListener(this);
        mLayoutFilterSort.setOnClickListener(this);
        mTvZongHe.setOnClickListener(this);
        mTvSales.setOnClickListener(this);
        mTvSnSoft.setOnClickListener(this);
    }

    public void setOnSortClickListener(OnSortClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_new_search_price_sort:
                clickPriceSort();
                break;
            case R.id.layout_new_search_filter_sort:
                clickFilter();
                break;
            case R.id.tv_new_search_zonghe_sort:
                clickDefault();
                break;
            case R.id.tv_new_search_sales_sort:
                clickSales();
                break;
            case R.id.tv_new_search_soft_select:
                clickSnSoft();
                break;
            default:
                break;
        }
    }

    /**
     * Public way to select the default tab. Unlike clickDefault, it notifies the listener even
     * when the tab is already selected.
     */
    public void onDefaultClick(){
        setSortState(true, false, false, false);

        if (mListener != null) {
            mListener.onDefaultSelected();
        }
    }

    private void clickFilter() {
        if (mListener != null) {
            mListener.onFilterClick();
        }
    }


    private void clickDefault() {
        // Clicking an already selected tab does nothing, so the listener sees no repeated event.
        if (!mTvZongHe.isSelected()) {
            setSortState(true, false, false, false);

            if (mListener != null) {
                mListener.onDefaultSelected();
            }
        }
    }

    private void clickSales() {
        if (!mTvSales.isSelected()) {
            setSortState(false, true, false, false);

            if (mListener != null) {
                mListener.onSalesSelected();
            }
        }
    }

    private void clickPriceSort() {
        if (mListener != null) {
            // Price stays selected here, so setSortState leaves priceSort alone and the toggle
            // below still sees the previous direction.
            setSortState(false, false, true, false);

            // Direction cycle: none (-1) goes to ascending (0), ascending goes to descending (1),
            // and descending goes back to ascending. It returns to none only when setSortState
            // runs with price unselected.
            if (priceSort == -1) {
                priceSort = 0;
                mListener.onPriceAscending();
            } else if (priceSort == 0) {
                priceSort = 1;
                mListener.onPriceDescending();
            } else if (priceSort == 1) {
                priceSort = 0;
                mListener.onPriceAscending();
            }


            // Updates the arrow for the new direction: 0 shows the up icon and 1 shows the down
            // icon.
            changPriceImg();
        }
    }

    private void clickSnSoft() {
        // Same rule as the other tabs: a second click is ignored. The listener gets, as
        // searchType, the value SoftSearchUtil.findKeywordUrl returns for the stored keyword, plus
        // the keyword itself.
        if (!mTvSnSoft.isSelected()) {
            setSortState(false, false, false, true);

            if (mListener != null) {
                mListener.onSnSoftSelected(SoftSearchUtil.findKeywordUrl(mSoftKeyWord), mSoftKeyWord);
            }
        }
    }

    /**
     * The soft tab's selected state follows isSN only while it is visible; a hidden tab is
     * cleared.
     */
    private void setSortState(boolean isDefault, boolean isSales, boolean isPrice, boolean isSN) {
        mTvZongHe.setSelected(isDefault);
        mTvSales.setSelected(isSales);
        mTvPrice.setSelected(isPrice);
        if (mTvSnSoft.getVisibility() == View.VISIBLE) {
            mTvSnSoft.setSelected(isSN);
        } else {
            mTvSnSoft.setSelected(false);
        }

        // Leaving the price tab forgets its direction and resets the icon, so the next price click
        // starts again at ascending.
        if (!isPrice) {
            priceSort = -1;
            changPriceImg();
        }
    }

    private void changPriceImg() {
        // Any value other than 0 or 1, including -1, shows the neutral icon.
        if (priceSort == 0) {
            mImgPriceSort.setImageResource(R.drawable.img_search_price_up);
        } else if (priceSort == 1) {
            mImgPriceSort.setImageResource(R.drawable.img_search_price_down);
        } else {
            mImgPriceSort.setImageResource(R.drawable.img_search_price_normal);
        }
    }

    /**
     * Enables or disables the filter layout together with its text and icon so they render alike.
     * A disabled layout does not deliver its click to onClick.
     */
    public void setOpenFilterEnable(boolean enable) {
        mLayoutFilterSort.setEnabled(enable);
        mTvOpenFilter.setEnabled(enable);
        mImgFilter.setEnabled(enable);
    }

    public void showSoftTabSelect(SearchParams params) {
        // The tab is shown only for a non-empty keyword that SoftSearchUtil.containsKeyword
        // accepts; null params hide it.
        if (params != null && !TextUtils.isEmpty(params.keyword) && SoftSearchUtil.containsKeyword(params.keyword)) {
            mSoftKeyWord = params.keyword;
            mTvSnSoft.setText(SoftSearchUtil.getSoftSearchName());
            mTvSnSoft.setVisibility(View.VISIBLE);
        } else {
            mTvSnSoft.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the bar to the default tab and clears any price direction. It reports
     * onDefaultReset, not onDefaultSelected.
     */
    public void resetDefault() {
        setSortState(true, false, false, false);

        if (mListener != null) {
            mListener.onDefaultReset();
        }
    }

    /**
     * Callbacks from the bar. onPriceAscending and onPriceDescending follow the direction cycle in
     * clickPriceSort. onFilterClick fires on every enabled filter click without changing any tab
     * state.
     */
    public interface OnSortClickListener {
        void onDefaultSelected();

        void onSalesSelected();

        void onPriceAscending();

        void onPriceDescending();

        void onSnSoftSelected(String searchType, String searchWord);

        void onFilterClick();

        void onDefaultReset();
    }
}
