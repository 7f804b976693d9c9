/*
 * Shows a home-page floor of up to ten category icons, each a picture, a short label and a link.
 * initViews must run before bindData, because bindData fills the slot arrays that initViews
 * builds. bindData reads the "new_hk_KindIcons" entry from the floor map and hides the whole floor
 * when that entry has no tags or more than ten. Otherwise it shows the second icon group only when
 * there are more than five tags, fills one slot per tag and hides the slots left over. For each
 * filled slot, trackTagClick first stores a tracking point on the tag; setLinkClickListener then
 * reads it back when wiring the slot's click.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.ClickTracker;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;

import java.util.List;
import java.util.Map;

public class ActivityInfo2 extends BaseFloor {
    /**
     * Index i in all three arrays refers to the same slot: its image, its label and its container
     * layout.
     */
    private ImageView[] iconImages;
    private TextView[] iconTexts;
    private LinearLayout[] itemLayouts;
    private LinearLayout categoryLayout;
    /**
     * The three id tables are read in parallel, so entry i of each must name the parts of the same
     * slot. Both loops run exactly ten times, so each table must keep ten entries.
     */
    private static final int[] layoutIds = new int[]{
            R.id.first_layout, R.id.second_layout, R.id.third_layout, R.id.four_layout, R.id.five_layout,
            R.id.sixth_layout, R.id.seventh_layout, R.id.eighth_layout, R.id.ninth_layout, R.id.tenth_layout
    };
    private static final int[] imageIds = new int[]{
            R.id.first_catogery_img, R.id.second_catogery_img, R.id.third_catogery_img,
            R.id.four_catogery_img, R.id.five_catogery_img,
            R.id.sixth_catogery_img, R.id.seventh_catogery_img,
            R.id.eighth_catogery_img, R.id.ninth_catogery_img, R.id.tenth_catogery_img
    };
    private static final int[] textIds = new int[]{
            R.id.first_catogery_txt, R.id.second_catogery_txt, R.id.third_catogery_txt,
            R.id.four_catogery_txt, R.id.five_catogery_txt,
            R.id.sixth_catogery_txt, R.id.seventh_catogery_txt,
            R.id.eighth_catogery_txt, R.id.ninth_catogery_txt, R.id.tenth_catogery_txt
    };
    
    /**
     * icon1Layout is shown for any tag count from one to ten; icon2Layout is shown only when there
     * are more than five tags.
     */
    private LinearLayout icon1Layout;
    private LinearLayout icon2Layout;
    
    /**
     * Used for the screen width in initViews and as the context for image loading in bindData.
     */
    private SuningActivity hostActivity;
    
	public ActivityInfo2(SuningActivity activity) {
		hostActivity = activity;
	}

	@Override
	protected void initViews() {
	    iconImages = new ImageView[10];
        iconTexts = new TextView[10];
        itemLayouts = new LinearLayout[10];
        for (int i = 0; i < 10; i++) {
            iconImages[i] = (ImageView) findView(imageIds[i]);
            iconTexts[i] = (TextView) findView(textIds[i]);
            itemLayouts[i] = (LinearLayout) findView(layoutIds[i]);
            // The cast requires each slot's parent in the layout to be a LinearLayout. Each slot
            // takes a fifth of the screen width; on a 1080 px screen that is 216 px, so five slots
            // fill the width.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemLayouts[i].getLayoutParams();
            lp.width = hostActivity.getScreenWidth() / 5;
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            itemLayouts[i].setLayoutParams(lp);
        }
        categoryLayout = (LinearLayout) findView(R.id.home_catogery_layout_new);
        icon1Layout = (LinearLayout)findView(R.id.ll_catogery_icon_1);
        icon2Layout =  (LinearLayout)findView(R.id.ll_catogery_icon_2);
	}
	
    @SuppressWarnings("unchecked")
    @Override
    protected void bindData(Map<String, HKFloorModel> map) {
        // An empty map or a missing key returns without touching visibility, so the floor keeps
        // the state from the previous bind.
        if (map == null || map.isEmpty()) {
            return;
        }
        
        final String tag2 = "new_hk_KindIcons";
        if (!map.containsKey(tag2)) {
            return;
        }
        
        HKFloorModel model = map.get(tag2);
        // A null model or an empty tag list falls to the else branch, which hides the floor.
        if (model != null && model.getTag() != null && model.getTag().size() > 0) {
            final List<HKFloorModel.TagBean> tagList = model.getTag();
            final int tagCount = tagList.size();
            // More than ten tags hides the whole floor rather than showing the first ten.
            if (tagCount > 10) {
                categoryLayout.setVisibility(View.GONE);
                return;
            } else {
                // For example, 3 tags show only the first group and 7 tags show both groups.
                if (tagCount <=5) {
                    categoryLayout.setVisibility(View.VISIBLE);
                    icon1Layout.setVisibility(View.VISIBLE);
                    icon2Layout.setVisibility(View.GONE);
                } else if (tagCount > 5 && tagCount <= 10) {
                    categoryLayout.setVisibility(View.VISIBLE);
                    icon1Layout.setVisibility(View.VISIBLE);
                    icon2Layout.setVisibility(View.VISIBLE);
                }
            }
            // The loop always covers all ten slots, and the exception marks the slots past the end
            // of the list. With 7 tags, slots 7 to 9 are hidden and the rest are filled.
            for (int i = 0; i < 10; i++) {
                HKFloorModel.TagBean bean;
                try {
                    bean = tagList.get(i);
                } catch(IndexOutOfBoundsException e) {
                    itemLayouts[i].setVisibility(View.GONE);
                    continue;
                }
                trackTagClick(bean, i);
                final String picUrl = HomeUtils.prefixImageHost(bean.getPicUrl());
                // An empty URL clears the image, so the slot does not keep a picture from an
                // earlier bind.
                if (!TextUtils.isEmpty(picUrl)) {
                    HomeFloorHelper.loadImageWithPlaceholder(hostActivity, picUrl, iconImages[i], -1);
                } else {
                    iconImages[i].setImageDrawable(null);
                }
                final String encodeText = bean.getElementName().trim();
                final String displayText = HomeUtils.truncateChineseText(encodeText,
                        10, HomeUtils.getDisplayLength(encodeText));
                iconTexts[i].setText(displayText);
                itemLayouts[i].setVisibility(View.VISIBLE);

                // Concatenating with "" turns the link type into the String that
                // setLinkClickListener takes.
                setLinkClickListener(itemLayouts[i], bean.getLinkType() + "", bean.getLinkUrl(), bean.getTrickPoint());
            }
        } else {
            categoryLayout.setVisibility(View.GONE);
            return;
        }
    }
    

	/**
	 * No work is needed here, since slot widths are already set in initViews.
	 */
	@Override
	protected void adjustSizes(SuningActivity act) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.home_layout_floor_catogery_new;
	}

	@Override
	protected int getFloorId() {
		return 17;
	}
	
	 /**
     * 这里写埋点
     * @param tag
     */
    private void trackTagClick(HKFloorModel.TagBean tag, int i) {
        switch (i){
            case 0:
                tag.setTrickPoint("129002017");
                ClickTracker.trackClick("e5ja", "003", "e5ja0030001", null, null, null);
                break;
            case 1:
                tag.setTrickPoint("129002018");
                ClickTracker.trackClick("e5ja", "003", "e5ja0030002", null, null, null);
                break;
            case 2:
                tag.setTrickPoint("129002019");
                ClickTracker.trackClick("e5ja", "003", "e5ja0030003", null, null, null);
                break;
            case 3:
                tag.setTrickPoint("129002020");
                ClickTracker.trackClick("e5ja", "003", "e5ja0030004", null, null, null);
                break;
            case 4:
                tag.setTrickPoint("129002021");
                ClickTracker.trackClick("e5ja", "003", "e5ja0030005", null, null, null);
                break;
            case 5:
                tag.setTrickPoint("129002023");
                ClickTracker.trackClick("e5ja", "003", "e5ja0030006", "cate", null, null);
                break;
            case 6:
                tag.setTrickPoint("129002024");
                ClickTracker.trackClick("e5ja", "003", "e5ja0030007", "cate", null, null);
                break;
            case 7:
                tag.setTrickPoint("129002025");
                ClickTracker.trackClick("e5ja", "003", "e5ja0030008", "cate", null, null);
                break;
            case 8:
                tag.setTrickPoint("129002026");
                ClickTracker.trackClick("e5ja", "003", "e5ja0030009", "cate", null, null);
                break;
            case 9:
                tag.setTrickPoint("129002027");
                ClickTracker.trackClick("e5ja", "003", "e5ja0030010", "cate", null, null);
                break;
        }
    }
}
