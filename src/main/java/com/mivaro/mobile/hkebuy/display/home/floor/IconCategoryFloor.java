/*
 * Shows a row of five category icons with labels, taken from the "new_icons" entry of the floor
 * map; each icon opens its tag's link. initViews looks up the five icon, label and item views and
 * sizes each item to a fifth of the screen width. bindData fills them only when the entry holds
 * exactly five tags, and hides the row for any other count. Each tag's trickPoint is reset before
 * its link listener is set, so the listener gets the reset value.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;

import java.util.List;
import java.util.Map;

/**
 * 图标分类楼层
 *
 */
public class IconCategoryFloor extends BaseFloor {
    //图标的id
    private static final int[] imageIds = {R.id.first_catogery_img, R.id.second_catogery_img,
            R.id.third_catogery_img, R.id.four_catogery_img, R.id.five_catogery_img};
    //图标文字的id
    private static final int[] textIds = {R.id.first_catogery_txt, R.id.second_catogery_txt,
            R.id.third_catogery_txt, R.id.four_catogery_txt, R.id.five_catogery_txt};
    //图标项布局的id，点击事件设置在其上
    private static final int[] layoutIds = {R.id.first_layout, R.id.second_layout, R.id.third_layout,
            R.id.four_layout, R.id.five_layout};
    //图标
    private ImageView[] iconImages;
    //图标文字
    private TextView[] iconTexts;
    //可点击的图标项布局
    private LinearLayout[] itemLayouts;
    //隐藏和显示的控制
    private LinearLayout categoryLayout;
    /**
     * Kept from the constructor and used for image loading and the screen width, so it is already
     * set when initViews reads it.
     */
    private SuningActivity hostActivity;

    public IconCategoryFloor(SuningActivity activity) {
        this.hostActivity = activity;
    }

    @Override
    protected void bindData(Map<String, HKFloorModel> floors) {
        if (floors == null || floors.isEmpty()) {
            return;
        }

        // With no "new_icons" key the row keeps whatever visibility it already had.
        if (floors.containsKey("new_icons")) { // 5个icon
            HKFloorModel data = floors.get("new_icons");
            if (data != null && data.getTag() != null) {
                int size = data.getTag().size();
                List<HKFloorModel.TagBean> tags = data.getTag();
                // Exactly five tags are required because the loop below indexes the five-slot view
                // arrays by tag position; any other count, including an empty list, hides the row.
                if (size != 5) {
                    categoryLayout.setVisibility(View.GONE);
                } else {
                    categoryLayout.setVisibility(View.VISIBLE);
                    if (tags != null) {
                        for (int i = 0; i < tags.size(); i++) {
                            HKFloorModel.TagBean tag = tags.get(i);
                            clearTrickPoint(tag, i);
                            String picUrl = HomeUtils.prefixImageHost(tag.getPicUrl());
                            // An empty picture URL clears the icon, so an image from an earlier
                            // bind is not left behind.
                            if (!TextUtils.isEmpty(picUrl)) {
                                HomeFloorHelper.loadImageWithPlaceholder(hostActivity, picUrl, iconImages[i], -1);
                            } else {
                                iconImages[i].setImageDrawable(null);
                            }
                            // The name is trimmed, so getElementName must not return null. The
                            // trimmed text goes to HomeUtils.truncateChineseText with a limit of
                            // 10 and the length that getDisplayLength measured.
                            String content = tag.getElementName().trim();
                            int originalLength = HomeUtils.getDisplayLength(content);
                            String displayContent = HomeUtils.truncateChineseText(content, 10, originalLength);
                            iconTexts[i].setText(displayContent);
                            itemLayouts[i].setVisibility(View.VISIBLE);
                            // The trickPoint read here is the one clearTrickPoint has just reset.
                            setLinkClickListener(itemLayouts[i], tag.getLinkType() + "", tag.getLinkUrl(), tag.getTrickPoint());
                        }
                    }
                }
            } else {
                categoryLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initViews() {
        iconImages = new ImageView[5];
        iconTexts = new TextView[5];
        itemLayouts = new LinearLayout[5];
        for (int i = 0; i < 5; i++) {
            iconImages[i] = (ImageView) findView(imageIds[i]);
            iconTexts[i] = (TextView) findView(textIds[i]);
            itemLayouts[i] = (LinearLayout) findView(layoutIds[i]);
            // The cast expects each item's parent to be a LinearLayout. Each item gets a fifth of
            // the screen width, e.g. 1080 / 5 = 216 px, and the full height of the row.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemLayouts[i].getLayoutParams();
            layoutParams.width = hostActivity.getScreenWidth() / 5;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            itemLayouts[i].setLayoutParams(layoutParams);
        }
        categoryLayout = (LinearLayout) findView(R.id.home_catogery_layout);
    }

    /**
     * Resets trickPoint for positions 0 to 4 only and leaves other positions unchanged; bindData
     * only passes 0 to 4.
     */
    private void clearTrickPoint(HKFloorModel.TagBean tag, int i) {
        if (i == 0) {
            tag.setTrickPoint("");
        } else if (i == 1) {
            tag.setTrickPoint("");
        } else if (i == 2) {
            tag.setTrickPoint("");
        } else if (i == 3) {
            tag.setTrickPoint("");
        } else if (i == 4) {
            tag.setTrickPoint("");
        }
    }

    @Override
    protected void adjustSizes(SuningActivity activity) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_layout_floor_catogery;
    }

    @Override
    protected int getFloorId() {
        // Matches case 2 in FloorFactory.createFloor, which passes in the activity stored here.
        return 2;
    }
}
