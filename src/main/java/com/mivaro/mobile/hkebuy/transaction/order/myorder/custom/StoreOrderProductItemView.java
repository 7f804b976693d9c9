/*
 * Builds one product row for a store order: image, name, price and quantity. The constructor
 * stores the vendor code and the model before calling findView, because findView reads both to
 * bind the row at once. Tapping the row opens StoreOrderDetailActivity for the item's order.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.StoreOrderDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.StoreOrderItem;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;

public class StoreOrderProductItemView extends LinearLayout {
    private final static String TAG = StoreOrderProductItemView.class.getSimpleName();
    private StoreOrderItem model;
    private String vendorCode;

    public StoreOrderProductItemView(Context context, String vendorCode, StoreOrderItem model) {
        super(context);
        this.model = model;
        this.vendorCode = vendorCode;
        addView(findView());
    }

    /**
     * Inflates with a null root and then adds the row through addView, so layout parameters
     * declared on the XML root are not applied. It fills the public view fields as a side effect.
     */
    private View findView() {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_store_order_list_product_list, null);
        imageIcon = (ImageView) itemView.findViewById(R.id.image_icon);
        textProductName = (TextView) itemView.findViewById(R.id.text_product_name);
        textProductPrice = (TextView) itemView.findViewById(R.id.text_product_price);
        textProductQty = (TextView)itemView.findViewById(R.id.text_product_qty);

        // The image address is built from the vendor code and the item's part number, with a
        // default drawable shown until the image loads.
        Meteor.with(getContext()).loadImage(PriceFormatter.buildImageUrl(vendorCode, model.getPartNumber()), imageIcon, R.drawable.default_backgroud);
        textProductName.setText(model.getProductName());

        // The price is formatted to decimals, prefixed with the currency string and styled at
        // 13sp.
        SpannableString price = PriceFormatter.formatPriceSpan(getContext().getString(R.string.act_cart2_rmb_prefix, StringUtil.formatDecimal(model.getPrice())), DimenUtils.sp2px(getContext(), 13));
        textProductPrice.setText(price);
        textProductQty.setText(getContext().getString(R.string.cart_quntity_flag , model.getQty()));

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SuningLog.d(TAG, "view onClick vendorCode =" + vendorCode + " model.getOmsItemId() =" + model.getOmsItemId());
                Intent intent = new Intent(getContext(), StoreOrderDetailActivity.class);
                // The order id is sent under the omsOrderId key, together with the vendor code.
                intent.putExtra("omsOrderId", model.getOrderId());
                intent.putExtra("vendorCode", vendorCode);
                getContext().startActivity(intent);
            }
        });
        return itemView;
    }

    /**
     * These fields are assigned only inside findView, so they are null until the constructor has
     * run.
     */
    public ImageView imageIcon;
    public TextView textProductName;
    public TextView textProductPrice;
    public TextView textProductQty;
}
