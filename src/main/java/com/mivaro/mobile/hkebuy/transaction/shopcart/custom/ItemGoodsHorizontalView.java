/*
 * Horizontal scroll view that shows a row of product images, one inflated cart1_product_only_img
 * item per entry. Each row is built inside a fresh LinearLayout that replaces the previous
 * content. Image URLs come from PriceFormatter.buildImageUrl, using the shop code with either an
 * image string or a FreeShippingInfo commodity code. Load errors, including OutOfMemoryError and
 * NoClassDefFoundError, are logged and skipped, so one failing item does not stop the row.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.service.shopcart.model.FreeShippingInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.List;

public class ItemGoodsHorizontalView extends HorizontalScrollView {
    private Context mContext;
    private int mItemWidth = 0;
    private String shopCode;
    private static final String TAG = "ItemGoodsHorizontalView";

    public ItemGoodsHorizontalView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ItemGoodsHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ItemGoodsHorizontalView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemGoodsHorizontalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    /**
     * Converts mItemWidth from dip to pixels with DimenUtils.dip2px at construction; setmItemWidth
     * stores its value as given. Also hides the horizontal scrollbar.
     */
    private void init() {
        mItemWidth = DimenUtils.dip2px(mContext, mItemWidth);
        setHorizontalScrollBarEnabled(false);
    }

    public void setmItemWidth(int mItemWidth) {
        this.mItemWidth = mItemWidth;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    /**
     * The old child is removed first because a HorizontalScrollView holds only one direct child.
     * Each URL is then built from the shopCode parameter. Example: three URLs give a LinearLayout
     * with three image items, and a null list still adds an empty container.
     */
    public void initData(String shopCode, List<String> imgUrls) {
        if (getChildCount() > 0) {
            removeAllViews();
        }

        LinearLayout container = new LinearLayout(mContext);
        container.removeAllViews();

        if (imgUrls != null) {
            for (int i = 0; i < imgUrls.size(); i++) {
                // Any exception, OutOfMemoryError or NoClassDefFoundError while building one item
                // is logged, and the loop moves on to the next entry.
                try {
                    View itemView = View.inflate(mContext, R.layout.cart1_product_only_img, null);
                    ImageView productImg = (ImageView) itemView.findViewById(R.id.iv_cart1_product_img);
                    PriceFormatter.buildImageUrl(shopCode, imgUrls.get(i));
                    Meteor.with(mContext).loadImage(PriceFormatter.buildImageUrl(shopCode, imgUrls.get(i)), productImg, R.drawable.default_background_small);
                    container.addView(itemView, i);
                } catch (Exception e) {
                    SuningLog.e(TAG, e);
                } catch (OutOfMemoryError e) {
                    SuningLog.e(TAG, e);
                } catch (NoClassDefFoundError e) {
                    SuningLog.e(TAG, e);
                }
            }
        }

        addView(container);
    }

    /**
     * Uses the shopCode field set by setShopCode and each entry's cmmdtyCode. Only the image load
     * is guarded, through loadImage. The old child is removed after the new row is built, just
     * before the new one is added.
     */
    public void initData(List<FreeShippingInfo> shippingInfos) {
        LinearLayout container = new LinearLayout(mContext);
        container.removeAllViews();

        if (shippingInfos != null) {
            for (int i = 0; i < shippingInfos.size(); i++) {
                View itemView = View.inflate(mContext, R.layout.cart1_product_only_img, null);
                ImageView productImg = (ImageView) itemView.findViewById(R.id.iv_cart1_product_img);
                PriceFormatter.buildImageUrl(shopCode, shippingInfos.get(i).cmmdtyCode);
                loadImage(PriceFormatter.buildImageUrl(shopCode, shippingInfos.get(i).cmmdtyCode), productImg, R.drawable.default_background_small);
                container.addView(itemView, i);
            }
        }
        removeAllViews();
        addView(container);
    }

    /**
     * Protected, so a subclass can override it. It logs the same three failure types instead of
     * letting them reach the caller.
     */
    protected void loadImage(String imageUrl, ImageView imageView, int defRes) {
        try {
            Meteor.with(mContext).loadImage(imageUrl, imageView, defRes);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        } catch (OutOfMemoryError e) {
            SuningLog.e(TAG, e);
        } catch (NoClassDefFoundError e) {
            SuningLog.e(TAG, e);
        }
    }


}
