/*
 * Drives the cart's bottom bar, which has two modes. Settle mode shows the select-all box, the
 * payable total, freight, discount and the checkout count. Edit mode shows a delete select-all
 * box, the ticked count and a delete button. setStatus chooses the mode, updateSettle and
 * updateDelete render a CartSummary2 into the matching mode, and the set-listener methods wire
 * each control to a caller callback. While the loading overlay is shown, it swallows touches on
 * the settle area. Whenever its size changes, the bar repositions a feedback button in its
 * grandparent layout so that button stays above the bar.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartSummary2;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.hkebuy.util.TextFormatUtil;

public class Cart1FooterView extends FrameLayout {
    /**
     * setStatus shows the settle layout for STATUS_NORMAL and for any unrecognised value;
     * STATUS_NONE hides both layouts.
     */
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_EDIT = 2;
    public static final int STATUS_NONE = 3;//不显示

    private Context mContext;

    private View settleLayout;
    private View deleteLayout;
    private View loadingLayout;
    private View usableCouponLayout;

    private CheckBox cbSettleCheckAll;
    private CheckBox cbDeleteCheckAll;
    private TextView tvSettleTotalPrice;
    private TextView tvUseCoupon;
    private TextView tvShip;
    private TextView tvDeleteNum;
    private TextView tvDelete;
    private TextView tvBalance;
    private TextView tvFavorPrice;

    private SettleListener settleListener;
    private DeleteListener deleteListener;
    private CouponListener onCouponListener;
    private FareBubbleListener onFareBubbleListener;

    public Cart1FooterView(Context context) {
        super(context);
        init(context);
    }

    public Cart1FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public Cart1FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_cart1_footer, this);
        settleLayout = findViewById(R.id.rl_cart1_settle);

        loadingLayout = settleLayout.findViewById(R.id.ll_cart1_settle_load);
        // Returning true consumes every touch on the overlay, so the controls underneath cannot be
        // tapped while loading is shown.
        loadingLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        usableCouponLayout = settleLayout.findViewById(R.id.ll_cart1_use_coupon);
        tvUseCoupon = (TextView) settleLayout.findViewById(R.id.tv_cart1_use_coupon);
        // The coupon row stays hidden until setUsableCouponView turns it on.
        usableCouponLayout.setVisibility(GONE);

        cbSettleCheckAll = (CheckBox) settleLayout.findViewById(R.id.cb_cart1_settle);
        tvSettleTotalPrice = (TextView) settleLayout.findViewById(R.id.tv_cart1_settle_total_price);
        tvShip = (TextView) settleLayout.findViewById(R.id.tv_cart1_settle_ship);
        tvFavorPrice = (TextView) settleLayout.findViewById(R.id.price_favorable_view);
        tvBalance = (TextView) settleLayout.findViewById(R.id.tv_cart1_settle_button);

        deleteLayout = findViewById(R.id.rl_cart1_delete);
        cbDeleteCheckAll = (CheckBox) deleteLayout.findViewById(R.id.cb_cart1_delete);
        tvDeleteNum = (TextView) deleteLayout.findViewById(R.id.tv_cart1_delete_num);
        tvDelete = (TextView) deleteLayout.findViewById(R.id.tv_cart1_delete_button);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int offset = getResources().getDimensionPixelSize(R.dimen.ios_public_space_120px);
        ViewParent parent = getParent();
        if (parent != null) {
            // Only a FrameLayout grandparent is searched for the feedback button; any other parent
            // layout leaves it untouched.
            ViewParent beneathParent = parent.getParent();
            // 反馈按钮保持在底栏上方
            if (beneathParent != null && beneathParent instanceof FrameLayout) {
                FrameLayout rootView = (FrameLayout) beneathParent;
                View feedbackView = rootView.findViewById(R.id.iv_shopcart_feedback);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) feedbackView.getLayoutParams();
                // Example: with an offset of 60 px and a bar measured at 150 px, the bottom margin
                // becomes 210 px, leaving a 60 px gap above the bar.
                params.bottomMargin = offset + getMeasuredHeight();
                feedbackView.setLayoutParams(params);
            }
        }
    }

    public void setBalanceClickble(boolean clickble) {
        tvBalance.setClickable(clickble);
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
        // Passing null clears both click handlers, so the delete controls stop reporting.
        if (deleteListener != null) {
            cbDeleteCheckAll.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled when onClick runs, so isChecked gives the
                    // new state.
                    Cart1FooterView.this.deleteListener.onDeleteCheckAll(cbDeleteCheckAll.isChecked());
                }
            });

            tvDelete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Cart1FooterView.this.deleteListener.onDeleteClick();
                }
            });
        } else {
            cbDeleteCheckAll.setOnClickListener(null);
            tvDelete.setOnClickListener(null);
        }
    }

    public void setLoadingVisible(boolean toShow) {
        if (toShow) {
            showView(loadingLayout);
        } else {
            hideView(loadingLayout);
        }
    }

    public void setOnCouponListener(CouponListener onCouponListener) {
        this.onCouponListener = onCouponListener;
        // The row handler is installed regardless of the argument, and each tap calls whichever
        // listener is stored.
        usableCouponLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Cart1FooterView.this.onCouponListener.onCouponClick();
            }
        });
    }

    public void setOnFareBubbleListener(FareBubbleListener listener) {
        onFareBubbleListener = listener;
    }

    public void setSettelListener(SettleListener settleListener) {
        this.settleListener = settleListener;
        if (settleListener != null) {
            cbSettleCheckAll.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Cart1FooterView.this.settleListener.onSettleCheckAll(cbSettleCheckAll.isChecked());
                }
            });

            tvBalance.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps that DateUtil reports as a double click are dropped, so checkout starts
                    // only once per quick double tap.
                    if(DateUtil.isDoubleClick()){
                        return;
                    }
                    Cart1FooterView.this.settleListener.onSettleClick();
                }
            });
        } else {
            cbSettleCheckAll.setOnClickListener(null);
            tvBalance.setOnClickListener(null);
        }
    }

    public void setStatus(int status) {
        if (status == STATUS_NONE) {
            hideView(settleLayout);
            hideView(deleteLayout);
        } else if (status == STATUS_EDIT) {
            showView(deleteLayout);
            hideView(settleLayout);
        } else {
            showView(settleLayout);
            hideView(deleteLayout);
        }
    }

    /**
     * Example: count 3 and maxprice "1200" put 3 and the comma-formatted price, wrapped in the
     * currency-prefix string, into the auto-coupon text. Logged-out users see a fixed text
     * instead, and count and maxprice are not used.
     */
    public void setUsableCouponView(boolean isUsableCoupon, boolean hasLogin, int count, String maxprice) {
        if (isUsableCoupon) {
            usableCouponLayout.setVisibility(VISIBLE);
            if (hasLogin) {
                String priceText = getString(R.string.cart1_rmb_prefix_, TextFormatUtil.formatPriceWithComma(maxprice));
                tvUseCoupon.setText(getString(R.string.cart1_auto_usable_coupon, count, priceText));
            } else {
                tvUseCoupon.setText(R.string.cart1_no_login_usable_coupon);
            }
        } else {
            usableCouponLayout.setVisibility(GONE);
        }
    }

    private void hideView(View view) {
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    private void showView(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

    }

    public void updateDelete(CartSummary2 cartSummary) {
        cbDeleteCheckAll.setEnabled(true);
        // The checked state comes from allGroupsReady on the summary, not from the current state
        // of the box.
        cbDeleteCheckAll.setChecked(cartSummary.allGroupsReady());

        int count = cartSummary.getTickedCount();
        String numText = null;
        // Example: 150 ticked items show the fixed 99-plus text and 5 use the count format. A
        // count of 0 or less shows the count text with 0 and disables the delete button.
        if (count > 99) {
            numText = getString(R.string.choose_goods_99);
        } else if (count > 0) {
            numText = getString(R.string.choose_goods, count);
        }

        if (numText == null) {
            tvDeleteNum.setText(getString(R.string.choose_goods, 0));
            tvDelete.setEnabled(false);
        } else {
            tvDeleteNum.setText(numText);
            tvDelete.setEnabled(true);
        }
    }

    /**
     * The format arguments are passed straight to the resource lookup; with none, the plain string
     * is returned.
     */
    public String getString(int resId, Object... format){

        return getResources().getString(resId, format);

    }

    public static interface SettleListener {
        void onSettleCheckAll(boolean isChecked);

        void onSettleClick();
    }

    public static interface DeleteListener {
        void onDeleteCheckAll(boolean isChecked);

        void onDeleteClick();
    }

    public static interface CouponListener {

        void onCouponClick();
    }

    public static interface FareBubbleListener{
        void onFareBubbleClick();
    }

    public void updateSettle(CartSummary2 cartSummary) {
        // An empty availableAmount makes the overload below use the ordinary pay amount and
        // promotion text.
        updateSettle(cartSummary, "");
    }

    public void updateSettle(CartSummary2 cartSummary, String availableAmount) {
        //选中项
        if (cartSummary.hasMissingSubItems()) {
            cbSettleCheckAll.setEnabled(true);
            cbSettleCheckAll.setChecked(cartSummary.allGroupsOnlyOther());
        } else {//若为浮层，请务必保证cartSummary.hasMissingSubItems()为false
            cbSettleCheckAll.setEnabled(false);
        }
        //原价
        StringBuffer priceSB = new StringBuffer(getString(R.string.shoppingcart_should_pay_price));//应付金额：
        int prefixStart = priceSB.length();//加粗变色起始位
        String priceFlag = getString(R.string.price_flag);
        if (!TextUtils.isEmpty(availableAmount)) {//浮层：可用金额=原价-满减
            priceSB.append(priceFlag);
            // Example: a cart total of 500.00 and availableAmount 50.00 give 450.00 from
            // subtractPrice, which is then formatted with commas.
            priceSB.append(TextFormatUtil.formatPriceWithComma(CartTextUtils.subtractPrice(cartSummary.cartSummary.cartTotalAmount, availableAmount)));
        } else {
            priceSB.append(priceFlag);
            priceSB.append(cartSummary.getPayAmountText());//￥1234.00
        }

        // The spans run from just after the label to this end index, so only the currency flag and
        // amount are bold and colored.
        int priceEndIndex = priceSB.length();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(priceSB.toString());
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.cart1_text_ff6600));
        spannableStringBuilder.setSpan(span, prefixStart, priceEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(colorSpan, prefixStart, priceEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvSettleTotalPrice.setText(spannableStringBuilder);

        //邮费
        if (cartSummary.isFreeFreight()) {
            // The click handler is cleared so that one left from an earlier non-free call does not
            // fire.
            tvShip.setText(R.string.act_cart1_no_freight);
            tvShip.setOnClickListener(null);
        } else {
            // When the fare bubble is enabled, the freight text gets an icon and taps call the
            // fare bubble listener if one is set.
            if (AppConfig.isFareBubbleEnabled()) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_cart_msg);
                PriceFormatter.setTextWithIcon(mContext, tvShip, drawable,
                        getString(R.string.fare_rmb, StringUtil.formatDecimal(Double.toString(cartSummary.getFreight().doubleValue()))), false);
                tvShip.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onFareBubbleListener != null) {
                            onFareBubbleListener.onFareBubbleClick();
                        }
                    }
                });
            } else {
                // Freight is converted to a double, then to a string, and passed through
                // formatDecimal before it goes into the fare text.
                tvShip.setText(getString(R.string.fare_rmb, StringUtil.formatDecimal(Double.toString(cartSummary.getFreight().doubleValue()))));
            }
        }
        //优惠
        if (!"0".equals(cartSummary.getPromotionAmountText()) && !"0.00".equals(cartSummary.getPromotionAmountText())) {
            if (!TextUtils.isEmpty(availableAmount)) {//优惠总金额 = 活动金额 + 已选商品中优惠券金额
                // Example: availableAmount 50.00 and a promotion amount of 20.00 give 70.00 from
                // addPrice.
                tvFavorPrice.setText(getString(R.string.shoppingcart_price_favorable,
                        TextFormatUtil.formatPriceWithComma(CartTextUtils.addPrice(availableAmount, cartSummary.cartSummary.promotionAmount))));
            } else {
                tvFavorPrice.setText(getString(R.string.shoppingcart_price_favorable, cartSummary.getPromotionAmountText()));
            }
            tvFavorPrice.setVisibility(VISIBLE);
        } else {
            if (!TextUtils.isEmpty(availableAmount)) {
                tvFavorPrice.setText(getString(R.string.shoppingcart_price_favorable, TextFormatUtil.formatPriceWithComma(availableAmount)));
                tvFavorPrice.setVisibility(VISIBLE);
            } else {
                tvFavorPrice.setVisibility(GONE);
            }
        }
        //数量
        int count = cartSummary.getSelectedCount();

        String numText = null;
        // Example: 120 selected items use the 99-plus text and 8 use the count text. A count of 0
        // disables checkout and shows the plain balance label.
        if (count > 99) {
            numText = getString(R.string.cart_settle_num_more_99);
        } else if (count > 0) {
            numText = getString(R.string.cart_settle_num, count);
        }

        if (numText == null) {
            tvBalance.setEnabled(false);
            tvBalance.setText(R.string.goods_balance);
        } else {
            tvBalance.setEnabled(true);
            tvBalance.setText(numText);
        }
    }
}
