/*
 * Renders one product row on a reserve order's detail screen and routes taps on it. The
 * constructor inflates the row layout and binds its child views into a ProductViewHolder. It then
 * makes this view the click listener for the image, supplier bar and info area. Nothing is shown
 * until setOrderItemProduct stores the product and shop fields and calls showOrderItemProduct and
 * then updateMedicalView. onClick reads those same fields, so the setter must run before any tap.
 * A product tap opens goods detail, except for extended-warranty or car-service items, which show
 * a toast instead.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.content.Context;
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
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyReserveOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.ImageLoadUtil;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.ImageUrlBuilder;
import com.mivaro.service.ebuy.config.SuningUrl;

// 商品列表
public class MyReserveOrderDetailProductView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Public so callers can reach the row's child views directly. It is filled once by
     * initComponet during construction.
     */
    public ProductViewHolder mViewHolder;
    private MyReserveOrderDetail mOrderDetail;

    /**
     * Null until setOrderItemProduct runs. Both showOrderItemProduct and every onClick branch
     * dereference it.
     */
    private MyProductOrderDetail mOrderItemProduct;
    /**
     * An empty or null code is read as a self-run shop by the logo logic. It also turns the
     * supplier-bar tap into a no-op.
     */
    private String mSupplierCode;
    /**
     * Only the exact string "true" selects the SWL shop logo.
     */
    private String mSupplierSWL;
    private String mShopName;

    /**
     * orderDetail supplies the status or activity text and the text colour of supplierStatus.
     */
    public MyReserveOrderDetailProductView(Context context, AttributeSet attrs, MyReserveOrderDetail orderDetail) {
        super(context, attrs);
        mContext = context;
        mOrderDetail = orderDetail;

        mViewHolder = new ProductViewHolder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so its root layout params are dropped. The
        // explicit MATCH_PARENT params passed to addView replace them.
        View view = inflater.inflate(R.layout.order_list_items_view, null);
        this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // initComponet must run before initOnclickListener, because the listener setup
        // dereferences holder fields that initComponet fills.
        initComponet(view);
        initOnclickListener();
    }

    /**
     * Maps order status to a label. Status "1" gives the deposit-to-pay text. Status "3" with
     * balance flag "1" gives remind-to-pay once balance payment has started, otherwise the
     * not-started text. Any other case returns "", e.g. status "3" with flag "0".
     */
    private String getReserveStatus() {
        String status = mOrderDetail.getOrderStatus();
        String hasBalance = mOrderDetail.getBalanceFlag();
        if ("1".equals(status)) {
            return mContext.getResources().getString(R.string.deposite_topay);
        } else if ("3".equals(status)) {
            if ("1".equals(hasBalance)) {
                boolean isAllow = mOrderDetail.isBalancePayStarted();
                if (isAllow) {
                    return mContext.getResources().getString(R.string.remind_topay);
                } else {
                    return mContext.getResources().getString(R.string.remind_not_start);
                }
            }
        }
        return "";
    }


    /**
     * Each cast assumes the inflated layout holds a view of that type under that id. A mismatch
     * throws ClassCastException while the row is being constructed.
     */
    private void initComponet(View view) {
        mViewHolder.productIconLayout = (LinearLayout) view.findViewById(R.id.product_icon_layout);
        mViewHolder.supplierLayout = (LinearLayout) view.findViewById(R.id.order_supplier_layout);
        mViewHolder.productInfoLayout = (LinearLayout) view.findViewById(R.id.product_info_layout);

        mViewHolder.productEsText = (TextView) view.findViewById(R.id.view_detail_product_es);
        mViewHolder.protectionIcon = (ImageView) view.findViewById(R.id.product_protection_icon);
        mViewHolder.shopLogo = (ImageView) view.findViewById(R.id.service_image_icon);
        mViewHolder.productIcon = (ImageView) view.findViewById(R.id.product_icon);
        mViewHolder.topLine = (TextView) view.findViewById(R.id.order_list_item_topline);
        mViewHolder.bottomLine = (TextView) view.findViewById(R.id.order_list_item_bottomline);

        mViewHolder.supplierName = (TextView) view.findViewById(R.id.product_supplier_text);
        mViewHolder.supplierStatus = (TextView) view.findViewById(R.id.product_supplier_status);

        mViewHolder.productName = (TextView) view.findViewById(R.id.product_info_name);
        mViewHolder.productPrice = (TextView) view.findViewById(R.id.product_info_price);
        mViewHolder.productQuantity = (TextView) view.findViewById(R.id.product_info_quantity);
        mViewHolder.returnState = (TextView) view.findViewById(R.id.order_view_return_state);
        mViewHolder.returnDetailUrl = (TextView) view.findViewById(R.id.order_view_return_detail_url);
        mViewHolder.productReturnState = (TextView) view.findViewById(R.id.view_detail_product_return_state);
        mViewHolder.returnStateLayout = (RelativeLayout) view.findViewById(R.id.layout_order_detail_return_state);

        mViewHolder.productSpec = (TextView) view.findViewById(R.id.view_product_spec);
        mViewHolder.serviceButton = (Button) view.findViewById(R.id.btn_service);
    }

    /**
     * Only these three areas route to onClick. returnDetailUrl and serviceButton get their own
     * listeners when data is bound.
     */
    private void initOnclickListener() {
        mViewHolder.productIcon.setOnClickListener(this);
        mViewHolder.supplierLayout.setOnClickListener(this);
        mViewHolder.productInfoLayout.setOnClickListener(this);
    }

    /**
     * Every block sets visibility in both branches, so calling this again for a different product
     * fully resets the row.
     */
    private void showOrderItemProduct() {
        String productCode = mOrderItemProduct.getProductCode();
        String supplierCode = mSupplierCode;
        String imageUrl;
        // The image is loaded only for a non-empty product code. Otherwise the small default
        // drawable is set.
        if (productCode != null && !"".equals(productCode)) {
            // The image URL needs a supplier code, so an empty one is swapped for a fixed default
            // code string. Only the local variable changes: mSupplierCode stays empty, so the logo
            // logic below still picks the self-run branch.
            if (TextUtils.isEmpty(mSupplierCode)) {
                supplierCode = "0000000000";
            }
            // Asks for the 400 size when ImageLoadUtil.shouldLoadImage() is true, and 200
            // otherwise.
            if (ImageLoadUtil.shouldLoadImage()) {
                imageUrl = ImageUrlBuilder.buildImgMoreURI(productCode, supplierCode, 1, 400);
            } else {
                imageUrl = ImageUrlBuilder.buildImgMoreURI(productCode, supplierCode, 1, 200);
            }

            Meteor.with(mContext).loadImage(imageUrl, mViewHolder.productIcon, R.drawable.default_backgroud);
        } else {
            mViewHolder.productIcon.setImageResource(R.drawable.default_background_small);
        }

        // The first match wins: no supplier code, then overseas flag "true", then fresh flag "1",
        // then supplierSWL "true", then the normal shop. For example, a supplier code with hwgFlag
        // "false" and sxFlag "1" gets the fresh logo. Only the self-run and fresh branches clear
        // the compound drawables on supplierName.
        if (TextUtils.isEmpty(mSupplierCode)) { // 自营
            mViewHolder.supplierName.setCompoundDrawables(null, null, null, null);
            mViewHolder.shopLogo.setVisibility(VISIBLE);
            mViewHolder.shopLogo.setImageResource(R.drawable.icon_bg_suning_shop);
        } else if (!TextUtils.isEmpty(mSupplierCode) && "true".equals(mOrderItemProduct.getHwgFlag())) { // 海外购
            mViewHolder.shopLogo.setVisibility(VISIBLE);
            mViewHolder.shopLogo.setImageResource(R.drawable.icon_bg_over_sea_shop);
        } else if (!TextUtils.isEmpty(mSupplierCode) && "1".equals(mOrderItemProduct.getSxFlag())) { // 生鲜店铺
            mViewHolder.supplierName.setCompoundDrawables(null, null, null, null);
            mViewHolder.shopLogo.setVisibility(VISIBLE);
            mViewHolder.shopLogo.setImageResource(R.drawable.icon_fresh_shop_log);
        } else if (!TextUtils.isEmpty(mSupplierCode) && "true".equals(mSupplierSWL)) { // 商务楼 主体店
            mViewHolder.shopLogo.setVisibility(VISIBLE);
            mViewHolder.shopLogo.setImageResource(R.drawable.icon_bg_swl_shop);
        } else { //普通CBM店
            mViewHolder.shopLogo.setVisibility(VISIBLE);
            mViewHolder.shopLogo.setImageResource(R.drawable.icon_bg_normal_cshop);
        }

        mViewHolder.productName.setText(mOrderItemProduct.getProductName());
        mViewHolder.supplierName.setText(mShopName);

        // The text is the currency symbol resource followed by the formatted line total. The 14sp
        // size is converted to pixels for PriceFormatter.
        SpannableString ss = PriceFormatter.getPriceSpan(StringUtil.getStringRes(R.string.char_renminbi)
                + StringUtil.formatDecimal(mOrderItemProduct.getTotalProduct()), DimenUtils.sp2px(mContext, 14));
        mViewHolder.productPrice.setText(ss);

        String quantity = StringUtil.formatPriceToInt(mOrderItemProduct.getQuantityInt());
        mViewHolder.productQuantity.setText(mContext.getString(R.string.cart_quntity_flag, quantity));

        // productEsText is shown for Jnbt items, but the return-message block below hides it again
        // when a message exists.
        if (mOrderItemProduct.isJnbtOrderItem()) {
            mViewHolder.productEsText.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.productEsText.setVisibility(View.GONE);
        }

        // Each block null-checks getCallback separately. A non-empty return detail message takes
        // priority over productEsText.
        if (mOrderItemProduct.getCallback() != null && !TextUtils.isEmpty(mOrderItemProduct.getCallback().getReturnDetailMsg())) {
            mViewHolder.productEsText.setVisibility(View.GONE);
            mViewHolder.productReturnState.setVisibility(VISIBLE);
            mViewHolder.productReturnState.setText(mOrderItemProduct.getCallback().getReturnDetailMsg());
        } else {
            mViewHolder.productReturnState.setVisibility(GONE);
        }

        // The container is shown if either the status or the link text is non-empty. Each child
        // below then sets its own visibility.
        if (mOrderItemProduct.getCallback() != null && (!TextUtils.isEmpty(mOrderItemProduct.getCallback().getReturnStatus())
                || !TextUtils.isEmpty(mOrderItemProduct.getCallback().getReturnDetailUrlName()))) {
            mViewHolder.returnStateLayout.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.returnStateLayout.setVisibility(View.GONE);
        }

        if (mOrderItemProduct.getCallback() != null && !TextUtils.isEmpty(mOrderItemProduct.getCallback().getReturnStatus())) {
            mViewHolder.returnState.setVisibility(View.VISIBLE);
            mViewHolder.returnState.setText(mOrderItemProduct.getCallback().getReturnStatus());
        } else {
            mViewHolder.returnState.setVisibility(View.GONE);
        }
        if (mOrderItemProduct.getCallback() != null && !TextUtils.isEmpty(mOrderItemProduct.getCallback().getReturnDetailUrlName())) {
            mViewHolder.returnDetailUrl.setVisibility(View.VISIBLE);
            mViewHolder.returnDetailUrl.setText(mOrderItemProduct.getCallback().getReturnDetailUrlName());
            // The URL is read again at tap time, and an empty URL makes the tap do nothing.
            mViewHolder.returnDetailUrl.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mOrderItemProduct.getCallback().getReturnDetailUrl())) {
                        ActivityNavigator myNavigator = new ActivityNavigator(mContext);
                        myNavigator.openWebView(mOrderItemProduct.getCallback().getReturnDetailUrl());
                    }
                }
            });
        } else {
            mViewHolder.returnDetailUrl.setVisibility(View.GONE);
        }

        // The activity description replaces the status text only when the order has an activity
        // and the description is non-empty.
        if (mOrderDetail.hasActivity() && !TextUtils.isEmpty(mOrderDetail.getActivityDesc())) {
            mViewHolder.supplierStatus.setText(mOrderDetail.getActivityDesc());
        } else {
            mViewHolder.supplierStatus.setText(mOrderDetail.getStatusDesc());
        }

        //活动MGM描述字体颜色
        if ("M".equals(mOrderDetail.getActivityType())) {
            mViewHolder.supplierStatus.setTextColor(getResources().getColor(R.color.activity_desc_bg));
        } else {
            mViewHolder.supplierStatus.setTextColor(getResources().getColor(R.color.color_black_333333));
        }
        // 服务质保商品只显示质保图标
        if (mOrderItemProduct.isExWarranty()) {
            mViewHolder.productIconLayout.setVisibility(View.GONE);
            mViewHolder.protectionIcon.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.productIconLayout.setVisibility(View.VISIBLE);
            mViewHolder.protectionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Special value "18" picks the channel-based detail page. Both calls pass mSupplierCode as
     * stored, which may be empty.
     */
    private void toGoodsDetail() {
        ActivityNavigator myNavigator = new ActivityNavigator(mContext);
        if ("18".equals(mOrderItemProduct.getSpecial())) {
            myNavigator.openGoodsDetailByChannel(mSupplierCode, mOrderItemProduct.getProductCode());
        } else {
            myNavigator.openGoodsDetail(mSupplierCode, mOrderItemProduct.getProductCode());
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.order_supplier_layout:
                // Navigation happens only for a non-empty code that is not a fresh shop ("1"). The
                // code configured in AppConfig as the overseas supplier opens the overseas page.
                // Any other code builds base + code + ".html?client=app", e.g. "123" gives base +
                // "123.html?client=app". The click event is recorded in every case.
                String supplierCode = mSupplierCode;
                StatisticsTools.setClickEvent("1220907");
                if (!TextUtils.isEmpty(supplierCode) && !"1".equals(mOrderItemProduct.getSxFlag())) {
                    if (AppConfig.getHwgSupplierCode().equals(mSupplierCode)) {
                        ActivityNavigator myNavigator = new ActivityNavigator(mContext);
                        myNavigator.openHwgPage();
                    } else {
                        String defaultUrl = SuningUrl.SHOP_M_SUNING_COM + supplierCode + ".html?client=app";
                        ActivityNavigator myNavigator = new ActivityNavigator(mContext);
                        myNavigator.openWebView(defaultUrl);
                    }
                }
                break;

            case R.id.product_icon:
                StatisticsTools.setClickEvent("1220907");
                // The warranty check returns before the car-service check, so a warranty item only
                // ever shows its own toast. The casts require the hosting context to be a
                // SuningActivity.
                if (mOrderItemProduct.isExWarranty()) {
                    ((SuningActivity) mContext).displayToast(R.string.without_service_protection);
                    return;
                }
                if (mOrderItemProduct.isCarService()) {
                    ((SuningActivity) mContext).displayToast(R.string.without_service_hint);
                } else {
                    toGoodsDetail();
                }
                break;

            // Same rules as the image tap, so either area behaves identically.
            case R.id.product_info_layout:
                StatisticsTools.setClickEvent("1220907");
                if (mOrderItemProduct.isExWarranty()) {
                    ((SuningActivity) mContext).displayToast(R.string.without_service_protection);
                    return;
                }
                if (mOrderItemProduct.isCarService()) {
                    ((SuningActivity) mContext).displayToast(R.string.without_service_hint);
                } else {
                    toGoodsDetail();
                }
                break;
        }
    }

    public String getSupplierCode() {
        return mSupplierCode;
    }

    /**
     * Replaces any previously bound product. The two render calls run in this order and read the
     * fields stored just above.
     */
    public void setOrderItemProduct(MyProductOrderDetail orderItemProduct, String supplierCode, String supplierSWL, String shopname, boolean isJnbt) {
        mOrderItemProduct = orderItemProduct;
        mSupplierCode = supplierCode;
        mSupplierSWL = supplierSWL;
        mShopName = shopname;
        showOrderItemProduct();
        updateMedicalView();
    }

    /**
     * Only toggles the separator's visibility. Callers choose which rows show top and bottom
     * lines.
     */
    public void setProductBottomLineVisible(boolean isBottomLineVisible) {
        if (isBottomLineVisible) {
            mViewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.bottomLine.setVisibility(View.GONE);
        }
    }

    public void setProductTopLineVisible(boolean isTopLineVisible) {
        if (isTopLineVisible) {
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
     * Plain holder with package-private fields, each set once in initComponet and then reused for
     * every rebind.
     */
    class ProductViewHolder {
        LinearLayout supplierLayout; //供应商
        LinearLayout productInfoLayout; //详情
        LinearLayout productIconLayout; //商品图片区域

        TextView productEsText;
        ImageView productIcon; //商品图片
        TextView topLine; //顶部分隔线
        TextView bottomLine; //底部分隔线

        TextView supplierName; //供应商名称
        TextView supplierStatus; //商品状态
        ImageView protectionIcon; //质保服务图标
        ImageView shopLogo; //店铺logo

        TextView productName; //商品名称
        TextView productPrice; //商品价格
        TextView productQuantity; //商品数量

        TextView returnState;
        TextView returnDetailUrl;
        TextView productReturnState; //退换货状态
        RelativeLayout returnStateLayout;

        TextView productSpec;
        Button serviceButton; //处方药服务
    }

    /**
     * 更新处方药相关显示
     */
    private void updateMedicalView() {
        // Applies only to medical flag "1". productSpec shows the expiry date and serviceButton
        // appears when a service URL exists. For any other flag, both are hidden. The button
        // listener reads mOrderItemProduct at tap time, so it follows the latest bound product.
        if ("1".equals(mOrderItemProduct.getMedicalFlag())) {
            if (TextUtils.isEmpty(mOrderItemProduct.getMedicalExpireDate())) {
                mViewHolder.productSpec.setVisibility(View.GONE);
            } else {
                mViewHolder.productSpec.setVisibility(View.VISIBLE);
                mViewHolder.productSpec.setText(mOrderItemProduct.getMedicalExpireDate());
            }

            if (TextUtils.isEmpty(mOrderItemProduct.getMedicalServiceUrl())) {
                mViewHolder.serviceButton.setVisibility(GONE);
            } else {
                mViewHolder.serviceButton.setVisibility(VISIBLE);
                mViewHolder.serviceButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("1220923");
                        ActivityNavigator myNavigator = new ActivityNavigator(mContext);
                        myNavigator.openWebView(mOrderItemProduct.getMedicalServiceUrl());
                    }
                });
            }
        } else {
            mViewHolder.productSpec.setVisibility(View.GONE);
            mViewHolder.serviceButton.setVisibility(GONE);
        }
    }

}
