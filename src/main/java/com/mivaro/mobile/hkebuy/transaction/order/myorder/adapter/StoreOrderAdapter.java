/*
 * Pages store orders into a list on top of SubPageAdapter, leaving all loading to the host screen.
 * requestPage only sends a message to the host's handler, and the host is expected to call
 * setPageCount so hasMore knows when to stop. getItemView binds the order number, price and
 * optional red-package button. It then rebuilds one child view per item in the order. Each child
 * opens the store order detail screen, passing ids from the items and a status text taken from the
 * first item's status code.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.MyStoreOrderDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.SubPageAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.StoreOrderListItemView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyStoreOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyStoreOrderListItem;

import java.util.List;

public class StoreOrderAdapter extends SubPageAdapter<MyStoreOrder> {

    private Context context;
    /**
     * Receives the page-load requests sent by requestPage.
     */
    private Handler handler;

    static class StoreOrderViewHolder {
        private TextView orderIdText;
        private LinearLayout productContainer;
        private TextView priceText;

        private RelativeLayout operationLayout;
        private TextView redPackageButton;

    }

    /**
     * Total number of pages as reported by the host; it stays 0 until setPageCount is called.
     */
    private int pageCount = 0;

    public StoreOrderAdapter(Context context, Handler handler) {
        super(context);

        this.context = context;
        this.handler = handler;
    }

    @Override
    public void requestPage(int pageNum) {
        // After cancellation no request is sent, so no further page loads.
        if (isCancelled()) {
            return;
        }

        // The host handler does the actual fetch on this message code and is expected to add the
        // results and update pageCount.
        handler.sendEmptyMessage(1002);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public boolean hasMore() {
        // More pages remain while the current page is not past pageCount, e.g. pageCount 3 gives
        // true at page 3 and false at page 4. With pageCount still 0, page 1 already gives false.
        return getCurrentPage() > pageCount ? false : true;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Items come from the superclass list; position is taken to be within it.
        final MyStoreOrder myStoreOrder = items.get(position);
        String orderId = myStoreOrder.getOrderId();
        String price = myStoreOrder.getOrderPrice();
        StoreOrderViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.order_list_item, null);

            holder = new StoreOrderViewHolder();
            holder.orderIdText = (TextView) convertView.findViewById(R.id.view_order_id);
            holder.productContainer = (LinearLayout) convertView.findViewById(R.id.layout_product_container);
            holder.priceText = (TextView) convertView.findViewById(R.id.view_order_price);
            // 拆分红包
            holder.operationLayout = (RelativeLayout) convertView.findViewById(R.id.layout_product_operation);
            holder.redPackageButton = (TextView) convertView.findViewById(R.id.btn_order_get_red_package);

            // The holder is kept on the view so recycled rows skip the lookups.
            convertView.setTag(holder);
        } else {
            holder = (StoreOrderViewHolder) convertView.getTag();
        }

        // 订单编号
        holder.orderIdText.setText(orderId);
        // 订单金额
        holder.priceText.setText(context.getString(R.string.act_cart2_rmb_prefix, price));
        // 拆分红包
        if (myStoreOrder.getRedPackageInfo() != null && "Y".equals(myStoreOrder.getRedPackageInfo().getShowFlag())) {
            // The URL is captured for the listener and checked only when clicked, so a shown
            // button with no URL does nothing.
            final String redPackageUrl = myStoreOrder.getRedPackageInfo().getUrl();
            holder.operationLayout.setVisibility(View.VISIBLE);
            holder.redPackageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(redPackageUrl)) {
                        return;
                    }
                    new ActivityNavigator(context).openWebView(redPackageUrl);
                }
            });
        } else {
            // Hidden explicitly so a recycled row does not keep a previous order's button.
            holder.operationLayout.setVisibility(View.GONE);
        }

        // 商品列表
        List<MyStoreOrderListItem> listItems = myStoreOrder.getItemList();
        // Only the first item's status is decoded, and that text is passed to every item's click;
        // a null or empty list gives "".
        String omsStatus = listItems == null || listItems.isEmpty() ? "" : getStatusText(listItems.get(0).getOmsStatus());
        fillProducts(holder.productContainer, listItems, omsStatus);
        return convertView;
    }

    /**
     * 填充商品列表
     *
     * @param productContainer
     * @param listItems
     * @param omsStatus
     */
    private void fillProducts(LinearLayout productContainer, List<MyStoreOrderListItem> listItems, String omsStatus) {
        // Children are cleared first because a reused row still holds the previous order's item
        // views.
        productContainer.removeAllViews();
        // A null list leaves the container empty.
        if (listItems == null) {
            return;
        }
        int size = listItems.size();
        for (int s = 0; s < size; s++) {
            StoreOrderListItemView item = new StoreOrderListItemView(context, true);
            // The shop header shows only above the first item, so an order with three items shows
            // one header.
            if (s == 0) {
                item.setShopLayoutVisible(true);
            } else {
                item.setShopLayoutVisible(false);
            }
            item.setItem(listItems.get(s));
            // The order id and source id always come from the first item, while the item id comes
            // from each item.
            setItemClick(item.getView(), listItems.get(0).getOmsOrderId(), listItems.get(s).getOmsOrderItemId(), omsStatus, listItems.get(0).getSourceId());
            productContainer.addView(item.getView());
        }
    }

    /**
     * 根据状态码获得中文描述
     *
     * @param omsStatus
     * @return
     */
    private String getStatusText(final String omsStatus) {
        // Returns "" for an empty code, an unlisted number, or a non-numeric code whose parse
        // error is logged. For example "58" and "75" both give the return-completed text, while
        // "99" gives "".
        String statusStr = "";
        if (TextUtils.isEmpty(omsStatus)) {
            return statusStr;
        }
        try {
            int status = Integer.parseInt(omsStatus);
            switch (status) {
                case 10:

                    statusStr = context.getResources().getString(R.string.submitted_text);

                    break;
                case 12:

                    statusStr = context.getResources().getString(R.string.handling_exception_text);

                    break;
                case 15:

                    statusStr = context.getResources().getString(R.string.return_manageing);

                    break;
                case 20:

                    statusStr = context.getResources().getString(R.string.processed_text_finish);

                    break;
                case 30:

                    statusStr = context.getResources().getString(R.string.already_in_force);

                    break;
                case 40:

                    statusStr = context.getResources().getString(R.string.inventories_text);

                    break;
                case 50:

                    statusStr = context.getResources().getString(R.string.cash_on_delivery_paymented);

                    break;
                case 60:

                    statusStr = context.getResources().getString(R.string.completed_tetx);

                    break;
                case 58:
                case 75:

                    statusStr = context.getResources().getString(R.string.return_completed);

                    break;
                case 70:

                    statusStr = context.getResources().getString(R.string.refuse_to_return);

                    break;
                case 80:

                    statusStr = context.getResources().getString(R.string.cancel_payment_order);

                    break;
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        return statusStr;
    }

    /**
     * Starts the detail activity with extras keyed omsOrderId, sourceId, omsStatus and
     * omsOrderItemId; the shopId argument is sent as sourceId.
     */
    private void setItemClick(View view, final String orderId, final String omsOrderItemId, final String omsStatus, final String shopId) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MyStoreOrderDetailActivity.class);
                intent.putExtra("omsOrderId", orderId);
                intent.putExtra("sourceId", shopId);
                intent.putExtra("omsStatus", omsStatus);
                intent.putExtra("omsOrderItemId", omsOrderItemId);
                context.startActivity(intent);
            }
        });
    }
}
