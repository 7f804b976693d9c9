/*
 * Supplies one or two price rows for a single product: position 0 shows the common price and
 * position 1 shows the VIP price with its flag image. Each row type has its own layout and holder.
 * View types follow position, so a recycled view always matches the holder cast in getView. Both
 * binders show an all-digit price through PriceSpanUtil's span and fall back to prefixPriceFlag if
 * anything in the binding throws.
 */
package com.mivaro.mobile.hkebuy.display.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.mobile.hkebuy.display.search.util.PriceSpanUtil;

public class PriceAdapter extends BaseAdapter {

    static class CommonPriceHolder {
        TextView priceView;
    }

    static class VipPriceHolder {
        TextView priceView;
        ImageView flagView;
    }

    private LayoutInflater inflater;

    /**
     * getView reads this without a null check; a null product makes getCount zero, so getView is
     * never reached for it.
     */
    private ProductItem priceInfo;

    /**
     * When true, the common price uses grey text instead of red.
     */
    private boolean isDimmed;

    public PriceAdapter(Context context, ProductItem priceInfo, boolean isDimmed) {
        inflater = LayoutInflater.from(context);
        this.priceInfo = priceInfo;
        this.isDimmed = isDimmed;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1 is always the VIP row; any other position, in practice only 0, uses the
        // common layout.
        return position == 1 ? 1 : 0;
    }

    @Override
    public int getCount() {
        // One row for a common price only; two rows when a VIP price exists, since the VIP row sits
        // at position 1. A null product gives zero rows.
        int count = 0;
        if (priceInfo != null) {
            if (!TextUtils.isEmpty(priceInfo.price)) {
                count += 1;
            }
            if (!TextUtils.isEmpty(priceInfo.vipPrice)) {
                // Assigning 2 rather than adding means an empty common price with a VIP price
                // still yields two rows, and position 0 is then bound to empty text by
                // bindCommonPrice.
                count = 2;
            }
            return count;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; rows read priceInfo directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        CommonPriceHolder commonHolder;
        VipPriceHolder vipHolder;
        if (viewType == 0) {
            if (convertView == null) {
                commonHolder = new CommonPriceHolder();
                convertView = inflater.inflate(R.layout.layout_search_common_price_item, null);
                commonHolder.priceView = (TextView) convertView.findViewById(R.id.tv_search_common_price);
                convertView.setTag(commonHolder);
            } else {
                commonHolder = (CommonPriceHolder) convertView.getTag();
            }
            bindCommonPrice(commonHolder.priceView, priceInfo.price);
        } else {
            if (convertView == null) {
                vipHolder = new VipPriceHolder();
                convertView = inflater.inflate(R.layout.layout_search_vip_price_item, null);
                vipHolder.priceView = (TextView) convertView.findViewById(R.id.tv_search_vip_price);
                vipHolder.flagView = (ImageView) convertView.findViewById(R.id.img_search_vip_price_flag);
                convertView.setTag(vipHolder);
            } else {
                vipHolder = (VipPriceHolder) convertView.getTag();
            }
            bindVipPrice(vipHolder.priceView, vipHolder.flagView, priceInfo.vipPrice);
        }
        return convertView;
    }

    private void bindCommonPrice(TextView priceView, String price) {
        if (!TextUtils.isEmpty(price)) {
            try {
                if (isDimmed) {
                    priceView.setTextColor(Color.parseColor("#999999"));
                } else {
                    priceView.setTextColor(Color.parseColor("#fa4b4b"));
                }
                // Dots are removed before the digit test, so "12.50" becomes "1250" and gets the
                // span, while text with any other character is shown as is, without a price
                // prefix.
                boolean isDigitNumber = TextUtils.isDigitsOnly(price.replace(".", ""));
                if (isDigitNumber) {
                    priceView.setText(PriceSpanUtil.buildFlagPriceSpan(price));
                } else {
                    priceView.setText(price);
                }
            } catch (Exception e) {
                // Any exception from colour parsing, the digit test or the span builder lands
                // here, and the price is shown through prefixPriceFlag.
                priceView.setText(PriceSpanUtil.prefixPriceFlag(price));
            }
        } else {
            priceView.setText("");
        }
    }

    private void bindVipPrice(TextView priceView, ImageView flagView, String price) {
        // The literal text null counts as no VIP price, which hides both the price and its flag.
        if (TextUtils.isEmpty(price) || "null".equals(price)) {
            priceView.setVisibility(View.GONE);
            flagView.setVisibility(View.GONE);
        } else {
            try {
                priceView.setVisibility(View.VISIBLE);
                flagView.setVisibility(View.VISIBLE);
                boolean isDigitNumber = TextUtils.isDigitsOnly(price.replace(".", ""));
                if (isDigitNumber) {
                    priceView.setText(PriceSpanUtil.buildFlagPriceSpan(price));
                } else {
                    // Non-numeric VIP text gets the ￥ sign put in front of it, unlike the common
                    // price, which shows such text bare.
                    priceView.setText("￥" + price);
                }
            } catch (Exception e) {
                priceView.setText(PriceSpanUtil.prefixPriceFlag(price));
            }
        }
    }
}
