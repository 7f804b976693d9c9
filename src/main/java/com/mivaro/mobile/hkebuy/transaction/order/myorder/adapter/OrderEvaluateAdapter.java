/*
 * Shows an order's products waiting for evaluation, each with an image, name, price, quantity and
 * an action button. One of three constructors chooses the source: a shop order fills shopProducts
 * and sets isShopOrder, while a regular or reserve order fills productDetails. getCount, getItem
 * and getView read whichever list isShopOrder selects. The action button opens the evaluation
 * screen or requests review content through ReviewContentTask, whose result goes to the listener
 * supplied by the caller. Both paths cast the context to SuningActivity.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;
import com.mivaro.mobile.hkebuy.review.EvaluatePrepareInfo2;
import com.mivaro.mobile.hkebuy.review.net.ReviewContentTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyReserveOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyShopOrder;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
 * 待评价列表
 *
 */
public class OrderEvaluateAdapter extends BaseAdapter {

    /**
     * Rows for regular and reserve orders; read only when isShopOrder is false.
     */
    private List<MyProductOrderDetail> productDetails;
    /**
     * Rows for shop orders; read only when isShopOrder is true.
     */
    private List<MyProductOrder> shopProducts;
    private Context context;
    private boolean isShopOrder;
    private LayoutInflater inflater;
    private MyOrderDetail orderDetail;
    private MyShopOrder shopOrder;
    /**
     * Receives the ReviewContentTask result; the task id 10004 set in requestEvaluateContent
     * identifies it.
     */
    private SuningNetTask.OnResultListener resultListener;
    /**
     * Supplier code used to build image URLs and passed into each evaluation request.
     */
    private String orderCode;

    class EvaluateViewHolder {
        ImageView productImage;
        TextView productName;
        TextView productPrice;
        TextView productNum;
        TextView evaluateButton;
        /**
         * Shown between rows; getView hides it on the first row.
         */
        TextView dividerLine;//分隔线
    }

    public OrderEvaluateAdapter(Context context, MyOrderDetail myOrderDetail, SuningNetTask.OnResultListener resultListener) {
        this.context = context;
        orderDetail = myOrderDetail;
        this.isShopOrder = false;
        // Uses the detail's filtered product list rather than every product.
        productDetails = orderDetail.getFilteredProducts();
        orderCode = myOrderDetail.getSupplierCode();
        this.inflater = LayoutInflater.from(this.context);
        this.resultListener = resultListener;
    }

    public OrderEvaluateAdapter(Context context, MyShopOrder myShopOrder, SuningNetTask.OnResultListener resultListener) {
        this.context = context;
        shopOrder = myShopOrder;
        this.isShopOrder = true;
        shopProducts = shopOrder.getSpecialProducts();
        orderCode = myShopOrder.getSupplierCode();
        this.inflater = LayoutInflater.from(this.context);
        this.resultListener = resultListener;
    }

    /**
     * The reserve order is handled like a regular order, so isShopOrder stays false and its
     * product list feeds productDetails.
     */
    public OrderEvaluateAdapter(Context context, MyReserveOrderDetail myReserveOrderDetail, SuningNetTask.OnResultListener resultListener) {
        this.context = context;
        this.isShopOrder = false;
        productDetails = myReserveOrderDetail.getProductList();
        orderCode = myReserveOrderDetail.getSupplierCode();
        this.inflater = LayoutInflater.from(this.context);
        this.resultListener = resultListener;
    }

    @Override
    public int getCount() {
        // The list chosen by isShopOrder must be non-null, since its size is read directly.
        if (isShopOrder) {
            return shopProducts.size();
        } else {
            return productDetails.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (isShopOrder) {
            return shopProducts.get(position);
        } else {
            return productDetails.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The new holder is used only when a view is inflated; for recycled views it is replaced
        // by the tagged one.
        EvaluateViewHolder holder = new EvaluateViewHolder();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_select_eva_review_item, null);
            holder.productName = (TextView) convertView.findViewById(R.id.product_name);
            holder.productPrice = (TextView) convertView
                    .findViewById(R.id.product_price);
            holder.productNum = (TextView) convertView.findViewById(R.id.product_num);
            holder.productImage = (ImageView) convertView.findViewById(R.id.product_icon);
            holder.evaluateButton = (TextView) convertView.findViewById(R.id.btn_review_eva_id);
            holder.dividerLine = (TextView) convertView.findViewById(R.id.interceptLine);
            convertView.setTag(holder);

        } else {
            holder = (EvaluateViewHolder) convertView.getTag();
        }
        if (position == 0) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        if (isShopOrder) {
            final MyProductOrder shopProduct = shopProducts.get(position);
            // In shop mode an empty code is replaced in the field itself, so the fallback also
            // reaches later EvaluatePrepareInfo2 requests.
            if (TextUtils.isEmpty(orderCode)) {
                orderCode = "0000000000";
            }
            String supplierCode = orderCode;
            Meteor.with(context).loadImage(PriceFormatter.buildImageUrl(supplierCode, shopProduct.getProductCode()), holder.productImage, R.drawable.default_background_small);

            // Both listeners call onShopProductClick, which has an empty body; the second
            // assignment replaces the first.
            holder.productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShopProductClick(shopProduct);
                }
            });
            holder.productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShopProductClick(shopProduct);
                }
            });
            holder.productName.setText(shopProduct.getProductName());
            holder.productPrice.setText(context.getString(R.string.act_cart2_rmb_prefix,
                    StringUtil.toDoubleSafe(shopProduct.getPrice())));
            holder.productNum.setText(context.getString(R.string.cart1_num_prefix_X_1, StringUtil.formatPriceToInt(shopProduct.getQuantity())));

            // An after-sale product gets an evaluate button; otherwise a gift product gets a
            // review button; any other product gets a button with empty text.
            boolean isShouldEvaStart = shopProduct.isAfterSaleProduct();
            boolean isShouldEvaReview = shopProduct.isGiftProduct();
            if (isShouldEvaStart) {
                holder.evaluateButton.setText(StringUtil.getStringRes(R.string.order_item_evaluate));
                holder.evaluateButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Records a click-statistics event with a fixed code before opening the
                        // evaluation screen.
                        StatisticsTools.setClickEvent("1221002");

                        EvaluatePrepareInfo2 evaluatePrepareInfo2 = new EvaluatePrepareInfo2(
                                shopProduct.getOrderId(), shopProduct.getOrderItemId(),
                                shopProduct.getOmsOrderId(), shopProduct.getOmsOrderItemId(),
                                shopProduct.getProductCode(),
                                "0",
                                shopProduct.getScore(),
                                orderCode,
                                shopProduct.getProductName(),
                                "0");
                        openEvaluate(evaluatePrepareInfo2);
                    }
                });
            } else if (isShouldEvaReview) {
                holder.evaluateButton.setText(StringUtil.getStringRes(R.string.order_item_eva_review));
                holder.evaluateButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("1221003");
                        // Shop products pass their review order item id as the third parameter,
                        // where the regular path passes the OMS order item id.
                        requestEvaluateContent(shopProduct.getProductCode(), shopProduct.getProductReviewId(), shopProduct.getReviewOrderItemId());
                    }
                });
            } else {
                holder.evaluateButton.setText("");
            }
        } else {
            final MyProductOrderDetail orderDetail = productDetails.get(position);

            // Unlike the shop branch, the fallback stays in a local variable, so orderCode keeps
            // its empty value for the evaluation request below.
            String supplierCode = orderCode == null || TextUtils.isEmpty(orderCode) ? "0000000000" : orderCode;
            Meteor.with(context).loadImage(PriceFormatter.buildImageUrl(supplierCode, orderDetail.getProductCode()), holder.productImage, R.drawable.default_background_small);
            holder.productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.productName.setText(orderDetail.getProductName());
            // Regular rows show the product total rather than a unit price, with a different
            // quantity format than shop rows.
            holder.productPrice.setText(context.getString(R.string.act_cart2_rmb_prefix,
                    StringUtil.toDoubleSafe(orderDetail.getTotalProduct())));
            holder.productNum.setText(context.getString(R.string.cart1_num_prefix_X, StringUtil.formatPriceToInt(orderDetail.getQuantityInt())));

            // isBothFlagSet picks the evaluate button and isStoreScoreEnabled picks the
            // review-later button, checked in that order.
            boolean isShouldEvaStart = orderDetail.isBothFlagSet();
            boolean isShouldEvaReview = orderDetail.isStoreScoreEnabled();

            if (isShouldEvaStart) {
                holder.evaluateButton.setText(StringUtil.getStringRes(R.string.eval_page_title));
                holder.evaluateButton
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                EvaluatePrepareInfo2 evaluatePrepareInfo2 = new EvaluatePrepareInfo2(
                                        orderDetail.getOrderId(), orderDetail.getOrderItemId(),
                                        orderDetail.getOmsOrderId(), orderDetail.getOmsOrderItemId(),
                                        orderDetail.getProductCode(),
                                        "0",
                                        orderDetail.getScore(),
                                        orderCode,
                                        orderDetail.getProductName(),
                                        "0");
                                openEvaluate(evaluatePrepareInfo2);
                            }
                        });
            } else if (isShouldEvaReview) {
                holder.evaluateButton.setText(
                        StringUtil.getStringRes(R.string.order_list_item_eva_pub_later));
                holder.evaluateButton
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                requestEvaluateContent(orderDetail.getProductCode(), orderDetail.getProductReviewId(), orderDetail.getOmsOrderItemId());
                            }
                        });
            } else {
                holder.evaluateButton.setText("");
            }
        }

        return convertView;
    }

    private void onShopProductClick(MyProductOrder shopProduct) {
    }

    private void requestEvaluateContent(String productId, String productReviewId,
                                        String omsOrderItemId) {
        // With no network it shows a toast and returns without starting the task.
        if (!((SuningActivity) context).isNetworkAvailable()) {
            ((SuningActivity) context).displayToast(R.string.cannot_get_one_eva_content);
            return;
        }
        ReviewContentTask contentTask = new ReviewContentTask();
        // The id lets the shared result listener recognise this task's response.
        contentTask.setId(10004);
        contentTask.setOnResultListener(resultListener);
        // The parameter order is review id, product id, then order item id.
        contentTask.setParams(productReviewId, productId, omsOrderItemId);
        contentTask.execute();
    }

    /**
     * The evaluation screen starts for a result with request code 10001, so the hosting activity's
     * onActivityResult receives it. The info travels under the "evaluatePrepareInfo" extra key.
     */
    private void openEvaluate(EvaluatePrepareInfo2 evaluatePrepareInfo2) {
        Intent intent = new Intent(context, GoodsEvaluateActivitys.class);
        intent.putExtra("evaluatePrepareInfo", evaluatePrepareInfo2);
        ((SuningActivity) context).startActivityForResult(intent, 10001);
    }
}
