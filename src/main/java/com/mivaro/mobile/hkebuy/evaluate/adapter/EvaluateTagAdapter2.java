/*
 * Shows a list of review labels, one text row per ReviewLabel, using each label's name as the row
 * text. A null list counts as empty, and rows are recycled through a ViewHolder stored in the
 * row's tag.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.review.ReviewLabel;

import java.util.ArrayList;

public class EvaluateTagAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<ReviewLabel> items;

	public EvaluateTagAdapter2(Context context,ArrayList<ReviewLabel> items) {
		this.context = context;
		this.items=items;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView and its unguarded items.get call are not
		// reached while items is null.
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items==null?null:items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View vItem = null;

		// A fresh row is inflated and its TextView cached in the tag only when there is no
		// recycled view; otherwise the holder saved earlier is read back from convertView.
		if (convertView == null) {
			holder = new ViewHolder();
			vItem = LayoutInflater.from(context).inflate(R.layout.goods_eveluate_tag_layout_nomagin, null);
			holder.label=(TextView) vItem.findViewById(R.id.eveluate_toplable_item_tv);
			vItem.setTag(holder);
		} else {
			vItem = convertView;
			holder = (ViewHolder) vItem.getTag();
		}
		String labelName=items.get(position).getLabelName();
		holder.label.setText(labelName);
		return vItem;
	}

	static class ViewHolder {
		private TextView label;
	}
}
