/*
 * Binds a flat list of browsing history entries in which some entries are section titles and the
 * others are products. setHistoryList supplies the entries, and getView inflates and caches the
 * row views, sizing the picture when a row is first inflated. For product rows it loads the
 * picture and fills the price from goodsInfoMap. On a cache miss it asks priceLoader to fetch the
 * price into the tagged price view.
 */
package com.mivaro.mobile.hkebuy.history.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.ui.span.KeywordTagLoader;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.mobile.hkebuy.history.model.HistoryInfo;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.util.HashMap;
import java.util.List;

/**
 * 历史浏览记录中的商品适配器
 */
public class HistoryAdapter extends BaseAdapter {

    private SuningActivity activity;
    private List<HistoryInfo> historyList;
    /**
     * Product info cache keyed by goods code plus shop code, checked before a load and handed to
     * priceLoader with each request.
     */
    private HashMap<String, ProductItem> goodsInfoMap;
    private KeywordTagLoader priceLoader;

    public HistoryAdapter(SuningActivity activity) {
        this.activity = activity;
        goodsInfoMap = new HashMap<String, ProductItem>();
        priceLoader = new KeywordTagLoader();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh after replacing the list.
     */
    public void setHistoryList(List<HistoryInfo> historyList) {
        this.historyList = historyList;
    }

    @Override
    public int getCount() {
        return historyList == null ? 0 : historyList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        View itemView = convertView;
        if (convertView == null) {
            itemHolder = new ItemHolder();
            itemView = LayoutInflater.from(activity).inflate(R.layout.history_item_one_layout, parent, false);
            itemHolder.pictureView = itemView.findViewById(R.id.iv_history_goods_priture);
            itemHolder.nameView = itemView.findViewById(R.id.tv_history_goods_name);
            itemHolder.priceView = itemView.findViewById(R.id.tv_history_good_price);
            // 标题
            itemHolder.titleLayout = itemView.findViewById(R.id.rl_history_item_title);
            itemHolder.titleNameView = itemView.findViewById(R.id.tv_history_item_title_name);
            // Makes the picture square: 320/750 of the screen width minus the parent's horizontal
            // padding. For example, a 1080-pixel screen with 20 pixels of padding on each side
            // gives 1080*320/750 = 460 in integer math, less 40, which is 420. This runs only at
            // inflation, so recycled rows keep that size.
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) itemHolder.pictureView.getLayoutParams();
            layoutParam.width = activity.getScreenWidth() * 320 / 750 - parent.getPaddingLeft() - parent.getPaddingRight();
            layoutParam.height = activity.getScreenWidth() * 320 / 750 - parent.getPaddingLeft() - parent.getPaddingRight();
            itemView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        if (historyList != null && historyList.size() > position) {
            HistoryInfo history = historyList.get(position);
            if (history != null) {
                // Title entries hide the name, price and picture and show the title block; product
                // entries do the opposite. Either way, a recycled row of the other kind is fully
                // reset.
                if (history.isText()) {
                    // 显示标题
                    itemHolder.nameView.setVisibility(View.GONE);
                    itemHolder.priceView.setVisibility(View.GONE);
                    itemHolder.pictureView.setVisibility(View.GONE);
                    itemHolder.titleLayout.setVisibility(View.VISIBLE);
                    itemHolder.titleNameView.setText(history.getTextName());
                } else {
                    // 显示商品
                    itemHolder.nameView.setVisibility(View.VISIBLE);
                    itemHolder.priceView.setVisibility(View.VISIBLE);
                    itemHolder.pictureView.setVisibility(View.VISIBLE);
                    itemHolder.titleLayout.setVisibility(View.GONE);
                    String imgUrl;
                    // Without a shop code the address comes from buildImgURI, otherwise from
                    // buildImgMoreURI. An empty address shows the default drawable centered;
                    // otherwise Meteor loads the picture, stretched to fill the view.
                    if (TextUtils.isEmpty(history.getShopCode())) {
                        imgUrl = ImageUrlBuilder.buildImgURI(history.getGoodsCode(), 1, 200);
                    } else {
                        imgUrl = ImageUrlBuilder.buildImgMoreURI(history.getGoodsCode(), history.getShopCode(), 1, 200);
                    }
                    if (TextUtils.isEmpty(imgUrl)) {
                        itemHolder.pictureView.setImageResource(R.drawable.default_backgroud);
                        itemHolder.pictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    } else {
                        Meteor.with(activity).loadImage(imgUrl, itemHolder.pictureView);
                        itemHolder.pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    // A cached product shows its formatted price, or the no-price text when its
                    // price is empty.
                    ProductItem item = goodsInfoMap.get(history.getGoodsCode() + history.getShopCode());
                    if (item != null) {
                        String price = item.price;
                        if (!TextUtils.isEmpty(price)) {
                            price = String.format(activity.getString(R.string.group_price), price);
                            itemHolder.priceView.setText(price);
                        } else {
                            itemHolder.priceView.setText(activity.getString(R.string.act_goods_detail_no_price));
                        }
                    } else {
                        // On a miss, the price is cleared and the shop code becomes the fixed
                        // ten-zero code for vendor type "1" or "2". The price view is tagged with
                        // goods code plus that code, and the loader is then given the view and the
                        // no-price fallback text.
                        itemHolder.priceView.setText("");
                        String shopCode = history.getShopCode();
                        if (!TextUtils.isEmpty(history.getVendorType()) &&
                                ("1".equals(history.getVendorType()) || "2".equals(history.getVendorType()))) {
                            shopCode = "0000000000";
                        }

                        itemHolder.priceView.setTag(history.getGoodsCode() + shopCode);
                        priceLoader.loadKeyword(goodsInfoMap, history.getGoodsCode(), shopCode, itemHolder.priceView,
                                activity.getString(R.string.act_goods_detail_no_price));
                    }

                    itemHolder.nameView.setText(history.getGoodsName());
                }


            }
        }
        return itemView;
    }

    /**
     * Row views looked up once per inflated row and reused through the row's tag.
     */
    static class ItemHolder {
        private ImageView pictureView;
        private TextView nameView;
        private TextView priceView;
        private TextView titleNameView;
        private RelativeLayout titleLayout;
    }
}
