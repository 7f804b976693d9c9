/*
 * Drives the price area and buy buttons of a goods detail screen from two models, a promotion
 * record and a goods record, and runs a promotion countdown through the inherited timer. bind
 * stores both models and rebuilds the screen. The promotion layout picks a price renderer by
 * promotion type and mode. The countdown step then reads the promotion status and times, enables
 * or disables buying, and starts or stops the timer. Button decisions are written both to the
 * views and back onto the goods record, and the listener is called after button updates. The tick
 * and finish callbacks move the status from 1 to 2 to 3.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.BigPolyInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.FailStatistics;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrlUtils;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.CompleteListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GoodsDetailViewHolder;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.hkebuy.util.TextFormatUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;

public class GoodsDetailPricePresenter extends CountDownHelper {
    private final SuningActivity activity;
    private final GoodsDetailViewHolder views;
    private final CompleteListener listener;
    /**
     * Receives the countdown text and value on every tick, plus a zero value when a phase ends or
     * the countdown is stopped, and the message shown when the sale ends.
     */
    private final CountdownView2 timerCallback;

    /**
     * Both models are null until bind runs. Most methods read goodsInfo without a null check, so
     * bind must come first. promotionInfo may stay null, and the code checks for that before using
     * it in most places.
     */
    private BigPolyInfo promotionInfo;
    private CommodityInfo goodsInfo;
    /**
     * Time left in the current countdown phase, in the same units as the promotion's date strings.
     * It is set by startCountdown or computeRemainTime and reduced by 1000 on each tick.
     */
    private long remainTime = 0L;
    /**
     * Label shown before the countdown value. It switches between the start and end texts as the
     * status changes.
     */
    private String timeLabel = "";

    public GoodsDetailPricePresenter(SuningActivity activity, GoodsDetailViewHolder views, CountdownView2 timerCallback, CompleteListener listener) {
        this.activity = activity;
        this.views = views;
        this.listener = listener;
        this.timerCallback = timerCallback;
    }

    /**
     * Stores the models and runs the full refresh. The goods record is then mutated in place by
     * the button logic, so callers see the new flags and texts on the same object.
     */
    public void bind(BigPolyInfo promotionInfo, CommodityInfo goodsInfo) {
        this.promotionInfo = promotionInfo;
        this.goodsInfo = goodsInfo;
        refreshAll();
    }

    /**
     * Forces the screen into a plain purchasable state. It sets every buy flag on the goods
     * record, stops the timer, hides the promotion-specific views and restores the default button
     * texts and backgrounds. It requires bind to have run, since goodsInfo is dereferenced first.
     */
    public void showPurchaseNowState() {
        goodsInfo.buyEnabled = true;
        goodsInfo.buyNowEnabled = true;
        goodsInfo.addCartEnabled = true;
        goodsInfo.treatyEnabled = true;
        goodsInfo.treatyFlag = true;
        goodsInfo.bookedText = activity.getString(R.string.goods_detail_add_cart);
        goodsInfo.buttonText = activity.getString(R.string.purchase_now);
        views.noStoreView.setVisibility(View.GONE);
        // The tag holds the same visibility constant as the view, mirroring what showNoGoods
        // writes.
        views.noStoreView.setTag(View.GONE);
        views.placeholderText1.setVisibility(View.GONE);
        // Stops the inherited timer so a running countdown cannot later call onTimerFinish and
        // undo this state.
        stop();
        views.bottomLine.setVisibility(View.VISIBLE);
        views.partyPhonePcPrice.setVisibility(View.GONE);
        views.actTimeLayout.setVisibility(View.GONE);
        views.addShopCartButton.setBackgroundResource(R.drawable.bt_addcar_bg);
        views.addShopCartButton.setText(activity.getString(R.string.goods_detail_add_cart));
        views.buyNowButton.setVisibility(View.VISIBLE);
        views.buyNowButton.setText(activity.getString(R.string.purchase_now));
        views.buyNowButton.setTextColor(0xffffffff);
        views.buyNowButton.setBackgroundResource(R.drawable.bt_buy_now_bg);
        views.buyNowButton.setEnabled(true);
        views.addShopCartButton.setEnabled(true);
        views.addShopCartButton.setTextColor(0xffffffff);
        views.treatyView.setEnabled(true);
        views.treatyView.setTextColor(0xffffffff);
        views.actSoldCount.setVisibility(View.GONE);
        views.smLayout.setVisibility(View.GONE);
        views.bigPartyPriceLayout.setVisibility(View.GONE);
        views.refreshContent.setVisibility(View.GONE);
        views.addShopCartButton.setVisibility(View.VISIBLE);
        views.recommendLayout.setVisibility(View.GONE);
        views.guessLikeScroll.setVisibility(View.VISIBLE);
        views.bigSalePic.setVisibility(View.GONE);
        views.refreshAppointLayout.setVisibility(View.GONE);
        // The drawable is set without bounds through setCompoundDrawables, so how it displays
        // depends on bounds set elsewhere.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.djh_column_down);
        views.noStoreContent.setCompoundDrawables(null, null, drawable, null);
        notifyListener();
    }

    /**
     * Replaces the buttons with a single disabled add-cart button showing the given text. It
     * records that text, the disabled flag and button state 1 on the goods record, then calls the
     * listener.
     */
    private void showBookedLabel(String text) {
        views.addShopCartButton.setVisibility(View.VISIBLE);
        views.addShopCartButton.setText(text);
        views.addShopCartButton.setEnabled(false);
        views.buyNowButton.setVisibility(View.GONE);
        goodsInfo.bookedText = text;
        goodsInfo.addCartEnabled = false;
        goodsInfo.buttonState = 1;
        notifyListener();
    }

    /**
     * Sets remainTime to end date minus begin date, the full length of the sale window. On
     * unparsable dates remainTime keeps its previous value and only a debug line is logged.
     */
    private void computeRemainTime() {
        try {
            long endTimeLong = Long.parseLong(promotionInfo.getGbEndDate());
            long beginTimeLong = Long.parseLong(promotionInfo.getGbBeginDate());
            remainTime = endTimeLong - beginTimeLong;
        } catch (NumberFormatException e) {
            SuningLog.d("", "get time error");
        }
    }

    /**
     * Shows the reference price only when the price-show flag is 1, the special price is non-empty
     * and not "0", a promotion exists, and the type is neither 4-5 nor 6-5. It is hidden again
     * when the special price text equals the goods price string.
     */
    private void showPromoPrice() {
        if ("1".equals(goodsInfo.priceShowFlag) && !TextUtils.isEmpty(goodsInfo.specialPriceText) && !"0".equals(goodsInfo.specialPriceText)
                && promotionInfo != null && !"4-5".equals(goodsInfo.promoType) && !"6-5".equals(goodsInfo.promoType)) {
            if (goodsInfo.specialPriceText.contains("-")) {
                // The order of the replacements matters for range prices. "99.00-199.00" becomes
                // "99-199", and ".000" is removed first so "1.000" becomes "1" rather than "10".
                String newString = goodsInfo.specialPriceText.replace(".000", "").replace(".00", "");
                views.hkReferencePrice.setText(ImageUrlUtils.formatPrice(activity, newString));
            } else {
                views.hkReferencePrice.setText(ImageUrlUtils.formatPrice(activity, goodsInfo.specialPriceText));
            }
            views.hkReferencePrice.setVisibility(View.VISIBLE);
            if (goodsInfo.specialPriceText.equals(goodsInfo.imageUrl)) {
                views.hkReferencePrice.setVisibility(View.GONE);
            }
        } else {
            views.hkReferencePrice.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the sold-count label for types 4-1, 6-1 and 4-12 when a limit text exists, and for
     * 4-14 only while the promotion status is 1. Every other case hides it.
     */
    private void updateLimitLabel() {
        if (("4-1".equals(goodsInfo.promoType) || "6-1".equals(goodsInfo.promoType) || "4-12".equals(goodsInfo.promoType)) && !TextUtils.isEmpty(goodsInfo.limitText)) {
            views.bigSoldCount.setVisibility(View.VISIBLE);
        } else if ("4-14".equals(goodsInfo.promoType) && promotionInfo != null) {
            if ("1".equals(promotionInfo.getStatus())) {
                views.bigSoldCount.setVisibility(View.VISIBLE);
            } else {
                views.bigSoldCount.setVisibility(View.GONE);
            }
        } else {
            views.bigSoldCount.setVisibility(View.GONE);
        }
    }

    /**
     * With a promotion present, types 4-5 and 6-5 get the saving text, and type 4-7 shows the
     * small layout only while the status is 1. Other types leave the views untouched.
     */
    private void updateDiscountTag() {
        if (promotionInfo == null) {
            return;
        }
        if ("4-5".equals(goodsInfo.promoType) || "6-5".equals(goodsInfo.promoType)) {
            showBetterPrice();
        } else if ("4-7".equals(goodsInfo.promoType)) {
            if ("1".equals(promotionInfo.getStatus())) {
                views.smLayout.setVisibility(View.VISIBLE);
            } else {
                views.smLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops the timer and shows the out-of-stock panel. The panel text depends on whether the
     * promotion flag is N. The bottom line is hidden in both branches.
     */
    private void showNoGoods() {
        stop();
        views.noStoreView.setVisibility(View.VISIBLE);
        views.noStoreView.setTag(View.VISIBLE);
        views.placeholderText1.setVisibility(View.VISIBLE);
        if ("N".equals(goodsInfo.getPromotionFlag())) {
            views.noStoreContent.setText(activity.getString(R.string.act_goods_detail_no_goods));
            views.bottomLine.setVisibility(View.GONE);
        } else {
            views.noStoreContent.setText(activity.getString(R.string.act_goods_detail_no_buy));
            views.bottomLine.setVisibility(View.GONE);
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * For status 1 this repeats the type dispatch of updateDiscountTag, and for any other status
     * it delegates to it. Both paths end in the same view changes for a given type.
     */
    private void refreshPriceTag() {
        if (promotionInfo == null) {
            return;
        }
        if ("1".equals(promotionInfo.getStatus())) {
            if ("4-5".equals(goodsInfo.promoType) || "6-5".equals(goodsInfo.promoType)) {
                showBetterPrice();
            } else if ("4-7".equals(goodsInfo.promoType)) {
                if ("1".equals(promotionInfo.getStatus())) {
                    views.smLayout.setVisibility(View.VISIBLE);
                } else {
                    views.smLayout.setVisibility(View.GONE);
                }
            }
        } else {
            updateDiscountTag();
        }
    }

    /**
     * Disables buy-now and marks the record with button state 2. The grey button text is chosen by
     * the promotion flag, N, Z or Y. For any other flag the previous text stays, but the button is
     * still disabled, the add-cart button hidden and the listener called.
     */
    private void showUnavailable() {
        goodsInfo.buttonState = 2;
        views.buyNowButton.setEnabled(false);
        if ("N".equals(goodsInfo.getPromotionFlag())) {
            goodsInfo.buttonText = activity.getString(R.string.cart1_no_product);
            views.buyNowButton.setText(activity.getString(R.string.cart1_no_product));
            views.buyNowButton.setTextColor(Color.DKGRAY);
        } else if ("Z".equals(goodsInfo.getPromotionFlag())) {
            goodsInfo.buttonText = activity.getString(R.string.no_sales);
            views.buyNowButton.setText(activity.getString(R.string.no_sales));
            views.buyNowButton.setTextColor(Color.DKGRAY);
        } else if ("Y".equals(goodsInfo.getPromotionFlag())) {
            goodsInfo.buttonText = activity.getString(R.string.act_goods_detail_mp_xia_jia);
            views.buyNowButton.setText(activity.getString(R.string.act_goods_detail_mp_xia_jia));
            views.buyNowButton.setTextColor(Color.DKGRAY);
        }
        // Records an exposure statistic each time the unavailable state is shown.
        ClickStatHelper.trackExposure("140", "1", "14000036");
        views.addShopCartButton.setVisibility(View.GONE);
        goodsInfo.buyNowEnabled = false;
        views.buyNowButton.setBackgroundResource(R.drawable.act_commodity_white_btnbg);
        views.buyNowButton.setVisibility(View.VISIBLE);
        notifyListener();
    }

    /**
     * Converts a price string to float, treating null and unparsable text as 0. For example, null
     * gives 0 and "abc" gives 0, so callers can compare against a small threshold without
     * catching.
     */
    private float parsePrice(String priceString) {
        try {
            String temp = priceString == null ? "0" : priceString;
            return Float.parseFloat(temp);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True when a special price is present, not "0", and usePriceText is false. The raw-price flag
     * 1 then forces true. Otherwise it compares numerically: imageUrl "80" with specialPrice "100"
     * gives true because 80 < 100. Any parse failure gives false.
     */
    private boolean isDiscounted(String imageUrl, String specialPrice, boolean usePriceText) {
        if (!TextUtils.isEmpty(specialPrice) && !"0".equals(specialPrice) && !usePriceText) {
            if ("1".equals(goodsInfo.rawPriceFlag)) {
                return true;
            }
            try {
                float priceValue = Float.parseFloat(specialPrice);
                float imageValue = Float.parseFloat(imageUrl);
                return imageValue < priceValue;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Decides whether the struck reference price next to the big sale price is shown, and
     * positions the big sale price to match. Both the discount check and a non-null promotion are
     * required.
     */
    private void showDiscountPrice(TextView textView) {
        boolean discountShown;
        boolean discountFlag = "1".equals(goodsInfo.priceShowFlag)
                && !TextUtils.isEmpty(goodsInfo.specialPriceText)
                && !"0".equals(goodsInfo.specialPriceText);
        discountFlag = discountFlag && isDiscounted(goodsInfo.imageUrl, goodsInfo.specialPriceText, goodsInfo.useSpecial);
        discountShown = discountFlag && promotionInfo != null;
        // New parameters replace any existing rules on the big sale price. It is centred
        // vertically only when no discount is shown and there is no sales count. Otherwise it gets
        // a 9dp top margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (!discountShown) {
            if (promotionInfo == null || TextUtils.isEmpty(promotionInfo.getJuSalesNum())) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                layoutParams.topMargin = textView.getContext().getResources().getDimensionPixelSize(R.dimen.android_public_space_9dp);
            }
        } else {
            layoutParams.topMargin = textView.getContext().getResources().getDimensionPixelSize(R.dimen.android_public_space_9dp);
        }
        if (discountShown) {
            textView.setVisibility(View.VISIBLE);
            // Raw-price mode uses the text unchanged. Otherwise the formatter's output is kept
            // with its comma separators stripped, so "1,299.00" would become "1299.00".
            String priceText = "1".equals(goodsInfo.rawPriceFlag) ? goodsInfo.specialPriceText : TextFormatUtil.formatPriceWithComma(goodsInfo.specialPriceText);
            priceText = priceText.replace(",", "");
            textView.setText(ImageUrlUtils.formatPrice(activity, priceText));
        } else {
            textView.setVisibility(View.GONE);
            // Reports a failure event with fixed page and code identifiers whenever the discount
            // price is hidden, including when there is simply no special price.
            FailStatistics.reportFail("四级页", "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity", "", "pdshk-spxq-2jgdg", "价格倒挂异常", null);
        }
        views.bigSealPrice.setLayoutParams(layoutParams);
    }

    /**
     * Renders the big price for type 4-9. It uses the display price unless special mode is 1 with
     * the sale-price switch on, in which case salePrice is used.
     */
    private void showCurrentPrice() {
        String priceText = goodsInfo.getDisplayImage();
        if ("1".equals(goodsInfo.specialMode) && goodsInfo.useSalePrice) {
            priceText = goodsInfo.salePrice;
        }
        // Prices at or below 0.0001, including null or unparsable text, count as zero. A zero
        // price shows the no-sales text in place of a number and skips the discount price.
        boolean priceZero = !(parsePrice(priceText) > 0.0001);
        if (!priceZero) {
            String value = TextFormatUtil.formatPriceWithComma(priceText);
            value = value.replace(",", "");
            views.bigSealPrice.setVisibility(View.VISIBLE);
            views.bigSealPrice.setText(ImageUrlUtils.buildPriceSpan(activity, value));
            showDiscountPrice(views.bigRefPrice);
        } else {
            views.bigSealPrice.setText(activity.getString(R.string.no_sales));
            views.bigSealPrice.setVisibility(View.VISIBLE);
        }
        showRobEndText();
    }

    /**
     * Type 4-9 with a promotion uses the big party layout. Any other case uses the regular time
     * layout, with the sale or normal price chosen by special mode. The countdown refresh runs
     * afterwards in every branch, so its button changes override anything set here.
     */
    private void showPromotionLayout() {
        if (promotionInfo != null && "4-9".equals(goodsInfo.promoType)) {
            views.actTimeLayout.setVisibility(View.GONE);
            views.partyPhonePcPrice.setVisibility(View.GONE);
            views.bigPartyPriceLayout.setVisibility(View.VISIBLE);
            views.actSoldCount.setVisibility(View.GONE);
            showCurrentPrice();
            if ("1".equals(promotionInfo.getStatus())) {
                updateLimitLabel();
                // For type 4-9 in status 1, the sold-count label set by updateLimitLabel and
                // showRobEndText is overwritten with the start text on the next line.
                showAdImage();
                views.bigSoldCount.setText(activity.getString(R.string.goods_start));
            }
        } else {
            views.actTimeLayout.setVisibility(View.VISIBLE);
            views.bigPartyPriceLayout.setVisibility(View.GONE);
            if ("1".equals(goodsInfo.specialMode)) {
                showSalePrice();
            } else {
                showNormalPrice();
            }
        }
        refreshCountdown();
    }

    /**
     * Shows the activity image only when both its image URL and jump URL are non-empty. A tap
     * records a click statistic and routes to the jump URL.
     */
    private void showAdImage() {
        if (TextUtils.isEmpty(goodsInfo.actImageUrl) || TextUtils.isEmpty(goodsInfo.jumpUrl)) {
            views.bigSalePic.setVisibility(View.GONE);
            return;
        }
        Meteor.with(activity).loadImage(goodsInfo.actImageUrl, views.bigSalePic);
        views.bigSalePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("14000180");
                PageRouterUtils.homeBtnForward(goodsInfo.jumpUrl);
            }
        });
        views.bigSalePic.setVisibility(View.VISIBLE);
    }

    /**
     * Renders the normal price from the display price. A zero or unparsable price hides the price
     * layout and the sold count, and shows the no-sales text in the out-of-stock content view.
     */
    private void showNormalPrice() {
        boolean priceZero = !(parsePrice(goodsInfo.getDisplayImage()) > 0.0001);
        if (!priceZero) {
            views.priceLayout.setVisibility(View.VISIBLE);
            String priceText = goodsInfo.getDisplayImage();
            priceText = TextFormatUtil.formatPriceWithComma(priceText);
            priceText = priceText.replace(",", "");
            views.hkPrice.setText(ImageUrlUtils.buildPriceSpan(activity, priceText));
            refreshPriceTag();
        } else {
            views.priceLayout.setVisibility(View.GONE);
            views.actSoldCount.setVisibility(View.GONE);
            views.noStoreContent.setVisibility(View.VISIBLE);
            views.noStoreContent.setText(activity.getString(R.string.no_sales));
        }
        showRobEndText();
    }

    /**
     * Shows how many have been sold. It needs a promotion with a non-empty sales number, a type
     * other than 4-5, 6-5 or 4-14, and a status other than 1. Otherwise both count views are
     * hidden.
     */
    private void showRobEndText() {
        if (promotionInfo != null && !TextUtils.isEmpty(promotionInfo.getJuSalesNum())) {
            if (!("4-5".equals(goodsInfo.promoType) || "6-5".equals(goodsInfo.promoType)) && !"4-14".equals(goodsInfo.promoType) && !"1".equals(promotionInfo.getStatus())) {
                StringBuilder stringBuilder = new StringBuilder();
                // Types 4-9, 4-1, 4-4, 6-1 and 4-12 write to the big sold-count label, and other
                // types write a parenthesised text to the small one. A count of "0" hides the
                // target view in both cases.
                if ("4-9".equals(goodsInfo.promoType)
                        || "4-1".equals(goodsInfo.promoType)
                        || "4-4".equals(goodsInfo.promoType)
                        || "6-1".equals(goodsInfo.promoType)
                        || "4-12".equals(goodsInfo.promoType)
                        || "4-14".equals(goodsInfo.promoType)) {
                    stringBuilder.append(activity.getString(R.string.act_commodity_rob_end))
                            .append(promotionInfo.getJuSalesNum())
                            .append(activity.getString(R.string.act_promotions_quick_buy_jian));
                    // Runs before the count check, so the visibility it sets is then overridden by
                    // the count below.
                    updateLimitLabel();
                    if (!"0".equals(promotionInfo.getJuSalesNum())) {
                        views.bigSoldCount.setVisibility(View.VISIBLE);
                        views.bigSoldCount.setText(stringBuilder.toString());
                    } else {
                        views.bigSoldCount.setVisibility(View.GONE);
                    }
                } else {
                    stringBuilder.append("(").append(activity.getString(R.string.act_commodity_rob_end))
                            .append(promotionInfo.getJuSalesNum())
                            .append(activity.getString(R.string.act_promotions_quick_buy_jian)).append(")");
                    if (!"0".equals(promotionInfo.getJuSalesNum())) {
                        views.actSoldCount.setText(stringBuilder.toString());
                        views.actSoldCount.setVisibility(View.VISIBLE);
                    } else {
                        views.actSoldCount.setText(stringBuilder.toString());
                        views.actSoldCount.setVisibility(View.GONE);
                    }
                }
            } else {
                views.actSoldCount.setVisibility(View.GONE);
                views.bigSoldCount.setVisibility(View.GONE);
            }
        } else {
            views.actSoldCount.setVisibility(View.GONE);
            views.bigSoldCount.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the saving against the reference price, but not in special mode. For example, price
     * "80" and reference "100" give 100 - 80 = 20.0, which is passed through the price formatter.
     * An equal or higher price, or unparsable text, hides the view.
     */
    private void showBetterPrice() {
        if ("1".equals(goodsInfo.specialMode)) {
            views.partyPhonePcPrice.setVisibility(View.GONE);
            return;
        }
        views.partyPhonePcPrice.setVisibility(View.VISIBLE);
        String strPrice = goodsInfo.imageUrl;
        if (strPrice == null) {
            strPrice = "";
        }
        String strPcPrice = goodsInfo.referencePrice;
        if (strPcPrice == null) {
            // A missing reference price falls back to the price itself, which makes the difference
            // zero and hides the view.
            strPcPrice = strPrice;
        }
        try {
            float floatPrice = Float.parseFloat(strPrice);
            float floatPcPrice = Float.parseFloat(strPcPrice);
            if (floatPrice < floatPcPrice) {
                String betterPrice = String.valueOf(floatPcPrice - floatPrice);
                betterPrice = TextFormatUtil.formatPriceWithComma(betterPrice);
                String goodsPrice = activity.getString(R.string.act_goods_detail_better_prices)
                        + betterPrice
                        + activity.getString(R.string.act_goods_detail_better_yuan);
                views.partyPhonePcPrice.setText(goodsPrice);
            } else {
                views.partyPhonePcPrice.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            views.partyPhonePcPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the price in special mode from the imageUrl field. A non-empty value is shown as is
     * in sale-price mode, or comma-stripped after formatting otherwise. Then the reference price
     * and price tag are refreshed. An empty value shows the no-sales text.
     */
    private void showSalePrice() {
        String priceText;
        if (!TextUtils.isEmpty(goodsInfo.imageUrl)) {
            views.priceLayout.setVisibility(View.VISIBLE);
            if (goodsInfo.useSalePrice) {
                views.hkPrice.setText(ImageUrlUtils.buildPriceSpan(activity, goodsInfo.imageUrl));
            } else {
                priceText = goodsInfo.imageUrl;
                priceText = TextFormatUtil.formatPriceWithComma(priceText);
                priceText = priceText.replace(",", "");
                views.hkPrice.setText(ImageUrlUtils.buildPriceSpan(activity, priceText));
            }
            showPromoPrice();
            refreshPriceTag();
        } else {
            views.noStoreContent.setVisibility(View.VISIBLE);
            views.priceLayout.setVisibility(View.GONE);
            views.noStoreContent.setText(activity.getString(R.string.no_sales));
        }
        showRobEndText();
    }

    /**
     * Central button setter. It first resets both buttons to the default texts and the given
     * enabled state, then applies promotion-type variants, then styles for enabled or disabled.
     * Several branches write buttonState and buttonText on the goods record, and each call ends by
     * calling the listener.
     */
    private void setBuyEnabled(boolean buyEnabled) {
        views.buyNowButton.setEnabled(buyEnabled);
        views.addShopCartButton.setEnabled(buyEnabled);
        goodsInfo.buyEnabled = buyEnabled;
        goodsInfo.buyNowEnabled = buyEnabled;
        goodsInfo.addCartEnabled = buyEnabled;
        views.buyNowButton.setText(activity.getString(R.string.purchase_now));
        views.addShopCartButton.setText(activity.getString(R.string.goods_detail_add_cart));
        goodsInfo.bookedText = activity.getString(R.string.goods_detail_add_cart);
        goodsInfo.buttonText = activity.getString(R.string.purchase_now);
        // Button state 3 is kept through this reset and through the 4-10 branch, so a value of 3
        // set elsewhere survives repeated calls.
        if (goodsInfo.buttonState != 3) {
            goodsInfo.buttonState = 0;
        }
        views.buyNowButton.setVisibility(View.VISIBLE);
        views.addShopCartButton.setVisibility(View.VISIBLE);
        // Quick-cart mode hides add-cart and sets state 2 with the quick-cart text on the record
        // only. Type 4-7 renames buy-now, and type 4-10 hides add-cart unless the state is 3.
        if (promotionInfo != null) {
            if (goodsInfo.quickCartFlag) {
                views.addShopCartButton.setVisibility(View.GONE);
                goodsInfo.buttonState = 2;
                goodsInfo.buttonText = activity.getString(R.string.cp_cart_quick);
                views.buyNowButton.setVisibility(View.VISIBLE);
            } else if ("4-7".equals(goodsInfo.promoType)) {
                views.buyNowButton.setText(activity.getString(R.string.s_code_buy));
                goodsInfo.buttonText = activity.getString(R.string.s_code_buy);
            } else if ("4-10".equals(goodsInfo.promoType)) {
                if (goodsInfo.buttonState != 3) {
                    views.addShopCartButton.setVisibility(View.GONE);
                    goodsInfo.buttonState = 2;
                }
            }
        }
        // The enabled branch rewrites the same flags as the top of the method and also enables the
        // treaty view.
        if (buyEnabled) {
            views.buyNowButton.setTextColor(0xffffffff);
            views.addShopCartButton.setTextColor(0xffffffff);
            goodsInfo.buyEnabled = true;
            goodsInfo.buyNowEnabled = true;
            goodsInfo.addCartEnabled = true;
            views.treatyView.setEnabled(true);
            views.treatyView.setTextColor(0xffffffff);
            goodsInfo.treatyEnabled = true;
        } else {
            // When disabled, an ongoing promotion (status 2) whose flag is not Y shows the
            // unavailable state. An extra description of Y shows the appointment panel with a
            // disabled buy-now. Anything else just greys both buttons. All three paths disable the
            // treaty view.
            if (promotionInfo != null && "2".equals(promotionInfo.getStatus()) && !"Y".equals(goodsInfo.getPromotionFlag())) {
                showUnavailable();
            } else if (promotionInfo != null && "Y".equals(promotionInfo.getExtraDesc())) {
                goodsInfo.buttonState = 2;
                views.addShopCartButton.setVisibility(View.GONE);
                goodsInfo.buyNowEnabled = false;
                views.buyNowButton.setEnabled(false);
                views.buyNowButton.setVisibility(View.VISIBLE);
                views.guessLikeScroll.setVisibility(View.GONE);
                views.buyNowButton.setText(activity.getString(R.string.can_not_query_error_seven));
                goodsInfo.buttonText = activity.getString(R.string.can_not_query_error_seven);
                views.refreshAppointLayout.setVisibility(View.VISIBLE);
                views.refreshTitle.setText(activity.getString(R.string.act_commotity_chance_haiyou));
            } else {
                views.buyNowButton.setTextColor(activity.getResources().getColor(R.color.Silver11));
                views.addShopCartButton.setTextColor(activity.getResources().getColor(R.color.Silver11));
                goodsInfo.buyEnabled = false;
                goodsInfo.buyNowEnabled = false;
                goodsInfo.addCartEnabled = false;
            }
            views.treatyView.setTextColor(activity.getResources().getColor(R.color.Silver11));
            views.treatyView.setEnabled(false);
            goodsInfo.treatyEnabled = false;
        }
        notifyListener();
    }

    /**
     * Derives the countdown phase from the promotion status: 1 counts to the begin date, 2 counts
     * to the end date, and any other status ends it. It sets the button state for the phase, then
     * starts or stops the timer. For example, status 1 with begin 5000 and current 2000 gives
     * remainTime 3000.
     */
    private void startCountdown() {
        long startTimeLong = 0L;
        long endTimeLong = 0L;
        long curTimeLong = 0L;
        try {
            startTimeLong = Long.parseLong(promotionInfo.getGbBeginDate());
            endTimeLong = Long.parseLong(promotionInfo.getGbEndDate());
            curTimeLong = Long.parseLong(promotionInfo.getCurrentDate());
        } catch (NumberFormatException e) {
            startTimeLong = 0L;
            endTimeLong = 0L;
        }
        if ("1".equals(promotionInfo.getStatus())) {
            remainTime = startTimeLong - curTimeLong;
            if (goodsInfo.useSpecial) {
                setBuyEnabled(false);
            } else {
                setBuyEnabled(true);
            }
            timeLabel = activity.getResources().getString(R.string.act_goods_detail_bp_start);
        } else if ("2".equals(promotionInfo.getStatus())) {
            remainTime = endTimeLong - curTimeLong;
            if ("Y".equals(goodsInfo.getPromotionFlag()) || "1".equals(goodsInfo.specialMode)) {
                if ("Y".equals(promotionInfo.getExtraDesc())) {
                    setBuyEnabled(false);
                } else {
                    setBuyEnabled(true);
                }
            } else {
                setBuyEnabled(false);
            }
            timeLabel = activity.getResources().getString(R.string.act_goods_detail_bp_end);
        } else {
            timeLabel = activity.getResources().getString(R.string.act_goods_detail_bp_end);
            setBuyEnabled(false);
            timerCallback.showCountdown(timeLabel, 0);
        }
        // A quiet status of 1 overrides the phase result. It sets the buttons by special mode,
        // then replaces them with the disabled booked label, stops the timer, shows zero and hides
        // the time layout.
        if ("1".equals(promotionInfo.getGbQuietStatus())) {
            if ("1".equals(goodsInfo.specialMode)) {
                setBuyEnabled(true);
            } else {
                setBuyEnabled(false);
            }
            showBookedLabel(activity.getResources().getString(R.string.act_goods_detail_book_end));
            stop();
            timerCallback.showCountdown(timeLabel, 0);
            views.actTimeLayout.setVisibility(View.GONE);
        } else if ("3".equals(promotionInfo.getStatus())) {
            timerCallback.showCountdown(timeLabel, 0);
            stop();
        } else {
            start(remainTime);
        }
    }

    /**
     * Resets the buttons to enabled before startCountdown applies the phase rules. Without a
     * promotion, the timer stops and the time layout is hidden, leaving buying enabled.
     */
    private void refreshCountdown() {
        setBuyEnabled(true);
        if (promotionInfo != null) {
            startCountdown();
        } else {
            stop();
            views.actTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the appointment panel and the out-of-stock text, which later steps may show again,
     * then rebuilds the price area and the countdown.
     */
    private void refreshAll() {
        views.refreshAppointLayout.setVisibility(View.GONE);
        views.noStoreContent.setVisibility(View.GONE);
        showPromotionLayout();
    }

    /**
     * Called by the inherited timer when a phase runs out. It dereferences promotionInfo without a
     * check, so the timer must only be started while a promotion is bound, which startCountdown
     * ensures.
     */
    @Override
    protected void onTimerFinish() {
        if ("1".equals(promotionInfo.getStatus())) {
            // Moving from status 1 to 2 sets remainTime to the full sale length and restarts the
            // timer with the end label. Buying stays open only for flag Y or special mode 1;
            // otherwise the out-of-stock panel is shown.
            promotionInfo.setStatus("2");
            computeRemainTime();
            if ("Y".equals(goodsInfo.getPromotionFlag()) || "1".equals(goodsInfo.specialMode)) {
                setBuyEnabled(true);
            } else {
                showNoGoods();
                setBuyEnabled(false);
            }
            timeLabel = activity.getResources().getString(R.string.act_goods_detail_bp_end);
            start(remainTime);
            updateDiscountTag();
            showRobEndText();
            views.smLayout.setVisibility(View.GONE);
        } else if ("2".equals(promotionInfo.getStatus())) {
            // Moving from status 2 to 3 stops the timer, shows the sale-ended message and disables
            // buying. A non-empty quiet date also replaces the buttons with the booked label.
            promotionInfo.setStatus("3");
            stop();
            timerCallback.showMessage(activity.getString(R.string.act_goods_detail_get_coupon_error_six));
            setBuyEnabled(false);
            if (!TextUtils.isEmpty(promotionInfo.getGbQuietDate())) {
                views.actTimeLayout.setVisibility(View.GONE);
                showBookedLabel(activity.getResources().getString(R.string.act_goods_detail_book_end));
            }
        }
    }

    /**
     * Each tick treats 1000 units as elapsed. It lowers remainTime and advances the promotion's
     * current date by the same amount, so a later startCountdown computes remaining time from the
     * advanced clock.
     */
    @Override
    protected void onTimerTick() {
        remainTime -= 1000;
        if (promotionInfo != null && !TextUtils.isEmpty(promotionInfo.getCurrentDate())) {
            try {
                // A current date of "2000" becomes "3000". Unparsable text is left unchanged and
                // only logged.
                long curTime = Long.parseLong(promotionInfo.getCurrentDate()) + 1000;
                promotionInfo.setCurrentDate(String.valueOf(curTime));
            } catch (NumberFormatException e) {
                SuningLog.d("", "curTime is not Number");
            }
        }
        timerCallback.showCountdown(timeLabel, remainTime);
    }
}
