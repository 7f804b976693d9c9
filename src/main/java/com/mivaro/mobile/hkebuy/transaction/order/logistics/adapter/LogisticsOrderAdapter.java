/*
 * Builds the paged order list for the logistics screen. Each MyOrder becomes a card showing the
 * order number, the order date, and one inflated row for every product in every shop order. Page
 * loading is delegated: requestPage only posts a message to the supplied Handler, and hasMore
 * compares the base class's current page with the page limit from setPageSize. Tapping a product
 * row opens LogisticsDetailActivity for that order and that product's shop. Rows are recycled
 * through OrderViewHolder, and the product container is cleared before each bind.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.LogisticsDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.SubPageAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyShopOrder;
import com.mivaro.mobile.hkebuy.util.ImageLoadUtil;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的订单列表适配器
 */
public class LogisticsOrderAdapter extends SubPageAdapter<MyOrder> {
    /**
     * Price pattern with grouping separators and two fixed decimals, for example 1234567.5 formats
     * as 1,234,567.50.
     */
    String priceFormat = "###,###,##0.00";
    private Context context;
    private LayoutInflater inflater;

    /**
     * Receives message code 6000 from requestPage; the actual loading happens wherever this
     * handler is processed.
     */
    private Handler handler;

    /**
     * Upper bound used by hasMore; stays 0 until setPageSize is called.
     */
    private int pageSize;

    /**构造函数*/
    public LogisticsOrderAdapter(Context ctx, Handler handler) {
        super(ctx);
        new DecimalFormat(priceFormat);
        this.context = ctx;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 请求数据
     */
    @Override
    public void requestPage(int pageNum) {
        // Once isCancelled reports true, no further page request is posted.
        if (isCancelled()) {
            return;
        }
        handler.sendEmptyMessage(6000);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public boolean hasMore() {
        // More pages are reported while the current page does not exceed pageSize: with pageSize
        // 3, page 3 still returns true and page 4 returns false.
        return getCurrentPage() <= pageSize;
    }

    /**
     * 获取ItemView
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder = null;
        // A new card inflates its layout and caches the three views it fills; recycled cards reuse
        // the cached views.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = inflater.inflate(R.layout.list_item_logistics,
                    null);
            //用于显示订单编号的view
            holder.orderNumberView = (TextView) convertView
                    .findViewById(R.id.salea_order_number);
            //用于显示订单日期的view
            holder.statusView = (TextView) convertView
                    .findViewById(R.id.sales_payment_status);
            //用于显示订单中商品条目的容器view
            holder.productsLayout = (LinearLayout) convertView
                    .findViewById(R.id.layProducts);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
            // A recycled card still holds the product rows of whichever order it showed before;
            // removing them stops those rows appearing under this order.
            holder.productsLayout.removeAllViews();
        }
        MyOrder order = items.get(position);
        final String orderId = order.getOrderId(); //订单编号
        String orderTime = order.getOrderTime();//订单日期
        // Only the first ten characters of the order time are shown, so the string must be at
        // least ten characters long or substring throws.
        holder.statusView.setText(orderTime.substring(0, 10));
        holder.orderNumberView.setText(context.getResources().getString(R.string.order_txt_num_place, orderId));
        List<MyShopOrder> shopOrders = order.getShopOrders();
        // An order without shop orders shows just its number and date.
        if (shopOrders == null) {
            return convertView;
        }
        //店铺订单数量
        int shopNum = shopOrders.size();
        // Product rows are appended shop by shop and, within a shop, in product order, each
        // freshly inflated rather than recycled.
        for (int i = 0; i < shopNum; i++) {
            MyShopOrder shopOrder = shopOrders.get(i);
            // Held final so that each row's click listener captures the supplier code of its own
            // shop order.
            final String supplierCode = shopOrder.getSupplierCode();
            List<MyProductOrder> productOrders = shopOrder.getAllProducts();
            int productNum = productOrders.size();
            for (int j = 0; j < productNum; j++) {
                MyProductOrder productOrder = productOrders.get(j);
                String imageCode = productOrder.getImageId();

                String productName = productOrder.getProductName();
                String quantity = productOrder.getQuantity();
                String orderPrice = productOrder.getPrice();
                View productView = inflater.inflate(R.layout.list_item_logistics_product, null);
                ImageView productIcon = (ImageView) productView
                        .findViewById(R.id.sales_order_product_icon);
                TextView productNameView = (TextView) productView
                        .findViewById(R.id.salea_order_name);
                TextView priceView = (TextView) productView
                        .findViewById(R.id.sales_payment_price);
                TextView quantityView = (TextView) productView
                        .findViewById(R.id.sales_payment_num);
                SuningLog.d("cax", "==cax==productName==" + productName);
                productNameView.setText(productName);
                // The price goes through formatPrice and then into the currency-prefixed string
                // resource; the quantity uses the "number" resource.
                priceView.setText(context.getResources().getString(R.string.act_cart2_rmb_prefix, StringFormatUtil.formatPrice(orderPrice)));
                quantityView.setText(context.getResources().getString(R.string.number, quantity));
                String imgUrl = null;
                // The image is requested at size 160 when shouldLoadImage allows it, otherwise at
                // 100.
                if (ImageLoadUtil.shouldLoadImage()) {
                    imgUrl = ImageUrlBuilder.buildImgURI(imageCode, 1, 160);
                } else {
                    imgUrl = ImageUrlBuilder.buildImgURI(imageCode, 1, 100);
                }
                SuningLog.d("cax", "==cax==imgUrl==" + imgUrl);
                // The URL is stored as the icon's tag before the load starts.
                productIcon.setTag(imgUrl);
                Meteor.with(context).loadImage(imgUrl,
                        productIcon, R.drawable.default_background_small);

                // Opens the logistics detail screen with "orderId" and "supplierCode" extras taken
                // from this product's order and shop.
                productView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("supplierCode", supplierCode);
                        intent.setClass(context, LogisticsDetailActivity.class);
                        context.startActivity(intent);
                    }
                });
                // Each product row gets a white background with a line above, separating it from
                // the row before.
                productView.setBackgroundResource(R.drawable.pub_line_above_white_bg);
                holder.productsLayout.addView(productView);
                holder.productsLayout.invalidate();

            }
        }
        return convertView;
    }

    class OrderViewHolder {
        TextView orderNumberView;//订单编号
        TextView statusView;//订单日期
        LinearLayout productsLayout;//包含所有订单条目的上层容器
    }
}
