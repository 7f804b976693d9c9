/*
 * Shows the current page and the total page count for search results in two text views, with
 * updatePage clamping the current page to the total.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.search.adapter2.NewSearchResultAdapter;
import com.mivaro.mobile.hkebuy.search.result.SearchResult;

public class NewPageNumView extends FrameLayout {

	public TextView mTvCurrentPage;
	public TextView mTvTotalPage;

	public NewPageNumView(Context context) {
		super(context);
		init(context);
	}

	public NewPageNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewPageNumView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_search_show_pagenum, this);
		mTvCurrentPage = (TextView) findViewById(R.id.tv_current_page);
		mTvTotalPage = (TextView) findViewById(R.id.tv_total_page);
	}

	/**
	 * The total is 1 for a sub-search, with the page forced to 1; otherwise it is the adapter's
	 * row count, or 0 when there is no adapter. For example, page 7 with a row count of 5 shows 5
	 * of 5, and page 3 with no adapter shows 0 of 0. Pages at or below the total, negatives
	 * included, are shown unchanged.
	 */
	public void updatePage(int page, SearchResult result, NewSearchResultAdapter adapter) {
		int pageCount = 1;

		if (result != null && result.isSubSearch) {
			page = 1;
		} else if (adapter != null) {
			pageCount = adapter.getRowCount();
		} else {
			pageCount = 0;
		}

		if (page > pageCount) {
			page = pageCount;
		}
		mTvCurrentPage.setText("" + page);
		mTvTotalPage.setText("" + pageCount);
	}
}
