/*
 * Supplies category rows to a list widget, showing only the first three entries until expandAll is
 * set, and marks the row whose id equals selectedKey as selected. updateData and setExpandAll both
 * change state that getCount and getView read, so each calls notifyDataSetChanged to make the list
 * redraw. getView reuses recycled row views through a small holder kept in the view's tag.
 */
package com.mivaro.mobile.hkebuy.search.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.CategoryItem;

import java.util.List;

public class SearchCatAdapter extends BaseAdapter {
	private List<CategoryItem> items;
	private LayoutInflater inflater;
	private String selectedKey;
	private boolean expandAll = false;

	public SearchCatAdapter(Context context, List<CategoryItem> items, String selectedKey) {
		super();
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.selectedKey = selectedKey;
	}

	public void updateData(List<CategoryItem> items, String selectedKey) {
		this.items = items;
		this.selectedKey = selectedKey;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items != null) {
			int size = items.size();
			// The cap applies only while collapsed: 7 items give a count of 3, 2 items give 2, and
			// 7 items give 7 once expandAll is true.
			if (!expandAll && size > 3) {
				size = 3;
			}
			SuningLog.e("NewSearchCatAdapter", "size  size" + size);
			return size;
		}
		return 0;
	}

	@Override
	public CategoryItem getItem(int position) {
		if (items != null) {
			// Positions come from the list widget and stay below getCount, so they stay within the
			// capped range.
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CatItemHolder holder;
		// On first inflation the TextView is cached in a holder stored as the tag, so recycled
		// rows read it back instead of calling findViewById again.
		if (convertView == null) {
			holder = new CatItemHolder();
			convertView = inflater.inflate(R.layout.layout_new_search_item_common, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_common);
			convertView.setTag(holder);
		} else {
			holder = (CatItemHolder) convertView.getTag();
		}
		CategoryItem item = getItem(position);
		holder.nameView.setText(item.name);
		// 判断是否选中
		if (item != null && !TextUtils.isEmpty(item.id) && item.id.equals(selectedKey)) {
			// Selection is set in both branches because a recycled row keeps the previous row's
			// selected state; an empty id, or a null selectedKey, never matches.
			holder.nameView.setSelected(true);
		} else {
			holder.nameView.setSelected(false);
		}
		return convertView;
	}

	public boolean isExpandAll() {
		return expandAll;
	}

	public void setExpandAll(boolean expandAll) {
		this.expandAll = expandAll;
		notifyDataSetChanged();
	}

	static class CatItemHolder {
		TextView nameView;
	}
}
