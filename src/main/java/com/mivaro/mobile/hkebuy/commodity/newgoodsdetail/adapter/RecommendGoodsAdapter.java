/*
 * Shows recommended products, each row with a square image sized from the screen width, the
 * product name and a formatted price. setGoods replaces the list and refreshes. getView inflates a
 * new row on every call instead of reusing convertView, and only fills it when the position is
 * within the current list.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestProduct;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.util.List;

/**
 * 商品详情--推荐商品
 */
public class RecommendGoodsAdapter extends BaseAdapter {

    private List<SuggestProduct> goods;

    private final SuningActivity activity;

    public RecommendGoodsAdapter(SuningActivity activity) {
        this.activity = activity;
    }

    public void setGoods(List<SuggestProduct> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and any convertView is discarded, hence the
        // ViewHolder lint suppression.
        convertView = LayoutInflater.from(activity).inflate(R.layout.commodity_native_item_seven, null);
        ImageView img = (ImageView) convertView.findViewById(R.id.item_shopgoods_image_one);
        TextView name = (TextView) convertView.findViewById(R.id.item_shopgoods_name_one);
        TextView price = (TextView) convertView.findViewById(R.id.item_shopgoods_price1_one);
        // Half the screen width after a 10dp gap, used for both sides of the image; on a 1080 px
        // screen where 10dp is 30 px, (1080 - 30) / 2 = 525 px.
        int width = (activity.getScreenWidth() - DimenUtils.dip2px(activity, 10)) / 2;
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.width = width;
        params.height = width;

        if (position < goods.size()) {
            final SuggestProduct product = goods.get(position);
            String url = ImageUrlBuilder.buildImgMoreURI(product.getGoodsCode(), product.getVendorId(),1, 200);
            loadImage(img, url, R.drawable.default_background_big);
            name.setText(product.getGoodsName());
            // Commas are stripped before formatting, so "1,299.00" becomes "1299.00" before it
            // goes into the group_price string; an empty price makes the price view INVISIBLE,
            // keeping its space.
            String priceStr = product.getPrice().replace(",", "");
            if (!TextUtils.isEmpty(priceStr)) {
                price.setVisibility(View.VISIBLE);
                price.setText(String.format(activity.getString(R.string.group_price), priceStr));
            } else {
                price.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    private void loadImage(ImageView img, String url, int resid) {
        Meteor.with(activity).loadImage(url, img);
    }

}
