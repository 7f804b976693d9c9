/*
 * Builds a single product row of an order. The constructor stores the order, supplier code and
 * click listener before inflating, because initProductView reads all three. initProductView fills
 * a ProductViewHolder with the views and sets the image, name, price, quantity and es tag, then
 * updateMedicalView decides on the spec text and service button. setSeparateLineVisible later
 * toggles the divider through the same holder.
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
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrder;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.ScreenUtil;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.ImageUrlBuilder;

/**
 * 商品View
 */
public class MyShopProductView extends LinearLayout {

    Context mContext;
    MyProductOrder productOrder;
    private String supplierCode;
    private ProductViewHolder holder;
    private View.OnClickListener clickListener;

    public MyShopProductView(Context context, MyProductOrder productOrder, String supplierCode,
                             View.OnClickListener clickListener, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.productOrder = productOrder;
        this.supplierCode = supplierCode;
        this.clickListener = clickListener;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // The inflated row fills this layout in both directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View view = mInflater.inflate(R.layout.layout_product_order, null);
        initProductView(view);
        addView(view, layoutParams);
    }


    private void initProductView(View view) {
        holder = new ProductViewHolder();
        holder.separateLine = view.findViewById(R.id.view_product_separate_line);
        holder.iconLayout = (LinearLayout) view.findViewById(R.id.layout_product_icon);
        holder.icon = (ImageView) view.findViewById(R.id.view_product_icon);
        holder.esTag = (TextView) view.findViewById(R.id.view_product_es);
        holder.name = (TextView) view.findViewById(R.id.view_product_name);
        holder.spec = (TextView) view.findViewById(R.id.view_product_spec);
        holder.price = (TextView) view.findViewById(R.id.view_prodcut_price);
        holder.quantity = (TextView) view.findViewById(R.id.view_prodcut_quantity);
        holder.serviceButton = (Button) view.findViewById(R.id.btn_service);
        holder.iconLayout.setOnClickListener(clickListener);

        //显示商品图片
        String icon = productOrder.getImageId();
        // Without an image id, the icon keeps whatever the layout gives it.
        if (icon != null && !"".equals(icon)) {
            String supplier;
            // An empty or null supplier code is replaced by a fixed code so the image URL can
            // still be built.
            if (TextUtils.isEmpty(supplierCode)) {
                supplier = "0000000000";
            } else {
                supplier = supplierCode;
            }
            // Extended products always show a local image, and no URL is requested for them.
            if (productOrder.isExtendProduct()) {
                holder.icon.setImageResource(R.drawable.image_cart2_extend);
            } else {
                String imgUrl;
                //大屏加载大图
                if (ScreenUtil.isLargeScreen()) {
                    // Large screens request size 400 and others size 200; the other arguments are
                    // the same in both cases.
                    imgUrl = ImageUrlBuilder.buildImgMoreURI(icon, supplier, 1, 400);
                } else {
                    imgUrl = ImageUrlBuilder.buildImgMoreURI(icon, supplier, 1, 200);
                }
                Meteor.with(mContext).loadImage(imgUrl, holder.icon, R.drawable.default_backgroud);
            }
        }

        //显示商品名称
        holder.name.setText(productOrder.getProductName().trim());
        //显示商品价格
        SpannableString spn = PriceFormatter.buildPriceSpan(StringFormatUtil.getString(R.string.char_renminbi) + StringFormatUtil.formatPrice(productOrder.getPrice()), DimenUtils.sp2px(mContext, 14));
        holder.price.setText(spn);
        //显示商品数量
        holder.quantity.setText(mContext.getString(R.string.cart1_num_prefix_X_1, StringFormatUtil.toIntString(productOrder.getQuantity())));
        //是否显示es标签
        if (productOrder.isEsTag()) {
            holder.esTag.setVisibility(View.VISIBLE);
        } else {
            holder.esTag.setVisibility(View.GONE);
        }

        updateMedicalView();
    }

    /**
     * 类型为"1"时按productOrder显示规格和服务按钮，否则隐藏
     */
    private void updateMedicalView() {
        // Putting the constant first makes a null medical type take the else branch. For type "1",
        // the spec and the service button are each shown only when their own text is non-empty.
        if ("1".equals(productOrder.getMedicalType())) {
            if (TextUtils.isEmpty(productOrder.getMedicalSpec())) {
                holder.spec.setVisibility(View.GONE);
            } else {
                holder.spec.setVisibility(View.VISIBLE);
                holder.spec.setText(productOrder.getMedicalSpec());
            }
            if (TextUtils.isEmpty(productOrder.getServiceDesc())) {
                holder.serviceButton.setVisibility(View.GONE);
            } else {
                holder.serviceButton.setVisibility(View.VISIBLE);
                // The listener gets this view, so it can read the row's order data.
                holder.serviceButton.setOnClickListener(new MedicalServiceClickListener(this));
            }
        } else {
            holder.spec.setVisibility(View.GONE);
            holder.serviceButton.setVisibility(View.GONE);
        }

    }

    /**
     * 设置分割线显示与否
     *
     * @param visible
     */
    public void setSeparateLineVisible(boolean visible) {
        if (visible) {
            holder.separateLine.setVisibility(View.VISIBLE);
        } else {
            holder.separateLine.setVisibility(View.GONE);
        }
    }

    /**
     * A non-static inner class that caches the row's views once, so later updates skip
     * findViewById.
     */
    class ProductViewHolder {
        View separateLine;
        LinearLayout iconLayout;
        ImageView icon;
        TextView esTag;
        TextView name;
        TextView spec;
        TextView price;
        TextView quantity;
        Button serviceButton;
    }

}
