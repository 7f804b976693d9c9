/*
 * Shows one full-width image from the first ImageItemInfo of a CategoryItem and turns taps on it
 * into navigation. bindData sizes the image from the item's getTotal and getPage values, which it
 * uses as width and height. It then installs a touch listener that records the touch-down point in
 * touchX and touchY, and a click listener that reads them. A click routes by the item's tag when
 * it is set. Otherwise it routes to the first hotspot area containing the recorded point, and
 * failing that opens a full-screen image viewer when the height value is below 1080.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.ImageUrlInfo;
import com.mivaro.mobile.hkebuy.commodity.home.ui.CommodityImageActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.GoodsRouter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CategoryItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.HotspotArea;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ImageItemInfo;

import java.util.ArrayList;
import java.util.List;

public class NativeThreeItemHolder extends BaseGoodsItemView {
    private ImageView productImage;
    /**
     * Last ACTION_DOWN coordinates in view-local pixels. They are written by the touch listener
     * and read by handleHotspotTap during the click that follows.
     */
    private float touchX;
    private float touchY;

    public NativeThreeItemHolder(SuningActivity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.commodity_native_item_three, null);
        productImage = (ImageView) itemView.findViewById(R.id.iv_native_item_pic);
        return itemView;
    }

    @Override
    public void bindData(CategoryItem data) {
        List dataList = data.getItems();
        if (dataList == null || dataList.size() < 1) {
            return;
        }
        final ImageItemInfo itemInfo = (ImageItemInfo) dataList.get(0);
        // getTotal is treated as the image width and getPage as its height.
        int width = itemInfo.getTotal();
        int hight = itemInfo.getPage();
        // If either value is zero, the existing layout params are kept and FIT_CENTER is used,
        // which also avoids dividing by zero below.
        if (width == 0 || hight == 0) {
            productImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            productImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // Height is scaled to match the screen width, multiplying before dividing. For
            // example, screen 1080, width 750 and height 500 give 1080 * 500 / 750 = 720.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, activity.getScreenWidth() * hight / width);
            productImage.setLayoutParams(lp);
        }
        loadImage(productImage, itemInfo.getLabel(), R.drawable.default_background_small);
        productImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getX();
                    touchY = event.getY();
                }
                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap.
                return false;
            }
        });
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(itemInfo.getTag())) {
                    GoodsRouter.route(activity, itemInfo.getTag());
                } else if (itemInfo.getItems() != null && itemInfo.getItems().size() > 0) {
                    if (handleHotspotTap(itemInfo.getItems())) {
                        return;
                    }
                    // Images whose height value is 1080 or more are not opened in the viewer. A
                    // tap that hits no hotspot then does nothing.
                    if (itemInfo.getPage() < 1080) {
                        openImage(itemInfo.getLabel(), String.valueOf(itemInfo.getTotal()), String.valueOf(itemInfo.getPage()));
                    }
                } else {
                    if (itemInfo.getPage() < 1080) {
                        openImage(itemInfo.getLabel(), String.valueOf(itemInfo.getTotal()), String.valueOf(itemInfo.getPage()));
                    }
                }
            }
        });
    }

    /**
     * Passes a single-element ImageUrlInfo list under the "imageUrl" extra, with width and height
     * carried as strings.
     */
    private void openImage(String url, String width, String hight) {
        Intent intent = new Intent();
        ImageUrlInfo imageInfo = new ImageUrlInfo();
        ArrayList<ImageUrlInfo> list = new ArrayList<ImageUrlInfo>();
        imageInfo.setImageUrl(url);
        imageInfo.setWidth(width);
        imageInfo.setHeight(hight);
        list.add(imageInfo);
        intent.putParcelableArrayListExtra("imageUrl", list);
        intent.setClass(activity, CommodityImageActivity.class);
        activity.startActivity(intent);
    }

    // Routes to the first area containing the last touch-down point
    private boolean handleHotspotTap( List<HotspotArea> items) {
        if (items == null) {
            return false;
        }
        for (int i = 0, len = items.size(); i < len; i++) {
            final HotspotArea area = items.get(i);
            // The bounds are strict: startIndex and minValue are the x limits, endIndex and
            // maxValue the y limits. For example, an area spanning x 0 to 100 and y 0 to 50
            // matches a touch at (50,20) but not one at (100,20).
            if (touchX > area.startIndex && touchX < area.minValue
                    && touchY > area.endIndex && touchY < area.maxValue) {
                GoodsRouter.route(activity, area.label);
                return true;
            }
        }
        return false;
    }

    /**
     * Type key 3 separates this holder from the others.
     */
    @Override
    public int getViewType() {
        return 3;
    }
}
