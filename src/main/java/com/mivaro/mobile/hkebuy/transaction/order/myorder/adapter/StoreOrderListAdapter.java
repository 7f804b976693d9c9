/*
 * Renders each store order as a row: a container with one vendor item view per vendor, plus the
 * order total formatted as a price. The adapter fetches nothing itself. A page request only sends
 * a message to the Handler supplied at construction. hasMore compares the inherited current page
 * with a limit that the caller sets through setPageLimit.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.SubPageAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.StoreOrderVendorItemView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.StoreOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.StoreOrderVendor;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.login.util.AppUtil;

/**
 * 门店订单列表适配器
 */
public class StoreOrderListAdapter extends SubPageAdapter<StoreOrder> {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Receives the request message sent by requestPage; its owner decides how a page is fetched.
	 */
	private Handler mHandler;
	/**
	 * Starts at 0, so with the default initial page of 1, hasMore is false (1 <= 0) until
	 * setPageLimit raises it.
	 */
	private int pageLimit = 0;

	public StoreOrderListAdapter(Context context,Handler handler) {
		super(context);
		this.mContext = context;
		this.mHandler = handler;
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Only called for data rows, because SubPageAdapter serves its own footer row. A recycled row
	 * brings back its holder through the view tag.
	 */
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		StoreOrderHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_store_order,
					null);
			holder = new StoreOrderHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (StoreOrderHolder) convertView.getTag();
		}
		// A recycled row still holds the vendor views of the order it showed before; without
		// clearing them, vendors from different orders would pile up.
		holder.container.removeAllViews();
		// getItem returns null for the footer position, hence the null check before binding.
		StoreOrder storeOrderListOrderListModel = (StoreOrder) getItem(position);
		if(storeOrderListOrderListModel!=null) {
			if(storeOrderListOrderListModel.getVendorList()!=null&&!storeOrderListOrderListModel.getVendorList().isEmpty()) {
				holder.container.setVisibility(View.VISIBLE);
				SuningLog.e("StoreOrderListAdapter storeOrderListOrderListModel.getVendorList().size"+storeOrderListOrderListModel.getVendorList().size());
				for(StoreOrderVendor vendor:storeOrderListOrderListModel.getVendorList()) {
					// A fresh vendor view is built for every vendor on every bind; none is reused.
					StoreOrderVendorItemView subView = new StoreOrderVendorItemView(mContext,storeOrderListOrderListModel.getOrderId(),vendor);
					holder.container.addView(subView);
				}
			}else {
				holder.container.setVisibility(View.GONE);
			}
			// The amount is formatted, wrapped in the currency-prefix string resource, then turned
			// into a span sized 13dp converted to pixels.
			SpannableString totalPrice = PriceFormatter.getPriceSpan(mContext.getString(R.string.act_cart2_rmb_prefix, AppUtil.formatPrice(storeOrderListOrderListModel.getOrderAmt())),
					DimenUtils.dip2px(mContext, 13.0F));
			holder.totalPrice.setText(totalPrice);
		}
		return convertView;
	}

	@Override
	public void requestPage(int page) {
		if (isCancelled()) {
			return;
		}
		// The page argument is not forwarded; only the message code 1001 reaches the handler.
		mHandler.sendEmptyMessage(1001);
	}

	public void setPageLimit(int pageLimit) {
		this.pageLimit = pageLimit;
	}

	@Override
	public boolean hasMore() {
		// Example with a limit of 3: pages 1 through 3 report more; once the current page reaches
		// 4, this returns false.
		return getCurrentPage() <= pageLimit;
	}
	
	class StoreOrderHolder {
		public View rootView;
		public LinearLayout container;
		public TextView totalPrice;
		public StoreOrderHolder(View root) {
			rootView = root;
			container = (LinearLayout) rootView.findViewById(R.id.linear_container);
			totalPrice = (TextView) rootView.findViewById(R.id.text_totoal_price);
		}
	}
}
