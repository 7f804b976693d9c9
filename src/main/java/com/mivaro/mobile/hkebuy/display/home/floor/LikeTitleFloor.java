/*
 * Shows a title image from the first tag of the "like_title" entry, and hides its container when
 * that entry has no tags. A sticky HomeStateEvent is then checked and may override that
 * visibility. Both views come from initViews, which therefore has to run before bindData. A null
 * map, an empty map or a missing key returns early, skipping the event check as well, so the block
 * stays as it was.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.config.HomeStateEvent;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;

import java.util.Map;

/**
 * 猜你喜欢楼层
 */
public class LikeTitleFloor extends BaseFloor {
    private RelativeLayout layout;
    private ImageView titleImg;

    private SuningActivity activity;

    public LikeTitleFloor(SuningActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void bindData(Map<String, HKFloorModel> hashMapFloor) {
        if (hashMapFloor == null || hashMapFloor.isEmpty()) {
            return;
        }

        if (!hashMapFloor.containsKey("like_title")) {
            return;
        }
        final HKFloorModel floorModel = hashMapFloor.get("like_title");
        if (floorModel != null && floorModel.getTag() != null && floorModel.getTag().size() > 0) {
            layout.setVisibility(View.VISIBLE);
            String urlTabelTitle = HomeUtils.prefixImageHost(floorModel.getTag().get(0).getPicUrl());
            if(!TextUtils.isEmpty(urlTabelTitle)){
                HomeFloorHelper.loadImageWithPlaceholder(activity, urlTabelTitle, titleImg, -1);
            }else {
                // Prefixing may yield an empty URL; the image is then cleared so an older picture
                // does not remain.
                titleImg.setImageDrawable(null);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
        // Because this check runs last, it decides the final state. Only id STATE_FOUR counts:
        // true hides the layout and false shows it, even if the model had no tags, while other ids
        // keep what the model set.
        HomeStateEvent event = EventBusProvider.getStickyEvent(HomeStateEvent.class);
        if (event != null) {
            if (event.id == HomeStateEvent.STATE_FOUR) {
                boolean topAlpha = (boolean) event.data;
                if (topAlpha) {
                    layout.setVisibility(View.GONE);
                } else {
                    layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        titleImg = (ImageView) findView(R.id.like_title_img);
        layout = (RelativeLayout) findView(R.id.likelayout);
    }

    @Override
    protected void adjustSizes(SuningActivity activity) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_layout_floor_like_title;
    }

    @Override
    protected int getFloorId() {
        return 11;
    }
}
