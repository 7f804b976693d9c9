/*
 * Backs a list of order action buttons. Each row shows its model's text, and a tap hands that
 * row's model to the single optional click listener.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.CommBtnModel;

import java.util.List;

public class CommBtnAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CommBtnModel> items;
	private  OnButtonClickListener listener;

	/**
	 * The list is kept as given; it must not be null, because getCount calls size on it.
	 */
	public CommBtnAdapter(LayoutInflater inflater, List<CommBtnModel> items) {
		this.inflater=inflater;
		this.items=items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CommBtnModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener created below captures the model of this position.
		final CommBtnModel model=getItem(position);
		ButtonHolder holder;
		if (convertView == null) {
			holder = new ButtonHolder();
			convertView = inflater.inflate(R.layout.layout_order_more_pop_item, null);
			holder.textView = (TextView)convertView.findViewById(R.id.tv_order_btn);
			convertView.setTag(holder);
		} else {
			holder = (ButtonHolder) convertView.getTag();
		}

		//按钮名称
		holder.textView.setText(model.getText());

		// A new listener is set on every bind, so a recycled row reports the model of its current
		// position, not the one from its first bind.
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while no listener is set.
				if (listener != null) {
					listener.onButtonClick(model);
				}
			}
		});
		return convertView;
	}

	static class ButtonHolder {
		TextView textView;
	}

	public interface OnButtonClickListener {
		void onButtonClick(CommBtnModel model);
	}

	/**
	 * Can be called after rows are bound, because the field is read at tap time.
	 */
	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.listener = listener;
	}

}
