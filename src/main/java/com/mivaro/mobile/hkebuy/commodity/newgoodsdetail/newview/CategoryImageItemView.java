/*
 * Shows up to two banner images from a CategoryItem's item list, one per ImageView. Each image's
 * height comes from its item's page and total values, so it keeps that ratio at full screen width.
 * createView must run first because it finds both ImageViews. bindData then uses the first item
 * for the left image and, when there is one, the second item for the right image.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CategoryItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ImageItemInfo;

import java.util.List;

public class CategoryImageItemView extends BaseGoodsItemView {

    private ImageView leftImage, rightImage;

    public CategoryImageItemView(SuningActivity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.commodity_native_category_child_one, null);
        leftImage = (ImageView) view.findViewById(R.id.iv_native_category_item_one);
        rightImage = (ImageView) view.findViewById(R.id.iv_native_category_item_two);
        return view;
    }

    @Override
    public void bindData(CategoryItem item) {
        List<ImageItemInfo> data = item.getItems();
        // A null or empty list leaves both images as they were: nothing is loaded, resized or
        // hidden.
        if (!(data == null || data.size() < 1)) {
            // 左侧数据【取左侧的宽、高】
            ImageItemInfo leftItem = data.get(0);
            int total = leftItem.getTotal();
            int page = leftItem.getPage();
            // A zero page or total gives no usable ratio, so the image is fit centered and its
            // layout params are left as they are. This also keeps the height calculation below
            // from dividing by zero.
            if(total == 0 || page == 0){
                leftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }else{
                leftImage.setScaleType(ImageView.ScaleType.FIT_XY);
                int width = activity.getScreenWidth();
                // Height is screen width times page over total in integer math, e.g. width 1080,
                // page 400, total 750 gives 432000 / 750 = 576 px.
                int height = width * page / total;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
                leftImage.setLayoutParams(params);
            }
            loadImage(leftImage, leftItem.getLabel(), R.drawable.default_background_big);
            // 右侧数据
            if (data.size() >= 2) {
                ImageItemInfo rightItem = data.get(1);
                int totalR = rightItem.getTotal();
                int pageR = rightItem.getPage();
                if(totalR == 0 || pageR == 0){
                    rightImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }else{
                    rightImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    int widthR = activity.getScreenWidth();
                    int heightR = widthR * pageR / totalR;
                    LinearLayout.LayoutParams paramsR = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, heightR);
                    rightImage.setLayoutParams(paramsR);
                }
                // The right image is made visible again on every two-item bind, because an earlier
                // one-item bind may have hidden it.
                rightImage.setVisibility(View.VISIBLE);
                loadImage(rightImage, rightItem.getLabel(), R.drawable.default_background_big);
            }else{
                // INVISIBLE, unlike GONE, keeps the right image's space in the layout.
                rightImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getViewType() {
        return 3;
    }

}
