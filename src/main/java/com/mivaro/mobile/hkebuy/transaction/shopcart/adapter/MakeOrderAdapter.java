/*
 * Shows recommended products as rows with name, weight, sales volume, price and image, and lets
 * the user open a product or add it to the cart. updateItems replaces the list, records one
 * exposure event per item, refreshes the view and tells the optional OnDataChangedListener. Each
 * row click records a click event and a recommendation event, using the stored pageNo and the row
 * position, before acting. A successful add shows a toast and reloads the cart through
 * CartService, passing the host activity as the callback.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.recommend.data.model.ActivityProductModel;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.ShopcartTracker;
import com.mivaro.mobile.hkebuy.transaction.shopcart.ui.MakeOrderActivity;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

public class MakeOrderAdapter extends BaseAdapter {

    public interface OnDataChangedListener {
        void onDataChanged(List<ActivityProductModel> items);
    }

    private List<ActivityProductModel> items = new ArrayList<ActivityProductModel>();
    private MakeOrderActivity activity;
    private CartService cartService;
    /**
     * Optional. When it is null, updateItems skips the notification.
     */
    OnDataChangedListener listener;
    /**
     * Holds the last CartItem sent to addItemToCart. Each tap on an add button overwrites it.
     */
    private CartItem selectedItem;
    /**
     * Page index of the current list, used by both exposure and click tracking. Only updateItems
     * sets it.
     */
    private int pageNo = 0;

    public MakeOrderAdapter(MakeOrderActivity activity) {
        this.activity = activity;
        // The service is looked up by the name "shop_cart" and cast, so the activity must return a
        // CartService for that name.
        cartService = (CartService) activity.getService("shop_cart");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ActivityProductModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_cart_make_order, null, false);
            holder.name = (TextView) convertView.findViewById(R.id.product_name);
            holder.price = (TextView) convertView.findViewById(R.id.product_price);
            holder.salesVolume = (TextView) convertView.findViewById(R.id.product_salesVolume);
            holder.addCartButton = (TextView) convertView.findViewById(R.id.tv_add_cart);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_cart1_make_order_img);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_click);
            holder.weight = (TextView) convertView.findViewById(R.id.tv_weight);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ActivityProductModel product = getItem(position);
        // A fresh CartItem is built from the bound product on every bind, so the add button always
        // posts the product currently shown in the row.
        final CartItem cartItem = new CartItem(product);
        holder.name.setText(product.name);
        holder.weight.setText(cartItem.getWeightText());
        holder.weight.setVisibility(View.VISIBLE);
        // An empty sales volume hides the line. Otherwise the formatted text is shown with the
        // volume figure highlighted in black.
        if (TextUtils.isEmpty(product.salesVolume)) {
            holder.salesVolume.setVisibility(View.GONE);
        } else {
            holder.salesVolume.setVisibility(View.VISIBLE);
            CartTextUtils.highlightText(activity.getString(R.string.act_cart_nostock_sales, product.salesVolume), holder.salesVolume, product.salesVolume, Color.BLACK);
        }
        // The price is cleared when empty, so a recycled row never keeps the previous product's
        // price.
        if (!TextUtils.isEmpty(product.price)) {
            holder.price.setText(activity.getString(R.string.cart_price_flag
                    , StringUtil.formatPriceWithComma(product.price)));
        } else {
            holder.price.setText("");
        }
        Meteor.with(activity).loadImage(product.getImageUrl(), holder.image);
        // Listeners are set again on every bind and capture this bind's final position and
        // product, so a recycled row reports the right item.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1200228");
                ShopcartTracker.trackRecommendationEvent("cart1", "reckcd",
                        pageNo, position, product, "p");
                product.openDetail(activity);
            }
        });
        holder.addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1200229");
                ShopcartTracker.trackRecommendationEvent("cart1", "reckcd",
                        pageNo, position, product, "b");
                selectedItem = cartItem;
                cartService.addItemToCart(activity, cartItem, addCartListener);
            }
        });
        return convertView;
    }

    public void updateItems(int pageNo, List<ActivityProductModel> models) {
        // A null list keeps the current items, but pageNo is still updated, the view refreshed and
        // the listener notified. Exposure events index items from 0 in list order.
        if (null != models) {
            items.clear();
            items.addAll(models);
            for (int i = 0; i < items.size(); i++) {
                ShopcartTracker.trackExposureEvent("cart1", "reckcd",
                        pageNo, i, items.get(i));
            }
        }
        this.pageNo = pageNo;
        notifyDataSetChanged();
        if (null != listener) {
            listener.onDataChanged(items);
        }
    }

    /**
     * Only a successful response reacts: it shows a toast and requests fresh cart info. Any other
     * response does nothing here.
     */
    private CartService.CartAddCallback addCartListener = new CartService.CartAddCallback() {

        @Override
        public void onResult(CartResponse response) {
            if (response.isSuccessful()) {
                ToastUtil.showToast(R.string.add_shopcart_success);
                // The host activity is cast to CartInfoCallback, so MakeOrderActivity must
                // implement that interface.
                cartService.requestCartInfo((CartService.CartInfoCallback) activity);
            }
        }
    };

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        TextView name;
        TextView weight;
        TextView price;
        TextView salesVolume;
        ImageView image;
        TextView addCartButton;
        RelativeLayout layout;
    }
}
