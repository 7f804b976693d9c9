/*
 * Shows a home-page banner floor of up to five images taken from the "hk_cust_dacu" entry of the
 * floor map. The entry needs at least two nodes. The first tag of node 0 holds a width-to-height
 * ratio as text, which sets the container's height from the screen width. The tags of node 1
 * supply the images and links, and each image gets an equal share of the screen width. initViews
 * must run before bindData, and a click reports two tracking events before opening the link.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.ClickTracker;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;
import java.util.Map;

public class ArrivalInfo extends BaseFloor {

	/**
	 * Holds five image views, filled in the same order as itemIds.
	 */
	private ImageView[] itemImages;
	private LinearLayout container;
	private static final int[] itemIds = new int[] { R.id.cust_dacu_item1,
			R.id.cust_dacu_item2, R.id.cust_dacu_item3, R.id.cust_dacu_item4,
			R.id.cust_dacu_item5 };
	private SuningActivity hostActivity;

	public ArrivalInfo(SuningActivity activity) {
		hostActivity = activity;
	}

	/**
	 * Writes the height in pixels into the container's existing layout params and reapplies them.
	 */
	private void setContainerHeight(int h) {
		ViewGroup.LayoutParams lp = container.getLayoutParams();
		lp.height = h;
		container.setLayoutParams(lp);
	}

	@Override
	protected void initViews() {
		itemImages = new ImageView[5];
		container = (LinearLayout) findView(R.id.cust_dacu);
		for (int i = 0; i < 5; i++) {
			itemImages[i] = (ImageView) findView(itemIds[i]);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void bindData(Map<String, HKFloorModel> map) {
		if (map == null || map.isEmpty()) {
			return;
		}

		final String temp1 = "hk_cust_dacu";
		if (!map.containsKey(temp1)) {
			return;
		}
		HKFloorModel mapObj = map.get(temp1);
		// Node 0 supplies the height ratio and node 1 the images, so fewer than two nodes hides
		// the floor.
		if (mapObj == null || mapObj.getNodes() == null
				|| mapObj.getNodes().size() < 2) {
			container.setVisibility(View.GONE);
			return;
		}

		int totalWidth = ScreenAdapter.getInstance().getScreenWidth();

		List<HKFloorModel.TagBean> tags0 = mapObj.getNodes().get(0).getTag();
		if (tags0 == null || tags0.isEmpty()
				|| TextUtils.isEmpty(tags0.get(0).getElementName())) {
			container.setVisibility(View.GONE);
			return;
		}

		container.setVisibility(View.VISIBLE);
		// For example, a screen width of 1080 and the text "4.5" give a container height of 240.
		String heightRatio = tags0.get(0).getElementName();
		final float ratio;
		// If parsing fails, the method logs and returns with the container already visible,
		// leaving its height and images unchanged.
		try {
			ratio = Float.parseFloat(heightRatio);
		} catch (Exception ex) {
			SuningLog.e("cust_dacu", "parseFloat fail Exception");
			return;
		}
		setContainerHeight(Math.round(totalWidth / ratio));

		List<HKFloorModel.TagBean> tags1 = mapObj.getNodes().get(1).getTag();
		if (tags1 == null || tags1.isEmpty() || tags1.size() <= 0) {
			container.setVisibility(View.GONE);
			return;
		}
		// The count is capped at five image views. With three tags on a 1080 px screen, each image
		// is 360 px wide; slots beyond the count are not touched by this call.
		int size = Math.min(tags1.size(), itemImages.length);
		int itemWidth = totalWidth / size;
		for (int i = 0; i < size; i++) {
			// 设置每个ImageView的宽度
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemImages[i]
					.getLayoutParams();
			lp.width = itemWidth;
			itemImages[i].setLayoutParams(lp);

			HKFloorModel.TagBean tempBean = tags1.get(i);
			// A null tag or missing picture clears both the image and its click handler for that
			// slot.
			if (tempBean == null || TextUtils.isEmpty(tempBean.getPicUrl())) {
				itemImages[i].setImageDrawable(null);
				itemImages[i].setOnClickListener(null);
				continue;
			}
			// 显示图片
			Meteor.with(hostActivity)
					.loadImage(HomeUtils.prefixImageHost(tempBean.getPicUrl()),
							itemImages[i]);

			// 设置点击事件
			if (TextUtils.isEmpty(tempBean.getLinkUrl())) {
				itemImages[i].setOnClickListener(null);
				continue;
			}
			// Passes the 1-based position, which the click handler uses to build its tracking ids.
			setItemClick(itemImages[i], tempBean.getLinkUrl(), i + 1);
		}
	}

	/**
	 * On click, appends the 1-based position to both tracking prefixes; position 3 gives
	 * "129014003" and "e5ja0040003". It then opens linkUrl through HomeFloorHelper with an empty
	 * second argument.
	 */
	private void setItemClick(View view, final String linkUrl, final int i) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsTools.setClickEvent("12901400" + i);
				ClickTracker.trackClick("e5ja", "004", "e5ja004000" + i,
						"cuxiao", null, null);
				HomeFloorHelper.openTarget(hostActivity, "", linkUrl);
			}
		});
	}

	/**
	 * Nothing is done here, because bindData sets the height and widths from the screen width.
	 */
	@Override
	protected void adjustSizes(SuningActivity act) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.home_layout_floor_cust_dacu;
	}

	@Override
	protected int getFloorId() {
		return 18;
	}

}
