/*
 * Builds one row for a store order item from a layout inflated in the constructor, which callers
 * place through getView. A caller sets the order id with setOrderId and then passes the item to
 * setItem, which copies that id into the item and fills the shop header, product image, name,
 * price, quantity and status text. The showArrow flag, fixed at construction, either shows the
 * next-arrow icon or makes the whole row clickable. A click opens MyStoreOrderDetailActivity with
 * the order id, status and item id of the current item.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.MyStoreOrderDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyStoreOrderItem;
import com.mivaro.mobile.hkebuy.util.ImageLoadUtil;
import com.mivaro.service.ebuy.ImageUrlBuilder;

public class StoreOrderItemView implements View.OnClickListener {
	private Context context;
	private View rootView;
	private boolean showArrow;
	/**
	 * Filled once by bindViews in the constructor and reused by every later setItem.
	 */
	private StoreOrderItemViews viewHolder;

	private MyStoreOrderItem item;
	/**
	 * Must be set before setItem, because setItem copies it into the item at once; a later
	 * setOrderId still changes the detail extra but not the item.
	 */
	private String orderId;
	private String sourceId;
	
	public StoreOrderItemView(Context context, boolean showArrow) {
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.layout_store_order_item_view, null);

		this.showArrow = showArrow;
		viewHolder = new StoreOrderItemViews();
		bindViews();
	}
	
	/**
	 * Parses status as an int and maps each known code to a string resource, with 75 and 58
	 * sharing return_completed. Null or empty gives "", an unlisted code such as 99 falls to the
	 * default "", and a non-numeric value such as "ab" throws inside the try, is logged, and also
	 * yields "".
	 */
	private String getStatusText(String status) {
        if (TextUtils.isEmpty(status)) {
            return "";
        }
        String statusStr = "";
        try {
            int orderStatu = Integer.parseInt(status);
            switch (orderStatu) {
                case 40:
                    statusStr = context.getResources().getString(R.string.inventories_text);
                    break;
                case 75:
                case 58:
                    statusStr = context.getResources().getString(R.string.return_completed);
                    break;
                case 20:
                    statusStr = context.getResources().getString(R.string.processed_text_finish);
                    break;
                case 70:
                    statusStr = context.getResources().getString(R.string.refuse_to_return);
                    break;
                case 30:
                    statusStr = context.getResources().getString(R.string.already_in_force);
                    break;
                case 10:
                    statusStr = context.getResources().getString(R.string.submitted_text);
                    break;
                case 60:
                    statusStr = context.getResources().getString(R.string.completed_tetx);
                    break;
                case 80:
                    statusStr = context.getResources().getString(R.string.pub_cancel);
                    break;
                case 12:
                    statusStr = context.getResources().getString(R.string.exception_handling);
                    break;
                case 15:
                    statusStr = context.getResources().getString(R.string.return_manageing);
                    break;
                case 50:
                    statusStr = context.getResources().getString(R.string.cash_on_delivery_paymented);
                    break;
                default:
                    statusStr = "";
                    break;
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
        }

        return statusStr;
    }

	private void bindViews() {
		viewHolder.shopLayout = (LinearLayout) rootView.findViewById(R.id.layout_order_shop);
		viewHolder.shopTypeIcon = (ImageView) rootView.findViewById(R.id.view_shop_type);
		viewHolder.shopNameText = (TextView) rootView.findViewById(R.id.view_shop_name);
		viewHolder.shopArrow = (ImageView) rootView.findViewById(R.id.view_shop_arrow);
		viewHolder.orderStatusText = (TextView) rootView.findViewById(R.id.view_shop_order_status);

		viewHolder.productLayout = (LinearLayout) rootView.findViewById(R.id.layout_product_icon);
		viewHolder.productIcon = (ImageView) rootView.findViewById(R.id.view_product_icon);
		viewHolder.productNameText = (TextView) rootView.findViewById(R.id.view_product_name);
		viewHolder.productPriceText = (TextView) rootView.findViewById(R.id.view_prodcut_price);
		viewHolder.productQuantityText = (TextView) rootView.findViewById(R.id.view_prodcut_quantity);
		viewHolder.productNextIcon = (ImageView) rootView.findViewById(R.id.view_product_next);

		// Arrow visibility is decided once here; bindData then registers the row click only when
		// the arrow is hidden.
		if (showArrow) {
			viewHolder.productNextIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.productNextIcon.setVisibility(View.GONE);
		}
	}

	private void bindData() {
		// The shop type icon is always shown in this row.
		viewHolder.shopTypeIcon.setVisibility(View.VISIBLE);
		String id = item.getProductCode();
		String versionId = item.getSupplierCode();
		// No image is requested when the product code is null or empty, so the icon keeps whatever
		// it showed before.
		if (id != null && !"".equals(id)) {
			if (TextUtils.isEmpty(versionId)) {
				// An empty supplier code is replaced with a fixed ten-zero string so the URL
				// builder always gets a version argument.
				versionId = "0000000000";
			}
			String url;
			// The last builder argument is 160 when ImageLoadUtil.shouldLoadImage() returns true
			// and 100 otherwise.
			if (ImageLoadUtil.shouldLoadImage()) {
				url = ImageUrlBuilder.buildImgMoreURI(id, versionId, 1, 160);
			} else {
				url = ImageUrlBuilder.buildImgMoreURI(id, versionId, 1, 100);
			}

			if (!TextUtils.isEmpty(url)) {
				Meteor.with(context).loadImage(url, viewHolder.productIcon);
			}
		}

		// The shop name is a fixed resource string, not a value from the item.
		viewHolder.shopNameText.setText(context.getResources().getString(R.string.order_shop_name));
		viewHolder.productNameText.setText(item.getProductName());
		viewHolder.productPriceText.setText(context.getString(R.string.act_cart2_rmb_prefix, item.getPrice()));
		// The quantity goes through StringFormatUtil.toIntString before being formatted into the
		// number resource.
		viewHolder.productQuantityText.setText(context.getString(R.string.number, StringFormatUtil.toIntString(item.getQuantity())));
		viewHolder.orderStatusText.setText(getStatusText(item.getStatus()));
		// Setting the listener on each setItem replaces the previous one, so the row never holds
		// more than one.
		if (!showArrow) {
			rootView.setOnClickListener(this);
		}
	}

	public void setItem(MyStoreOrderItem item) {
		this.item = item;
		// item must not be null, since its order id is set here and bindData reads it straight
		// away.
		this.item.setOrderId(orderId);
		bindData();
	}

	@Override
	public void onClick(View v) {
		// Root clicks come from the listener bindData registers when showArrow is false; the id
		// switch also opens the detail for a view whose id is layout_product_icon.
		if (v == rootView) {
			openDetail();
			return;
		}
		switch (v.getId()) {
		case R.id.layout_product_icon:
			openDetail();
			break;
		}
	}

	public View getView() {
		return rootView;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	/**
	 * item is read at click time; it is set by then because the listener is only registered inside
	 * bindData, which setItem calls after assigning item.
	 */
	private void openDetail(){
		Intent intent = new Intent();
		intent.setClass(context, MyStoreOrderDetailActivity.class);
		intent.putExtra("omsOrderId", orderId);
		intent.putExtra("sourceId", sourceId);
		intent.putExtra("omsStatus", item.getStatus());
		intent.putExtra("omsOrderItemId", item.getOrderItemId());
		context.startActivity(intent);
	}

	class StoreOrderItemViews {
		// shop
		LinearLayout shopLayout;
		ImageView shopTypeIcon;
		TextView shopNameText;
		ImageView shopArrow;
		TextView orderStatusText;

		// product
		LinearLayout productLayout;
		ImageView productIcon;
		TextView productNameText;
		TextView productPriceText;
		TextView productQuantityText;
		ImageView productNextIcon;
	}
}
