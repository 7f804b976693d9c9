/*
 * Backs a ListView of past scans, showing each barcode item's title, feature text, relative scan
 * time and image, plus a checkbox per row while edit mode is on. The list given to setItems is
 * used and cleared in place, and getView reuses row views through a tag holder. Checking a box
 * updates the item's checked flag and posts a message with what 123 and the Boolean state to the
 * handler given in the constructor. setItems and setEditMode do not refresh the list; the caller
 * must notify the change.
 */
package com.mivaro.mobile.hkebuy.barcode.history;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.barcode.model.BarcodeItem;
import com.mivaro.mobile.hkebuy.util.ImageLoadUtil;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.util.List;

/**
 * 扫描历史列表adapter类
 */
public class ScanHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<BarcodeItem> items;
	private ImageLoader imageLoader;
	private Handler handler;
	/**
	 * Checkboxes are shown only while this is true.
	 */
	private boolean editMode = false;// 默认不是编辑模式
	private Context context;

	public ScanHistoryAdapter(Context context, Handler handler, ImageLoader imageLoader) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (null == items)
			return null;
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_barcode_scan_history_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.scan_history_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.scan_history_time);
			holder.image = (ImageView) convertView.findViewById(R.id.scan_history_item_image);
			holder.feature = (TextView) convertView.findViewById(R.id.scan_history_item_feature);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_item_scan);
			holder.image.setBackgroundResource(0);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BarcodeItem item = (BarcodeItem) getItem(position);
		if (item != null) {
			// Current time in whole seconds, because scan times are parsed as second counts; a
			// non-numeric scan time makes parseInt throw NumberFormatException.
			int nowtime = (int) (System.currentTimeMillis() / 1000);
			holder.title.setText(item.getTitle());
			holder.feature.setText(item.getFeature());
			String url = item.getImageUrl();
			String time = item.getScanTime();
			if (!TextUtils.isEmpty(time)) {
				int timeItem = Integer.parseInt(time);
				int dif = nowtime - timeItem;
				String timeStr = formatTimeAgo(dif);
				holder.time.setText(timeStr);
				holder.time.setVisibility(View.VISIBLE);
			} else {
				holder.time.setText("");
				holder.time.setVisibility(View.INVISIBLE);
			}

			// Without an image URL, one of two built-in drawables is chosen by a case-insensitive
			// substring check on the feature text, so the feature must not be null here.
			if (TextUtils.isEmpty(url)) {
				String feature = item.getFeature();
				if (feature.toLowerCase().contains("suning")) {
					holder.image.setImageResource(R.drawable.suning_url);
				} else {
					holder.image.setImageResource(R.drawable.browser);
				}
			} else {
				if (ImageLoadUtil.shouldLoadImage()) {
					url = ImageUrlBuilder.buildImgURI(url, 1, 160);
				} else {
					// 未开启图片浏览
					url = ImageUrlBuilder.buildImgURI(url, 1, 160);
				}
				// Loads the URL as rewritten by ImageUrlBuilder with arguments 1 and 160, not the
				// raw item URL.
				imageLoader.loadImage(url, holder.image);
			}
			if (editMode) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}

			// Replacing the listener before setChecked makes the state restore report to this
			// row's current item; it fires, and posts a handler message, only when the reused
			// box's state differs from the item's.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					item.setChecked(isChecked);
					Message msg = handler.obtainMessage();
					msg.obj = isChecked;
					msg.what = 123;
					handler.sendMessage(msg);
				}
			});
			holder.checkBox.setChecked(item.isChecked());
		}
		return convertView;
	}

	/**
	 * Clears the same list object passed to setItems, so the caller's list is emptied too.
	 */
	public void clearItems() {
		if (items != null) {
			items.clear();
		}
	}

	/**
	 * Returns the live list, so changes made through it show on the next getView.
	 */
	public List<BarcodeItem> getItems() {
		return items;
	}

	public void setItems(List<BarcodeItem> items) {
		this.items = items;
	}

	static class ViewHolder {
		TextView title;
		TextView time;
		TextView feature;
		ImageView image;
		CheckBox checkBox;// 删除操作
	}

	/**
	 * Integer division floors each unit: 7500 seconds give 125 minutes, 2 hours, 0 days, so the
	 * result is "2" followed by the hour and suffix strings. Anything under 60 seconds, and any
	 * negative difference, gives the "now" string.
	 */
	private String formatTimeAgo(int timeDif) {
		String timeAgo = "";
		int minutes = timeDif / 60;
		int hours = minutes / 60;
		int days = hours / 24;

		if (days > 0) {
			timeAgo = days + context.getString(R.string.app_date_day) + context.getString(R.string.act_barcode_history_after);
		} else if (hours > 0) {
			timeAgo = hours + context.getString(R.string.act_barcode_history_hour) + context.getString(R.string.act_barcode_history_after);
		} else if (minutes > 0) {
			timeAgo = minutes + context.getString(R.string.act_barcode_history_minute) + context.getString(R.string.act_barcode_history_after);
		} else {
			timeAgo = context.getString(R.string.act_barcode_history_now);
		}
		return timeAgo;
	}

	/**
	 * Takes effect only when rows are next drawn through getView.
	 */
	public void setEditMode(boolean isEditMode) {
		this.editMode = isEditMode;
	}
}
