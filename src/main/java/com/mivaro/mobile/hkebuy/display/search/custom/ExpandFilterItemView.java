/*
 * One collapsible filter section: a title row, selected-value text, an arrow image and a
 * NoScrollGridView of values backed by CommonItemAdapter. Expansion state lives in the adapter,
 * and the arrow is always derived from it: open when expanded, yellow closed when collapsed with a
 * selection, plain closed otherwise. Title taps toggle the state and notify ExpandToggleListener;
 * grid taps go to FilterItemClickListener along with this view, so the receiver knows which
 * section fired. Nothing toggles until setAdapter supplies a non-null adapter.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.search.adapter2.CommonItemAdapter;

public class ExpandFilterItemView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinearLayout mMainLayout;
	private TextView mTvFilterName;
	private TextView mTvSelected;
	private ImageView mImgRight;
	private NoScrollGridView mListView;
	private CommonItemAdapter mAdapter;
	private ExpandToggleListener mListener;
	private FilterItemClickListener mOnItemFilterClickListener;

	public ExpandFilterItemView(Context context) {
		super(context);
		this.init(context);
	}

	public ExpandFilterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public ExpandFilterItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(Context context) {
		// Inflated without a parent, so the layout's root params are dropped and explicit
		// MATCH_PARENT/WRAP_CONTENT params are set before adding.
		mMainLayout = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.layout_new_search_filter_expand_item, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mMainLayout.setLayoutParams(params);
		addView(mMainLayout);
		initView();
	}

	private void initView() {
		mTvSelected = (TextView) mMainLayout.findViewById(R.id.search_filter_expand_selected);
		mImgRight = (ImageView) mMainLayout.findViewById(R.id.search_filter_check_img);
		mListView = (NoScrollGridView) mMainLayout.findViewById(R.id.search_filter_list_view);
		mTvFilterName = (TextView) mMainLayout.findViewById(R.id.search_filter_name);
		mMainLayout.findViewById(R.id.search_filter_expand_title_layout).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_filter_expand_title_layout) {
			// Without an adapter, title taps neither toggle nor notify.
			if (mAdapter != null) {
				toggleFilterGrid();
				if (mListener != null) {
					mListener.onExpandToggle(this);
				}
			}
		}
	}

	/**
	 * Picks the arrow for the state being entered, e.g. collapsing with a selection shows the
	 * yellow closed arrow, and expanding shows the open arrow.
	 */
	private void toggleFilterGrid() {
		if (mAdapter.isExpanded()) {
			if (mAdapter.hasSelection()) {
				mImgRight.setImageResource(R.drawable.img_indicator_close_yellow);
			} else {
				mImgRight.setImageResource(R.drawable.img_indicator_close);
			}
			mAdapter.setExpanded(false);
		} else {
			mImgRight.setImageResource(R.drawable.img_indicator_open);
			mAdapter.setExpanded(true);
		}
	}

	/**
	 * Redraws the arrow from the adapter's current state without changing that state; call it
	 * after the selection or the data changes.
	 */
	public void changeImgArrow() {
		if (mAdapter != null) {
			if (mAdapter.isExpanded()) {
				mImgRight.setImageResource(R.drawable.img_indicator_open);
			} else {
				if (mAdapter.hasSelection()) {
					mImgRight.setImageResource(R.drawable.img_indicator_close_yellow);
				} else {
					mImgRight.setImageResource(R.drawable.img_indicator_close);
				}
			}
		}
	}

	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnFilterItemExpandListener(ExpandToggleListener listener) {
		this.mListener = listener;
	}

	public void setOnItemFilterClickListener(FilterItemClickListener listener) {
		this.mOnItemFilterClickListener = listener;
	}

	/**
	 * Null shows as empty text.
	 */
	public void setSelectVisible(String text) {
		mTvSelected.setText(text == null ? "" : text);
	}

	public void notifyDataChanged() {
		if (mAdapter != null) {
			// The arrow is refreshed after the notify, since a selection change can switch it
			// between plain and yellow.
			mAdapter.notifyDataSetChanged();
			changeImgArrow();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only events from the value grid are forwarded.
		if (parent.getId() == R.id.search_filter_list_view) {
			if (mOnItemFilterClickListener != null) {
				mOnItemFilterClickListener.onItemFilterClick(parent, view, position, id, this);
			}
		}
	}

	public interface FilterItemClickListener {
		public void onItemFilterClick(AdapterView<?> parent, View view, int position, long id, ExpandFilterItemView layout);
	}

	public interface ExpandToggleListener {
		public void onExpandToggle(ExpandFilterItemView layout);
	}

	/**
	 * A null adapter is ignored and the previous one kept; a new adapter sets the arrow
	 * immediately to match its initial expansion and selection.
	 */
	public void setAdapter(CommonItemAdapter adapter, boolean isMultiSelect) {
		if (adapter != null) {
			this.mAdapter = adapter;
			mListView.setAdapter(adapter);
			changeImgArrow();
		}
	}

	public void setTitle(String title) {
		// Null or empty titles clear the label instead of keeping an old one.
		if (!TextUtils.isEmpty(title)) {
			mTvFilterName.setText(title);
		} else {
			mTvFilterName.setText("");
		}
	}
}
