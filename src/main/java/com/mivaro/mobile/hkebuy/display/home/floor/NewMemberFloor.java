/*
 * Shows a single banner for the new-member floor. It appears only when the "new_member_floor"
 * model reports a new user and its first tag has both a picture path and a link; otherwise the
 * image stays hidden. The picture path is appended to the image-host constant and loaded through
 * Meteor. A tap records a click statistic and opens the link in a web view. An exposure statistic
 * is sent on every successful bind.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;
import java.util.Map;

/**
 *新人特权楼层
 */
public class NewMemberFloor extends BaseFloor {

    private ImageView memberImage;

    /**
     * Stores the activity in the inherited field, which is used for image loading and navigation.
     */
    NewMemberFloor(SuningActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void bindData(Map<String, HKFloorModel> hkFloorModelMap) {
        // The image is hidden first, so every early return below leaves it hidden, including on a
        // rebind.
        memberImage.setVisibility(View.GONE);
        if (hkFloorModelMap == null || hkFloorModelMap.isEmpty() || !hkFloorModelMap.containsKey("new_member_floor")) {
            return;
        }

        HKFloorModel hkFloorModel = hkFloorModelMap.get("new_member_floor");
        // Only a model that reports isNewUser true goes on to show the banner.
        if (hkFloorModel == null || !hkFloorModel.isNewUser()) {
            return;
        }

        List<HKFloorModel.TagBean> tags = hkFloorModel.getTag();
        if (tags == null || tags.isEmpty()) {
            return;
        }

        // Only the first tag is used; any further tags are ignored.
        String picUrl = tags.get(0).getPicUrl();
        final String linkUrl = tags.get(0).getLinkUrl();

        // Both values are required, so a picture without a link, or a link without a picture,
        // shows nothing.
        if (TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(linkUrl)){
            return;
        }

        Meteor.with(activity).loadImage(SuningUrl.IMAGE_SUNING_CN + picUrl, memberImage);
        memberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("129012005");
                new ActivityNavigator(activity).openWebView(linkUrl);
            }
        });
        // Sent once per bind that reaches here, right before the image becomes visible.
        StatisticsTools.customEvent("exposure", "expvalue", "129012004");
        memberImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        memberImage = (ImageView) findView(R.id.iv_layout_home_floor_new);
    }

    @Override
    protected void adjustSizes(SuningActivity activity) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_layout_floor_new;
    }

    @Override
    protected int getFloorId() {
        return 12;
    }
}
