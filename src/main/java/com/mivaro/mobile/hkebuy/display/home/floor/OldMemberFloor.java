/*
 * Shows a single banner for the existing-member floor. It appears only when the "hk_old_member"
 * model has mType 1 and its first tag has both a picture path and a link; otherwise the image
 * stays hidden. It uses the same layout and image id as the new-member floor. The picture path is
 * appended to the image-host constant and loaded through Meteor, a tap logs a click statistic and
 * opens the link in a web view, and an exposure statistic is sent on each successful bind.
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
 *老人特权楼层
 */
public class OldMemberFloor extends BaseFloor {

    private ImageView oldMemberImage;

    /**
     * Stores the activity in the inherited field, which is used for image loading and navigation.
     */
    OldMemberFloor(SuningActivity activity) {
        this.activity = activity;

    }

    @Override
    protected void bindData(Map<String, HKFloorModel> hkFloorModelMap) {
        // The image is hidden up front, so any early return below leaves it hidden.
        oldMemberImage.setVisibility(View.GONE);
        if (hkFloorModelMap == null || hkFloorModelMap.isEmpty() || !hkFloorModelMap.containsKey("hk_old_member")) {
            return;
        }

        HKFloorModel hkFloorModel = hkFloorModelMap.get("hk_old_member");
        // Any model whose getmType is not exactly 1 keeps the banner hidden.
        if (hkFloorModel == null || hkFloorModel.getmType() != 1) {
            return;
        }

        List<HKFloorModel.TagBean> tags = hkFloorModel.getTag();
        if (tags == null || tags.isEmpty()) {
            return;
        }

        // Only the first tag supplies the picture and the link.
        String picUrl = tags.get(0).getPicUrl();
        final String linkUrl = tags.get(0).getLinkUrl();

        // Both values are required; if either is empty, the banner stays hidden.
        if (TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(linkUrl)){
            return;
        }

        Meteor.with(activity).loadImage(SuningUrl.IMAGE_SUNING_CN + picUrl, oldMemberImage);
        oldMemberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("129012010");
                new ActivityNavigator(activity).openWebView(linkUrl);
            }
        });
        // Logged only on binds that pass every check, just before the image is shown.
        StatisticsTools.customEvent("exposure", "expvalue", "129012009");
        oldMemberImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        oldMemberImage = (ImageView) findView(R.id.iv_layout_home_floor_new);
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
        return 19;
    }
}
