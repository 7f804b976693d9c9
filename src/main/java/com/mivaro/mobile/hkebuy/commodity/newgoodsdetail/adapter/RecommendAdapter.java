/*
 * Shows recommended goods in an AdapterView. Each cell has a square image, name, price, an
 * optional promotion label and, when enabled, an add-to-cart button. Binding a cell reports one
 * exposure statistic per goods object, and the goods' selected flag marks it as already reported.
 * Tapping the cart button posts the goods to the cart service and shows a success or failure
 * toast. setGoodsList must be called first, because count and lookups read the list directly.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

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
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestGoods;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

    /**
     * Set only through setGoodsList, which does not notify observers.
     */
    private List<SuggestGoods> goodsList;
    private final SuningActivity activity;
    /**
     * Chooses the prefix of the exposure string in reportExposure.
     */
    private final boolean ltjSource;
    /**
     * When false, the cart button is hidden and no click handler is attached during binding.
     */
    private boolean showAddCart = false;

    public RecommendAdapter(SuningActivity activity, boolean ltjSource, boolean showAddCart) {
        this.activity = activity;
        this.ltjSource = ltjSource;
        this.showAddCart = showAddCart;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int i) {
        return goodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.commodity_pullrefresh_remmond_item, null, false);
            holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.item_image1);
            holder.title = (TextView) view.findViewById(R.id.item_title1);
            holder.price = (TextView) view.findViewById(R.id.item_price1);
            holder.label = (TextView) view.findViewById(R.id.tv_item_activities_label);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_imglayout_id);
            holder.cartButton = (ImageView) view.findViewById(R.id.iv_item_add_shopcat);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
            // The image area is a square half the screen width minus 14dp. For example, a 1080px
            // screen at density 3 gives (1080 - 42) / 2 = 519px.
            int size = (int) ((activity.getScreenWidth() - (14 * activity.getDeviceInfoService().density)) / 2);
            params.width = params.height = size;
            rl.setLayoutParams(params);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final SuggestGoods goods = goodsList.get(i);
        String url ;
        // With a vendor id the URL is built by buildImgMoreURI, which includes the vendor;
        // otherwise buildImgURI uses the goods code alone. Both get the same 1 and 400 arguments.
        if (!TextUtils.isEmpty(goods.getVendorId())) {
            url = ImageUrlBuilder.buildImgMoreURI(goods.getGoodsCode(), goods.getVendorId(), 1, 400);
        } else {
            url = ImageUrlBuilder.buildImgURI(goods.getGoodsCode(), 1, 400);
        }

        // The flag is set before reporting, so rebinding the same goods object, for example while
        // scrolling back, does not report it a second time.
        if (!goods.isSelected()) {
            goods.setSelected(true);
            reportExposure(goods, i);
        }

        Meteor.with(activity).loadImage(url, holder.image);

        holder.title.setText(goods.getGoodsName());

        // INVISIBLE rather than GONE keeps the price row's space, so cells stay aligned.
        if (TextUtils.isEmpty(goods.getPrice())) {
            holder.price.setVisibility(View.INVISIBLE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
            // The price is inserted into the group_price format string.
            holder.price.setText(String.format(activity.getString(R.string.group_price), goods.getPrice()));
        }

        if (!TextUtils.isEmpty(goods.getPromotionInfo())) {
            holder.label.setVisibility(View.VISIBLE);

            // 显示活动标签
            showActivityLabel(holder.label, goods.getPromotionInfo(), goods.getPromotionType());
        } else {// If there is no promotion, then hide the TextView, when reuse, show the TextView.
            // Reset explicitly because a recycled cell may still show a label from its previous
            // goods.
            holder.label.setVisibility(View.INVISIBLE);
        }

        if (showAddCart) {
            holder.cartButton.setVisibility(View.VISIBLE);
        } else {
            holder.cartButton.setVisibility(View.INVISIBLE);
            // Returns before the click handler is set; the hidden button keeps any listener from
            // an earlier bind.
            return view;
        }

        holder.cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("14000230");// 直接加单品到购物车
                // The seller code prefers the shop code and falls back to the vendor id when the
                // shop code is empty.
                String sellerCode = goods.getShopCode();
                if (TextUtils.isEmpty(sellerCode)) {
                    sellerCode = goods.getVendorId();
                }
                addToCart(goods.getGoodsCode(), sellerCode);
            }
        });
        return view;
    }

    public void setGoodsList(List<SuggestGoods> goodsList) {
        this.goodsList = goodsList;
    }

    private void addToCart(String skuId, String shopCode) {
        // The cart service is looked up by the name "shop_cart"; when it is absent, the tap does
        // nothing and shows no toast.
        CartService cartService = (CartService) this.activity.getService("shop_cart");
        if (cartService != null) {
            cartService.addItemToCart(null, new CartItem(shopCode, skuId), new CartService.CartAddCallback() {
                @Override
                public void onResult(CartResponse cartResponse) {
                    // A null response shows no toast. Success needs isSuccess to equal "Y"
                    // exactly, and any other value, including null, shows the failure toast.
                    if (cartResponse != null) {
                        if ("Y".equals(cartResponse.isSuccess)) {
                            activity.displayToast(activity.getString(R.string.add_shopcart_success));
                        } else {
                            activity.displayToast(activity.getString(R.string.rush_addcart_failed));
                        }
                    }
                }
            });
        }
    }

    public static class ViewHolder {
        ImageView image;
        TextView title;
        TextView price;
        TextView label;
        ImageView cartButton;
    }

    /**
     * 活动标签
     */
    private void showActivityLabel(TextView label, String promotionInfo, String pType) {

        // An empty type hides the label with GONE, overriding the VISIBLE set by the caller. Type
        // "104" gets one background and every other type gets the other.
        if (!TextUtils.isEmpty(pType)) {
            label.setVisibility(View.VISIBLE);

            if ("104".equals(pType)) {
                applyLabelStyle(label, promotionInfo, R.drawable.act_commodity_cx_hwg);
            } else {
                applyLabelStyle(label, promotionInfo, R.drawable.act_commodity_cx_activity);
            }

        } else {
            label.setVisibility(View.GONE);
        }
    }

    private void applyLabelStyle(TextView label, String promotionInfo, int resId) {
        label.setBackgroundResource(resId);
        label.setText(promotionInfo);
        // Padding is 5dp horizontally and 2dp vertically, converted to pixels.
        label.setPadding(DimenUtils.dip2px(activity, 5.0F), DimenUtils.dip2px(activity, 2.0F),
                         DimenUtils.dip2px(activity, 5.0F), DimenUtils.dip2px(activity, 2.0F));
        // ScreenAdapter sets the text size from the value 22.
        ScreenAdapter.getInstance().setTextSize(label, 22);
    }

    /**
     * Builds prefix, then 1-based position, vendor id, goods code and handwork, joined by '_',
     * with "null" for empty fields. For example, ltjSource false, position 0, no vendor, goods
     * code A1 and handwork h gives "itembq_recappbqdp_1-1_null_A1_h".
     */
    private void reportExposure(SuggestGoods item, int i) {
        if (item != null) {
            StringBuilder expValue = new StringBuilder();
            if (ltjSource) {
                expValue.append("item_recapplltj_1-");
            } else {
                expValue.append("itembq_recappbqdp_1-");
            }

            // Positions are reported 1-based.
            expValue.append(i + 1).append('_');
            if (TextUtils.isEmpty(item.getVendorId())) {
                expValue.append("null");
            } else {
                expValue.append(item.getVendorId());
            }
            expValue.append('_');
            if (TextUtils.isEmpty(item.getGoodsCode())) {
                expValue.append("null");
            } else {
                expValue.append(item.getGoodsCode());
            }

            expValue.append('_');
            if (TextUtils.isEmpty(item.getHandwork())) {
                expValue.append("null");
            } else {
                expValue.append(item.getHandwork());
            }
            StatisticsTools.customEvent("exposure", "expvalue", expValue.toString());
        }
    }

}
