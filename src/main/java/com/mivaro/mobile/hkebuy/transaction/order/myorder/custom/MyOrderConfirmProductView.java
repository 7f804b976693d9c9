/*
 * Builds one product row for the order-confirm screen from a MyProductOrderDetail handed to the
 * constructor. The constructor stores the detail and supplier code, then builds the row with
 * showProductView and adds it to fill this layout. showProductView loads the product image only
 * when there is a product code, choosing the company code and image size first. It then fills in
 * the name, total price and quantity, and shows a tax line only when a tax amount is present.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.hkebuy.util.ImageLoadUtil;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.service.ebuy.ImageUrlBuilder;

public class MyOrderConfirmProductView extends LinearLayout {
    private MyProductOrderDetail productDetail;
    private String supplierCode;

    /**
     * The fields are set before showProductView runs because it reads both; productDetail must not
     * be null since it is used without a check.
     */
    public MyOrderConfirmProductView(Context context, AttributeSet attrs, MyProductOrderDetail productDetail, String supplierCode) {
        super(context, attrs);
        this.productDetail = productDetail;
        this.supplierCode = supplierCode;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutParams parames = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        View productView = showProductView(inflater);
        this.addView(productView, parames);
    }

    public View showProductView(LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.layout_order_confirm_product_item, null);

        ProductViewHolder viewHolder = new ProductViewHolder();
        viewHolder.productIcon = (ImageView) convertView.findViewById(R.id.view_product_icon);
        viewHolder.productName = (TextView) convertView.findViewById(R.id.view_product_name);
        viewHolder.quantityView = (TextView) convertView.findViewById(R.id.view_prodcut_quantity);
        viewHolder.priceView = (TextView) convertView.findViewById(R.id.view_prodcut_price);
        viewHolder.taxView = (TextView) convertView.findViewById(R.id.view_prodcut_tax);

        String url = "";
        // With a null or empty product code no image is requested and the icon keeps its layout
        // default.
        if (productDetail.getProductCode() != null && !"".equals(productDetail.getProductCode())) {
            // An empty supplier code is replaced by ten zeros and written back to the field, so it
            // stays replaced afterwards.
            if (TextUtils.isEmpty(supplierCode)) {
                supplierCode = "0000000000";
            }
            String companycode = supplierCode;
            // The vendor code replaces the supplier code only when it is non-empty and the vendor
            // type is "mptm" or "lyHwg"; any other type keeps the supplier code.
            if (!TextUtils.isEmpty(productDetail.getVendorCode()) && ("mptm".equals(productDetail.getVendorType()) || "lyHwg".equals(productDetail.getVendorType()))) {
                companycode = productDetail.getVendorCode();
            }
            // Both branches build the same URL apart from the last argument, which is 160 when
            // ImageLoadUtil.shouldLoadImage is true and 100 otherwise.
            url = ImageLoadUtil.shouldLoadImage()?
                    ImageUrlBuilder.buildImgMoreURI(productDetail.getProductCode(), companycode, 1, 160) :
                    ImageUrlBuilder.buildImgMoreURI(productDetail.getProductCode(),companycode, 1, 100);
            Meteor.with(getContext()).loadImage(url, viewHolder.productIcon, R.drawable.default_background_small);
        }

        viewHolder.productName.setText(productDetail.getProductName());
        viewHolder.priceView.setText(StringUtil.getFormattedString(R.string.act_cart2_rmb_prefix, new Object[]{StringFormatUtil.formatPrice(productDetail.getTotalProduct())}));
        viewHolder.quantityView.setText(StringUtil.getFormattedString(R.string.cart1_num_prefix_X_1, new Object[]{StringFormatUtil.toIntString(productDetail.getQuantityInt())}));
        // An empty or null tax amount hides the tax line; otherwise the raw amount string is put
        // into the confirm_order_tax_price text.
        if (TextUtils.isEmpty(productDetail.getItemTaxAmount())) {
            viewHolder.taxView.setVisibility(View.GONE);
        } else {
            viewHolder.taxView.setVisibility(View.VISIBLE);
            viewHolder.taxView.setText(StringUtil.getFormattedString(R.string.confirm_order_tax_price, new Object[]{productDetail.getItemTaxAmount()}));
        }
        return convertView;
    }

    /**
     * The holder lives only inside showProductView and is not stored on the view; it just groups
     * the lookups.
     */
    class ProductViewHolder {
        ImageView productIcon;
        TextView productName;
        TextView quantityView;
        TextView priceView;
        TextView taxView;
    }
}
