/*
 * Row of mutually exclusive sort tabs (default, sales, price and an optional keyword tab) plus a
 * filter button, all inflated from one layout. Each click goes through onClick to a click method,
 * which sets the selected flags via setSortState and reports to the OnTabClickListener. The price
 * tab cycles its direction in priceSort, and selecting any other tab resets it to unsorted with
 * the neutral icon. The keyword tab shows only after it is given SearchParams whose keyword
 * SoftSearchUtil accepts, and that same call stores the keyword the tab reports when tapped.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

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

/**
 * 搜索结果页——筛选顶部按钮集合布局
 */
public class SearchTab extends FrameLayout implements View.OnClickListener {

	//综合筛选
	private TextView mTvZongHe;
	//销量排序
	private TextView mTvSales;
	//价格排序
	private TextView mTvPrice;
	private ImageView mImgPriceSort;
	private TextView mTvSnSoft;
	private TextView mTvOpenFilter;
	private ImageView mImgFilter;
	private LinearLayout mLayoutFilterSort;

	/**
	 * Holds PRICE_DEFAULT, PRICE_UP or PRICE_DOWN; it is PRICE_DEFAULT whenever the price tab is
	 * not selected.
	 */
	private int priceSort = -1;//价格排序状态；-1，未按价格排序
	private OnTabClickListener mListener;
	private String mSoftKeyWord;

	private static final int PRICE_UP = 0;
	private static final int PRICE_DOWN = 1;
	private static final int PRICE_DEFAULT = -1;

	public SearchTab(Context context) {
		super(context);
		init(context);
	}

	public SearchTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_new_search_sort_view, this);
		initView();
	}

	private void initView() {
		LinearLayout layoutPriceSOrt = (LinearLayout) findViewById(R.id.layout_new_search_price_sort);
		mLayoutFilterSort = (LinearLayout) findViewById(R.id.layout_new_search_filter_sort);
		mTvZongHe = (TextView) findViewById(R.id.tv_new_search_zonghe_sort);
		mTvSales = (TextView) findViewById(R.id.tv_new_search_sales_sort);
		mImgPriceSort = (ImageView) findViewById(R.id.img_new_search_price_sort);
		mTvPrice = (TextView) findViewById(R.id.tv_new_search_price_sort);
		mTvSnSoft = (TextView) findViewById(R.id.tv_new_search_soft_select);
		mTvOpenFilter = (TextView) findViewById(R.id.tv_new_search_filter_sort);
		mImgFilter = (ImageView) findViewById(R.id.img_new_search_filter_sort);

		// Starts on the default tab, which matches priceSort starting at PRICE_DEFAULT.
		mTvZongHe.setSelected(true);
		// Price and filter clicks are registered on their container layouts, and those layout ids
		// are what onClick switches on.
		layoutPriceSOrt.setOnClickListener(this);
		mLayoutFilterSort.setOnClickListener(this);
		mTvZongHe.setOnClickListener(this);
		mTvSales.setOnClickListener(this);
		mTvSnSoft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_new_search_zonghe_sort:// 综合
			clickDefault();
			break;
		case R.id.tv_new_search_sales_sort:// 销量
			clickSales();
			break;
		case R.id.layout_new_search_filter_sort:// 筛选
			clickFilter();
			break;
		case R.id.tv_new_search_soft_select:// 苏宁精选
			clickSnSoft();
			break;
		case R.id.layout_new_search_price_sort:// 价格排序
			clickPriceSort();
			break;
		}

	}

	/**重置到综合排序状态*/
	public void resetDefault() {
		setSortState(true, false, false, false);

		// Same state as a tap on the default tab, but the listener gets onResetDefault instead of
		// onDefaultSelected.
		if (mListener != null) {
			mListener.onResetDefault();
		}
	}

	/** 综合排序*/
	private void clickDefault() {
		// A second tap on an already selected tab does nothing and fires no callback. The same
		// holds for sales and the keyword tab, but not for price.
		if (!mTvZongHe.isSelected()) {
			setSortState(true, false, false, false);
			if (mListener != null) {
				mListener.onDefaultSelected();
			}
		}
	}

	/** 销量排序*/
	private void clickSales() {
		if (!mTvSales.isSelected()) {
			setSortState(false, true, false, false);

			if (mListener != null) {
				mListener.onSalesSelected();
			}
		}
	}

	/** 价格排序*/
	private void clickPriceSort() {

		// Without a listener nothing changes, not even the selection. With one, taps go DEFAULT to
		// UP, then DOWN, UP, DOWN and so on, and never back to DEFAULT from here. setSortState
		// runs first with isPrice true, so it leaves priceSort alone.
		if (mListener != null) {
			setSortState(false, false, true, false);

			if (priceSort == PRICE_DEFAULT) {
				priceSort = PRICE_UP;
				mListener.onPriceUpSelected();
			} else if (priceSort == PRICE_UP) {
				priceSort = PRICE_DOWN;
				mListener.onPriceDownSelected();
			} else if (priceSort == PRICE_DOWN) {
				priceSort = PRICE_UP;
				mListener.onPriceUpSelected();
			}
			changPriceImg();
		}
	}


	private void clickFilter() {
		// The filter tap changes no selected state and only reports the tap.
		if (mListener != null) {
			mListener.onFilterSelected();
		}
	}

	/** 苏宁精选*/
	private void clickSnSoft() {
		if (!mTvSnSoft.isSelected()) {
			setSortState(false, false, false, true);

			if (mListener != null) {
				// Reports the stored keyword together with the url that SoftSearchUtil derives
				// from it.
				mListener.onSuningSoftSelected(SoftSearchUtil.findKeywordUrl(mSoftKeyWord), mSoftKeyWord);
			}

		}
	}

	/**改变价格筛选的icon*/
	private void changPriceImg() {
		if (priceSort == PRICE_UP) {
			mImgPriceSort.setImageResource(R.drawable.img_search_price_up);
		} else if (priceSort == PRICE_DOWN) {
			mImgPriceSort.setImageResource(R.drawable.img_search_price_down);
		} else {
			mImgPriceSort.setImageResource(R.drawable.img_search_price_normal);
		}
	}

	/**设置筛选的选中状态*/
	private void setSortState(boolean isDefault, boolean isSales, boolean isPrice, boolean isSnSoft) {
		mTvZongHe.setSelected(isDefault);
		mTvSales.setSelected(isSales);
		mTvPrice.setSelected(isPrice);
		// A hidden keyword tab keeps its state; the method that hides it also deselects it.
		if (mTvSnSoft.getVisibility() == VISIBLE) {
			mTvSnSoft.setSelected(isSnSoft);
		}
		// Picking any tab other than price sets the direction back to PRICE_DEFAULT with the
		// neutral icon, so the next price tap starts with UP.
		if (!isPrice) {
			priceSort = -1;
			changPriceImg();
		}
	}

	/**
	 * 设置筛选开关可用状态
	 * @param enabled
	 */
	public void setOpenFilterEnable(boolean enabled) {
		// The container stops taking clicks, and both children get the same enabled state.
		mLayoutFilterSort.setEnabled(enabled);
		mTvOpenFilter.setEnabled(enabled);
		mImgFilter.setEnabled(enabled);
	}

	/**设置默认状态*/
	public void onDefaultClick() {
		// Same state as resetDefault, but it reports onDefaultSelected, and it does so even when
		// the default tab is already selected.
		setSortState(true, false, false, false);

		if (mListener != null) {
			mListener.onDefaultSelected();
		}
	}

	/**
	 * 判断当前搜索词是否需要展示苏宁精选按钮
	 * @param param
	 */
	public void showSuningSoft(SearchParams param) {
		// The tab shows only for a non-empty keyword that SoftSearchUtil.containsKeyword accepts.
		// Otherwise it is hidden and deselected, and mSoftKeyWord keeps its earlier value.
		if (null == param || TextUtils.isEmpty(param.keyword) || !SoftSearchUtil.containsKeyword(param.keyword)) {
			mTvSnSoft.setVisibility(View.GONE);
			mTvSnSoft.setSelected(false);
		} else {//苏宁精选Title
			mSoftKeyWord = param.keyword;
			mTvSnSoft.setText(SoftSearchUtil.getSoftSearchName());
			mTvSnSoft.setVisibility(View.VISIBLE);
		}
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		mListener = listener;
	}

	/** 筛选点击事件回调*/
	public interface OnTabClickListener {

		void onDefaultSelected();

		void onSalesSelected();

		void onPriceUpSelected();

		void onPriceDownSelected();

		void onFilterSelected();

		void onResetDefault();

		/**
		 * 苏宁精选
		 * @param url 由关键词得到的精选地址
		 * @param keyWord 原关键词
		 */
		void onSuningSoftSelected(String url, String keyWord);
	}

}
