/*
 * Category picker: a ListView backed by CategoryAdapter, where list row 0 is the all-categories
 * entry and every later row maps to adapter item position - 1. mCi holds the selected category id;
 * tapping that same category clears it to "", tapping another selects it, and each change
 * refreshes the adapter before the listener hears the new id and name. setAllCategoryData must run
 * first, because the adapter is only created there. Any row tap or the back image hides the
 * layout.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.CategoryItem;
import com.mivaro.mobile.hkebuy.display.search.adapter.CategoryAdapter;

import java.util.List;

public class AllCategoryLayout extends FrameLayout {

	private Context mContext;
	private ListView mListView;
	private CategoryAdapter mAdapter;
	private CategoryItemClickListener mListener;
	private List<CategoryItem> mCatList;
	/**
	 * Currently selected category id, compared with each tapped item's id to decide between select
	 * and deselect.
	 */
	private String mCi;

	public AllCategoryLayout(Context context) {
		super(context);
		this.init(context);
	}

	public AllCategoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public AllCategoryLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void closeAllCategory() {
		this.setVisibility(GONE);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_search_all_category, this);
		initView();
	}

	private void initView() {
		findViewById(R.id.img_search_all_category_back).setOnClickListener(mClickListener);
		mListView = (ListView) findViewById(R.id.list_view_search_all_category);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The layout is hidden before dispatch, so the listener runs with it already gone.
				closeAllCategory();
				// 0 for all category item
				if (position == 0) {
					if (mListener != null) {
						mListener.onAllCategoryClick();
					}
				} else { // 2nd category list
					if (mAdapter != null) {
						// Row 0 is the all-categories entry, so tapping list row 3 reads adapter
						// item 2.
						CategoryItem item = mAdapter.getItem(position - 1);
						if (item != null) {
							// Selection state only changes when a listener is set; without one the
							// tap just closes the layout.
							if (mListener != null) {
								// Tapping the selected category deselects it, e.g. mCi "12" and
								// tapped id "12" sets mCi to "" and reports an empty id.
								if (item.id.equals(mCi)) {
									mCi = "";
									mAdapter.updateItems(mCatList, mCi);
									mListener.onCategorySelected("", item.name);
								} else {
									mCi = item.id;
									mAdapter.updateItems(mCatList, mCi);
									mListener.onCategorySelected(item.id, item.name);
								}

							}
						}
					}
				}

			}
		});
	}

	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_search_all_category_back:
					closeAllCategory();
					if (mListener != null) {
						mListener.onBackClick();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Stores the list and selected id; the adapter is created on the first call and only refreshed
	 * on later ones.
	 */
	public void setAllCategoryData(List<CategoryItem> catList, String ci) {
		mCatList = catList;
		mCi = ci;
		if (mAdapter == null) {
			mAdapter = new CategoryAdapter(mContext, mCatList, ci);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.updateItems(mCatList, ci);
		}
		//找出选中项的项号，默认置顶显示
		this.post(new Runnable() {
			@Override
			public void run() {
				mListView.setSelection(mAdapter.getSelectedPosition());
			}
		});
	}

	public void setOnCategoryItemClickListener(CategoryItemClickListener listener) {
		mListener = listener;
	}

	public interface CategoryItemClickListener {
		void onAllCategoryClick();

		void onCategorySelected(String ci, String name);

		void onBackClick();
	}
}
