/*
 * Sets the price area, the unavailable notice and the buy and add-to-cart buttons from a
 * CommodityInfo. It also writes the resulting button state back onto that object: texts, clickable
 * flags and buyState. bind first resets the views to the unavailable layout. Only when
 * promotionFlag is none of "X", "N" or "Z" does it switch to the price path, where useHkPrice
 * chooses between showSalePrice and showDiscountPrice. showButtons enables purchase only when
 * getPromotionFlag() returns "Y". Both showButtons and showAddToCart finish by notifying the
 * CompleteListener. showAddToCart and the price helpers read the product stored by the most recent
 * bind, so bind has to run first.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.FailStatistics;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrlUtils;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.CompleteListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GoodsDetailViewHolder;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.hkebuy.util.TextFormatUtil;

class ProductPriceBinder {
    private final SuningActivity activity;
    private final GoodsDetailViewHolder views;
    /**
     * Holds the product from the last bind. showUnavailable, showDiscountPrice, showPrice,
     * isDiscounted and showAddToCart read this field rather than a parameter.
     */
    private CommodityInfo product;
    private final CompleteListener listener;

    public ProductPriceBinder(SuningActivity activity, GoodsDetailViewHolder views, CompleteListener listener) {
        this.activity = activity;
        this.views = views;
        this.listener = listener;
    }

    public void bind(CommodityInfo productInfo) {
        this.product = productInfo;
        // Every call starts from the same unavailable layout, so no state from the previous
        // product carries over.
        views.actSoldCount.setVisibility(View.GONE);
        views.refreshAppointLayout.setVisibility(View.GONE);
        views.noStoreContent.setVisibility(View.VISIBLE);
        views.bottomLine.setVisibility(View.GONE);
        views.noStoreView.setVisibility(View.VISIBLE);
        views.priceLayout.setVisibility(View.GONE);

        // 处理不同的促销标记
        if ("X".equals(product.promotionFlag)) {
            views.noStoreContent.setText(activity.getString(R.string.act_goods_detail_mp_xia_jia));
            views.noStoreContent.setText(activity.getString(R.string.act_goods_detail_mp_xia_jia));
            views.noStoreContent.setText(activity.getString(R.string.act_goods_detail_no_xiajia));
        } else if ("N".equals(product.promotionFlag)) {
            views.noStoreContent.setText(activity.getString(R.string.act_goods_detail_no_goods));
            views.noStoreContent.setText(activity.getString(R.string.cart1_no_product));
        } else if ("Z".equals(product.promotionFlag)) {
            views.noStoreContent.setText(activity.getString(R.string.act_goods_detail_no_buy));
            views.noStoreContent.setText(activity.getString(R.string.act_goods_detail_no_price));
        } else {
            // Every other flag, including null, hides the notice and takes the price path. For
            // "X", "N" and "Z" the notice keeps the last text its branch set.
            views.noStoreView.setVisibility(View.GONE);
            views.noStoreContent.setVisibility(View.GONE);
            views.bottomLine.setVisibility(View.VISIBLE);
            // The price layout stays hidden here until a helper finds a usable price and shows it.
            views.priceLayout.setVisibility(View.GONE);

            // With "1", the imageUrl field is formatted as the price. Otherwise getDisplayImage()
            // is parsed and must be above zero.
            if ("1".equals(product.useHkPrice)) {
                showSalePrice(product);
            } else {
                showDiscountPrice(product.getDisplayImage());
            }
        }

        // Runs for every flag, so the unavailable cases also get their button state.
        showButtons(product);
    }

    private void showButtons(CommodityInfo productInfo) {
        views.buyNowButton.setText(activity.getString(R.string.purchase_now));
        views.addShopCartButton.setText(activity.getString(R.string.goods_detail_add_cart));
        // The labels are copied onto the model as well as the views, so the model matches what is
        // displayed.
        productInfo.cartText = activity.getString(R.string.goods_detail_add_cart);
        productInfo.buyText = activity.getString(R.string.purchase_now);

        views.buyNowButton.setVisibility(View.VISIBLE);
        views.addShopCartButton.setVisibility(View.VISIBLE);

        // specialFlag "Y" or useSpecial sets buyState to 4 and hides add-to-cart. Only specialFlag
        // "Y" also fills the treaty view and rightText from rightLabel.
        if ("Y".equals(productInfo.specialFlag) || productInfo.useSpecial) {
            productInfo.buyState = 4;
            views.addShopCartButton.setVisibility(View.GONE);
            if ("Y".equals(productInfo.specialFlag)) {
                views.treatyView.setText(productInfo.rightLabel);
                productInfo.rightText = productInfo.rightLabel;
            }
        } else {
            // Outside the special case, buyState 3 is kept and any other value is reset to 0.
            if (productInfo.buyState != 3) {
                productInfo.buyState = 0;
            }
        }

        // Only "Y" enables the buttons. Any other value, including null, goes through
        // showUnavailable and records an exposure event.
        if ("Y".equals(productInfo.getPromotionFlag())) {
            productInfo.buyClickable = true;
            productInfo.cartClickable = true;
            productInfo.rightClickable = true;
            productInfo.allClickable = true;

            views.buyNowButton.setEnabled(true);
            views.addShopCartButton.setEnabled(true);
            views.treatyView.setEnabled(true);

            views.buyNowButton.setTextColor(Color.WHITE);
            views.addShopCartButton.setTextColor(Color.WHITE);
            views.treatyView.setTextColor(Color.WHITE);
        } else {
            showUnavailable(productInfo);
            ClickStatHelper.trackExposure("140", "1", "14000036");
        }

        notifyListener();
    }

    private void showUnavailable(CommodityInfo productInfo) {
        product.buyClickable = false;
        product.cartClickable = true;
        product.rightClickable = false;
        product.allClickable = false;

        views.buyNowButton.setEnabled(false);
        // "N", "Z" and "X" each get their own disabled label in dark grey. Any other non-"Y" flag
        // keeps the purchase text from showButtons, but the button stays disabled.
        if ("N".equals(product.getPromotionFlag())) {
            product.buyText = activity.getString(R.string.cart1_no_product);
            views.buyNowButton.setText(activity.getString(R.string.cart1_no_product));
            views.buyNowButton.setTextColor(Color.DKGRAY);
        } else if ("Z".equals(product.getPromotionFlag())) {
            product.buyText = activity.getString(R.string.no_sales);
            views.buyNowButton.setText(activity.getString(R.string.no_sales));
            views.buyNowButton.setTextColor(Color.DKGRAY);
        } else if ("X".equals(product.getPromotionFlag())) {
            product.buyText = activity.getString(R.string.act_goods_detail_mp_xia_jia);
            views.buyNowButton.setText(activity.getString(R.string.act_goods_detail_mp_xia_jia));
            views.buyNowButton.setTextColor(Color.DKGRAY);
        }

        // For every unavailable case, add-to-cart is hidden and only the buy button remains, on a
        // white background.
        views.addShopCartButton.setVisibility(View.GONE);
        views.buyNowButton.setVisibility(View.VISIBLE);
        views.buyNowButton.setBackgroundResource(R.drawable.act_commodity_white_btnbg);
        this.product.cartClickable = false;

        views.treatyView.setTextColor(activity.getResources().getColor(R.color.Silver11));
        views.treatyView.setEnabled(false);
    }

    private void showDiscountPrice(String displayImage) {
        double price = parsePrice(displayImage);
        // A parsed value of zero, a negative value, or text that fails to parse counts as no
        // price. For example, "0" or "abc" show the no-sales text, while "0.01" passes.
        if (price > 0.0001) {
            views.priceLayout.setVisibility(View.VISIBLE);
            // Any commas the formatter inserts are removed before buildPriceSpan receives the
            // text.
            String priceText = TextFormatUtil.formatPriceWithComma(product.getDisplayImage()).replace(",", "");
            views.hkPrice.setText(ImageUrlUtils.buildPriceSpan(activity, priceText));
            showSpecialPrice(product);
        } else {
            views.priceLayout.setVisibility(View.GONE);
            views.actSoldCount.setVisibility(View.GONE);
            views.noStoreContent.setVisibility(View.VISIBLE);
            views.noStoreContent.setText(activity.getString(R.string.no_sales));
        }
    }

    private void showSalePrice(CommodityInfo productInfo) {
        // Only emptiness is checked here. rawPrice true passes imageUrl through unformatted.
        if (!TextUtils.isEmpty(productInfo.imageUrl)) {
            views.priceLayout.setVisibility(View.VISIBLE);
            if (productInfo.rawPrice) {
                views.hkPrice.setText(ImageUrlUtils.buildPriceSpan(activity, productInfo.imageUrl));
            } else {
                String priceText = TextFormatUtil.formatPriceWithComma(productInfo.imageUrl).replace(",", "");
                views.hkPrice.setText(ImageUrlUtils.buildPriceSpan(activity, priceText));
            }
            // The sale path uses showPrice, which never compares prices. The discount path uses
            // showSpecialPrice, which does.
            showPrice();
        } else {
            views.noStoreContent.setVisibility(View.VISIBLE);
            views.priceLayout.setVisibility(View.GONE);
            views.noStoreContent.setText(activity.getString(R.string.no_sales));
        }
    }

    private void showSpecialPrice(CommodityInfo productInfo) {
        if (isDiscounted(
            productInfo.getDisplayImage(),
            productInfo.referencePrice,
            productInfo.useSpecial,
            productInfo.showReference
        )) {
            views.hkReferencePrice.setVisibility(View.VISIBLE);
            String priceText = TextFormatUtil.formatPriceWithComma(productInfo.referencePrice).replace(",", "");
            views.hkReferencePrice.setText(ImageUrlUtils.formatPrice(activity, priceText));
        } else {
            views.hkReferencePrice.setVisibility(View.GONE);
            // Reports a failure whenever isDiscounted is false. That includes the cases where
            // showReference is not "1", useSpecial is set, or the reference price is empty.
            FailStatistics.reportFail(
                "四级页",
                "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity",
                "",
                "pdshk-spxq-2jgdg",
                "价格倒挂异常",
                null
            );
        }
    }

    private void showPrice() {
        // The reference price is hidden when showReference is not "1", the reference is empty, or
        // it is exactly "0". A value like "0.00" still passes.
        if (!"1".equals(product.showReference)
                || TextUtils.isEmpty(product.referencePrice)
                || "0".equals(product.referencePrice)) {
            views.hkReferencePrice.setVisibility(View.GONE);
            return;
        }

        // Replacing ".000" before ".00" matters: "5.000" becomes "5". The other order would give
        // "50". A range such as "10.00-20.00" becomes "10-20".
        if (product.referencePrice.contains("-")) {
            views.hkReferencePrice.setText(ImageUrlUtils.formatPrice(
                activity,
                product.referencePrice.replace(".000", "").replace(".00", "")
            ));
        } else {
            views.hkReferencePrice.setText(ImageUrlUtils.formatPrice(activity, product.referencePrice));
        }

        views.hkReferencePrice.setVisibility(View.VISIBLE);
    }

    private boolean isDiscounted(String imageUrl, String referencePrice, boolean useSpecial, String showReference) {
        if (TextUtils.isEmpty(referencePrice)
                || "0".equals(referencePrice)
                || !"1".equals(showReference)
                || useSpecial) {
            return false;
        }

        // forceDiscount "1" skips the numeric comparison once the earlier checks have passed.
        if ("1".equals(product.forceDiscount)) {
            return true;
        }

        try {
            // For example, reference "199" with display price "159" returns true. An equal or
            // higher display price, or either value failing to parse, returns false.
            float reference = Float.parseFloat(referencePrice);
            float image = Float.parseFloat(imageUrl);
            return image < reference;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private float parsePrice(String value) {
        try {
            // Null is read as "0", and unparsable text also yields 0.
            return Float.parseFloat(value == null ? "0" : value);
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    public void showAddToCart() {
        // Resets the model to fully purchasable. All five flags become true and the add-to-cart
        // label is restored, regardless of the flags bind left behind.
        product.buyClickable = true;
        product.cartClickable = true;
        product.rightClickable = true;
        product.allClickable = true;
        product.extraClickable = true;
        product.cartText = activity.getString(R.string.goods_detail_add_cart);

        views.addShopCartButton.setBackgroundResource(R.drawable.bt_addcar_bg);
        views.addShopCartButton.setText(activity.getString(R.string.goods_detail_add_cart));
        views.buyNowButton.setVisibility(View.VISIBLE);
        views.buyNowButton.setText(activity.getString(R.string.purchase_now));
        views.buyNowButton.setTextColor(Color.WHITE);
        views.buyNowButton.setBackgroundResource(R.drawable.bt_buy_now_bg);
        views.addShopCartButton.setVisibility(View.VISIBLE);
        // Hides the notice, recommendation and guess-you-like areas, leaving only the two action
        // buttons in that region.
        views.recommendLayout.setVisibility(View.GONE);
        views.noStoreView.setVisibility(View.GONE);
        views.noStoreView.setTag(8);
        views.placeholderText1.setVisibility(View.GONE);
        views.guessLikeScroll.setVisibility(View.GONE);

        Drawable drawable = activity.getResources().getDrawable(R.drawable.djh_column_down);
        views.noStoreContent.setCompoundDrawables(null, null, drawable, null);

        notifyListener();
    }

    private void notifyListener() {
        // The listener is optional. A null listener means nothing is notified.
        if (listener != null) {
            listener.onComplete();
        }
    }
}
