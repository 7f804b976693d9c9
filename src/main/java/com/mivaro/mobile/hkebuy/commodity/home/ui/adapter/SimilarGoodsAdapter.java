/*
 * Lays out recommended goods two per row, each row holding a left and a right cell bound from
 * consecutive entries of the list given at construction. An exposure tracking event is sent for
 * each entry from the constructor. A shared click listener reads the entry index from the tapped
 * cell's tag, sends a click tracking event through reportClick and opens the goods detail page
 * through ActivityNavigator. setCartMode and setTrackingId only change the strings the tracking
 * methods build.
 */
package com.mivaro.mobile.hkebuy.commodity.home.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestGoods;
import com.mivaro.mobile.hkebuy.util.ImageLoadUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.util.List;

/**
 * 相关推荐
 */
public class SimilarGoodsAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<SuggestGoods> items;
    /**
     * Captured once at construction, so getCount and the bounds checks in getView use this size
     * even if the list changes later.
     */
    private final int itemCount;
    private boolean isCartMode;
    /**
     * Stays empty until setTrackingId is called; reportClick then writes the text null in its
     * place.
     */
    private String trackingId = "";

    public SimilarGoodsAdapter(Context context, List<SuggestGoods> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        itemCount = this.items.size();
        // Runs before setCartMode can be called, so isCartMode is still false here and the
        // exposure events use the recsjxs_ prefix.
        reportExposure();
    }

    private void reportExposure() {
        if (items != null) {
            String rec = isCartMode ? "recgwcxs_" : "recsjxs_";

            SuggestGoods goods;
            StringBuilder params;

            // One event per entry, in list order. Example: the first entry with no vendor id,
            // goods code G1 and handwork H gives recsjxs_1-1_null_G1_H; each empty field becomes
            // the text null so the underscore-separated positions stay fixed.
            for (int i = 0, size = items.size(); i < size; i++) {
                goods = items.get(i);
                params = new StringBuilder();
                params.append(rec);
                params.append("1-");
                params.append(i + 1);
                params.append("_");

                if (TextUtils.isEmpty(goods.getVendorId())) {
                    params.append("null");
                } else {
                    params.append(goods.getVendorId());
                }

                params.append("_");

                if (TextUtils.isEmpty(goods.getGoodsCode())) {
                    params.append("null");
                } else {
                    params.append(goods.getGoodsCode());
                }

                params.append("_");

                if (TextUtils.isEmpty(goods.getHandwork())) {
                    params.append("null");
                } else {
                    params.append(goods.getHandwork());
                }

                StatisticsTools.customEvent("exposure", rec, params.toString());
            }
        }
    }

    @Override
    public int getCount() {
        // Rounds up: 5 items give 3 rows, the last of which has only a left cell.
        return itemCount % 2 == 0 ? itemCount / 2 : itemCount / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself; the goods are reached through the cell tags set in
        // getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row r shows entries 2r and 2r + 1; for example, row 2 shows entries 4 and 5.
        final int leftPosition = position * 2;
        final int rightPosition = leftPosition + 1;
        SimilarGoodsViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_commodity_similar_goods, null);
            viewHolder = new SimilarGoodsViewHolder();
            viewHolder.layoutLeft = (LinearLayout) convertView.findViewById(R.id.big_layout1);
            viewHolder.layoutRight = (LinearLayout) convertView.findViewById(R.id.big_layout2);
            viewHolder.imageLeft = (ImageView) convertView.findViewById(R.id.item_image1);
            viewHolder.imageRight = (ImageView) convertView.findViewById(R.id.item_image2);
            viewHolder.priceLeft = (TextView) convertView.findViewById(R.id.item_price1);
            viewHolder.priceRight = (TextView) convertView.findViewById(R.id.item_price2);
            viewHolder.titleLeft = (TextView) convertView.findViewById(R.id.item_title1);
            viewHolder.titleRight = (TextView) convertView.findViewById(R.id.item_title2);
            viewHolder.labelLeft = (TextView) convertView.findViewById(R.id.lable_name1);
            viewHolder.labelRight = (TextView) convertView.findViewById(R.id.lable_name2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SimilarGoodsViewHolder) convertView.getTag();
        }

        // For positions below getCount the left index is always below itemCount, so the left cell
        // is never hidden.
        if (leftPosition < itemCount) {
            SuggestGoods goods = items.get(leftPosition);
            loadImage(ImageUrlBuilder.buildImgURI(goods.getGoodsCode(), 1, 200),
                    viewHolder.imageLeft);
            viewHolder.titleLeft.setText(goods.getGoodsName());
            viewHolder.priceLeft.setText(context.getString(R.string.invite_total_reward, goods.getPrice()));
            // The tag carries the entry index that itemClickListener reads back; it is set on
            // every bind because the cell may be recycled from another row.
            viewHolder.layoutLeft.setTag(leftPosition);
            bindLabel(viewHolder.labelLeft, goods.getPromotionType());

            viewHolder.layoutLeft.setOnClickListener(itemClickListener);
        }

        String imgUrl;

        // An odd item count leaves the last row without a right entry. That cell is made
        // INVISIBLE, so it still takes its space in the row, and it is set VISIBLE again when a
        // recycled row gets a right entry.
        if (rightPosition < itemCount) {
            viewHolder.layoutRight.setVisibility(View.VISIBLE);
            SuggestGoods goods = items.get(rightPosition);

            // Only the right cell picks its size from ImageLoadUtil.shouldLoadImage: 200 when it
            // returns true and 160 otherwise. The left cell always requests 200.
            if (ImageLoadUtil.shouldLoadImage()) {
                imgUrl = ImageUrlBuilder.buildImgURI(goods.getGoodsCode(), 1, 200);
            } else {
                imgUrl = ImageUrlBuilder.buildImgURI(goods.getGoodsCode(), 1, 160);
            }

            loadImage(imgUrl, viewHolder.imageRight);
            viewHolder.layoutRight.setTag(rightPosition);
            viewHolder.titleRight.setText(goods.getGoodsName());
            viewHolder.priceRight.setText(context.getString(R.string.invite_total_reward, goods.getPrice()));
            bindLabel(viewHolder.labelRight, goods.getPromotionType());
            viewHolder.layoutRight.setOnClickListener(itemClickListener);
        } else {
            viewHolder.layoutRight.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private void loadImage(String imageUrl, ImageView imageView) {
        Meteor.with(context).loadImage(imageUrl, imageView);
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the entry index written in getView; reportClick adds 1 to it for the
            // position in the event.
            int position = (int) v.getTag();
            SuggestGoods goods = items.get(position);
            reportClick(goods, position);

            ActivityNavigator navigator = new ActivityNavigator(context, false);
            String vendorId = goods.getVendorId();

            // Both the literal 0000000000 and an empty vendor id are sent to the detail page as an
            // empty string.
            if ("0000000000".equals(vendorId) || TextUtils.isEmpty(vendorId)) {
                vendorId = "";
            }

            String saleType;

            // saleType comes from goods.getCount(): 3 maps to 1; 4, 5 or 6 map to 2; anything
            // else, including null, maps to 0.
            if ("3".equals(goods.getCount())) {
                saleType = "1";
            } else if ("4".equals(goods.getCount()) || "5".equals(goods.getCount()) || "6".equals(goods.getCount())) {
                saleType = "2";
            } else {
                saleType = "0";
            }

            navigator.openGoodsDetailByProduct(vendorId, goods.getGoodsCode(), "", "", saleType);
        }
    };

    public void setCartMode(boolean isCartMode) {
        this.isCartMode = isCartMode;
    }

    /**
     * Only the codes 1, 2, 3, 4 and 6 get label text; any other value, and an empty or null one,
     * hides the label with GONE. Visibility is set on every call because the TextView may be
     * recycled from a cell that showed a different label.
     */
    private void bindLabel(TextView textView, String salesType) {
        if (!TextUtils.isEmpty(salesType)) {
            textView.setVisibility(View.VISIBLE);

            if ("1".equals(salesType)) {
                textView.setText("大聚惠");
            } else if ("2".equals(salesType)) {
                textView.setText("抢购");
            } else if ("3".equals(salesType)) {
                textView.setText("团购");
            } else if ("4".equals(salesType)) {
                textView.setText("闪购");
            } else if ("6".equals(salesType)) {
                textView.setText("名品特卖");
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void reportClick(SuggestGoods goods, int position) {
        if (goods != null) {
            // This prefix puts the underscore in front, unlike the exposure prefix, and the same
            // string is passed as the event's second argument.
            String rec = isCartMode ? "_recgwcxs" : "_recsjxs";
            int index = position + 1;
            // Example: trackingId abc, cart mode off, position 0, vendor V, goods G and empty
            // handwork give xssdln_abc_recsjxs_1-1_p_V_G_null.
            StringBuilder params = new StringBuilder();
            params.append("xssdln_");

            if (trackingId != null && !TextUtils.isEmpty(trackingId)) {
                params.append(trackingId);
            } else {
                params.append("null");
            }

            params.append(rec);
            params.append("_1-");
            params.append(index);
            params.append("_p_");
            String vendorId = goods.getVendorId();

            if (vendorId == null || TextUtils.isEmpty(vendorId)) {
                params.append("null");
            } else {
                params.append(goods.getVendorId());
            }

            params.append("_");
            String goodsCode = goods.getGoodsCode();

            if (goodsCode == null || TextUtils.isEmpty(goodsCode)) {
                params.append("null");
            } else {
                params.append(goods.getGoodsCode());
            }

            params.append("_");

            if (TextUtils.isEmpty(goods.getHandwork())) {
                params.append("null");
            } else {
                params.append(goods.getHandwork());
            }

            StatisticsTools.customEvent("recommendation", rec, params.toString());
        }
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Holds the ten child views of one two-cell row, so getView looks them up only once per
     * inflated view.
     */
    static class SimilarGoodsViewHolder {
        private LinearLayout layoutLeft;
        private LinearLayout layoutRight;
        private ImageView imageLeft;
        private ImageView imageRight;
        private TextView priceLeft;
        private TextView priceRight;
        private TextView titleLeft;
        private TextView titleRight;
        private TextView labelLeft;
        private TextView labelRight;
    }
}
