/*
 * Binds the "new_dacu" entry of the home-floor map to a single image view. When the model has at
 * least one tag, the first tag's picture is loaded and a click opens that tag's link; otherwise
 * the view is hidden. initViews must run before bindData, because binding writes to the view that
 * initViews looks up. A null map, an empty map or a missing key returns at once and leaves the
 * view as it was.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;

import java.util.Map;

/**
 * 大促楼层
 */
public class DacuFloor extends BaseFloor {

    private ImageView dacuImg;
    private SuningActivity activity;

    public DacuFloor(SuningActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void bindData(Map<String, HKFloorModel> hashMapFloor) {
        if (hashMapFloor == null || hashMapFloor.isEmpty()) {
            return;
        }

        if (!hashMapFloor.containsKey("new_dacu")) {
            return;
        }
        final HKFloorModel floorModel = hashMapFloor.get("new_dacu");
        if (floorModel != null && floorModel.getTag() != null && floorModel.getTag().size() > 0) {
            // The first tag's trick point is overwritten before the click listener below reads it,
            // so a click on this floor always reports this fixed value, whatever the model held.
            floorModel.getTag().get(0).setTrickPoint("129002022");
            dacuImg.setVisibility(View.VISIBLE);
            String dacuUrl = HomeUtils.prefixImageHost(floorModel.getTag().get(0).getPicUrl());
            if(!TextUtils.isEmpty(dacuUrl)){
                HomeFloorHelper.loadImageWithPlaceholder(activity, dacuUrl, dacuImg, -1);
            }else {
                // An empty URL after prefixing clears the drawable, so an image from an earlier
                // bind is not left showing.
                dacuImg.setImageDrawable(null);
            }
            setLinkClickListener(dacuImg, floorModel.getTag().get(0).getLinkType() + "", floorModel.getTag().get(0).getLinkUrl(), floorModel
                    .getTag().get(0).getTrickPoint());
        } else {
            dacuImg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        dacuImg = (ImageView) findView(R.id.dacu_img);
    }

    @Override
    protected void adjustSizes(SuningActivity activity) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_layout_floor_dacu;
    }

    @Override
    protected int getFloorId() {
        return 3;
    }
}
