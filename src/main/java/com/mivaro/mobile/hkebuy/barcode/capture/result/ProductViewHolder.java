/*
 * Holds the views of one product row (image, name, promotion tag and price), looked up by id once
 * in the constructor so that CaptureResultAdapter can fill them directly on each bind; the row
 * type is passed through to CaptureViewHolder.
 */
package com.mivaro.mobile.hkebuy.barcode.capture.result;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.barcode.capturebuy.custom.CaptureViewHolder;
import com.mivaro.mobile.hkebuy.display.search.custom.PromotionTagView;

public class ProductViewHolder extends CaptureViewHolder {

    public ImageView image;
    public TextView name;
    public PromotionTagView promotionTag;
    public TextView price;

    public ProductViewHolder(int type, View itemView) {
        super(type, itemView);
        image = (ImageView) itemView.findViewById(R.id.img_capture_product);
        name = (TextView) itemView.findViewById(R.id.tv_capture_product_name);
        promotionTag = (PromotionTagView) itemView.findViewById(R.id.view_capture_promotion);
        price = (TextView) itemView.findViewById(R.id.tv_capture_product_price);
    }
}
