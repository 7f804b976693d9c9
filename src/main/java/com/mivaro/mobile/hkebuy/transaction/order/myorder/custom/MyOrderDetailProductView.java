/*
 * Renders one product line of an order detail screen and handles taps on it. The constructor
 * inflates the row layout, caches its child views in a ProductViewHolder and sends taps on the
 * shop, image and info areas to this class's onClick. Order-level data comes from the
 * MyOrderDetail passed in and stays fixed from then on. setOrderItemProduct then supplies the
 * product, supplier code, SWL flag and shop name and binds them: image, shop badge, price,
 * quantity, status, return info, extended-warranty look, djt status text and medical views. The
 * tap handlers read the same stored fields, so they expect setOrderItemProduct to have run first.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.ImageLoadUtil;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 我的订单详情中商品的视图
 */
public class MyOrderDetailProductView extends LinearLayout implements View.OnClickListener {

    /**
     * Used for inflation, image loading, string lookup and starting activities; onClick also casts
     * it to the app's base activity type to show toasts, so those taps need the view to be created
     * with such an activity.
     */
    private Context mContext;
    /**
     * Product bound by setOrderItemProduct; it is null until then, and the bind and tap paths read
     * it.
     */
    private MyProductOrderDetail mOrderItemProduct;
    /**
     * Order status captured once in the constructor; the djt branch treats "X" as closing the pay
     * windows and shows the cancelled text instead of a wait-to-pay one.
     */
    private String mOrderState;
    /**
     * Per-product supplier values from setOrderItemProduct; an empty mSupplierCode selects the
     * first shop badge and makes shop taps do nothing.
     */
    private String mSupplierCode, mShopName, mSupplierSWL;
    /**
     * Order-level data fixed at construction, read for the status text, its color and the djt
     * fields.
     */
    private MyOrderDetail mOrderDetail;

    /**
     * Holds the cached child views; it is public, so code outside this class can reach them.
     */
    public ProductViewHolder mViewHolder;

    /**
     * Inflates order_list_items_view with a null root, so the layout_* attributes on that layout's
     * root are ignored, then adds it to fill this view; the holder is created first because
     * initComponet fills it and initOnclickListener reads it.
     */
    public MyOrderDetailProductView(Context context, AttributeSet attrs, MyOrderDetail orderDetail) {
        super(context, attrs);
        this.mContext = context;
        mOrderDetail = orderDetail;
        mOrderState = mOrderDetail.getTransStatus();
        mViewHolder = new ProductViewHolder();

        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.order_list_items_view, null);
        this.addView(mView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        initComponet(mView);
        initOnclickListener();
    }

    /**
     * Caches each child view once so binding does no repeated lookups; each cast assumes the id
     * exists in the inflated layout with that widget type, otherwise the cast throws.
     */
    private void initComponet(View view) {
        mViewHolder.productIconLayout = (LinearLayout) view.findViewById(R.id.product_icon_layout);
        mViewHolder.supplierLayout = (LinearLayout) view.findViewById(R.id.order_supplier_layout);
        mViewHolder.productInfoLayout = (LinearLayout) view.findViewById(R.id.product_info_layout);
        mViewHolder.productProtectionIcon = (ImageView) view.findViewById(R.id.product_protection_icon);
        mViewHolder.serviceIcon = (ImageView) view.findViewById(R.id.service_image_icon);
        mViewHolder.productIcon = (ImageView) view.findViewById(R.id.product_icon);
        mViewHolder.topLine = (TextView) view.findViewById(R.id.order_list_item_topline);
        mViewHolder.bottomLine = (TextView) view.findViewById(R.id.order_list_item_bottomline);
        mViewHolder.supplierNameText = (TextView) view.findViewById(R.id.product_supplier_text);
        mViewHolder.supplierStatusText = (TextView) view.findViewById(R.id.product_supplier_status);
        mViewHolder.productNameText = (TextView) view.findViewById(R.id.product_info_name);
        mViewHolder.productPriceText = (TextView) view.findViewById(R.id.product_info_price);
        mViewHolder.productQuantityText = (TextView) view.findViewById(R.id.product_info_quantity);
        mViewHolder.returnStateText = (TextView) view.findViewById(R.id.order_view_return_state);
        mViewHolder.returnDetailUrlText = (TextView) view
                .findViewById(R.id.order_view_return_detail_url);
        mViewHolder.esText = (TextView) view.findViewById(R.id.view_detail_product_es);
        mViewHolder.productReturnStateText = (TextView) view
                .findViewById(R.id.view_detail_product_return_state);
        mViewHolder.returnStateLayout = (RelativeLayout) view
                .findViewById(R.id.layout_order_detail_return_state);
        mViewHolder.productSpecText = (TextView) view.findViewById(R.id.view_product_spec);
        mViewHolder.serviceButton = (Button) view.findViewById(R.id.btn_service);
    }

    /**
     * Sends the image, shop and info areas to onClick, which tells them apart by id; the return
     * link and the service button get their own listeners during binding instead.
     */
    private void initOnclickListener() {
        mViewHolder.productIcon.setOnClickListener(this);
        mViewHolder.supplierLayout.setOnClickListener(this);
        mViewHolder.productInfoLayout.setOnClickListener(this);
    }

    /**
     * Binds every product-dependent view; most toggles set visibility both ways, so rebinding a
     * different product does not keep views from the previous one.
     */
    private void showOrderItemProduct() {
        String productCode = mOrderItemProduct.getProductCode();
        // A null or empty product code skips the network load and shows a small local placeholder.
        if (productCode != null && !"".equals(productCode)) {
            // A missing supplier code falls back to a fixed default code so the image URL can
            // still be built.
            String supplierCode = TextUtils.isEmpty(mSupplierCode) ? "0000000000" : mSupplierCode;
            String imageUrl = "";
            // Uses the larger size, 400, when shouldLoadImage is true and 200 otherwise, passed as
            // the last argument to buildImgMoreURI.
            if (ImageLoadUtil.shouldLoadImage()) {
                imageUrl = ImageUrlBuilder.buildImgMoreURI(productCode, supplierCode, 1, 400);
            } else {
                imageUrl = ImageUrlBuilder.buildImgMoreURI(productCode, supplierCode, 1, 200);
            }
            // default_backgroud is the placeholder drawable handed to the image loader along with
            // the target view.
            Meteor.with(mContext).loadImage(imageUrl, mViewHolder.productIcon,
                    R.drawable.default_backgroud);
        } else {
            mViewHolder.productIcon
                    .setImageResource(R.drawable.default_background_small);
        }

        // The first match wins: empty supplier code, then hwg flag "true", then sx flag "1", then
        // SWL "true", then the normal badge. For example, an item with hwg "true" and sx "1" gets
        // the over-sea badge. Every branch makes the badge visible, and the empty-code and sx
        // branches also clear the shop name's compound drawables.
        if (TextUtils.isEmpty(mSupplierCode)) {
            mViewHolder.supplierNameText.setCompoundDrawables(null, null, null, null);
            mViewHolder.serviceIcon.setVisibility(View.VISIBLE);
            mViewHolder.serviceIcon.setImageResource(R.drawable.icon_bg_suning_shop);
        } else if (!TextUtils.isEmpty(mSupplierCode)
                && "true".equals(mOrderItemProduct.getHwgFlag())) {
            mViewHolder.serviceIcon.setVisibility(View.VISIBLE);
            mViewHolder.serviceIcon.setImageResource(R.drawable.icon_bg_over_sea_shop);

        } else if (!TextUtils.isEmpty(mSupplierCode)
                && "1".equals(mOrderItemProduct.getSxFlag())) {
            mViewHolder.supplierNameText.setCompoundDrawables(null, null, null, null);
            mViewHolder.serviceIcon.setVisibility(View.VISIBLE);
            mViewHolder.serviceIcon.setImageResource(R.drawable.icon_fresh_shop_log);
        } else if (!TextUtils.isEmpty(mSupplierCode) && "true".equals(mSupplierSWL)) {
            mViewHolder.serviceIcon.setVisibility(View.VISIBLE);
            mViewHolder.serviceIcon.setImageResource(R.drawable.icon_bg_swl_shop);
        } else {
            mViewHolder.serviceIcon.setVisibility(View.VISIBLE);
            mViewHolder.serviceIcon.setImageResource(R.drawable.icon_bg_normal_cshop);
        }
        mViewHolder.productNameText.setText(mOrderItemProduct.getProductName());
        mViewHolder.supplierNameText.setText(mShopName);

        // Joins the currency symbol with the decimal-formatted total, then formats that as a span
        // sized to 14sp converted to pixels for the screen density.
        SpannableString price = PriceFormatter.formatPriceSpan(StringUtil.getStringRes(R.string.char_renminbi)
                + StringUtil.formatDecimal(mOrderItemProduct.getTotalProduct()), DimenUtils
                .sp2px(mContext, 14.0F));
        mViewHolder.productPriceText.setText(price);

        // The quantity is formatted as an integer string and put into the cart_quntity_flag format
        // string.
        String productQuantity = StringUtil.formatPriceToInt(mOrderItemProduct.getQuantityInt());
        mViewHolder.productQuantityText.setText(mContext.getString(
                R.string.cart_quntity_flag, productQuantity));
        // The text comes from getTransStatus, but the color depends on getTransStatusText being
        // "M"; any other value, null included, gives color_black_333333. The djt block below may
        // replace this text.
        mViewHolder.supplierStatusText.setText(mOrderDetail.getTransStatus());
        if ("M".equals(mOrderDetail.getTransStatusText())) {
            mViewHolder.supplierStatusText.setTextColor(getResources().getColor(R.color.activity_desc_bg));
        } else {
            mViewHolder.supplierStatusText.setTextColor(getResources().getColor(R.color.color_black_333333));
        }

        // The es label shows for jnbt items, but the return-message block below hides it again, so
        // a return message takes precedence; the order of these two blocks matters.
        if (mOrderItemProduct.isJnbtOrderItem()) {
            mViewHolder.esText.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.esText.setVisibility(View.GONE);
        }

        // 商品退货状态信息
        if (mOrderItemProduct.getCallback() != null
                && !TextUtils.isEmpty(mOrderItemProduct.getCallback().getReturnDetailMsg())) {
            mViewHolder.esText.setVisibility(View.GONE);
            mViewHolder.productReturnStateText.setVisibility(View.VISIBLE);
            mViewHolder.productReturnStateText.setText(mOrderItemProduct.getCallback().getReturnDetailMsg());
        } else {
            mViewHolder.productReturnStateText.setVisibility(View.GONE);
        }

        // The container shows if either the return status or the link name is present. The next
        // two blocks toggle each child separately, so a status with an empty link name shows the
        // container with only the status.
        if (mOrderItemProduct.getCallback() != null
                && (!TextUtils.isEmpty(mOrderItemProduct.getCallback().getReturnStatus()) || !TextUtils
                .isEmpty(mOrderItemProduct.getCallback().getReturnDetailUrlName()))) {
            mViewHolder.returnStateLayout.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.returnStateLayout.setVisibility(View.GONE);
        }

        // 退货退款状态
        if (mOrderItemProduct.getCallback() != null
                && !TextUtils.isEmpty(mOrderItemProduct.getCallback().getReturnStatus())) {
            mViewHolder.returnStateText.setVisibility(View.VISIBLE);
            mViewHolder.returnStateText.setText(mOrderItemProduct.getCallback()
                    .getReturnStatus());
        } else {
            mViewHolder.returnStateText.setVisibility(View.GONE);
        }

        // 退货页面跳转URL
        if (mOrderItemProduct.getCallback() != null
                && !TextUtils.isEmpty(mOrderItemProduct.getCallback().getReturnDetailUrlName())) {
            mViewHolder.returnDetailUrlText.setVisibility(View.VISIBLE);
            mViewHolder.returnDetailUrlText.setText(mOrderItemProduct
                    .getCallback().getReturnDetailUrlName());
            // Reads the callback at tap time and does nothing if the URL is empty; otherwise it
            // opens WebViewActivity with the URL under the "background" extra.
            mViewHolder.returnDetailUrlText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mOrderItemProduct.getCallback()
                            .getReturnDetailUrl())) {
                        Intent intent = new Intent();
                        intent.putExtra("background",
                                mOrderItemProduct.getCallback()
                                        .getReturnDetailUrl());
                        intent.setClass(mContext, WebViewActivity.class);
                        mContext.startActivity(intent);
                    }

                }
            });
        } else {
            mViewHolder.returnDetailUrlText.setVisibility(View.GONE);
        }
        // Extended-warranty items swap the product image area for the protection icon; the tap
        // handler also refuses to open goods detail for them.
        if (mOrderItemProduct.isExWarranty()) {// 延保商品
            mViewHolder.productIconLayout.setVisibility(View.GONE);
            mViewHolder.productProtectionIcon.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.productIconLayout.setVisibility(View.VISIBLE);
            mViewHolder.productProtectionIcon.setVisibility(View.GONE);
        }
        //钉金团的状态
        if("1".equals(mOrderDetail.getDjtOrder())){
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'CST' yyyy", Locale.US);
                Date currentDate = dateFormat.parse(mOrderDetail.getCurrentTime());
                Date djtEndDate = dateFormat.parse(mOrderDetail.getDjtEndTime());
                Date djtRemainEndDate = dateFormat.parse(mOrderDetail.getDjtRemainEndTime());
                if(djtEndDate != null && djtRemainEndDate != null){
                    // For statuses "0" and "1": at or before the djt end time (compareTo <= 0),
                    // with the order not "X", it shows wait_pay_dingjin; otherwise it shows
                    // order_cancel_new and makes the label visible.
                    if("0".equals(mOrderDetail.getDjtOrderStatus())||"1".equals(mOrderDetail.getDjtOrderStatus())){
                        if (currentDate.compareTo(djtEndDate) <= 0 && !"X".equals(mOrderState)) {
                            mViewHolder.supplierStatusText.setText(getResources().getString(R.string.act_myebuy_order_djt_wait_pay_dingjin));
                        } else {
                            mViewHolder.supplierStatusText.setVisibility(View.VISIBLE);
                            mViewHolder.supplierStatusText.setText(getResources().getString(R.string.order_cancel_new));
                        }
                    }else if("2".equals(mOrderDetail.getDjtOrderStatus()) || "3".equals(mOrderDetail.getDjtOrderStatus())){
                        // For statuses "2" and "3": within the remain end time and not "X", it
                        // shows the locked variant when the remain value is empty or now is
                        // strictly before the djt end time, and the plain wait_pay_weik text
                        // otherwise. Past the window it shows order_cancel_new. Any other status
                        // keeps the earlier text.
                        if (currentDate.compareTo(djtRemainEndDate) <= 0 && !"X".equals(mOrderState)) {
                            if (TextUtils.isEmpty(mOrderDetail.getDjtRemain()) || currentDate.compareTo(djtEndDate) < 0) {
                                mViewHolder.supplierStatusText.setText(getResources().getString(R.string.act_myebuy_order_djt_wait_pay_weik_locked));
                            } else {
                                mViewHolder.supplierStatusText.setText(getResources().getString(R.string.act_myebuy_order_djt_wait_pay_weik));
                            }
                        }else{
                            mViewHolder.supplierStatusText.setText(getResources().getString(R.string.order_cancel_new));
                        }
                    }
                }else{
                    mViewHolder.supplierStatusText.setText(getResources().getString(R.string.act_myebuy_order_djt_has_finish));
                }
            } catch (Resources.NotFoundException e) {
                SuningLog.e(this,e);
            } catch (ParseException e) {
                SuningLog.e(this,e);
            }

        }
        updateMedicalView();
    }

    /**
     * 跳转到商品页
     */
    private void toGoodsDetail() {
        // Items whose special value is "18" open goods detail through the channel variant; both
        // paths pass the supplier code and the product code.
        ActivityNavigator mActivityNavigator = new ActivityNavigator(mContext, false);
        if ("18".equals(mOrderItemProduct.getSpecial())) {
            mActivityNavigator.openGoodsDetailByChannel(mSupplierCode, mOrderItemProduct.getProductCode());
        } else {
            mActivityNavigator.openGoodsDetail(mSupplierCode, mOrderItemProduct.getProductCode());
        }
    }

    /**
     * 更新医疗相关的模块
     */
    private void updateMedicalView() {
        // Medical items show the expire date and the service button only when each value is
        // present; non-medical items hide both, so a rebound view does not keep them.
        if ("1".equals(mOrderItemProduct.getMedicalFlag())) {
            if (TextUtils.isEmpty(mOrderItemProduct.getMedicalExpireDate())) {
                mViewHolder.productSpecText.setVisibility(View.GONE);
            } else {
                mViewHolder.productSpecText.setVisibility(View.VISIBLE);
                mViewHolder.productSpecText.setText(mOrderItemProduct.getMedicalExpireDate());
            }

            if (TextUtils.isEmpty(mOrderItemProduct.getMedicalServiceUrl())) {
                mViewHolder.serviceButton.setVisibility(View.GONE);
            } else {
                mViewHolder.serviceButton.setVisibility(View.VISIBLE);
                mViewHolder.serviceButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the click event before opening the medical service URL in a web
                        // view.
                        StatisticsTools.setClickEvent("1220923");
                        new ActivityNavigator(mContext).openWebView(mOrderItemProduct.getMedicalServiceUrl());
                    }
                });
            }
        } else {
            mViewHolder.productSpecText.setVisibility(View.GONE);
            mViewHolder.serviceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the code last passed to setOrderItemProduct, or null before that.
     */
    public String getSupplierCode() {
        return mSupplierCode;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by the ids of the three views wired in initOnclickListener; other ids are
        // ignored.
        switch (view.getId()) {
            case R.id.order_supplier_layout: // 店铺点击事件
                // Shop taps do nothing without a supplier code or for sx flag "1" items. The
                // configured hwg supplier code opens its own page, and any other code goes through
                // the page router with the code as its parameter.
                if (!TextUtils.isEmpty(mSupplierCode) && !"1".equals(mOrderItemProduct.getSxFlag())) {
                    StatisticsTools.setClickEvent("1220907");
                    if (AppConfig.getHwgSupplierCode().equals(mSupplierCode)) {
                        new ActivityNavigator(mContext).openHwgPage();
                    } else {// 进入店铺页
                        PageRouterUtils.getInstance().route(0, 1115, mSupplierCode);
                    }
                }
                break;
            case R.id.product_icon: // 商品点击事件
            case R.id.product_info_layout:
                // Image and info taps share one handler: the click is logged first, then
                // extended-warranty and car-service items, checked in that order, show a toast
                // instead of navigating.
                StatisticsTools.setClickEvent("1220907");
                if (mOrderItemProduct.isExWarranty()) {
                    ((SuningActivity) mContext).displayToast(R.string.without_service_protection);
                } else if (mOrderItemProduct.isCarService()) {
                    ((SuningActivity) mContext).displayToast(R.string.without_service_hint);
                } else {
                    toGoodsDetail();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the product and supplier values that binding and the tap handlers read, then binds
     * them; call it again to show another product in the same view.
     */
    public void setOrderItemProduct(MyProductOrderDetail item, String supplierCode,
                                    String supplierSWL, String shopName) {
        mOrderItemProduct = item;
        mSupplierCode = supplierCode;
        mSupplierSWL = supplierSWL;
        mShopName = shopName;
        showOrderItemProduct();
        updateMedicalView();
    }

    /**
     * Each of these three setters maps true to VISIBLE and false to GONE, so a hidden view takes
     * no layout space.
     */
    public void setProductBottomLineVisible(boolean isVisible) {
        if (isVisible) {
            mViewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.bottomLine.setVisibility(View.GONE);
        }
    }

    public void setProductTopLineVisible(boolean isVisible) {
        if (isVisible) {
            mViewHolder.topLine.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.topLine.setVisibility(View.GONE);
        }
    }

    public void setSupplierLayoutVisible(boolean isVisible) {
        if (isVisible) {
            mViewHolder.supplierLayout.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.supplierLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the child views found in initComponet; its fields stay null until then, and the return
     * and medical views in it are toggled per product by showOrderItemProduct and
     * updateMedicalView.
     */
    class ProductViewHolder {
        LinearLayout supplierLayout; // 店铺布局
        LinearLayout productInfoLayout; // 商品信息布局
        LinearLayout productIconLayout; // 商品图片布局
        ImageView productIcon;
        ImageView productProtectionIcon;
        ImageView serviceIcon; // 服务图标
        TextView productNameText;
        TextView productPriceText;
        TextView productQuantityText;
        TextView topLine, bottomLine;
        TextView supplierNameText;
        TextView supplierStatusText;// 商品状态
        TextView returnStateText;
        TextView returnDetailUrlText;
        TextView esText;
        TextView productReturnStateText;
        RelativeLayout returnStateLayout;
        TextView productSpecText;
        Button serviceButton;
    }

}
