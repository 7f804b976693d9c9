/*
 * Binds the product rows of one vendor's order detail. For each OrderReturnItem it fills an
 * optional logistics strip, a product image, gift and warehouse tags, name, price, quantity and at
 * most one service button. Tapping the logistics strip opens LogisticsDetailActivity with the
 * order id from the shared VendorOrder, the supplier code and the item's omsItemId. Tapping the
 * service button opens the button's URL in a web view through ActivityNavigator. Both taps also
 * record a click event through StatisticsTools.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.LogisticsDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.CommBtnModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderReturnItem;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderTraceRecord;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.VendorOrder;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.List;

/**
 * 订单详情商品列表适配器
 */
public class OrderShopProductAdapter extends BaseAdapter {

    private Context context;
    private List<OrderReturnItem> items;
    private LayoutInflater inflater;
    /**
     * Order-level data shared by all rows. Only its order id is read, when a logistics tap opens
     * the detail screen.
     */
    private VendorOrder orderInfo;
    /**
     * Used both to build each product image URL and as an extra for the logistics screen.
     */
    private String supplierCode;

    public OrderShopProductAdapter(Context context, List<OrderReturnItem> list, VendorOrder data, String supplierCode) {

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = list;
        this.orderInfo = data;
        this.supplierCode = supplierCode;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProductViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_order_shop_product, null);
            viewHolder = new ProductViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }

        // The row always takes the item at its own position. A null item leaves every view
        // untouched.
        final OrderReturnItem orderItem = (OrderReturnItem) getItem(position);

        if (orderItem != null) {
            // 初始化物流Layout
            OrderTraceRecord logistic = orderItem.getLogisticInfo();
            // The strip and its divider line show only when a trace record exists with non-empty
            // content. Otherwise both are hidden, which also clears what a recycled row showed
            // before.
            if (logistic != null && !TextUtils.isEmpty(logistic.getContent())) {
                viewHolder.logisticsLayout.setVisibility(View.VISIBLE);
                viewHolder.logisticsLine.setVisibility(View.VISIBLE);
                String content = logistic.getContent();
                // A present check code is appended after the content with the pick-code label
                // string between them. For example, content "X" and code "123" become "X" + label
                // + "123".
                if (!TextUtils.isEmpty(logistic.getCheckCode())) {
                    content += context.getString(R.string.order_new_pick_code) + logistic.getCheckCode();
                }
                viewHolder.logisticsInfo.setText(content);
                viewHolder.logisticsTime.setText(logistic.getTime());
                viewHolder.packageNum.setText(logistic.getIndex());
                // 设置物流缩略图
                if (!TextUtils.isEmpty(logistic.getIndex())) {
                    viewHolder.logisticsIcon.setImageResource(R.drawable.logistics_car_icon);
                } else {
                    viewHolder.logisticsIcon.setImageResource(R.drawable.logistics_car_icon_one);
                }
                // The text and the surrounding layout get the same handler, so a tap on either
                // opens the same detail screen.
                viewHolder.logisticsInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLogisticsDetail(orderItem);
                    }
                });
                viewHolder.logisticsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLogisticsDetail(orderItem);
                    }
                });
            } else {
                viewHolder.logisticsLayout.setVisibility(View.GONE);
                viewHolder.logisticsLine.setVisibility(View.GONE);
            }
            // Image loading is handed to Meteor. The row supplies only the URL built by
            // PriceFormatter from supplier code and part number, the target view and a default
            // drawable.
            Meteor.with(context).loadImage(
                    PriceFormatter.getProductImageUrl(supplierCode, orderItem
                            .getPartNumber()), viewHolder.productIcon,
                    R.drawable.default_backgroud);
            // 设置标记
            if (orderItem.getItemFlag() != null && "1".equals(orderItem.getItemFlag().getGiftFlag())) {
                // Shown only when the item flag object exists and its gift flag equals "1". Any
                // other value, or a missing flag object, hides the tag.
                viewHolder.productTip.setText(R.string.myebuy_promotion_zengpin);
                viewHolder.productTip.setVisibility(View.VISIBLE);
            } else {
                viewHolder.productTip.setVisibility(View.GONE);
            }
            // 设置仓库
            if (orderItem.getItemFlag() != null && "1".equals(orderItem.getItemFlag().getGoodFlag())) {
                // Goods flag "1" selects R.string.shenzhencang and "2" selects
                // R.string.hongkongcang. A null flag object or any other value hides the place
                // tag.
                viewHolder.productPlace.setText(R.string.shenzhencang);
                viewHolder.productPlace.setVisibility(View.VISIBLE);
            } else if (orderItem.getItemFlag() != null && "2".equals(orderItem.getItemFlag().getGoodFlag())) {
                viewHolder.productPlace.setText(R.string.hongkongcang);
                viewHolder.productPlace.setVisibility(View.VISIBLE);
            } else {
                viewHolder.productPlace.setVisibility(View.GONE);
            }
            viewHolder.productName.setText(orderItem.getProductName());
            // The spec line is hidden on every row; nothing in this adapter fills it.
            viewHolder.productSpec.setVisibility(View.GONE);
            // The price text is the renminbi symbol resource followed by StringUtil.formatPrice's
            // output. It is then passed to PriceFormatter.formatPrice together with 15sp converted
            // to pixels for the current screen.
            SpannableString spanString = PriceFormatter.formatPrice(StringUtil.getString(R.string.char_renminbi) + StringUtil.formatPrice(orderItem.getPrice()), DimenUtils.sp2px(context, 15.0F));
            viewHolder.productPrice.setText(spanString);
            // The quantity goes through StringUtil.formatQuantity and is then placed into the
            // cart1_num_prefix_X_1 format string.
            viewHolder.productQuantity.setText(context.getString(R.string.cart1_num_prefix_X_1, StringUtil.formatQuantity(orderItem.getQty())));

            // 初始化服务按钮规则
            List<CommBtnModel> btnList = orderItem.getItemBtnList();
            // Only the first entry of the item's button list is used, and any further entries are
            // ignored. A null or empty list hides the button.
            if (btnList != null && btnList.size() > 0) {
                viewHolder.serviceButton.setVisibility(View.VISIBLE);
                final CommBtnModel btnModel = btnList.get(0);
                viewHolder.serviceButton.setText(btnModel.getText());
                // 设置服务按钮样式
                applyButtonStyle(btnModel.getStyle(), viewHolder.serviceButton);
                // The listener captures this bind's btnModel and is replaced on each bind, so a
                // recycled row opens its current item's URL.
                viewHolder.serviceButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("1220322");
                        ActivityNavigator navigator = new ActivityNavigator(context);
                        navigator.openWebView(btnModel.getUrl());
                    }
                });
            } else {
                viewHolder.serviceButton.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     * Looks up every child view once, when the row is inflated. getView then reads these fields
     * instead of searching the view tree on each bind.
     */
    class ProductViewHolder {

        public TextView packageNum;

        public TextView logisticsInfo;

        public TextView logisticsTime;

        public View logisticsLine;

        public ImageView logisticsIcon;

        public RelativeLayout logisticsLayout;

        public ImageView productIcon;

        public TextView productTip;

        public TextView productPlace;

        public TextView productName;

        public TextView productSpec;

        public TextView productPrice;

        public TextView productQuantity;

        public Button serviceButton;

        public ProductViewHolder(View convertView) {
            packageNum = (TextView) convertView.findViewById(R.id.text_package_num);
            logisticsInfo = (TextView) convertView.findViewById(R.id.text_logistics_info);
            logisticsTime = (TextView) convertView.findViewById(R.id.text_logistics_time);
            logisticsLine = convertView.findViewById(R.id.view_logistics_line);
            logisticsIcon = (ImageView) convertView.findViewById(R.id.image_logistics_icon);
            logisticsLayout = (RelativeLayout) convertView.findViewById(R.id.relative_logistics);
            productIcon = (ImageView) convertView.findViewById(R.id.image_product_icon);
            productTip = (TextView) convertView.findViewById(R.id.text_product_tip);
            productPlace = (TextView) convertView.findViewById(R.id.text_product_place);
            productName = (TextView) convertView.findViewById(R.id.text_product_name);
            productSpec = (TextView) convertView.findViewById(R.id.text_product_spec);
            productPrice = (TextView) convertView.findViewById(R.id.text_prodcut_price);
            productQuantity = (TextView) convertView.findViewById(R.id.text_prodcut_quantity);
            serviceButton = (Button) convertView.findViewById(R.id.btn_service);
        }
    }

    /**
     * 设置按钮样式
     *
     * @param btnStyleType 按钮样式类型
     * @param button       要设置的按钮
     */
    private void applyButtonStyle(String btnStyleType, Button button) {
        // 设置服务按钮样式
        if ("0".equals(btnStyleType)) {
            // Style "0" gives the grey background with dark text, and "1" gives btn_pay_bg with
            // white text. Any other value, null included, falls through to pub_btn_ff6600_bg.
            button.setBackgroundResource(R.drawable.pub_btn_grey_bg);
            button.setTextColor(context.getResources().getColor(R.color.color_black_333333));
        } else if ("1".equals(btnStyleType)) {
            button.setBackgroundResource(R.drawable.btn_pay_bg);
            button.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            button.setBackgroundResource(R.drawable.pub_btn_ff6600_bg);
            button.setTextColor(context.getResources().getColor(R.color.search_color_four));
        }
    }

    /**
     * 打开物流详情
     *
     * @param orderItem 商品行
     */
    private void openLogisticsDetail(OrderReturnItem orderItem) {
        // Reads orderInfo at tap time, so the VendorOrder given to the constructor must be
        // non-null whenever a logistics strip is shown. The extras are keyed by the strings
        // orderId, supplierCode and omsItemId, and renaming a key changes what the started screen
        // receives.
        StatisticsTools.setClickEvent("778005001");
        Intent it = new Intent(context, LogisticsDetailActivity.class);
        it.putExtra("orderId", orderInfo.getOrderId());
        it.putExtra("supplierCode", supplierCode);
        it.putExtra("omsItemId", orderItem.getOmsItemId());
        context.startActivity(it);
    }
}
