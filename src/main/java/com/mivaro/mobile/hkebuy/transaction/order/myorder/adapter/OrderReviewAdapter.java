/*
 * Lists order items awaiting a review or a follow-up review, one row per item with image, name,
 * price, quantity and an action label. A flag fixed at construction picks the same label for every
 * row. A tap on the label hands the row's model to the evaluate listener. Once the item is
 * handled, removeItem drops it from the shared list and redraws.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderReviewDetailModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.List;

/**
 * 评价晒单适配器
 */
public class OrderReviewAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private boolean isReview;
    private List<OrderReviewDetailModel> reviewList;
    private OnEvaluateClickListener listener;

    /**
     * The list is kept by reference, so removeItem also changes the caller's list.
     */
    public OrderReviewAdapter(Context context, boolean isReview, String orderno, String poNum, List<OrderReviewDetailModel> reviewList) {
        this.context = context;
        this.isReview = isReview;
        inflater = LayoutInflater.from(context);
        this.reviewList = reviewList;
    }

    @Override
    public int getCount() {
        if (reviewList != null) {
            return reviewList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (reviewList != null) {
            return reviewList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReviewViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_eva_review, null);
            holder = new ReviewViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReviewViewHolder) convertView.getTag();
        }
        final OrderReviewDetailModel review = (OrderReviewDetailModel) getItem(position);
        if (review != null) {
            String url = "";
            // The shop code is used as the image source only when it is non-empty and the vendor
            // type is "mptm" or "lyHwg"; otherwise the vendor code is used. For example, type
            // "lyHwg" with an empty shop code still falls back to the vendor code.
            if(!TextUtils.isEmpty(review.getShopCode()) && ("mptm".equals(review.getVendorType()) || "lyHwg".equals(review.getVendorType()))){
                url = review.getShopCode();
            }else{
                url = review.getVendorCode();
            }
            Meteor.with(context)
                    .loadImage(PriceFormatter.buildImageUrl( url, review.getPartNumber()), holder.productIcon, R.drawable.default_backgroud);
            holder.productName.setText(review.getProductName());
            // The price is formatted with thousands separators and inserted into the
            // currency-prefix template; the quantity goes into the "X" count template.
            holder.productPrice.setText(context.getString(R.string.act_cart2_rmb_prefix, StringUtil.formatPriceWithComma(review.getPrice())));
            holder.productNum.setText(context.getString(R.string.cart1_num_prefix_X_1, StringUtil.formatPriceToInt(review.getQuantity())));
            if (!isReview) {
                holder.evaluateText.setText(context.getString(R.string.order_item_evaluate));
            } else {
                holder.evaluateText.setText(context.getString(R.string.order_item_eva_review));
            }
            // The listener field is read at tap time, so a listener set after rows are drawn still
            // receives taps.
            holder.evaluateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEvaluateClick(review);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 手机售后评价移除的商品item
     */
    public void removeItem(OrderReviewDetailModel item){
        // An entry matches only when both its order id and its order-item id equal the argument's.
        // On the first match, the method calls remove and redraws, then stops scanning; with no
        // match or a null list, nothing changes.
        if(reviewList != null){
            for(int i = 0; i < reviewList.size(); i++){
                OrderReviewDetailModel model = reviewList.get(i);
                if(model.getOrderId().equals(item.getOrderId()) && model.getOrderItemId().equals(item.getOrderItemId())){
                    reviewList.remove(item);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
    public void setListener(OnEvaluateClickListener listener) {
        this.listener = listener;
    }

    public interface OnEvaluateClickListener {
        void onEvaluateClick(OrderReviewDetailModel product);
    }

    class ReviewViewHolder {
        public ImageView productIcon;
        public TextView productName;
        public TextView productPrice;
        public TextView productNum;
        public TextView evaluateText;

        public ReviewViewHolder(View view) {
            productIcon = (ImageView) view.findViewById(R.id.image_product_icon);
            productName = (TextView) view.findViewById(R.id.text_product_name);
            productPrice = (TextView) view.findViewById(R.id.text_product_price);
            productNum = (TextView) view.findViewById(R.id.text_product_num);
            evaluateText = (TextView) view.findViewById(R.id.text_eva_review);
        }
    }
}
