/*
 * Builds the order summary block of the order-confirmation screen and later refreshes parts of it.
 * parser stores the hosting activity and the cart info, then getView rebuilds every child in a
 * fixed top-to-bottom order: divider, products, delivery time, return-reason notice, shop remark,
 * divider. The hosting activity must be a ConfirmOrderInfoActivity because of the cast in parser.
 * The update methods store new cart info and refresh only the time and remarks views; when the
 * build skipped one of them, its update does nothing for it. parser must run before any update.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.custom;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ConfirmOrderInfoActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.ConfirmDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.ReasonReturnDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2DeliveryInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ExtendProductInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Info;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ShopInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.ExtendInfo;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单view
 */

public class Cart2OrderView extends Cart2ProductView {

    /**
     * Current cart data. parser and every update method replace it, so click handlers created
     * earlier read the newest info when they run.
     */
    private Cart2Info mCart2Info;
    private ConfirmOrderInfoActivity mActivity;

    private Cart2EditNumView mEditNumView;

    /**
     * Created by createTimeView only when the cart has a delivery time; updateTimeView acts only
     * while it is non-null.
     */
    private Cart2TimeView mTimeView;
    /**
     * Created by createAttachView only in the single-shop remark case; updateRemarksView acts only
     * while it is non-null.
     */
    private Cart2RemarksView mRemarksView;


    public Cart2OrderView(Context context) {
        super(context);
    }

    public Cart2OrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void parser(Activity activity, Cart2Info cart2Info) {
        mActivity = (ConfirmOrderInfoActivity) activity;
        mCart2Info = cart2Info;
        getView();
    }

    /**
     * The color map is cleared first because vertical product rows register their color labels in
     * it. After removeAllViews those labels belong to discarded rows and would otherwise still be
     * updated. Removing all views lets parser be called again without stacking a second copy of
     * the block.
     */
    private void getView() {
        if (mNumColorViews != null) {
            mNumColorViews.clear();
        }
        removeAllViews();
        final List<Cart2ProductInfo> productInfos = mCart2Info.getFlatProducts();
        addLineView();
        createProductListView(productInfos);
        createEditNumView();
        createTimeView();
        createReturnView();
        createAttachView();
        addLineView();
    }

    /**
     * 创建商品列表
     */
    private void createProductListView(List<Cart2ProductInfo> mProductInfoList) {
        // Flattens the products into display order: each product, followed by those of its extend
        // products that are selected. Example: one product with two selected and one unselected
        // extend product gives 3 entries, and so the horizontal strip.
        List<ExtendInfo> infoList = new ArrayList<>();
        for (Cart2ProductInfo cartp : mProductInfoList) {
            infoList.add(cartp);
            if (cartp.extendProducts != null) {
                for (Cart2ExtendProductInfo product : cartp.extendProducts) {
                    if (product.isSelected())
                        infoList.add(product);
                }
            }
        }
        // Two or more entries get the compact thumbnail strip. With exactly one entry, that entry
        // is a product, since each product is added before its extras, so the cast below holds; it
        // gets the full vertical row with its arrow shown. An empty list adds nothing.
        if (infoList.size() > 1) {
            addViewWidthMatch(getHorizontalProductView(infoList));
        } else if (infoList.size() == 1 && !infoList.get(0).isExtendProduct()) {
            View vertical = getVerticalProductView((Cart2ProductInfo) infoList.get(0), 0, true);
            // Tapping the single product row records a click statistic and opens the activity's
            // full product list, the same as tapping the strip.
            vertical.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1232012");
                    mActivity.openProductList();
                }
            });
            addViewWidthMatch(vertical);
        }
    }

    /**
     * @see 产品信息
     */
    private View getHorizontalProductView(List<ExtendInfo> productInfoList) {
        // At most three thumbnails are shown, and the more image appears only when there are more
        // than three entries. The quantity label shows the whole cart's total quantity, not the
        // entry count. Example: five entries give three thumbnails plus the more image.
        int length = productInfoList.size();
        View v = inflate(R.layout.public_product_info_item_more, null);
        v.findViewById(R.id.info_divider_one).setVisibility(View.GONE);
        LinearLayout listLayout = (LinearLayout) v.findViewById(R.id.product_layout_cart2);
        View more = v.findViewById(R.id.product_more_img);
        TextView tv = (TextView) v.findViewById(R.id.all_product_nums);
        more.setVisibility(length > 3 ? View.VISIBLE : View.GONE);
        tv.setVisibility(View.VISIBLE);
        // When isCShop is set the count string is HTML-formatted, so it goes through
        // Html.fromHtml; otherwise the plain count string is used.
        if (mCart2Info.localFields.isCShop) {
            tv.setText(Html.fromHtml(getString(R.string.act_cart2_cshop_remark, String.valueOf(mCart2Info.getTotalQuantity()))));
        } else {
            tv.setText(
                    getString(R.string.act_cart2_opm_num,
                            String.valueOf(mCart2Info.getTotalQuantity())));
        }
        // cnt != 3 ends the loop at index 3 even when length is larger.
        for (int cnt = 0; cnt < length && cnt != 3; ++cnt) {
            ExtendInfo product = productInfoList.get(cnt);
            View item = inflate(R.layout.product_item_self_deliver, null);
            ImageView img = (ImageView) item
                    .findViewById(R.id.public_item_product_img_more);
            // Extend products use a different default image from ordinary products.
            final int defImgId = product.isExtendProduct() ? R.drawable.image_cart2_extend : R.drawable.default_background_small;
            loadImage(product.getImageUrl(), img, defImgId);
            TextView product_item_more = (TextView) item.findViewById(R.id.product_item_more);
            // The quantity badge is hidden for a quantity of exactly 1; any other quantity, e.g.
            // 2, is shown formatted into the badge string.
            if (product.getQuantity() == 1) {
                product_item_more.setVisibility(View.GONE);
            } else {
                product_item_more.setVisibility(View.VISIBLE);
                product_item_more.setText(getString(R.string.act_cart2_opm_pnum, product.getQuantity()));
            }
            listLayout.addView(item);
        }
        // The whole strip is a single click target that opens the product list.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1232012");
                mActivity.openProductList();
            }
        });
        return v;
    }

    private void createEditNumView() {
    }

    /**
     * 创建修改送达时间控件
     */
    private void createTimeView() {
        // Added only when delivery info exists and reports a delivery time; otherwise no time view
        // is created by this build.
        if (mCart2Info.deliveryInfo != null && mCart2Info.deliveryInfo.hasDeliveryTime()) {
            mTimeView = new Cart2TimeView(mActivity);
            mTimeView.parser(mActivity, mCart2Info);
            addViewWidthMatch(mTimeView);
        }
    }

    /***
     * 非常规商品
     */
    private void createReturnView() {
        // Shown only when both the global switch and the cart's showReasonReturn flag are on.
        if (AppConfig.isSwitchOn() && mCart2Info.localFields.showReasonReturn) {
            final View returnView = inflate(R.layout.layout_cart2_reason_return, null);
            final TextView textView = (TextView) returnView.findViewById(R.id.tv_reason_return);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1213304");
                    // Tapping the notice text opens a dialog with the cart's grouped products.
                    new ReasonReturnDialog(mActivity, mCart2Info.getGroupedProducts()).show();
                }
            });
            final CheckBox checkBox = (CheckBox) returnView.findViewById(R.id.cb_reason_return);
            // The box starts checked. The listener is attached after this call, so the initial
            // check does not trigger it.
            checkBox.setChecked(true);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                    StatisticsTools.setClickEvent("1213301");
                    // Checking the box needs no action. This early return also stops the
                    // programmatic re-check in the dialog's decline branch from opening a second
                    // dialog.
                    if (isChecked) {
                        return;
                    }
                    final ConfirmDialog confirmDialog = new ConfirmDialog(mActivity,
                            "", Cart2OrderView.this.getString(R.string.act_cart2_reason_return_dialog_text),
                            Cart2OrderView.this.getString(R.string.act_cart2_error_btn_right),
                            Cart2OrderView.this.getString(R.string.shoppingcart_continue_buy), new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(boolean isConfirm) {
                            // Confirming finishes the activity, leaving the screen. Declining
                            // ticks the box again, which re-enters the listener and stops at the
                            // early return above.
                            if (isConfirm) {
                                StatisticsTools.setClickEvent("1213302");
                                mActivity.finish();
                            } else {
                                StatisticsTools.setClickEvent("1213303");
                                buttonView.setChecked(true);
                            }
                        }
                    }, false);
                    confirmDialog.show();
                }
            });
            // Sets the notice text with a leading message icon.
            PriceFormatter.setIconText(mActivity, textView, getResources().getDrawable(R.drawable.icon_cart_msg), getString(R.string.act_cart2_reason_return_text), false);
            addViewWidthMatch(returnView);
        }
    }

    /**
     * 创建备注控件
     */
    private void createAttachView() {
        // A remark view is added only when the cart allows remarks and there is exactly one
        // display shop. That shop must also pass none of the three shop-type checks. With several
        // shops no remark view is added.
        if (mCart2Info != null && mCart2Info.localFields.showRemarks) {
            if (mCart2Info.displayShops != null && mCart2Info.displayShops.size() == 1) {
                Cart2ShopInfo shop = mCart2Info.displayShops.get(0);
                if (!shop.isSelfService() && !shop.isSuningSelf() && !shop.isFirstGlobalPurchase()) {
                    mRemarksView = new Cart2RemarksView(mActivity);
                    mRemarksView.parser(shop);
                    addViewWidthMatch(mRemarksView);
                }
            }
        }
    }


    /**
     * 更新送达时间
     *
     * @param cart2Info
     */
    public void updateTimeView(Cart2Info cart2Info) {
        // The new cart data is stored even when no time view exists, so later reads use it.
        mCart2Info = cart2Info;
        // This can only show, update or hide a time view created by the last build; it never
        // creates one.
        if (mTimeView != null)
            if (mCart2Info.deliveryInfo != null && mCart2Info.deliveryInfo.hasDeliveryTime()) {
                mTimeView.setVisibility(View.VISIBLE);
                mTimeView.update(mCart2Info);
            } else
                mTimeView.setVisibility(View.GONE);
    }

    /**
     * 更新商品数量
     *
     * @param cart2Info
     */
    public void updateEditNumView(Cart2Info cart2Info) {
        mCart2Info = cart2Info;
    }

    /**
     * 更新备注
     *
     * @param cart2Info
     */
    public void updateRemarksView(Cart2Info cart2Info) {
        // The remark view is refreshed from the first display shop, which was the only shop when
        // the view was built.
        mCart2Info = cart2Info;
        if (mRemarksView != null) {
            mRemarksView.update(mCart2Info.displayShops.get(0));
        }
    }

}
