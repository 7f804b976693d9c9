/*
 * Horizontal strip of brand words. setAdapter builds one child per DirectoryItem from
 * BrandWordAdapter.getView, without any AdapterView recycling, tags each child with its index and
 * scrolls back to the start. A tap reads that index, looks the item up in the same list passed to
 * setAdapter, and reports the item and its index to the listener.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.DirectoryItem;
import com.mivaro.mobile.hkebuy.display.search.adapter.BrandWordAdapter;

import java.util.List;

public class BrandWordLayout extends FrameLayout {

	private Context mContext;
	private HorizontalScrollView mScrollView;
	private LinearLayout mContentLayout;
	private BrandWordClickListener mBrandWoridClickListener;

	public BrandWordLayout(Context context) {
		super(context);
		this.init(context);
	}

	public BrandWordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public BrandWordLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_search_brand_word, this);
		initView();
	}

	private void initView() {
		mContentLayout = (LinearLayout) findViewById(R.id.layout_search_brand_word_content);
		mScrollView = (HorizontalScrollView) findViewById(R.id.search_brand_word_scroll_view);
	}

	public void setAdapter(final List<DirectoryItem> items) {
		// Null or empty input returns early and leaves the previous words in place.
		if (items == null || items.isEmpty()) {
			return;
		}
		mContentLayout.removeAllViews();
		BrandWordAdapter adapter = new BrandWordAdapter(mContext, items);
		int size = items.size();
		for (int i = 0; i < size; i++) {
			View view = adapter.getView(i, null, null);
			// The index tag lets one click handler shape find its item, e.g. the third child has
			// tag 2 and resolves to items.get(2).
			view.setTag(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener field is read at tap time, so setting it after setAdapter still
					// works.
					if (mBrandWoridClickListener != null) {
						Integer position = (Integer) v.getTag();
						DirectoryItem item = items.get(position);
						mBrandWoridClickListener.onBrandWordClick(item, position);
					}
				}
			});
			mContentLayout.addView(view);
		}
		// Resets the strip so a fresh list always starts at its first word.
		mScrollView.scrollTo(0, 0);
	}

	public void setOnBrandWordItemClickListener(BrandWordClickListener listener) {
		mBrandWoridClickListener = listener;
	}

	public interface BrandWordClickListener {
		void onBrandWordClick(DirectoryItem item, int position);
	}
}
