/*
 * Shows recommended products on the make-order screen, with sorting, a price filter and an
 * add-to-cart button per row. loadItems stores originalItems as the unfiltered baseline and copies
 * it into displayItems, which getCount, getItem and getView read. filterByPrice always rebuilds
 * from the baseline. applySort either sorts displayItems in place or restores the baseline. An
 * add-to-cart click stores that row's CartItem in selectedItem before calling the cart service, so
 * addCartCallback can report it to the ProductListener when the call succeeds.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.recommend.data.model.ActivityProductModel;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.ShopcartTracker;
import com.mivaro.mobile.hkebuy.transaction.shopcart.ui.RebateMakeOrderActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RebateProductAdapter extends BaseAdapter {
    private RebateMakeOrderActivity activity;
    private List<ActivityProductModel> displayItems;
    /**
     * This is the baseline list. Only loadItems changes it, so filtering and the default sort
     * always start from the full loaded set.
     */
    private List<ActivityProductModel> originalItems;
    private CartService shopCartService;
    /**
     * Set by loadItems. It chooses which of two tag strings the exposure and click tracking calls
     * send.
     */
    private boolean isRecacFlag;
    private ProductListener listener;
    /**
     * One field is shared by all rows, so when two adds overlap, the callback reports whichever
     * item was clicked last.
     */
    private CartItem selectedItem;
    private CartService.CartAddCallback addCartCallback = new CartService.CartAddCallback() {
        @Override
        public void onResult(CartResponse response) {
            // Only a successful response reaches the listener and the toast; a failed one is
            // ignored. The second argument joins supplierCode and getItemNo(), e.g. "S1" and "100"
            // give "S1100".
            if (response.isSuccessful()) {
                if (listener != null && getSelectedItem() != null) {
                    listener.onAddCartSuccess(getSelectedItem().itemNo, getSelectedItem().supplierCode + getSelectedItem().getItemNo());
                }
                ToastUtil.showToast(R.string.add_shopcart_success);
            }
        }
    };

    public interface ProductListener {
        void onAddCartSuccess(String itemId, String vendorProductCode);

        void onItemsChanged(List<ActivityProductModel> items);
    }

    public RebateProductAdapter(RebateMakeOrderActivity activity) {
        displayItems = new ArrayList<>();
        originalItems = new ArrayList<>();
        this.activity = activity;
        shopCartService = (CartService) activity.getService("shop_cart");
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_cart_make_order, null, false);
            holder.name = (TextView) convertView.findViewById(R.id.product_name);
            holder.price = (TextView) convertView.findViewById(R.id.product_price);
            holder.salesVolume = (TextView) convertView.findViewById(R.id.product_salesVolume);
            holder.addCartText = (TextView) convertView.findViewById(R.id.tv_add_cart);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_cart1_make_order_img);
            holder.clickLayout = (RelativeLayout) convertView.findViewById(R.id.layout_click);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        // A fresh CartItem is built from the product on every bind, and the add-to-cart listener
        // below captures it.
        final ActivityProductModel product = getItem(position);
        final CartItem cartItem = new CartItem(product);
        holder.name.setText(product.productName);
        // An empty sales volume hides the row. Otherwise the formatted text is shown with the
        // volume itself highlighted in black.
        if (TextUtils.isEmpty(product.salesVolume)) {
            holder.salesVolume.setVisibility(View.GONE);
        } else {
            holder.salesVolume.setVisibility(View.VISIBLE);
            CartTextUtils.highlightText(activity.getString(R.string.act_cart_nostock_sales, product.salesVolume), holder.salesVolume, product.salesVolume, Color.BLACK);

        }
        // An empty price clears the text, so a recycled row never keeps the previous product's
        // price.
        if (!TextUtils.isEmpty(product.price)) {
            holder.price.setText(activity.getString(R.string.cart_price_flag, StringUtil.formatPriceWithComma(product.price)));
        } else {
            holder.price.setText("");
        }


        Meteor.with(activity).loadImage(product.getImageUrl(), holder.image);
        // Listeners are set again on each bind, so a recycled row's clicks use the current
        // position and product.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("1200228");
                ShopcartTracker.trackCartRecommendation(isRecacFlag ? "recacdsp" : "recaccdsp", position, product, "p");
                product.openDetail(activity);


            }
        });

        holder.addCartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("1200229");
                ShopcartTracker.trackCartRecommendation(isRecacFlag ? "recacdsp" : "recaccdsp", position, product, "b");
                // This must be set before the asynchronous add, because the callback reads it back
                // through getSelectedItem.
                selectedItem = cartItem;
                shopCartService.addItemToCart(activity, cartItem, addCartCallback);

            }
        });
        return convertView;
    }

    public CartItem getSelectedItem() {
        if (selectedItem != null) {
            return selectedItem;
        } else {
            return null;
        }

    }

    /**
     * A null list leaves the rows untouched, but the listener is still called, with null.
     */
    public void refreshDisplay(List<ActivityProductModel> models) {
        if (models != null) {
            displayItems.clear();
            displayItems.addAll(models);
            notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onItemsChanged(models);
        }
    }

    @Override
    public ActivityProductModel getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null list is ignored entirely, and the flag keeps its old value. Otherwise the baseline
     * and the shown list both become the items, and each item gets one exposure event with its
     * index.
     */
    public void loadItems(List<ActivityProductModel> items, boolean isRecacFlag) {
        if (items != null) {
            originalItems.clear();
            originalItems.addAll(items);
            displayItems.clear();
            displayItems.addAll(items);
            this.isRecacFlag = isRecacFlag;
            for (int i = 0; i < displayItems.size(); i++) {
                ShopcartTracker.trackCartExposure(isRecacFlag ? "recacdsp" : "recaccdsp", i, displayItems.get(i));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Only the shown list changes, and the baseline stays intact for later filtering or the
     * default sort.
     */
    public void updateItems(List<ActivityProductModel> items) {
        if (items != null) {
            displayItems.clear();
            displayItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Both bounds are inclusive, because compare(...) > -1 means greater than or equal. With min
     * 10 and max 50, prices 10 and 50 are kept and 50.01 is dropped. The listener is always told
     * the result, even an empty one.
     */
    public void filterByPrice(Double minPrice, Double maxPrice) {
        List<ActivityProductModel> templist = new ArrayList<>();
        Double price;
        for (ActivityProductModel item : originalItems) {
            price = PriceFormatter.parsePrice(item.price);
            if (Double.compare(price, minPrice) > -1 && Double.compare(maxPrice, price) > -1) {
                templist.add(item);
            }
        }
        updateItems(templist);
        if (listener != null) {
            listener.onItemsChanged(templist);
        }
    }


    /**
     * The method returns early only when both lists are empty. Type 0 restores the baseline
     * through refreshDisplay, which also notifies the listener. Types 1 and 3 sort the shown list
     * in place, so a current filter is kept. Any other value changes nothing. Except on that early
     * return, the soft keyboard is then hidden from whichever view has focus.
     */
    public void applySort(int sortType) {
        if ((displayItems == null || displayItems.isEmpty())
                && (originalItems == null || originalItems.isEmpty())) {
            return;
        }
        if (sortType == 0) {
            // 默认排序
            refreshDisplay(originalItems);
        } else if (sortType == 1 || sortType == 3) {
            sortItems(displayItems, sortType);
            notifyDataSetChanged();
        }

        InputMethodManager inputMethod = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (inputMethod != null && view != null) {
            inputMethod.hideSoftInputFromWindow(
                    view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Type 1 compares rPrice with lPrice, giving descending order; any other type gives ascending
     * order. For prices "5" and "9", type 1 gives 9, 5 and type 3 gives 5, 9. Prices are parsed
     * only when both are non-empty.
     */
    public void sortItems(List<ActivityProductModel> items, final int sortType) {
        Collections.sort(items, new Comparator<ActivityProductModel>() {

            @Override
            public int compare(ActivityProductModel lhs, ActivityProductModel rhs) {
                if (!TextUtils.isEmpty(lhs.price) && !TextUtils.isEmpty(rhs.price)) {
                    Double lPrice = Double.parseDouble(lhs.price);
                    Double rPrice = Double.parseDouble(rhs.price);
                    return Double
                            .compare(
                                    sortType == 1 ? rPrice : lPrice,
                                    sortType == 1 ? lPrice : rPrice);
                }
                return -1;
            }
        });
    }

    public void setListener(ProductListener listener) {
        this.listener = listener;
    }

    class ProductViewHolder {
        TextView name;
        TextView price;
        TextView salesVolume;
        TextView addCartText;
        RelativeLayout clickLayout;
        ImageView image;


    }
}
