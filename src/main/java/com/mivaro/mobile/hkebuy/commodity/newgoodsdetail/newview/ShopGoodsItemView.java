/*
 * Shows shop goods tiles in one of two containers chosen by the expanded flag. Collapsed, up to
 * three tiles go into a fixed container and the scroll view is hidden. Expanded, all tiles go into
 * the horizontal scroll list, and tapping one opens the goods detail and logs a click. Each tile
 * built logs an exposure event, and its image and name are sized to a third of the screen width
 * less 20 dp.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CategoryItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.MoreSellItem;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.util.List;

public class ShopGoodsItemView extends BaseGoodsItemView {


    private LinearLayout listContainer;
    private LinearLayout shopContainer;
    private HorizontalScrollView scrollView;

    /**
     * Set only by the two-argument constructor; false gives the collapsed layout of at most three
     * tiles.
     */
    private boolean expanded = false; // 是否展开

    public ShopGoodsItemView(SuningActivity activity) {
        super(activity);
    }

    public ShopGoodsItemView(SuningActivity activity, boolean expand) {
        super(activity);
        this.expanded = expand;
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.commodity_native_item_four, null);
        listContainer = (LinearLayout) view.findViewById(R.id.ll_native_item_four);
        shopContainer = (LinearLayout) view.findViewById(R.id.ll_native_shop_item_four);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.hsv_native_item_four);
        return view;
    }

    @Override
    public void bindData(CategoryItem item) {
        // Clears both the scroll list and the fixed container before the tiles are rebuilt.
        listContainer.removeAllViews();
        shopContainer.removeAllViews();
        List<MoreSellItem> data = item.getItems();
        if (!(data == null || data.size() <= 0)) {
            int len = data.size();
            // e.g. five items show three tiles when collapsed and all five when expanded.
            if (!expanded && len > 3) {
                len = 3;
            }
            for(int i = 0; i < len; i++){
                final MoreSellItem items = data.get(i);
                View shopItem = LayoutInflater.from(activity).inflate(R.layout.commodity_native_item_eleven, null);
                ImageView item_shopgoods_image = (ImageView) shopItem.findViewById(R.id.item_shopgoods_image_one);
                TextView item_shopgoods_name = (TextView) shopItem.findViewById(R.id.item_shopgoods_name_one);
                TextView item_shopgoods_price1 = (TextView) shopItem.findViewById(R.id.item_shopgoods_price1_one);

                //根据屏幕自适应对图片大小调整
                int width = (activity.getScreenWidth() - DimenUtils.dip2px(activity,20.0F) )/ 3;
                // With a 1080 px screen and 20 dp equal to 60 px, width is (1080 - 60) / 3 = 340,
                // so the image is 340 px square and the name is 340 px wide.
                ViewGroup.LayoutParams params = item_shopgoods_image.getLayoutParams();
                params.height = width;
                params.width = width;
                item_shopgoods_name.getLayoutParams().width = width;

                // The image URL is built from the item's shop id and shop name with fixed
                // arguments 1 and 200.
                String imgUrl = ImageUrlBuilder.buildImgMoreURI(items.getShopId(), items.getShopName(), 1, 200);
                loadImage(item_shopgoods_image, imgUrl, R.drawable.default_background_big);
                item_shopgoods_name.setText(items.getShopLogo());
                String shopType = items.getShopType();
                // Commas are removed before the emptiness check, so a value made only of commas
                // hides the price label.
                shopType = shopType.replace(",", "");
                if (!TextUtils.isEmpty(shopType)) {
                    item_shopgoods_price1.setVisibility(View.VISIBLE);
                    item_shopgoods_price1.setText(String.format(activity.getString(R.string.group_price), shopType));
                } else {
                    // INVISIBLE keeps the label's space in the tile.
                    item_shopgoods_price1.setVisibility(View.INVISIBLE);
                }
                if(expanded){
                    // items is final so this listener can capture it. A tap opens the goods detail
                    // by the item's shop name and shop id and logs the click with the same ids.
                    shopItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ActivityNavigator(activity).openGoodsDetail(items.getShopName(), items.getShopId());
                            StatisticsTools.setClickEvent("14000160");
                            ClickStatHelper.trackClickElements("140","18","14000160","prd", "prdid", items.getShopId(), "shopid", items.getShopName());
                        }
                    });
                    listContainer.addView(shopItem);
                    // Visibility is set again for each tile with the same result. Only this branch
                    // attaches a click listener, so collapsed tiles get none.
                    shopContainer.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }else{
                    shopContainer.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    shopContainer.addView(shopItem);
                }
                // An exposure event is sent for each tile on each bind, so binding again sends
                // them again.
                ClickStatHelper.trackExposureShort("140","18","14000160","prd", "prdid", items.getShopId(), "shopid", items.getShopName());
            }

        }
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
