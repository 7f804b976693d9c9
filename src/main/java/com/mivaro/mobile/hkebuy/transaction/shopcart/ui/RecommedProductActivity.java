/*
 * Shows a grid of recommended products for one commodity code taken from the intent, loads them
 * from the network, and lets the shopper open a product or add it to the cart. onCreate reads the
 * intent, sets page statistics, builds the grid adapter and then starts the request. The request
 * callback swaps the adapter's list, and each cell's clicks go first to tracking, then to the
 * detail page or to add-to-cart. The intent's type value picks the statistics title and the
 * tracking tag used for exposures and clicks.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.recommend.data.model.ActivityProductModel;
import com.mivaro.mobile.hkebuy.recommend.data.task.CartRequestTask;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.ShopcartTracker;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

public class RecommedProductActivity extends SuningActivity {

    /**
     * Commodity code sent as the first request parameter; it is set only when the intent has
     * key_cmmdtyCode.
     */
    private String cmmdtyCode;
    /**
     * Compared with "type_no_activity" to choose between two statistics titles and between the
     * tracking tags "reckswhn" and "reckswh".
     */
    private String type;
    private RecommendAdapter adapter;

    private void readIntent() {
        // type is read only in this branch, so without the code extra it stays null, and the
        // non-"type_no_activity" title and tag apply.
        if (getIntent().hasExtra("key_cmmdtyCode")) {
            cmmdtyCode = getIntent().getStringExtra("key_cmmdtyCode");
            type = getIntent().getStringExtra("key_type");
        } else {
            finish();
        }
    }

    private void initAdapter() {
        GridView gridView = (GridView) findViewById(R.id.gylg_recommand);
        adapter = new RecommendAdapter(this);
        gridView.setAdapter(adapter);
    }

    /**
     * Caches a cell's child views, so recycled cells skip findViewById.
     */
    private class ItemViewHolder {
        ImageView image;
        TextView name;
        TextView price;
        ImageView addCart;
        TextView refPrice;
        TextView sales;

        public TextView snTag;
        public TextView saleTag;
    }

    private class RecommendAdapter extends BaseAdapter {
        private SuningActivity activity;
        /**
         * Starts empty, so getCount is 0 until updateItems supplies data. updateItems then
         * replaces this reference with the caller's list.
         */
        private List<ActivityProductModel> items;

        public RecommendAdapter(SuningActivity activity) {
            this.activity = activity;
            items = new ArrayList<ActivityProductModel>();
        }

        private void onAddCartClick(ActivityProductModel product) {
            addToCart(product);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            View rootView;
            // Only a new cell is inflated and given a holder; a recycled convertView reuses the
            // holder stored in its tag.
            if (convertView == null) {
                holder = new ItemViewHolder();
                rootView = LayoutInflater.from(activity).inflate(R.layout.list_item_cart1_recomand, null, false);
                holder.image = (ImageView) rootView.findViewById(R.id.recomand_product_img);
                holder.name = (TextView) rootView.findViewById(R.id.recomand_product_name);
                holder.price = (TextView) rootView.findViewById(R.id.recomand_product_price);
                holder.addCart = (ImageView) rootView.findViewById(R.id.recomand_product_addCart);
                holder.refPrice = (TextView) rootView.findViewById(R.id.tv_refprice);
                holder.sales = (TextView) rootView.findViewById(R.id.tv_sales);
                holder.snTag = (TextView) rootView.findViewById(R.id.tv_cart1_rec_sn_tag);
                holder.saleTag = (TextView) rootView.findViewById(R.id.tv_cart1_rec_sale_tag);
                rootView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                rootView = convertView;
            }

            final ActivityProductModel product = getItem(position);

            // 商品名称
            holder.name.setText(product.productName);
            // Each optional field sets both its text and its visibility on every path, because a
            // recycled cell may still show the previous product's values.
            if (product.isSnProduct()) {
                holder.snTag.setText(getString(R.string.cart1_rec_shop_name_tag));
                holder.snTag.setVisibility(View.VISIBLE);
            } else {
                holder.snTag.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(product.saleTag)) {
                holder.saleTag.setText(product.saleTag);
                holder.saleTag.setVisibility(View.VISIBLE);
            } else {
                holder.saleTag.setVisibility(View.GONE);
            }

            // 商品现价
            if (!TextUtils.isEmpty(product.price)) {
                holder.price.setText(getString(R.string.act_cart2_rmb_prefix, product.price));
            } else {
                holder.price.setText("");
            }
            // 商品原价
            if (TextUtils.isEmpty(product.refPrice)) {
                holder.refPrice.setVisibility(View.GONE);
            } else {
                holder.refPrice.setVisibility(View.VISIBLE);
                holder.refPrice.setText(getString(R.string.act_cart2_rmb_prefix, product.refPrice));
                // setFlags replaces the paint's flags with strikethrough plus anti-aliasing, which
                // draws the reference price crossed out.
                holder.refPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中间横线
            }
            // 商品销量
            if (TextUtils.isEmpty(product.sales)) {
                holder.sales.setVisibility(View.GONE);
            } else {
                holder.sales.setVisibility(View.VISIBLE);
                CartTextUtils.highlightText(getString(R.string.act_cart_nostock_sales, product.sales), holder.sales, product.sales, Color.BLACK);
            }
            // 商品图片
            Meteor.with(activity).loadImage(product.getImageUrl(), holder.image);

            // Exposure is reported on every bind, so a cell scrolled back into view is reported
            // again.
            trackExposure(position, product);

            // 购物车条目跳转
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsTools.setClickEvent("1212013");
                    trackRecommendationClick(position, getItem(position));
                    product.openDetail(activity);
                }
            });
            // 添加购物车
            holder.addCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsTools.setClickEvent("1212015");
                    onAddCartClick(product);
                }
            });
            return rootView;
        }

        private void trackExposure(int position, ActivityProductModel product) {
            // Exposure and click tracking share the same type-based tag choice, so both events for
            // one page carry the same tag.
            ShopcartTracker.trackExposureEvent("item", "type_no_activity".equals(type) ? "reckswhn" : "reckswh",
                    1, position, product);
        }

        @Override
        public ActivityProductModel getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void updateItems(List<ActivityProductModel> activityProductModels) {
            // A null list is ignored and the grid keeps its current items.
            if (activityProductModels != null) {
                items = activityProductModels;
                notifyDataSetChanged();
            }
        }

        private void addToCart(ActivityProductModel productModel) {
            CartService cartService = (CartService) activity.getService("shop_cart");
            // Only a successful response gives feedback; a null or failed response shows nothing.
            cartService.addItemToCart(activity, new CartItem(productModel), new CartService.CartAddCallback() {
                @Override
                public void onResult(CartResponse response) {
                    if (response != null && response.isSuccessful()) {
                        activity.displayToast(getString(R.string.add_shopcart_success));
                    }
                }
            });
        }

        private void trackRecommendationClick(int position, ActivityProductModel product) {
            ShopcartTracker.trackRecommendationEvent("item", "type_no_activity".equals(type) ? "reckswhn" : "reckswh",
                    1, position, product, "p");
        }
    }

    private void loadRecommendations() {
        // Sends the commodity code and the city code from the location service. A null result is
        // ignored, success replaces the grid items, and failure shows the server message only when
        // one is present.
        CartRequestTask task = new CartRequestTask(5);
        task.setParams(cmmdtyCode, getLocationService().getCityPDCode());
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (result == null) {
                    return;
                }
                if (result.isSuccess()) {
                    List<ActivityProductModel> products = (List<ActivityProductModel>) result.getData();
                    adapter.updateItems(products);
                } else {
                    String errorMessage = result.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtil.showToast(errorMessage);
                    }
                }
            }
        });
        task.execute();
    }

    @Override
    public String getStatisticsTitle() {
        return "type_no_activity".equals(type) ? getString(R.string.act_cart_noactiviy_statistic_title)
                : getString(R.string.act_cart_nostock_statistic_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_recommend_product, true);
        setHeaderTitle(R.string.act_cart_nostock_page_title);
        // readIntent runs before the statistics calls because getStatisticsTitle reads type.
        readIntent();
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer4_trade_third_null));
        getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_nostock));
        setHeaderBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("1212016");
                finish();
            }
        });
        setSatelliteMenuVisible(false);

        // initAdapter runs before loadRecommendations because the request callback writes into
        // adapter.
        initAdapter();
        loadRecommendations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
