/*
 * Shows the title image of the shop section from the first tag of the "new_shop_t" model. If that
 * model has no tags, the section is hidden. After the image step, a sticky HomeTypedEvent of type
 * TYPE_ONE can override visibility: true hides the section and false shows it. If the map lacks
 * the key, nothing changes.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.event.SuningEvent;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.config.HomeTypedEvent;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;

import java.util.Map;

public class ShopTitleFloor extends BaseFloor {
    private ImageView titleImage;
    private RelativeLayout shopLayout;
    /**
     * Holds the activity given to the constructor, used as the context for image loading.
     */
    private SuningActivity activity10;
    public ShopTitleFloor(SuningActivity activity){
        this.activity10=activity;
    }

    @Override
    protected void bindData(Map<String, HKFloorModel> hkFloorModelMap) {
        if (null != hkFloorModelMap && !hkFloorModelMap.isEmpty() && hkFloorModelMap.containsKey("new_shop_t")) {
            HKFloorModel hkFloorModel = hkFloorModelMap.get("new_shop_t");
            // A null model or an empty tag list hides the section. The sticky check below can
            // still show it again.
            if (hkFloorModel != null && hkFloorModel.getTag() != null && hkFloorModel.getTag().size() >0) {
                shopLayout.setVisibility(View.VISIBLE);
                String pic = HomeUtils.prefixImageHost(hkFloorModel.getTag().get(0).getPicUrl());
                if (!TextUtils.isEmpty(pic)){
                    HomeFloorHelper.loadImageWithPlaceholder(activity10, pic, titleImage, -1);
                }else {
                    // Clears any earlier image, so a rebind with no picture does not leave an old
                    // title image showing.
                    titleImage.setImageDrawable(null);
                }
            } else {
                shopLayout.setVisibility(View.GONE);
            }

            //设置 楼层切换类型
            SuningEvent stickyEvent = EventBusProvider.getStickyEvent(HomeTypedEvent.class);
            // Runs whenever the key exists, even when the section was just hidden for lack of
            // tags. Its Boolean data must be non-null because the cast unboxes it.
            if (stickyEvent != null && stickyEvent.id== HomeTypedEvent.TYPE_ONE) {
                if((Boolean) stickyEvent.data){
                    shopLayout.setVisibility(View.GONE);
                }else{
                    shopLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        titleImage = (ImageView) findView(R.id.shop_title_img);
        shopLayout = (RelativeLayout) findView(R.id.shoplayout);
    }

    @Override
    protected void adjustSizes(SuningActivity activity) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_layout_floor_shop_title;
    }

    @Override
    protected int getFloorId() {
        // Floor identifier 9, the value this floor reports to BaseFloor.
        return 9;
    }
}
