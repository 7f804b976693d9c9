/*
 * Shows a four-image brand floor from the "new_four" entry of the floor map, and hides the whole
 * layout when that entry has no tag list or fewer than four tags. initViews has to run before
 * bindData, because bindData writes into the floor layout and the four ImageViews that initViews
 * looks up. Images two to four each open their own tag's link. The first image opens a
 * HomeImageDialog built from a fifth tag, and only when the list holds exactly five tags. The
 * first image's handler stores that tag's link in linkType and linkUrl, and the dialog's listener
 * reads them from there.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;
import com.mivaro.mobile.hkebuy.display.home.view.HomeImageDialog;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;
import java.util.Map;

/**
 * 品牌签约楼层
 *
 */
public class BrandFloor extends BaseFloor {
    //王牌签约的楼层布局，隐藏时用到
    private LinearLayout floorLayout;
    //图片
    private static final int[] imageIds = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4};
    private ImageView[] images;
    //tag
    private List<HKFloorModel.TagBean> tags;
    //弹层组件
    private HomeImageDialog imageDialog;
    /**
     * 弹层点击事件监听
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click on the dialog closes it if it is showing. A click on the bg_dialog view
            // also records a click event and opens linkType and linkUrl, which hold what the last
            // first-image click copied from the fifth tag.
            if (v.getId() == R.id.bg_dialog) {
                String eventName = "";
                StatisticsTools.setClickEvent(eventName);
                HomeFloorHelper.openTarget(activity, linkType + "", linkUrl);
            }
            if (imageDialog.isShowing()) {
                imageDialog.dismiss();
            }
        }
    };

    /**
     * Set from the fifth tag each time the first image is clicked, and read by
     * dialogClickListener.
     */
    private int linkType;
    private String linkUrl;
    private String trickPoint;

    @Override
    protected void initViews() {
        floorLayout = (LinearLayout) findView(R.id.layout_33160);
        // Fixed at four slots to match imageIds; bindData fills them only after it has checked for
        // at least four tags.
        images = new ImageView[4];
        for (int i = 0; i < 4; i++) {
            images[i] = (ImageView) findView(imageIds[i]);
        }
    }

    @Override
    protected void bindData(Map<String, HKFloorModel> floors) {
        if (floors == null || floors.isEmpty()) {
            return;
        }
        // With no "new_four" key, or a null value under it, the layout keeps the visibility it
        // already had.
        if (floors.containsKey("new_four")) {
            HKFloorModel data = floors.get("new_four");
            if (data != null) {
                if (data.getTag() != null) {
                    tags = data.getTag();
                    // Only the first four tags are drawn; a fifth tag, if present, feeds the
                    // dialog instead of an image.
                    if (tags.size() < 4) {
                        floorLayout.setVisibility(View.GONE);
                    } else {
                        floorLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < 4; i++) {
                            // The count is captured on each pass so the click handler below keeps
                            // the size seen at bind time.
                            final int size = tags.size();
                            if (tags != null && size > 0) {
                                final HKFloorModel.TagBean tag = tags.get(i);
                                String pic = HomeUtils.prefixImageHost(tag.getPicUrl());

                                loadImage(pic, images[i]);
                                if (i == 0) { //第一张图片比较特殊,需要弹出对话框
                                    images[i].setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Example: with five tags, index 4 supplies the
                                            // dialog's picture and link; with exactly four,
                                            // tapping the first image does nothing.
                                            if (size == 5) {
                                                String eventName = "";
                                                StatisticsTools.setClickEvent(eventName);
                                                HKFloorModel.TagBean bean = tags.get(size - 1);
                                                if (bean != null) {
                                                    linkType = bean.getLinkType();
                                                    linkUrl = bean.getLinkUrl();
                                                    trickPoint = bean.getTrickPoint();
                                                    // The dialog is built on the first qualifying click
                                                    // and reused after that, so its picture comes from
                                                    // the tag seen then, while linkType and linkUrl are
                                                    // refreshed on every click.
                                                    if (imageDialog == null) {
                                                        imageDialog = new HomeImageDialog(activity, bean.getPicUrl(), dialogClickListener);
                                                    }
                                                    imageDialog.show();
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // Images two to four have their trickPoint reset before it is
                                    // passed on, so setLinkClickListener receives the reset value
                                    // rather than the one from the data.
                                    if (i == 1) {
                                        tag.setTrickPoint("");
                                    } else if (i == 2) {
                                        tag.setTrickPoint("");
                                    } else if (i == 3) {
                                        tag.setTrickPoint("");
                                    }
                                    setLinkClickListener(images[i], tag.getLinkType() + "", tag.getLinkUrl(), tag.getTrickPoint());
                                }
                            }
                        }
                    }
                } else {
                    floorLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void adjustSizes(SuningActivity activity) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_brand_floor_new;
    }

    @Override
    protected int getFloorId() {
        // Matches case 5 in FloorFactory.createFloor, the id that builds this floor.
        return 5;
    }

}
