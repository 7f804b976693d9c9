/*
 * Binds recommended SKUs to grid cells, each with a square image, a title, an optional promotion
 * label and a price. getView inflates a cell once, sizes its image area to half the screen width
 * and caches its children in a ViewHolder. Every bind fills the cell from the SKU and sends
 * statistics. An exposure event is sent once per SKU, guarded by the item's own selected flag.
 * Failure reports are sent on every bind that meets their conditions: a missing price, or a price
 * at or above the reference price.
 */
package com.mivaro.mobile.hkebuy.display.home.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.display.home.model.SpecialSaleData.SaleSku;
import com.mivaro.mobile.hkebuy.display.home.util.CenteredImageSpan;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;
import com.mivaro.mobile.statistics.BusyStatistic;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
 * 为你推荐 gridview使用的adapter,可复用
 *
 */

public class RecommendGridAdapter extends BaseAdapter {
    private List<SaleSku> items;
    private final SuningActivity activity;
    /**
     * Floor number written into each exposure event.
     */
    private int floorIndex = 0;

    public RecommendGridAdapter(SuningActivity activity, int index) {
        this.activity = activity;
        this.floorIndex = index;
    }

    /**
     * The list is stored as given, and callers must notify the grid themselves because no change
     * notification is sent here.
     */
    public void setItems(List<SaleSku> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // This reads the list directly, so it requires items to be set and the position in range.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The image box is sized only when a cell is inflated, since recycled cells keep their
        // layout params; e.g. a 1080-pixel screen gives a 540 × 540 image area.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.hk_home_remmond_item, null, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.item_image1);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.item_title1);
            holder.priceView = (TextView) convertView
                    .findViewById(R.id.item_price1);

            RelativeLayout mImgLayout = (RelativeLayout) convertView.findViewById(R.id.rl_imglayout_id);

            holder.labelView = (TextView) convertView.findViewById(R.id.iv_item_label);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImgLayout.getLayoutParams();

            int screenWidth = ScreenAdapter.getInstance().getScreenWidth();
            params.width = screenWidth / 2;
            params.height = screenWidth / 2;
            mImgLayout.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String url = "";
        final SaleSku item = items.get(position);

        // The image URL is built only when the SKU has a vendor id, using the goods code and a
        // width of 400; otherwise it stays empty and is passed to the loader as is, with the
        // default drawable as placeholder.
        if (!TextUtils.isEmpty(item.getVendorId())) {
            url = HomeUtils.buildImageUrl(item.getSugGoodsCode(),
                    item.getVendorId(), 1, 400, ""); // 用宽度值400
        }
        // The selected flag lives on the SKU itself, so each SKU is reported as exposed once
        // however often its cell is rebound or the list is set again.
        if (!item.isSelected()) {
            item.setSelected(true);
            reportExposure(item, position, floorIndex);
            SuningLog.e("333", "333==qqq");
        }

        Meteor.with(activity).loadImage(url, holder.imageView,
                R.drawable.default_recommand);
        holder.titleView.setText(item.getSugGoodsName());

        //标签
        if (TextUtils.isEmpty(item.getPromotionInfo())) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setText(item.getPromotionInfo());
        }

        // Without a price the cell shows the no-price text and a failure statistic is sent on this
        // bind; the price view's visibility is not changed here.
        if (TextUtils.isEmpty(item.getPrice())) {
            holder.priceView.setText(activity.getString(R.string.act_goods_detail_no_price));
            //上报失败统计
            BusyStatistic.fail(activity.getString(R.string.home_page), activity, "",
                    activity.getString(R.string.home_error_code_cainibushou), activity.getString(R.string.home_error_message_wuhuoandbushou), null);
        } else {
            holder.priceView.setVisibility(View.VISIBLE);
            holder.priceView.setText(String.format(activity.getString(R.string.group_price), item.getPrice()));
            //异常
            if (!TextUtils.isEmpty(item.getRefPrice())) {
                float price = 0f;
                float refPrice = 0f;
                try {
                    price = Float.parseFloat(item.getPrice());
                    refPrice = Float.parseFloat(item.getRefPrice());
                } catch (Exception e) {
                    SuningLog.e("fail", "parseFail");
                }
                if (price >= refPrice) {
                    //上报失败统计
                    BusyStatistic.fail(activity.getString(R.string.home_page), activity, "",
                            activity.getString(R.string.home_error_code_daogua), activity.getString(R.string.home_error_message_daogua), null);
                }
            }
        }

        // For SKUs whose vendor id equals this exact string, the title gets an image span. It
        // covers the first of two leading spaces, leaving the second as a gap before the name; all
        // other SKUs get the plain name.
        if (item.getVendorId() != null && item.getVendorId().equals("0000000000")) {
            SpannableString spanText = new SpannableString("  " + item.getSugGoodsName());
            Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.home_recom_ziying_new, null);
            if (drawable != null) {
                // Bounds must be set from the drawable's minimum size, or the span would draw it
                // with zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                spanText.setSpan(imageSpan, 0, 1, 1);
            }
            holder.titleView.setText(spanText);
        } else {
            holder.titleView.setText(item.getSugGoodsName());
        }
        return convertView;
    }

    /**
     * Builds the exposure value as prefix, floor, 1-based position, shop code, goods code and
     * handwork, joined by dashes and underscores. Missing codes become "null" and missing handwork
     * becomes four "none" parts. For example, floor 2, position 0, shop S1, goods G1 and no
     * handwork give "hkhome_rechkcnxh_2-1_S1_G1_none_none_none_none".
     */
    private void reportExposure(SaleSku item, int index, int floor) {
        if (item != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("hkhome_rechkcnxh_");
            builder.append(floor);
            builder.append("-");
            builder.append(index + 1);
            builder.append("_");
            if (TextUtils.isEmpty(item.getShopCode())) {
                builder.append("null");
            } else {
                builder.append(item.getShopCode());
            }
            builder.append("_");
            if (TextUtils.isEmpty(item.getSugGoodsCode())) {
                builder.append("null");
            } else {
                builder.append(item.getSugGoodsCode());
            }
            builder.append("_");
            if (TextUtils.isEmpty(item.getHandwork())) {
                builder.append("none_none_none_none");
            } else {
                builder.append(item.getHandwork());
            }
            StatisticsTools.customEvent("exposure", "expvalue", builder.toString());
            SuningLog.e("333", "333==" + builder.toString());
        }
    }

    /**
     * Holds a cell's child views so that recycled cells skip findViewById.
     */
    public static class ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView priceView;
        TextView labelView;
    }
}
