/*
 * Renders a list of LogisticRecord entries as timeline rows, each showing the record's
 * HTML-formatted content and its time in grey, with a marker icon and connecting lines.
 * setDeliveryData supplies the list, and getView binds one row per record. Rows for records that
 * carry a courier id also show a header section. That section loads the courier avatar from the
 * CourierResult passed to setHeaderInfo, shows a toast when tapped, and lets a long press copy the
 * record text. setHeaderInfo redraws every row, so rows already on screen pick up the avatar once
 * it arrives.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.custom.HeaderImageView;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.CourierResult;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.LogisticRecord;

import java.util.List;

/**
 * 物流详情列表适配器
 * 
 */
public class LogisticsDeliveryAdapter extends BaseAdapter {
	private Context context;
    private List<LogisticRecord> deliveryList;
	private LayoutInflater inflater;
	private String shipmentId;
	private String orderId;
	/**
	 * Courier details set by setHeaderInfo; may stay null, in which case getView leaves the avatar
	 * view as it is and only the placeholder or earlier image shows.
	 */
	private CourierResult headerInfo;

	public LogisticsDeliveryAdapter(Context ctx) {
		context = ctx;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reads deliveryList directly, so setDeliveryData has to run before the adapter is
		// attached to a list view.
		return deliveryList.size();
	}

	@Override
	public Object getItem(int position) {
		return deliveryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DeliveryViewHolder holder = null;
		View view = convertView;
		// Only a newly inflated row looks up its child views; recycled rows get the same views
		// back from the holder stored in the tag.
		if (convertView == null) {
			holder = new DeliveryViewHolder();
			view = inflater.inflate(R.layout.list_item_logistics_detail, null);

			holder.middleIcon = (ImageView) view.findViewById(R.id.middle_icon);
			holder.topLine = (TextView)view.findViewById(R.id.bottom_line);
			holder.deliveryInfoView = (TextView) view
					.findViewById(R.id.delivery_info);
			holder.deliveryDateView = (TextView) view
					.findViewById(R.id.delivery_date);
			holder.headLayout = (LinearLayout)view.findViewById(R.id.linear_head);
			holder.headerImage = (HeaderImageView)view.findViewById(R.id.view_delivery_header);
			holder.headerHint = (TextView)view.findViewById(R.id.view_delivery_header_hint);
			holder.bottomDivider = view.findViewById(R.id.view_bottom_line);
			view.setTag(holder);
		} else {
			holder = (DeliveryViewHolder) view.getTag();
		}
		// Every row but the last shows the bottom divider: with four records, positions 0 to 2
		// show it and position 3 hides it.
		if (position != getCount() - 1){
			holder.bottomDivider.setVisibility(View.VISIBLE);
		}else{
			holder.bottomDivider.setVisibility(View.GONE);
		}
		// Colours and icon are set again on every bind because a recycled row keeps whatever the
		// previous bind left.
		holder.deliveryInfoView.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
		holder.deliveryDateView.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
		holder.middleIcon.setImageResource(R.drawable.deliverydetails_icon);

		if(position == getCount() - 1){
			holder.topLine.setVisibility(View.GONE);
		}
		else{
			holder.topLine.setVisibility(View.VISIBLE);
		}
		// The header section appears only for records with a non-empty courier id; all other rows
		// hide it entirely.
		if(TextUtils.isEmpty(deliveryList.get(position).getCourierId()))
		{
			holder.headLayout.setVisibility(View.GONE);
		}
		else
		{
			holder.headLayout.setVisibility(View.VISIBLE);
			// The avatar is requested only when courier info exists and has a non-empty URL;
			// courier_icon is the placeholder while it loads.
			if(headerInfo != null && !TextUtils.isEmpty(headerInfo.getCourier().getAvatarUrl()))
			{
				Meteor.with(context)
						.loadImage(headerInfo.getCourier().getAvatarUrl(), holder.headerImage,R.drawable.courier_icon);
			}
			holder.headerImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((SuningActivity)context).displayToast(R.string.logisitc_detail_delivery_error);
				}
			});
			// Long press copies the raw record content, markup included, rather than the rendered
			// text; the context must be the activity type cast here for the toast.
			holder.deliveryInfoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(deliveryList.get(position).getContent());
					((SuningActivity)context).displayToast(context.getResources().getString(R.string.order_logistics_copy_success));
					return true;
				}
			});
		}
		// Content is parsed as HTML so that tags inside the record text render as formatting.
		holder.deliveryInfoView.setText(Html.fromHtml(deliveryList.get(position).getContent()));
		holder.deliveryDateView.setText(deliveryList.get(position).getTime());
		return view;
	}

	/**
	 * Stores the order and shipment numbers and the record list; it does not call
	 * notifyDataSetChanged, so a caller updating a list already on screen has to refresh it.
	 */
	public void setDeliveryData(String orderNo,String shipmentNo,String currentDeliveryID,List<LogisticRecord> list){
		this.orderId = orderNo;
		this.shipmentId = shipmentNo;
		this.deliveryList = list;
	}

	class DeliveryViewHolder {
		ImageView middleIcon;
		TextView topLine;
		TextView deliveryInfoView;
		TextView deliveryDateView;
		LinearLayout headLayout;
		HeaderImageView headerImage;
		TextView headerHint;
		View bottomDivider;
	}

	/**设置配送员头像信息*/
	public void setHeaderInfo(CourierResult info)
	{
		// Redraws all visible rows so that those already bound show the newly supplied avatar.
		headerInfo = info;
		notifyDataSetChanged();
	}
}
