/*
 * Shows review labels as "name(count)" chips where at most one is highlighted. Tapping a chip
 * toggles it as the selection and sends a message carrying the new selected position, or -1 for
 * none, to the handler passed in. The adapter does not rebind itself after a tap, so the highlight
 * changes only when the views are bound again.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.home.model.EveLuateToplabel;

import java.util.List;

public class TopLabelAdapter extends BaseAdapter {
	private Context context;
	private List<EveLuateToplabel> labels;

	private Handler handler;

	/**
	 * -1 means no chip is selected; the constructor may start with any position.
	 */
	private int selectedPosition = -1;

	public TopLabelAdapter(Context context, List<EveLuateToplabel> list,int selectedPosition,Handler handler) {
		this.context = context;
		this.labels = list;
		this.selectedPosition = selectedPosition;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return labels == null ? 0 : labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels == null ? null : labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TopLabelViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new TopLabelViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.goods_eveluate_tag_layout, null);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.eveluate_toplable_item_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TopLabelViewHolder) convertView.getTag();
		}
		// Style is set on every bind so recycled views match their current position.
		if(position == selectedPosition) {
			viewHolder.textView.setBackgroundResource(R.color.act_myebuy_text_orange);
			viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.white));

		} else {
			viewHolder.textView.setBackgroundResource(R.color.cart1_shop_divide_f1f2f3);
			viewHolder.textView.setTextColor(ContextCompat.getColor(context,R.color.evaluate_content_color));
		}
		// For example, a label named "Good" with count 12 shows as "Good(12)".
		viewHolder.textView.setText(labels.get(position).getLabelName()+"("+labels.get(position).getLabelCount()+")");

		viewHolder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the selected chip clears the selection; tapping another makes it the
				// selected one.
				if(selectedPosition == position) {
					selectedPosition = -1;
				} else {
					selectedPosition = position;
				}
				Message message = new Message();
				// The handler must match this code to react to label taps.
				message.what = 258;
				message.arg1 = selectedPosition;
				// The handler must be non-null; the message goes to it without any check.
				handler.sendMessage(message);
			}
		});
		return convertView;
	}
	
	static class TopLabelViewHolder {
		TextView textView;
	}
}
